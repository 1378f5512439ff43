/*
 * Robolectric tests for the market tab, search and my stocks, driven through real activities and
 * the Host helpers. Each test starts with no open activities and closes the app's two network
 * connections afterwards. tab() waits for four code tables to load, starts the app from the
 * launcher into MainTabActivity, clicks a tab button, checks the tab's class and builds its
 * activity. Quotes arrive asynchronously, so cells are read only after the main looper is idled
 * and the row exists, and values that change are polled.
 */
package com.galrero.mhdxh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.mhdxh.app.AppActivityManager;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.PublicData;
import com.galrero.mhdxh.ui.main_activity.FastSearchActivity;
import com.galrero.mhdxh.ui.main_activity.MainTabActivity;
import com.galrero.mhdxh.ui.main_activity.MarketInfoActivity;
import com.galrero.mhdxh.ui.main_activity.MyStockActivity;
import com.galrero.mhdxh.ui.main_activity.XianHuoDetailActivity;
import com.galrero.mhdxh.utils.PreferenceEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import launch.Host;

/** The market tab, search, my stocks. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {
	/**
	 * The test application. Tests read and change its shared state directly, such as my stocks and
	 * the tapped market key.
	 */
	private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void standIns() throws Exception {
		Host.startStandIns();
	}

	@Before
	public void clearScreens() {
		AppActivityManager.getAppManager().AppExit(false);
	}

	@After
	public void close() {
		// Both connections are closed after every test, so none stays open into the next one.
		app.mCertifyNet.closeConnect();
		app.mHQPushNet.closeConnect();
	}

	/** A registered start, once the quote login has brought the code tables; then a tab's activity. */
	private <T extends Activity> ActivityController<T> tab(Class<T> type, int button) throws Exception {
		PreferenceEngine.getInstance().setRegisterStatus(true);
		// Waits up to 10 s for mCodeTableMarketNum to reach 4 before the app is launched.
		assertTrue(Host.waitFor(() -> app.mCodeTableMarketNum == 4, 10000));
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, Host.nextStarted(Host.open(launcher), 1000))
				.setup().get();
		main.findViewById(button).performClick();
		Intent intent = Host.currentTab(main.getTabHost());
		// Fails early if the tab button opened a different activity.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The text of a cell of a shown row, once the list has laid it out. */
	private static String cell(ListView list, int position, int id) throws Exception {
		// Idling the main looper runs pending layout and posted work first. The wait then gives
		// the row up to 2 s to appear. getChildAt counts only rows that are laid out, so position
		// must be on screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Host.waitFor(() -> list.getChildCount() > position, 2000));
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	private static void tabAt(Activity market, int position) {
		// The first child of hlv_listview is the strip with one child per tab, and clicking a
		// child runs its listener.
		ViewGroup strip = (ViewGroup) ((ViewGroup) market.findViewById(R.id.hlv_listview)).getChildAt(0);
		strip.getChildAt(position).performClick();
	}

	@Test
	public void theMarketTabShowsItsMarketsQuotesAndFollowsThePushes() throws Exception {
		ActivityController<MarketInfoActivity> controller = tab(MarketInfoActivity.class, R.id.tab_rb_c);
		MarketInfoActivity market = controller.get();
		ViewGroup strip = (ViewGroup) ((ViewGroup) market.findViewById(R.id.hlv_listview)).getChildAt(0);
		// The home markets without 自选 (600) and the one that opens a web page.
		assertEquals(8, strip.getChildCount());
		assertEquals("国内期货主力", ((TextView) strip.getChildAt(0).findViewById(R.id.hlv_tv)).getText());
		ListView list = market.findViewById(R.id.lv_mystock);
		// 1000.ini's main contracts.
		assertEquals(7, list.getCount());
		assertEquals("沪铜1705", cell(list, 0, R.id.item1));
		// A cell shows "--" until its first quote arrives; the test waits for any other value.
		assertTrue(Host.waitFor(() -> !"--".equals(((TextView) list.getChildAt(0).findViewById(R.id.item2)).getText().toString()), 5000));
		String volume = cell(list, 0, R.id.item7);
		// The volume must be a positive whole number with no leading zero.
		assertTrue(volume, volume.matches("[1-9]\\d*"));
		// Every tick of the stand-in trades, so the next push shows another volume.
		assertTrue(Host.waitFor(() -> !volume.equals(((TextView) list.getChildAt(0).findViewById(R.id.item7)).getText().toString()), 5000));

		// The rules of the other tabs: one code (贵金属), a whole market (大商所), 模拟交易's "*" over four markets.
		tabAt(market, 3);
		// Strip positions 3, 6 and 2 give lists of 1, 3 and 11 rows.
		assertEquals(1, list.getCount());
		assertEquals("黄金1706", cell(list, 0, R.id.item1));
		tabAt(market, 6);
		assertEquals(3, list.getCount());
		tabAt(market, 2);
		assertEquals(11, list.getCount());
		// A market tapped on home (mCurrentTapMarketKey) is selected when the tab shows again.
		app.mCurrentTapMarketKey = 805;
		controller.pause().resume();
		assertEquals(0, app.mCurrentTapMarketKey);
		assertEquals(2, list.getCount());
		assertEquals("沪深1703", cell(list, 0, R.id.item1));

		market.findViewById(R.id.makinfo_search_img).performClick();
		assertEquals(FastSearchActivity.class.getName(), Host.nextStarted(market, 1000).getComponent().getClassName());
	}

	@Test
	public void aMarketRowAddsAndRemovesAMyStockAndOpensTheDetail() throws Exception {
		MarketInfoActivity market = tab(MarketInfoActivity.class, R.id.tab_rb_c).get();
		ListView list = market.findViewById(R.id.lv_mystock);
		// Reading a cell first waits for row 1 to be laid out, so the row's views exist below.
		cell(list, 1, R.id.item1);
		View row = list.getChildAt(1), add = row.findViewById(R.id.item_add_minus), del = row.findViewById(R.id.item_add_minus_del);
		assertEquals(View.VISIBLE, add.getVisibility());
		// The first add shows the add toast, swaps in the delete icon and stores the code in
		// market 2000. A second add is refused as a duplicate, and the list stays at one.
		add.performClick();
		assertEquals("添加到自选股", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, del.getVisibility());
		// The code is given in upper case here and in lower case below, so the assertions expect
		// lookups to ignore case.
		assertTrue(app.IsStockExist("RB1705", (short) 2000));
		add.performClick();
		assertEquals("自选股已存在！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, app.getMyStockList().size());
		// The list is kept: a new start reads it back.
		app.loadMyStocks();
		assertEquals("螺纹1705", app.getMyStockList().get(0).name);
		del.performClick();
		assertEquals("该自选股已删除！", ShadowToast.getTextOfLatestToast());
		assertFalse(app.IsStockExist("rb1705", (short) 2000));
		app.loadMyStocks();
		assertEquals(0, app.getMyStockList().size());

		// Fills the list to MAX_MY_STOCK with made-up codes, each add returning 0. The next add
		// must then fail with the limit toast and leave the size at the maximum.
		for (int i = 0; i < MyApp.MAX_MY_STOCK; i++)
			assertEquals(0, app.AddtoMyStock(new PublicData.TagCodeInfo((short) 2000, "x" + i)));
		add.performClick();
		assertEquals("自选股超过最大限制！", ShadowToast.getTextOfLatestToast());
		assertEquals(MyApp.MAX_MY_STOCK, app.getMyStockList().size());

		// Tapping the row body opens the detail with STOCKINDEX 1 and sets the app's current stock
		// and the detail's static code info to rb1705.
		row.findViewById(R.id.llayout_content).performClick();
		Intent detail = Host.nextStarted(market, 1000);
		assertEquals(XianHuoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("STOCKINDEX", -1));
		assertEquals("rb1705", app.mCurrentStockArray.get(1).code);
		assertEquals("rb1705", XianHuoDetailActivity.mOptionCodeInfo.code);
		assertEquals(2000, app.mCurrentOption.market);
	}

	@Test
	public void searchListsTheCodesThatStartWithWhatIsTyped() throws Exception {
		// Opened directly rather than through the tabs, and the code tables are awaited after the
		// activity exists.
		Activity search = Host.open(new Intent(app, FastSearchActivity.class));
		ListView list = search.findViewById(R.id.fast_search_lv);
		TextView edit = search.findViewById(R.id.fast_search_edittext);
		assertTrue(Host.waitFor(() -> app.mCodeTableMarketNum == 4, 10000));
		// The digit keyboard is the latest popup the app showed; ABC hides it and hands input to
		// the system keyboard.
		PopupWindow keyboard = shadowOf(app).getLatestPopupWindow();
		assertTrue(Host.waitFor(() -> keyboard != null && keyboard.isShowing(), 1000));
		View keys = keyboard.getContentView();
		// Letters come from the system keyboard.
		keys.findViewById(R.id.btn_digit_ABC).performClick();
		assertFalse(keyboard.isShowing());
		// CU matches two codes, and typing 1706 narrows that to one. Delete leaves CU170 with two
		// matches again, and 1705 alone matches nothing, because matching is by prefix.
		edit.setText("CU");
		assertEquals(2, list.getCount());
		edit.performClick();
		keys.findViewById(R.id.btn_digit_1).performClick();
		keys.findViewById(R.id.btn_digit_7).performClick();
		keys.findViewById(R.id.btn_digit_0).performClick();
		keys.findViewById(R.id.btn_digit_6).performClick();
		assertEquals("CU1706", edit.getText().toString());
		assertEquals(1, list.getCount());
		keys.findViewById(R.id.rl_digit_del).performClick();
		assertEquals(2, list.getCount());
		edit.setText("1705");
		assertEquals(0, list.getCount());
		// Lower-case i matches both i1705 and IF1703, so matching ignores case.
		edit.setText("i");
		assertEquals(2, list.getCount()); // i1705, IF1703

		// The row is taken from the adapter, not the screen, and it is built again after the add
		// so that it shows the delete icon.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("IF1703", ((TextView) row.findViewById(R.id.tv_fast_search_item_code)).getText());
		row.findViewById(R.id.img_btn_item_add_minus).performClick();
		assertTrue(app.IsStockExist("IF1703", (short) 2300));
		row = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_btn_item_add_minus_del).getVisibility());
		row.findViewById(R.id.img_btn_item_add_minus_del).performClick();
		assertEquals(0, app.getMyStockList().size());
		search.findViewById(R.id.fast_search_cancel).performClick();
		assertTrue(search.isFinishing());
	}

	@Test
	public void myStocksListTheUsersInstrumentsWithQuotesAndOpenTheDetail() throws Exception {
		// Two stocks are added before the tab opens, so it lists exactly these two in the order
		// they were added.
		app.AddtoMyStock(new PublicData.TagCodeInfo((short) 2100, "m1709", (short) 0, "豆粕1709"));
		app.AddtoMyStock(new PublicData.TagCodeInfo((short) 2200, "CF705", (short) 1, "棉花705"));
		ActivityController<MyStockActivity> controller = tab(MyStockActivity.class, R.id.tab_rb_b);
		MyStockActivity mine = controller.get();
		ListView list = mine.findViewById(R.id.lv_mystock);
		assertEquals(2, list.getCount());
		assertEquals("棉花705", cell(list, 1, R.id.item1));
		assertTrue(Host.waitFor(() -> !"--".equals(((TextView) list.getChildAt(1).findViewById(R.id.item2)).getText().toString()), 5000));
		// Column item4 must also have a value other than "--".
		String bid = cell(list, 1, R.id.item4);
		assertNotEquals("--", bid);

		list.getChildAt(1).findViewById(R.id.layout).performClick();
		Intent detail = Host.nextStarted(mine, 1000);
		assertEquals(XianHuoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("STOCKINDEX", -1));
		assertEquals("CF705", app.mCurrentStockArray.get(1).code);
		assertEquals("CF705", XianHuoDetailActivity.mOptionCodeInfo.code);

		// A stock removed elsewhere is gone when the tab shows again.
		app.RemoveFromMyStock(0);
		controller.pause().resume();
		assertEquals(1, list.getCount());
		assertEquals("棉花705", cell(list, 0, R.id.item1));
	}
}
