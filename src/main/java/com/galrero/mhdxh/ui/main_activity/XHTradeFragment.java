/*
 * Runs a spot-trading order screen inside XianHuoDetailActivity: the user picks a tradable
 * contract, sets price and quantity with custom keyboards, and places buy-open, sell-open or close
 * orders, while four tabs list holdings, cancellable orders, today's orders and today's fills.
 * Trade data lives in mMyApp.mTradeData and is copied into PBSTEP lists that the adapters display,
 * while every request goes out through the host's OnTradeFragmentListener. Row events from
 * adapters arrive on mHandler as messages 214, 210 and 213 and lead to holding selection, cancel
 * confirmation or a quick reverse. updateOrderPriceBtn is the hub: from the current contract's
 * holdings and the chosen price mode it sets mStatusInCC, mStatusPC, mIsJC and the button labels
 * that requestWTClick later reads. onCreateView binds every view before setting mIsViewReady, and
 * refresh methods do nothing until then.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.adapter.OrderCCAdapter;
import com.galrero.mhdxh.adapter.OrderCJAdapter;
import com.galrero.mhdxh.adapter.OrderKCAdapter;
import com.galrero.mhdxh.adapter.OrderWTAdapter;
import com.galrero.mhdxh.adapter.PopChooseOptionAdapter;
import com.galrero.mhdxh.adapter.PopChooseOptionBHBJAdapter;
import com.galrero.mhdxh.app.AppActivityManager;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.CCodeTableItem;
import com.galrero.mhdxh.data.CMarketInfoItem;
import com.galrero.mhdxh.data.CPBMarket;
import com.galrero.mhdxh.data.KeyDefine;
import com.galrero.mhdxh.data.PublicData;
import com.galrero.mhdxh.data.TagLocalStockData;
import com.galrero.mhdxh.tools.DataTools;
import com.galrero.mhdxh.tools.L;
import com.galrero.mhdxh.tools.MIniFile;
import com.galrero.mhdxh.tools.STD;
import com.galrero.mhdxh.tools.ViewTools;
import com.galrero.mhdxh.trade.data.PBSTEP;
import com.galrero.mhdxh.trade.data.STEP_Define;
import com.galrero.mhdxh.trade.data.TradeData;
import com.galrero.mhdxh.trade.data.TradeLocalRecord;
import com.galrero.mhdxh.trade.data.TradeStepOptionRecord;
import com.galrero.mhdxh.ui.trade_activity.OnTradeFragmentListener;
import com.galrero.mhdxh.utils.PreferenceEngine;
import com.galrero.mhdxh.view.HVListView;
import com.galrero.mhdxh.view.MyDigitKeyboardWindow;
import com.galrero.mhdxh.view.XHTradeKeyboardWindow;
import com.galrero.mhdxh.widget.AlertDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 下单界面fragment
 */
public class XHTradeFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	public static final String TAG = "XHTradeFragment";

	// 快捷报价Types对应的委托价格模式
	public static final int[] sKjbjMode = { 0, 8, 1, 9 };
	// 快捷报价Types
	public static final String[] sKjbjTypes = { "对手价", "超价", "最新价", "市价" };

	/**
	 * Values of mStatusPC, which decides what the close button does: PC_BUY closes a sell-side
	 * holding by buying, PC_SELL closes a buy-side holding by selling, PC_SUOCANG means a row must
	 * be picked first, and PC_WUCANGWEI leaves nothing to close.
	 */
	public static final int PC_WUCANGWEI = 0;
	public static final int PC_BUY = 1;
	public static final int PC_SELL = 2;
	public static final int PC_SUOCANG = 3;
	// 平仓按钮对应的持仓状态
	private int mStatusPC = PC_WUCANGWEI;

	/**
	 * Values of mStatusInCC built in updateOrderPriceBtn: a buy-side row adds 1 and a sell-side
	 * row adds 2, so holding both gives ALL_IN_CC (3); TodayPast_IN_CC is added to 1 or 2 when one
	 * side has both today and past rows, giving 13 (BUY_IN_JZ_CC) or 14 (SELL_IN_JZ_CC).
	 */
	public static final int NO_IN_CC = 0;
	public static final int BUY_IN_CC = 1;
	public static final int SELL_IN_CC = 2;
	public static final int ALL_IN_CC = 3;
	public static final int TodayPast_IN_CC = 12;

	public static final int BUY_IN_JZ_CC = 13;
	public static final int SELL_IN_JZ_CC = 14;

	/**
	 * Button indexes passed to requestWTClick by the left, middle and right order buttons.
	 */
	public static final int Btn_WT_BuyOpen = 100;
	public static final int Btn_WT_SellOpen = 101;
	public static final int Btn_WT_Close = 102;

	/**
	 * Tab indexes kept in mViewSwitcherIndex; only the list for the current index is re-read by
	 * updateTradeData and the updateVIEW_ methods.
	 */
	public static final int VIEW_CC = 0;
	public static final int VIEW_KC = 1;
	public static final int VIEW_WT = 2;
	public static final int VIEW_CJ = 3;

	/**
	 * Message codes handled by mHandler, alongside the adapter codes 210, 213 and 214 that appear
	 * as literals in handleMessage.
	 */
	public static final int B2C_WAIT_TIME_MESSAGE = 1001;
	public static final int CLOSE_DIALOG = 1000;
	public static final int DISPLAY_CONDITIONPINT = 1111;

	/**
	 * Wait before the B2C timer gives up, in milliseconds: 60000 ms is 60 seconds.
	 */
	private static final long B2C_OUT_TIMER = 60000L;

	/**
	 * Position of the checked holdings row in mListData_CC, or -1 when none; updateOrderPriceBtn
	 * uses it to override the close direction and the today/past flag.
	 */
	private int mCCSelectedIndex = -1;
	// 当前合约的持仓状态
	private int mStatusInCC = NO_IN_CC;

	/**
	 * Public so the host can read which tab shows; inside this class only changeAllCancelDealView
	 * changes it.
	 */
	public int mViewSwitcherIndex = VIEW_CC;

	/**
	 * mWindow is the short contract chooser anchored under the selector and mMoreWindow the
	 * full-screen list of every code-table item; both are rebuilt each time they open.
	 */
	private PopupWindow mWindow;
	private PopupWindow mMoreWindow;
	// 存放选择合约list
	private ArrayList<PublicData.TagCodeInfo> mPopListData;
	/**
	 * Code-table items for tradable contracts, filled by loadTradeStockListData; loadPopListData
	 * rebuilds mPopListData from it, one TagCodeInfo per item in the same order, so positions in
	 * both lists match.
	 */
	private List<CCodeTableItem> mCCodeDatas;

	/**
	 * Index of the current contract in the chooser list, or -1; checkZiXuanPopCurrent recomputes
	 * it before the short chooser opens so the adapter highlights the right row.
	 */
	private int mCurrentChooseIndex = -1;
	/**
	 * Set in onAttach; used as the Context for dialogs and keyboards and to recolour the buttons
	 * through setButtonColor.
	 */
	public XianHuoDetailActivity mActivity;

	private PopChooseOptionAdapter mPopAdapter;
	private TextView mTVPopChooseMore;
	private ListView mLVPopChoose;

	// 选择合约
	private RelativeLayout mChooseOption;
	private TextView mTvChoose;
	private ImageView mImgChoose;

	// 当前选中合约的行情数据
	private TagLocalStockData mOptionData = null;

	// 最新价、涨跌
	private TextView mNowPrice;
	/**
	 * Shown with field 17 and coloured with field 5's colour, like the latest price.
	 */
	private TextView mNowZD;
	/**
	 * Becomes true only at the end of onCreateView; updateTradeData and updateHQView do nothing
	 * before that, since the views they touch are still null.
	 */
	private boolean mIsViewReady = false;

	// 买入价格 、 量
	private TextView mBuyPrice;
	private TextView mBuyLiang;
	// 卖出价格、量
	private TextView mSellPrice;
	private TextView mSellLiang;

	// 条件单限制价
	private TextView mLastPrice;

	// 手数编辑框，同时绑定自定义键盘
	private EditText mEditShouShu;
	// 手数 -+
	private ImageView mImgSSCut;
	private ImageView mImgSSAdd;

	// 加仓、锁仓、平仓按钮
	private LinearLayout mLayoutAddCang;
	private LinearLayout mLayoutSuoCang;
	private LinearLayout mLayoutPingCang;

	// 加仓、锁仓、平仓按钮两行文本
	private TextView mTVAddCangUp;
	private TextView mTVAddCangDown;
	private TextView mTVSuoCangUp;
	private TextView mTVSuoCangDown;
	private TextView mTVPingCangUp;
	private TextView mTVPingCangDown;

	// 价格编辑框
	private EditText mEditPrice;
	// 价格-+
	private ImageView mImgPriceCut;
	private ImageView mImgPriceAdd;

	// 数量、价格自定义键盘
	public MyDigitKeyboardWindow mKeyboard;
	/**
	 * Price keyboard with quick-quote keys; like the quantity keyboard it is built on first touch
	 * and then reused with ResetKeyboard.
	 */
	public XHTradeKeyboardWindow mXHKeyboard;

	/**
	 * Application object holding trade data, the quote cache and the code tables; assigned in
	 * onAttach and again in onCreateView.
	 */
	private MyApp mMyApp;

	/**
	 * Price mode of the price box: -1 when a number was typed or stepped, otherwise one of the
	 * sKjbjMode values chosen by a quick-quote key; getPriceEditContent turns the mode into an
	 * actual price each time one is needed.
	 */
	private int mSellWTPriceMode;

	// 委托数量加减步长
	private int mAmountChangeNum = 1;

	// 最小变动价位
	private float mMinPriceStep = 0.01F;
	// 价格小数位数
	private int mPriceDotLen = 2;
	// 选中的持仓是否为今仓
	private boolean mIsJC = false;

	// 持仓、可撤、委托、成交列表头
	private LinearLayout mHeadChiCang;
	private LinearLayout mHeadKeChe;
	private LinearLayout mHeadWeiTuo;
	private LinearLayout mHeadChengJiao;

	// RadioGroup And RadioButton
	private RadioGroup mRadioGroup;
	private RadioButton mRadioCJBtn;

	// 持仓、当日撤单列表
	private ListView mLVChiCang_cc;
	private ListView mLVKeChe_kc;

	// 成交
	private ListView mLVChengJiao_cj;
	// 委托
	private HVListView mLVWeiTuo_wt;

	// List数据
	private PBSTEP mListData_CC;
	/**
	 * Today's fills, today's orders and today's cancellable orders, each filled from
	 * mMyApp.mTradeData before its adapter is notified.
	 */
	private PBSTEP mListData_DRCJ;
	private PBSTEP mListData_WEITUO;
	private PBSTEP mListData_DRWTCD;
	// 持仓比较数据
	private PBSTEP mHoldList;

	// 当日撤单List adapter
	private OrderKCAdapter mKeCheAdapterKC;
	// 当日成交adapter
	private OrderCJAdapter mChengJiaoAdapterCJ;

	// 持仓list adapter
	private OrderCCAdapter mChiCangAdapterCC;
	// 当日委托
	private OrderWTAdapter mWeiTuoAdapterWT;

	/**
	 * Reused for every normal order; requestWT overwrites its fields before handing it to the
	 * listener.
	 */
	private TradeLocalRecord mOrderRecord;
	/**
	 * Copy of the row chosen for cancelling, held in a field so the confirm dialog's callback
	 * sends that order even if the list is re-read meanwhile.
	 */
	private TradeLocalRecord mCheDanRecord;

	// 全部平仓
	public TradeLocalRecord mTradeRecordQBPC;
	// 快捷反手
	public TradeLocalRecord mTradeRecordKJFS;

	/**
	 * Loading dialog; closeProgress sets it to null after dismissing, so showProgress then builds
	 * a new one.
	 */
	public Dialog mProgress;

	public View mView;

	/**
	 * Side, open/close flag and price of the pending order, set by requestWTClick and read by
	 * requestWT, which may run later from the confirm dialog.
	 */
	private char mKPBZ;
	private char mMMLB;
	private String mWTPrice;

	// 屏幕宽度
	private int screenWidth;

	/**
	 * mTimerKJFS drives the automatic cancel after a quick reverse; mTimer with mTimerTask is the
	 * 60 second B2C timeout.
	 */
	private Timer mTimerKJFS = null;
	private Timer mTimer = null;

	private TimerTask mTimerTask = null;

	// B2C超时处理使用
	public boolean mJumpWhile = true;

	// 下单二次确认
	public AlertDialog mWTConfirmDialog;

	/**
	 * Host activity cast in onAttach; trade, quote and list requests all go through it, and most
	 * calls check it for null first.
	 */
	private OnTradeFragmentListener mListener;

	/**
	 * 查询持仓，并按当日成交拆分今仓和昨仓
	 */
	public void detailHoldListWithDRCJ() {

		// 查询持仓数据
		mMyApp.mTradeData.GetHoldStock(mListData_CC);
		// Both lists get the same holdings: mHoldList stays as read and is walked by i, while
		// mListData_CC gains inserted rows, so its position is tracked separately by iNew.
		mMyApp.mTradeData.GetHoldStock(mHoldList);
		// 查询成交
		mMyApp.mTradeData.GetDRCJ(mListData_DRCJ);
		mMyApp.mTradeData.GetDRWT(mListData_WEITUO);

		int num = mHoldList.GetRecNum();
		int cjNum = mListData_DRCJ.GetRecNum();

		// With no holdings nothing is rewritten and mListData_CC keeps the rows GetHoldStock gave
		// it.
		if (num > 0) {
			// 可交易合约列表，用于查找每手数量和最小变动价位
			ArrayList<TradeStepOptionRecord> tradeOptionList = new ArrayList<TradeStepOptionRecord>();
			// A new ArrayList is filled, so entries removed below leave the list held by
			// mTradeData untouched.
			if (mMyApp.mTradeData.GetStepOptionDealedList()
					.size() > 0) {
				tradeOptionList.addAll(mMyApp.mTradeData
						.GetStepOptionDealedList());
			}

			// i walks mHoldList; iNew is the matching row in mListData_CC, which runs one ahead
			// for every earlier holding that was split into two rows.
			int i = 0;
			int iNew = 0;
			for (; i < num; i++) {
				mHoldList.GotoRecNo(i);
				String code_trade = mHoldList.GetFieldValueString(STEP_Define.STEP_HYDM);
				String market_code = mHoldList.GetFieldValueString(STEP_Define.STEP_SCDM);
				String optionName = mHoldList.GetFieldValueString(STEP_Define.STEP_HYDMMC);
				int nHoldMMBZ = mHoldList.GetFieldValueInt(STEP_Define.STEP_MMLB);
				// A side value of 0 is the buy side; it decides which fills count as
				// same-direction opens and which frozen count is asked for.
				boolean bBuy = nHoldMMBZ == 0;
				// 1. 判断是否支持平今
				boolean bSupportPingJin = TradeData
						.IsTradeMarketSupportPingJin(market_code);

				// nCJSL and nPJSL count today's opened lots and today's closed-today lots for this
				// holding; the two money sums add lots times fill price.
				int nCJSL = 0;
				int nPJSL = 0;
				// 今仓开仓金额、平今金额
				float nCJKCMoneySum = 0f;
				float nCJPCMoneySum = 0f;

				// 查询每手数量和最小变动价位
				int nMSVonit = 0;
				// Both stay 0 when no step record matches, so MSSL is written as 0 and the decimal
				// places come from the string of a 0 step.
				float fMinPriceStep = 0f;
				int nCount = tradeOptionList.size();
				if (nCount > 0) {
					for (int j = 0; j < nCount; j++) {
						TradeStepOptionRecord record = tradeOptionList.get(j);
						String strMarket = record.mMarket;
						String strCode = record.mCode;
						if (strCode.equalsIgnoreCase(code_trade)
								&& strMarket.equalsIgnoreCase(market_code)) {
							nMSVonit = STD.StringToInt(record.mMSSL);
							String strMinPrice = record.mZXBDJW;
							fMinPriceStep = STD.StringToValue(strMinPrice);
							// The match is removed from the local copy so later holdings search
							// fewer entries.
							tradeOptionList.remove(j);
							break;
						}
					}
				}

				// Fills are matched on contract code only; same-side fills flagged '0' add to the
				// opened totals and opposite-side fills flagged '2' add to the closed-today
				// totals.
				if (bSupportPingJin) {// 支持平今，统计当日开仓和平今
					for (int j = 0; j < cjNum; j++) {
						mListData_DRCJ.GotoRecNo(j);
						String cj_code_trade = mListData_DRCJ.GetFieldValueString(STEP_Define.STEP_HYDM);
						char nCJPCBZ = mListData_DRCJ.GetFieldValueCHAR(STEP_Define.STEP_KPBZ);
						int nCJMMBZ = mListData_DRCJ.GetFieldValueInt(STEP_Define.STEP_MMLB);
						int nPerCJSL = mListData_DRCJ.GetFieldValueInt(STEP_Define.STEP_CJSL);

						if (cj_code_trade.equalsIgnoreCase(code_trade)) {
							float nCJPrice = STD.StringToValue(mListData_DRCJ
									.GetFieldValueString(STEP_Define.STEP_CJJG));
							if (nHoldMMBZ == nCJMMBZ) {// 同方向
								if (nCJPCBZ == '0') {// 开仓
									nCJKCMoneySum += nPerCJSL * nCJPrice;
									nCJSL += nPerCJSL;
								}
							} else {// 反方向
								if (nCJPCBZ == '2') {// 平今
									nCJPCMoneySum += nPerCJSL * nCJPrice;
									nPJSL += nPerCJSL;
								}
							}
						}
					}
					// Closes are netted from opens only when they do not exceed them. Example: 5
					// opened and 2 closed today leave 3 today lots, and the money sums are
					// subtracted the same way.
					if (nCJSL >= nPJSL) {
						nCJSL -= nPJSL;
						nCJKCMoneySum = nCJKCMoneySum - nCJPCMoneySum;
					}
				}

				// Only a positive net of today's lots in a market supporting close-today changes
				// the split; otherwise the row is tagged past ('2') below.
				if (nCJSL > 0 && bSupportPingJin) {
					int nHoldCCSL = mHoldList.GetFieldValueInt(STEP_Define.STEP_DQSL);
					// When today's lots exceed the held lots, neither branch runs and the row gets
					// no today/past tag and no MSSL.
					if (nHoldCCSL >= nCJSL) {
						if (nHoldCCSL == nCJSL) {// 全部为今仓
							mListData_CC.GotoRecNo(iNew);
							mListData_CC.AddFieldValueString(STEP_Define.STEP_BD_JZCZT, '1');
							mListData_CC.AddFieldValueINT(STEP_Define.STEP_MSSL, nMSVonit);
						} else {// 拆分为昨仓和今仓两条记录
							// 今仓
							int nTodayCCL = nCJSL;

							// 昨仓
							int nPastCCL = nHoldCCSL - nTodayCCL;

							// Average price times held lots gives total cost; subtracting today's
							// opening money leaves the past cost. Example: 10 lots at 100 with 4
							// opened today at 102 gives 1000 total and 408 for today, so today
							// averages 102 and the 6 past lots 592/6, about 98.67.
							int nBDBZ = mHoldList.GetFieldValueInt(STEP_Define.STEP_BDBZ);
							float nPJPrice = STD.StringToValue(mHoldList.GetFieldValueString(STEP_Define.STEP_MRJJ));
							float nTotalMoneySum = nPJPrice * nHoldCCSL;

							float nPastMoneySum = nTotalMoneySum - nCJKCMoneySum;

							float nTodayPJPrice = nCJKCMoneySum / nTodayCCL;
							// 昨仓均价
							float nPastPJPrice = nPastMoneySum / nPastCCL;

							// 昨仓可用
							int nPastDJL = mMyApp.mTradeData.GetDJSL(code_trade, market_code, bBuy, nBDBZ);
							// Available past lots are past lots less what GetDJSL reports frozen,
							// floored at 0; today's lots use GetJCDJSL the same way. Example: 6
							// past lots with 2 frozen leave 4.
							int nPastKYSL = nPastCCL - nPastDJL;
							if (nPastKYSL < 0) {
								nPastKYSL = 0;
							}

							// 今仓可用
							int nTodayDJL = mMyApp.mTradeData.GetJCDJSL(code_trade, market_code, bBuy, nBDBZ);
							int nTodayKYSL = nTodayCCL - nTodayDJL;
							if (nTodayKYSL < 0) {
								nTodayKYSL = 0;
							}

							// Decimal places for both averages come from the step's string: a step
							// written as 0.01 gives two digits; a step with no digits after the
							// point gives none.
							String strMinPriceStep = STD.FloatToString(fMinPriceStep);
							int dotIndex = strMinPriceStep.indexOf(".");
							int dotLen = 0;
							if (dotIndex > 0 && dotIndex < strMinPriceStep.length() - 1) {
								dotLen = strMinPriceStep.substring(dotIndex + 1).length();
							}

							// %% yields a literal percent sign, so dotLen 2 builds the format %.2f
							// and 98.666 prints as 98.67.
							String format = String.format("%%.%df", dotLen);

							String strPastPJPrice = String.format(format, nPastPJPrice);

							// 原记录改为昨仓
							mListData_CC.GotoRecNo(iNew);
							// The original row is rewritten in place as the past part, keeping its
							// other fields such as profit and flags.
							mListData_CC.SetFieldValueINT(STEP_Define.STEP_DQSL, nPastCCL);
							mListData_CC.SetFieldValueINT(STEP_Define.STEP_KYSL, nPastKYSL);
							mListData_CC.SetFieldValueString(STEP_Define.STEP_MRJJ, strPastPJPrice);

							// 属性
							mListData_CC.AddFieldValueString(STEP_Define.STEP_BD_JZCZT, '2');
							mListData_CC.AddFieldValueINT(STEP_Define.STEP_MSSL, nMSVonit);

							// 插入今仓记录
							mListData_CC.InsertRecord(++iNew);

							// iNew was advanced before the insert, so the today row sits right
							// after the past row and the iNew++ at the end steps past both.
							mListData_CC.GotoRecNo(iNew);
							mListData_CC.AddFieldValueString(STEP_Define.STEP_HYDM, code_trade);
							// 合约名称
							mListData_CC.AddFieldValueString(STEP_Define.STEP_HYDMMC, optionName);
							mListData_CC.AddFieldValueString(STEP_Define.STEP_SCDM, market_code);
							// The inserted today row starts with floating profit "0" and holds
							// only the fields set here.
							mListData_CC.AddFieldValueString(STEP_Define.STEP_FDYK, "0");
							String strTodayPJPrice = String.format(format, nTodayPJPrice);
							mListData_CC.AddFieldValueString(STEP_Define.STEP_MRJJ, strTodayPJPrice);// 均价
							mListData_CC.AddFieldValueINT(STEP_Define.STEP_KYSL, nTodayKYSL);// 可用
							mListData_CC.AddFieldValueINT(STEP_Define.STEP_MMLB, nHoldMMBZ);
							mListData_CC.AddFieldValueINT(STEP_Define.STEP_DQSL, nTodayCCL);
							mListData_CC.AddFieldValueINT(STEP_Define.STEP_MSSL, nMSVonit);
							mListData_CC.AddFieldValueString(STEP_Define.STEP_BD_JZCZT, '1');
						}
					}

				} else {

					// Rows without net today lots, or in markets without close-today, are tagged
					// past ('2') and given their MSSL.
					mListData_CC.GotoRecNo(iNew);
					mListData_CC.AddFieldValueINT(STEP_Define.STEP_MSSL, nMSVonit);
					mListData_CC.AddFieldValueString(STEP_Define.STEP_BD_JZCZT, '2');
				}

				// Moves past this holding's last row in mListData_CC, one row normally or two
				// after a split.
				iNew++;
			}
		}
	}

	/**
	 * 查询持仓，并为每条持仓补充每手数量
	 */
	public void detailHoldListWithDRCJ_MSSL(){
		//查询持仓数据
		mMyApp.mTradeData.GetHoldStock(mListData_CC);
		// Unlike detailHoldListWithDRCJ, no rows are split here. Each row only gets STEP_MSSL from
		// the matching step record.
		int num = mListData_CC.GetRecNum();
		
		if ( num > 0  ){
			int i = 0;
			for (; i < num; i++) {
				mListData_CC.GotoRecNo(i);
				String code_trade = mListData_CC.GetFieldValueString(STEP_Define.STEP_HYDM);
				String market_code = mListData_CC.GetFieldValueString(STEP_Define.STEP_SCDM);		
				//查询每手数量
				int nMSVonit = 0;
				// The step-option list is scanned from its start for every holding; market and
				// code must both match, ignoring case.
				int nCount = mMyApp.mTradeData.m_stepOptionList.GetRecNum();
				if (nCount > 0) {
					for (int j = 0; j < nCount; j++) {
					    MyApp.getInstance().mTradeData.m_stepOptionList.GotoRecNo(j);
					    String strMarket = mMyApp.mTradeData.m_stepOptionList.GetFieldValueString(STEP_Define.STEP_SCDM);
						String strCode = mMyApp.mTradeData.m_stepOptionList.GetFieldValueString(STEP_Define.STEP_HYDM);
					    
						if (strCode.equalsIgnoreCase(code_trade)
								&& strMarket.equalsIgnoreCase(market_code)) {
							nMSVonit = STD.StringToInt(MyApp.getInstance().mTradeData.m_stepOptionList.GetFieldValueString(STEP_Define.STEP_MSSL));
							break;
						}
					}
					// MSSL is written only when the step list has records; a holding without a
					// match gets 0.
					mListData_CC.AddFieldValueINT(STEP_Define.STEP_MSSL, nMSVonit);
				}
			}
		}
		
		
	}
	
	
	/**
	 * Refreshes after trade data changes; with isPushRefresh true the holdings rows are not
	 * rebuilt, so only today's orders and the visible list are re-read. Does nothing until the
	 * views are ready.
	 */
	public void updateTradeData(boolean isPushRefresh) {
		if(mIsViewReady){
			
			//刷新数据的接口
			if (!isPushRefresh) {
				// Rebuilding holdings here feeds updateOrderPriceBtn at the end, which scans
				// mListData_CC for the current contract.
				detailHoldListWithDRCJ_MSSL();
			} 
			// Today's orders are re-read on every refresh, whichever tab shows.
			mMyApp.mTradeData.GetDRWT(mListData_WEITUO);
			if (mViewSwitcherIndex == VIEW_CC) {
				mChiCangAdapterCC.notifyDataSetChanged();
			} else if (mViewSwitcherIndex == VIEW_KC) {
				mMyApp.mTradeData.GetDRWT_CD(mListData_DRWTCD);
				mKeCheAdapterKC.notifyDataSetChanged();
			} else if (mViewSwitcherIndex == VIEW_WT) {
				// 当日委托
				mWeiTuoAdapterWT.notifyDataSetChanged();
			} else if (mViewSwitcherIndex == VIEW_CJ) {
				// 当日成交
				mMyApp.mTradeData.GetDRCJ(mListData_DRCJ);
				mChengJiaoAdapterCJ.notifyDataSetChanged();
			}
			
			// Button labels depend on the holdings just read, so they are recomputed last.
			updateOrderPriceBtn();
		}
	}
	
	/**
	 * Empty constructor for the framework to re-create the fragment; mMyApp is then set in
	 * onAttach and onCreateView.
	 */
	public	XHTradeFragment(){
		
	}
	
	/**
	 * Lets a caller pass the application up front; onAttach and onCreateView assign it again from
	 * the activity.
	 */
	public XHTradeFragment(MyApp myApp) {
		mMyApp = myApp;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.xh_trade_fragment, container, false);
		// Taken from the activity again so the field is set even when the no-argument constructor
		// was used.
		mMyApp = (MyApp) getActivity().getApplication();
		// Screen width in pixels, used below to size the orders table.
		screenWidth = ViewTools.getScreenSize(getActivity()).widthPixels;

		initData();

		// Reads the ini file through getActivity(), so it needs the attached activity and runs
		// here.
		initCCodeData();

		// Must run before initPositionWeiTuoView, which reads mHeadWeiTuo's layout params bound
		// here.
		initStockView();

		initPositionWeiTuoView();

		// Set last so refresh calls arriving earlier skip views that are not bound yet.
		mIsViewReady = true;
		return mView;
	}
	
	/*
	 * 下单数据初始化
	 */
	private void initData() {
		// Each record is created only once; later view re-creation keeps the existing ones and
		// their contents.
		if (mOrderRecord == null) {
			mOrderRecord = new TradeLocalRecord();
		}
		if (mCheDanRecord == null) {
			mCheDanRecord = new TradeLocalRecord();
		}
		if (mTradeRecordQBPC == null) {
			mTradeRecordQBPC = new TradeLocalRecord();
		}
		if (mTradeRecordKJFS == null) {
			mTradeRecordKJFS = new TradeLocalRecord();
		}
	}

	/*
	 * 合约列表数据初始化
	 */
	private void initCCodeData() {

		// Both lists start empty; loadTradeStockListData fills mCCodeDatas, and mPopListData is
		// filled later by loadPopListData on resume or unhide.
		mCCodeDatas = new ArrayList<CCodeTableItem>();
		mPopListData = new ArrayList<PublicData.TagCodeInfo>();
		loadTradeStockListData();
	}

	/*
	 * 启动B2C超时计时器
	 */
	private void startTimer() {
		// Timer and task are created lazily; stopTimer nulls both, so each start after a stop
		// builds fresh ones, as a cancelled java.util.Timer cannot schedule again.
		if (mTimer == null) {
			mTimer = new Timer();
		}

		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					// Clearing mJumpWhile ends the polling loop in loadFirstFilterCanTradeOption;
					// the message is posted so the timeout dialog is built on mHandler's thread.
					mJumpWhile = false;
					mHandler.sendEmptyMessage(B2C_WAIT_TIME_MESSAGE);
					stopTimer();
				}
			};
		}
		if (mTimer != null && mTimerTask != null) {
			// Runs the task once, B2C_OUT_TIMER (60 seconds) after this call.
			mTimer.schedule(mTimerTask, B2C_OUT_TIMER);
		}

	}

	/*
	 * 停止计时器
	 */
	private void stopTimer() {
		// Each part is checked for null, so calling this when nothing is scheduled does nothing;
		// the timeout task also calls it on itself.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	/*
	 * 过滤可交易合约
	 */
	@SuppressWarnings("unused")
	private void loadFirstFilterCanTradeOption() {
		// The timeout starts before polling so a query that never finishes still ends the loop
		// after 60 seconds.
		startTimer();
		new Thread() {
			@Override
			public void run() {
				// Polls every 5 ms on a background thread until the chooser list has entries, the
				// contract-list query reports success, or the timeout clears mJumpWhile.
				while (mJumpWhile) {

					try {
						sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// If the list is already filled, only the dialog is closed and the timer
					// stopped.
					if (mPopListData.size() > 0) {
						mHandler.sendEmptyMessage(CLOSE_DIALOG);
						stopTimer();
						break;
					}

					// Once the query succeeded the list is filtered on this background thread,
					// then the dialog is closed through mHandler.
					if (mMyApp.mTradeData.mIsQueryHYLBSucc) {
						filterCanTradeOptionList();
						mHandler.sendEmptyMessage(CLOSE_DIALOG);
						stopTimer();
						break;
					}
				}
			}
		}.start();

	}

	/**
	 * 加载中弹出dialog
	 */
	protected void showProgress() {
		// Closing first keeps a single loading dialog on screen.
		closeProgress();
		if (mProgress == null) {
			// Not cancelable by back or outside touch, so it stays until CLOSE_DIALOG or the
			// timeout message closes it.
			mProgress = new Dialog(mActivity, R.style.B2CAlertDialogStyle);
			mProgress.setContentView(R.layout.cantrade_pop_list_loading);
			mProgress.setCancelable(false);
			mProgress.setCanceledOnTouchOutside(false);
		}
		mProgress.show();
	}

	/**
	 * 关闭加载中dialog
	 */
	protected void closeProgress() {
		// Only a showing dialog is dropped; one that was built but is not showing is kept and
		// reused by showProgress.
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.cancel();
			mProgress.dismiss();
			mProgress = null;
		}
	}

	/*
	 * add data to popwindow list
	 */
	private void loadPopListData() {
		// Clears before refilling so repeated resumes do not duplicate entries.
		if (mPopListData == null) {
			mPopListData = new ArrayList<PublicData.TagCodeInfo>();
		}

		mPopListData.clear();
		if (mCCodeDatas != null) {
			for (int j = 0; j < mCCodeDatas.size(); j++) {

				CCodeTableItem codeTableItem = mCCodeDatas.get(j);
				PublicData.TagCodeInfo codeInfo = new PublicData.TagCodeInfo(codeTableItem.market,
						codeTableItem.code, codeTableItem.group,
						codeTableItem.name);
				mPopListData.add(codeInfo);
			}
		}

	}

	/*
	 * 可交易合约过滤，只保留可交易合约列表中含有的合约
	 */
	public void filterCanTradeOptionList() {
		// Does nothing when mCCodeDatas is null; matches are appended to mPopListData, which is
		// not cleared here.
		if (mCCodeDatas != null) {
			ArrayList<String> tradeCodeList = new ArrayList<String>();
			// Collects every trade code from the step-option list, in list order.
			for (int index = 0; index < mMyApp.mTradeData.m_stepOptionList
					.GetRecNum(); index++) {
				mMyApp.mTradeData.m_stepOptionList
						.GotoRecNo(index);
				String tradeCode = mMyApp.mTradeData.m_stepOptionList
						.GetFieldValueString(STEP_Define.STEP_BD_HYDM);
				tradeCodeList.add(tradeCode);
			}

			for (int j = 0; j < mCCodeDatas.size(); j++) {
				boolean bNeedAdd = false;

				CCodeTableItem codeTableItem = mCCodeDatas.get(j);
				// check if codeTableItem is in tradeCodeList
				int nCount = tradeCodeList.size();
				// Once every trade code has been matched and removed, the method returns and the
				// remaining items are not added.
				if (nCount <= 0) {
					return;
				}

				for (int i = 0; i < nCount; i++) {
					String strCode = tradeCodeList.get(i);
					// An item is kept when its extCode or code equals a trade code, ignoring case;
					// the matched code is removed so each trade code admits at most one item.
					if (strCode.equalsIgnoreCase(codeTableItem.extCode)
							|| strCode.equalsIgnoreCase(codeTableItem.code)) {
						bNeedAdd = true;
						tradeCodeList.remove(i);
						break;
					}
				}

				if (bNeedAdd) {
					PublicData.TagCodeInfo codeInfo = new PublicData.TagCodeInfo(codeTableItem.market, codeTableItem.code, codeTableItem.group, codeTableItem.name);
					mPopListData.add(codeInfo);
				}
			}
		}

	}

	/*
	 * 从monijiaoyi.ini读取交易合约配置，并从码表中取得对应合约
	 */
	private void loadTradeStockListData() {

		// The ini is read only while mMyApp.mMNJYHY is empty, so it is parsed once per application
		// and shared by later fragments.
		if (mMyApp.mMNJYHY.size() <= 0) {
			MIniFile mnjyhyIni = new MIniFile();
			mnjyhyIni.setFilePath(getActivity().getApplicationContext(),
					"monijiaoyi.ini");

			// Keys "1" to "100" of section MNJY are read in order; each value is markets,code,
			// where markets is a '|'-separated list.
			for (int i = 0; i < 100; i++) {
				String[] mnjyhylist = mnjyhyIni.ReadString("MNJY",
						String.valueOf(i + 1), "").split(",");

				// Stops at the first key with fewer than two comma parts; a missing key returns
				// "", which splits into one part, so the list ends there.
				if (mnjyhylist.length < 2) {
					break;
				}

				String hqMarkets = mnjyhylist[0];
				if (hqMarkets != null && !hqMarkets.isEmpty()) {
					// Each of up to 50 markets becomes its own StockInfo with the same code.
					// Example: a value of 5|6,* adds market 5 and market 6, both with code *.
					for (int j = 0; j < 50; j++) {
						String hqMarketTemp = STD.GetValue(hqMarkets, j + 1, '|');
						if (hqMarketTemp.isEmpty()) {
							break;
						}
						PublicData.StockInfo info = new PublicData.StockInfo();
						info.market = (short) STD.StringToInt(hqMarketTemp);
						info.code = mnjyhylist[1];
						mMyApp.mMNJYHY.add(info);
					}
				}
			}
		}

		if (mMyApp.mMNJYHY != null
				&& mMyApp.mMNJYHY.size() > 0) {

			for (int i = 0; i < mMyApp.mMNJYHY.size(); i++) {
				int nMarket = mMyApp.mMNJYHY.get(i).market;
				String code = mMyApp.mMNJYHY.get(i).code;
				// Markets of 0 or below are skipped.
				if (nMarket > 0) {
					int codeTableIndex = -1;
					int j = 0;
					// Looks for this market among the first mCodeTableMarketNum code tables, at
					// most 100.
					for (; j < mMyApp.mCodeTableMarketNum && j < 100; j++) {
						if (nMarket == mMyApp.mCodeTable[j].mMarketId) {
							codeTableIndex = j;
							break;
						}

					}
					if (codeTableIndex >= 0 && codeTableIndex < mMyApp.mCodeTableMarketNum) {
						ArrayList<CCodeTableItem> tempArray;
						// A code of * takes every item of the market; any other code takes only
						// what getDataByCode returns for it.
						if (code.equalsIgnoreCase("*")) {
							tempArray = mMyApp.mCodeTable[codeTableIndex].getData(nMarket);
						} else {
							tempArray = mMyApp.mCodeTable[codeTableIndex].getDataByCode(nMarket, code);
						}
						mCCodeDatas.addAll(tempArray);
					}
				}
			}
		}
	}

	/**
	 * 从所有市场中查找ID为818的市场信息
	 */
	@SuppressWarnings("unused")
	private CPBMarket getTargetBSSMarkets() {
		// Copies the first matching market's fields into a new CPBMarket; with no match the new,
		// unfilled object is returned, never null.
		CPBMarket info = new CPBMarket();
		int iCount = mMyApp.getAllMarketNum();
		for (int i = 0; i < iCount; i++) {
			int iId = STD.StringToInt(mMyApp.getMarketFromAll(i).Id);
			if (iId == KeyDefine.KEY_MARKET_BOSHANGSUO) {
				info.Name = mMyApp.getMarketFromAll(i).Name;
				info.Id = mMyApp.getMarketFromAll(i).Id;
				info.mRules = mMyApp.getMarketFromAll(i).mRules;
				info.IsDefault = mMyApp.getMarketFromAll(i).IsDefault;
				info.IsFixed = mMyApp.getMarketFromAll(i).IsFixed;
				info.NormalIcon = mMyApp.getMarketFromAll(i).NormalIcon;
				break;
			}
		}
		return info;
	}

	/**
	 * 从所有市场中查找ID为833的市场信息
	 */
	private CPBMarket getTargetWXBXGMarets() {
		// Same lookup as getTargetBSSMarkets with a different market key; an unmatched search
		// still returns a fresh CPBMarket.
		CPBMarket info = new CPBMarket();
		int iCount = mMyApp.getAllMarketNum();
		for (int i = 0; i < iCount; i++) {
			int iId = STD.StringToInt(mMyApp.getMarketFromAll(i).Id);
			if (iId == KeyDefine.KEY_MARKET_WUXIBUXIUGANG) {
				info.Name = mMyApp.getMarketFromAll(i).Name;
				info.Id = mMyApp.getMarketFromAll(i).Id;
				info.mRules = mMyApp.getMarketFromAll(i).mRules;
				info.IsDefault = mMyApp.getMarketFromAll(i).IsDefault;
				info.IsFixed = mMyApp.getMarketFromAll(i).IsFixed;
				info.NormalIcon = mMyApp.getMarketFromAll(i).NormalIcon;
				break;
			}
		}
		return info;
	}

	/**
	 * 从所有市场中查找ID为835的市场信息
	 */
	private CPBMarket getTargetQDGCXHMarets() {
		// Same lookup pattern again; the first match wins and no match returns an unfilled
		// CPBMarket.
		CPBMarket info = new CPBMarket();
		int iCount = mMyApp.getAllMarketNum();
		for (int i = 0; i < iCount; i++) {
			int iId = STD.StringToInt(mMyApp.getMarketFromAll(i).Id);
			if (iId == KeyDefine.KEY_MARKET_QINGDAOGUOCAI) {
				info.Name = mMyApp.getMarketFromAll(i).Name;
				info.Id = mMyApp.getMarketFromAll(i).Id;
				info.mRules = mMyApp.getMarketFromAll(i).mRules;
				info.IsDefault = mMyApp.getMarketFromAll(i).IsDefault;
				info.IsFixed = mMyApp.getMarketFromAll(i).IsFixed;
				info.NormalIcon = mMyApp.getMarketFromAll(i).NormalIcon;
				break;
			}
		}
		return info;
	}

	/**
	 * 从所有市场中查找ID为822的市场信息
	 */
	private CPBMarket getTargetHXCMarkets() {
		// Same lookup pattern for another market key, returning an unfilled CPBMarket when none
		// matches.
		CPBMarket info = new CPBMarket();
		int iCount = mMyApp.getAllMarketNum();
		for (int i = 0; i < iCount; i++) {
			int iId = STD.StringToInt(mMyApp.getMarketFromAll(i).Id);
			if (iId == KeyDefine.KEY_MARKET_HUAXICUN) {
				info.Name = mMyApp.getMarketFromAll(i).Name;
				info.Id = mMyApp.getMarketFromAll(i).Id;
				info.mRules = mMyApp.getMarketFromAll(i).mRules;
				info.IsDefault = mMyApp.getMarketFromAll(i).IsDefault;
				info.IsFixed = mMyApp.getMarketFromAll(i).IsFixed;
				info.NormalIcon = mMyApp.getMarketFromAll(i).NormalIcon;
				break;
			}
		}
		return info;
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment; the timer and polling
	 * threads post here so their UI work runs on that thread.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLOSE_DIALOG:
				closeProgress();
				break;

			// Timeout path: the dialog can only be confirmed, which resets trade state and returns
			// to the main tab screen.
			case B2C_WAIT_TIME_MESSAGE:
				closeProgress();
				new AlertDialog(mActivity).builder().setTitle("提示")
						.setMsg("初始化可交易数据失败,重新登录").setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.setPositiveButton("确定", new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								
								// 清空数据
								updateData(null);
								// After clearing the contract, the push and trade handlers are
								// detached, the trade connection closed, step data cleared and the
								// login flag reset before relaunching.
								mMyApp.setHQPushNetHandler(null);
								mMyApp.setTradeHandler(null);
								mMyApp.mTradeNet.closeConnect();
								mMyApp.setCurrentOption(null);
								mMyApp.mTradeData.clearStepData();
								mMyApp.mTradeData.mTradeLoginFlag = false;
								Intent intent = new Intent();
								MainTabActivity act = AppActivityManager
										.getAppManager().getMainTabActivity();
								if (act != null) {
									// The trade page is set on an existing MainTabActivity before
									// the intent starts, so it comes up on that page.
									act.setChangePage(MainTabActivity.PAGE_TRADE);
								}
								intent.setClass(getActivity(),
										MainTabActivity.class);
								startActivity(intent);
							}
						}).show();
				break;
			// Shows the condition-order line only when a positive trigger price is stored; a
			// comparison flag of 1 shows >=, any other value <=.
			case DISPLAY_CONDITIONPINT:
				if (PreferenceEngine.getInstance().getTiaoJianDanPrice() > 0) {
					mLastPrice.setVisibility(View.VISIBLE);

					if (PreferenceEngine.getInstance().getTiaoJianBigSmall() == 1) {
						mLastPrice.setText("当最新价"
								+ " >= "
								+ PreferenceEngine.getInstance()
										.getTiaoJianDanPrice() + "时：");
					} else {
						mLastPrice.setText("当最新价"
								+ " <= "
								+ PreferenceEngine.getInstance()
										.getTiaoJianDanPrice() + "时：");
					}
				} else {
					mLastPrice.setVisibility(View.GONE);
				}
				break;

			// msg.arg1 carries the row position for all three adapter messages.
			case 214:
				proc_MSG_ADAPTER_CC_SELECT_CLICK(msg);
				break; // 持仓选中

			// 当日撤单事件
			case 210:
				proc_MSG_ADAPTER_CD_BUTTON_CLICK(msg);
				break;
				
			// 快捷反手事件
			case 213:
				proc_MSG_ADAPTER_KJFS_BUTTON_CLICK(msg);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 数量键盘点击
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Digits are appended to the quantity box, so 1 then 0 gives 10; delete drops the last
			// character and does nothing on an empty box.
			switch (v.getId()) {
			case R.id.btn_digit_1:
			case R.id.btn_digit_2:
			case R.id.btn_digit_3:
			case R.id.btn_digit_4:
			case R.id.btn_digit_5:
			case R.id.btn_digit_6:
			case R.id.btn_digit_7:
			case R.id.btn_digit_8:
			case R.id.btn_digit_9:
			case R.id.btn_digit_0: {
				String input = ((Button) v).getText().toString();
				if (mEditShouShu.getText().length() == 0) {
					mEditShouShu.setText(input);
				} else {
					String strTmp = mEditShouShu.getText().toString() + input;
					mEditShouShu.setText(strTmp);
				}
				break;
			}

			case R.id.btn_digit_wancheng:
				mKeyboard.dismiss();
				break;

			case R.id.btn_digit_delete:
				if (mEditShouShu.getText().length() > 0) {
					String strTmp = mEditShouShu.getText().toString();
					strTmp = strTmp.substring(0, strTmp.length() - 1);
					mEditShouShu.setText(strTmp);
				}
				break;

			default:
				break;
			}
		}
	};

	// 价格键盘点击
	private View.OnClickListener itemsOnClickxh = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Digits and the point append only when the box holds typed text in mode -1; over a
			// quick-quote label the key's character replaces the label. Every editing key leaves
			// the box in manual mode and refreshes the button prices.
			switch (v.getId()) {
			case R.id.btn_digit_1:
			case R.id.btn_digit_2:
			case R.id.btn_digit_3:
			case R.id.btn_digit_4:
			case R.id.btn_digit_5:
			case R.id.btn_digit_6:
			case R.id.btn_digit_7:
			case R.id.btn_digit_8:
			case R.id.btn_digit_9:
			case R.id.btn_digit_0: {
				String input = ((Button) v).getText().toString();
				// 快捷报价模式下输入数字时重新输入价格
				if (mEditPrice.getText().length() != 0 && mSellWTPriceMode == -1) {
					if (input != null) {
						String strTmp = mEditPrice.getText().toString() + input;
						mEditPrice.setText(strTmp);
					}
				} else {
					mEditPrice.setText(input);
				}
				mSellWTPriceMode = -1;
				updateOrderPriceBtn();
				break;
			}

			case R.id.btn_digit_delete:
				// In a quick-quote mode delete clears the whole label rather than one character.
				if (mSellWTPriceMode != -1) {
					mEditPrice.setText("");
				} else if (mEditPrice.getText().length() > 0) {
					String strTmp = mEditPrice.getText().toString();
					strTmp = strTmp.substring(0, strTmp.length() - 1);
					mEditPrice.setText(strTmp);
				}
				updateOrderPriceBtn();
				break;

			case R.id.xh_jianpan_wancheng:
				mXHKeyboard.dismiss();
				break;

			// Quick-quote keys only set the mode and show its label; the matching price is
			// computed when needed by getPriceEditContent.
			case R.id.btn_duishoujia:
				mSellWTPriceMode = sKjbjMode[0];
				setPriceEditContent(sKjbjTypes[0]);
				updateOrderPriceBtn();
				break;

			case R.id.btn_duishoujiachaoyi:
				mSellWTPriceMode = sKjbjMode[1];
				setPriceEditContent(sKjbjTypes[1]);
				updateOrderPriceBtn();
				break;

			case R.id.btn_guadanjia:
				mSellWTPriceMode = sKjbjMode[2];
				setPriceEditContent(sKjbjTypes[2]);
				updateOrderPriceBtn();
				break;

			case R.id.btn_guadanjiachaoyi:
				mSellWTPriceMode = sKjbjMode[3];
				setPriceEditContent(sKjbjTypes[3]);
				updateOrderPriceBtn();
				break;

			case R.id.btn_digit_dian: {
				// A point pressed over a quick-quote label or an empty box starts the text as ".".
				String input = ".";
				if (mEditPrice.getText().length() != 0 && mSellWTPriceMode == -1) {
					String strTmp = mEditPrice.getText().toString() + input;
					mEditPrice.setText(strTmp);
				} else {
					mEditPrice.setText(input);
				}
				mSellWTPriceMode = -1;
				updateOrderPriceBtn();
				break;
			}

			default:
				break;
			}
		}
	};

	/**
	 * Replaces the current quote object; null returns the screen to its no-contract state on the
	 * next updateHQView.
	 */
	public void updateData(TagLocalStockData stockData) {
		this.mOptionData = stockData;
	}

	/**
	 * Tradable means the current contract's code, ignoring case, and market match an entry of
	 * mPopListData; false when no contract is set or the list is empty.
	 */
	public boolean isKJYHY() {
		if (mOptionData != null) {
			for (int i = 0; i < mPopListData.size(); i++) {
				PublicData.TagCodeInfo item = mPopListData.get(i);
				if (mOptionData.HQData.code.equalsIgnoreCase(item.code)
						&& mOptionData.market == item.market) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Refreshes quotes without resetting price and volume, then the lists with a full holdings
	 * rebuild.
	 */
	public void updateAllView() {
		updateHQView(true, 0);
		// 查询持仓列表
		updateTradeData(false);
	}

	/**
	 * Clears the check only when the holdings tab shows and a row is checked; the adapter is not
	 * notified here.
	 */
	public void resetCCSelectStatus() {
		if (mViewSwitcherIndex == VIEW_CC
				&& mChiCangAdapterCC.getCheckedIndex() >= 0) {
			mCCSelectedIndex = -1;
			mChiCangAdapterCC.setCheckedIndex(-1);
			L.d(TAG, "resetCCSelectStatus VIEW_CC checkindex=-1");
		}
	}

	/**
	 * 初始化持仓、委托、成交、当日撤单列表
	 */
	private void initPositionWeiTuoView() {
		// Each list, its PBSTEP and adapter are created once per fragment instance; mHoldList and
		// mListData_CC are created together because detailHoldListWithDRCJ reads both.
		if (mLVChiCang_cc == null) {
			mLVChiCang_cc = (ListView) mView
					.findViewById(R.id.xh_trade_listview_cc);
			mHoldList = new PBSTEP();
			mListData_CC = new PBSTEP();
			// The holdings adapter here and the cancel adapter below are given mHandler, the
			// target of the 210, 213 and 214 messages handled above.
			mChiCangAdapterCC = new OrderCCAdapter(mListData_CC, getActivity(),
					mHandler);
			mLVChiCang_cc.setAdapter(mChiCangAdapterCC);
		}

		if (mLVKeChe_kc == null) {
			mLVKeChe_kc = (ListView) mView.findViewById(R.id.xh_trade_listview_kc);
			mListData_DRWTCD = new PBSTEP();
			mKeCheAdapterKC = new OrderKCAdapter(mListData_DRWTCD, getActivity(), mHandler);
			mLVKeChe_kc.setAdapter(mKeCheAdapterKC);
			mLVKeChe_kc.setVisibility(View.GONE);
		}

		if (mLVWeiTuo_wt == null) {
			ViewGroup.LayoutParams params = mHeadWeiTuo.getLayoutParams();
			
			// Header width is the screen width scaled by 1191/717, so the orders table is wider
			// than the screen. Example: 720 px gives 720*1191/717 = 1195 after integer division.
			params.width = (screenWidth * 1191) / 717;
			mHeadWeiTuo.setLayoutParams(params);

			mLVWeiTuo_wt = (HVListView) mView
					.findViewById(R.id.xh_trade_listview_wt);
			mLVWeiTuo_wt.mListHead = mHeadWeiTuo;
			mLVWeiTuo_wt.setWidth(params.width);
			mLVWeiTuo_wt
					.setItemId(R.id.lLayout_order_list_header_weituo);

			// Reuses the orders data object if one already exists.
			if (mListData_WEITUO == null) {
				mListData_WEITUO = new PBSTEP();
			}
			mWeiTuoAdapterWT = new OrderWTAdapter(
					mListData_WEITUO, getActivity());
			mLVWeiTuo_wt.setAdapter(mWeiTuoAdapterWT);
			mLVWeiTuo_wt.setVisibility(View.GONE);
		}

		// 成交
		if (mLVChengJiao_cj == null) {
			mLVChengJiao_cj = (ListView) mView
					.findViewById(R.id.xh_trade_listview_cj);
			mListData_DRCJ = new PBSTEP();
			mChengJiaoAdapterCJ = new OrderCJAdapter(mListData_DRCJ,
					getActivity());
			mLVChengJiao_cj.setAdapter(mChengJiaoAdapterCJ);
			mLVChengJiao_cj.setVisibility(View.GONE);
		}

	}

	/**
	 * 下单界面公用view：价格，手数，操作按钮
	 * 
	 */
	private void initStockView() {

		// 最新价
		mNowPrice = (TextView) mView.findViewById(R.id.tv_zuixinprice);
		mNowZD = (TextView) mView.findViewById(R.id.tv_zuixinliang);

		mBuyPrice = (TextView) mView.findViewById(R.id.tv_buyprice);
		mBuyLiang = (TextView) mView.findViewById(R.id.tv_buyliang);
		mSellPrice = (TextView) mView.findViewById(R.id.tv_selljia);
		mSellLiang = (TextView) mView.findViewById(R.id.tv_sellliang);

		mLastPrice = (TextView) mView.findViewById(R.id.txt_lastprice2);
		// Hidden until a positive condition-order price is found on resume, unhide or
		// DISPLAY_CONDITIONPINT.
		mLastPrice.setVisibility(View.GONE);

		// 委托按钮区域
		mLayoutAddCang = (LinearLayout) mView
				.findViewById(R.id.llayout_left_jiacang);
		mLayoutSuoCang = (LinearLayout) mView
				.findViewById(R.id.llayout_middle_suocang);
		mLayoutPingCang = (LinearLayout) mView
				.findViewById(R.id.llayout_right_pingcang);

		// All three order buttons go through onClick to requestWTClick.
		mLayoutAddCang.setOnClickListener(this);
		mLayoutSuoCang.setOnClickListener(this);
		mLayoutPingCang.setOnClickListener(this);

		mTVAddCangUp = (TextView) mView.findViewById(R.id.llayout_left_jiacang_up);
		mTVAddCangDown = (TextView) mView.findViewById(R.id.llayout_left_jiacang_down);
		mTVSuoCangUp = (TextView) mView.findViewById(R.id.llayout_middle_suocang_up);
		mTVSuoCangDown = (TextView) mView.findViewById(R.id.llayout_middle_suocang_down);
		mTVPingCangUp = (TextView) mView.findViewById(R.id.llayout_right_pingcang_up);
		mTVPingCangDown = (TextView) mView.findViewById(R.id.llayout_right_pingcang_down);

		// 点击选择合约
		mChooseOption = (RelativeLayout) mView.findViewById(R.id.rlayout_order_choose_option);
		mChooseOption.setOnClickListener(this);
		mTvChoose = (TextView) mView.findViewById(R.id.tv_choose_option);
		mImgChoose = (ImageView) mView.findViewById(R.id.img_choose_option);
		mTvChoose.setOnClickListener(this);
		mImgChoose.setOnClickListener(this);

		mEditShouShu = (EditText) mView.findViewById(R.id.edit_shoushu_minus);
		// TYPE_NULL keeps the system keyboard away so the custom quantity keyboard is used
		// instead.
		mEditShouShu.setInputType(InputType.TYPE_NULL);
		mEditShouShu.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On finger-up the system keyboard is hidden and the custom keyboard shown at the
				// bottom, only for a tradable contract; it is built once and then re-targeted with
				// ResetKeyboard.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mEditShouShu.setInputType(InputType.TYPE_NULL);
					hideSoftInputMethod(mEditShouShu);

					if (mOptionData != null && isKJYHY()) {
						if (mKeyboard == null) {
							mKeyboard = new MyDigitKeyboardWindow(mActivity,
									itemsOnClick, mEditShouShu);
							mKeyboard.showAtLocation(
									(View) mView.findViewById(R.id.main_trade),
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						} else {
							mKeyboard.ResetKeyboard(mEditShouShu);
							mKeyboard.showAtLocation(
									(View) mView.findViewById(R.id.main_trade),
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						}

					}
				}
				// Returning false lets the EditText handle the touch as well, so it still takes
				// focus.
				return false;
			}
		});

		mImgSSCut = (ImageView) mView.findViewById(R.id.img_shoushu_minus);
		mImgSSAdd = (ImageView) mView.findViewById(R.id.img_shoushu_add);
		mImgSSCut.setOnClickListener(this);
		mImgSSAdd.setOnClickListener(this);

		mImgPriceCut = (ImageView) mView.findViewById(R.id.img_price_minus);
		mImgPriceAdd = (ImageView) mView.findViewById(R.id.img_price_add);

		mImgPriceCut.setOnClickListener(this);
		mImgPriceAdd.setOnClickListener(this);

		mEditPrice = (EditText) mView.findViewById(R.id.edit_price);
		mEditPrice.setInputType(InputType.TYPE_NULL);
		mEditPrice.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mEditPrice.setInputType(InputType.TYPE_NULL);
					hideSoftInputMethod(mEditPrice);

					if (mOptionData != null && isKJYHY()) {
						if (mXHKeyboard == null) {
							mXHKeyboard = new XHTradeKeyboardWindow(mActivity,
									itemsOnClickxh, mEditPrice);
							mXHKeyboard.showAtLocation(
									(View) mView.findViewById(R.id.main_trade),
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						} else {
							mXHKeyboard.ResetKeyboard(mEditPrice);
							mXHKeyboard.showAtLocation(
									(View) mView.findViewById(R.id.main_trade),
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						}

					}
				}
				return false;
			}
		});
		// Empty content sets mSellWTPriceMode to -1, so the box starts in manual mode.
		setPriceEditContent("");

		// 列表头
		mHeadChiCang = (LinearLayout) mView
				.findViewById(R.id.lLayout_order_list_header_chicang);
		mHeadKeChe = (LinearLayout) mView
				.findViewById(R.id.lLayout_order_list_header_keche);
		mHeadWeiTuo = (LinearLayout) mView
				.findViewById(R.id.lLayout_order_list_header_wt);
		mHeadChengJiao = (LinearLayout) mView
				.findViewById(R.id.lLayout_order_list_header_chengjiao);

		mRadioGroup = (RadioGroup) mView
				.findViewById(R.id.radiogroup_chicang_weituo);
		mRadioGroup.setOnCheckedChangeListener(this);

		// 成交
		mRadioCJBtn = (RadioButton) mView.findViewById(R.id.radiobutton_chengjiao);

	}

	/**
	 * 隐藏系统键盘
	 * @param editText
	 */
	public void hideSoftInputMethod(EditText editText) {

		// HIDE_NOT_ALWAYS hides the keyboard unless it was forced open; the isActive check skips
		// the call when no input method is active.
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive()){
		
		imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
	}

	/**
	 * 更新下单界面公用1：标题，详情，最新价格等
	 */
	public void updateHQView(boolean isFromSelect, int kysl) {

		if(mIsViewReady){
			
			// No contract: placeholders and hints are shown and every input and order control is
			// disabled.
			if (mOptionData == null) {
				mTvChoose.setText("选择品种");
				mNowPrice.setText("--");
				mNowZD.setText("--");
				mBuyPrice.setText("--");
				mBuyLiang.setText("--");
				mSellPrice.setText("--");
				mSellLiang.setText("--");
				mEditPrice.setHint("价格");
				mEditShouShu.setHint("数量");

				// 不能编辑
				mEditPrice.setFocusable(false);
				mEditShouShu.setFocusable(false);

				mImgSSCut.setEnabled(false);
				mImgSSCut.setClickable(false);
				mImgSSAdd.setEnabled(false);
				mImgSSAdd.setClickable(false);
				mImgPriceCut.setEnabled(false);
				mImgPriceCut.setClickable(false);
				mImgPriceAdd.setEnabled(false);
				mImgPriceAdd.setClickable(false);

				mLayoutAddCang.setEnabled(false);
				mLayoutSuoCang.setEnabled(false);
				mLayoutPingCang.setEnabled(false);

			} else {
				// Price decimals from the quote, used when prices are stepped.
				mPriceDotLen = mOptionData.PriceDecimal;
				// Field IDs are passed straight to ViewTools; mBuyPrice shows field 72 and
				// mSellPrice field 73, the same IDs the price modes read.
				mTvChoose.setText(ViewTools.getStringByFieldID(mOptionData,
						12));

				mNowPrice.setText(ViewTools.getStringByFieldID(mOptionData,
						5));

				mNowPrice.setTextColor(ViewTools.getColorByFieldIDOther(
						mOptionData, 5));

				mNowZD.setText(ViewTools.getStringByFieldID(mOptionData,
						17));
				mNowZD.setTextColor(ViewTools.getColorByFieldIDOther(
						mOptionData, 5));

				mBuyPrice.setText(ViewTools.getStringByFieldID(mOptionData,
						72));
				mBuyLiang.setText(ViewTools.getStringByFieldID(mOptionData,
						60));

				mSellPrice.setText(ViewTools.getStringByFieldID(mOptionData,
						73));
				mSellLiang.setText(ViewTools.getStringByFieldID(mOptionData,
						61));

				mEditPrice.setFocusable(true);
				mEditShouShu.setFocusable(true);

				// A contract outside the chooser list is shown but cannot be traded.
				if (!isKJYHY()) {

					// 不可交易合约，按钮不可用
					mLayoutAddCang.setEnabled(false);
					mLayoutSuoCang.setEnabled(false);
					mLayoutPingCang.setEnabled(false);

					mImgSSCut.setEnabled(false);
					mImgSSCut.setClickable(false);
					mImgSSAdd.setEnabled(false);
					mImgSSAdd.setClickable(false);

					mImgPriceCut.setEnabled(false);
					mImgPriceCut.setClickable(false);
					mImgPriceAdd.setEnabled(false);
					mImgPriceAdd.setClickable(false);
				} else {
					mLayoutAddCang.setEnabled(true);
					mLayoutSuoCang.setEnabled(true);
					mLayoutPingCang.setEnabled(true);

					mImgSSCut.setEnabled(true);
					mImgSSCut.setClickable(true);
					mImgSSAdd.setEnabled(true);
					mImgSSAdd.setClickable(true);

					mImgPriceCut.setEnabled(true);
					mImgPriceCut.setClickable(true);
					mImgPriceAdd.setEnabled(true);
					mImgPriceAdd.setClickable(true);
				}
				mActivity.setButtonColor();
			}
			// A fresh selection resets price and quantity, which also refreshes the buttons; a
			// plain refresh only refreshes the buttons.
			if (isFromSelect) {
				setInitPriceAndVolume(kysl);
			} else {
				updateOrderPriceBtn();
			}
		}

	}

	/**
	 * 刷新当前合约的最小变动价位
	 */
	private void refreshDWBZJ() {
		// Reset to 0.01 first, so a contract missing from the step list keeps that default.
		mMinPriceStep = 0.01f;
		if (mOptionData != null) {
			// The quote's market and group give the trade market; each step row's trade code is
			// converted to a quote code, and both code and market must match.
			String marketCode = TradeData.GetTradeMarketFromHQMarket(
					mOptionData.HQData.market, mOptionData.group);
			int nCount = MyApp.getInstance().mTradeData.m_stepOptionList.GetRecNum();
			if (nCount > 0) {
				for (int i = 0; i < nCount; i++) {
					MyApp.getInstance().mTradeData.m_stepOptionList.GotoRecNo(i);
					String strMarket = mMyApp.mTradeData.m_stepOptionList.GetFieldValueString(STEP_Define.STEP_SCDM);
					String strCode = mMyApp.mTradeData.m_stepOptionList.GetFieldValueString(STEP_Define.STEP_HYDM);
					StringBuffer hqCode = new StringBuffer();
					TradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strMarket, strCode, hqCode);
					if (hqCode.toString().equalsIgnoreCase(mOptionData.HQData.code)
							&& strMarket.equalsIgnoreCase(marketCode)) {
						String strMinPrice = MyApp.getInstance().mTradeData.m_stepOptionList.GetFieldValueString(STEP_Define.STEP_ZXBDJW);
						mMinPriceStep = STD.StringToValue(strMinPrice);
						return;
					}
				}
			}
		}
	}

	/**
	 * Schedules one automatic check after the configured number of seconds; the task cancels its
	 * own timer on its first run, so the period never repeats. Example: a setting of 5 gives a run
	 * after 5000 ms.
	 */
	private void startKJFSCDTimer() {
		stopKJFSCDTimer();
		long time = PreferenceEngine.getInstance().getTradeKJFSAutoCDTime();

		final Timer timer = new Timer();
		// Kept in the field so stopKJFSCDTimer can cancel a pending check when the close fills or
		// ends.
		mTimerKJFS = timer;
		mTimerKJFS.schedule(new TimerTask() {
			@Override
			public void run() {

				// Runs on the timer's thread, not the UI thread, so it cancels its own timer and
				// not the field, which the UI thread may have cleared.
				timer.cancel();
				mListener.setKJFSRuning(false);

				// Nothing is cancelled when the close order has no number yet or the user is
				// logged out.
				if (mTradeRecordQBPC.mWTBH.isEmpty()
						|| !mMyApp.mTradeData.mTradeLoginFlag) {
					return;
				}
				// 平仓单仍在进行中则撤单
				if (mTradeRecordQBPC.mWTZT.equals("1")) {
					mListener.requestWTCD(mTradeRecordQBPC);
				}

				mListener.setKJFSRuning(false);
			}
		}, time * 1000, time * 1000);
	}

	private void stopKJFSCDTimer() {
		if (mTimerKJFS != null) {
			mTimerKJFS.cancel();
		}
		mTimerKJFS = null;
	}

	/**
	 * Marks the close order as in progress and starts the auto-cancel timer; mTradeRecordQBPC is
	 * what the timer and refreshPCRecordStatus look at.
	 */
	public void startKJFS(TradeLocalRecord recordKC,
			TradeLocalRecord recordQBPC) {

		if ((mTradeRecordQBPC != null) && (mTradeRecordKJFS != null)) {
			mTradeRecordQBPC.mWTZT = "1";// 平仓单进行中
			startKJFSCDTimer();
		} else {
			L.e(TAG, "ERROR:startKJFS Record=null");
		}

	}

	/**
	 * 刷新平仓状态
	 *
	 * @return 平仓是否成交
	 */
	public boolean refreshPCRecordStatus() {
		// mWTZT on the close record: "1" in progress, "2" filled, "3" ended without a fill; the
		// last two are final and return at once.
		boolean ret = false;

		if (mTradeRecordQBPC.mWTBH.isEmpty()) {
			return ret; // 平仓单还未下来
		}

		if (mTradeRecordQBPC.mWTZT.equals("2")) {
			ret = true;
			return ret;
		}

		if (mTradeRecordQBPC.mWTZT.equals("3")) {
			return ret;
		}

		// Otherwise the close order is looked up in a fresh copy of today's orders by order number
		// and contract code.
		PBSTEP drwtList = new PBSTEP();
		mMyApp.mTradeData.GetDRWT(drwtList);

		for (int i = 0; i < drwtList.GetRecNum(); i++) {
			drwtList.GotoRecNo(i);
			String wtbh = drwtList
					.GetFieldValueString(STEP_Define.STEP_WTBH);
			String code = drwtList
					.GetFieldValueString(STEP_Define.STEP_HYDM);

			if (wtbh.equals(mTradeRecordQBPC.mWTBH)
					&& code.equals(mTradeRecordQBPC.mStockCode)) {
				String wtzt = drwtList.GetFieldValueString(STEP_Define.STEP_WTZT);

				// A fill stops the auto-cancel timer and returns true; a status that can no longer
				// be cancelled ends the reverse with false; anything else keeps it in progress.
				if (DataTools.isTradeSucceed(wtzt)) {
					// 成交
					mTradeRecordQBPC.mWTZT = "2";
					ret = true;
					stopKJFSCDTimer();
					L.i(TAG, "refreshPCRecordStatus: KJFS PC succeed");
					break;

				} else if (!DataTools.isCDStatusEnabled(wtzt)) {

					mTradeRecordQBPC.mWTZT = "3";

					stopKJFSCDTimer();

					if (mListener != null) {
						mListener.setKJFSRuning(false);
					}
					ret = false;
					L.i(TAG, "refreshPCRecordStatus: KJFS PC Cancel or Error");

					break;
				} else {
					mTradeRecordQBPC.mWTZT = "1";
				}
				break;
			}
		}

		return ret;
	}

	private void proc_MSG_ADAPTER_CC_SELECT_CLICK(Message msg) {

		// Stored even when out of range, for example -1, so updateOrderPriceBtn then ignores it.
		int pos = msg.arg1;
		mCCSelectedIndex = pos;

		if (pos >= 0 && pos < mListData_CC.GetRecNum()) {
			mListData_CC.GotoRecNo(pos);
			String code_trade = mListData_CC
					.GetFieldValueString(STEP_Define.STEP_HYDM);
			String market = mListData_CC
					.GetFieldValueString(STEP_Define.STEP_SCDM);
			StringBuffer code_hq = new StringBuffer();
			int nMarket = TradeData.GetHQMarketAndCodeFromTradeMarketAndCode(
					market, code_trade, code_hq);

			boolean bBuy = true;
			if (STD.StringToValue(mListData_CC
					.GetFieldValueString(STEP_Define.STEP_MMLB)) == 0) {
				bBuy = true;
			} else {
				bBuy = false;
			}

			String keyongNum = mListData_CC.GetFieldValueString(STEP_Define.STEP_KYSL);
			// When the available field holds -99999999, available lots are recomputed as held lots
			// less frozen lots, floored at 0. Example: 10 held and 3 frozen gives 7.
			if (keyongNum.equalsIgnoreCase("-99999999")) {
				int nBDBZ = mListData_CC.GetFieldValueInt(STEP_Define.STEP_BDBZ);
				int nDJSL = mMyApp.mTradeData.GetDJSL(code_trade, market, bBuy, nBDBZ);
				int nCCSL = mListData_CC.GetFieldValueInt(STEP_Define.STEP_DQSL);
				int nKYSL = nCCSL - nDJSL;
				if (nKYSL < 0) {
					nKYSL = 0;
				}
				keyongNum = STD.IntToString(nKYSL);
			}

			// Parsed as a float and truncated to int.
			int keyong = (int) STD.StringToValue(keyongNum);
			boolean bNeedUpdate = false;
			if (mOptionData == null) {
				bNeedUpdate = true;
			} else {
				// A row for another contract switches the quote and resets price and volume to its
				// available lots; the same contract only resets price and volume.
				if (!mOptionData.HQData.code.equals(code_hq.toString())
						|| mOptionData.HQData.market != nMarket) {
					bNeedUpdate = true;
				}
			}

			if (bNeedUpdate) {
				PublicData.TagCodeInfo codeInfo = new PublicData.TagCodeInfo((short) nMarket, code_hq.toString());
				setStockData(codeInfo);

				updateHQView(true, keyong);
			} else {
				setInitPriceAndVolume(keyong);
			}
		} else {
			// Out-of-range positions only refresh the buttons.
			updateOrderPriceBtn();
		}
	}

	/**
	 * 当日撤单操作功能
	 */
	private void proc_MSG_ADAPTER_CD_BUTTON_CLICK(Message msg) {

		int pos = msg.arg1;
		TradeLocalRecord cheDanRecord = null;
		// Copies the row's order fields into a new record; an out-of-range position leaves it null
		// and the user is told the order cannot be cancelled.
		if (pos >= 0 && pos < mListData_DRWTCD.GetRecNum()) {
			mListData_DRWTCD.GotoRecNo(pos);

			cheDanRecord = new TradeLocalRecord();
			cheDanRecord.mWTBH = mListData_DRWTCD
					.GetFieldValueString(STEP_Define.STEP_WTBH);
			cheDanRecord.mWTSHJ = mListData_DRWTCD
					.GetFieldValueString(STEP_Define.STEP_WTRQ);
			cheDanRecord.mGDZH = mListData_DRWTCD
					.GetFieldValueString(STEP_Define.STEP_GDH);
			cheDanRecord.mMarketCode = mListData_DRWTCD
					.GetFieldValueString(STEP_Define.STEP_SCDM);
			cheDanRecord.mXWH = mListData_DRWTCD
					.GetFieldValueString(STEP_Define.STEP_XWH);
			cheDanRecord.mXDXW = mListData_DRWTCD
					.GetFieldValueString(STEP_Define.STEP_XDXW);
			cheDanRecord.mWTZT = mListData_DRWTCD
					.GetFieldValueString(STEP_Define.STEP_WTZT);
			cheDanRecord.mWTZTMC = mListData_DRWTCD
					.GetFieldValueString(STEP_Define.STEP_WTZTMC);
			cheDanRecord.mBiaodiCode = mListData_DRWTCD
					.GetFieldValueString(STEP_Define.STEP_BDDM);
			cheDanRecord.mBiaodiMC = mListData_DRWTCD
					.GetFieldValueString(STEP_Define.STEP_BDMC);
			cheDanRecord.mWTPrice = mListData_DRWTCD
					.GetFieldValueString(STEP_Define.STEP_WTJG);
			cheDanRecord.mWTSL = mListData_DRWTCD
					.GetFieldValueString(STEP_Define.STEP_WTSL);
			cheDanRecord.mStockCode = mListData_DRWTCD
					.GetFieldValueString(STEP_Define.STEP_HYDM);
		}

		// 先客户端判断有效性
		if (cheDanRecord == null
				|| !DataTools.isCDStatusEnabled(cheDanRecord.mWTZT)) {
			Toast.makeText(getActivity(), "此委托无法撤单", Toast.LENGTH_SHORT)
			.show();
			return;
		}

		// 备份
		mCheDanRecord.copy(cheDanRecord);

		String strMsg = String
				.format(
						"委托编号：%s\r\n委托日期：%s\r\n委托状态：%s\r\n委托价格：%s\r\n委托数量：%s\r\n\r\n您确认撤单吗？",
						cheDanRecord.mWTBH, cheDanRecord.mWTSHJ,
						cheDanRecord.mWTZTMC, cheDanRecord.mWTPrice,
						cheDanRecord.mWTSL);

		// With the no-confirm setting the cancel is sent at once; otherwise only the dialog's
		// confirm button sends it.
		if (PreferenceEngine.getInstance().getOrderWithoutConfirm()) {
			if (mListener != null) {
				mListener.requestWTCD(mCheDanRecord);
			}
		} else {
			new AlertDialog(getActivity()).builder().setTitle("撤单").setMsg(strMsg)
					.setCancelable(false).setCanceledOnTouchOutside(false)
					.setPositiveButton("确认", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mListener != null) {
								mListener.requestWTCD(mCheDanRecord);
							}
						}
					}).setNegativeButton("取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).show();
		}
	}

	/**
	 * 快捷反手操作功能
	 */
	private void proc_MSG_ADAPTER_KJFS_BUTTON_CLICK(Message msg) {
		String optionName;
		boolean bBuy;
		boolean bJC;

		int pos = msg.arg1;
		L.i(TAG, "pos: " + pos);
		// Acts only on a row below the record count; its side, today/past tag and available lots
		// fill two records, mTradeRecordQBPC closing the row and mTradeRecordKJFS opening again.
		if (null != mListData_CC) {
			if (pos < mListData_CC.GetRecNum()) {

				mListData_CC.GotoRecNo(pos);
				if (STD.StringToValue(mListData_CC
						.GetFieldValueString(STEP_Define.STEP_MMLB)) == 0) {
					bBuy = true;
				} else {
					bBuy = false;
				}
				   
				bJC= false;
				char chJZZT= mListData_CC.GetFieldValueCHAR(STEP_Define.STEP_BD_JZCZT);
				// A today tag '1' makes the close a close-today; '2' or any other value treats the
				// row as past.
				if (chJZZT == '2') {
					bJC = false;
				} else if (chJZZT == '1') {
					bJC = true;
				}

				optionName = mListData_CC
						.GetFieldValueString(STEP_Define.STEP_HYDMMC);

				String code_trade = mListData_CC
						.GetFieldValueString(STEP_Define.STEP_HYDM);
				String market = mListData_CC
						.GetFieldValueString(STEP_Define.STEP_SCDM);

				StringBuffer code_hq = new StringBuffer();
				int nMarket = TradeData
						.GetHQMarketAndCodeFromTradeMarketAndCode(market,
								code_trade, code_hq);

				String keyongNum = mListData_CC
						.GetFieldValueString(STEP_Define.STEP_KYSL);
				// Same recompute as in row selection: held lots less frozen lots, floored at 0.
				if (keyongNum.equalsIgnoreCase("-99999999")) {
					int nBDBZ = mListData_CC
							.GetFieldValueInt(STEP_Define.STEP_BDBZ);
					int nDJSL = MyApp.getInstance().mTradeData.GetDJSL(
							code_trade, market, bBuy, nBDBZ);
					int nCCSL = mListData_CC
							.GetFieldValueInt(STEP_Define.STEP_DQSL);
					int nKYSL = nCCSL - nDJSL;
					if (nKYSL < 0) {
						nKYSL = 0;
					}
					keyongNum = STD.IntToString(nKYSL);
				}

				// Both records are cleared so no fields remain from an earlier reverse.
				mTradeRecordQBPC.clear();
				mTradeRecordKJFS.clear();

				// 记录平仓数据
				mTradeRecordKJFS.mMarketCode = market;
				mTradeRecordQBPC.mMarketCode = market;
				mTradeRecordKJFS.mStockCode = code_trade;
				mTradeRecordQBPC.mStockCode = code_trade;

				String mmlbStr1 = "";
				char szmmlb = mListData_CC
						.GetFieldValueCHAR(STEP_Define.STEP_MMLB);
				// A buy-side row ('0') is closed with a sell ('1') and any other row with a buy
				// ('0'); the second record takes the same side as the close. Example: a buy-side
				// holding produces sell-close plus sell-open.
				if (szmmlb == '0') {
					mmlbStr1 = "卖出平仓";
					mTradeRecordQBPC.mMMLB = '1';
				} else {
					mmlbStr1 = "买入平仓";
					mTradeRecordQBPC.mMMLB = '0';
				}

				String mmlbStr2 = "";
				if (mTradeRecordQBPC.mMMLB == '0') {
					mmlbStr2 = "买入开仓";
					mTradeRecordKJFS.mMMLB = '0';
				} else if (mTradeRecordQBPC.mMMLB == '1') {
					mmlbStr2 = "卖出开仓";
					mTradeRecordKJFS.mMMLB = '1';
				}

				// 获取行情数据
				TagLocalStockData optionData = new TagLocalStockData();
				// Prices come from the cached quote for this row's contract, not from mOptionData,
				// so any row can be reversed.
				mMyApp.mHQData.getData(optionData,
						(short) nMarket, code_hq.toString(), false);
				// One preference picks the price type for both orders, and each order is priced
				// for its own side.
				int priceType = PreferenceEngine.getInstance().getTradeKJFSWTPrice();
				String pricePC = getPriceBySettings(priceType, optionData,
						mTradeRecordQBPC.mMMLB);
				String priceKC = getPriceBySettings(priceType, optionData,
						mTradeRecordKJFS.mMMLB);
				// A market-price setting yields the sKjbjTypes[3] label, which empties both prices
				// and sets market type '1'.
				if (pricePC.equalsIgnoreCase(sKjbjTypes[3])) {// 市价
					mTradeRecordQBPC.mWTPrice = "";
					mTradeRecordKJFS.mWTPrice = "";
					mTradeRecordQBPC.mSJType = '1';
					mTradeRecordKJFS.mSJType = '1';
				} else {
					mTradeRecordQBPC.mWTPrice = pricePC;
					mTradeRecordKJFS.mWTPrice = priceKC;
					mTradeRecordQBPC.mSJType = '0';
					mTradeRecordKJFS.mSJType = '0'; // 默认限价单,快捷反手
				}

				// Both orders use the same quantity, the row's available lots.
				mTradeRecordQBPC.mWTSL = keyongNum;
				mTradeRecordKJFS.mWTSL = keyongNum;

				if (bJC) {
					mTradeRecordQBPC.mKPBZ = '2';
				} else {
					mTradeRecordQBPC.mKPBZ = '1';
				}

				mTradeRecordKJFS.mKPBZ = '0';

				String gdzh = mMyApp.mTradeData
						.GetGDZHFromMarket(market);
				String xwh = mMyApp.mTradeData
						.GetXWHFromMarket(market);
				mTradeRecordQBPC.mGDZH = gdzh;
				mTradeRecordQBPC.mXWH = xwh;
				mTradeRecordKJFS.mGDZH = gdzh;
				mTradeRecordKJFS.mXWH = xwh;

				// The dialog is reused: dismissed if already built, built once otherwise, then
				// cleared before new content.
				if (mWTConfirmDialog != null) {
					mWTConfirmDialog.dismiss();
				} else {
					mWTConfirmDialog = new AlertDialog(getActivity()).builder();
				}
				mWTConfirmDialog.clear();
				mWTConfirmDialog
						.setTitle("委托确认")
						.setOptionInfo(optionName,
								mTradeRecordQBPC.mStockCode, pricePC,
								mTradeRecordQBPC.mWTSL)
						.setOptionJYLX(mmlbStr1)
						.setKJFS()
						.setOptionInfo_fs(optionName,
								mTradeRecordKJFS.mStockCode, priceKC,
								mTradeRecordKJFS.mWTSL)
						.setOptionJYLX_fs(mmlbStr2)
						.setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.setPositiveButton("确认快捷反手",
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Only the closing record is sent here, with flag false;
										// mTradeRecordKJFS stays filled in its public field.
										mListener.requestWTWithFlag(
												mTradeRecordQBPC, false);
									}
								})
						.setNegativeButton("取消", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						}).show();

			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity cast throws ClassCastException unless the host is XianHuoDetailActivity;
		// the listener cast adds a message naming OnTradeFragmentListener.
		mActivity = (XianHuoDetailActivity)activity;
		mMyApp = (MyApp)mActivity.getApplication();
		try {
			mListener = (OnTradeFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnTradeFragmentListener");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		L.d(TAG, "onActivityCreated");
		// Holdings are requested as soon as the host activity exists.
		if(mListener != null){
			mListener.requestHoldStock();
		}
	}

	@Override
	public void onResume() {

		// Skipped while hidden; onHiddenChanged runs the same refresh when the fragment is shown.
		if (!isHidden()) {
			// Step for the +/- quantity buttons and the default quantity, read fresh from
			// preferences.
			mAmountChangeNum = PreferenceEngine.getInstance().getTradeOrderIncreaseNum();

			if (PreferenceEngine.getInstance().getTiaoJianDanPrice() > 0) {

				mLastPrice.setVisibility(View.VISIBLE);
				if (PreferenceEngine.getInstance().getTiaoJianBigSmall() == 1) {
					mLastPrice
							.setText("当最新价"
									+ " >= "
									+ PreferenceEngine.getInstance()
											.getTiaoJianDanPrice() + "时：");
				} else {
					mLastPrice
							.setText("当最新价"
									+ " <= "
									+ PreferenceEngine.getInstance()
											.getTiaoJianDanPrice() + "时：");
				}
			} else {
				mLastPrice.setVisibility(View.GONE);
			}

			// The chooser list is rebuilt before the views, since updateAllView checks tradability
			// against it.
			loadPopListData();

			// 其他需要刷新的
			refreshDWBZJ();

			updateAllView();
		}

		super.onResume();
	}

	

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Popup windows and the dialog are dismissed, and the timers stopped, so none outlives the
		// fragment.
		stopKJFSCDTimer();
		stopTimer();
		if (mKeyboard != null) {
			mKeyboard.dismiss();
		}
		if (mXHKeyboard != null) {
			mXHKeyboard.dismiss();
		}
		if (mWTConfirmDialog != null) {
			mWTConfirmDialog.dismiss();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			mAmountChangeNum = PreferenceEngine.getInstance().getTradeOrderIncreaseNum();

			if (PreferenceEngine.getInstance().getTiaoJianDanPrice() > 0) {

				mLastPrice.setVisibility(View.VISIBLE);
				if (PreferenceEngine.getInstance().getTiaoJianBigSmall() == 1) {
					mLastPrice
							.setText("当最新价"
									+ " >= "
									+ PreferenceEngine.getInstance()
											.getTiaoJianDanPrice() + "时：");
				} else {
					mLastPrice
							.setText("当最新价"
									+ " <= "
									+ PreferenceEngine.getInstance()
											.getTiaoJianDanPrice() + "时：");
				}
			} else {
				mLastPrice.setVisibility(View.GONE);
			}

			loadPopListData();

			refreshDWBZJ();
		
			
			updateAllView();

		} else {

			// When hidden, both keyboards and the confirm dialog are dismissed.
			if (mKeyboard != null) {
				mKeyboard.dismiss();
			}
			if (mXHKeyboard != null) {
				mXHKeyboard.dismiss();
			}
			if (mWTConfirmDialog != null){
				mWTConfirmDialog.dismiss();
			}
		}
		super.onHiddenChanged(hidden);

	}

	/**
	 * 切换到可撤单列表
	 */
	public void changeToChedanView(){
		// Checking the button fires onCheckedChanged, which switches to the cancellable list.
		RadioButton radioBtn = (RadioButton)mRadioGroup.findViewById(R.id.radiobutton_keche);
		radioBtn.setChecked(true);
	}
	
	/**
	 * 持仓、可撤、委托、成交tab点击监听
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radiobutton_cicang:
			changeAllCancelDealView(VIEW_CC);
			break;
		case R.id.radiobutton_keche:
			changeAllCancelDealView(VIEW_KC);
			break;
		case R.id.radiobutton_weituo:
			changeAllCancelDealView(VIEW_WT);
			break;
		case R.id.radiobutton_chengjiao:
			changeAllCancelDealView(VIEW_CJ);
			break;
		default:
			break;
		}
	}

	private void changeAllCancelDealView(int index) {

		// VIEW_CC = 0,VIEW_KC = 1,VIEW_WT = 2,VIEW_CJ = 3
		switch (index) {
		case VIEW_CC:
			// Only a real change acts: a checked holdings row is unchecked and the buttons
			// recomputed, headers and lists are toggled, the host is asked for data, and the list
			// is refreshed from data already held.
			if (mViewSwitcherIndex != index) {
				if (mChiCangAdapterCC.getCheckedIndex() >= 0) {
					mCCSelectedIndex = -1;
					mChiCangAdapterCC.setCheckedIndex(-1);
					// Only this branch notifies the holdings adapter, since its list becomes
					// visible again.
					mChiCangAdapterCC.notifyDataSetChanged();
					updateOrderPriceBtn();
				}

				mViewSwitcherIndex = index;

				mHeadChiCang.setVisibility(View.VISIBLE);
				mHeadKeChe.setVisibility(View.GONE);
				mHeadChengJiao.setVisibility(View.GONE);
				mHeadWeiTuo.setVisibility(View.GONE);

				mLVChiCang_cc.setVisibility(View.VISIBLE);
				mLVKeChe_kc.setVisibility(View.GONE);
				mLVChengJiao_cj.setVisibility(View.GONE);
				mLVWeiTuo_wt.setVisibility(View.GONE);

				// 请求持仓
				if(mListener != null)
					mListener.requestHoldStock();

				// Shows the local holdings at once with MSSL filled in.
				updateVIEW_CC(true);
			}
			break;

		case VIEW_WT:
			if (mViewSwitcherIndex != index) {
				if (mChiCangAdapterCC.getCheckedIndex() >= 0) {
					mCCSelectedIndex = -1;
					mChiCangAdapterCC.setCheckedIndex(-1);
					updateOrderPriceBtn();
				}

				mViewSwitcherIndex = index;

				mHeadWeiTuo.setVisibility(View.VISIBLE);
				mHeadChiCang.setVisibility(View.GONE);
				mHeadKeChe.setVisibility(View.GONE);
				mHeadChengJiao.setVisibility(View.GONE);

				mLVWeiTuo_wt.setVisibility(View.VISIBLE);
				mLVChiCang_cc.setVisibility(View.GONE);
				mLVKeChe_kc.setVisibility(View.GONE);
				mLVChengJiao_cj.setVisibility(View.GONE);

				
				// 请求当日委托
				if(mListener != null)
					mListener.requestDRWT();

				
				updateVIEW_WT(true);
			}
			break;

		case VIEW_KC:

			if (mViewSwitcherIndex != index) {
				if (mChiCangAdapterCC.getCheckedIndex() >= 0) {
					mCCSelectedIndex = -1;
					mChiCangAdapterCC.setCheckedIndex(-1);
					updateOrderPriceBtn();
				}

				mViewSwitcherIndex = index;

				mHeadKeChe.setVisibility(View.VISIBLE);
				mHeadChengJiao.setVisibility(View.GONE);
				mHeadWeiTuo.setVisibility(View.GONE);
				mHeadChiCang.setVisibility(View.GONE);

				mLVKeChe_kc.setVisibility(View.VISIBLE);
				mLVChengJiao_cj.setVisibility(View.GONE);
				mLVWeiTuo_wt.setVisibility(View.GONE);
				mLVChiCang_cc.setVisibility(View.GONE);

				// 请求当日委托
				if(mListener != null)
					mListener.requestDRWT();
				
				updateVIEW_KC(true);
			}
			break;

		case VIEW_CJ:

			if (mViewSwitcherIndex != index) {
				if (mChiCangAdapterCC.getCheckedIndex() >= 0) {
					mCCSelectedIndex = -1;
					mChiCangAdapterCC.setCheckedIndex(-1);
					updateOrderPriceBtn();
				}

				mViewSwitcherIndex = index;

				mHeadChengJiao.setVisibility(View.VISIBLE);
				mHeadChiCang.setVisibility(View.GONE);
				mHeadWeiTuo.setVisibility(View.GONE);
				mHeadKeChe.setVisibility(View.GONE);

				mLVChengJiao_cj.setVisibility(View.VISIBLE);
				mLVChiCang_cc.setVisibility(View.GONE);
				mLVWeiTuo_wt.setVisibility(View.GONE);
				mLVKeChe_kc.setVisibility(View.GONE);

				// 请求当日成交
				if(mListener != null)
					mListener.requestDRCJ();
				
				updateVIEW_CJ(true);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Each updateVIEW_ method re-reads its data only when its tab is current.
	 */
	private void updateVIEW_CC(boolean refresh) {
		if (mViewSwitcherIndex == VIEW_CC) {
			detailHoldListWithDRCJ_MSSL();
			mChiCangAdapterCC.notifyDataSetChanged();
		}
	}

	private void updateVIEW_KC(boolean refresh) {
		if (mViewSwitcherIndex == VIEW_KC) {
			mMyApp.mTradeData.GetDRWT_CD(mListData_DRWTCD);
			mKeCheAdapterKC.notifyDataSetChanged();
		}
	}

	private void updateVIEW_WT(boolean refresh) {
		if (mViewSwitcherIndex == VIEW_WT) {
			mMyApp.mTradeData.GetDRWT(mListData_WEITUO);
			mWeiTuoAdapterWT.notifyDataSetChanged();
		}
	}

	private void updateVIEW_CJ(boolean refresh) {
		if (mViewSwitcherIndex == VIEW_CJ) {
			mMyApp.mTradeData.GetDRCJ(mListData_DRCJ);
			mChengJiaoAdapterCJ.notifyDataSetChanged();
		}

	}

	/**
	 * 更新下单界面公用2：买、卖、平按钮的价格和文本，根据当前合约的持仓状态决定
	 */
	public void updateOrderPriceBtn() {

		if (mOptionData == null) {
			mTVAddCangUp.setText("--");
			mTVSuoCangUp.setText("--");
			mTVAddCangDown.setText("买");
			mTVSuoCangDown.setText("卖");

			mTVPingCangUp.setText("--");
			mTVPingCangDown.setText("平");
		} else {

			// Status is rebuilt on every call by scanning all holdings rows of the current
			// contract.
			mStatusInCC = NO_IN_CC;
			// 今昨仓状态
			int nJZCZT = -1;
			boolean bBuy = true;
			if (mListData_CC != null) {
				// nJZCZT tracks rows of the held side: 0 past only, 1 today only, 2 both; -1 means
				// no row matched.
				for (int i = 0; i < mListData_CC.GetRecNum(); i++) {
					mListData_CC.GotoRecNo(i);
					String tradeCode = mListData_CC
							.GetFieldValueString(STEP_Define.STEP_HYDM);
					String market = mListData_CC
							.GetFieldValueString(STEP_Define.STEP_SCDM);
					StringBuffer code = new StringBuffer();
					int nMarket = TradeData
							.GetHQMarketAndCodeFromTradeMarketAndCode(market,
									tradeCode, code);
					// Trade market and code are converted to quote market and code before
					// comparing with the current contract.
					if (nMarket == mOptionData.HQData.market
							&& code.toString().equalsIgnoreCase(
									mOptionData.HQData.code)) {
						float fMMBZ = STD
								.StringToValue(mListData_CC
										.GetFieldValueString(STEP_Define.STEP_MMLB));
						char nJZBZ = mListData_CC.GetFieldValueCHAR(STEP_Define.STEP_BD_JZCZT);

						if (fMMBZ == 0) {
							bBuy = true;
						} else {
							bBuy = false;
						}

						// The first matching row sets the side (1 buy, 2 sell) and its today/past
						// state; a row with neither tag counts as past.
						if (mStatusInCC == NO_IN_CC) {
							if (bBuy) {
								mStatusInCC = mStatusInCC + 1;
							} else {
								mStatusInCC = mStatusInCC + 2;

							}

							if (nJZBZ == '2') {
								nJZCZT = 0;
							} else if (nJZBZ == '1') {
								nJZCZT = 1;
							} else {
								nJZCZT = 0;
							}
						} else if (mStatusInCC == SELL_IN_CC) {
							// An opposite-side row lifts the status to ALL_IN_CC; a same-side row
							// with the other tag moves nJZCZT to 2. Example: a sell past row then
							// a sell today row gives SELL_IN_CC with nJZCZT 2.
							if (bBuy) {
								mStatusInCC = mStatusInCC + 1;
							} else if (nJZCZT == 0) {
								if (nJZBZ == '2') {
									nJZCZT = 0;
								} else if (nJZBZ == '1') {
									nJZCZT = 2;
								}
							} else if (nJZCZT == 1) {
								if (nJZBZ == '2') {
									nJZCZT = 2;
								} else if (nJZBZ == '1') {
									nJZCZT = 1;
								}
							}
						} else if (mStatusInCC == BUY_IN_CC) {
							if (!bBuy) {
								mStatusInCC = mStatusInCC + 2;
							} else if (nJZCZT == 0) {
								if (nJZBZ == '2') {
									nJZCZT = 0;
								} else if (nJZBZ == '1') {
									nJZCZT = 2;
								}
							} else if (nJZCZT == 1) {
								if (nJZBZ == '2') {
									nJZCZT = 2;
								} else if (nJZBZ == '1') {
									nJZCZT = 1;
								}
							}
						}

						// With both sides held the result cannot change, so the scan stops.
						if (mStatusInCC == ALL_IN_CC) {
							break;
						}
					}

				}
			}

			// 同方向同时有今仓和昨仓
			if ((nJZCZT == 2)
					&& ((mStatusInCC == BUY_IN_CC) || (mStatusInCC == SELL_IN_CC))) {
				// Example: BUY_IN_CC (1) plus 12 gives BUY_IN_JZ_CC (13).
				mStatusInCC += TodayPast_IN_CC;
			}

			// Maps the status to the close action and lower labels; both sides held, or today and
			// past on one side, need a row pick before closing.
			switch (mStatusInCC) {
			case NO_IN_CC:
				mStatusPC = PC_WUCANGWEI;
				mTVAddCangDown.setText("买");
				mTVSuoCangDown.setText("卖");
				mTVPingCangDown.setText("平");
				break;

			case BUY_IN_CC:
				mStatusPC = PC_SELL;
				mTVAddCangDown.setText("加多");
				mTVSuoCangDown.setText("锁仓");
				mTVPingCangDown.setText("平");
				break;

			case SELL_IN_CC:
				mStatusPC = PC_BUY;
				mTVAddCangDown.setText("锁仓");
				mTVSuoCangDown.setText("加空");
				mTVPingCangDown.setText("平");
				break;

			case ALL_IN_CC:
				mStatusPC = PC_SUOCANG;
				mTVAddCangDown.setText("加多");
				mTVSuoCangDown.setText("加空");
				mTVPingCangDown.setText("平");
				break;

			case BUY_IN_JZ_CC:

				mStatusPC = PC_SUOCANG;
				mTVAddCangDown.setText("加多");
				mTVSuoCangDown.setText("锁仓");
				mTVPingCangDown.setText("平");
				break;

			case SELL_IN_JZ_CC:
				mStatusPC = PC_SUOCANG;
				mTVAddCangDown.setText("锁仓");
				mTVSuoCangDown.setText("加空");
				mTVPingCangDown.setText("平");
				break;

			default:
				break;
			}

			// A checked row overrides the summary: its side picks the close direction and its tag
			// sets mIsJC, the only place mIsJC is set.
			if ((mCCSelectedIndex >= 0)
					&& (mCCSelectedIndex < mListData_CC.GetRecNum())) {

				mListData_CC.GotoRecNo(mCCSelectedIndex);

				if (STD.StringToValue(mListData_CC
						.GetFieldValueString(STEP_Define.STEP_MMLB)) == 0) {
					bBuy = true;
				} else {
					bBuy = false;
				}

				char chJZZT = mListData_CC.GetFieldValueCHAR(STEP_Define.STEP_BD_JZCZT);
				if (chJZZT == '2') {
					mIsJC = false;
				} else if (chJZZT == '1') {
					mIsJC = true;
				} else {
					mIsJC = false;
				}
				if (bBuy) {
					mStatusPC = PC_SELL;
				} else {
					mStatusPC = PC_BUY;
				}
			}

			// Only the last branch below uses this value, for the latest-price mode, a typed
			// price, or the empty result of market mode; those ignore the side.
			String price = getPriceEditContent(mMMLB);
			// In mode 0 the left button shows field 73, the middle field 72, and the close button
			// the field of the side it would trade against.
			if (mSellWTPriceMode == 0) {// 对手价
				String buyPrice = ViewTools.getStringByFieldID(mOptionData,
						72);
				String sellPrice = ViewTools.getStringByFieldID(mOptionData,
						73);

				mTVAddCangUp.setText(sellPrice);
				mTVSuoCangUp.setText(buyPrice);
				if (mStatusPC == PC_SUOCANG) {
					mTVPingCangUp.setText("锁仓");
				} else if (mStatusPC == PC_BUY) {
					mTVPingCangUp.setText(sellPrice);
				} else if (mStatusPC == PC_SELL) {
					mTVPingCangUp.setText(buyPrice);
				} else {
					mTVPingCangUp.setText("无仓位");
				}

			} else if (mSellWTPriceMode == 8) {// 超价

				String buyPrice = ViewTools.getStringByFieldID(mOptionData,
						72);
				String sellPrice = ViewTools.getStringByFieldID(mOptionData,
						73);

				// Mode 8 moves field 72 one step down and field 73 one step up, in the same
				// direction as the - and + buttons. Example: with a 0.01 step, 10.00 in field 73
				// shows as 10.01.
				buyPrice = ViewTools.getPriceByStep(buyPrice, mMinPriceStep,
						false, mPriceDotLen);
				sellPrice = ViewTools.getPriceByStep(sellPrice, mMinPriceStep,
						true, mPriceDotLen);

				mTVAddCangUp.setText(sellPrice);
				mTVSuoCangUp.setText(buyPrice);

				if (mStatusPC == PC_SUOCANG) {
					mTVPingCangUp.setText("锁仓");
				} else if (mStatusPC == PC_BUY) {
					mTVPingCangUp.setText(sellPrice);
				} else if (mStatusPC == PC_SELL) {
					mTVPingCangUp.setText(buyPrice);
				} else {
					mTVPingCangUp.setText("无仓位");
				}

			} else {// 其他（如最新价模式）

				// Market mode and an empty box both show --.
				if (price.isEmpty()) {
					price = "--";
				}

				mTVAddCangUp.setText(price);
				mTVSuoCangUp.setText(price);
				if (mStatusPC == PC_SUOCANG) {
					mTVPingCangUp.setText("锁仓");
				} else if (mStatusPC == PC_SELL || mStatusPC == PC_BUY) {
					mTVPingCangUp.setText(price);
				} else {
					mTVPingCangUp.setText("无仓位");
				}
			}
		}
	}

	/**
	 * 设置初始委托价格和数量
	 */
	public void setInitPriceAndVolume(int kysl) {
		if (mOptionData != null) {

			// Price goes back to the first quick-quote label and its mode.
			setPriceEditContent(sKjbjTypes[0]);

			int num = PreferenceEngine.getInstance().getTradeOrderIncreaseNum();

			// Available lots from a holdings row win over the preference step when positive.
			if (kysl > 0) {
				num = kysl;
			}

			mEditShouShu.setText(STD.IntToString(num));
		}
		// Runs even without a contract so the buttons show placeholders.
		updateOrderPriceBtn();
	}

	/**
	 * 设置委托价格编辑框文本，快捷报价文本同时设置委托价格模式
	 */
	public void setPriceEditContent(String content) {

		// IsHave's result indexes sKjbjMode; a negative result or empty content means manual mode.
		// Example: the second label gives index 1 and mode 8.
		int kjbjType = STD.IsHave(sKjbjTypes, content);
		if (content.isEmpty() || kjbjType < 0) {
			mSellWTPriceMode = -1;
		} else {
			mSellWTPriceMode = sKjbjMode[kjbjType];
		}

		mEditPrice.setText(content);

	}

	/*
	 * 根据委托价格模式获取委托价格
	 */
	private String getPriceEditContent(char mmlb) {
		String strPrice = "";

		// Mode 0 takes field 72 for side '1' and field 73 otherwise, mode 1 field 5, mode 8 the
		// mode-0 price moved one step; mode 9 and unknown modes return an empty string. Manual
		// mode returns the box text as typed.
		if (mSellWTPriceMode != -1) {
			switch (mSellWTPriceMode) {
			case 0:
				if (mmlb == '1') {
					strPrice = ViewTools.getStringByFieldID(mOptionData,
							72);
				} else {
					strPrice = ViewTools.getStringByFieldID(mOptionData,
							73);
				}
				break;
			case 1:
				strPrice = ViewTools.getStringByFieldID(mOptionData,
						5);
				break;
			case 8:
				if (mmlb == '1') {
					strPrice = ViewTools.getStringByFieldID(mOptionData,
							72);
				} else {
					strPrice = ViewTools.getStringByFieldID(mOptionData,
							73);
				}

				// A buy steps up from the ask, a sell down from the bid, as the buttons show.
				strPrice = ViewTools.getPriceByStep(strPrice, mMinPriceStep,
						mmlb != '1', mPriceDotLen);
				break;

			default:
				break;
			}
		} else {
			strPrice = mEditPrice.getText().toString();
		}
		return strPrice;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trade_bhbj_pop_close:
			mMoreWindow.dismiss();
			break;

		case R.id.txt_choose_option_pop_more:
			// 取消持仓选中
			if (mChiCangAdapterCC.getCheckedIndex() >= 0) {
				// Unchecking the row stops its side from overriding the close button after a new
				// contract is picked.
				mCCSelectedIndex = -1;
				mChiCangAdapterCC.setCheckedIndex(-1);
				mChiCangAdapterCC.notifyDataSetChanged();
			}
			mWindow.dismiss();
			showMoreOptionPopupWindow();
			break;

		// 点击选择合约
		case R.id.img_choose_option:

			// Finds the current contract's position so the short chooser highlights it.
			checkZiXuanPopCurrent();

			// 取消持仓选中
			if (mChiCangAdapterCC.getCheckedIndex() >= 0) {
				mCCSelectedIndex = -1;
				mChiCangAdapterCC.setCheckedIndex(-1);
				mChiCangAdapterCC.notifyDataSetChanged();
				updateOrderPriceBtn();
			}

			showChooseOptionPopupWindow(mChooseOption);
			break;

		case R.id.tv_choose_option:
			checkZiXuanPopCurrent();
			// 取消持仓选中
			if (mChiCangAdapterCC.getCheckedIndex() >= 0) {
				mCCSelectedIndex = -1;
				mChiCangAdapterCC.setCheckedIndex(-1);
				mChiCangAdapterCC.notifyDataSetChanged();
				updateOrderPriceBtn();
			}
			showChooseOptionPopupWindow(mChooseOption);
			break;

		case R.id.img_shoushu_minus:
			if (mOptionData != null && isKJYHY()) {
				String str = mEditShouShu.getText().toString();
				// An empty box becomes 0 on minus and one step on plus.
				if (str == null || str.isEmpty()) {
					mEditShouShu.setText("0");

				} else {
					int value = 0;
					// Integer parsing is tried first; a decimal such as 2.5 falls back to
					// Double.parseDouble and becomes 2.
					try {
						value = Integer.parseInt(str);
					} catch (Exception e) {
						value = (int) Double.parseDouble(str);
					}

					if (value < 0) {
						mEditShouShu.setText("0");
					} else {
						// Subtracts one step and floors at 0. Example: 3 with a step of 5 gives 0.
						value -= mAmountChangeNum;
						if (value < 0) {
							value = 0; // 至少是0
						}
						mEditShouShu.setText(String.valueOf(value));
					}
				}
			}
			break;

		case R.id.img_shoushu_add:
			if (mOptionData != null && isKJYHY()) {
				String str = mEditShouShu.getText().toString();
				if (str == null || str.isEmpty()) {
					mEditShouShu.setText(STD.IntToString(mAmountChangeNum));
				} else {
					int value = 0;
					try {
						value = Integer.parseInt(str);
					} catch (Exception e) {
						value = (int) Double.parseDouble(str);
					}
					value += mAmountChangeNum;
					mEditShouShu.setText(String.valueOf(value));
				}
			}
			break;

		case R.id.img_price_minus:
			if (mOptionData != null && isKJYHY()) {

				String price;
				// In a quick-quote mode stepping starts from that mode's price for side '0'; an
				// empty price leaves the box untouched.
				if (mSellWTPriceMode != -1) {
					price = getPriceEditContent('0');
					if (price.isEmpty()) {
						break;
					}
				} else {
					price = mEditPrice.getText().toString();
				}

				// The stepped result is typed text, so the mode drops to manual.
				price = ViewTools.getPriceByStep(price, mMinPriceStep, false, mPriceDotLen);
				mEditPrice.setText(price);
				mSellWTPriceMode = -1;
				updateOrderPriceBtn();
			}
			break;

		case R.id.img_price_add:
			if (mOptionData != null && isKJYHY()) {

				String price;
				if (mSellWTPriceMode != -1) {
					price = getPriceEditContent('0');
					if (price.isEmpty()) {
						break;
					}
				} else {
					price = mEditPrice.getText().toString();
				}

				price = ViewTools.getPriceByStep(price, mMinPriceStep, true, mPriceDotLen);
				mEditPrice.setText(price);

				mSellWTPriceMode = -1;
				updateOrderPriceBtn();
			}
			break;

		// 委托按钮
		case R.id.llayout_left_jiacang:
			requestWTClick(Btn_WT_BuyOpen);
			break;

		case R.id.llayout_middle_suocang:
			requestWTClick(Btn_WT_SellOpen);
			break;

		case R.id.llayout_right_pingcang:
			requestWTClick(Btn_WT_Close);
			break;

		default:
			break;
		}
	}

	private void checkZiXuanPopCurrent() {

		// Sets mCurrentChooseIndex to the matching position, or -1 when the contract is not
		// tradable.
		if (isKJYHY()) {
			for (int i = 0; i < mPopListData.size(); i++) {
				PublicData.TagCodeInfo item = mPopListData.get(i);
				if (mOptionData.HQData.code.equalsIgnoreCase(item.code) && mOptionData.market == item.market) {
					mCurrentChooseIndex = i;
					return;
				} else if (i == mPopListData.size() - 1) {
					mCurrentChooseIndex = -1;
				}
			}
		} else {
			mCurrentChooseIndex = -1;
		}
	}

	/**
	 * 显示选择合约窗口
	 */
	private void showChooseOptionPopupWindow(View anchor) {

		View view_window = LayoutInflater.from(getActivity()).inflate(
				R.layout.xh_choose_option_pop, null); // 选择界面

		mWindow = new PopupWindow(view_window);

		// Width follows the selector's text and arrow less 5 px, height is eight text heights.
		// Example: 300 px text, 40 px arrow and 50 px height give 335 by 400.
		int width = mTvChoose.getWidth() + mImgChoose.getWidth() - 5;
		int height = mTvChoose.getHeight() * 8; // 高度设置为8条
		mWindow.setWidth(width);
		mWindow.setHeight(height);
		
		mWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_choose_option_bcg));
		// Focusable with a background set, so back and outside touches dismiss it.
		mWindow.setFocusable(true);

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		// Placed at the anchor's screen position, 5 px right and just below the arrow image.
		mWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, x + 5, y + mImgChoose.getHeight() + 2);

		// 更多
		mTVPopChooseMore = (TextView) view_window
				.findViewById(R.id.txt_choose_option_pop_more);
		mTVPopChooseMore.setOnClickListener(this);
		// 合约列表
		mLVPopChoose = (ListView) view_window.findViewById(R.id.device_list);
		mPopAdapter = new PopChooseOptionAdapter(mMyApp, mPopListData);

		mLVPopChoose.setAdapter(mPopAdapter);
		mPopAdapter.setSeclection(mCurrentChooseIndex);

		mLVPopChoose.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing a row switches the quote and resets price and volume; positions match
				// mPopListData, the adapter's data.
				mCurrentChooseIndex = position;
				mTvChoose.setText(mPopListData.get(position).name);
				mWindow.dismiss();
				mPopAdapter.setSeclection(position);
				setStockData(mPopListData.get(position));
				updateHQView(true, 0);
			}
		});
	}

	/**
	 * 更多：全部可交易合约的窗口，trade_bhbj_pop_close 关闭
	 */
	private void showMoreOptionPopupWindow() {
		View view_window = LayoutInflater.from(getActivity()).inflate(
				R.layout.trade_benhangbaojia_pop, null);
		mMoreWindow = new PopupWindow(view_window, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		mMoreWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_choose_option_bcg));
		view_window.findViewById(R.id.trade_bhbj_pop_close).setOnClickListener(this);

		ListView list = (ListView) view_window.findViewById(R.id.trade_pop_bhbj_list);
		// This list shows mCCodeDatas directly, so the chosen position indexes that list.
		final PopChooseOptionBHBJAdapter adapter = new PopChooseOptionBHBJAdapter(getActivity(), mCCodeDatas);
		adapter.setSeclection(mCurrentChooseIndex);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CCodeTableItem item = mCCodeDatas.get(position);
				mCurrentChooseIndex = position;
				mTvChoose.setText(item.name);
				mMoreWindow.dismiss();
				setStockData(new PublicData.TagCodeInfo(item.market, item.code, item.group, item.name));
				updateHQView(true, 0);
			}
		});
		mMoreWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
	}

	private void setStockData(PublicData.TagCodeInfo codeInfo) {

		mOptionData = new TagLocalStockData();

		// The quote cache is tried first; only on a miss is the object filled from the code table
		// and market group info and then added to the cache.
		boolean isOk = mMyApp.mHQData.getData(mOptionData, codeInfo.market,
				codeInfo.code, false);

		// 本地无行情数据时从码表构造
		if (!isOk) {
			ArrayList<CCodeTableItem> codeTableList = null;
			int j = 0;
			for (; j < mMyApp.mCodeTableMarketNum && j < 100; j++) {
				// The fallback searches by mOptionData.HQData market and code as left by getData.
				if (mOptionData.HQData.market == mMyApp.mCodeTable[j].mMarketId) {
					codeTableList = mMyApp.mCodeTable[j].mCodeTableList;
					break;
				}
			}

			if (codeTableList != null) {
				for (int m = 0; m < codeTableList.size(); m++) {
					CCodeTableItem item = codeTableList.get(m);
					if ((mOptionData.HQData.market == item.market)
							&& mOptionData.HQData.code
									.equalsIgnoreCase(item.code)) {
						mOptionData.PriceDecimal = item.PriceDecimal;
						mOptionData.PriceRate = item.PriceRate;
						mOptionData.VolUnit = item.VolUnit;
						mOptionData.name = item.name;
						mOptionData.code = item.code;
						mOptionData.market = item.market;
						mOptionData.groupCode = item.groupCode;
						mOptionData.group = item.group;
						mOptionData.extCode = item.extCode;
						mOptionData.GroupOffset = item.GroupOffset;
						mOptionData.GroupFlag = item.GroupFlag;
						break;
					}
				}
			}

			CMarketInfoItem.mktGroupInfo groupRecord = mMyApp.mMarketInfo
					.searchMarketGroupInfo(mOptionData.HQData.market, null,
							mOptionData.GroupOffset);
			if (groupRecord != null) {
				mOptionData.TradeFields = groupRecord.TradeFields;
				// Copies four elements each of Start and End from the group record.
				STD.memcpy(mOptionData.Start, groupRecord.Start, 4);
				STD.memcpy(mOptionData.End, groupRecord.End, 4);
				mOptionData.GroupFlag = groupRecord.Flag;
			} else {
				L.e(
						"MyApp",
						"ERROR: MarketInfo.search failed,marketId="
								+ mOptionData.HQData.market + ",code="
								+ mOptionData.HQData.code);

			}

			mMyApp.mHQData.addRecord(mOptionData);
		}

		// 请求行情推送
		if(mListener != null){
			// Push for the new contract is requested whether or not it was cached, then the price
			// step is refreshed for it.
			mListener.requestHQPushData(codeInfo, null);
		}
		
		refreshDWBZJ();
	}

	/**
	 * 委托按钮点击
	 * 
	 * @param btnIndex
	 *            左（买开）中（卖开）右（平仓）
	 */
	private void requestWTClick(int btnIndex) {

		// Ignored without a tradable contract.
		if (mOptionData == null || !isKJYHY()) {
			return;
		}

		boolean bSuoCang = false;

		// The box must not be empty; a quick-quote label counts as filled.
		String price = mEditPrice.getText().toString();
		if (price.isEmpty()) {
			new AlertDialog(getActivity()).builder().setTitle("提示")
					.setMsg("请输入委托价格").setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton("确认", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).show();
			return;
		}

		String wtsl = mEditShouShu.getText().toString();
		if (wtsl.isEmpty()) {

			new AlertDialog(getActivity()).builder().setTitle("提示")
					.setMsg("请输入委托数量").setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton("确认", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).show();
			return;
		}

		String mmlbStr = "";
		String mmlbmc = "";

		// Buy and sell opens set side and flag '0' directly; the close button depends on mStatusPC
		// from the last updateOrderPriceBtn.
		if (btnIndex == Btn_WT_BuyOpen) {
			/** 买入 */
			mmlbStr = "确认买入开仓";
			mmlbmc = "买开";
			mMMLB = '0';
			mKPBZ = '0';
		} else if (btnIndex == Btn_WT_SellOpen) {
			/** 卖出 */
			mmlbStr = "确认卖出开仓";
			mmlbmc = "卖开";
			mMMLB = '1';
			mKPBZ = '0';
		} else if (btnIndex == Btn_WT_Close) {

			if (mStatusPC == PC_BUY) {
				mmlbStr = "确认买入平仓";
				mmlbmc = "买平";
				mMMLB = '0';
				if (mIsJC) {
					mKPBZ = '2';// 平今
				} else {
					mKPBZ = '1';// 平仓
				}
			} else if (mStatusPC == PC_SELL) {
				mmlbStr = "确认卖出平仓";
				mmlbmc = "卖平";
				mMMLB = '1';

				if (mIsJC) {
					mKPBZ = '2';// 平今
				} else {
					mKPBZ = '1';// 平仓
				}
			} else if (mStatusPC == PC_SUOCANG) {
				bSuoCang = true;
			} else {
				// 无仓位: nothing to close
				return;
			}

		}

		// A lock-state close needs a row pick first: both-sides and today-plus-past get different
		// prompts, and no order is sent.
		if (bSuoCang) {
			if (mWTConfirmDialog != null) {
				mWTConfirmDialog.dismiss();
			} else {
				mWTConfirmDialog = new AlertDialog(getActivity()).builder();
			}

			if (mStatusInCC == ALL_IN_CC) {
				mWTConfirmDialog.clear();
				mWTConfirmDialog.setTitle("锁仓状态")
						.setMsg("请先在持仓列表选一条合约！")
						.setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.setPositiveButton("确定", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						}).show();

			} else if ((mStatusInCC == BUY_IN_JZ_CC)
					|| (mStatusInCC == SELL_IN_JZ_CC)) {

				mWTConfirmDialog.clear();
				mWTConfirmDialog.setTitle("提示")
						.setMsg("该品种有昨仓和今仓,请先选择一只合约!")
						.setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.setPositiveButton("知道了", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						}).show();

			}
			return;
		}

		char mmlb = mMMLB;
		// The side just chosen picks the price; in market mode 9 it is empty, stored as the order
		// price, and only the check and display use the label.
		price = getPriceEditContent(mmlb);

		mWTPrice = price;

		if (mSellWTPriceMode == 9) {// 市价
			price = "市价";
		}

		if ((!price.equalsIgnoreCase("市价")) && (!price.equalsIgnoreCase("----")) && (!price.isEmpty())) {

			// Example: 100.04 over a 0.02 step gives 5002.00 and passes; 100.03 gives 5001.50,
			// longValueExact throws and the user is told. Text that is not a number also lands in
			// the catch.
			if (mMinPriceStep > 0) {
				// 检查委托价格是否为最小变动价位的整数倍
				try {
					BigDecimal bmOrderPrice = new BigDecimal(price);
					BigDecimal bmMinPriceStep = new BigDecimal(Float
							.toString(mMinPriceStep));
					// Dividing to two decimals with half-even rounding means a remainder below
					// half a hundredth of a step is rounded away and passes.
					BigDecimal bmDivide = bmOrderPrice.divide(bmMinPriceStep,
							2, BigDecimal.ROUND_HALF_EVEN);

					bmDivide.longValueExact();
				} catch (Exception e) {
					new AlertDialog(getActivity()).builder().setTitle("提示")
							.setMsg("委托价格须为最小变动价位的整数倍").setCancelable(false)
							.setCanceledOnTouchOutside(false)
							.setPositiveButton("确认", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
								}
							}).show();
					return;
				}

			}
		}

		// With the no-confirm setting the order goes out at once; otherwise the confirm button
		// sends it using the fields set above.
		if (PreferenceEngine.getInstance().getOrderWithoutConfirm()) {

			// 不确认下单
			requestWT();

		} else {

			String msg = String.format("%s, %s, %s, %s手",
					mOptionData.name, price, mmlbmc, wtsl);

			if (mWTConfirmDialog != null) {
				mWTConfirmDialog.dismiss();
			} else {
				mWTConfirmDialog = new AlertDialog(getActivity()).builder();
			}

			mWTConfirmDialog.clear();

			mWTConfirmDialog.setTitle("确认下单吗？")
					.setMsg(msg)
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton(mmlbStr, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							requestWT();
						}
					})
					.setNegativeButton("取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).show();

		}

	}

	private void requestWT() {

		// The trade market comes from the quote market and group; GDZH and XWH values are looked
		// up for it.
		String marketCode = TradeData.GetTradeMarketFromHQMarket(
				mOptionData.HQData.market, mOptionData.group);

		String gdzh = mMyApp.mTradeData.GetGDZHFromMarket(marketCode);
		String xwh = mMyApp.mTradeData.GetXWHFromMarket(marketCode);

		mOrderRecord.mMMLB = mMMLB;
		mOrderRecord.mKPBZ = mKPBZ;
		mOrderRecord.mWTPrice = mWTPrice;
		mOrderRecord.mWTSL = mEditShouShu.getText().toString();
		mOrderRecord.mMarketCode = marketCode;
		mOrderRecord.mGDZH = gdzh;
		mOrderRecord.mXWH = xwh;
		// extCode, not code, is sent as the trade code.
		mOrderRecord.mStockCode = mOptionData.extCode;
		mOrderRecord.mSJType = getSJType();
		if(mListener != null){
			mListener.requestWT(mOrderRecord);
		}
		// 重置价格和数量
		setInitPriceAndVolume(0);
	}

	/**
	 * Market type '1' only in mode 9; every other mode, manual included, sends '0'.
	 */
	private char getSJType() {
		char sjType = '0';
		if (mSellWTPriceMode == 9) {
			sjType = '1';
		}
		return sjType;
	}

	/**
	 * 根据价格设置获取委托价格
	 * 
	 * @param priceType
	 *            价格设置项
	 * @param optionData
	 *            合约行情数据
	 * @param mmlb
	 *            买卖类别
	 * @return 根据模式获取到的指定价格
	 */
	private String getPriceBySettings(int priceType,
			TagLocalStockData optionData, char mmlb) {
		String strPrice = "";
		// Types 0 and 2 mirror each other: 0 takes field 72 for side '1' and 73 otherwise, 2 the
		// reverse; 1, 3 and 4 take fields 5, 70 and 71 for either side; 9 gives the market label
		// and others an empty string.
		switch (priceType) {
		case 0:
			if (mmlb == '1') {
				strPrice = ViewTools.getStringByFieldID(optionData,
						72);
			} else {
				strPrice = ViewTools.getStringByFieldID(optionData,
						73);
			}
			break;

		case 1:
			strPrice = ViewTools.getStringByFieldID(optionData,
					5);
			break;
		case 2:
			if (mmlb == '1') {
				strPrice = ViewTools.getStringByFieldID(optionData,
						73);
			} else {
				strPrice = ViewTools.getStringByFieldID(optionData,
						72);
			}
			break;
		case 3:
			strPrice = ViewTools.getStringByFieldID(optionData,
					70);
			break;

		case 4:
			strPrice = ViewTools.getStringByFieldID(optionData,
					71);
			break;

		case 9:
			strPrice = "市价";
			break;
		default:
			break;
		}
		return strPrice;
	}

	public void showRadioButtonCJ() {
		int id = R.drawable.chengjiao_point;

		Drawable drawable = getActivity().getResources().getDrawable(id);
		// The icon is drawn 20 px in from the left at its natural size; setCompoundDrawables uses
		// these bounds as given.
		drawable.setBounds(20, 0, drawable.getMinimumWidth() + 20,
				drawable.getMinimumHeight());
		mRadioCJBtn.setCompoundDrawables(drawable, null, null, null);
	}

	public void dimissRadioButtonCJ() {
		// Removes every compound drawable from the fills tab button.
		mRadioCJBtn.setCompoundDrawables(null, null, null, null);
	}
	
}
