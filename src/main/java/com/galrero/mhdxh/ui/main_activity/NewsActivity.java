// J6 still owed: the headline lists from the news site, a tap opens NewsDetailActivity
package com.galrero.mhdxh.ui.main_activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.ui.activity.BaseActivity;

/**
 * 资讯 tab of MainTabActivity.
 */
public class NewsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xh_news_activity);
		TextView middle = (TextView) findViewById(R.id.makinfo_middle_tv);
		middle.setVisibility(View.VISIBLE);
		middle.setText("资讯");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys go on to MainTabActivity, whose Back leaves the app.
		return false;
	}
}
