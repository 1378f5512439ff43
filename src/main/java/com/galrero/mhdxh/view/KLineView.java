// J11 still owed: K-line drawing, MA and indicators
package com.galrero.mhdxh.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.galrero.mhdxh.data.TagLocalStockData;

/**
 * K 线视图：日线及各周期共用。周期 SetCycle：1日 2周 3月 4五分 5一小时 6十五分 7一分 8三分 9三十分 10四小时。
 */
public class KLineView extends View {
	// 长按后显示信息栏，此时滑动移动十字线
	public boolean mPopinfoFlag = false;

	private int mTechType = 1;
	private int mCycle = 1;
	private int mTop = 0;
	private TagLocalStockData mOptionData;

	public KLineView(Context context, boolean flag) {
		super(context);
	}

	public void setTechType(int type) {
		mTechType = type;
	}

	public void SetCycle(int cycle) {
		mCycle = cycle;
	}

	public int GetCycle() {
		return mCycle;
	}

	public void updateData(TagLocalStockData optionData) {
		mOptionData = optionData;
	}

	public void updateAllData() {
		invalidate();
	}

	public void resetKLineParam() {
		mPopinfoFlag = false;
	}

	public void setKLineTop(int top) {
		mTop = top;
	}

	public void onScaleLine(float distance) {
	}

	public void onZoomStop() {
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
