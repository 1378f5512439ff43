/*
 * Four public string fields, each starting empty, with no behaviour.
 */
package com.galrero.mhdxh.trade.data;

public class TradeStepOptionRecord {
	public String mCode = ""; 
	public String mMarket = ""; 
	public String mZXBDJW = ""; 
	public String mMSSL = ""; 
}
