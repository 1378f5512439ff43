// J19 still owed: the choice of auto-cancel time (10, 20, 30 s) returned under INTENT_KJFSCDTIME
package com.galrero.mhdxh.ui.activity;

import android.os.Bundle;

import com.galrero.mhdxh.R;

/**
 * 快捷反手自动撤单时间. Opened by XHTradeSettingActivity for a result; it answers with resultCode
 * REQUEST_CODE_FASTAUTOORDERCANCELTIME. Leaving without a choice answers RESULT_CANCELED, which is
 * ignored.
 */
public class FastAutoOrderCancelTime extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setonlinetime);
	}
}
