/*
 * Combines a contract's static data from the code table and market info with its latest quote in
 * HQData. MyApp.getLocalStockData fills the static part, and CHQData stores and returns whole
 * copies through copyFrom. Both copyFrom methods must list every field, because a field left out
 * keeps its old value in the target.
 */
package com.galrero.mhdxh.data;

/**
 * 一个合约的本地数据: 码表信息 (代码、名称、小数位、交易时段) 加上 HQData 中的最新行情.
 * 行情值是实际数值 (价格已按 PriceRate 还原), 0 表示没有该值, 显示为 "--".
 */
public class TagLocalStockData {

	/** 行情记录, 字段后的数字是 ViewTools 的字段号 */
	public static class HQRecord {
		public short market;
		public String code = "";
		public double lastClose;     // 1 昨收
		public double open;          // 2 开盘
		public double high;          // 3 最高
		public double low;           // 4 最低
		public double now;           // 5 最新
		public long volume;          // 6 成交量
		public double amount;        // 成交额
		public double average;       // 18 均价
		public long buyVolume;       // 60 买量
		public long sellVolume;      // 61 卖量
		public long innerVolume;     // 62 内盘
		public long outerVolume;     // 75 外盘
		public double limitUp;       // 70 涨停
		public double limitDown;     // 71 跌停
		public double buyPrice;      // 72 买价
		public double sellPrice;     // 73 卖价
		public double lastSettle;    // 163 昨结
		public long openInterest;    // 305 持仓量
		public int time;             // 行情时间 HHMMSS

		/**
		 * Copies field by field. Strings are immutable, so sharing the code reference is enough.
		 */
		public void copyFrom(HQRecord s) {
			market = s.market;
			code = s.code;
			lastClose = s.lastClose;
			open = s.open;
			high = s.high;
			low = s.low;
			now = s.now;
			volume = s.volume;
			amount = s.amount;
			average = s.average;
			buyVolume = s.buyVolume;
			sellVolume = s.sellVolume;
			innerVolume = s.innerVolume;
			outerVolume = s.outerVolume;
			limitUp = s.limitUp;
			limitDown = s.limitDown;
			buyPrice = s.buyPrice;
			sellPrice = s.sellPrice;
			lastSettle = s.lastSettle;
			openInterest = s.openInterest;
			time = s.time;
		}
	}

	/**
	 * Created with the object and reused. copyFrom overwrites its fields instead of replacing it,
	 * so an earlier reference to HQData stays valid.
	 */
	public HQRecord HQData = new HQRecord();

	public short market;
	public String code = "";
	public String name = "";
	public short group;
	public String groupCode = "";
	public String extCode = "";      // 交易代码
	public short PriceDecimal = 2;   // 价格小数位
	public int PriceRate = 1;        // 行情协议里价格的放大倍数
	public int VolUnit = 1;          // 每手数量
	public short GroupOffset;        // 在市场分组中的序号
	public short GroupFlag;
	public short TradeFields;        // 交易时段数
	/**
	 * Only the first TradeFields entries are meaningful. With TradeFields 2, Start {900,1330,0,0}
	 * and End {1130,1500,0,0} describe 09:00-11:30 and 13:30-15:00.
	 */
	public int[] Start = new int[4]; // 各时段开始 HHMM
	public int[] End = new int[4];   // 各时段结束 HHMM

	public void copyFrom(TagLocalStockData s) {
		HQData.copyFrom(s.HQData);
		market = s.market;
		code = s.code;
		name = s.name;
		group = s.group;
		groupCode = s.groupCode;
		extCode = s.extCode;
		PriceDecimal = s.PriceDecimal;
		PriceRate = s.PriceRate;
		VolUnit = s.VolUnit;
		GroupOffset = s.GroupOffset;
		GroupFlag = s.GroupFlag;
		TradeFields = s.TradeFields;
		// The arrays are copied into this object's own arrays rather than shared, so later changes
		// to the source do not reach a cached record. Exactly four entries are copied.
		System.arraycopy(s.Start, 0, Start, 0, 4);
		System.arraycopy(s.End, 0, End, 0, 4);
	}
}
