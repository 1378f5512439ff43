/*
 * Checks the trade settings screen: a volume step entered through a dialog, and two pickers
 * started for a result whose answers are saved to PreferenceEngine and shown on the screen.
 * enterStep drives the dialog the step row opens. pick runs a whole picker round trip, from the
 * tap on a row through the picker finishing to handing its result back to the settings screen,
 * because Robolectric does not route results between activities by itself. Each test reads
 * PreferenceEngine only after the screen has handled the input.
 */
package com.galrero.mhdxh.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.ui.activity.FastAutoOrderCancelTime;
import com.galrero.mhdxh.ui.activity.FastTradePrice;
import com.galrero.mhdxh.ui.main_activity.XHTradeSettingActivity;
import com.galrero.mhdxh.utils.PreferenceEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import launch.Host;

/** The trade settings screen, its volume step and its two pickers. */
@RunWith(RobolectricTestRunner.class)
public class TradeSettingTest {

	private static void enterStep(Activity setting, String num) {
		setting.findViewById(R.id.llayout_xh_trade_set_jyslmrjl).performClick();
		// getLatestDialog returns the dialog the row tap just showed, so the tap must come first.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_num2)).setText(num);
		dialog.findViewById(R.id.btn_pos).performClick();
	}

	/**
	 * Taps a row of the trade settings, picks a line in the picker it opens (the first line is
	 * marked as the current value), checks the value it answers under key and hands the answer
	 * back as the host would; returns the trade settings screen.
	 */
	private static Activity pick(Class<?> picker, int row, int line, String key, int value) throws Exception {
		// The controller is kept so the settings screen can be paused and resumed around the
		// result, as a real return from the picker would do.
		ActivityController<XHTradeSettingActivity> controller = Robolectric.buildActivity(XHTradeSettingActivity.class).setup();
		XHTradeSettingActivity setting = controller.get();
		setting.findViewById(row).performClick();
		// getNextStartedActivityForResult pairs the started intent with its request code, which
		// the picker must echo as its result code below.
		ShadowActivity.IntentForResult request = shadowOf(setting).getNextStartedActivityForResult();
		assertEquals(picker.getName(), request.intent.getComponent().getClassName());
		Activity choose = Host.open(request.intent);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) choose.findViewById(R.id.setonlinetime_gv);
		assertEquals(3, list.getChildCount());
		for (int i = 0; i < 3; i++) {
			int visibility = list.getChildAt(i).findViewById(R.id.tv_image).getVisibility();
			// Comparing two booleans: tv_image must be VISIBLE exactly when i is 0.
			assertEquals(i == 0, visibility == View.VISIBLE);
		}
		// The child view, position and id all come from the line index; the click fires the
		// picker's item listener, which sets its result and finishes.
		list.performItemClick(list.getChildAt(line), line, line);
		assertTrue(choose.isFinishing());
		// The picker answers with the request code itself as its result code, not RESULT_OK, and
		// receiveResult passes that same code on.
		assertEquals(request.requestCode, shadowOf(choose).getResultCode());
		assertEquals(value, shadowOf(choose).getResultIntent().getIntExtra(key, -1));
		controller.pause();
		// receiveResult matches request.intent to the pending request, so the settings screen
		// handles the picker's result code and intent while paused.
		shadowOf(setting).receiveResult(request.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		controller.resume();
		return setting;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theVolumeStepRefusesZeroAndKeepsFive() throws Exception {
		Activity setting = Host.open(new Intent(RuntimeEnvironment.getApplication(), XHTradeSettingActivity.class));
		// The step starts at 1; entering 5 updates both the label and preferences.
		assertEquals("1", text(setting, R.id.tv_xh_trade_set_jyslmrjl));
		enterStep(setting, "5");
		assertEquals("5", text(setting, R.id.tv_xh_trade_set_jyslmrjl));
		// Zero is refused with a toast, and neither the label nor the stored step of 5 changes.
		enterStep(setting, "0");
		assertEquals("请输入大于0的数字", ShadowToast.getTextOfLatestToast());
		assertEquals("5", text(setting, R.id.tv_xh_trade_set_jyslmrjl));
		assertEquals(5, PreferenceEngine.getInstance().getTradeOrderIncreaseNum());
	}

	@Test
	public void thePricePickerReturnsMarketPrice() throws Exception {
		Activity setting = pick(FastTradePrice.class, R.id.llayout_xh_trade_set_kjfsmrwtjg, 2,
				XHTradeSettingActivity.INTENT_KJFSTYPE, 9);
		assertEquals("市价", text(setting, R.id.tv_xh_trade_set_kjfsmrwtjg));
		assertEquals(9, PreferenceEngine.getInstance().getTradeKJFSWTPrice());
	}

	@Test
	public void theCancelTimePickerReturnsThirtySeconds() throws Exception {
		Activity setting = pick(FastAutoOrderCancelTime.class, R.id.llayout_xh_trade_set_kjfszdcdsj, 2,
				XHTradeSettingActivity.INTENT_KJFSCDTIME, 30);
		assertEquals("30秒", text(setting, R.id.tv_xh_trade_set_kjfszdcdsj));
		assertEquals(30, PreferenceEngine.getInstance().getTradeKJFSAutoCDTime());
	}
}
