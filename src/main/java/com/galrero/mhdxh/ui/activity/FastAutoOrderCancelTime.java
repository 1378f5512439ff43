/*
 * Setting screen for the auto-cancel delay: the FastTradePrice list with three choices in seconds,
 * saved to its own preference.
 */
package com.galrero.mhdxh.ui.activity;

import com.galrero.mhdxh.ui.main_activity.XHTradeSettingActivity;
import com.galrero.mhdxh.utils.PreferenceEngine;

/**
 * 快捷反手自动撤单时间. Opened by XHTradeSettingActivity for a result; it answers with resultCode
 * REQUEST_CODE_FASTAUTOORDERCANCELTIME and the seconds under INTENT_KJFSCDTIME.
 */
public class FastAutoOrderCancelTime extends FastTradePrice {

	/**
	 * mTypes hold the seconds themselves, so picking "20秒" saves and returns 20. When no value is
	 * passed in, 10 is ticked.
	 */
	public FastAutoOrderCancelTime() {
		mTitle = "快捷反手自动撤单时间";
		mNames = new String[] { "10秒", "20秒", "30秒" };
		mTypes = new int[] { 10, 20, 30 };
		mExtraKey = XHTradeSettingActivity.INTENT_KJFSCDTIME;
		mDefault = 10;
		mRequestCode = XHTradeSettingActivity.REQUEST_CODE_FASTAUTOORDERCANCELTIME;
	}

	@Override
	protected void save(int type) {
		PreferenceEngine.getInstance().saveTradeKJFSAutoCDTime(type);
	}
}
