// J9 still owed: the user's list with quotes (CustomOptionListAdapter), a row opens the detail screen
package com.galrero.mhdxh.ui.main_activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.ui.activity.HdActivity;

/**
 * 自选 tab of MainTabActivity.
 */
public class MyStockActivity extends HdActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_optional);
		TextView middle = (TextView) findViewById(R.id.makinfo_middle_tv);
		middle.setVisibility(View.VISIBLE);
		middle.setText("自选");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys go on to MainTabActivity, whose Back leaves the app.
		return false;
	}
}
