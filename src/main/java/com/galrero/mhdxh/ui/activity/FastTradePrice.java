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
 */
public class FastTradePrice extends BaseActivity {

	/** The choices, labelled as XHTradeSettingActivity labels them. */
	private static final String[] NAMES = { "对手价", "最新价", "市价" };
	private static final int[] TYPES = { 0, 1, 9 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setonlinetime);
		TextView title = (TextView) findViewById(R.id.makinfo_middle_tv);
		title.setVisibility(View.VISIBLE);
		title.setText("快捷反手默认委托价格");
		ImageView back = (ImageView) findViewById(R.id.xianhuo_public_head_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final int current = getIntent().getIntExtra(XHTradeSettingActivity.INTENT_KJFSTYPE, 0);
		ListView list = (ListView) findViewById(R.id.setonlinetime_gv);
		list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return NAMES.length;
			}

			@Override
			public Object getItem(int position) {
				return NAMES[position];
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
				((TextView) convertView.findViewById(R.id.time)).setText(NAMES[position]);
				convertView.findViewById(R.id.tv_image).setVisibility(TYPES[position] == current ? View.VISIBLE : View.INVISIBLE);
				return convertView;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PreferenceEngine.getInstance().saveTradeKJFSWTPrice(TYPES[position]);
				Intent data = new Intent();
				data.putExtra(XHTradeSettingActivity.INTENT_KJFSTYPE, TYPES[position]);
				setResult(XHTradeSettingActivity.REQUEST_CODE_FASETRADEPRICE, data);
				finish();
			}
		});
	}
}
