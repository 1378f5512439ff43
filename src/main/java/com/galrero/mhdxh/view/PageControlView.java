/*
 * Draws one dot per child of a bound ScrollLayout and highlights the current one.
 * bindScrollViewGroup registers a screen-change callback and syncs at once. After that, every page
 * change rereads the child count and the current index, then redraws. The dots are always laid out
 * from mCount and mCurrent, so no dot views are created. Before binding, mCount is 0 and nothing
 * is drawn.
 */
package com.galrero.mhdxh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galrero.mhdxh.tools.ScrollLayout;

/**
 * A row of dots under a ScrollLayout, one per page, the current page's dot highlighted. It follows
 * the pages as the ScrollLayout's OnScreenChangeListener.
 */
public class PageControlView extends View {

	private static final int COLOR_CURRENT = 0xFFF5C142;
	private static final int COLOR_OTHER = 0xFFB1B1B1;

	/**
	 * This is null until bindScrollViewGroup, and generatePageControl needs it.
	 */
	private ScrollLayout mScrollLayout;
	private int mCount = 0;
	private int mCurrent = 0;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;

	public PageControlView(Context context) {
		this(context, null);
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
	}

	/** Binds to the pages (again after they were replaced) and shows the current one. */
	public void bindScrollViewGroup(ScrollLayout scrollLayout) {
		mScrollLayout = scrollLayout;
		scrollLayout.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {
			@Override
			public void onScreenChange(int curScreen) {
				generatePageControl(curScreen);
			}
		});
		generatePageControl(scrollLayout.getCurScreen());
	}

	/** Shows one dot per page of the bound ScrollLayout, with the given one current. */
	private void generatePageControl(int current) {
		// The count is read again on every change, so added or removed pages show up at the next
		// page change.
		mCount = mScrollLayout.getChildCount();
		mCurrent = current;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height defaults to 16 dp unless the parent's spec limits it, and the width follows
		// the parent.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (16 * mDensity), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = 3 * mDensity;
		float gap = 12 * mDensity;
		// The row of dots is centred: with width 320, density 1 and 5 dots 12 apart, x starts at
		// (320 - 48) / 2 = 136.
		float x = (getWidth() - gap * (mCount - 1)) / 2;
		for (int i = 0; i < mCount; i++) {
			mPaint.setColor(i == mCurrent ? COLOR_CURRENT : COLOR_OTHER);
			canvas.drawCircle(x + i * gap, getHeight() / 2f, radius, mPaint);
		}
	}
}
