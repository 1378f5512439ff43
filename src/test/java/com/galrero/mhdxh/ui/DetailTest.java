/*
 * Opens XianHuoDetailActivity the way a market list row does and drives its time-share and K-line
 * pages with built touch events. It checks the charts' data and popups, the 盘口 dialog and the head
 * fields against app.mHQData, which quote pushes keep filling. open prepares the shared app state
 * the activity reads, and find picks the chart view that is shown. touch, tap and longPress build
 * MotionEvents at view-relative points and run the main looper. Data arrive asynchronously, so
 * checks poll with Host.waitFor. The last test works AnalyseFunc's indicators on small arrays.
 */
package com.galrero.mhdxh.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.CCodeTableItem;
import com.galrero.mhdxh.data.PublicData;
import com.galrero.mhdxh.data.TagLocalKLineData;
import com.galrero.mhdxh.data.TagLocalStockData;
import com.galrero.mhdxh.data.TagLocalTrendData;
import com.galrero.mhdxh.tools.AnalyseFunc;
import com.galrero.mhdxh.tools.ViewTools;
import com.galrero.mhdxh.ui.main_activity.XianHuoDetailActivity;
import com.galrero.mhdxh.utils.PreferenceEngine;
import com.galrero.mhdxh.view.KLineView;
import com.galrero.mhdxh.view.TrendLineView;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import launch.Host;

/** The detail screen's time-share and K-line pages against the quote stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void standIns() throws Exception {
		Host.startStandIns();
	}

	/**
	 * Robolectric builds a new application per test; closing both connections keeps neither open
	 * after its test.
	 */
	@After
	public void close() {
		app.mCertifyNet.closeConnect();
		app.mHQPushNet.closeConnect();
	}

	/** What a market row does: the list into mCurrentStockArray, the code info, the intent. */
	private XianHuoDetailActivity open(int market, String code) throws Exception {
		// Waits for all four code tables first. An unknown market leaves item null, and an unknown
		// code makes get(0) throw, so either fails the test here.
		assertTrue(Host.waitFor(() -> app.mCodeTableMarketNum == 4, 10000));
		CCodeTableItem item = null;
		for (int i = 0; i < app.mCodeTableMarketNum; i++)
			if (app.mCodeTable[i].mMarketId == market)
				item = app.mCodeTable[i].getDataByCode(market, code).get(0);
		// The activity is sent STOCKINDEX 0, so the list holds just this one item at that index.
		app.mCurrentStockArray.clear();
		app.mCurrentStockArray.add(item);
		PublicData.TagCodeInfo info = new PublicData.TagCodeInfo(item.market, item.code, item.group, item.name);
		// The code info goes both into the activity's static field and into the app's current
		// option before the intent is opened.
		XianHuoDetailActivity.mOptionCodeInfo = info;
		app.setCurrentOption(info);
		return (XianHuoDetailActivity) Host.open(new Intent(app, XianHuoDetailActivity.class).putExtra("STOCKINDEX", 0));
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view) && view.isShown())
			return (T) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	private static String text(XianHuoDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(PopupWindow pop, int id) {
		return ((TextView) pop.getContentView().findViewById(id)).getText().toString();
	}

	/** One touch on the activity at (x, y) in a view, pointer 1 at x2 when x2 > 0 */
	private static void touch(XianHuoDetailActivity a, View view, int action, long down, float x, float y, float x2) {
		int[] at = new int[2];
		// Points are given relative to the view and shifted into window coordinates, since the
		// event enters through the activity's dispatchTouchEvent.
		view.getLocationInWindow(at);
		// A positive x2 adds pointer 1 at the same height, with pointer ids 0 and 1.
		int n = x2 > 0 ? 2 : 1;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = at[0] + (i == 0 ? x : x2);
			coords[i].y = at[1] + y;
		}
		a.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static void longPress(XianHuoDetailActivity a, View view, float x, float y) {
		touch(a, view, MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis(), x, y, 0);
		// Idling the main looper for a second lets the view's long-press timeout run out while the
		// finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void tap(XianHuoDetailActivity a, View view, float x, float y) {
		long down = SystemClock.uptimeMillis();
		touch(a, view, MotionEvent.ACTION_DOWN, down, x, y, 0);
		touch(a, view, MotionEvent.ACTION_UP, down, x, y, 0);
		// Down and up at the same moment make a tap; the 400 ms idle runs whatever the view posts
		// for it before the next check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/**
	 * The cached value a screen field should match, formatted the same way; a code missing from
	 * the cache reads "--".
	 */
	private String cached(int market, String code, int field) {
		TagLocalStockData data = new TagLocalStockData();
		app.mHQData.getData(data, (short) market, code, false);
		return ViewTools.getStringByFieldID(data, field);
	}

	@Test
	public void theTimeShareShowsTheQuoteItsMinutesTheInfoLineAndThePanKou() throws Exception {
		XianHuoDetailActivity a = open(2000, "cu1705");
		assertEquals("沪铜1705", text(a, R.id.header_middle_textview));
		TrendLineView trend = find(a.getWindow().getDecorView(), TrendLineView.class);
		assertTrue(Host.waitFor(() -> trend.mTrendData.size() >= 120, 5000));
		// A point a minute from the first session's start; the last is the quote's latest price.
		assertEquals(901, trend.mTrendData.get(0).time);
		assertEquals(902, trend.mTrendData.get(1).time);
		// Pushes keep changing these values, so the check polls until the now price and fields 3
		// and 6 match the cache. The last trend point's price, printed without decimals, must also
		// equal the now price.
		assertTrue(Host.waitFor(() -> text(a, R.id.tv_detail_now_price).equals(cached(2000, "cu1705", 5))
				&& text(a, R.id.tv_detail_zuigao_zhi).equals(cached(2000, "cu1705", 3))
				&& text(a, R.id.tv_detail_chengjiaoliang_zhi).equals(cached(2000, "cu1705", 6))
				&& String.format("%.0f", trend.mTrendData.get(trend.mTrendData.size() - 1).now)
						.equals(text(a, R.id.tv_detail_now_price)), 5000));

		// A long press at the left edge selects the first point, 09:01, so the popup is filled
		// from mTrendData.get(0).
		longPress(a, trend, 0, trend.getHeight() / 2f);
		assertTrue(trend.mPopinfoFlag);
		PopupWindow info = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(info.isShowing());
		assertEquals("09:01", text(info, R.id.tline_popinfo_field1));
		TagLocalTrendData first = trend.mTrendData.get(0);
		assertEquals("价 " + String.format("%.0f", first.now), text(info, R.id.tline_popinfo_field2));
		assertEquals("量 " + first.volume, text(info, R.id.tline_popinfo_field6));
		// The finger moves on: the line follows, to the 61st minute at a sixth of cu's 465 (the
		// view spans its sessions' minutes); a tap hides it.
		touch(a, trend, MotionEvent.ACTION_MOVE, SystemClock.uptimeMillis(), trend.getWidth() * 60f / 464, 10, 0);
		assertEquals("10:01", text(info, R.id.tline_popinfo_field1));
		// The up ends the long press while the popup stays on; the tap that follows is what hides
		// it.
		touch(a, trend, MotionEvent.ACTION_UP, SystemClock.uptimeMillis(), 1, 10, 0);
		tap(a, trend, 1, 10);
		assertFalse(trend.mPopinfoFlag);
		assertFalse(info.isShowing());

		a.findViewById(R.id.tv_detail_pankou).performClick();
		Dialog pankou = ShadowDialog.getLatestDialog();
		assertTrue(pankou.isShowing());
		assertEquals("47250", ((TextView) pankou.findViewById(R.id.tv_zuoshou_content)).getText().toString());
		assertEquals("47300", ((TextView) pankou.findViewById(R.id.tv_zuojie_content)).getText().toString());
		// it follows the pushes, like the fields under the head
		assertTrue(Host.waitFor(() -> ((TextView) pankou.findViewById(R.id.tv_zuixin_content)).getText().toString()
				.equals(cached(2000, "cu1705", 5)), 5000));
		pankou.findViewById(R.id.btn_cancel).performClick();
		assertFalse(pankou.isShowing());
	}

	@Test
	public void aDroppedConnectionLogsInAndSubscribesAgain() throws Exception {
		XianHuoDetailActivity a = open(2100, "m1705");
		TrendLineView trend = find(a.getWindow().getDecorView(), TrendLineView.class);
		// At least one time-share reply arrives before the drop, so the change checked below comes
		// after it.
		assertTrue(Host.waitFor(() -> !trend.mTrendData.isEmpty(), 5000));
		Host.quote.dropClients();
		Host.waitFor(() -> false, 500);
		// Every push brings a new time-share request; none come without the subscription.
		Object before = trend.mTrendData;
		// Compares the list reference, not its contents, since each new reply replaces mTrendData
		// with a new list; that needs the new login and subscription.
		assertTrue(Host.waitFor(() -> trend.mTrendData != before, 5000));
	}

	@Test
	public void theKLineSwitchesPeriodsFollowsTheSettingsAndZooms() throws Exception {
		// Saved before opening so the K-line page starts with these MA periods and MACD
		// parameters.
		PreferenceEngine.getInstance().saveMA("5,10,20,30,60");
		PreferenceEngine.getInstance().saveMACD("12,26,9");
		XianHuoDetailActivity a = open(2300, "IF1703");
		a.findViewById(R.id.btn_bottom_k_line).performClick();
		// Runs the page switch's pending work so the KLineView exists and is shown.
		shadowOf(Looper.getMainLooper()).idle();
		KLineView k = find(a.getWindow().getDecorView(), KLineView.class);
		// Day bars: the stand-in's 150 days before today and today.
		assertTrue(Host.waitFor(() -> k.mData.size() == 151, 5000));
		// Day bars carry no time; the bar at index 150 is today's.
		assertEquals(0, k.mData.get(150).time);
		long sum = 0;
		for (int i = 146; i <= 150; i++)
			sum += k.mData.get(i).close;
		// Closes are integers. Adding 2 before dividing by 5 rounds the five-bar sum to the
		// nearest unit, and dividing by 10.0 gives the title's one decimal: a sum of 17003 becomes
		// 3401, shown as MA5:340.1.
		assertTrue(k.mMATitle, k.mMATitle.startsWith(String.format("MA5:%.1f MA10:", (sum + 2) / 5 / 10.0)));
		assertTrue(k.mTechTitle, k.mTechTitle.startsWith("MACD(12,26,9) DIF:"));
		// This page's 盘口 follows the pushes too.
		View page = k;
		// Climbs from the chart to the page view that holds this page's own 盘口 button.
		while (page.findViewById(R.id.tv_detail_pankou) == null)
			page = (View) page.getParent();
		page.findViewById(R.id.tv_detail_pankou).performClick();
		Dialog pankou = ShadowDialog.getLatestDialog();
		TextView volume = (TextView) pankou.findViewById(R.id.tv_chengjiaoliang_content);
		String opened = volume.getText().toString();
		// The volume must move off its value at opening and equal cached field 6, which shows
		// pushes update the dialog after it opens.
		assertTrue(Host.waitFor(() -> !volume.getText().toString().equals(opened)
				&& volume.getText().toString().equals(cached(2300, "IF1703", 6)), 5000));
		pankou.findViewById(R.id.btn_cancel).performClick();

		// The settings: the next refresh draws the new MA lines and indicator parameters.
		PreferenceEngine.getInstance().saveMA("3,0,0,0,0");
		PreferenceEngine.getInstance().saveMACD("6,13,5");
		assertTrue(Host.waitFor(() -> k.mMATitle.matches("MA3:[\\d.]+") && k.mTechTitle.startsWith("MACD(6,13,5) DIF:"), 5000));
		// A tap on the indicator pane shows the next indicator.
		tap(a, k, 10, k.getHeight() - 10);
		assertTrue(k.mTechTitle, k.mTechTitle.matches("KDJ\\(9,3,3\\) K:[\\d.-]+ D:[\\d.-]+ J:[\\d.-]+"));

		// Spreading two fingers shows fewer bars.
		assertEquals(60, k.mShowNum);
		long down = SystemClock.uptimeMillis();
		float y = k.getHeight() / 3f;
		touch(a, k, MotionEvent.ACTION_DOWN, down, 100, y, 0);
		touch(a, k, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), down, 100, y, 150);
		touch(a, k, MotionEvent.ACTION_MOVE, down, 50, y, 200 + k.getWidth() / 2f);
		touch(a, k, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), down, 50, y, 200);
		touch(a, k, MotionEvent.ACTION_UP, down, 50, y, 0);
		assertTrue(String.valueOf(k.mShowNum), k.mShowNum < 60 && k.mShowNum >= 10);

		// A long press shows the bar under the finger; moving to the right edge, the newest bar.
		longPress(a, k, 5, y);
		assertTrue(k.mPopinfoFlag);
		PopupWindow info = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(text(info, R.id.kline_popinfo_field1).startsWith("开 "));
		touch(a, k, MotionEvent.ACTION_MOVE, SystemClock.uptimeMillis(), k.getWidth() - 1, y, 0);
		TagLocalKLineData last = k.mData.get(k.mData.size() - 1);
		// date holds yyyymmdd as an int; /10000, /100 % 100 and % 100 split it into the popup's
		// year-month-day text.
		assertEquals(String.format("%04d-%02d-%02d", last.date / 10000, last.date / 100 % 100, last.date % 100),
				text(info, R.id.kline_popinfo_field11));
		touch(a, k, MotionEvent.ACTION_UP, SystemClock.uptimeMillis(), k.getWidth() - 1, y, 0);
		tap(a, k, 5, y);
		assertFalse(info.isShowing());

		// 1 minute: bars with their minute.
		a.findViewById(R.id.kline_rg_one_minute).performClick();
		// The one-minute button sets cycle 7; its 300 bars must carry a nonzero time.
		assertEquals(7, k.GetCycle());
		assertTrue(Host.waitFor(() -> k.mData.size() == 300 && k.mData.get(0).time > 0, 5000));
		// 更多 → 15 minutes: three 5-minute bars each, so a whole day of IF (240 minutes) has 16,
		// the last ending at 15:00.
		a.findViewById(R.id.kline_rg_more).performClick();
		ListView more = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.xh_detail_kline_more_popwindow_listview);
		// Item 1 of the 更多 list is 15 minutes, cycle 6.
		more.performItemClick(null, 1, 1);
		assertEquals("15分钟", text(a, R.id.kline_rg_more));
		assertEquals(6, k.GetCycle());
		// Every bar but the last, which may still be forming, ends on a quarter hour, since time %
		// 100 is the minute: 1015 gives 15.
		assertTrue(Host.waitFor(() -> k.mData.stream().limit(k.mData.size() - 1).allMatch(b -> b.time % 100 % 15 == 0), 5000));
		// The first loop keeps the last date before today in list order, the latest whole day when
		// bars run oldest first; the second counts that day's bars.
		int today = k.mData.get(k.mData.size() - 1).date, day = 0, bars = 0;
		for (TagLocalKLineData b : k.mData)
			day = b.date < today ? b.date : day;
		for (TagLocalKLineData b : k.mData)
			bars += b.date == day ? 1 : 0;
		final int whole = day;
		// whole is a final copy for the lambda; the reduce keeps that day's last bar, which must
		// end at 1500.
		assertEquals(1500, k.mData.stream().filter(b -> b.date == whole).reduce((first, next) -> next).get().time);
		assertEquals(16, bars);
		// a week: the day bars merged, each ending on its week's last weekday
		a.findViewById(R.id.kline_rg_more).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.xh_detail_kline_more_popwindow_listview)).performItemClick(null, 4, 4);
		// Item 4 is the week period; merging the day bars leaves between 20 and 40 weeks.
		assertTrue(Host.waitFor(() -> k.mData.size() > 20 && k.mData.size() < 40, 5000));
		// Every week but the last, which is still open, must be dated on a Friday.
		for (int i = 0; i < k.mData.size() - 1; i++) {
			int date = k.mData.get(i).date;
			assertEquals(DayOfWeek.FRIDAY, LocalDate.of(date / 10000, date / 100 % 100, date % 100).getDayOfWeek());
		}
	}

	@Test
	public void aPushQueuedAsTheKLinePageFirstOpensReachesItWithItsView() throws Exception {
		XianHuoDetailActivity a = open(2300, "IF1703");
		// A push with no data is queued on the main looper before the K-line click, so it is
		// handled in the same idle that creates the page. The page's now price must still show the
		// cached value.
		app.mHQPushNet.mHandler.obtainMessage(100, 184, 0, null).sendToTarget();
		a.findViewById(R.id.btn_bottom_k_line).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View page = find(a.getWindow().getDecorView(), KLineView.class);
		while (page.findViewById(R.id.tv_detail_now_price) == null)
			page = (View) page.getParent();
		assertEquals(cached(2300, "IF1703", 5), ((TextView) page.findViewById(R.id.tv_detail_now_price)).getText().toString());
	}

	@Test
	public void theChartPagesComeBackWithTheirViewMadeAgainAndAfterTheScreenIsMadeAgain() throws Exception {
		XianHuoDetailActivity a = open(2300, "IF1703");
		a.findViewById(R.id.btn_bottom_k_line).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		KLineView k = find(a.getWindow().getDecorView(), KLineView.class);
		assertTrue(Host.waitFor(() -> k.mData.size() == 151, 5000));
		// The K-line page's view is made again (as back from the back stack): the kept chart shows in it.
		FragmentManager fm = a.getSupportFragmentManager();
		Fragment page = fm.findFragmentById(R.id.framelayout_xh_detail_activity);
		fm.beginTransaction().detach(page).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(page).commit();
		fm.executePendingTransactions();
		assertTrue(k.isShown());
		// The device turns: Android makes the pages again from their classes, and the time-share follows.
		ActivityController<XianHuoDetailActivity> c = Robolectric.buildActivity(XianHuoDetailActivity.class, a.getIntent()).setup();
		c.get().findViewById(R.id.btn_bottom_k_line).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		c.recreate();
		// After the rebuild, a shown TrendLineView must exist and receive data.
		TrendLineView trend = find(c.get().getWindow().getDecorView(), TrendLineView.class);
		assertTrue(Host.waitFor(() -> !trend.mTrendData.isEmpty(), 5000));
	}

	@Test
	public void theIndicatorFunctionsOnKnownData() {
		// MA: full windows rounded half up, the first para - 1 the running average so far.
		int[] ma = { 6, 9, 12, 15, 20, 1 };
		// With para 3, slot 1 is (6 + 9) / 2 = 7.5, rounded up to 8. Slot 4 is (12 + 15 + 20) / 3
		// ≈ 15.67, giving 16, and slot 5 is (15 + 20 + 1) / 3 = 12.
		AnalyseFunc.MA(ma, 6, 3);
		assertArrayEquals(new int[] { 6, 8, 9, 12, 16, 12 }, ma);
		long[] maLong = { 10, 20, 30 };
		// A one-slot window leaves every value as it was.
		AnalyseFunc.MA(maLong, 3, 1);
		assertArrayEquals(new long[] { 10, 20, 30 }, maLong);
		// SMA(X,N,M): (M X + (N - M) Y') / N from the first value
		long[] sma = { 100, 0, 0, 300 };
		// Count 4, N 3, M 1: slot 1 is (0 + 2·100) / 3 ≈ 66.7, giving 67. Slot 2 builds on that
		// rounded 67: 134 / 3 ≈ 44.7, giving 45. Slot 3 is (300 + 90) / 3 = 130.
		AnalyseFunc.SMA(sma, 4, 3, 1);
		assertArrayEquals(new long[] { 100, 67, 45, 130 }, sma);
		// EMA(X,M): the average of the first M, then ((M - 1) EMA + 2 X) / (M + 1)
		int[] ema = { 10, 20, 30, 40 };
		// Slot 0 stays 10 and slot 1 is the mean of the first two, 15; slot 2 is (15 + 60) / 3 =
		// 25 and slot 3 is (25 + 80) / 3 = 35.
		AnalyseFunc.EMA(ema, 4, 2);
		assertArrayEquals(new int[] { 10, 15, 25, 35 }, ema);
		// STD: the N values up to a slot against their mean, the moving average at that slot
		long[] std = { 10, 20, 30, 40 };
		// Slots 2 and 3 each hold three values at −10, 0 and +10 from the given mean. The squares
		// sum to 200, and sqrt(200 / 3) ≈ 8.16 gives 8, so the divisor is N, not N − 1.
		AnalyseFunc.STD(std, new long[] { 10, 15, 20, 30 }, 4, 3);
		assertEquals(8, std[2]);
		assertEquals(8, std[3]);
		// AVEDEV: with N above the count no slot has a full window
		int[] avedev = { 1, 2, 3 };
		AnalyseFunc.AVEDEV(avedev, 3, 5);
		assertArrayEquals(new int[3], avedev);
		// a K-line without bars yet
		AnalyseFunc.EMA(new int[0], 0, 2);
		AnalyseFunc.SMA(new long[0], 0, 3, 1);
	}
}
