/*
 * Contract row that MyApp.getLocalStockData copies field by field into TagLocalStockData; unset
 * fields keep 2 decimals, rate 1 and unit 1.
 */
package com.galrero.mhdxh.data;

/** 码表中的一个合约 */
public class CCodeTableItem {
	public short market;
	public String code = "";
	public String name = "";
	public short group;
	public String groupCode = "";
	public String extCode = "";      // 交易代码
	public short PriceDecimal = 2;
	public int PriceRate = 1;
	public int VolUnit = 1;
	public short GroupOffset;
	public short GroupFlag;
}
