/*
 * Lists TagCodeInfo contracts by name, each row with a text and a marker image. The row whose
 * position equals the index given to setSeclection is highlighted. Only getView reads that index,
 * so the list must be rebound for a new selection to show.
 */
package com.galrero.mhdxh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.PublicData;
import com.galrero.mhdxh.tools.ColorConstant;

import java.util.List;

/**
 * The contracts of the trade page's choose window; the selected one has the yellow point.
 */
public class PopChooseOptionAdapter extends BaseAdapter {

	private List<PublicData.TagCodeInfo> datas;
	private MyApp mMyApp;
	//标识选择的Item
	private int clickTemp = -1;

	public PopChooseOptionAdapter(MyApp myApp, List<PublicData.TagCodeInfo> datas) {
		this.datas = datas;
		mMyApp = myApp;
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
			convertView = LayoutInflater.from(mMyApp).inflate(R.layout.pop_choose_option_lv_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.view_mydialog_item_text);//名称
		ImageView selected = (ImageView) convertView.findViewById(R.id.imag_chose);//图标
		String text = datas.get(position).name;
		// A null name shows as empty text. Every space is stripped, so a name stored as "A B"
		// shows as "AB".
		name.setText(text == null ? "" : text.replaceAll(" ", ""));
		// Both states are set on every bind, so a recycled row never keeps the other's look.
		if (clickTemp == position) {
			selected.setImageResource(R.drawable.yellow_point);
			selected.setVisibility(View.VISIBLE);
			name.setTextColor(ColorConstant.COLOR_YELLOW_POINT);
		} else {
			// INVISIBLE rather than GONE keeps the marker's space, so names line up whether or not
			// a row is selected.
			selected.setVisibility(View.INVISIBLE);
			name.setTextColor(ColorConstant.COLOR_CC_TEXTVIEW);
		}
		return convertView;
	}
}
