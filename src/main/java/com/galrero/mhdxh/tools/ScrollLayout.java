/*
 * Lays the children side by side, each one page wide, and shows a page by scrolling the whole
 * group horizontally. Dragging moves the scroll directly. On release, the fling speed or the
 * nearest page picks the target, and snapToScreen animates to it through the Scroller, which
 * computeScroll steps each frame. setCurScreen is the single place the page index changes; it
 * clamps the index and notifies the listener only on a real change.
 */
package com.galrero.mhdxh.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页容器：每个子 View 占满一页，左右滑动翻页。
 */
public class ScrollLayout extends ViewGroup {

	/** 页码变化的通知 */
	public interface OnScreenChangeListener {
		void onScreenChange(int curScreen);
	}

	/**
	 * Fling threshold in pixels per second, compared with the velocity from
	 * computeCurrentVelocity(1000).
	 */
	private static final int SNAP_VELOCITY = 600;

	private final Scroller mScroller;
	private final int mTouchSlop;
	private VelocityTracker mVelocityTracker;
	private float mLastMotionX;
	private boolean mDragging = false;
	private int mCurScreen = 0;
	private OnScreenChangeListener mListener;

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScreenChangeListener(OnScreenChangeListener listener) {
		mListener = listener;
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	/** 直接显示第 which 页 */
	public void setToScreen(int which) {
		mScroller.forceFinished(true);
		setCurScreen(which);
		// Jumps without animation; forceFinished stops any running snap from moving the view
		// afterwards.
		scrollTo(mCurScreen * getWidth(), 0);
	}

	/** 滑动到第 which 页 */
	public void snapToScreen(int which) {
		setCurScreen(which);
		int delta = mCurScreen * getWidth() - getScrollX();
		// The duration in milliseconds equals the distance in pixels, so a snap across a
		// 1080-pixel page takes 1080 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
	}

	private void setCurScreen(int which) {
		// With no children the upper bound is -1, and max turns the result into 0.
		which = Math.max(0, Math.min(which, getChildCount() - 1));
		if (which != mCurScreen) {
			mCurScreen = which;
			if (mListener != null) {
				mListener.onScreenChange(mCurScreen);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i spans x from i*width, so page n starts at scroll x n*width.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Re-aligns to the current page after a resize, but not during an animation, so a running
		// snap is not cut short.
		if (mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A down event during a running snap is taken at once, so the user can catch the
			// moving page.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Intercepts only after horizontal travel beyond the touch slop, leaving taps and
			// small moves to the children.
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mDragging = true;
				mLastMotionX = ev.getX();
			}
			break;
		default:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
			// Clamped between the first and last page, so a drag cannot scroll past the edges.
			int newX = Math.max(0, Math.min(maxX, getScrollX() + (int) (mLastMotionX - x)));
			scrollTo(newX, 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			// Positive velocity is a rightward swipe, which goes back one page.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else if (getWidth() > 0) {
				// Picks the nearest page by rounding: width 1080 and scroll x 1700 give (1700 +
				// 540) / 1080 = 2.
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		default:
			break;
		}
		return true;
	}
}
