/*
 * Home screen that shows the user's market shortcuts as paged grids, the first few news items, and
 * an app-upgrade prompt. onCreate copies the app's home markets, builds the views, reads news
 * channel ids from defaultConfig.ini and binds the news adapter. onResume rebuilds the grid pages
 * and starts a background news fetch each time it runs. The fetch thread hands its list to
 * mHandler, which trims it to NUM items in mFiveNews, the list the adapter shares, and toggles the
 * empty-news label. Grid taps are turned into an index across pages that opens the editor, a tab
 * page or a market's URL.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.adapter.DrawerListAdapter;
import com.galrero.mhdxh.adapter.NewsBaseAdapter;
import com.galrero.mhdxh.app.AppActivityManager;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.bean.NewsOneClassty;
import com.galrero.mhdxh.constant.AppConstants;
import com.galrero.mhdxh.data.CPBMarket;
import com.galrero.mhdxh.tools.MIniFile;
import com.galrero.mhdxh.tools.STD;
import com.galrero.mhdxh.tools.ScrollLayout;
import com.galrero.mhdxh.ui.activity.BaseActivity;
import com.galrero.mhdxh.ui.activity.HomeEditActivity;
import com.galrero.mhdxh.ui.activity.NewsDetailActivity;
import com.galrero.mhdxh.utils.HttpUtil;
import com.galrero.mhdxh.utils.PreferenceEngine;
import com.galrero.mhdxh.view.PageControlView;

import java.util.ArrayList;

public class HomeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	/**
	 * Copy of MyApp.mHomeMenuMarkets, refilled in onResume. The grid adapters and the tap listener
	 * both index into it.
	 */
	private ArrayList<CPBMarket> mUserMarkets;
	private ArrayList<NewsOneClassty> mFiveNews;
	/**
	 * Holds the complete result of the latest fetch. The handler replaces it with each new list
	 * rather than changing its contents.
	 */
	private ArrayList<NewsOneClassty> mNewsOneClassties;
	private ListView mMesgListView;
	private ScrollLayout mScrollLayout;
	private PageControlView pageControl;
	private MyApp mMyApp;
	private TextView mSet;
	private TextView mMesgMore;
	private Context mContext;
	private NewsBaseAdapter mListAdapter;
	/**
	 * Channel ids from the ini file, passed to HttpUtil.getNewss on every fetch.
	 */
	private String[] mMesId;
	private TextView mNoMesUpdate;
	private View mMiddleLayout;
	private TextView mMiddle;
	private ImageView mImgLeft;
	protected static final int UPDATE_UI = 1;
	/**
	 * Upper bound on the number of news items the home list shows.
	 */
	private static final int NUM = 5;
	
	/**
	 * This Handler is created on the main thread during field initialization, so messages posted
	 * from the fetch thread are handled on the UI thread, where views may be changed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) 
		{
		    int nFrameType = msg.arg1;

		    switch (msg.what) 
		    {
		       // Each request's worker thread fills its own list, taken over here as
		       // mNewsOneClassties. Only its first NUM entries are copied into mFiveNews, the list
		       // the adapter displays.
		       case UPDATE_UI:
			    	mNewsOneClassties = (ArrayList<NewsOneClassty>) msg.obj;
			    	mFiveNews.clear();
			    	// Both bounds end the copy: a 3-item result copies 3 entries, and a 12-item
			    	// result copies 5.
			    	for(int i =0; i< mNewsOneClassties.size() && i < NUM; i++){
			    		mFiveNews.add(mNewsOneClassties.get(i));
			    	}
			    	if(mFiveNews.size() > 0){
			    		mNoMesUpdate.setVisibility(View.GONE);
			    		mMesgListView.setVisibility(View.VISIBLE);
			    	}else{
			    		mNoMesUpdate.setVisibility(View.VISIBLE);
			    		mMesgListView.setVisibility(View.GONE);
			    	}
			    	// initListView has already created the adapter over mFiveNews, so refilling
			    	// that same list and notifying is enough to redraw it.
			    	if(mListAdapter == null){
			    		mListAdapter = new NewsBaseAdapter(mContext, mFiveNews, true);
			    	}else{
			    		mListAdapter.notifyDataSetChanged();
			    	}
		    	break;
		    	
		    	case 100 :
		        {
		            // Only message 100 with arg1 204 and a String payload reaches the dialog. That
		            // path returns right after calling super, so the trailing super call does not
		            // run a second time.
		            if(nFrameType == 204)
		            {
		                if(msg.obj != null)
		                {
		                    if(msg.obj instanceof String)
		                    {
		                        final String updateMessage = (String) msg.obj;
		                        // The flag lives on MyApp and is set in showUpgradeDialog, so it
		                        // suppresses later dialogs from either trigger while it stays
		                        // true.
		                        if(mMyApp.mbIsShowed == false)
		                        	showUpgradeDialog(updateMessage);
		                        
		                        super.handleMessage(msg);
		                        return ;
		                    }
		                }
		            }
		            
		        }
		        break;
		        
		        default:
		            break;
		    }
		    
		    super.handleMessage(msg);
		}
		};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_home_activity);
		mMyApp = (MyApp)getApplication();
		// The lists are created before initView and initListView, which read mFiveNews's size and
		// bind the adapter to it.
		mNewsOneClassties = new ArrayList<NewsOneClassty>();
		mFiveNews = new ArrayList<NewsOneClassty>();
		mContext = this;
		this.mScrollLayout = (ScrollLayout) findViewById(R.id.scrolllayout_home);
		
		if(mUserMarkets == null){
			mUserMarkets = new ArrayList<CPBMarket>();
		}
		mUserMarkets.addAll(mMyApp.mHomeMenuMarkets);
		initView();
		ReadIniFile();
		initListView();
        // Uses the same shown-flag check as the handler's upgrade path.
        if(mMyApp.IsAPPNeedUpdate()) {
            if(mMyApp.mbIsShowed == false)
            	showUpgradeDialog(mMyApp.mUpdateMSG);
        }
	}
	
	@Override
	public boolean onKeyDown(int nKeyCode, KeyEvent event) {
	    return false;
	}

	/**
	 * The adapter keeps a reference to mFiveNews. The handler later changes that list's contents
	 * in place.
	 */
	private void initListView() {
		mListAdapter = new NewsBaseAdapter(mContext, mFiveNews, true);
		mMesgListView.setAdapter(mListAdapter);
		mMesgListView.setOnItemClickListener(this);
	}

	private void initView() {
		mMesgMore = (TextView) findViewById(R.id.tv_home_more);
		mMesgListView = (ListView) findViewById(R.id.lv_newscenter);
		mSet = (TextView) findViewById(R.id.tv_main_home_yellow_set);
		mSet.setVisibility(View.VISIBLE);
		mSet.setOnClickListener(this);
		mMesgMore.setOnClickListener(this);
		mImgLeft = (ImageView) findViewById(R.id.makinfo_bianji_img);
		mImgLeft.setVisibility(View.VISIBLE);
		mImgLeft.setOnClickListener(this);
		mMiddle = (TextView) findViewById(R.id.makinfo_middle_tv);
		mMiddle.setVisibility(View.VISIBLE);
		mMiddle.setText(getString(R.string.IDS_HomeTitle));
		mNoMesUpdate = (TextView) findViewById(R.id.no_mesg_update);
		// mFiveNews is still empty at this point, so the empty-news label starts visible and the
		// list hidden until the first fetch completes.
		if(mFiveNews.size() > 0){
    		mNoMesUpdate.setVisibility(View.GONE);
    		mMesgListView.setVisibility(View.VISIBLE);
    	}else{
    		mNoMesUpdate.setVisibility(View.VISIBLE);
    		mMesgListView.setVisibility(View.GONE);
    	}
		pageControl = (PageControlView) findViewById(R.id.pageControl_home);
	}

	/**
	 * Reads key "messagecenter" in section "news", with an empty default, and splits the value on
	 * commas into channel ids.
	 */
	private void ReadIniFile() {
		MIniFile ini_news = new MIniFile();
		ini_news.setFilePath(this.getApplicationContext(), "defaultConfig.ini");
		String key_name = "news";
		String key = "messagecenter";
		String MesID = ini_news.ReadString(key_name, key, "");
		mMesId = MesID.split(",");
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so changes to MyApp.mHomeMenuMarkets made while the user was away
		// appear, and the news is fetched again.
		updateHomeMarket();
		RequestHttpUtil();
		super.onResume();
	}

	private void updateHomeMarket() {
		mUserMarkets.clear();
		mUserMarkets.addAll(mMyApp.mHomeMenuMarkets);
		// The + 1 leaves room for the trailing editor slot. If the page size is 8, 7 markets give
		// 1 page, while 8 markets give 2 pages, so index 8 lands on page two.
		int pageNo = mUserMarkets.size() / AppConstants.HOME_PAGE_ITEM_SIZE +1;
		mScrollLayout.removeAllViews();
		for(int i = 0; i < pageNo; i++){
			GridView appPage= new GridView(mContext);
			// Each page's adapter receives the whole market list together with its page index i.
			DrawerListAdapter adapter = new DrawerListAdapter(mContext, mUserMarkets, i);
			appPage.setAdapter(adapter);
			appPage.setSelector(R.color.transparent);
			appPage.setNumColumns(4);
			appPage.setOnItemClickListener(listener);
			mScrollLayout.addView(appPage);
		}
		// The indicator is rebound and the layout reset to page 0 after the rebuild, so the
		// indicator matches the new page count.
		pageControl.bindScrollViewGroup(mScrollLayout);  
		mScrollLayout.setToScreen(0);
	}
	
	private void RequestHttpUtil(){
		// Network work runs off the main thread. getNewss fills a fresh list, which is posted
		// whole to mHandler as UPDATE_UI.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<NewsOneClassty> news = new ArrayList<NewsOneClassty>();
				HttpUtil.getNewss(mMesId,  news, true);
				mHandler.obtainMessage(UPDATE_UI, news).sendToTarget();
			}
		}).start();
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_home_more:
			Intent intent = new Intent(this, HomeMesgMoreActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_main_home_yellow_set:
			Intent intent2 = new Intent(this, SettingActivity.class);
			startActivity(intent2);
			break;
		case R.id.makinfo_bianji_img:
			Intent intent3 = new Intent(this, AboutActivity.class);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// position indexes mFiveNews, the list behind the news adapter. The id goes to
		// NewsDetailActivity as "news_id".
		String newid = mFiveNews.get(position).getID();
		intent.putExtra("news_id", newid);
		intent.setClass(this, NewsDetailActivity.class);
		startActivity(intent);
	}
	
	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// 8 items per menu page; the slot after the last market opens the editor
			int curMenuPage = mScrollLayout.getCurScreen();
			// The slot index is the current page times the page size plus the position. When it
			// equals the market count, the tap is on the trailing slot after the last market.
			if(curMenuPage * AppConstants.HOME_PAGE_ITEM_SIZE + position == mUserMarkets.size()){
				Intent intent = new Intent(HomeActivity.this, HomeEditActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
			}else if(curMenuPage * AppConstants.HOME_PAGE_ITEM_SIZE + position == 0){
				Intent intent = new Intent();
				MainTabActivity act = AppActivityManager.getAppManager().getMainTabActivity();
				if(act != null){
					act.setChangePage(MainTabActivity.PAGE_MYSTOCK);
				}
				intent.setClass(HomeActivity.this,
						MainTabActivity.class);
				startActivity(intent);
			}else{
				int pos = curMenuPage * AppConstants.HOME_PAGE_ITEM_SIZE + position;
				CPBMarket pbMarket = mUserMarkets.get(pos);
				if(pbMarket != null){
					
					// Stores the tapped market's id on MyApp as an int, converted by
					// STD.StringToInt, before either branch runs.
					mMyApp.mCurrentTapMarketKey = STD.StringToInt(pbMarket.Id);
					 
					// A market with a non-empty Url opens it with ACTION_VIEW in a new task.
					// Otherwise MainTabActivity is switched to its screen page and brought up.
					if (pbMarket.Url != null && !pbMarket.Url.isEmpty()) {
						Uri content_url = Uri.parse(pbMarket.Url);
						Intent it = new Intent(Intent.ACTION_VIEW, content_url);
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(it);
					}else {
						Intent intent = new Intent();
						MainTabActivity act = AppActivityManager.getAppManager().getMainTabActivity();
						if(act != null){
							act.setChangePage(MainTabActivity.PAGE_SCREEN);
						}
						intent.setClass(HomeActivity.this,
								MainTabActivity.class);
						startActivity(intent);
					}
				}
			}
		}
	};

	private void showUpgradeDialog(String updateMessage)
	{
	    // The flag is set before the dialog is shown, so both callers skip any further dialog.
	    mMyApp.mbIsShowed = true;
	    
	    // Because setCancelable(false) is set, back presses and outside taps cannot dismiss the
	    // dialog; one of the three buttons must be pressed.
	    AlertDialog alertDialog = new AlertDialog.Builder(mContext).
			    setTitle("提示").setMessage(updateMessage).setCancelable(false).
			    setPositiveButton("下载更新", new DialogInterface.OnClickListener() 
			    {
			    @Override
			    public void onClick(DialogInterface dialog, int which) 
			    {
			        Intent intent= new Intent();
			        intent.setAction("android.intent.action.VIEW");
			        Uri content_uri_browsers = Uri.parse(mMyApp.mUpdateURL);
			        intent.setData(content_uri_browsers);
			        
			        // If no app can view mUpdateURL, the exception is printed and the dialog still
			        // closes.
			        try
			        {
			            startActivity(intent);
			        }
			        catch(ActivityNotFoundException ex) 
			        {
			            ex.printStackTrace();
			        }
			        
			        dialog.dismiss();
			    }
		    }).setNeutralButton("不再提示该版本", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Saves mNewestVersion through PreferenceEngine as the version the user chose
					// not to be prompted about again.
					PreferenceEngine.getInstance().saveVersionCode(mMyApp.mNewestVersion);
					dialog.dismiss();
				}
			}).setNegativeButton("忽略", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
	
	    alertDialog.show();
	}


}
