/*
 * Drives the settings screen and its parameter screens under Robolectric, and checks that each
 * change reaches PreferenceEngine and survives reopening the screen. Screens are opened through
 * Host.open, and the intent a tap starts is followed with Host.nextStarted. List rows are read
 * only after rows() idles the main looper, so the ListView has laid out its children first. Values
 * one step writes to preferences are read back by the next screen the same test opens, so the
 * order of taps and reopenings matters.
 */
package com.galrero.mhdxh.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.ui.main_activity.SetTechParamActivity;
import com.galrero.mhdxh.ui.main_activity.SettingActivity;
import com.galrero.mhdxh.utils.PreferenceEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import launch.Host;

/** The settings screen's switches and the MA and indicator parameter screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	/**
	 * Each call builds a fresh SettingActivity, so a switch read from the returned screen shows
	 * what was loaded from preferences, not state left on an earlier instance.
	 */
	private static Activity openSetting() throws Exception {
		return Host.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
	}

	/** The rows of a parameter list, laid out. */
	private static ListView rows(Activity activity) {
		// Idling the main looper lets the adapter's pending layout run; without it getChildAt
		// would return null for rows not yet laid out.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) activity.findViewById(R.id.listview);
	}

	private static EditText value(ListView list, int row) {
		// The row index counts laid-out children from the top, so it only addresses a row while
		// every row fits on screen.
		return (EditText) list.getChildAt(row).findViewById(R.id.edittext_junxian);
	}

	private static boolean keepsScreenOn(Activity activity) {
		// FLAG_KEEP_SCREEN_ON is one bit among the window's layout flags; the mask isolates it
		// from the others.
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	@Test
	public void aTurnedSwitchStaysOnAndTheSleepSwitchSetsTheWindowFlag() throws Exception {
		Activity setting = openSetting();
		CompoundButton band = (CompoundButton) setting.findViewById(R.id.btn_set_switchbtn1);
		CompoundButton change = (CompoundButton) setting.findViewById(R.id.switch_zdjgjsbj);
		// The switch starts unchecked, so the single performClick below turns it on rather than
		// toggling off a leftover value.
		assertFalse(band.isChecked());
		band.performClick();
		change.performClick();
		assertTrue(PreferenceEngine.getInstance().getXSBDGDJ());
		assertTrue(PreferenceEngine.getInstance().getZDJSBJJG());

		// Reopening proves the checked states are read back from preferences; btn_cjhbzdtx, never
		// tapped, must still be off.
		Activity again = openSetting();
		assertTrue(((CompoundButton) again.findViewById(R.id.btn_set_switchbtn1)).isChecked());
		assertTrue(((CompoundButton) again.findViewById(R.id.switch_zdjgjsbj)).isChecked());
		assertFalse(((CompoundButton) again.findViewById(R.id.btn_cjhbzdtx)).isChecked());

		// Checked lets the screen sleep; turning it off keeps the screen on.
		CompoundButton sleep = (CompoundButton) again.findViewById(R.id.btn_set_switchbtn3);
		assertTrue(sleep.isChecked());
		assertFalse(keepsScreenOn(again));
		// Each click flips both the window flag and getYXPMZDJRXMG, and the second click restores
		// both, so the setting takes effect at once rather than on reopen.
		sleep.performClick();
		assertTrue(keepsScreenOn(again));
		assertFalse(PreferenceEngine.getInstance().getYXPMZDJRXMG());
		sleep.performClick();
		assertFalse(keepsScreenOn(again));
		assertTrue(PreferenceEngine.getInstance().getYXPMZDJRXMG());
	}

	@Test
	public void theMAScreenSavesTheEditedPeriods() throws Exception {
		Activity setting = openSetting();
		setting.findViewById(R.id.llayout_set_jxcssz).performClick();
		// Tapping llayout_set_jxcssz starts the MA screen; the same intent is reused below to
		// reopen it as a new activity.
		Intent intent = Host.nextStarted(setting, 1000);
		Activity ma = Host.open(intent);
		ListView list = rows(ma);
		// Five periods are shown, and row 3 starting at 30 is the one the edit replaces.
		assertEquals(5, list.getChildCount());
		assertEquals("30", value(list, 3).getText().toString());
		value(list, 3).setText("40");
		// tv_main_home_yellow_set saves and finishes. The stored MA string joins the five rows
		// with commas in row order, so changing row 3 from 30 to 40 gives 5,10,20,40,60.
		ma.findViewById(R.id.tv_main_home_yellow_set).performClick();
		assertTrue(ma.isFinishing());
		assertEquals("5,10,20,40,60", PreferenceEngine.getInstance().getMA());
		Activity again = Host.open(intent);
		assertEquals("40", value(rows(again), 3).getText().toString());
		// A blank fifth period is kept, and the screen opens again with it blank.
		value(rows(again), 4).setText("");
		again.findViewById(R.id.tv_main_home_yellow_set).performClick();
		// The empty row still keeps its slot after the last comma, so the period is stored blank
		// rather than dropped.
		assertEquals("5,10,20,40,", PreferenceEngine.getInstance().getMA());
		assertEquals("", value(rows(Host.open(intent)), 4).getText().toString());
	}

	@Test
	public void theRSIDetailShowsTwoRowsAndSaves() throws Exception {
		// Built through a controller rather than Host.open, so the test can later pause and resume
		// this same instance.
		ActivityController<SetTechParamActivity> controller = Robolectric.buildActivity(SetTechParamActivity.class).setup();
		Activity tech = controller.get();
		TextView rsi = (TextView) tech.findViewById(R.id.tv_tech_rsi);
		// tv_tech_rsi shows the stored RSI parameters as one comma-joined string.
		assertEquals("6,12", rsi.getText().toString());
		tech.findViewById(R.id.llayout_tech_rsi).performClick();
		Activity detail = Host.open(Host.nextStarted(tech, 1000));
		ListView list = rows(detail);
		assertEquals(2, list.getChildCount());
		// The second row's label confirms this is the RSI detail, not the MA list.
		assertEquals("参数N2", ((TextView) list.getChildAt(1).findViewById(R.id.junxianname)).getText().toString());
		value(list, 1).setText("14");
		detail.findViewById(R.id.tv_main_home_yellow_set).performClick();
		assertTrue(detail.isFinishing());
		assertEquals("6,14", PreferenceEngine.getInstance().getRSI());
		// The same TextView is checked after pause and resume, so the screen must update the label
		// in place from the saved value.
		controller.pause().resume();
		assertEquals("6,14", rsi.getText().toString());
	}
}
