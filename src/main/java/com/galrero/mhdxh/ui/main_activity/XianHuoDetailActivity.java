// J10 still owed: detail screen hosting the fragments, quote requests
package com.galrero.mhdxh.ui.main_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.PublicData;
import com.galrero.mhdxh.data.TagLocalStockData;
import com.galrero.mhdxh.net.TradeNetProgress;
import com.galrero.mhdxh.trade.data.TradeLocalRecord;
import com.galrero.mhdxh.ui.trade_activity.OnTradeFragmentListener;
import com.galrero.mhdxh.ui.trade_activity.TradeHost;

/**
 * 合约详情：分时、K线、下单三页，底部按钮切换。extras：STOCKINDEX（在 mCurrentStockArray 中的位置），
 * page（0 分时，1 K线，2 下单）。
 */
public class XianHuoDetailActivity extends FragmentActivity implements OnDetailFragmentListener,
		OnTradeFragmentListener, View.OnClickListener {

	public static final int PAGE_TREND = 0;
	public static final int PAGE_KLINE = 1;
	public static final int PAGE_TRADE = 2;

	// 当前合约，打开本界面的列表在 startActivity 之前设置
	public static PublicData.TagCodeInfo mOptionCodeInfo;

	private MyApp mMyApp;
	private int mStockIndex;
	private int mPage = -1;
	private TagLocalStockData mOptionData = new TagLocalStockData();
	private final Fragment[] mFragments = new Fragment[3];
	private final View[] mBottomButtons = new View[3];
	// 下单页的交易请求和应答、标题栏菜单
	private TradeHost mTradeHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xh_detail_activity);
		mMyApp = (MyApp) getApplication();
		mStockIndex = getIntent().getIntExtra("STOCKINDEX", 0);

		if (mOptionCodeInfo != null) {
			mMyApp.mHQData.getData(mOptionData, mOptionCodeInfo.market, mOptionCodeInfo.code, false);
			((TextView) findViewById(R.id.header_middle_textview)).setText(mOptionCodeInfo.name);
		}
		findViewById(R.id.header_back).setOnClickListener(this);
		mTradeHost = new TradeHost(this, mFragments);
		int[] ids = { R.id.btn_bottom_fenshi, R.id.btn_bottom_k_line, R.id.btn_bottom_trade };
		for (int i = 0; i < ids.length; i++) {
			mBottomButtons[i] = findViewById(ids[i]);
			mBottomButtons[i].setOnClickListener(this);
		}
		showPage(getIntent().getIntExtra("page", PAGE_TREND));
	}

	private Fragment createFragment(int page) {
		if (page == PAGE_TREND) {
			XHTrendFragment f = new XHTrendFragment(mMyApp);
			f.updateData(mOptionData);
			return f;
		} else if (page == PAGE_KLINE) {
			XHKLineFragment f = new XHKLineFragment(mMyApp);
			f.updateData(mOptionData);
			return f;
		}
		XHTradeFragment f = new XHTradeFragment(mMyApp);
		// 从交易页签进来时没有当前合约：下单页显示“选择品种”
		f.updateData(mOptionCodeInfo == null ? null : mOptionData);
		return f;
	}

	/** 显示一页；未登录交易时下单页改为打开交易登录 */
	private void showPage(int page) {
		if (page == PAGE_TRADE && !mMyApp.mTradeData.mTradeLoginFlag) {
			startActivity(new Intent(this, XHOrderActivity.class));
			page = mPage < 0 ? PAGE_TREND : mPage;
		}
		if (page == mPage) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (mFragments[page] == null) {
			mFragments[page] = createFragment(page);
			ft.add(R.id.framelayout_xh_detail_activity, mFragments[page]);
		}
		for (int i = 0; i < mFragments.length; i++) {
			if (mFragments[i] != null && i != page) {
				ft.hide(mFragments[i]);
			}
		}
		ft.show(mFragments[page]);
		ft.commit();
		mPage = page;
		mTradeHost.showMenuButton(page == PAGE_TRADE);
		setButtonColor();
	}

	/** 底部按钮：当前页的按钮为选中状态 */
	public void setButtonColor() {
		for (int i = 0; i < mBottomButtons.length; i++) {
			mBottomButtons[i].setSelected(i == mPage);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_back) {
			finish();
			return;
		}
		for (int i = 0; i < mBottomButtons.length; i++) {
			if (v == mBottomButtons[i]) {
				showPage(i);
			}
		}
	}

	@Override
	public void requestKLine(int type) {
	}

	@Override
	public void requestHoldStock() {
		mTradeHost.requestQuery(TradeNetProgress.FUNC_CC);
	}

	@Override
	public void requestDRWT() {
		mTradeHost.requestQuery(TradeNetProgress.FUNC_DRWT);
	}

	@Override
	public void requestDRCJ() {
		mTradeHost.requestDRCJ();
	}

	@Override
	public void requestWT(TradeLocalRecord record) {
		mTradeHost.requestWT(record);
	}

	@Override
	public void requestWTWithFlag(TradeLocalRecord record, boolean bKJFS) {
		mTradeHost.requestWTWithFlag(record, bKJFS);
	}

	@Override
	public void requestWTCD(TradeLocalRecord record) {
		mTradeHost.requestWTCD(record);
	}

	@Override
	public void requestHQPushData(PublicData.TagCodeInfo codeInfo, PublicData.TagCodeInfo bdCodeInfo) {
	}

	@Override
	public void setKJFSRuning(boolean bRunning) {
		mTradeHost.setKJFSRuning(bRunning);
	}
}
