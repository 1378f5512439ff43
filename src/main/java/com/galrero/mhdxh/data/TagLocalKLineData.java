/*
 * One bar of date, time, OHLC and volume; a stored price of 123450 with PriceRate 100 means
 * 1234.50.
 */
package com.galrero.mhdxh.data;

/** K 线的一根: 价格是行情协议的整数 (实际价格 x PriceRate), 供 AnalyseFunc 计算指标 */
public class TagLocalKLineData {
	public int date;    // yyyymmdd
	public int time;    // HHMM, 本根最后一分钟的结束; 日线为 0
	public int open;
	public int high;
	public int low;
	public int close;
	public long volume;
}
