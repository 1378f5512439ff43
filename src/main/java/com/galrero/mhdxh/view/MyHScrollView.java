/*
 * Fans each scroll change out to every registered listener, in the order they were added, after
 * the base class has handled it. A listener added twice is called twice, and none is ever removed,
 * so the view holds on to each listener as long as it lives.
 */
package com.galrero.mhdxh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A HorizontalScrollView that tells every listener added with AddOnScrollChangedListener of each
 * change of its scroll position.
 */
public class MyHScrollView extends HorizontalScrollView {

	public interface OnScrollChangedListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	private final List<OnScrollChangedListener> mListeners = new ArrayList<OnScrollChangedListener>();

	public MyHScrollView(Context context) {
		super(context);
	}

	public MyHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void AddOnScrollChangedListener(OnScrollChangedListener listener) {
		mListeners.add(listener);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The base class updates the scroll state first, so listeners see the new position.
		super.onScrollChanged(l, t, oldl, oldt);
		for (OnScrollChangedListener listener : mListeners) {
			listener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
