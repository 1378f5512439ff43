/*
 * Draws a two-state toggle itself rather than from a drawable. CompoundButton keeps the checked
 * state and handles clicks; setChecked adds a redraw. onDraw paints a pill-shaped track and a
 * circle whose colour and side follow isChecked(). Colours and the thumb margin come from XML
 * attributes with defaults, and onMeasure asks for 50x30dp plus padding.
 */
package com.galrero.mhdxh.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.galrero.mhdxh.R;

/**
 * A switch drawn as a rounded track with a round thumb: the thumb sits right on a track of
 * onColor when checked, left on a track of offColor when not. A tap toggles it (CompoundButton)
 * and fires the OnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {

	private int mOnColor;
	private int mOffColor;
	private int mThumbColor;
	private float mThumbMargin;
	/**
	 * One paint serves both the track and the thumb; onDraw sets its colour before each shape.
	 */
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
		mOnColor = ta.getColor(R.styleable.SwitchButton_onColor, 0xFFE9483F);
		mOffColor = ta.getColor(R.styleable.SwitchButton_offColor, 0xFFCCCCCC);
		mThumbColor = ta.getColor(R.styleable.SwitchButton_thumbColor, 0xFFFFFFFF);
		// The default margin is 2dp, which is 6px at density 3, between the track's edge and the
		// thumb.
		mThumbMargin = ta.getDimension(R.styleable.SwitchButton_thumb_margin, 2 * density);
		ta.recycle();
		setClickable(true);
		setFocusable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 默认大小 50dp x 30dp
		float density = getResources().getDisplayMetrics().density;
		int w = (int) (50 * density) + getPaddingLeft() + getPaddingRight();
		int h = (int) (30 * density) + getPaddingTop() + getPaddingBottom();
		// resolveSize keeps the request unless the parent's spec is EXACTLY or a smaller AT_MOST.
		// At density 2 with no padding, this asks for 100x60px.
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Forces onDraw so the thumb moves at once.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		float radius = mRect.height() / 2;
		mPaint.setColor(isChecked() ? mOnColor : mOffColor);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);

		float thumbRadius = radius - mThumbMargin;
		// The thumb's centre sits one track radius in from the chosen end. A 100x60 track gives
		// radius 30, so the centre is at x 30 or 70.
		float cx = isChecked() ? mRect.right - radius : mRect.left + radius;
		mPaint.setColor(mThumbColor);
		canvas.drawCircle(cx, mRect.centerY(), thumbRadius, mPaint);
	}
}
