/*
 * Keeps the rows of a sideways-scrolling table in step by routing their scrolls through the
 * hosting activity. Before it handles any touch, each row records itself as the activity's touched
 * view. Only that row forwards its scroll offsets, so the rows that the activity moves in response
 * stay silent.
 */
package com.galrero.mhdxh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.galrero.mhdxh.ui.activity.HdActivity;

/**
 * A row of a table whose columns scroll sideways together. Its context must be the HdActivity
 * that keeps the rows: a touch makes this row the activity's mTouchView, and while it is, its
 * scrolls are passed to the activity, which moves the other rows.
 */
public class CHScrollView extends HorizontalScrollView {

	private HdActivity activity;

	public CHScrollView(Context context) {
		super(context);
		// The cast throws ClassCastException for any context that is not an HdActivity, so this
		// row can only be created directly in that activity.
		activity = (HdActivity) context;
	}

	public CHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (HdActivity) context;
	}

	public CHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		activity = (HdActivity) context;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 记录当前触摸的view
		activity.mTouchView = this;
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Rows that the activity scrolls to match also reach this callback, and the check keeps
		// them from reporting those moves back.
		if (activity.mTouchView == this) {
			activity.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
