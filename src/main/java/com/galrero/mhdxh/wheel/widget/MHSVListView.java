/*
 * Lays out an adapter's items side by side in one scrolling row. setAdapter registers an observer,
 * and any data change calls fillViews. fillViews asks the adapter for each position, hands it the
 * child already at that index to reuse, and trims leftover children. Each child gets a click
 * listener that reports its position and the adapter's id. setSelection posts its scroll, so it
 * runs after layout has placed the children.
 */
package com.galrero.mhdxh.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontal list: one row of the adapter's views in a sideways-scrolling strip, rebuilt when
 * the adapter's data changes. A tap on an item calls the OnItemClickListener with a null parent.
 * Its layout tag must have no children: the strip is its only child.
 */
public class MHSVListView extends HorizontalScrollView {

	private LinearLayout mContainer;
	private ListAdapter mAdapter;
	private AdapterView.OnItemClickListener mOnItemClickListener;

	/**
	 * A change and an invalidation both rebuild the whole row, so the children always match the
	 * adapter's current count.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public MHSVListView(Context context) {
		this(context, null);
	}

	public MHSVListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		// A WRAP_CONTENT width lets the strip grow wider than this view, which is what makes it
		// scroll.
		addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered first, so its later changes no longer rebuild this row.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		fillViews();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** Scrolls so that the item at position is in the middle, or as near as the strip allows. */
	public void setSelection(final int position) {
		post(new Runnable() {
			@Override
			public void run() {
				if (position >= 0 && position < mContainer.getChildCount()) {
					View item = mContainer.getChildAt(position);
					// Centres the item. With a 300px view and a 100px item at left 500, this
					// scrolls to 500 - (300 - 100) / 2 = 400. HorizontalScrollView clamps targets
					// past either end.
					smoothScrollTo(item.getLeft() - (getWidth() - item.getWidth()) / 2, 0);
				}
			}
		});
	}

	/** Asks the adapter for every item, passing the view already at that place to reuse. */
	private void fillViews() {
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < mContainer.getChildCount() ? mContainer.getChildAt(i) : null;
			final View item = mAdapter.getView(i, old, mContainer);
			// If the adapter returns the same view, it stays where it is; otherwise it replaces
			// the child at i, and the later children keep their indexes.
			if (item != old) {
				if (old != null) {
					mContainer.removeViewAt(i);
				}
				mContainer.addView(item, i);
			}
			final int position = i;
			// The listener is set again on every rebuild, so a reused view reports its current
			// position rather than an earlier one.
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(null, item, position, mAdapter.getItemId(position));
					}
				}
			});
		}
		// This drops children left over from a longer data set. For example, 5 children and a
		// count of 3 remove two, each time at index 3.
		while (mContainer.getChildCount() > count) {
			mContainer.removeViewAt(count);
		}
	}
}
