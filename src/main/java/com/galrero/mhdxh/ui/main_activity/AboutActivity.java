/*
 * Static screen: it sets the title and the version text, and its back button just finishes.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.constant.AppConstants;
import com.galrero.mhdxh.ui.activity.BaseActivity;

/**
 * 关于, opened from the home screen's left title button: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		TextView middle = (TextView) findViewById(R.id.makinfo_middle_tv);
		middle.setVisibility(View.VISIBLE);
		middle.setText("关于");
		((TextView) findViewById(R.id.tv_content)).setText("版本 " + AppConstants.APP_VERSION_INFO);
		ImageView back = (ImageView) findViewById(R.id.xianhuo_public_head_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
