/*
 * Builds the bars for the selected cycle from the app's shared K-line array and draws them with
 * their indicators. updateAllData merges the base-period bars into cycle bars, then calc derives
 * the five MAs and the current indicator, and titles formats the values of the selected bar.
 * onDraw reads only these cached results, and scales each panel to the bars now shown. Touch input
 * arrives from outside through onLongPressLine, onMoveLine, onTouchLine and onScaleLine. Those
 * methods move mSelected, mShowNum or mTechType and redraw. updateData must supply the contract
 * before data is built or drawn, because minute bucketing and price formatting read it.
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
import com.galrero.mhdxh.data.TagLocalKLineData;
import com.galrero.mhdxh.data.TagLocalStockData;
import com.galrero.mhdxh.tools.AnalyseFunc;
import com.galrero.mhdxh.tools.ColorConstant;
import com.galrero.mhdxh.tools.STD;
import com.galrero.mhdxh.utils.PreferenceEngine;

import java.time.LocalDate;
import java.util.ArrayList;

/**
 * K 线视图：日线及各周期共用。周期 SetCycle：1日 2周 3月 4五分 5一小时 6十五分 7一分 8三分 9三十分 10四小时。
 * 数据取自 MyApp.getKLineDataArray(), 它的周期 (mKLinePeriod) 须是本周期的基本周期: 日线 (日、周、月), 一分 (一分、
 * 三分), 五分 (五分、十五分、三十分), 一小时 (一小时、四小时). 周线、月线按日期合成; 三分、十五分、三十分、四小时按
 * 合约交易时段里的分钟 (从当天第一个时段的开始数) 每 3、15、30、240 分钟合成一根. 上部为 K 线 (涨红跌绿)、五条均线 (均线设置 MA, 周期为 0 的不画) 和 (设置 XSBDGDJ
 * 开时) 所显示的最高、最低点的价格; 中部成交量; 下部指标 (setTechType: 1 MACD 2 KDJ 3 RSI 4 WR 5 BIAS, 参数
 * 取自指标设置; 单击指标区换下一个). 显示最新的 mShowNum 根, 缩放改变根数; 长按显示十字线和信息栏 (pop_klineinfo).
 */
public class KLineView extends View {
	// 长按后显示信息栏，此时滑动移动十字线
	public boolean mPopinfoFlag = false;
	/** 显示的根数 */
	public int mShowNum = SHOW_NUM;
	/** 画出的 K 线 (updateAllData 时从 app 取来并合成) */
	public ArrayList<TagLocalKLineData> mData = new ArrayList<TagLocalKLineData>();
	/** 价格区和指标区的标题: 均线、指标的名称和十字线所在 (没有时为最后) 一根的值 */
	public String mMATitle = "", mTechTitle = "";

	/**
	 * The initial bar count, and the bounds that zooming clamps mShowNum to.
	 */
	private static final int SHOW_NUM = 60, MIN_SHOW = 10, MAX_SHOW = 200;
	// 按周期 (下标) 的基本周期 (HQRequest_KLine 的 period) 和几根合成一根 (周、月按日期)
	private static final int[] BASE_PERIOD = { 0, 0, 0, 0, 2, 3, 2, 1, 1, 2, 3 };
	private static final int[] MERGE = { 1, 1, 1, 1, 1, 1, 3, 1, 3, 6, 4 };
	/**
	 * The minutes of one base bar, indexed by base period. Multiplied by MERGE they give the span
	 * of a merged bar: cycle 6 takes 5 × 3 = 15, and cycle 10 takes 60 × 4 = 240.
	 */
	private static final int[] BASE_MINUTES = { 0, 1, 5, 60 };
	/**
	 * Index k colors MA slot k, indicator line k, and their title texts alike, so each value in a
	 * title matches its line.
	 */
	private static final int[] COLORS = { 0xFFFFFFFF, 0xFFFFE200, 0xFFFF00FF, 0xFF00FF00, 0xFF5DC1FD };
	/**
	 * Indexed by mTechType, and slot 0 is never chosen.
	 */
	private static final String[] TECH_NAMES = { "", "MACD", "KDJ", "RSI", "WR", "BIAS" };

	private int mTechType = 1;
	private int mCycle = 1;
	/**
	 * The index in mData of the bar under the crosshair, and -1 when nothing is selected or mData
	 * is empty.
	 */
	private int mSelected = -1;
	/**
	 * The value of mShowNum when the current zoom began, and 0 between zooms; onZoomStop clears it
	 * so the next zoom starts from the new count.
	 */
	private int mZoomBase = 0;
	private TagLocalStockData mOptionData;
	/**
	 * The five MA slots share an index across the period, the computed series and the title text.
	 */
	private final int[] mMAParam = new int[5];
	private final long[][] mMA = new long[5][];
	private final String[] mMATexts = new String[5];
	/**
	 * One array per indicator line, each as long as mData, holding values that are divided by
	 * mTechDiv for display.
	 */
	private long[][] mTech = new long[0][];
	private String[] mTechLines = {};
	private String[] mTechTexts = {};
	private String mTechHead = "";
	/**
	 * Ratio indicators are stored ×10000, so the default divisor of 100 with 2 decimals shows a
	 * percentage: 7500 reads as 75.00. MACD replaces these with the contract's price rate and
	 * decimals.
	 */
	private double mTechDiv = 100;
	private int mTechDecimal = 2;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private PopupWindow mPopInfo;
	private final TextView[] mInfoFields = new TextView[7];

	public KLineView(Context context, boolean flag) {
		super(context);
		mPaint.setTextSize(10 * getResources().getDisplayMetrics().density);
	}

	public void setTechType(int type) {
		mTechType = type;
	}

	public void SetCycle(int cycle) {
		mCycle = cycle;
	}

	public int GetCycle() {
		return mCycle;
	}

	/**
	 * This must run before the first updateAllData or draw, since minuteOfDay and price
	 * dereference mOptionData.
	 */
	public void updateData(TagLocalStockData optionData) {
		mOptionData = optionData;
	}

	/** 取 app 的 K 线 (是本周期的基本周期时), 合成本周期, 算均线和指标, 重画 */
	public void updateAllData() {
		ArrayList<TagLocalKLineData> src = MyApp.getInstance().getKLineDataArray();
		ArrayList<TagLocalKLineData> bars = new ArrayList<TagLocalKLineData>();
		synchronized (src) {
			long lastKey = 0;
			// The span in minutes of one merged intraday bar, used to bucket the source bars.
			int minutes = BASE_MINUTES[BASE_PERIOD[mCycle]] * MERGE[mCycle];
			// When the app holds bars of another period, the loop is skipped and the view ends up
			// with no bars.
			boolean ours = MyApp.getInstance().mKLinePeriod == BASE_PERIOD[mCycle];
			for (int i = 0; ours && i < src.size(); i++) {
				TagLocalKLineData b = src.get(i);
				// The key decides which bars merge. A week uses its week number, and a month uses
				// YYYYMMDD / 100. A merged intraday cycle uses the date × 1000 plus the bucket, so
				// for 15 minutes, minutes 1–15 share bucket 0 and minute 16 starts bucket 1. Any
				// other cycle uses -1 - i, which is unique, so every source bar stays a bar of its
				// own.
				long key = mCycle == 2 ? week(b.date) : mCycle == 3 ? b.date / 100
						: MERGE[mCycle] > 1 ? (long) b.date * 1000 + (minuteOfDay(b.time) - 1) / minutes : -1 - i;
				// A bar is extended only when its key equals the key of the previous source bar,
				// so the input must be in time order for the bars to merge.
				TagLocalKLineData last = bars.isEmpty() || key != lastKey ? null : bars.get(bars.size() - 1);
				lastKey = key;
				if (last == null) {
					last = new TagLocalKLineData();
					last.open = b.open;
					last.high = b.high;
					last.low = b.low;
					bars.add(last);
				}
				// A merged bar keeps the open of its first source bar and takes the date, time and
				// close of its latest one. High and low widen, and volume adds up.
				last.date = b.date;
				last.time = b.time;
				last.high = Math.max(last.high, b.high);
				last.low = Math.min(last.low, b.low);
				last.close = b.close;
				last.volume += b.volume;
			}
		}
		// A new list is assigned rather than the old one changed, so a draw never sees a
		// half-built list.
		mData = bars;
		// The selection is clamped to the new size, and it becomes -1 when no bars were built.
		if (mSelected >= bars.size()) {
			mSelected = bars.size() - 1;
		}
		calc();
		invalidate();
	}

	/** 时间 HHMM 是合约交易日的第几分钟 (从 1 起) 的结束; 不在交易时段里为 0 */
	private int minuteOfDay(int time) {
		int offset = 0;
		for (int k = 0; k < mOptionData.TradeFields; k++) {
			int start = mOptionData.Start[k] / 100 * 60 + mOptionData.Start[k] % 100;
			int end = mOptionData.End[k] / 100 * 60 + mOptionData.End[k] % 100;
			// Start and End are HHMM values turned into minutes of the day, and adding 1440 before
			// the modulo handles sessions that cross midnight. For 2100–0230 the length is 330,
			// and 0100 gives at 240. A time equal to the session start gives at 0, which matches
			// no session.
			int at = (time / 100 * 60 + time % 100 - start + 1440) % 1440, length = (end - start + 1440) % 1440;
			if (at > 0 && at <= length) {
				return offset + at;
			}
			// Earlier sessions' lengths are added in, so the count runs across sessions: with
			// 0900–1015 (75 minutes) and then 1030–1130, the time 1031 is minute 76.
			offset += length;
		}
		return 0;
	}

	private static long week(int date) {
		// The epoch day count starts on a Thursday, so adding 3 makes each key cover Monday
		// through Sunday: epoch days 3 and 4 give keys 0 and 1.
		return (LocalDate.of(date / 10000, date / 100 % 100, date % 100).toEpochDay() + 3) / 7;
	}

	/** 均线和指标 (价格为整数的 AnalyseFunc 算法; 比值类指标放大 100 倍) */
	private void calc() {
		int n = mData.size();
		long[] close = new long[n], high = new long[n], low = new long[n];
		for (int i = 0; i < n; i++) {
			close[i] = mData.get(i).close;
			high[i] = mData.get(i).high;
			low[i] = mData.get(i).low;
		}
		PreferenceEngine pe = PreferenceEngine.getInstance();
		String ma = pe.getMA();
		for (int k = 0; k < 5; k++) {
			// The five MA periods come from the comma-separated MA setting. A period of 0 leaves
			// that slot out of the titles and the drawing.
			mMAParam[k] = STD.StringToInt(STD.GetValue(ma, k + 1, ','));
			// Each MA is computed on its own copy of the closes and read back from that array.
			mMA[k] = close.clone();
			AnalyseFunc.MA(mMA[k], n, mMAParam[k]);
		}
		// The indicator's setting string is picked by mTechType, and its first three
		// comma-separated numbers become p.
		String setting = new String[] { "", pe.getMACD(), pe.getKDJ(), pe.getRSI(), pe.getWR(), pe.getBIAS() }[mTechType];
		int[] p = new int[3];
		for (int k = 0; k < 3; k++) {
			p[k] = STD.StringToInt(STD.GetValue(setting, k + 1, ','));
		}
		// For a KDJ setting of 9,3,3 the head reads KDJ(9,3,3).
		mTechHead = TECH_NAMES[mTechType] + "(" + setting + ")";
		mTechDiv = 100;
		mTechDecimal = 2;
		if (mTechType == 1) {
			// DIF = EMA(C,SHORT) - EMA(C,LONG), DEA = EMA(DIF,M), MACD = 2 (DIF - DEA)
			int[] s = new int[n], l = new int[n], dea = new int[n];
			for (int i = 0; i < n; i++) {
				s[i] = l[i] = (int) close[i];
			}
			AnalyseFunc.EMA(s, n, p[0]);
			AnalyseFunc.EMA(l, n, p[1]);
			for (int i = 0; i < n; i++) {
				dea[i] = s[i] - l[i];
			}
			// dea first holds DIF and is then smoothed in place into DEA, which is why DIF is
			// recomputed from s and l below.
			AnalyseFunc.EMA(dea, n, p[2]);
			long[][] lines = new long[3][n];
			for (int i = 0; i < n; i++) {
				lines[0][i] = s[i] - l[i];
				lines[1][i] = dea[i];
				lines[2][i] = 2L * (lines[0][i] - dea[i]);
			}
			setTech(lines, "DIF", "DEA", "MACD");
			// MACD values are in price units, so they are shown with the contract's price rate and
			// decimals instead of as percentages.
			mTechDiv = mOptionData.PriceRate;
			mTechDecimal = mOptionData.PriceDecimal;
		} else if (mTechType == 2) {
			// RSV = (C - LLV(L,N)) / (HHV(H,N) - LLV(L,N)), K = SMA(RSV,M1,1), D = SMA(K,M2,1), J = 3K - 2D
			long[] k = range(close, high, low, p[0], true), d;
			AnalyseFunc.SMA(k, n, p[1], 1);
			AnalyseFunc.SMA(d = k.clone(), n, p[2], 1);
			long[] j = new long[n];
			for (int i = 0; i < n; i++) {
				// J can fall outside 0–100 because it extrapolates from K and D.
				j[i] = 3 * k[i] - 2 * d[i];
			}
			setTech(new long[][] { k, d, j }, "K", "D", "J");
		} else if (mTechType == 3) {
			// RSI = SMA(MAX(C - C1, 0),N,1) / SMA(ABS(C - C1),N,1)
			long[][] lines = new long[2][n];
			for (int r = 0; r < 2; r++) {
				long[] up = new long[n], all = new long[n];
				for (int i = 1; i < n; i++) {
					// The differences are scaled before the integer SMA to keep precision. Index 0
					// has no previous close and stays 0.
					up[i] = Math.max(close[i] - close[i - 1], 0) * 10000;
					all[i] = Math.abs(close[i] - close[i - 1]) * 10000;
				}
				AnalyseFunc.SMA(up, n, p[r], 1);
				AnalyseFunc.SMA(all, n, p[r], 1);
				for (int i = 0; i < n; i++) {
					// With up 3 and all 4 this gives 7500, shown as 75.00. A window with no
					// movement gives 0.
					lines[r][i] = all[i] == 0 ? 0 : up[i] * 10000 / all[i];
				}
			}
			setTech(lines, "RSI1", "RSI2");
		} else if (mTechType == 4) {
			setTech(new long[][] { range(close, high, low, p[0], false) }, "WR");
		} else {
			// BIAS = (C - MA(C,N)) / MA(C,N)
			long[][] lines = new long[3][n];
			for (int r = 0; r < 3; r++) {
				long[] m = close.clone();
				AnalyseFunc.MA(m, n, p[r]);
				for (int i = 0; i < n; i++) {
					// With close 1050 and MA 1000 this gives 500, shown as 5.00. A zero MA gives
					// 0.
					lines[r][i] = m[i] == 0 ? 0 : (close[i] - m[i]) * 10000 / m[i];
				}
			}
			setTech(lines, "BIAS1", "BIAS2", "BIAS3");
		}
		titles();
	}

	/** N 根内的位置 x 100: rsv 为 (C - 最低) / (最高 - 最低), 否则 (WR) 为 (最高 - C) / (最高 - 最低) */
	private static long[] range(long[] close, long[] high, long[] low, int n, boolean rsv) {
		long[] out = new long[close.length];
		for (int i = 0; i < close.length; i++) {
			long hh = high[i], ll = low[i];
			// The window covers bars max(0, i-n+1) through i, with bar i taken in the initial
			// values. For n 9 and i 3 it covers bars 0..3.
			for (int j = Math.max(0, i - n + 1); j < i; j++) {
				hh = Math.max(hh, high[j]);
				ll = Math.min(ll, low[j]);
			}
			// A window with no range gives 0 rather than dividing by zero.
			out[i] = hh == ll ? 0 : (rsv ? close[i] - ll : hh - close[i]) * 10000 / (hh - ll);
		}
		return out;
	}

	private void setTech(long[][] lines, String... names) {
		mTech = lines;
		mTechLines = names;
		mTechTexts = new String[names.length];
	}

	/** 十字线所在 (没有时为最后) 一根的均线和指标值 */
	private void titles() {
		// Without a crosshair the last bar is used, and with no data i is -1 and the texts become
		// null.
		int i = mPopinfoFlag ? mSelected : mData.size() - 1;
		StringBuilder ma = new StringBuilder(), tech = new StringBuilder(mTechHead);
		for (int k = 0; k < 5; k++) {
			mMATexts[k] = mMAParam[k] > 0 && i >= 0 ? "MA" + mMAParam[k] + ":" + price(mMA[k][i]) : null;
			if (mMATexts[k] != null) {
				ma.append(ma.length() > 0 ? " " : "").append(mMATexts[k]);
			}
		}
		for (int l = 0; l < mTechLines.length; l++) {
			mTechTexts[l] = i < 0 ? null
					: mTechLines[l] + ":" + String.format("%." + mTechDecimal + "f", mTech[l][i] / mTechDiv);
			tech.append(" ").append(mTechTexts[l]);
		}
		mMATitle = ma.toString();
		mTechTitle = tech.toString();
	}

	private String price(long value) {
		return String.format("%." + mOptionData.PriceDecimal + "f", value / (double) mOptionData.PriceRate);
	}

	/** 一行彩色的标题: head 为白色, texts 依次用 COLORS */
	private void drawTitle(Canvas canvas, String head, String[] texts, float y) {
		float x = 2;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(ColorConstant.COLOR_WHITE);
		canvas.drawText(head, x, y, mPaint);
		x += mPaint.measureText(head + " ");
		for (int k = 0; k < texts.length; k++) {
			if (texts[k] != null) {
				mPaint.setColor(COLORS[k]);
				canvas.drawText(texts[k], x, y, mPaint);
				x += mPaint.measureText(texts[k] + " ");
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), text = mPaint.getTextSize();
		// The price panel runs from one and a half text lines down to 60% of the height, and
		// volume runs to 75%. The indicator panel follows a title row, and onTouchLine's lower
		// quarter matches it.
		float priceTop = text * 1.5f, priceBottom = h * 0.6f, volTop = priceBottom + 4, volBottom = h * 0.75f;
		float techTop = volBottom + text * 1.5f, techBottom = h - 1;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xFF3E424A);
		canvas.drawRect(0, priceTop, w - 1, priceBottom, mPaint);
		canvas.drawRect(0, volTop, w - 1, volBottom, mPaint);
		canvas.drawRect(0, techTop, w - 1, techBottom, mPaint);
		// The first bar shown: with 100 bars and mShowNum 60 it is 40, and bars 40..99 are drawn.
		int n = mData.size(), start = Math.max(0, n - mShowNum);
		if (n == 0) {
			return;
		}
		drawTitle(canvas, "", mMATexts, text);
		drawTitle(canvas, mTechHead, mTechTexts, volBottom + text * 1.2f);
		// 价格范围: 所显示的 K 线和均线
		long max = Long.MIN_VALUE, min = Long.MAX_VALUE, maxVol = 1;
		// hi and lo are the bars with the shown extremes for the XSBDGDJ labels, and ties keep the
		// earliest bar.
		int hi = start, lo = start;
		for (int i = start; i < n; i++) {
			TagLocalKLineData b = mData.get(i);
			hi = b.high > mData.get(hi).high ? i : hi;
			lo = b.low < mData.get(lo).low ? i : lo;
			max = Math.max(max, b.high);
			min = Math.min(min, b.low);
			maxVol = Math.max(maxVol, b.volume);
			for (int k = 0; k < 5; k++) {
				// An MA is skipped until its period is filled, for the first p-1 bars.
				if (mMAParam[k] > 0 && i >= mMAParam[k] - 1) {
					max = Math.max(max, mMA[k][i]);
					min = Math.min(min, mMA[k][i]);
				}
			}
		}
		// A flat range is widened by one so that scale never divides by zero.
		max = max == min ? min + 1 : max;
		// The width is always split into mShowNum slots, so fewer bars than that leaves the right
		// side empty.
		float barW = w / mShowNum, scale = (priceBottom - priceTop - 2) / (max - min);
		// K 线和成交量
		mPaint.setStyle(Paint.Style.FILL);
		for (int i = start; i < n; i++) {
			TagLocalKLineData b = mData.get(i);
			float x = (i - start + 0.5f) * barW;
			mPaint.setColor(b.close >= b.open ? ColorConstant.COLOR_RED : ColorConstant.COLOR_GREEN);
			canvas.drawLine(x, priceTop + 1 + (max - b.high) * scale, x, priceTop + 1 + (max - b.low) * scale, mPaint);
			float top = priceTop + 1 + (max - Math.max(b.open, b.close)) * scale;
			float bottom = priceTop + 1 + (max - Math.min(b.open, b.close)) * scale;
			// The body is at least one pixel tall, so a bar with open equal to close still shows.
			canvas.drawRect(x - barW * 0.35f, top, x + barW * 0.35f, Math.max(bottom, top + 1), mPaint);
			// Volume height is proportional to the largest shown volume. maxVol starts at 1 so a
			// panel of zero volumes never divides by zero.
			canvas.drawRect(x - barW * 0.35f, volBottom - (volBottom - volTop) * b.volume / maxVol, x + barW * 0.35f,
					volBottom, mPaint);
		}
		// 均线
		mPaint.setStyle(Paint.Style.STROKE);
		for (int k = 0; k < 5; k++) {
			Path path = new Path();
			// Drawing starts at the later of the first shown bar and the first bar with a full
			// period. A period of 0 draws an empty path.
			for (int i = Math.max(start, mMAParam[k] - 1); mMAParam[k] > 0 && i < n; i++) {
				float x = (i - start + 0.5f) * barW, y = priceTop + 1 + (max - mMA[k][i]) * scale;
				if (path.isEmpty()) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			mPaint.setColor(COLORS[k]);
			canvas.drawPath(path, mPaint);
		}
		// 指标: MACD 的第三条为柱
		long techMax = mTechType == 1 ? 0 : Long.MIN_VALUE, techMin = mTechType == 1 ? 0 : Long.MAX_VALUE;
		for (long[] line : mTech) {
			for (int i = start; i < n; i++) {
				techMax = Math.max(techMax, line[i]);
				techMin = Math.min(techMin, line[i]);
			}
		}
		techMax = techMax == techMin ? techMin + 1 : techMax;
		float techScale = (techBottom - techTop - 2) / (techMax - techMin);
		for (int l = 0; l < mTech.length; l++) {
			Path path = new Path();
			mPaint.setColor(COLORS[l]);
			for (int i = start; i < n; i++) {
				float x = (i - start + 0.5f) * barW, y = techTop + 1 + (techMax - mTech[l][i]) * techScale;
				if (mTechType == 1 && l == 2) {
					mPaint.setColor(mTech[l][i] >= 0 ? ColorConstant.COLOR_RED : ColorConstant.COLOR_GREEN);
					// techTop + 1 + techMax × techScale is the y of value 0, so each column runs
					// from the zero line to its value.
					canvas.drawLine(x, techTop + 1 + techMax * techScale, x, y, mPaint);
				} else if (path.isEmpty()) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			// The MACD column line never adds to its path, so that draw is empty.
			canvas.drawPath(path, mPaint);
		}
		// 刻度, 波段高低点, 十字线
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xFF9A9A9A);
		canvas.drawText(price(max), 2, priceTop + text, mPaint);
		canvas.drawText(price(min), 2, priceBottom - 3, mPaint);
		if (PreferenceEngine.getInstance().getXSBDGDJ()) {
			mPaint.setColor(ColorConstant.COLOR_WHITE);
			int[] at = { hi, lo };
			for (int k = 0; k < 2; k++) {
				TagLocalKLineData b = mData.get(at[k]);
				String s = "←" + price(k == 0 ? b.high : b.low);
				// The label is pulled left so that its text stays inside the right edge.
				float x = Math.min((at[k] - start + 0.5f) * barW, w - mPaint.measureText(s) - 2);
				// The high label is lowered by one text line to sit below its point, and the low
				// label sits at its point.
				canvas.drawText(s, x, priceTop + 1 + (max - (k == 0 ? b.high : b.low)) * scale + (k == 0 ? text : 0), mPaint);
			}
		}
		if (mPopinfoFlag && mSelected >= start && mSelected < n) {
			float x = (mSelected - start + 0.5f) * barW;
			float y = priceTop + 1 + (max - mData.get(mSelected).close) * scale;
			mPaint.setColor(ColorConstant.COLOR_WHITE);
			canvas.drawLine(x, priceTop, x, techBottom, mPaint);
			canvas.drawLine(0, y, w, y, mPaint);
		}
	}

	public void resetKLineParam() {
		hideInfo();
		mShowNum = SHOW_NUM;
	}

	// 视图自己用 getLocationInWindow 换算触点
	public void setKLineTop(int top) {
	}

	/** 缩放: distance 为两指距离 (或竖直滑动) 自缩放开始的变化, 张开时根数减少 */
	public void onScaleLine(float distance) {
		if (mZoomBase == 0) {
			mZoomBase = mShowNum;
		}
		float w = Math.max(getWidth(), 1);
		// Spreading the fingers makes distance positive and the count smaller. With base 60, width
		// 720 and +360 the count is 60 × 720 / 1080 = 40. The denominator never falls below a
		// quarter of the width: -600 gives 180, then 240, which clamps to 200.
		int num = (int) (mZoomBase * w / Math.max(w + distance, w / 4));
		mShowNum = Math.max(MIN_SHOW, Math.min(MAX_SHOW, num));
		invalidate();
	}

	public void onZoomStop() {
		mZoomBase = 0;
	}

	/** 触点所在的一根 */
	private void select(MotionEvent e) {
		int[] location = new int[2];
		getLocationInWindow(location);
		int n = mData.size(), start = Math.max(0, n - mShowNum);
		// e is taken in window coordinates, so the view's window position is subtracted. With
		// width 720 and 60 shown, x 365 gives start + 30.
		int i = start + (int) ((e.getX() - location[0]) * mShowNum / Math.max(getWidth(), 1));
		// The selection is kept within the shown bars even when the touch is outside the view.
		mSelected = Math.max(start, Math.min(n - 1, i));
		titles();
		showInfo();
		invalidate();
	}

	/** 信息栏: 十字线所在一根的日期、时间、开高低收和成交量, 显示在图的上沿 */
	private void showInfo() {
		if (mPopInfo == null) {
			// The popup is built once, on first use, and reused afterwards, and its fields are
			// read in the order of ids.
			View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_klineinfo, null);
			int[] ids = { R.id.kline_popinfo_field11, R.id.kline_popinfo_field0, R.id.kline_popinfo_field1,
					R.id.kline_popinfo_field2, R.id.kline_popinfo_field3, R.id.kline_popinfo_field4,
					R.id.kline_popinfo_field5 };
			for (int i = 0; i < ids.length; i++) {
				mInfoFields[i] = (TextView) view.findViewById(ids[i]);
			}
			// The popup takes the view's width at its first showing and keeps it.
			mPopInfo = new PopupWindow(view, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		TagLocalKLineData b = mData.get(mSelected);
		mInfoFields[0].setText(String.format("%04d-%02d-%02d", b.date / 10000, b.date / 100 % 100, b.date % 100));
		// Cycles 1–3 are day, week and month, which have no time of day, so the field is left
		// blank.
		mInfoFields[1].setText(mCycle <= 3 ? "" : String.format("%02d:%02d", b.time / 100, b.time % 100));
		mInfoFields[2].setText("开 " + price(b.open));
		mInfoFields[3].setText("高 " + price(b.high));
		mInfoFields[4].setText("低 " + price(b.low));
		mInfoFields[5].setText("收 " + price(b.close));
		mInfoFields[6].setText("量 " + b.volume);
		if (!mPopInfo.isShowing()) {
			int[] location = new int[2];
			getLocationInWindow(location);
			mPopInfo.showAtLocation(this, Gravity.LEFT | Gravity.TOP, location[0], location[1]);
		}
	}

	private void hideInfo() {
		mPopinfoFlag = false;
		if (mPopInfo != null) {
			mPopInfo.dismiss();
		}
		titles();
		invalidate();
	}

	public void onLongPressLine(MotionEvent e) {
		if (!mData.isEmpty()) {
			mPopinfoFlag = true;
			select(e);
		}
	}

	public void onMoveLine(MotionEvent e) {
		if (mPopinfoFlag) {
			select(e);
		}
	}

	/** 单击: 有信息栏时隐藏它, 否则点在指标区时换下一个指标 */
	public void onTouchLine(MotionEvent e) {
		if (mPopinfoFlag) {
			hideInfo();
			return;
		}
		int[] location = new int[2];
		getLocationInWindow(location);
		float x = e.getX() - location[0], y = e.getY() - location[1];
		if (x >= 0 && x < getWidth() && y >= getHeight() * 0.75f && y < getHeight()) {
			// This steps 1 → 2 → … → 5 → 1 and recomputes only the indicator lines and titles from
			// the current bars.
			mTechType = mTechType % 5 + 1;
			calc();
			invalidate();
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// A hidden view drops its crosshair and popup, so the popup does not float over another
		// page.
		if (visibility != VISIBLE && mPopinfoFlag) {
			hideInfo();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The popup is its own window and is not removed with this view, so it is dismissed here.
		if (mPopInfo != null) {
			mPopInfo.dismiss();
		}
		super.onDetachedFromWindow();
	}
}
