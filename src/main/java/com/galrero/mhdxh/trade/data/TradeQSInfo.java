/*
 * Mutable holder whose two strings and two string lists start empty rather than null.
 */
package com.galrero.mhdxh.trade.data;

import java.util.ArrayList;

public class TradeQSInfo {
	public String mName = "";
	public String mID = "";
	public ArrayList<String> mAccoutType = new ArrayList<String>();
	public ArrayList<String> mIPAdd = new ArrayList<String>();
}
