/*
 * Header record of public primitive fields with no behaviour. Java short and byte are signed, so
 * large values read back negative.
 */
package com.galrero.mhdxh.trade.data;

public class TradeFrameHead {
	public short  sign;
	public byte   unused;
	public byte   zip;
	public byte   crypt;
	public byte   zipunused;
    public short  PackageNum;
    public short  PackageNo;
	public int    PackageSize;
	public int    zipdatasize;
	public int    CheckCode;
}
