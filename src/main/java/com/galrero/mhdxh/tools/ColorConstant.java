package com.galrero.mhdxh.tools;

/**
 * 深色背景下使用的颜色：涨红、跌绿、平白。
 */
public class ColorConstant {
	/** 涨 */
	public static final int COLOR_RED = 0xFFE63030;
	/** 跌 */
	public static final int COLOR_GREEN = 0xFF21AB1B;
	/** 平 */
	public static final int COLOR_WHITE = 0xFFFFFFFF;

	/** 选中行的文字 */
	public static final int COLOR_YELLOW_POINT = 0xFFFFE200;
	/** 列表行的普通文字 */
	public static final int COLOR_CC_TEXTVIEW = 0xFFD5DAE0;
	/** 单数行背景 */
	public static final int COLOR_CC_ITEM_DAN = 0xFF1C2026;
	/** 双数行背景 */
	public static final int COLOR_CC_ITEM_SHUANG = 0xFF21252C;
	/** 选中行背景 */
	public static final int COLOR_CC_ITEM_BCG = 0xFF2E3139;
}
