/*
 * Turns quote fields, chosen by numeric field ids, into display text and rise or fall colors.
 * value maps ids to HQRecord numbers, isVolume separates volume ids from price ids, and basePrice
 * supplies the reference for change, percent and color. A field value of 0 counts as missing
 * everywhere: it is shown as "--" and colored white.
 */
package com.galrero.mhdxh.tools;

import android.content.Context;
import android.util.DisplayMetrics;

import com.galrero.mhdxh.data.TagLocalStockData;
import com.galrero.mhdxh.utils.PreferenceEngine;

/**
 * 行情字段的显示文字、颜色，以及屏幕尺寸等界面工具。
 */
public class ViewTools {

	/** MainTabActivity 回到前台时置 true */
	public static boolean isShouldForegraund = false;

	/** 字段的数值, 0 表示没有: 价格字段为价格, 量字段为手数 */
	private static double value(TagLocalStockData data, int fieldId) {
		TagLocalStockData.HQRecord q = data.HQData;
		switch (fieldId) {
		case 1: return q.lastClose;
		case 2: return q.open;
		case 3: return q.high;
		case 4: return q.low;
		case 5: return q.now;
		case 6: return q.volume;
		case 18: return q.average;
		case 60: return q.buyVolume;
		case 61: return q.sellVolume;
		case 62: return q.innerVolume;
		case 70: return q.limitUp;
		case 71: return q.limitDown;
		case 72: return q.buyPrice;
		case 73: return q.sellPrice;
		case 75: return q.outerVolume;
		case 163: return q.lastSettle;
		case 305: return q.openInterest;
		}
		// Ids not listed, including 12, 17 and 24, give 0 here; they are either handled separately
		// or shown as missing.
		return 0;
	}

	private static boolean isVolume(int fieldId) {
		return fieldId == 6 || fieldId == 60 || fieldId == 61 || fieldId == 62 || fieldId == 75 || fieldId == 305;
	}

	/** 涨跌 (17, 24) 和颜色的比较价格: 设置 ZDJSBJJG 开时为昨结, 关时为昨收 */
	public static double basePrice(TagLocalStockData data) {
		// Reads the preference on every call, so a settings change shows at the next redraw.
		return PreferenceEngine.getInstance().getZDJSBJJG() ? data.HQData.lastSettle : data.HQData.lastClose;
	}

	/** 字段的显示文字: 价格按 PriceDecimal 位小数, 量为整数, 没有值时为 "--" */
	public static String getStringByFieldID(TagLocalStockData data, int fieldId) {
		if (fieldId == 12)
			return data.name.isEmpty() ? "--" : data.name;
		if (fieldId == 17 || fieldId == 24) {
			double now = data.HQData.now, base = basePrice(data);
			if (now == 0 || base == 0)
				return "--";
			// With PriceDecimal 1, now 3520 and base 3500, field 17 shows "20.0" and field 24
			// shows "0.57%".
			return fieldId == 17 ? String.format("%." + data.PriceDecimal + "f", now - base)
					: String.format("%.2f%%", (now - base) * 100 / base);
		}
		double v = value(data, fieldId);
		if (v == 0)
			return "--";
		// The long cast cuts volumes to whole numbers; prices use PriceDecimal places.
		return isVolume(fieldId) ? String.valueOf((long) v) : String.format("%." + data.PriceDecimal + "f", v);
	}

	/** stockData (期权的标的) 不影响显示 */
	public static String getStringByFieldID(TagLocalStockData data, int fieldId, TagLocalStockData stockData) {
		return getStringByFieldID(data, fieldId);
	}

	/** 价格字段高于比较价格为红, 低于为绿, 相等或没有值为白; 量字段为白 */
	public static int getColorByFieldID(TagLocalStockData data, int fieldId) {
		double v = value(data, fieldId), base = basePrice(data);
		// Volume fields are always white here; getColorByFieldIDOther colors ids 75 and 62 before
		// falling back to this method.
		if (isVolume(fieldId) || v == 0 || base == 0 || v == base)
			return ColorConstant.COLOR_WHITE;
		return v > base ? ColorConstant.COLOR_RED : ColorConstant.COLOR_GREEN;
	}

	/** 同 getColorByFieldID, 另外外盘 (75) 为红, 内盘 (62) 为绿 */
	public static int getColorByFieldIDOther(TagLocalStockData data, int fieldId) {
		if ((fieldId == 75 || fieldId == 62) && value(data, fieldId) != 0)
			return fieldId == 75 ? ColorConstant.COLOR_RED : ColorConstant.COLOR_GREEN;
		return getColorByFieldID(data, fieldId);
	}

	/** 字段的数值, 没有时为 0 */
	public static float getPriceByFieldNo(int fieldId, TagLocalStockData data) {
		return (float) value(data, fieldId);
	}

	/**
	 * 价格加（up）或减一个最小变动价位，按 dotLen 位小数返回。
	 */
	public static String getPriceByStep(String price, float step, boolean up, int dotLen) {
		// "3500" with step 1, down and dotLen 0 gives "3499"; a result below 0 is shown as 0, and
		// a negative dotLen gives 0 places.
		double value = STD.StringToDouble(price) + (up ? step : -step);
		return String.format("%." + Math.max(dotLen, 0) + "f", Math.max(value, 0));
	}

	public static DisplayMetrics getScreenSize(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
