/*
 * Keeps one quote record per contract in a map guarded by this object's lock. Records are copied
 * on the way in and on the way out, so callers never share a cached object.
 */
package com.galrero.mhdxh.data;

import java.util.HashMap;

/** 行情缓存: 每个合约 (市场+代码, 代码不分大小写) 一条最新的记录 */
public class CHQData {
	private final HashMap<String, TagLocalStockData> mRecords = new HashMap<String, TagLocalStockData>();

	private static String key(short market, String code) {
		// Upper-casing makes codes case-insensitive: market 3 with "ag" or "AG" both map to
		// "3|AG".
		return market + "|" + code.toUpperCase();
	}

	/**
	 * 把缓存中的记录复制到 out, 有记录返回 true. 无论有无记录, out.HQData 的 market 和 code
	 * 都设为所查的值. bReserved 目前不起作用 (调用者都传 false).
	 */
	public synchronized boolean getData(TagLocalStockData out, short market, String code, boolean bReserved) {
		TagLocalStockData record = mRecords.get(key(market, code));
		if (record != null)
			out.copyFrom(record);
		out.HQData.market = market;
		out.HQData.code = code;
		return record != null;
	}

	/** 保存 data 的副本, 替换同一合约原有的记录 */
	public synchronized void addRecord(TagLocalStockData data) {
		TagLocalStockData record = new TagLocalStockData();
		record.copyFrom(data);
		mRecords.put(key(data.HQData.market, data.HQData.code), record);
	}
}
