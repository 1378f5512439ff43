/*
 * One market's id, name and ordered groups. A group's position in mGroupList is the offset that
 * searchMarketGroupInfo looks up.
 */
package com.galrero.mhdxh.data;

import java.util.ArrayList;

/** 一个市场的信息: 各分组的交易时段 */
public class CMarketInfoItem {

	/** 市场中的一个分组 (品种) */
	public static class mktGroupInfo {
		public String Code = "";
		public String Name = "";
		public short TradeFields;            // 交易时段数
		public int[] Start = new int[4]; // 各时段开始 HHMM
		public int[] End = new int[4];   // 各时段结束 HHMM
		public short Flag;
	}

	public short mMarketId;
	public String mName = "";
	public ArrayList<mktGroupInfo> mGroupList = new ArrayList<mktGroupInfo>();
}
