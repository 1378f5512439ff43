/*
 * Hosts three page fragments kept in one array indexed by page number. Each is added once, tagged
 * with that number, so switching pages only hides and shows them, and a recreated activity can
 * find them again. The current contract lives in the static mOptionCodeInfo, which whoever opens
 * this screen sets. setOption copies that contract's cached quote into mOptionData and empties the
 * application-wide trend and K-line arrays. Quote traffic goes through mHandler, installed on the
 * push connection by requestHQPushData and removed in onPause. Trade traffic goes through
 * TradeHost, which reads the same fragment array, and every quote refresh ends in requestChart for
 * the visible page only.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.PublicData;
import com.galrero.mhdxh.data.TagLocalStockData;
import com.galrero.mhdxh.net.CMessageObject;
import com.galrero.mhdxh.net.GlobalNetProgress;
import com.galrero.mhdxh.net.MyByteBuffer;
import com.galrero.mhdxh.net.TradeNetProgress;
import com.galrero.mhdxh.trade.data.TradeLocalRecord;
import com.galrero.mhdxh.ui.trade_activity.OnTradeFragmentListener;
import com.galrero.mhdxh.ui.trade_activity.TradeHost;

import java.util.ArrayList;

/**
 * 合约详情：分时、K线、下单三页，底部按钮切换。extras：STOCKINDEX（在 mCurrentStockArray 中的位置），
 * page（0 分时，1 K线，2 下单）。在行情推送连接上订阅当前合约的行情，每次推送后刷新各页并为显示的页
 * 再取分时或 K 线。触摸交给显示的页：分时页用本界面的手势识别，K 线页用 fragment 的 mGestureDetector。
 */
public class XianHuoDetailActivity extends FragmentActivity implements OnDetailFragmentListener,
		OnTradeFragmentListener, View.OnClickListener {

	/**
	 * Page numbers double as indexes into mFragments and mBottomButtons and, turned into strings,
	 * as the fragment tags.
	 */
	public static final int PAGE_TREND = 0;
	public static final int PAGE_KLINE = 1;
	public static final int PAGE_TRADE = 2;
	/** 每次请求的 K 线根数 */
	public static final int KLINE_COUNT = 300;

	// 当前合约，打开本界面的列表在 startActivity 之前设置
	public static PublicData.TagCodeInfo mOptionCodeInfo;

	private MyApp mMyApp;
	private int mStockIndex;
	/**
	 * Stays -1 until the first showPage, so that call never returns early as "already shown", and
	 * a refused trade page falls back to PAGE_TREND.
	 */
	private int mPage = -1;
	private TagLocalStockData mOptionData = new TagLocalStockData();
	private final Fragment[] mFragments = new Fragment[3];
	private final View[] mBottomButtons = new View[3];
	// 最近请求的 K 线 (requestKLine 的 type)
	private int mKLineType = 0;
	private GestureDetector mGestureDetector;
	// 下单页的交易请求和应答、标题栏菜单
	private TradeHost mTradeHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xh_detail_activity);
		mMyApp = (MyApp) getApplication();
		mStockIndex = getIntent().getIntExtra("STOCKINDEX", 0);

		// setOption runs before any fragment exists, so createFragment hands pages an already
		// filled mOptionData. With no contract, mOptionData stays a fresh empty object.
		if (mOptionCodeInfo != null) {
			setOption(mOptionCodeInfo);
		}
		findViewById(R.id.header_back).setOnClickListener(this);
		// The detector sends long press and single tap only to the trend page, and
		// dispatchTouchEvent feeds it only while that page is showing.
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				((XHTrendFragment) mFragments[PAGE_TREND]).onLongPress(e);
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return ((XHTrendFragment) mFragments[PAGE_TREND]).onSingleTapUp(e);
			}
		});
		// TradeHost must come after setContentView, because it looks up the header menu button,
		// and before showPage, which calls showMenuButton on it.
		mTradeHost = new TradeHost(this, mFragments);
		int[] ids = { R.id.btn_bottom_fenshi, R.id.btn_bottom_k_line, R.id.btn_bottom_trade };
		for (int i = 0; i < ids.length; i++) {
			mBottomButtons[i] = findViewById(ids[i]);
			mBottomButtons[i].setOnClickListener(this);
		}
		// 转屏后系统按类重建的页: 按标签接回
		for (int i = 0; i < mFragments.length; i++) {
			if (getSupportFragmentManager().findFragmentByTag(String.valueOf(i)) != null) {
				// A non-null slot here means showPage will not add this fragment a second time; it
				// only shows or hides it.
				mFragments[i] = createFragment(i);
			}
		}
		// The page extra must be one of the three PAGE_ values, since showPage uses it directly as
		// an array index.
		showPage(getIntent().getIntExtra("page", PAGE_TREND));
	}

	/** 新建一页, 或接回系统重建的那页; 都给当前合约 */
	private Fragment createFragment(int page) {
		// The tag is the page number as a string, the same tag showPage adds fragments with.
		Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(page));
		if (page == PAGE_TREND) {
			XHTrendFragment f = restored != null ? (XHTrendFragment) restored : new XHTrendFragment(mMyApp);
			f.updateData(mOptionData);
			return f;
		} else if (page == PAGE_KLINE) {
			XHKLineFragment f = restored != null ? (XHKLineFragment) restored : new XHKLineFragment(mMyApp);
			f.updateData(mOptionData);
			return f;
		}
		XHTradeFragment f = restored != null ? (XHTradeFragment) restored : new XHTradeFragment(mMyApp);
		// 从交易页签进来时没有当前合约：下单页显示“选择品种”
		f.updateData(mOptionCodeInfo == null ? null : mOptionData);
		return f;
	}

	/** 显示一页；未登录交易时下单页改为打开交易登录 */
	private void showPage(int page) {
		if (page == PAGE_TRADE && !mMyApp.mTradeData.mTradeLoginFlag) {
			startActivity(new Intent(this, XHOrderActivity.class));
			// Stays on the current page, or on the trend page at first show. For example, tapping
			// trade while on K-line keeps page 1, and the equality check below then returns.
			page = mPage < 0 ? PAGE_TREND : mPage;
		}
		if (page == mPage) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Fragments are created on first show and kept afterwards; hiding rather than removing
		// them keeps their views and state.
		if (mFragments[page] == null) {
			mFragments[page] = createFragment(page);
			ft.add(R.id.framelayout_xh_detail_activity, mFragments[page], String.valueOf(page));
		}
		for (int i = 0; i < mFragments.length; i++) {
			if (mFragments[i] != null && i != page) {
				ft.hide(mFragments[i]);
			}
		}
		ft.show(mFragments[page]);
		ft.commit();
		// Runs the transaction now instead of later on the main loop, so the page is attached
		// before mPage points at it and requestChart runs.
		getSupportFragmentManager().executePendingTransactions();
		mPage = page;
		mTradeHost.showMenuButton(page == PAGE_TRADE);
		setButtonColor();
		requestChart();
	}

	/** 换当前合约：码表和缓存中的数据、标题；清掉上一个合约的分时和 K 线 */
	private void setOption(PublicData.TagCodeInfo codeInfo) {
		mOptionCodeInfo = codeInfo;
		mMyApp.setCurrentOption(codeInfo);
		mMyApp.getLocalStockData(mOptionData, codeInfo.market, codeInfo.code);
		((TextView) findViewById(R.id.header_middle_textview)).setText(mOptionData.name);
		// Each array is cleared while holding its own monitor. mKLinePeriod is reset inside the
		// K-line lock, so no holder of that monitor sees the emptied array still paired with the
		// old period.
		synchronized (mMyApp.getTrendDataArray()) {
			mMyApp.getTrendDataArray().clear();
		}
		synchronized (mMyApp.getKLineDataArray()) {
			mMyApp.getKLineDataArray().clear();
			mMyApp.mKLinePeriod = -1;
		}
	}

	/** 为显示的页取分时或 K 线 */
	private void requestChart() {
		// The trend request needs a contract. The K-line branch makes the same check inside
		// requestKLine, after recording the type.
		if (mPage == PAGE_TREND && mOptionCodeInfo != null) {
			GlobalNetProgress.HQRequest_Trend(mMyApp.mHQPushNet, mOptionCodeInfo.market, mOptionCodeInfo.code);
		} else if (mPage == PAGE_KLINE) {
			requestKLine(mKLineType);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resubscribing on every resume puts back the handler that onPause removed. The contract
		// is unchanged, so requestHQPushData skips setOption.
		if (mOptionCodeInfo != null) {
			requestHQPushData(mOptionCodeInfo, null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the push handler, then sends a zero-length code list; this undoes what
		// requestHQPushData set up.
		mMyApp.setHQPushNetHandler(null);
		GlobalNetProgress.HQRequest_MultiCodeInfoPush(mMyApp.mHQPushNet, null, 0, 0);
	}

	/** 行情连接的应答: 重连后重新登录再订阅, 推送后刷新各页, 分时和 K 线到后重画 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// For what -100, logs in again on the certify connection with the stored account and
			// points that connection's replies at this same handler.
			if (msg.what == -100) {
				mMyApp.setCertifyNetHandler(mHandler);
				GlobalNetProgress.HQRequest_Login(mMyApp.mCertifyNet, mMyApp.mVersionCode, mMyApp.mUser,
						mMyApp.mPassWord, 0, mMyApp.mJGId, false);
			} else if (msg.what != 100 || mOptionCodeInfo == null) {
				return;
			} else if (msg.arg1 == 180) {
				// Resubscribes only when the reply's first data byte is 1.
				if (MyByteBuffer.getByte(((CMessageObject) msg.obj).getData(), 0) == 1) {
					requestHQPushData(mOptionCodeInfo, null);
				}
			} else if (msg.arg1 == 184) {
				// Rereads the cached quote into mOptionData and passes it to each page already
				// created; pages made later get it through createFragment instead.
				mMyApp.mHQData.getData(mOptionData, mOptionCodeInfo.market, mOptionCodeInfo.code, false);
				if (mFragments[PAGE_TREND] != null) {
					((XHTrendFragment) mFragments[PAGE_TREND]).updateView();
				}
				if (mFragments[PAGE_KLINE] != null) {
					((XHKLineFragment) mFragments[PAGE_KLINE]).updateData(mOptionData);
					((XHKLineFragment) mFragments[PAGE_KLINE]).updateView(false);
				}
				if (mFragments[PAGE_TRADE] != null) {
					((XHTradeFragment) mFragments[PAGE_TRADE]).updateData(mOptionData);
					((XHTradeFragment) mFragments[PAGE_TRADE]).updateHQView(false, 0);
					((XHTradeFragment) mFragments[PAGE_TRADE]).updateTradeData(true);
				}
				// The visible page's chart is therefore requested again after every such update.
				requestChart();
			} else if (msg.arg1 == 185 && mFragments[PAGE_TREND] != null) {
				((XHTrendFragment) mFragments[PAGE_TREND]).updateView();
			} else if (msg.arg1 == 186 && mFragments[PAGE_KLINE] != null) {
				((XHKLineFragment) mFragments[PAGE_KLINE]).updateView(true);
			}
		}
	};

	/** 触摸先给显示的分时或 K 线页 (它们的视图建好之后) */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Pages see each event before normal dispatch. super's result is still returned, so child
		// views get the touch too.
		if (mPage == PAGE_TREND && mFragments[mPage].getView() != null) {
			mGestureDetector.onTouchEvent(ev);
			((XHTrendFragment) mFragments[mPage]).onTouch(null, ev);
		} else if (mPage == PAGE_KLINE && mFragments[mPage].getView() != null) {
			XHKLineFragment f = (XHKLineFragment) mFragments[mPage];
			f.mGestureDetector.onTouchEvent(ev);
			f.onTouch(null, ev);
		}
		return super.dispatchTouchEvent(ev);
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
		// Tapping the current page's button does nothing, because showPage returns when page
		// equals mPage.
		for (int i = 0; i < mBottomButtons.length; i++) {
			if (v == mBottomButtons[i]) {
				showPage(i);
			}
		}
	}

	/** K 线: 0 日线, 1 一分钟, 2 五分钟, 3 一小时 (其余周期由 KLineView 合成) */
	@Override
	public void requestKLine(int type) {
		// Stored before the contract check, so a later requestChart on the K-line page repeats the
		// last chosen period.
		mKLineType = type;
		// opened for the trade page (MainTabActivity) no contract may have been chosen yet
		if (mOptionCodeInfo == null) {
			return;
		}
		GlobalNetProgress.HQRequest_KLine(mMyApp.mHQPushNet, mOptionCodeInfo.market, mOptionCodeInfo.code, type,
				KLINE_COUNT);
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

	/** 订阅合约 (及标的) 的行情推送; 合约换了时详情各页也换成它 */
	@Override
	public void requestHQPushData(PublicData.TagCodeInfo codeInfo, PublicData.TagCodeInfo bdCodeInfo) {
		// A contract is identified by market plus code, with code compared ignoring case. Only a
		// different contract triggers setOption and its clearing of the chart arrays.
		if (mOptionCodeInfo == null || codeInfo.market != mOptionCodeInfo.market
				|| !codeInfo.code.equalsIgnoreCase(mOptionCodeInfo.code)) {
			setOption(codeInfo);
		}
		// The contract always comes first in the list, and the underlying, when given, second.
		ArrayList<PublicData.TagCodeInfo> list = new ArrayList<PublicData.TagCodeInfo>();
		list.add(codeInfo);
		if (bdCodeInfo != null) {
			list.add(bdCodeInfo);
		}
		mMyApp.setHQPushNetHandler(mHandler);
		GlobalNetProgress.HQRequest_MultiCodeInfoPush(mMyApp.mHQPushNet, list, 0, list.size());
		requestChart();
	}

	@Override
	public void setKJFSRuning(boolean bRunning) {
		mTradeHost.setKJFSRuning(bRunning);
	}
}
