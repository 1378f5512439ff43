/*
 * Plain per-minute point with no methods; a time of 931 means 09:31.
 */
package com.galrero.mhdxh.data;

/** 分时图的一个点 (每分钟一个) */
public class TagLocalTrendData {
	public int time;        // HHMM
	public double now;      // 该分钟最新价
	public double average;  // 均价
	public long volume;     // 该分钟成交量
	public double amount;   // 该分钟成交额
}
