/*
 * Robolectric tests that drive the home screen, and the screens it opens, through real activities
 * and the Host helpers. startStandIns runs once before the class, and clearScreens closes every
 * activity through AppExit(false), so each test starts again from the launcher. home() marks the
 * user registered, opens the launcher, follows the intent it starts into MainTabActivity, and
 * builds the activity of that screen's current tab. home() also stores the main controller in
 * main, which later steps use to switch tabs or deliver intents. Lists filled over the network are
 * polled with Host.waitFor instead of being read at once.
 */
package com.galrero.mhdxh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.mhdxh.app.AppActivityManager;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.constant.AppConstants;
import com.galrero.mhdxh.data.CPBMarket;
import com.galrero.mhdxh.tools.ScrollLayout;
import com.galrero.mhdxh.ui.activity.HomeEditActivity;
import com.galrero.mhdxh.ui.activity.NewsDetailActivity;
import com.galrero.mhdxh.ui.main_activity.AboutActivity;
import com.galrero.mhdxh.ui.main_activity.HomeActivity;
import com.galrero.mhdxh.ui.main_activity.HomeMesgMoreActivity;
import com.galrero.mhdxh.ui.main_activity.MainTabActivity;
import com.galrero.mhdxh.ui.main_activity.NewsActivity;
import com.galrero.mhdxh.utils.PreferenceEngine;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import launch.Host;

/** Home, the home editor, the message centre and news, about. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * The tests append a news id to this prefix and expect exactly that URL to be the web view's
	 * last load.
	 */
	private static final String STORY_URL = "http://news.example/HDNews2/Web/Hd_NewsDetail.aspx?newsid=";
	/**
	 * Set by each home() call; it is null until the first one.
	 */
	private ActivityController<MainTabActivity> main;

	@BeforeClass
	public static void standIns() throws Exception {
		Host.startStandIns();
	}

	@Before
	public void clearScreens() {
		AppActivityManager.getAppManager().AppExit(false);
	}

	/** A registered start: launcher, main tabs, then the home tab they show. */
	private ActivityController<HomeActivity> home() throws Exception {
		PreferenceEngine.getInstance().setRegisterStatus(true);
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup() takes the activity through create, start, resume and visible, so the tabs exist
		// before currentTab reads the TabHost.
		main = Robolectric.buildActivity(MainTabActivity.class, Host.nextStarted(Host.open(launcher), 1000)).setup();
		return Robolectric.buildActivity(HomeActivity.class, Host.currentTab(main.get().getTabHost())).setup();
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built fresh from the adapter with no convert view, so titles can be read
			// even for rows the ListView has not laid out.
			View row = list.getAdapter().getView(i, null, list);
			titles.add(((TextView) row.findViewById(R.id.news_report_head)).getText().toString());
		}
		return titles;
	}

	private static String label(GridView page, int position) {
		View item = page.getAdapter().getView(position, null, page);
		return ((TextView) item.findViewById(R.id.tv_market_name)).getText().toString();
	}

	private static void tap(GridView page, int position) {
		// The null view is passed with the position also used as the id; the item listener is
		// expected to go by position.
		page.performItemClick(null, position, position);
	}

	@Test
	public void homeShowsTheDefaultMarketsInPagesAndTheFiveNewestHeadlines() throws Exception {
		HomeActivity home = home().get();
		ScrollLayout pages = home.findViewById(R.id.scrolllayout_home);
		// Nine default markets: 8 on the first page, the ninth and the editor slot on the second.
		assertEquals(2, pages.getChildCount());
		GridView first = (GridView) pages.getChildAt(0), second = (GridView) pages.getChildAt(1);
		assertEquals(8, first.getAdapter().getCount());
		assertEquals("自选", label(first, 0));
		assertEquals(2, second.getAdapter().getCount());
		assertEquals("郑商所", label(second, 0));
		assertEquals("自定义", label(second, 1));

		ListView news = home.findViewById(R.id.lv_newscenter);
		// Headlines come over the network, so this waits up to 10 s for the list to show. The
		// no-update notice must then be gone.
		assertTrue(Host.waitFor(() -> news.getVisibility() == View.VISIBLE, 10000));
		assertEquals(View.GONE, home.findViewById(R.id.no_mesg_update).getVisibility());
		assertEquals(Arrays.asList("关于调整保证金比例的公告", "行情服务器维护通知", "关于元旦休市安排的公告", "新版客户端发布",
				"关于上线模拟交易的公告"), titles(news));

		// A swipe to the left turns to the second page.
		long t = SystemClock.uptimeMillis();
		// Presses at x=400, moves 60px left five times to x=100 over 50 ms, then lifts at x=100.
		// That is a 300px leftward drag, which is expected to settle on screen 1.
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 60, 0));
		for (int i = 1; i <= 5; i++) {
			pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 400 - 60 * i, 60, 0));
		}
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 60, 0));
		assertEquals(1, pages.getCurScreen());
	}

	@Test
	public void theEditorRemovesAndAddsMarketsButNotFixedOnesAndKeepsThem() throws Exception {
		ActivityController<HomeActivity> controller = home();
		HomeActivity home = controller.get();
		ScrollLayout pages = home.findViewById(R.id.scrolllayout_home);
		// Jumps straight to page 2 and taps its second cell, the editor slot 自定义.
		pages.setToScreen(1);
		tap((GridView) pages.getChildAt(1), 1);
		Intent next = Host.nextStarted(home, 1000);
		assertEquals(HomeEditActivity.class.getName(), next.getComponent().getClassName());

		Activity edit = Host.open(next);
		ListView homeList = edit.findViewById(R.id.lv_home_fixed), others = edit.findViewById(R.id.dslvList);
		// The editor lists the nine home markets and the two others.
		assertEquals(9, homeList.getCount());
		assertEquals(2, others.getCount());
		// Tapping the fixed 自选 changes nothing. Tapping 国内期货主力 moves it to the other list, so the
		// counts go 9 to 8 and 2 to 3, and 银行指令 moves up to position 1.
		homeList.performItemClick(null, 0, 0); // 自选 is fixed
		homeList.performItemClick(null, 1, 1); // 国内期货主力
		assertEquals(8, homeList.getCount());
		assertEquals("自选", ((CPBMarket) homeList.getItemAtPosition(0)).Name);
		assertEquals("银行指令", ((CPBMarket) homeList.getItemAtPosition(1)).Name);
		assertEquals(3, others.getCount());
		edit.findViewById(R.id.xianhuo_public_head_back).performClick();
		assertTrue(edit.isFinishing());

		// A pause and resume is expected to rebuild the home pages from the edited list.
		controller.pause().resume();
		assertEquals(2, pages.getChildCount()); // 8 markets: the editor slot alone on page 2
		assertEquals("银行指令", label((GridView) pages.getChildAt(0), 1));
		assertEquals("自定义", label((GridView) pages.getChildAt(1), 0));

		// A new start reads the saved list; an added market goes to the end.
		MyApp app = (MyApp) home.getApplication();
		// loadMarkets reads back what the editor saved, so these asserts check what was stored,
		// not just the list in memory.
		app.loadMarkets();
		assertEquals(8, app.getHomeMarketNum());
		assertEquals("604", app.getHomeMarket(1).Id);
		// Reopens the editor from the same intent. The removed market is now first among the
		// others, and tapping it appends it as the ninth home market, at index 8.
		Activity edit2 = Host.open(next);
		ListView others2 = edit2.findViewById(R.id.dslvList);
		assertEquals("国内期货主力", ((CPBMarket) others2.getItemAtPosition(0)).Name);
		others2.performItemClick(null, 0, 0);
		app.loadMarkets();
		assertEquals("602", app.getHomeMarket(8).Id);
		// 9 home markets plus 2 others make 11; moving a market between the lists adds none.
		assertEquals(11, app.getAllMarketNum());
	}

	@Test
	public void tappingAMarketOpensTheMarketTabAtIt() throws Exception {
		HomeActivity home = home().get();
		GridView first = (GridView) ((ScrollLayout) home.findViewById(R.id.scrolllayout_home)).getChildAt(0);
		assertEquals("贵金属", label(first, 4));
		// Tapping 贵金属 should start MainTabActivity. Delivering that intent selects the "screen"
		// tab and stores the tapped market's key.
		tap(first, 4);
		Intent next = Host.nextStarted(home, 1000);
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		main.newIntent(next);
		assertEquals("screen", main.get().getTabHost().getCurrentTabTag());
		assertEquals(804, ((MyApp) home.getApplication()).mCurrentTapMarketKey);

		// 自选 opens my stocks.
		tap(first, 0);
		main.newIntent(Host.nextStarted(home, 1000));
		assertEquals("optional", main.get().getTabHost().getCurrentTabTag());

		// After the main tabs are re-created (the device turned), a tap switches the new ones.
		main.recreate();
		tap(first, 4);
		main.newIntent(Host.nextStarted(home, 1000));
		assertEquals("screen", main.get().getTabHost().getCurrentTabTag());
	}

	@Test
	public void theMessageCentreAndTheNewsTabListHeadlinesAndOpenTheStory() throws Exception {
		HomeActivity home = home().get();
		home.findViewById(R.id.tv_home_more).performClick();
		Activity more = Host.open(Host.nextStarted(home, 1000));
		assertEquals(HomeMesgMoreActivity.class, more.getClass());
		ListView list = more.findViewById(R.id.lv_home_msg_more_list);
		// The message centre loads seven headlines. Row 1 carries news id 1007, and the story page
		// is expected to load STORY_URL followed by that id.
		assertTrue(Host.waitFor(() -> list.getCount() == 7, 10000));
		assertEquals("关于调整保证金比例的公告", titles(list).get(0));
		assertEquals("关于调整交易时间的公告", titles(list).get(6));
		list.performItemClick(null, 1, 1);
		Intent story = Host.nextStarted(more, 1000);
		assertEquals(NewsDetailActivity.class.getName(), story.getComponent().getClassName());
		assertEquals("1007", story.getStringExtra("news_id"));
		WebView web = Host.open(story).findViewById(R.id.webView);
		assertEquals(STORY_URL + "1007", shadowOf(web).getLastLoadedUrl());

		// tab_rb_d switches the main tabs to news, and its activity is built from that tab's
		// current intent.
		main.get().findViewById(R.id.tab_rb_d).performClick();
		Activity newsTab = Host.open(Host.currentTab(main.get().getTabHost()));
		assertEquals(NewsActivity.class, newsTab.getClass());
		ListView news = newsTab.findViewById(R.id.lv_news_first);
		assertTrue(Host.waitFor(() -> news.getCount() == 5, 10000));
		assertEquals(Arrays.asList("股指期货日评", "豆粕期货高开", "螺纹钢期货收跌", "沪铜震荡走高", "贵金属周评"), titles(news));
		// The first news row carries id 2005.
		news.performItemClick(null, 0, 0);
		assertEquals("2005", Host.nextStarted(newsTab, 1000).getStringExtra("news_id"));
	}

	@Test
	public void withTheNewsSiteDownHomeShowsNoMesgUpdate() throws Exception {
		ActivityController<HomeActivity> controller = home();
		HomeActivity home = controller.get();
		assertTrue(Host.waitFor(() -> home.findViewById(R.id.lv_newscenter).getVisibility() == View.VISIBLE, 10000));
		int closed;
		// Binding port 0 gets a free port, and closing the socket leaves nothing listening there.
		// Pointing http.proxyPort at it is expected to make the news requests fail, so home shows
		// no_mesg_update.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		System.setProperty("http.proxyPort", String.valueOf(closed));
		try {
			controller.pause().resume();
			assertTrue(Host.waitFor(() -> home.findViewById(R.id.no_mesg_update).getVisibility() == View.VISIBLE, 10000));
			assertEquals(View.GONE, home.findViewById(R.id.lv_newscenter).getVisibility());
		} finally {
			// This runs even when an assert fails, so startStandIns is run again before the next
			// test.
			Host.startStandIns();
		}
	}

	@Test
	public void homeLinksToAboutAndSettings() throws Exception {
		HomeActivity home = home().get();
		// makinfo_bianji_img opens About, whose text must contain the version string from
		// AppConstants.
		home.findViewById(R.id.makinfo_bianji_img).performClick();
		Activity about = Host.open(Host.nextStarted(home, 1000));
		assertEquals(AboutActivity.class, about.getClass());
		TextView version = about.findViewById(R.id.tv_content);
		assertTrue(version.getText().toString().contains(AppConstants.APP_VERSION_INFO));
		home.findViewById(R.id.tv_main_home_yellow_set).performClick();
		// The settings screen is matched by its class name as a string.
		assertEquals("com.galrero.mhdxh.ui.main_activity.SettingActivity",
				Host.nextStarted(home, 1000).getComponent().getClassName());
	}

	@Test
	public void theUpdatePromptShowsOnceAndItsNeutralButtonStopsIt() throws Exception {
		MyApp app = (MyApp) RuntimeEnvironment.getApplication();
		// The quote login tells of a newer version than this one.
		assertTrue(Host.waitFor(app::IsAPPNeedUpdate, 10000));
		// The first home() shows the update prompt. The dialog count taken right after it is the
		// baseline, and a second home() must not add to it.
		home();
		android.app.AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.mUpdateMSG, shadowOf(prompt).getMessage().toString());
		int shown = ShadowDialog.getShownDialogs().size();
		home();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());

		// The neutral button should clear the need-update flag. Even after mbIsShowed is reset so
		// that home would try again, no new dialog appears.
		prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertTrue(Host.waitFor(() -> !app.IsAPPNeedUpdate(), 1000));
		app.mbIsShowed = false;
		home();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}
}
