// J20 still owed: the about screen's content (app name, version)
package com.galrero.mhdxh.ui.main_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.ui.activity.BaseActivity;

/**
 * 关于, opened from the home screen's left title button.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		TextView middle = (TextView) findViewById(R.id.makinfo_middle_tv);
		middle.setVisibility(View.VISIBLE);
		middle.setText("关于");
	}
}
