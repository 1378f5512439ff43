/*
 * Drives the app from its launcher intent through the register screen into the main tab activity
 * under Robolectric. It checks what reaches the registration list Host keeps and what
 * PreferenceEngine saves. Every test goes through launch(), which opens the launcher activity,
 * expects it to finish, and opens whatever it started. Which activity that is depends on the saved
 * register status. Host's services start once for the whole class, so their recorded registrations
 * grow from test to test.
 */
package com.galrero.mhdxh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.galrero.mhdxh.app.AppActivityManager;
import com.galrero.mhdxh.ui.main_activity.HomeActivity;
import com.galrero.mhdxh.ui.main_activity.MainTabActivity;
import com.galrero.mhdxh.ui.main_activity.XHOrderActivity;
import com.galrero.mhdxh.ui.main_activity.XHRegisterActivity;
import com.galrero.mhdxh.utils.PreferenceEngine;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import launch.Host;

/** The launcher, the register screen and the main tabs, as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Runs once before any test; what it starts, and the state it keeps, lasts for the whole
	 * class.
	 */
	@BeforeClass
	public static void standIns() throws Exception {
		Host.startStandIns();
	}

	/**
	 * Opens the launcher intent's activity and requires it to be finishing, then opens the intent
	 * it started within 1000 ms; with nothing started, nextStarted gives null, as the empty-field
	 * test relies on.
	 */
	private static Activity launch() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = Host.open(launcher);
		assertTrue(splash.isFinishing());
		return Host.open(Host.nextStarted(splash, 1000));
	}

	/**
	 * Requires the launch to land on XHRegisterActivity, which it does while the register status
	 * is unset, then types the four fields and taps register, leaving the outcome to the caller.
	 */
	private static Activity fill(String name, String mobile, String company, String mail) throws Exception {
		Activity register = launch();
		assertEquals(XHRegisterActivity.class, register.getClass());
		((EditText) register.findViewById(R.id.edit_xingming)).setText(name);
		((EditText) register.findViewById(R.id.edit_shoujihao)).setText(mobile);
		((EditText) register.findViewById(R.id.edit_gongsi)).setText(company);
		((EditText) register.findViewById(R.id.edit_youxiang)).setText(mail);
		register.findViewById(R.id.btn_register).performClick();
		return register;
	}

	@Test
	public void registeringSendsTheFourFieldsAndOpensTheMainTabs() throws Exception {
		// Registrations persist across this class's tests, so the new entry is looked up at the
		// old size rather than at index 0.
		int before = Host.web.registrations.size();
		Activity register = fill("李四", "13900000001", "某某期货", "li@example.com");
		Intent next = Host.nextStarted(register, 10000);
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(register.isFinishing());
		assertEquals(before + 1, Host.web.registrations.size());
		assertEquals("李四", Host.web.registrations.get(before).get("username"));
		assertEquals("某某期货", Host.web.registrations.get(before).get("companyName"));
		assertEquals("li@example.com", Host.web.registrations.get(before).get("email"));
		// A successful register saves the register status, which is what sends the later launch
		// straight to the main tabs.
		assertTrue(PreferenceEngine.getInstance().getRegisterStatus());
		// A registered start goes straight to the main tabs.
		assertEquals(MainTabActivity.class, launch().getClass());
	}

	@Test
	public void anEmptyFieldShowsTheAlertAndSendsNothing() throws Exception {
		int before = Host.web.registrations.size();
		Activity register = fill("王五", "", "某某期货", "wang@example.com");
		// No activity may start within 500 ms; the empty mobile field stops the flow at the alert
		// dialog.
		assertNull(Host.nextStarted(register, 500));
		TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg);
		assertEquals("输入信息不能为空，请重新输入！", msg.getText().toString());
		assertEquals(before, Host.web.registrations.size());
		assertFalse(PreferenceEngine.getInstance().getRegisterStatus());
	}

	@Test
	public void tabButtonsSwitchTheTabsAndBackLeavesTheApp() throws Exception {
		// Saved before launch so the launcher forwards to MainTabActivity instead of the register
		// screen.
		PreferenceEngine.getInstance().setRegisterStatus(true);
		MainTabActivity main = (MainTabActivity) launch();
		TabHost host = main.getTabHost();
		assertEquals(HomeActivity.class.getName(), Host.currentTab(host).getComponent().getClassName());
		// With no keep-screen-on setting saved, the window flag stays clear; the last test saves
		// the settings that set it.
		assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		((RadioButton) main.findViewById(R.id.tab_rb_d)).setChecked(true);
		assertEquals("news", host.getCurrentTabTag());
		((RadioButton) main.findViewById(R.id.tab_rb_e)).setChecked(true);
		assertEquals(XHOrderActivity.class.getName(), Host.currentTab(host).getComponent().getClassName());

		// Back on the main tabs returns true and ends the app: the activity finishes, Robolectric
		// records a kill of this process, and AppActivityManager no longer holds a main tab
		// activity.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertNull(AppActivityManager.getAppManager().getMainTabActivity());
	}

	@Test
	public void theStartTabAndKeepScreenOnFollowTheSettings() throws Exception {
		PreferenceEngine.getInstance().setRegisterStatus(true);
		// Saved as true and false, these two settings make the tabs open on "optional" with
		// FLAG_KEEP_SCREEN_ON set.
		PreferenceEngine.getInstance().saveQDSFMRJRZX(true);
		PreferenceEngine.getInstance().saveYXPMZDJRXM(false);
		MainTabActivity main = (MainTabActivity) launch();
		assertEquals("optional", main.getTabHost().getCurrentTabTag());
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}
}
