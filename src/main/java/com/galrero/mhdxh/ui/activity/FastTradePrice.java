// J19 still owed: the choice of quick-order price (0 对手价, 1 最新价, 9 市价) returned under INTENT_KJFSTYPE
package com.galrero.mhdxh.ui.activity;

import android.os.Bundle;

import com.galrero.mhdxh.R;

/**
 * 快捷交易默认委托价格. Opened by XHTradeSettingActivity for a result; it answers with resultCode
 * REQUEST_CODE_FASETRADEPRICE. Leaving without a choice answers RESULT_CANCELED, which is ignored.
 */
public class FastTradePrice extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setonlinetime);
	}
}
