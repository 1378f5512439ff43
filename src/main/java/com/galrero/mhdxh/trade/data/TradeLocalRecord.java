/*
 * One order as the trade screens build it: plain public fields, reset by clear() and copied field
 * by field.
 */
package com.galrero.mhdxh.trade.data;

/**
 * 一笔本地委托（下单、撤单、快捷反手用）。字符串字段从不为 null，初值为 ""。
 */
public class TradeLocalRecord {
	public char mMMLB;		// 买卖类别 '0'买 '1'卖
	public char mKPBZ;		// 开平标志 '0'开 '1'平 '2'平今
	public char mSJType;	// 价格类型 '0'限价 '1'市价
	public String mWTPrice;		// 委托价
	public String mWTSL;		// 委托数量
	public String mMarketCode;	// 交易市场
	public String mGDZH;		// 股东账号
	public String mXWH;			// 席位号
	public String mStockCode;	// 合约代码
	public String mWTBH;		// 委托编号
	public String mWTSHJ;		// 委托时间
	public String mXDXW;		// 下单席位
	public String mWTZT;		// 委托状态
	public String mWTZTMC;		// 委托状态名称
	public String mBiaodiCode;	// 标的代码
	public String mBiaodiMC;	// 标的名称

	public TradeLocalRecord() {
		clear();
	}

	public void clear() {
		// '\0' is none of the codes listed above, so a fresh record has no side and no open/close
		// chosen. The price type starts as limit ('0').
		mMMLB = '\0';
		mKPBZ = '\0';
		mSJType = '0';
		mWTPrice = "";
		mWTSL = "";
		mMarketCode = "";
		mGDZH = "";
		mXWH = "";
		mStockCode = "";
		mWTBH = "";
		mWTSHJ = "";
		mXDXW = "";
		mWTZT = "";
		mWTZTMC = "";
		mBiaodiCode = "";
		mBiaodiMC = "";
	}

	/** 把 src 的全部字段复制到本记录 */
	public void copy(TradeLocalRecord src) {
		// Strings are immutable, so sharing the references gives the same result as copying them.
		// Later assignments to src's fields do not reach this record.
		mMMLB = src.mMMLB;
		mKPBZ = src.mKPBZ;
		mSJType = src.mSJType;
		mWTPrice = src.mWTPrice;
		mWTSL = src.mWTSL;
		mMarketCode = src.mMarketCode;
		mGDZH = src.mGDZH;
		mXWH = src.mXWH;
		mStockCode = src.mStockCode;
		mWTBH = src.mWTBH;
		mWTSHJ = src.mWTSHJ;
		mXDXW = src.mXDXW;
		mWTZT = src.mWTZT;
		mWTZTMC = src.mWTZTMC;
		mBiaodiCode = src.mBiaodiCode;
		mBiaodiMC = src.mBiaodiMC;
	}
}
