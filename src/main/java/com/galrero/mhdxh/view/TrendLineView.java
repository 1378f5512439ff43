/*
 * Draws an intraday chart from a snapshot of the app's trend points. updateData supplies the
 * contract, whose sessions set the time axis and whose decimals set price formatting.
 * updateAllView then copies the points and redraws. onDraw places point i at minute i of the
 * session time and centres the price axis on the reference price from ViewTools.basePrice. It
 * sizes the range so that the farthest price or average fits. The touch methods move mSelected and
 * keep the popup's fields in step with the crosshair.
 */
package com.galrero.mhdxh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.TagLocalStockData;
import com.galrero.mhdxh.data.TagLocalTrendData;
import com.galrero.mhdxh.tools.ColorConstant;
import com.galrero.mhdxh.tools.ViewTools;

import java.util.ArrayList;

/**
 * 分时图视图: 上部价格线 (白) 和均价线 (黄), 下部每分钟的成交量. 横轴是合约的交易时段, 每分钟一点, 从第一个
 * 时段的开始排起; 纵轴以涨跌的比较价格居中. 数据取自 MyApp.getTrendDataArray(). 长按显示十字线和信息栏
 * (pop_trendline_info), 滑动移动十字线, 单击隐藏.
 */
public class TrendLineView extends View {
	// 长按后显示信息栏，此时滑动移动十字线
	public boolean mPopinfoFlag = false;
	/** 画出的分时点 (updateAllView 时从 app 取来) */
	public ArrayList<TagLocalTrendData> mTrendData = new ArrayList<TagLocalTrendData>();

	private TagLocalStockData mOptionData;
	private TagLocalStockData mStockData;
	/**
	 * Index of the point under the crosshair, clamped by select to the available points.
	 */
	private int mSelected;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private PopupWindow mPopInfo;
	private final TextView[] mInfoFields = new TextView[6];

	public TrendLineView(Context context, boolean flag) {
		super(context);
		mPaint.setTextSize(10 * getResources().getDisplayMetrics().density);
	}

	public void updateData(TagLocalStockData optionData, TagLocalStockData stockData) {
		mOptionData = optionData;
		mStockData = stockData;
	}

	public void updateAllView() {
		ArrayList<TagLocalTrendData> trend = MyApp.getInstance().getTrendDataArray();
		synchronized (trend) {
			// The points are copied under the array's lock, so drawing works on a stable list
			// while the app keeps changing the shared one.
			mTrendData = new ArrayList<TagLocalTrendData>(trend);
		}
		// An open popup is refilled so it shows the new values of the selected point.
		if (mPopinfoFlag) {
			showInfo();
		}
		invalidate();
	}

	// 视图自己用 getLocationInWindow 换算触点
	public void setTrendLineTop(int top) {
	}

	/** 交易时段的总分钟数; 没有时段时为点数 */
	private int totalMinutes() {
		int total = 0;
		for (int i = 0; mOptionData != null && i < mOptionData.TradeFields; i++) {
			total += minutes(mOptionData.Start[i], mOptionData.End[i]);
		}
		// The sum of the session lengths, or the point count when there are no sessions. It is
		// never below 2, because positions divide by total - 1.
		return Math.max(total > 0 ? total : mTrendData.size(), 2);
	}

	private static int minutes(int start, int end) {
		// Adding 1440 wraps sessions past midnight, so 2100 to 0230 gives 330 minutes.
		return (end / 100 * 60 + end % 100 - start / 100 * 60 - start % 100 + 1440) % 1440;
	}

	private double basePrice() {
		double base = mOptionData == null ? 0 : ViewTools.basePrice(mOptionData);
		// When the contract gives no reference price, the first point's price is used instead.
		return base == 0 && !mTrendData.isEmpty() ? mTrendData.get(0).now : base;
	}

	private String price(double p) {
		return String.format("%." + (mOptionData == null ? 2 : mOptionData.PriceDecimal) + "f", p);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), text = mPaint.getTextSize();
		float priceBottom = h * 0.7f, volTop = priceBottom + text * 1.5f;
		int total = totalMinutes();
		// The range is at least 0.1% of the base and widens to the largest gap of any price or
		// average from the base. The curves therefore always fit, centred on the base.
		double base = basePrice(), range = base * 0.001;
		long maxVol = 1;
		for (TagLocalTrendData p : mTrendData) {
			range = Math.max(range, Math.max(Math.abs(p.now - base), Math.abs(p.average - base)));
			maxVol = Math.max(maxVol, p.volume);
		}
		// This guards the division below when base, and with it every deviation, is 0.
		if (range == 0) {
			range = 1;
		}
		// 格线: 边框、比较价格、时段分界
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xFF3E424A);
		canvas.drawRect(0, 0, w - 1, priceBottom, mPaint);
		canvas.drawRect(0, volTop, w - 1, h - 1, mPaint);
		canvas.drawLine(0, priceBottom / 2, w, priceBottom / 2, mPaint);
		int minute = 0;
		// A divider is drawn after every session but the last, at the minute where the next one
		// starts.
		for (int i = 0; mOptionData != null && i < mOptionData.TradeFields - 1; i++) {
			minute += minutes(mOptionData.Start[i], mOptionData.End[i]);
			// With 240 minutes and a width of 720, minute 120 sits at 120 × 720 / 239 ≈ 361.5.
			float x = minute * w / (total - 1);
			canvas.drawLine(x, 0, x, priceBottom, mPaint);
			canvas.drawLine(x, volTop, x, h, mPaint);
		}
		// Without a reference price only the grid is drawn.
		if (base == 0) {
			return;
		}
		// 价格线、均价线、成交量
		Path now = new Path(), average = new Path();
		mPaint.setColor(0xFFD09128);
		for (int i = 0; i < mTrendData.size(); i++) {
			TagLocalTrendData p = mTrendData.get(i);
			// Points are placed by index, one per minute, so a missing minute shifts every later
			// point left.
			float x = i * w / (total - 1);
			// A price equal to the base lands on the middle line, and base ± range lands 2 px
			// inside the panel's top or bottom.
			float yNow = (float) (priceBottom / 2 - (p.now - base) / range * (priceBottom / 2 - 2));
			float yAverage = (float) (priceBottom / 2 - (p.average - base) / range * (priceBottom / 2 - 2));
			if (i == 0) {
				now.moveTo(x, yNow);
				average.moveTo(x, yAverage);
			} else {
				now.lineTo(x, yNow);
				average.lineTo(x, yAverage);
			}
			// The volume bars take the paint color set above the loop, before the paths are
			// recolored.
			canvas.drawLine(x, h, x, h - (h - volTop) * p.volume / maxVol, mPaint);
		}
		mPaint.setColor(ColorConstant.COLOR_WHITE);
		canvas.drawPath(now, mPaint);
		mPaint.setColor(ColorConstant.COLOR_YELLOW_POINT);
		canvas.drawPath(average, mPaint);
		// 刻度: 最高、比较价格、最低及其涨跌幅, 开始和结束时间
		mPaint.setStyle(Paint.Style.FILL);
		// The axis labels are at base + range, base and base - range, so they always show ±range
		// as a percentage, for example 1.00% and -1.00%.
		double[] prices = { base + range, base, base - range };
		int[] colors = { ColorConstant.COLOR_RED, ColorConstant.COLOR_WHITE, ColorConstant.COLOR_GREEN };
		float[] ys = { text, priceBottom / 2 - 2, priceBottom - 2 };
		for (int i = 0; i < 3; i++) {
			mPaint.setColor(colors[i]);
			canvas.drawText(price(prices[i]), 2, ys[i], mPaint);
			String percent = String.format("%.2f%%", (prices[i] - base) * 100 / base);
			canvas.drawText(percent, w - mPaint.measureText(percent) - 2, ys[i], mPaint);
		}
		if (mOptionData != null && mOptionData.TradeFields > 0) {
			mPaint.setColor(0xFF9A9A9A);
			canvas.drawText(String.format("%04d", mOptionData.Start[0]), 2, priceBottom + text * 1.2f, mPaint);
			String end = String.format("%04d", mOptionData.End[mOptionData.TradeFields - 1]);
			canvas.drawText(end, w - mPaint.measureText(end) - 2, priceBottom + text * 1.2f, mPaint);
		}
		// 十字线
		if (mPopinfoFlag && mSelected < mTrendData.size()) {
			TagLocalTrendData p = mTrendData.get(mSelected);
			float x = mSelected * w / (total - 1);
			float y = (float) (priceBottom / 2 - (p.now - base) / range * (priceBottom / 2 - 2));
			mPaint.setColor(ColorConstant.COLOR_WHITE);
			canvas.drawLine(x, 0, x, h, mPaint);
			canvas.drawLine(0, y, w, y, mPaint);
		}
	}

	/** 触点所在分钟的点 */
	private void select(MotionEvent e) {
		int[] location = new int[2];
		getLocationInWindow(location);
		// A touch is mapped to the nearest minute: with 240 minutes and width 720, x 361 gives
		// round(361 × 239 / 720) = 120.
		int i = Math.round((e.getX() - location[0]) * (totalMinutes() - 1) / Math.max(getWidth(), 1));
		// The index is clamped to the points received so far, so touches past the last point
		// select the last point.
		mSelected = Math.max(0, Math.min(i, mTrendData.size() - 1));
		showInfo();
		invalidate();
	}

	/** 信息栏: 十字线所在点的时间、价格、均价、涨跌、涨跌幅、成交量, 显示在图的上沿 */
	private void showInfo() {
		if (mTrendData.isEmpty()) {
			return;
		}
		if (mPopInfo == null) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_trendline_info, null);
			int[] ids = { R.id.tline_popinfo_field1, R.id.tline_popinfo_field2, R.id.tline_popinfo_field3,
					R.id.tline_popinfo_field4, R.id.tline_popinfo_field5, R.id.tline_popinfo_field6 };
			for (int i = 0; i < ids.length; i++) {
				mInfoFields[i] = (TextView) view.findViewById(ids[i]);
			}
			mPopInfo = new PopupWindow(view, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The index is clamped again, since new data may have fewer points than when it was
		// selected.
		TagLocalTrendData p = mTrendData.get(Math.min(mSelected, mTrendData.size() - 1));
		double base = basePrice();
		mInfoFields[0].setText(String.format("%02d:%02d", p.time / 100, p.time % 100));
		mInfoFields[1].setText("价 " + price(p.now));
		mInfoFields[2].setText("均 " + price(p.average));
		mInfoFields[3].setText("涨跌 " + price(p.now - base));
		mInfoFields[4].setText(String.format("幅 %.2f%%", (p.now - base) * 100 / base));
		mInfoFields[5].setText("量 " + p.volume);
		if (!mPopInfo.isShowing()) {
			int[] location = new int[2];
			getLocationInWindow(location);
			mPopInfo.showAtLocation(this, Gravity.LEFT | Gravity.TOP, location[0], location[1]);
		}
	}

	/**
	 * Unlike KLineView, no titles are rebuilt here, because this chart draws its labels directly.
	 */
	private void hideInfo() {
		mPopinfoFlag = false;
		if (mPopInfo != null) {
			mPopInfo.dismiss();
		}
		invalidate();
	}

	public void onLongPressLine(MotionEvent e) {
		mPopinfoFlag = true;
		select(e);
	}

	public void onMoveLine(MotionEvent e) {
		select(e);
	}

	public void onTouchLine(MotionEvent e) {
		hideInfo();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// A hidden view drops its crosshair and popup, so the popup does not stay over another
		// page.
		if (visibility != VISIBLE && mPopinfoFlag) {
			hideInfo();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The popup is a separate window and would outlive this view, so it is dismissed here.
		if (mPopInfo != null) {
			mPopInfo.dismiss();
		}
		super.onDetachedFromWindow();
	}
}
