package com.galrero.mhdxh.ui.main_activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.ui.activity.BaseActivity;

public class XHOrderActivity extends BaseActivity {

	private TextView mMiddle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xh_trade_login_activity);
		initView();
	}

	private void initView() {
		mMiddle = (TextView) findViewById(R.id.makinfo_middle_tv);
		mMiddle.setVisibility(View.VISIBLE);
		mMiddle.setText("交易登录");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

}
