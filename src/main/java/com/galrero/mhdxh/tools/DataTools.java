/*
 * Classifies order status strings by exact match; null or any unknown status gives false in both
 * checks.
 */
package com.galrero.mhdxh.tools;

/**
 * 委托状态判断。委托状态（STEP_WTZT）：'0' 未报，'1' 已报，'2' 部分成交，'3' 全部成交，
 * '4' 已撤单，'5' 废单。
 */
public class DataTools {

	/** 委托状态 wtzt 是否已成交 */
	public static boolean isTradeSucceed(String wtzt) {
		return "3".equals(wtzt);
	}

	/** 委托状态 wtzt 是否还能撤单：未报、已报和部分成交的 */
	public static boolean isCDStatusEnabled(String wtzt) {
		return "0".equals(wtzt) || "1".equals(wtzt) || "2".equals(wtzt);
	}
}
