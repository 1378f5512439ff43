/*
 * Container for small value classes shared by screens and storage.
 */
package com.galrero.mhdxh.data;

public class PublicData {

	/** 合约的市场和代码, 加上分组和名称 */
	public static class TagCodeInfo {
		public short market;
		public String code = "";
		public short group;
		public String name = "";

		public TagCodeInfo(short market, String code) {
			this.market = market;
			this.code = code;
		}

		public TagCodeInfo(short market, String code, short group) {
			this(market, code);
			this.group = group;
		}

		/**
		 * MyApp.loadMyStocks rebuilds saved stocks with this form. The shorter constructors leave
		 * group at 0 and name empty.
		 */
		public TagCodeInfo(short market, String code, short group, String name) {
			this(market, code, group);
			this.name = name;
		}
	}

	/** 配置文件里列出的合约 (市场, 代码; 代码 "*" 表示整个市场) */
	public static class StockInfo {
		public short market;
		public String code = "";
	}
}
