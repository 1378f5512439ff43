/*
 * Per-market info that MyApp searches to attach trading sessions to a contract.
 */
package com.galrero.mhdxh.data;

import java.util.ArrayList;

/** 所有市场的信息 */
public class CMarketInfo {
	public ArrayList<CMarketInfoItem> mMarketList = new ArrayList<CMarketInfoItem>();

	/**
	 * 查找市场的分组: groupCode 非空时按分组代码 (不分大小写) 查找, 否则取第 groupOffset 个分组.
	 * 找不到返回 null.
	 */
	public synchronized CMarketInfoItem.mktGroupInfo searchMarketGroupInfo(short market, String groupCode, short groupOffset) {
		for (CMarketInfoItem item : mMarketList) {
			// Only the first item with this market id is searched; later items with the same id
			// are never reached.
			if (item.mMarketId != market)
				continue;
			if (groupCode != null) {
				for (CMarketInfoItem.mktGroupInfo g : item.mGroupList) {
					if (groupCode.equalsIgnoreCase(g.Code))
						return g;
				}
				return null;
			}
			// groupOffset is a zero-based index, so 0 picks the first group; a negative or
			// too-large value gives null.
			return groupOffset >= 0 && groupOffset < item.mGroupList.size() ? item.mGroupList.get(groupOffset) : null;
		}
		return null;
	}
}
