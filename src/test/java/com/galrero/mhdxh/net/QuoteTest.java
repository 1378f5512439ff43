/*
 * Checks the quote side of the start and the quote cache under Robolectric. It covers the login
 * that loads four markets' code tables and market info, the subscriptions that fill app.mHQData,
 * reconnect and login replies, the update check, and ViewTools' price and field formatting.
 * Messages from both app connections go to one main-looper handler that copies them into got, and
 * count and reply search that list. Every test first waits for the code tables, since the start's
 * login runs asynchronously. Host.waitFor polls each later condition.
 */
package com.galrero.mhdxh.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.CCodeTable;
import com.galrero.mhdxh.data.CCodeTableItem;
import com.galrero.mhdxh.data.CMarketInfoItem;
import com.galrero.mhdxh.data.PublicData;
import com.galrero.mhdxh.data.TagLocalStockData;
import com.galrero.mhdxh.tools.ColorConstant;
import com.galrero.mhdxh.tools.STD;
import com.galrero.mhdxh.tools.ViewTools;
import com.galrero.mhdxh.utils.PreferenceEngine;

import java.util.ArrayList;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import launch.Host;

/** The start's quote login and the quote data behind the quote screens, against the quote stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuoteTest {
	private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();
	private final ArrayList<Message> got = new ArrayList<>();
	/**
	 * Both the certify and push connections get this handler, so login replies and pushes land in
	 * the same list.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The looper recycles a message once handleMessage returns, so a copy is kept; the
			// copy refers to the same obj.
			got.add(Message.obtain(msg));
		}
	};

	@BeforeClass
	public static void standIns() throws Exception {
		Host.startStandIns();
	}

	@After
	public void close() {
		app.mCertifyNet.closeConnect();
		app.mHQPushNet.closeConnect();
	}

	/**
	 * Matches on what; arg1 is compared only when what is 100, so count(-100, 0) counts every -100
	 * message whatever its arg1.
	 */
	private int count(int what, int frameType) {
		int n = 0;
		for (Message m : got)
			if (m.what == what && (what != 100 || m.arg1 == frameType))
				n++;
		return n;
	}

	/** The reply to request number no, once it has come */
	private CMessageObject reply(int no) {
		for (Message m : got)
			if (m.what == 100 && ((CMessageObject) m.obj).nRequestNo == no)
				return (CMessageObject) m.obj;
		return null;
	}

	/**
	 * Searches only the first mCodeTableMarketNum entries and fails the test when the market never
	 * loaded.
	 */
	private CCodeTable table(int market) {
		for (int i = 0; i < app.mCodeTableMarketNum; i++)
			if (app.mCodeTable[i].mMarketId == market)
				return app.mCodeTable[i];
		throw new AssertionError("no market " + market);
	}

	/**
	 * Takes market and code in pairs, for example "2000", "au1706", so an odd count runs past the
	 * array. The handler is set before the request, so the first push is already collected.
	 */
	private void subscribe(String... codes) {
		ArrayList<PublicData.TagCodeInfo> list = new ArrayList<>();
		for (int i = 0; i < codes.length; i += 2)
			list.add(new PublicData.TagCodeInfo((short) STD.StringToInt(codes[i]), codes[i + 1]));
		app.setHQPushNetHandler(handler);
		GlobalNetProgress.HQRequest_MultiCodeInfoPush(app.mHQPushNet, list, 0, list.size());
	}

	@Test
	public void theStartLogsInLoadsTheCodeTablesAndAPushFillsTheCache() throws Exception {
		// The start's login fills the code tables in the background; all four markets must be in
		// before anything below reads them.
		assertTrue(Host.waitFor(() -> app.mCodeTableMarketNum == 4, 10000));
		assertEquals(4, table(2000).getData(2000).size());
		assertEquals(2, table(2000).getDataByGroup(2000, "CU").size());
		CCodeTableItem au = table(2000).getDataByCode(2000, "AU1706").get(0);
		assertEquals("黄金1706", au.name);
		assertEquals(2, au.PriceDecimal);
		CCodeTableItem t = table(2300).getDataByCode(2300, "T1706").get(0);
		CMarketInfoItem.mktGroupInfo group = app.mMarketInfo.searchMarketGroupInfo((short) 2300, null, t.GroupOffset);
		assertEquals("T", group.Code);
		assertEquals(2, group.TradeFields);
		assertEquals(915, group.Start[0]);
		assertEquals(1515, group.End[1]);

		// xx9999 is not in any code table, and the checks below use it to show how a missing quote
		// reads.
		subscribe("2000", "au1706", "2200", "SR705", "2000", "xx9999");
		assertTrue(Host.waitFor(() -> count(100, 184) >= 1, 5000));
		TagLocalStockData data = new TagLocalStockData();
		assertTrue(app.mHQData.getData(data, (short) 2000, "au1706", false));
		String last = ViewTools.getStringByFieldID(data, 5);
		assertTrue(last, last.matches("\\d+\\.\\d\\d"));
		// 275.45 times 100 is 27545, a multiple of 5; rounding first keeps float error such as
		// 27544.999 from breaking the modulus.
		assertEquals(0, Math.round(STD.StringToDouble(last) * 100) % 5);
		assertEquals("275.45", ViewTools.getStringByFieldID(data, 1));
		assertEquals("275.80", ViewTools.getStringByFieldID(data, 163));
		assertEquals("黄金1706", ViewTools.getStringByFieldID(data, 12));
		assertTrue(ViewTools.getStringByFieldID(data, 6).matches("[1-9]\\d*"));
		assertTrue(app.mHQData.getData(data, (short) 2200, "SR705", false));
		assertEquals("6850", ViewTools.getStringByFieldID(data, 1));
		data = new TagLocalStockData();
		// getData returns false for this code and leaves the fields unset, and they format as
		// "--".
		assertFalse(app.mHQData.getData(data, (short) 2000, "xx9999", false));
		assertEquals("--", ViewTools.getStringByFieldID(data, 5));
		assertEquals("--", ViewTools.getStringByFieldID(data, 17));

		// The stand-in pushes again as its quotes move; an empty subscription stops that.
		assertTrue(Host.waitFor(() -> count(100, 184) >= 2, 5000));
		GlobalNetProgress.HQRequest_MultiCodeInfoPush(app.mHQPushNet, null, 0, 0);
		// A condition that never holds makes waitFor serve as a pause. The first 500 ms lets
		// pushes already sent arrive; in the next 2.5 s no new push may come.
		Host.waitFor(() -> false, 500);
		int pushes = count(100, 184);
		Host.waitFor(() -> false, 2500);
		assertEquals(pushes, count(100, 184));
	}

	@Test
	public void aLostConnectionAsksForANewLoginAndAWrongPasswordIsRefused() throws Exception {
		assertTrue(Host.waitFor(() -> app.mCodeTableMarketNum == 4, 10000));
		subscribe("2100", "m1705");
		assertTrue(Host.waitFor(() -> count(100, 184) >= 1, 5000));
		Host.quote.dropClients();
		// The dropped connection reaches the handler as a what -100 message.
		assertTrue(Host.waitFor(() -> count(-100, 0) >= 1, 5000));
		// What MarketInfoActivity does on -100: log in again, then subscribe again.
		app.setCertifyNetHandler(handler);
		// HQRequest_Login returns a request number; reply() finds the what-100 message whose
		// CMessageObject carries that number.
		int login = GlobalNetProgress.HQRequest_Login(app.mCertifyNet, app.mVersionCode, app.mUser, app.mPassWord, 0,
				app.mJGId, false);
		assertTrue(Host.waitFor(() -> reply(login) != null, 5000));
		// The reply data's first byte is 1 for the accepted login and 0 for the wrong password,
		// which also carries errorMsg.
		assertEquals(1, MyByteBuffer.getByte(reply(login).getData(), 0));
		int pushes = count(100, 184);
		subscribe("2100", "m1705");
		assertTrue(Host.waitFor(() -> count(100, 184) > pushes, 5000));

		int wrong = GlobalNetProgress.HQRequest_Login(app.mCertifyNet, app.mVersionCode, app.mUser, "wrong", 0, app.mJGId,
				false);
		assertTrue(Host.waitFor(() -> reply(wrong) != null, 5000));
		assertEquals(0, MyByteBuffer.getByte(reply(wrong).getData(), 0));
		assertEquals("用户名或密码错误", reply(wrong).errorMsg);
	}

	@Test
	public void anUpdateIsAskedForUntilTheNewestVersionIsSaved() throws Exception {
		assertTrue(Host.waitFor(() -> app.mCodeTableMarketNum == 4, 10000));
		assertEquals("225", app.mNewestVersion);
		assertTrue(app.mUpdateURL.startsWith("http://"));
		// The result depends on the saved version code: saving mNewestVersion, "225", turns the
		// update request off.
		assertTrue(app.IsAPPNeedUpdate());
		PreferenceEngine.getInstance().saveVersionCode(app.mNewestVersion);
		assertFalse(app.IsAPPNeedUpdate());
	}

	@Test
	public void priceStepsAndTheChangeFieldsFollowTheirRules() {
		// Each price moves one step and is formatted to the given decimals: 9.99 + 0.01 prints as
		// 10.00, and 95.995 + 0.005 as 96.000 with three decimals.
		assertEquals("10.00", ViewTools.getPriceByStep("9.99", 0.01f, true, 2));
		assertEquals("9.99", ViewTools.getPriceByStep("10.00", 0.01f, false, 2));
		assertEquals("96.000", ViewTools.getPriceByStep("95.995", 0.005f, true, 3));
		assertEquals("274.95", ViewTools.getPriceByStep("275.00", 0.05f, false, 2));

		TagLocalStockData data = new TagLocalStockData();
		data.PriceDecimal = 1;
		data.HQData.now = 3360.2;
		data.HQData.lastClose = 3355.4;
		data.HQData.lastSettle = 3352.0;
		// This setting picks the base for field 17. Turned on, it gives 3360.2 − lastSettle 3352.0
		// = 8.2, and field 24 is 8.2 / 3352.0 ≈ 0.245%, shown as 0.24%. Turned off, the base is
		// lastClose: 3360.2 − 3355.4 = 4.8.
		PreferenceEngine.getInstance().saveZDJSBJJG(true);
		assertEquals("8.2", ViewTools.getStringByFieldID(data, 17));
		assertEquals("0.24%", ViewTools.getStringByFieldID(data, 24));
		PreferenceEngine.getInstance().saveZDJSBJJG(false);
		assertEquals("4.8", ViewTools.getStringByFieldID(data, 17));
		data.HQData.now = 3350.0;
		// 3350.0 − 3355.4 = −5.4; with now below both lastClose and lastSettle, field 5 is
		// coloured COLOR_GREEN.
		assertEquals("-5.4", ViewTools.getStringByFieldID(data, 17));
		assertEquals(ColorConstant.COLOR_GREEN, ViewTools.getColorByFieldID(data, 5));
	}
}
