/*
 * Runs on the main looper and registers itself in the constructor as the application's trade
 * handler, so trade-connection replies arrive in handleMessage. arg1 routes each reply. Order and
 * cancel replies produce a dialog or toast, and fill reports mark the trade page. Any other reply
 * refreshes that page and the open fund dialog. KJFS state spans several calls: requestWTWithFlag
 * records the close order's request number, and onWTReply matches it to start the countdown.
 * handleMessage then sends the reopen order once refreshPCRecordStatus reports the close done.
 */
package com.galrero.mhdxh.ui.trade_activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.adapter.OrderZJAdapter;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.net.CMessageObject;
import com.galrero.mhdxh.net.TradeNetProgress;
import com.galrero.mhdxh.trade.data.PBSTEP;
import com.galrero.mhdxh.trade.data.STEP_Define;
import com.galrero.mhdxh.trade.data.TradeLocalRecord;
import com.galrero.mhdxh.trade.data.TradeZJRecord;
import com.galrero.mhdxh.ui.main_activity.XHTradeFragment;
import com.galrero.mhdxh.ui.main_activity.XHTradeSettingActivity;
import com.galrero.mhdxh.ui.main_activity.XianHuoDetailActivity;
import com.galrero.mhdxh.utils.PreferenceEngine;
import com.galrero.mhdxh.widget.AlertDialog;

import java.util.ArrayList;

/**
 * 下单页在宿主 XianHuoDetailActivity 中的部分：把 XHTradeFragment 的交易请求发到交易连接，把交易
 * 服务器的应答交给它（查询结果刷新列表，委托和撤单的结果，成交回报标记成交页，设置 CJHBZDTX 开时
 * 弹出成交回报）；快捷反手的平仓单有了委托编号就开始自动撤单计时，成交后发出反手开仓单。标题栏右边的
 * 菜单（下单页显示）：交易设置、资金明细。
 */
public class TradeHost extends Handler implements View.OnClickListener {

	/** 资金明细各行：标题、字段号、主字段为空时读的字段号 */
	private static final String[] ZJ_TITLES = { "静态权益", "动态权益", "可用资金", "可取资金", "保证金", "冻结资金",
			"浮动盈亏", "平仓盈亏", "风险度(%)" };
	/**
	 * Row i pairs with ZJ_TITLES[i], so both arrays must keep the same length and order. For
	 * example, row 3 reads STEP_KQZJ and falls back to STEP_KYZJ.
	 */
	private static final int[][] ZJ_FIELDS = { { STEP_Define.STEP_QCQY, STEP_Define.STEP_QCQY },
			{ STEP_Define.STEP_ZZC, STEP_Define.STEP_QCQY }, { STEP_Define.STEP_KYZJ, STEP_Define.STEP_KYZJ },
			{ STEP_Define.STEP_KQZJ, STEP_Define.STEP_KYZJ }, { STEP_Define.STEP_BZJ, STEP_Define.STEP_BZJ },
			{ STEP_Define.STEP_DJZJ, STEP_Define.STEP_DJZJ }, { STEP_Define.STEP_CCFDYK, STEP_Define.STEP_CCFDYK },
			{ STEP_Define.STEP_PCFDYK, STEP_Define.STEP_PCFDYK }, { STEP_Define.STEP_FXD, STEP_Define.STEP_FXD } };

	private final FragmentActivity mActivity;
	// 宿主的各页，XianHuoDetailActivity.PAGE_TRADE 为下单页
	private final Fragment[] mFragments;
	private final MyApp mMyApp;
	private final View mMenuButton;

	// 快捷反手平仓单的请求编号；快捷反手进行中（计时器线程也会改它）
	private int mKJFSRequestNo = -1;
	private volatile boolean mKJFSRunning = false;

	// 资金明细显示时的 adapter
	private OrderZJAdapter mZJAdapter;

	public TradeHost(FragmentActivity activity, Fragment[] fragments) {
		// Bound to the main looper, so replies are handled on the UI thread whatever thread sends
		// them, which the toasts and dialogs require.
		super(Looper.getMainLooper());
		mActivity = activity;
		mFragments = fragments;
		mMyApp = (MyApp) activity.getApplication();
		mMenuButton = activity.findViewById(R.id.xianhuo_public_head_trade_right_nav);
		mMenuButton.setOnClickListener(this);
		mMyApp.setTradeHandler(this);
	}

	/** 视图已建好的下单页，没有时为 null */
	private XHTradeFragment fragment() {
		// Requiring getView keeps replies from touching a trade page whose views aren't built;
		// every caller treats null as "no page to update".
		Fragment f = mFragments[XianHuoDetailActivity.PAGE_TRADE];
		return f != null && f.getView() != null ? (XHTradeFragment) f : null;
	}

	public void showMenuButton(boolean show) {
		mMenuButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void requestQuery(int func) {
		TradeNetProgress.Request_Query(mMyApp.mTradeNet, func);
	}

	/** 查询当日成交：用户打开了成交页，去掉成交回报的标记 */
	public void requestDRCJ() {
		XHTradeFragment f = fragment();
		if (f != null) {
			f.dimissRadioButtonCJ();
		}
		requestQuery(TradeNetProgress.FUNC_DRCJ);
	}

	public void requestWT(TradeLocalRecord record) {
		TradeNetProgress.Request_WT(mMyApp.mTradeNet, record);
	}

	public void requestWTWithFlag(TradeLocalRecord record, boolean bKJFS) {
		// Only the close order (bKJFS false) is remembered. The reopen order, sent later with
		// true, leaves mKJFSRequestNo at the close order's number.
		int no = TradeNetProgress.Request_WT(mMyApp.mTradeNet, record);
		if (!bKJFS) {
			mKJFSRequestNo = no;
			mKJFSRunning = true;
		}
	}

	public void requestWTCD(TradeLocalRecord record) {
		TradeNetProgress.Request_WTCD(mMyApp.mTradeNet, record);
	}

	public void setKJFSRuning(boolean bRunning) {
		mKJFSRunning = bRunning;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 100) {
			return;
		}
		CMessageObject obj = (CMessageObject) msg.obj;
		XHTradeFragment f = fragment();
		switch (msg.arg1) {
		case TradeNetProgress.FUNC_WT:
			onWTReply(f, obj);
			break;
		case TradeNetProgress.FUNC_WTCD:
			Toast.makeText(mActivity, obj.errorMsg.isEmpty() ? "撤单已受理" : obj.errorMsg, Toast.LENGTH_SHORT).show();
			break;
		case TradeNetProgress.FUNC_CJHB:
			// The fill mark appears only when the trade page exists and isn't already showing the
			// fill view.
			if (f != null && f.mViewSwitcherIndex != XHTradeFragment.VIEW_CJ) {
				f.showRadioButtonCJ();
			}
			// The fill popup depends only on the setting, not on whether a trade page exists.
			if (PreferenceEngine.getInstance().getCJHBZDTX()) {
				showCJHB(obj);
			}
			break;
		default:
			// Every other function code, query and fund replies included, is treated as a data
			// refresh for the trade page.
			if (f != null) {
				f.updateTradeData(false);
				// 快捷反手的平仓单成交了：发出反手开仓单
				if (mKJFSRunning && f.refreshPCRecordStatus()) {
					// Cleared before sending, so a further reply arriving before the reopen order
					// completes cannot send it twice.
					mKJFSRunning = false;
					requestWTWithFlag(f.mTradeRecordKJFS, true);
				}
			}
			// mZJAdapter is non-null only while the fund dialog is open, so its rows are reread on
			// each such reply during that time.
			if (mZJAdapter != null) {
				mZJAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	private void onWTReply(XHTradeFragment f, CMessageObject obj) {
		// The reply is matched by request number: the KJFS close order leads to startKJFS, and any
		// other order gets a plain toast.
		boolean kjfs = obj.nRequestNo == mKJFSRequestNo;
		if (!obj.errorMsg.isEmpty()) {
			// A failed close order ends the KJFS run, so no reopen order can follow.
			if (kjfs) {
				mKJFSRunning = false;
			}
			new AlertDialog(mActivity).builder().setTitle("委托失败").setMsg(obj.errorMsg).setCancelable(false)
					.setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
			return;
		}
		PBSTEP list = record(obj);
		String wtbh = list.GetFieldValueString(STEP_Define.STEP_WTBH);
		// With no trade page view, a KJFS reply falls through to the toast and no countdown
		// starts.
		if (kjfs && f != null) {
			f.mTradeRecordQBPC.mWTBH = wtbh;
			f.startKJFS(f.mTradeRecordKJFS, f.mTradeRecordQBPC);
		} else {
			Toast.makeText(mActivity, "委托已提交，委托编号：" + wtbh, Toast.LENGTH_SHORT).show();
		}
	}

	/** 应答的第一条数据记录 */
	private static PBSTEP record(CMessageObject obj) {
		// Unpack fills the second PBSTEP with the records and the first one is not kept.
		// GotoRecNo(0) positions on the first record for the GetFieldValueString calls.
		PBSTEP list = new PBSTEP();
		TradeNetProgress.Unpack(obj.getData(), new PBSTEP(), list);
		list.GotoRecNo(0);
		return list;
	}

	/** 成交回报：合约、买卖开平和数量、成交价、成交时间 */
	private void showCJHB(CMessageObject obj) {
		PBSTEP cj = record(obj);
		final Dialog dialog = new Dialog(mActivity, R.style.AlertDialogStyle);
		dialog.setContentView(R.layout.chengjiaohuibao_activity);
		((TextView) dialog.findViewById(R.id.cjhb_pinzhongname)).setText(cj.GetFieldValueString(STEP_Define.STEP_HYDMMC));
		((TextView) dialog.findViewById(R.id.cjhb_buysell_and_shoushu)).setText(cj.GetFieldValueString(STEP_Define.STEP_MMLBMC)
				+ cj.GetFieldValueString(STEP_Define.STEP_KPBZMC) + " " + cj.GetFieldValueString(STEP_Define.STEP_CJSL) + "手");
		((TextView) dialog.findViewById(R.id.cjhb_price)).setText(cj.GetFieldValueString(STEP_Define.STEP_CJJG));
		((TextView) dialog.findViewById(R.id.cjhb_shijian)).setText(cj.GetFieldValueString(STEP_Define.STEP_CJSJ));
		dialog.findViewById(R.id.cjhb_close).setOnClickListener(v -> dialog.dismiss());
		dialog.show();
	}

	/** 标题栏菜单 */
	@Override
	public void onClick(View v) {
		// A new popup is inflated on every tap, and each item dismisses it before acting.
		View menu = LayoutInflater.from(mActivity).inflate(R.layout.xh_public_head_trade_pop, null);
		final PopupWindow pop = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new ColorDrawable(0));
		menu.findViewById(R.id.tv_jiaoyishezhi).setOnClickListener(x -> {
			pop.dismiss();
			mActivity.startActivity(new Intent(mActivity, XHTradeSettingActivity.class));
		});
		menu.findViewById(R.id.tv_zhangdanchaxun).setOnClickListener(x -> {
			pop.dismiss();
			showZJ();
		});
		pop.showAsDropDown(v);
	}

	/** 资金明细：每行一个 TradeZJRecord，值在每次资金应答后刷新 */
	private void showZJ() {
		// One record per title, each holding that row's primary and fallback field pair from
		// ZJ_FIELDS.
		ArrayList<TradeZJRecord> records = new ArrayList<TradeZJRecord>();
		for (int i = 0; i < ZJ_TITLES.length; i++) {
			TradeZJRecord record = new TradeZJRecord();
			record.mTitle = ZJ_TITLES[i];
			record.mStepVaules = ZJ_FIELDS[i];
			records.add(record);
		}
		Dialog dialog = new Dialog(mActivity, R.style.AlertDialogStyle);
		dialog.setContentView(R.layout.xh_bill_check_activity);
		// Kept only until the dialog is dismissed; handleMessage uses this field to decide whether
		// a reply should refresh the list.
		mZJAdapter = new OrderZJAdapter(records, mActivity);
		((ListView) dialog.findViewById(R.id.xianjinmingxilist)).setAdapter(mZJAdapter);
		dialog.findViewById(R.id.back).setOnClickListener(x -> dialog.dismiss());
		dialog.setOnDismissListener(d -> mZJAdapter = null);
		dialog.show();
		// Sent after the dialog shows, so the rows fill in when the reply reaches handleMessage
		// and notifyDataSetChanged runs.
		requestQuery(TradeNetProgress.FUNC_ZJ);
	}
}
