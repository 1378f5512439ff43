/*
 * Bundles one rule's string fields; category defaults to CATEGORY_MARKET, others empty.
 */
package com.galrero.mhdxh.data;

public class Rule {
	public String mGroupCode = "";
	public String mMarketId = "";
	public String mCode = "";
    public String mCategory = KeyDefine.CATEGORY_MARKET;
}
