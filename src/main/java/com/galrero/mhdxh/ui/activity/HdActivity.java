/*
 * Keeps every row's horizontal offset equal. Rows register through addHViews, and the row being
 * dragged calls onScrollChanged so the others follow.
 */
package com.galrero.mhdxh.ui.activity;

import android.view.View;

import com.galrero.mhdxh.view.CHScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen with a table whose rows are CHScrollViews that scroll sideways together: the row being
 * touched (mTouchView) reports its scroll here and every other registered row follows it.
 */
public class HdActivity extends BaseActivity {

	public List<CHScrollView> mHScrollViews = new ArrayList<CHScrollView>();
	public View mTouchView;

	/**
	 * Registers a row. A new row joins at the first row's offset; the scroll is posted because a
	 * freshly inflated row has no width yet and would clamp it to 0.
	 */
	public void addHViews(final CHScrollView hScrollView) {
		if (!mHScrollViews.isEmpty()) {
			final int scrollX = mHScrollViews.get(0).getScrollX();
			// A first row at 0 needs nothing, since a new row already starts at 0.
			if (scrollX != 0) {
				hScrollView.post(new Runnable() {
					@Override
					public void run() {
						hScrollView.scrollTo(scrollX, 0);
					}
				});
			}
		}
		mHScrollViews.add(hScrollView);
	}

	/**
	 * Called by the touched row; every other row moves to its offset.
	 */
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// smoothScrollTo animates the other rows instead of jumping them; t is passed through
		// unchanged.
		for (CHScrollView scrollView : mHScrollViews) {
			// Skipping the source stops it from being scrolled by its own report. If mTouchView is
			// null, every row is moved, the source included.
			if (mTouchView != scrollView)
				scrollView.smoothScrollTo(l, t);
		}
	}
}
