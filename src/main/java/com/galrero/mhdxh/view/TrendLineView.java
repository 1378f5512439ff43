// J10 still owed: time-share drawing
package com.galrero.mhdxh.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.galrero.mhdxh.data.TagLocalStockData;

/**
 * 分时图视图。
 */
public class TrendLineView extends View {
	// 长按后显示信息栏，此时滑动移动十字线
	public boolean mPopinfoFlag = false;

	private int mTop = 0;
	private TagLocalStockData mOptionData;
	private TagLocalStockData mStockData;

	public TrendLineView(Context context, boolean flag) {
		super(context);
	}

	public void updateData(TagLocalStockData optionData, TagLocalStockData stockData) {
		mOptionData = optionData;
		mStockData = stockData;
	}

	public void updateAllView() {
		invalidate();
	}

	public void setTrendLineTop(int top) {
		mTop = top;
	}

	public void onLongPressLine(MotionEvent e) {
		mPopinfoFlag = true;
	}

	public void onMoveLine(MotionEvent e) {
	}

	public void onTouchLine(MotionEvent e) {
		mPopinfoFlag = false;
	}
}
