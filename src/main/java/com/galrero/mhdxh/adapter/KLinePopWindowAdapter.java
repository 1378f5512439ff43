/*
 * Shows a fixed array of strings as a popup list, one TextView per entry. The item id is the
 * position, so a click handler gets the chosen index directly.
 */
package com.galrero.mhdxh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.mhdxh.R;

/**
 * The choices of the K-line "更多" window, one label a row.
 */
public class KLinePopWindowAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Used as given: getCount is its length, so an empty array gives an empty list.
	 */
	private String[] datas;

	public KLinePopWindowAdapter(Context context, String[] datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.length;
	}

	@Override
	public Object getItem(int position) {
		return datas[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row reuses its inflated layout, and only the text is reset.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.xh_detail_kline_more_popwindow_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.xh_detail_kline_popwindow_item);
		tv.setText(datas[position]);
		return convertView;
	}
}
