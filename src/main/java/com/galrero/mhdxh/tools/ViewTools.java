// J7 still owed: quote field formatting and colours
package com.galrero.mhdxh.tools;

import android.content.Context;
import android.util.DisplayMetrics;

import com.galrero.mhdxh.data.TagLocalStockData;

/**
 * 行情字段的显示文字、颜色，以及屏幕尺寸等界面工具。
 */
public class ViewTools {

	/** MainTabActivity 回到前台时置 true */
	public static boolean isShouldForegraund = false;

	public static String getStringByFieldID(TagLocalStockData data, int fieldId) {
		return "--";
	}

	public static String getStringByFieldID(TagLocalStockData data, int fieldId, TagLocalStockData stockData) {
		return "--";
	}

	public static int getColorByFieldID(TagLocalStockData data, int fieldId) {
		return ColorConstant.COLOR_WHITE;
	}

	public static int getColorByFieldIDOther(TagLocalStockData data, int fieldId) {
		return ColorConstant.COLOR_WHITE;
	}

	public static float getPriceByFieldNo(int fieldId, TagLocalStockData data) {
		return 0;
	}

	/**
	 * 价格加（up）或减一个最小变动价位，按 dotLen 位小数返回。
	 */
	public static String getPriceByStep(String price, float step, boolean up, int dotLen) {
		double value = STD.StringToDouble(price) + (up ? step : -step);
		return String.format("%." + Math.max(dotLen, 0) + "f", Math.max(value, 0));
	}

	public static DisplayMetrics getScreenSize(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
