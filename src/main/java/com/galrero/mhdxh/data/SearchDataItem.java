/*
 * Plain search result row: contract market, code, group and name.
 */
package com.galrero.mhdxh.data;

/** 快速搜索结果的一行 */
public class SearchDataItem {
	public short market;
	public String code = "";
	public short group;
	public String name = "";
}
