// J5 still owed: the market list editor (choose the home grid's markets, fixed ones stay, kept across starts)
package com.galrero.mhdxh.ui.activity;

import android.os.Bundle;

import com.galrero.mhdxh.R;

/**
 * 首页市场编辑
 */
public class HomeEditActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_edit_activity);
	}
}
