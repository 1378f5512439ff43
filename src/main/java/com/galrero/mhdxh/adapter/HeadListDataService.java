/*
 * Keeps the Activity passed to its constructor. The class has no methods, so construction is its
 * only effect.
 */
package com.galrero.mhdxh.adapter;

import android.app.Activity;

/**
 * Data helper of a quote table's screen. MarketInfoActivity only constructs it; the table's data
 * work (rows from the market rules, quote subscription) sits in MarketInfoActivity itself.
 */
public class HeadListDataService {

	private Activity mActivity;

	public HeadListDataService(Activity activity) {
		mActivity = activity;
	}
}
