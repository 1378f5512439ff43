// J8 still owed: code keyboard, matching instruments from the code tables, add/remove to my stocks
package com.galrero.mhdxh.ui.main_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.ui.activity.BaseActivity;

/**
 * 搜索, opened from the market tab's search button.
 */
public class FastSearchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fast_search_activity);
		TextView middle = (TextView) findViewById(R.id.makinfo_middle_tv);
		middle.setVisibility(View.VISIBLE);
		middle.setText("搜索");
	}
}
