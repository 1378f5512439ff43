/*
 * Wraps a ListView in a PopupWindow that reports a tapped row through PopWindowCallBack and then
 * dismisses itself. The width is copied from the anchor once, in the constructor, so the anchor
 * should already be laid out; before layout getWidth is 0. setContent both sets the adapter and
 * shows the window, so every call opens it under the anchor again.
 */
package com.galrero.mhdxh.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.mhdxh.R;

/**
 * The K-line "更多" list: drops down under its anchor, as wide as the anchor, once setContent has
 * given it its choices. A tap tells the callback the chosen row and closes the window.
 */
public class KLinePopWindow extends PopupWindow {

	public interface PopWindowCallBack {
		/**
		 * Receives the position of the tapped row, counting from 0.
		 */
		void popwindowdo(int index);
	}

	private View mAnchor;
	private ListView mListView;
	private PopWindowCallBack mCallBack;

	public KLinePopWindow(Context context, View anchor) {
		super(context);
		mAnchor = anchor;
		View view = LayoutInflater.from(context).inflate(R.layout.xh_detail_kline_more_popwindow, null);
		mListView = (ListView) view.findViewById(R.id.xh_detail_kline_more_popwindow_listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// With no callback set, a tap only closes the window.
				if (mCallBack != null) {
					mCallBack.popwindowdo(position);
				}
				dismiss();
			}
		});
		setContentView(view);
		setWidth(anchor.getWidth());
		setHeight(LayoutParams.WRAP_CONTENT);
		// Being focusable lets the window take key events such as back, which dismiss it.
		setFocusable(true);
		setOutsideTouchable(true);
		// A background lets a touch outside close the window.
		setBackgroundDrawable(new ColorDrawable(0));
	}

	/** Fills the list and shows the window under the anchor. */
	public void setContent(ListAdapter adapter) {
		mListView.setAdapter(adapter);
		showAsDropDown(mAnchor);
	}

	public void setPopWindowCallback(PopWindowCallBack callBack) {
		mCallBack = callBack;
	}
}
