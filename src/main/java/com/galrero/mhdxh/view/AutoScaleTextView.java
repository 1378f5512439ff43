/*
 * Refits on every text change and every width change. refitText starts again from the layout size
 * each time, so text that shrank grows back once it is shorter or the view wider. A scratch Paint
 * copied from the view's own paint does the measuring, so trial sizes never touch the displayed
 * text.
 */
package com.galrero.mhdxh.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.galrero.mhdxh.R;

/**
 * A TextView that shrinks its text size, a pixel at a time, until the text fits its
 * width, but not below minTextSize (default 10sp). The size from the layout is the most it uses.
 */
public class AutoScaleTextView extends TextView {

	private Paint mTextPaint;
	private float mPreferredTextSize;
	private float mMinTextSize;

	public AutoScaleTextView(Context context) {
		this(context, null);
	}

	public AutoScaleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView);
		mMinTextSize = ta.getDimension(R.styleable.AutoScaleTextView_minTextSize, TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
		ta.recycle();
		// Captured once here, so later setTextSize calls from refitText never raise or lower the
		// ceiling.
		mPreferredTextSize = getTextSize();
		mTextPaint = new Paint();
	}

	private void refitText(String text, int width) {
		// TextView's constructor sets the text before this class's fields exist.
		if (mTextPaint == null || width <= 0) {
			return;
		}
		float avail = width - getPaddingLeft() - getPaddingRight();
		float size = mPreferredTextSize;
		mTextPaint.set(getPaint());
		mTextPaint.setTextSize(size);
		// For example, text measuring 120px at 16px in 100px of space tries 15 (112.5), 14 (105)
		// and 13 (97.5), then stops at 13. The Math.max clamps the last step so size never drops
		// below the minimum.
		while (size > mMinTextSize && mTextPaint.measureText(text) > avail) {
			size = Math.max(size - 1, mMinTextSize);
			mTextPaint.setTextSize(size);
		}
		// Skipping an unchanged size avoids a needless re-layout.
		if (size != getTextSize()) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		// getWidth is 0 before the first layout, so the first real fit happens in onSizeChanged.
		refitText(text.toString(), getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			refitText(getText().toString(), w);
		}
	}
}
