/*
 * Binds a list of Param to rows made of a name label, an EditText value and a unit label. Each
 * row's ViewHolder carries the Param that row currently shows. One TextWatcher per row, added once
 * when the row is inflated, copies every edit into that Param through setmJXEditDay.
 */
package com.galrero.mhdxh.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.bean.Param;

import java.util.List;

/**
 * Rows of name, editable value and unit over a list of Param. What the user types is written back
 * to the row's Param at once, so the caller reads the edited values from getItem.
 */
public class ParamAdapter extends BaseAdapter {

	private Context context;
	private List<Param> datas;

	public ParamAdapter(Context context, List<Param> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Param getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Cached views of one row, stored as the row's tag so that a recycled row skips findViewById.
	 */
	static class ViewHolder {
		TextView mName;
		EditText mValue;
		TextView mUnit;
		/** The Param the row shows now; a recycled row switches it before its text is set. */
		Param mParam;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.param_listview_item, null);
			holder = new ViewHolder();
			holder.mName = (TextView) convertView.findViewById(R.id.junxianname);
			holder.mValue = (EditText) convertView.findViewById(R.id.edittext_junxian);
			holder.mUnit = (TextView) convertView.findViewById(R.id.tv_junxian_day);
			// The watcher is attached once per inflated row, not on every bind. Adding it on every
			// bind would stack watchers on a recycled EditText.
			holder.mValue.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Reads holder.mParam at edit time instead of a captured Param, so after
					// recycling the edit goes to whichever Param the row shows now.
					holder.mParam.setmJXEditDay(s.toString());
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Param param = datas.get(position);
		// The holder must point to the new Param before the setText calls below. setText fires
		// afterTextChanged, which writes the shown value into holder.mParam. In the other order,
		// this row's value would be copied into the previous row's Param.
		holder.mParam = param;
		holder.mName.setText(param.getmJXName());
		holder.mValue.setText(param.getmJXEditDay());
		holder.mUnit.setText(param.getmJXR());
		return convertView;
	}
}
