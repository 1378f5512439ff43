/*
 * Shows a one-choice list for a setting. onCreate reads the current value from the launching
 * intent and ticks the matching row. A tap saves the row's value through save() and returns it to
 * the caller. Subclasses set the fields in their constructor and override save(), so the fields
 * are in place before onCreate runs.
 */
package com.galrero.mhdxh.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.ui.main_activity.XHTradeSettingActivity;
import com.galrero.mhdxh.utils.PreferenceEngine;

/**
 * 快捷交易默认委托价格. Opened by XHTradeSettingActivity for a result; it answers with resultCode
 * REQUEST_CODE_FASETRADEPRICE. Leaving without a choice answers RESULT_CANCELED, which is ignored.
 * FastAutoOrderCancelTime is the same list with other choices.
 */
public class FastTradePrice extends BaseActivity {

	/** The choices, labelled as XHTradeSettingActivity labels them. */
	protected String mTitle = "快捷反手默认委托价格";
	protected String[] mNames = { "对手价", "最新价", "市价" };
	/**
	 * Parallel to mNames: row i shows mNames[i] and stands for mTypes[i], so "市价" is 9.
	 */
	protected int[] mTypes = { 0, 1, 9 };
	protected String mExtraKey = XHTradeSettingActivity.INTENT_KJFSTYPE;
	protected int mDefault = 0;
	protected int mRequestCode = XHTradeSettingActivity.REQUEST_CODE_FASETRADEPRICE;

	/**
	 * Hook run before the result is returned; a subclass overrides it to save to its own
	 * preference.
	 */
	protected void save(int type) {
		PreferenceEngine.getInstance().saveTradeKJFSWTPrice(type);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setonlinetime);
		TextView title = (TextView) findViewById(R.id.makinfo_middle_tv);
		title.setVisibility(View.VISIBLE);
		title.setText(mTitle);
		ImageView back = (ImageView) findViewById(R.id.xianhuo_public_head_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The value the caller passed, or mDefault when the extra is missing.
		final int current = getIntent().getIntExtra(mExtraKey, mDefault);
		ListView list = (ListView) findViewById(R.id.setonlinetime_gv);
		list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return mNames.length;
			}

			@Override
			public Object getItem(int position) {
				return mNames[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.set_online_listview_item, parent, false);
				}
				((TextView) convertView.findViewById(R.id.time)).setText(mNames[position]);
				// The tick marks the row whose value equals current; if no row matches, none is
				// ticked.
				convertView.findViewById(R.id.tv_image).setVisibility(mTypes[position] == current ? View.VISIBLE : View.INVISIBLE);
				return convertView;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				save(mTypes[position]);
				Intent data = new Intent();
				data.putExtra(mExtraKey, mTypes[position]);
				// mRequestCode goes in the resultCode slot in place of RESULT_OK. The choice was
				// already saved above, so it is kept even if the caller ignores the result.
				setResult(mRequestCode, data);
				finish();
			}
		});
	}
}
