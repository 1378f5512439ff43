/*
 * Feeds a row of tabs from a list of CPBMarket, one TextView per market showing its Name.
 * setSeclection only stores the chosen index and redraws nothing; the new highlight appears the
 * next time rows are bound in getView.
 */
package com.galrero.mhdxh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.CPBMarket;
import com.galrero.mhdxh.tools.ColorConstant;

import java.util.List;

/**
 * The market tabs across the top of the market screen: one name a tab, the selected one yellow.
 */
public class ClassifyHLVAdapter extends BaseAdapter {

	private List<CPBMarket> datas;
	private MyApp mMyApp;
	/**
	 * Index of the highlighted tab. It starts at 0, so the first market is highlighted before any
	 * call to setSeclection. A value outside the list highlights no tab.
	 */
	private int clickTemp = 0;

	public ClassifyHLVAdapter(MyApp myApp, List<CPBMarket> datas) {
		mMyApp = myApp;
		this.datas = datas;
	}

	public void setSeclection(int position) {
		clickTemp = position;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mMyApp).inflate(R.layout.view_hlv_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.hlv_tv);
		tv.setText(datas.get(position).Name);
		// Selected state and colour are both set on every bind, so a recycled row never keeps
		// another tab's highlight.
		tv.setSelected(clickTemp == position);
		tv.setTextColor(clickTemp == position ? ColorConstant.COLOR_YELLOW_POINT : ColorConstant.COLOR_CC_TEXTVIEW);
		return convertView;
	}
}
