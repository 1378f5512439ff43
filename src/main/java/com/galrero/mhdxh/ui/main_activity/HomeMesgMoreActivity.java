/*
 * Shows a list of news items fetched for the ids listed in the app's ini file, and opens the
 * detail screen for the row that is tapped. onCreate reads the comma-separated ids into mMesId and
 * binds an adapter to mListData. On every resume a background thread fetches the items through
 * HttpUtil.getNewss and posts them to mHandler. mHandler runs on the UI thread, copies the items
 * into mListData and refreshes the list. The ids must be read before the first resume, because the
 * request thread uses mMesId.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.adapter.NewsBaseAdapter;
import com.galrero.mhdxh.bean.NewsOneClassty;
import com.galrero.mhdxh.tools.MIniFile;
import com.galrero.mhdxh.ui.activity.BaseActivity;
import com.galrero.mhdxh.ui.activity.NewsDetailActivity;
import com.galrero.mhdxh.utils.HttpUtil;

import java.util.ArrayList;

public class HomeMesgMoreActivity extends BaseActivity {

	/**
	 * The adapter keeps this same list instance, so it is only changed in place; assigning a new
	 * list here would leave the adapter showing the old one.
	 */
	private ArrayList<NewsOneClassty> mListData;// ListView要显示的数据
	private NewsBaseAdapter mListAdapter;
	private ListView mMesgListView;

	private TextView mMiddle;
	private ImageView mBack;
	private ArrayList<NewsOneClassty> mNewsOneClassties;

	protected static final int UPDATE_UI = 1;
	private String[] mMesId;

	/**
	 * Created on the UI thread with no Looper argument, so handleMessage runs there and may touch
	 * the views and the adapter.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case UPDATE_UI:
					mNewsOneClassties = (ArrayList<NewsOneClassty>) msg.obj;
					// Clearing before addAll replaces the rows instead of appending, so fetching
					// again on each resume does not duplicate them.
					mListData.clear();
					mListData.addAll(mNewsOneClassties);
					closeProgress();
					// initListView has normally set the adapter already during onCreate, so the
					// notify branch is the usual path.
					if (mListAdapter == null) {
						mListAdapter = new NewsBaseAdapter(mContext, mListData,
								false);
					} else {
						mListAdapter.notifyDataSetChanged();
					}
					break;

				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_mesg_more_activity);

		mNewsOneClassties = new ArrayList<NewsOneClassty>();
		mListData = new ArrayList<NewsOneClassty>();
		initView();
		// This must run before initListView and the first onResume, which starts the request that
		// reads mMesId.
		ReadIniFile();
		initListView();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.xianhuo_public_head_back);
		mMiddle = (TextView) findViewById(R.id.makinfo_middle_tv);
		mBack.setVisibility(View.VISIBLE);
		mMiddle.setVisibility(View.VISIBLE);
		mMiddle.setText("消息中心");
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void ReadIniFile() {
		MIniFile iniNews = new MIniFile();
		iniNews.setFilePath(this.getApplicationContext(), "defaultConfig.ini");
		String key = "news";
		String mesgCenterIDList = iniNews.ReadString(key, "messagecenter", "");
		// For example "12,34" gives {"12","34"}; a missing key falls back to "", which splits to
		// an array holding one empty string.
		mMesId = mesgCenterIDList.split(",");
	}

	@Override
	protected void onResume() {
		// Runs on every return to the foreground, so the list is fetched again each time; onPause
		// closes the progress so it is not left showing.
		showProgress();
		RequestHttpUtil();
		super.onResume();
	}

	@Override
	protected void onPause() {
		closeProgress();
		super.onPause();
	}

	private void RequestHttpUtil() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread and fills a list of its own; the result reaches the list
				// only through UPDATE_UI, which takes it over as mNewsOneClassties.
				ArrayList<NewsOneClassty> news = new ArrayList<NewsOneClassty>();
				HttpUtil.getNewss(mMesId,news, true);
				mHandler.obtainMessage(UPDATE_UI, news).sendToTarget();
			}
		}).start();
	}

	private void initListView() {
		mMesgListView = (ListView) findViewById(R.id.lv_home_msg_more_list);
		showProgress();
		mListAdapter = new NewsBaseAdapter(mContext, mListData, false);
		mMesgListView.setAdapter(mListAdapter);
		mMesgListView.setOnItemClickListener(mOnItemClickListener);
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			String newid;
			Intent intent = new Intent();
			// position indexes mListData directly; this matches the rows shown because the adapter
			// holds the same list.
			newid = mListData.get(position).getID();
			intent.putExtra("news_id", newid);

			intent.setClass(HomeMesgMoreActivity.this, NewsDetailActivity.class);
			startActivity(intent);
		}
	};
}
