/*
 * Picks the first screen from one stored flag: MainTabActivity when getRegisterStatus is true,
 * XHRegisterActivity otherwise. It then finishes at once, so Back from either screen never returns
 * to the splash.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.utils.PreferenceEngine;

/**
 * The launcher: the register screen until a registration is stored, the main tabs after it.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		if (PreferenceEngine.getInstance().getRegisterStatus()) {
			startActivity(new Intent(this, MainTabActivity.class));
		} else {
			startActivity(new Intent(this, XHRegisterActivity.class));
		}
		finish();
	}
}
