/*
 * Turns a sideways drag into one shared horizontal offset, applied to the header and to one chosen
 * child of each visible row, and leaves up-and-down drags to ListView. A GestureDetector sees
 * every event first and fixes the drag's direction. dispatchTouchEvent resets that direction on
 * each down. Once the drag turns sideways, it cancels the list's own handling and consumes the
 * rest of the gesture. onLayout reapplies the offset to rows that are laid out later. mListHead,
 * setWidth and setItemId must be set before the first sideways drag, because scrollColumns reads
 * all three.
 */
package com.galrero.mhdxh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose columns are wider than the screen: a sideways drag scrolls the header
 * (mListHead) and, in every row, the view with the id given to setItemId, all by the same offset,
 * between 0 and the full width given to setWidth less the list's own width. An up-and-down drag
 * scrolls the list as usual; the first move of a drag decides which of the two it is.
 */
public class HVListView extends ListView {

	public View mListHead;
	private int mWidth;
	private int mItemId;
	private int mOffset = 0;
	/** 0 not yet known, 1 sideways, 2 up and down: the direction of the current drag. */
	private int mDirection = 0;
	private GestureDetector mGesture;

	public HVListView(Context context) {
		this(context, null);
	}

	public HVListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (mDirection == 0) {
					// The first scroll of a drag decides the direction, and a tie goes to up and
					// down: distanceX 5 with distanceY 5 gives 2.
					mDirection = Math.abs(distanceX) > Math.abs(distanceY) ? 1 : 2;
				}
				if (mDirection == 1) {
					// distanceX is the previous x less the current x, so a finger moving left
					// gives a positive value, a larger offset, and columns that shift left.
					scrollColumns(mOffset + (int) distanceX);
				}
				return mDirection == 1;
			}
		});
	}

	/** The full width of a row, header included. */
	public void setWidth(int width) {
		mWidth = width;
	}

	/** The id of the view in each row that scrolls with the header. */
	public void setItemId(int id) {
		mItemId = id;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDirection = 0;
		}
		// The state is read before the detector runs, so the cancel below goes out only on the one
		// move that first turns the drag sideways.
		boolean wasSideways = mDirection == 1;
		mGesture.onTouchEvent(ev);
		if (mDirection != 1) {
			return super.dispatchTouchEvent(ev);
		}
		if (!wasSideways) {
			// 横向拖动开始：列表取消这次触摸，不再把它当作点击或纵向滚动
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
		}
		return true;
	}

	private void scrollColumns(int x) {
		// The offset is clamped to 0 through mWidth less the list width: with 1200 and 720 the
		// range is 0..480, so 470 + 30 becomes 480. When mWidth is not larger than the list, the
		// offset always stays 0.
		mOffset = Math.max(0, Math.min(x, mWidth - getWidth()));
		mListHead.scrollTo(mOffset, 0);
		scrollRows();
	}

	private void scrollRows() {
		for (int i = 0; i < getChildCount(); i++) {
			// Only the children now on screen are scrolled, and a row without the view of that id
			// is skipped.
			View item = getChildAt(i).findViewById(mItemId);
			if (item != null) {
				item.scrollTo(mOffset, 0);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Rows laid out anew (new or recycled) take the current offset.
		scrollRows();
	}
}
