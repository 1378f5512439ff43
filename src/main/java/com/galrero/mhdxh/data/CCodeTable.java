/*
 * Holds one market's contracts and answers lookups by market, by code or by group code. Each
 * lookup builds a new list under this object's lock, so callers can iterate the result freely. A
 * miss gives an empty list, never null.
 */
package com.galrero.mhdxh.data;

import java.util.ArrayList;

/** 一个市场的码表 */
public class CCodeTable {
	public short mMarketId;
	/**
	 * Public and filled directly from outside; the lookups read it under this object's lock.
	 */
	public ArrayList<CCodeTableItem> mCodeTableList = new ArrayList<CCodeTableItem>();

	/** 市场中的所有合约 */
	public synchronized ArrayList<CCodeTableItem> getData(int market) {
		ArrayList<CCodeTableItem> list = new ArrayList<CCodeTableItem>();
		for (CCodeTableItem item : mCodeTableList) {
			if (item.market == market)
				list.add(item);
		}
		return list;
	}

	/** 代码相同 (不分大小写) 的合约 */
	public synchronized ArrayList<CCodeTableItem> getDataByCode(int market, String code) {
		ArrayList<CCodeTableItem> list = new ArrayList<CCodeTableItem>();
		for (CCodeTableItem item : mCodeTableList) {
			// Code matching ignores case, so "ag" finds an item stored as "AG".
			if (item.market == market && item.code.equalsIgnoreCase(code))
				list.add(item);
		}
		return list;
	}

	/** 分组代码相同 (不分大小写) 的合约 */
	public synchronized ArrayList<CCodeTableItem> getDataByGroup(int market, String groupCode) {
		ArrayList<CCodeTableItem> list = new ArrayList<CCodeTableItem>();
		for (CCodeTableItem item : mCodeTableList) {
			if (item.market == market && item.groupCode.equalsIgnoreCase(groupCode))
				list.add(item);
		}
		return list;
	}
}
