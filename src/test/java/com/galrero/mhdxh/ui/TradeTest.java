/*
 * Runs whole trading flows under Robolectric against servers started locally. A test starts the
 * app from its launcher intent, logs in from the main tabs' trade button, then places, cancels,
 * closes and reverses orders on the XHTradeFragment inside XianHuoDetailActivity. Before each test
 * the app's activities are closed and the quote server's prices are held; every expected price is
 * computed from cu, which holds the bid, ask and last of cu1705. After each test the hold is
 * lifted and the app's three connections are closed. Server answers arrive asynchronously, so
 * lists and dialogs are polled with Host.waitFor, while purely local UI changes only need the main
 * looper idled.
 */
package com.galrero.mhdxh.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.app.AppActivityManager;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.CCodeTableItem;
import com.galrero.mhdxh.data.PublicData;
import com.galrero.mhdxh.data.TagLocalStockData;
import com.galrero.mhdxh.net.CNetConnect;
import com.galrero.mhdxh.net.GlobalNetProgress;
import com.galrero.mhdxh.net.TradeNetProgress;
import com.galrero.mhdxh.tools.ViewTools;
import com.galrero.mhdxh.trade.data.PBSTEP;
import com.galrero.mhdxh.trade.data.STEP_Define;
import com.galrero.mhdxh.trade.data.TradeLocalRecord;
import com.galrero.mhdxh.ui.main_activity.MainTabActivity;
import com.galrero.mhdxh.ui.main_activity.XHOrderActivity;
import com.galrero.mhdxh.ui.main_activity.XHTradeFragment;
import com.galrero.mhdxh.ui.main_activity.XHTradeSettingActivity;
import com.galrero.mhdxh.ui.main_activity.XianHuoDetailActivity;
import com.galrero.mhdxh.utils.PreferenceEngine;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import launch.Host;
import standin.TradeServer;

/**
 * Trading through the app: the main tabs' trade button, the trade login against the trade
 * stand-in, then the trade page. The quote stand-in's prices are held still, so an order at the
 * shown opposite price crosses and one inside the spread waits. Each test has its own account.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeTest {
	private static final String CU = "cu1705";
	private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();
	/**
	 * Set by tradePage; view(), count() and the list helpers need tradePage to have run first, or
	 * trade is null.
	 */
	private XianHuoDetailActivity detail;
	private XHTradeFragment trade;
	// the held quote of cu1705: bid, ask, last
	private double[] cu;

	@BeforeClass
	public static void standIns() throws Exception {
		// Started once for the whole class, not once per test.
		Host.startStandIns();
	}

	@Before
	public void holdPrices() throws Exception {
		// AppExit(false) finishes activities left from the previous test. mOptionCodeInfo is
		// static, so a contract chosen earlier would otherwise carry into this test's trade page.
		AppActivityManager.getAppManager().AppExit(false);
		XianHuoDetailActivity.mOptionCodeInfo = null;
		Host.quote.held = true;
		Thread.sleep(100); // a tick under way when the hold began is over
		// Read after the hold begins, so cu matches what the app is shown until held is cleared.
		cu = Host.quote.prices(2000, CU);
	}

	@After
	public void close() {
		// Lifting the hold and closing all three connections leaves no frozen quote or live
		// connection behind for the next test.
		Host.quote.held = false;
		app.mTradeNet.closeConnect();
		app.mCertifyNet.closeConnect();
		app.mHQPushNet.closeConnect();
	}

	/** A registered start, then the main tabs' trade button: the trade login screen. */
	private XHOrderActivity loginScreen() throws Exception {
		// With registration marked done, the launcher screen starts MainTabActivity, which
		// nextStarted picks up.
		PreferenceEngine.getInstance().setRegisterStatus(true);
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainTabActivity main = (MainTabActivity) Host.open(Host.nextStarted(Host.open(launcher), 1000));
		// The trade button is only pressed once the code tables of four markets are in, polling
		// for up to ten seconds.
		assertTrue(Host.waitFor(() -> app.mCodeTableMarketNum == 4, 10000));
		main.findViewById(R.id.tab_rb_e).performClick();
		// tab_rb_e switches the TabHost to the trade tab, whose activity is XHOrderActivity.
		return (XHOrderActivity) Host.open(Host.currentTab(main.getTabHost()));
	}

	private static void login(Activity order, String account, String password) {
		((EditText) order.findViewById(R.id.trade_activity_business_trade_account)).setText(account);
		((EditText) order.findViewById(R.id.trade_activity_business_trade_password)).setText(password);
		order.findViewById(R.id.btn_login_trade_activity).performClick();
	}

	/** Logs in and opens the trade page that the login starts; cu1705's quote is pushed to the app. */
	private void tradePage(String account, String password) throws Exception {
		XHOrderActivity order = loginScreen();
		login(order, account, password);
		Intent next = Host.nextStarted(order, 5000);
		// A successful login starts XianHuoDetailActivity with page set to PAGE_TRADE, so the
		// trade fragment is shown.
		assertEquals(XianHuoDetailActivity.PAGE_TRADE, next.getIntExtra("page", -1));
		detail = (XianHuoDetailActivity) Host.open(next);
		// The fragment sits in framelayout_xh_detail_activity; view() and the list helpers read
		// through it.
		trade = (XHTradeFragment) detail.getSupportFragmentManager().findFragmentById(R.id.framelayout_xh_detail_activity);
		// What the detail screen's quote subscription does for the chosen contract.
		ArrayList<PublicData.TagCodeInfo> list = new ArrayList<>();
		list.add(new PublicData.TagCodeInfo((short) 2000, CU));
		// Requests pushes for cu1705 on market 2000. The wait below ends once app.mHQData holds a
		// record for it, so the order buttons can show prices.
		GlobalNetProgress.HQRequest_MultiCodeInfoPush(app.mHQPushNet, list, 0, 1);
		assertTrue(Host.waitFor(() -> app.mHQData.getData(new TagLocalStockData(), (short) 2000, CU, false), 5000));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View view(int id) {
		return trade.getView().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void click(int id) {
		view(id).performClick();
		idle();
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Picks a contract in the choose window, or in its 更多 window. */
	private void choose(String code, boolean more) {
		click(R.id.tv_choose_option);
		if (more) {
			// 更多 opens a second window whose list is trade_pop_bhbj_list; popup() then returns
			// that newer window.
			popup().getContentView().findViewById(R.id.txt_choose_option_pop_more).performClick();
		}
		ListView list = (ListView) popup().getContentView().findViewById(more ? R.id.trade_pop_bhbj_list : R.id.device_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// The two lists hold different item types, TagCodeInfo or CCodeTableItem, and both
			// carry the code.
			String c = item instanceof PublicData.TagCodeInfo ? ((PublicData.TagCodeInfo) item).code
					: ((CCodeTableItem) item).code;
			if (c.equals(code)) {
				// A null view is passed; position and id are both the index.
				list.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		// Failing when the code is absent stops a test from going on with no contract chosen.
		throw new AssertionError(code + " not in the list");
	}

	private String price(double p) {
		// Prices are compared with no decimals, e.g. 37250.0 becomes 37250.
		return String.format("%.0f", p);
	}

	/** The latest dialog's message, or null if it isn't showing. */
	private static String dialogMsg() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Both checks are needed: the latest dialog may already be closed, or may have no txt_msg
		// view.
		return d != null && d.isShowing() && d.findViewById(R.id.txt_msg) != null
				? ((TextView) d.findViewById(R.id.txt_msg)).getText().toString() : null;
	}

	private static void dialogButton(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle();
	}

	/** A row of a trade list as the adapter binds it. */
	private View row(int listId, int pos) {
		ListView list = (ListView) view(listId);
		// getView with a null convertView binds a fresh row each call, so rows past the visible
		// area can be read too.
		return list.getAdapter().getView(pos, null, list);
	}

	private String cell(int listId, int pos, int cellId) {
		return ((TextView) row(listId, pos).findViewById(cellId)).getText().toString();
	}

	private int count(int listId) {
		ListAdapter a = ((ListView) view(listId)).getAdapter();
		return a.getCount();
	}

	/** Types into the price box with the price keyboard. */
	private void typePrice(String price) {
		EditText edit = (EditText) view(R.id.edit_price);
		long t = SystemClock.uptimeMillis();
		// The ACTION_UP touch on the price box has to come before the key presses so they go into
		// that box.
		edit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		for (char c : price.toCharArray()) {
			// Only digits and '.' are mapped; any other character would index outside the table in
			// digit.
			key(trade.mXHKeyboard, c == '.' ? R.id.btn_digit_dian : digit(c));
		}
	}

	private static int digit(char c) {
		// c - '0' indexes the table, e.g. '7' gives btn_digit_7.
		return new int[] { R.id.btn_digit_0, R.id.btn_digit_1, R.id.btn_digit_2, R.id.btn_digit_3, R.id.btn_digit_4,
				R.id.btn_digit_5, R.id.btn_digit_6, R.id.btn_digit_7, R.id.btn_digit_8, R.id.btn_digit_9 }[c - '0'];
	}

	private static void key(PopupWindow keyboard, int id) {
		keyboard.getContentView().findViewById(id).performClick();
	}

	@Test
	public void aWrongPasswordIsRefusedTheRightOneOpensTheTradePageWithItsSettings() throws Exception {
		XHOrderActivity order = loginScreen();
		assertEquals("交易登录", ((TextView) order.findViewById(R.id.makinfo_middle_tv)).getText().toString());
		assertEquals("模拟交易", ((TextView) order.findViewById(R.id.trade_activity_business_hall)).getText().toString());
		// An empty password is refused at once with a dialog, with nothing to wait for.
		login(order, "10002", "");
		assertEquals("请输入交易密码", dialogMsg());
		login(order, "10002", "wrong");
		// A wrong password is refused asynchronously by the server with a dialog; no screen is
		// started and the login flag stays false.
		assertTrue(Host.waitFor(() -> "交易密码错误".equals(dialogMsg()), 5000));
		assertNull(shadowOf(order).getNextStartedActivity());
		assertFalse(app.mTradeData.mTradeLoginFlag);

		tradePage("10002", "222222");
		// A successful login stores the account in preferences.
		assertEquals("10002", PreferenceEngine.getInstance().getTradeAccount());
		// No contract is chosen yet, because holdPrices cleared mOptionCodeInfo.
		assertEquals("选择品种", text(R.id.tv_choose_option));
		View menu = detail.findViewById(R.id.xianhuo_public_head_trade_right_nav);
		assertEquals(View.VISIBLE, menu.getVisibility());
		// The head's right menu opens a popup whose tv_jiaoyishezhi entry starts
		// XHTradeSettingActivity.
		menu.performClick();
		popup().getContentView().findViewById(R.id.tv_jiaoyishezhi).performClick();
		Intent setting = Host.nextStarted(detail, 1000);
		assertEquals(XHTradeSettingActivity.class.getName(), setting.getComponent().getClassName());
		assertEquals("交易设置", ((TextView) Host.open(setting).findViewById(R.id.makinfo_middle_tv)).getText().toString());
	}

	@Test
	public void aCrossingBuyFillsShowsInHoldingsFillsAndFundsAndItsReportMarksTheFillsTab() throws Exception {
		tradePage("10003", "333333");
		choose(CU, false);
		assertEquals("沪铜1705", text(R.id.tv_choose_option));
		// Price mode starts at 对手价. The buy button shows the ask cu[1] and the sell button the bid
		// cu[0]; with no holding, the close button shows 无仓位.
		assertEquals("对手价", text(R.id.edit_price));
		assertEquals(price(cu[1]), text(R.id.llayout_left_jiacang_up));
		assertEquals(price(cu[0]), text(R.id.llayout_middle_suocang_up));
		assertEquals("无仓位", text(R.id.llayout_right_pingcang_up));

		click(R.id.llayout_left_jiacang);
		// The confirm text joins contract name, price, side and lots.
		assertEquals("沪铜1705, " + price(cu[1]) + ", 买开, 1手", dialogMsg());
		dialogButton(R.id.btn_pos);
		// The buy crosses at the held ask, so it fills and the holdings list gets one long row of
		// one lot at that price.
		assertTrue(Host.waitFor(() -> count(R.id.xh_trade_listview_cc) == 1, 5000));
		assertEquals("多", cell(R.id.xh_trade_listview_cc, 0, R.id.cicang_duokong));
		assertEquals(price(cu[1]), cell(R.id.xh_trade_listview_cc, 0, R.id.cicang_kaicangjunjia));
		assertEquals("1", cell(R.id.xh_trade_listview_cc, 0, R.id.cicang_keyong));
		// floating P/L at the last price: (last - ask) x 5 a lot
		assertEquals(String.format("%.2f", (cu[2] - cu[1]) * 5), cell(R.id.xh_trade_listview_cc, 0, R.id.cicang_fudongyingkui));
		// With a long held, the buy button's lower label becomes 加多.
		assertEquals("加多", text(R.id.llayout_left_jiacang_down));
		RadioButton fills = (RadioButton) view(R.id.radiobutton_chengjiao);
		// The fills tab gets a left drawable as a mark when a fill arrives; with CJHBZDTX off, no
		// report dialog appears.
		assertTrue(Host.waitFor(() -> fills.getCompoundDrawables()[0] != null, 5000));
		assertNull(dialogMsg());

		fills.performClick();
		idle();
		// Opening the fills tab clears the mark.
		assertNull(fills.getCompoundDrawables()[0]);
		assertTrue(Host.waitFor(() -> count(R.id.xh_trade_listview_cj) == 1, 5000));
		assertEquals(price(cu[1]), cell(R.id.xh_trade_listview_cj, 0, R.id.chengjiao_chengjiaojiage));
		assertEquals("开仓", cell(R.id.xh_trade_listview_cj, 0, R.id.chengjiao_kaiping));
		view(R.id.radiobutton_weituo).performClick();
		assertTrue(Host.waitFor(() -> count(R.id.xh_trade_listview_wt) == 1, 5000));
		assertEquals("全部成交", cell(R.id.xh_trade_listview_wt, 0, R.id.weituo_zhuangtai));

		// With CJHBZDTX on, a fill is told in the fill report.
		PreferenceEngine.getInstance().saveCJHBZDTX(true);
		// A second one-lot buy at the ask; its fill now brings up the report dialog, which is
		// found by its cjhb_price view.
		click(R.id.llayout_left_jiacang);
		dialogButton(R.id.btn_pos);
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.cjhb_price) != null, 5000));
		Dialog report = ShadowDialog.getLatestDialog();
		assertEquals(price(cu[1]), ((TextView) report.findViewById(R.id.cjhb_price)).getText().toString());
		assertEquals("买入开仓 1手", ((TextView) report.findViewById(R.id.cjhb_buysell_and_shoushu)).getText().toString());
		report.findViewById(R.id.cjhb_close).performClick();
		assertFalse(report.isShowing());

		// The funds: two lots of margin, 10% of their value.
		detail.findViewById(R.id.xianhuo_public_head_trade_right_nav).performClick();
		popup().getContentView().findViewById(R.id.tv_zhangdanchaxun).performClick();
		ListView funds = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.xianjinmingxilist);
		// Margin is ask × 5 a lot × 2 lots ÷ 10, so an ask of 50000 gives 50000.00.
		String margin = String.format("%.2f", cu[1] * 5 * 2 / 10);
		assertTrue(Host.waitFor(() -> {
			// Row 4 of the funds list holds the margin; it is polled because the funds come from
			// the server.
			View r = funds.getAdapter().getView(4, null, funds);
			return margin.equals(((TextView) r.findViewById(R.id.price)).getText().toString());
		}, 5000));
		View first = funds.getAdapter().getView(0, null, funds);
		assertEquals("静态权益", ((TextView) first.findViewById(R.id.name)).getText().toString());
		// Row 0 is 静态权益, the account's starting 1000000.
		assertEquals("1000000", ((TextView) first.findViewById(R.id.price)).getText().toString());

		// Pushed quotes move the shown holding's floating P/L: (last - ask) x 5 a lot x 2 lots.
		view(R.id.radiobutton_cicang).performClick();
		ListView holds = (ListView) view(R.id.xh_trade_listview_cc);
		// Lifting the hold lets new quotes be pushed; the check waits for a value different from
		// cu[2].
		Host.quote.held = false;
		assertTrue(Host.waitFor(() -> {
			TagLocalStockData quote = new TagLocalStockData();
			app.mHQData.getData(quote, (short) 2000, CU, false);
			double last = Double.parseDouble(ViewTools.getStringByFieldID(quote, 5));
			// Two lots at 5 each make the factor 10, so a value of 50010 against an ask of 50000
			// gives 100.00.
			return last != cu[2] && holds.getChildCount() == 1 && String.format("%.2f", (last - cu[1]) * 10)
					.equals(((TextView) holds.getChildAt(0).findViewById(R.id.cicang_fudongyingkui)).getText().toString());
		}, 8000));
	}

	@Test
	public void anOrderThatDoesNotCrossWaitsAndIsCancelledOnceOnly() throws Exception {
		tradePage("10004", "444444");
		choose(CU, false);
		// The price is twenty under the held bid, so the buy cannot cross and waits.
		String below = price(cu[0] - 20);
		typePrice(below);
		// A typed price replaces the opposite price on the buy button.
		assertEquals(below, text(R.id.llayout_left_jiacang_up));
		click(R.id.llayout_left_jiacang);
		dialogButton(R.id.btn_pos);
		// The keche tab lists cancellable orders; the waiting buy shows there at its price, and
		// nothing is held.
		view(R.id.radiobutton_keche).performClick();
		assertTrue(Host.waitFor(() -> count(R.id.xh_trade_listview_kc) == 1, 5000));
		assertEquals(below, cell(R.id.xh_trade_listview_kc, 0, R.id.keche_guadanjia));
		assertEquals(0, count(R.id.xh_trade_listview_cc));
		// With nothing held the close button sends nothing, whatever the last press set.
		click(R.id.llayout_right_pingcang);
		assertNull(dialogMsg());

		// Once the cancel is confirmed, the server accepts it with a toast and the order leaves
		// the cancellable list.
		cancelRow();
		assertTrue(Host.waitFor(() -> "撤单已受理".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(Host.waitFor(() -> count(R.id.xh_trade_listview_kc) == 0, 5000));

		// A second waiting order that another terminal of the same account cancels meanwhile:
		// the list still offers it, the server refuses, the user is told and the list is renewed.
		typePrice(below);
		click(R.id.llayout_left_jiacang);
		dialogButton(R.id.btn_pos);
		assertTrue(Host.waitFor(() -> count(R.id.xh_trade_listview_kc) == 1, 5000));
		// The order is cancelled over a second connection while this screen's list still shows it,
		// so the tap below hits an order that is already cancelled.
		cancelElsewhere("10004", "444444");
		cancelRow();
		assertTrue(Host.waitFor(() -> "该委托已撤单，不能撤单".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(Host.waitFor(() -> count(R.id.xh_trade_listview_kc) == 0, 5000));
	}

	/** Another terminal of the account cancels the account's first cancellable order. */
	private void cancelElsewhere(String account, String password) throws Exception {
		PBSTEP cd = new PBSTEP();
		// GetDRWT_CD fills cd with the app's cancellable orders; record 0 gives the order number
		// the other connection cancels.
		app.mTradeData.GetDRWT_CD(cd);
		cd.GotoRecNo(0);
		TradeLocalRecord record = new TradeLocalRecord();
		record.mWTBH = cd.GetFieldValueString(STEP_Define.STEP_WTBH);
		ArrayList<Message> got = new ArrayList<>();
		// A separate CNetConnect to the trade server on localhost plays the second terminal; its
		// handler only collects messages.
		CNetConnect other = new CNetConnect();
		other.setAddress("127.0.0.1", TradeServer.PORT);
		other.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain(msg) copies the message, because the looper recycles the original
				// once handleMessage returns.
				got.add(Message.obtain(msg));
			}
		});
		TradeNetProgress.Request_Login(other, "1", account, password);
		TradeNetProgress.Request_WTCD(other, record);
		// Login and cancel are sent back to back; the connection is closed only after two messages
		// have come back.
		assertTrue(Host.waitFor(() -> got.size() == 2, 5000));
		other.closeConnect();
	}

	/** Checks the first row of a list unless it is checked (its bar shows); returns the row. */
	private View select(int listId, int itemId, int barId) {
		// The bar's visibility tells whether the row is checked. The header is tapped only when
		// the bar is hidden, so calling select again leaves the row checked.
		if (row(listId, 0).findViewById(barId).getVisibility() != View.VISIBLE) {
			row(listId, 0).findViewById(itemId).performClick();
			idle();
		}
		// The row is bound again after the tap, so the returned view has the checked state and its
		// buttons.
		return row(listId, 0);
	}

	/** Checks the first cancellable row, taps its 撤单 and confirms. */
	private void cancelRow() {
		select(R.id.xh_trade_listview_kc, R.id.lLayout_order_list_header_keche, R.id.xh_item_keche)
				.findViewById(R.id.xh_keche).performClick();
		idle();
		assertTrue(dialogMsg().endsWith("您确认撤单吗？"));
		dialogButton(R.id.btn_pos);
	}

	@Test
	public void priceModesVolumeStepsAndTheMoreListWorkAndAnEmptyPriceOrVolumeGivesTheAlert() throws Exception {
		// A step of 5 makes the lot box start at 5 and move by 5; the step is set back to 1 at the
		// end.
		PreferenceEngine.getInstance().saveTradeOrderIncreaseNum(5);
		tradePage("10005", "555555");
		// The contract is chosen through the 更多 window, which is then reopened and closed to test
		// its close button.
		choose(CU, true);
		assertEquals("沪铜1705", text(R.id.tv_choose_option));
		click(R.id.tv_choose_option);
		popup().getContentView().findViewById(R.id.txt_choose_option_pop_more).performClick();
		PopupWindow more = popup();
		assertTrue(more.isShowing());
		more.getContentView().findViewById(R.id.trade_bhbj_pop_close).performClick();
		assertFalse(more.isShowing());

		typePrice("1");
		// btn_duishoujiachaoyi switches to 超价: the ask plus 10 for buys and the bid minus 10 for
		// sells, e.g. an ask of 50000 gives 50010.
		key(trade.mXHKeyboard, R.id.btn_duishoujiachaoyi);
		assertEquals("超价", text(R.id.edit_price));
		assertEquals(price(cu[1] + 10), text(R.id.llayout_left_jiacang_up));
		assertEquals(price(cu[0] - 10), text(R.id.llayout_middle_suocang_up));
		// A sell goes at that price; a price of only a point is refused with a tip.
		click(R.id.llayout_middle_suocang);
		assertEquals("沪铜1705, " + price(cu[0] - 10) + ", 卖开, 5手", dialogMsg());
		dialogButton(R.id.btn_neg);
		typePrice(".");
		click(R.id.llayout_left_jiacang);
		assertEquals("委托价格须为最小变动价位的整数倍", dialogMsg());
		dialogButton(R.id.btn_pos);
		// btn_guadanjia sets the price to the last, cu[2], and img_price_add raises it by one step
		// of 10.
		key(trade.mXHKeyboard, R.id.btn_guadanjia);
		assertEquals(price(cu[2]), text(R.id.llayout_left_jiacang_up));
		click(R.id.img_price_add);
		assertEquals(price(cu[2] + 10), text(R.id.edit_price));

		// With a step of 5, the box goes from 5 to 10, and three minus taps stop at 0 rather than
		// going below.
		assertEquals("5", text(R.id.edit_shoushu_minus));
		click(R.id.img_shoushu_add);
		assertEquals("10", text(R.id.edit_shoushu_minus));
		click(R.id.img_shoushu_minus);
		click(R.id.img_shoushu_minus);
		click(R.id.img_shoushu_minus);
		assertEquals("0", text(R.id.edit_shoushu_minus));

		EditText volume = (EditText) view(R.id.edit_shoushu_minus);
		long t = SystemClock.uptimeMillis();
		// Touching the lot box sends key presses to mKeyboard, whose delete key empties the box.
		volume.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		key(trade.mKeyboard, R.id.btn_digit_delete);
		assertEquals("", text(R.id.edit_shoushu_minus));
		click(R.id.llayout_left_jiacang);
		// An empty volume gets an alert instead of a confirm.
		assertEquals("请输入委托数量", dialogMsg());
		dialogButton(R.id.btn_pos);
		// Typing 2 refills the volume; then 对手价 followed by delete empties the price, so the sell
		// now fails on price alone.
		key(trade.mKeyboard, R.id.btn_digit_2);
		typePrice("1");
		key(trade.mXHKeyboard, R.id.btn_duishoujia);
		key(trade.mXHKeyboard, R.id.btn_digit_delete);
		assertEquals("", text(R.id.edit_price));
		click(R.id.llayout_middle_suocang);
		assertEquals("请输入委托价格", dialogMsg());
		PreferenceEngine.getInstance().saveTradeOrderIncreaseNum(1);
	}

	@Test
	public void aHoldingClosesAndAQuickReverseCancelsItsCloseInTimeOrReversesWhenItFills() throws Exception {
		tradePage("10006", "666666");
		choose(CU, false);
		// One tap on lot-add at the default step of 1 makes 2 lots, so the long holds 2 usable
		// lots.
		click(R.id.img_shoushu_add);
		click(R.id.llayout_left_jiacang);
		dialogButton(R.id.btn_pos);
		assertTrue(Host.waitFor(() -> count(R.id.xh_trade_listview_cc) == 1
				&& "2".equals(cell(R.id.xh_trade_listview_cc, 0, R.id.cicang_keyong)), 5000));

		// A selected long closes with a sell at the bid; its usable volume is proposed.
		select(R.id.xh_trade_listview_cc, R.id.lLayout_order_list_header_chicang, R.id.xh_item_fanshou);
		// Selecting the long fills the lot box with its 2 usable lots and shows the bid on the
		// close button.
		assertEquals("2", text(R.id.edit_shoushu_minus));
		assertEquals(price(cu[0]), text(R.id.llayout_right_pingcang_up));
		click(R.id.img_shoushu_minus);
		click(R.id.llayout_right_pingcang);
		assertEquals("沪铜1705, " + price(cu[0]) + ", 卖平, 1手", dialogMsg());
		dialogButton(R.id.btn_pos);
		// Closing 1 of the 2 lots leaves 1 usable.
		assertTrue(Host.waitFor(() -> "1".equals(cell(R.id.xh_trade_listview_cc, 0, R.id.cicang_keyong)), 5000));

		// Quick reverse at the last price: the sell close doesn't cross and is cancelled after 1 s.
		PreferenceEngine.getInstance().saveTradeKJFSWTPrice(1);
		PreferenceEngine.getInstance().saveTradeKJFSAutoCDTime(1);
		reverse();
		view(R.id.radiobutton_weituo).performClick();
		// Three orders are listed, and row 0 is the cancelled close at cu[2]. The long is still
		// held, so the reverse never opened a short.
		assertTrue(Host.waitFor(() -> count(R.id.xh_trade_listview_wt) == 3
				&& "已撤单".equals(cell(R.id.xh_trade_listview_wt, 0, R.id.weituo_zhuangtai)), 5000));
		assertEquals(price(cu[2]), cell(R.id.xh_trade_listview_wt, 0, R.id.weituo_weituojia));
		assertEquals(1, count(R.id.xh_trade_listview_cc));
		assertEquals("多", cell(R.id.xh_trade_listview_cc, 0, R.id.cicang_duokong));

		// At the opposite price the close fills, then the reverse opens a short of the same size.
		PreferenceEngine.getInstance().saveTradeKJFSWTPrice(0);
		// The holdings tab is reopened, because the last check left the orders tab showing.
		view(R.id.radiobutton_cicang).performClick();
		idle();
		reverse();
		assertTrue(Host.waitFor(() -> count(R.id.xh_trade_listview_cc) == 1
				&& "空".equals(cell(R.id.xh_trade_listview_cc, 0, R.id.cicang_duokong)), 5000));
		// The short opens at the bid cu[0], the opposite price for a sell.
		assertEquals(price(cu[0]), cell(R.id.xh_trade_listview_cc, 0, R.id.cicang_kaicangjunjia));

		// At 市价 both orders go as market orders: the short closes and a long opens.
		PreferenceEngine.getInstance().saveTradeKJFSWTPrice(9);
		select(R.id.xh_trade_listview_cc, R.id.lLayout_order_list_header_chicang, R.id.xh_item_fanshou)
				.findViewById(R.id.xh_fanshou).performClick();
		idle();
		dialogButton(R.id.btn_pos);
		// Checked on the fragment's close and open records right after confirming, before any fill
		// arrives.
		assertEquals('1', trade.mTradeRecordQBPC.mSJType);
		assertEquals('1', trade.mTradeRecordKJFS.mSJType);
		assertTrue(Host.waitFor(() -> count(R.id.xh_trade_listview_cc) == 1
				&& "多".equals(cell(R.id.xh_trade_listview_cc, 0, R.id.cicang_duokong)), 5000));
		// Price mode 0 and a cancel time of 10 are restored at the end.
		PreferenceEngine.getInstance().saveTradeKJFSWTPrice(0);
		PreferenceEngine.getInstance().saveTradeKJFSAutoCDTime(10);
	}

	/** Selects the holding, taps its 快捷反手 and confirms both orders. */
	private void reverse() {
		select(R.id.xh_trade_listview_cc, R.id.lLayout_order_list_header_chicang, R.id.xh_item_fanshou)
				.findViewById(R.id.xh_fanshou).performClick();
		idle();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// For a long, the confirm shows the close as 卖出平仓 and the reverse open as 卖出开仓.
		assertEquals("卖出平仓", ((TextView) confirm.findViewById(R.id.txt_jylxvalue)).getText().toString());
		assertEquals("卖出开仓", ((TextView) confirm.findViewById(R.id.txt_jylxvalue_fs)).getText().toString());
		dialogButton(R.id.btn_pos);
	}
}
