// J16 still owed: order status codes (filled, cancellable) from the trade server's status field
package com.galrero.mhdxh.tools;

/**
 * 委托状态判断
 */
public class DataTools {

	/** 委托状态 wtzt 是否已成交 */
	public static boolean isTradeSucceed(String wtzt) {
		return false;
	}

	/** 委托状态 wtzt 是否还能撤单 */
	public static boolean isCDStatusEnabled(String wtzt) {
		return true;
	}
}
