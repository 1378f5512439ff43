// J7 still owed: nothing calls it past its constructor; the quote table's data work sits in MarketInfoActivity
package com.galrero.mhdxh.adapter;

import android.app.Activity;

/**
 * Data helper of a quote table's screen.
 */
public class HeadListDataService {

	private Activity mActivity;

	public HeadListDataService(Activity activity) {
		mActivity = activity;
	}
}
