/*
 * Holds a title and a two-element int array, zero-filled when constructed.
 */
package com.galrero.mhdxh.trade.data;

public class TradeZJRecord {
	public String mTitle = ""; 
	public int[] mStepVaules = new int[2];
}
