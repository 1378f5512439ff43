/*
 * Hosts five tab screens in a TabHost and switches between them from a RadioGroup of buttons. Each
 * button change selects a tab by its tag and records the page in mCurrentPage. The trade button
 * opens XianHuoDetailActivity when mMyApp.mTradeData.mTradeLoginFlag is set, and shows the "order"
 * tab otherwise. onNewIntent re-checks the button for mCurrentPage, and onResume goes back to the
 * start tab if trade was selected while logged in. The keep-screen-on flag follows a preference on
 * both create and resume, and the back key is handed to AppActivityManager.AppExit(true).
 */
package com.galrero.mhdxh.ui.main_activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.app.AppActivityManager;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.tools.L;
import com.galrero.mhdxh.tools.ViewTools;
import com.galrero.mhdxh.utils.PreferenceEngine;

public class MainTabActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {
	private static final String TAG = MainTabActivity.class.getSimpleName();
	public static final int PAGE_FIRSTPAGE =0;
	public static final int PAGE_MYSTOCK=1;
	public static final int PAGE_SCREEN =2;
	public static final int PAGE_News = 3;
	public static final int PAGE_TRADE=4;
	
	/**
	 * This starting value is overwritten by setTabChecked during onCreate.
	 */
	private int mCurrentPage = PAGE_MYSTOCK;
	
	private MyApp mMyApp;
	private TabHost mHost;
	private RadioGroup radioderGroup;
	private boolean startOnOptionalTab = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		L.i("MEMORY","MainTabActivity onCreate");
		// When the preference returns true the keep-screen-on flag is cleared; otherwise the
		// screen stays on. onResume repeats this, so a change made on another screen takes effect
		// on return.
		if (PreferenceEngine.getInstance().getYXPMZDJRXMG()) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		super.onCreate(savedInstanceState);
		AppActivityManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_main_tab);
		mMyApp = (MyApp) this.getApplication();
		// Publishes this activity through the application object so that other code can reach it.
		mMyApp.mMainTabActivity = this;
		
		mHost = this.getTabHost();
		mHost.addTab(mHost.newTabSpec("first").setIndicator("first").setContent(new Intent(this, HomeActivity.class)));
		mHost.addTab(mHost.newTabSpec("optional").setIndicator("optional").setContent(new Intent(this, MyStockActivity.class)));
		mHost.addTab(mHost.newTabSpec("screen").setIndicator("screen").setContent(new Intent(this, MarketInfoActivity.class)));
		mHost.addTab(mHost.newTabSpec("news").setIndicator("news").setContent(new Intent(this, NewsActivity.class)));
		
		radioderGroup = (RadioGroup) findViewById(R.id.tabs_rg);
		radioderGroup.setOnCheckedChangeListener(this);
		//设置默认页
		setTabChecked();
		
		// This is added after setTabChecked, which is safe because the default can only be "first"
		// or "optional", and both exist by then. setTabChecked itself must follow the listener
		// registration, since it selects the tab through onCheckedChanged.
		mHost.addTab(mHost.newTabSpec("order").setIndicator("order").setContent(new Intent(this, XHOrderActivity.class)));
		
		RadioButton ryButton = (RadioButton) radioderGroup.findViewById(R.id.tab_rb_e);
		ryButton.setVisibility(View.VISIBLE);
	}

	/**
	 * The preference picks the start page: false gives the first tab, true gives the optional tab.
	 * setChecked fires onCheckedChanged, which performs the actual tab switch.
	 */
	private void setTabChecked() {
		startOnOptionalTab = PreferenceEngine.getInstance().getQDSFMRJRZX();
		if(!startOnOptionalTab){
			mCurrentPage = PAGE_FIRSTPAGE;
			RadioButton defaultButton = (RadioButton) radioderGroup.findViewById(R.id.tab_rb_a);
			defaultButton.setChecked(true);
		}else{
			mCurrentPage = PAGE_MYSTOCK;
			RadioButton defaultButton = (RadioButton) radioderGroup.findViewById(R.id.tab_rb_b);
			defaultButton.setChecked(true);
		}
	}
	
	public void setChangePage(int page){
		if(mCurrentPage != page){
			mCurrentPage = page;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.tab_rb_a:
			L.d(TAG, "onCheckedChanged tab_rb_a");
			setChangePage(PAGE_FIRSTPAGE);
			mHost.setCurrentTabByTag("first");
			break;
			
		case R.id.tab_rb_b:
			L.d(TAG, "onCheckedChanged tab_rb_b");
			setChangePage(PAGE_MYSTOCK);
			mHost.setCurrentTabByTag("optional");
			break;
			
		case R.id.tab_rb_c:
			L.d(TAG, "onCheckedChanged tab_rb_c");
			setChangePage(PAGE_SCREEN);
			mHost.setCurrentTabByTag("screen");
			break;
			
		case R.id.tab_rb_d:
			L.d(TAG, "onCheckedChanged tab_rb_d");
			setChangePage(PAGE_News);
			mHost.setCurrentTabByTag("news");
			break;
			
		case R.id.tab_rb_e:
			L.d(TAG, "onCheckedChanged tab_rb_e");
			// When logged in, a separate activity is started while the current tab stays
			// unchanged, but mCurrentPage still becomes PAGE_TRADE.
			mMyApp.mIsMainActivity = true;
			setChangePage(PAGE_TRADE);
			if (mMyApp.mTradeData.mTradeLoginFlag) {
				Intent intent = new Intent(this, XianHuoDetailActivity.class);
			    intent.putExtra("page", XianHuoDetailActivity.PAGE_TRADE);
			    startActivity(intent);
			}else {
				mHost.setCurrentTabByTag("order");
			}
			
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		mMyApp.mIsMainActivity = true;
		switch (mCurrentPage) {
		case PAGE_FIRSTPAGE:
			L.d(TAG, "onNewIntent PAGE_FIRSTPAGE");
			RadioButton firstButton = (RadioButton) radioderGroup.findViewById(R.id.tab_rb_a);
			firstButton.setChecked(true);
			
			break;
		case PAGE_MYSTOCK:
			L.d(TAG, "onNewIntent PAGE_MYSTOCK");
			RadioButton defaultButton = (RadioButton) radioderGroup.findViewById(R.id.tab_rb_b);
			defaultButton.setChecked(true);
			
			break;
			
		case PAGE_SCREEN:
			L.d(TAG, "onNewIntent PAGE_SCREEN");
			RadioButton sreenButton = (RadioButton) radioderGroup.findViewById(R.id.tab_rb_c);
			sreenButton.setChecked(true);
			
			break;
			
		case PAGE_News:
			L.d(TAG, "onNewIntent PAGE_News");
			RadioButton newsButton = (RadioButton) radioderGroup.findViewById(R.id.tab_rb_d);
			newsButton.setChecked(true);
			break;
			
		case PAGE_TRADE:
			L.d(TAG, "onNewIntent PAGE_TRADE");
			
			RadioButton tradeButton = (RadioButton) radioderGroup.findViewById(R.id.tab_rb_e);
			// RadioGroup reports only changes, so checking an already checked button fires no
			// callback. In that case the order tab is selected directly, without looking at the
			// login flag.
			if (!tradeButton.isChecked()) {
				
				tradeButton.setChecked(true);
			}else {
				mHost.setCurrentTabByTag("order");
			}
			
			break;

		default:
			break;
		}
		super.onNewIntent(intent);
	}

	

	@Override
	protected void onResume() {
		L.i("MEMORY","MainTabActivity onResume");
		if (PreferenceEngine.getInstance().getYXPMZDJRXMG()) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		mMyApp.mIsMainActivity = true;
		ViewTools.isShouldForegraund = true;
		// After coming back from XianHuoDetailActivity with trade selected and logged in, the tabs
		// go back to the preferred start page.
		if (mCurrentPage == PAGE_TRADE && mMyApp.mTradeData.mTradeLoginFlag) {
			setTabChecked();
		}
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is always consumed here, with flag left true, so no other back handling
			// runs.
			AppActivityManager.getAppManager().AppExit(true);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
