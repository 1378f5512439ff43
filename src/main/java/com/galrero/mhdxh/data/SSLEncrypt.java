/*
 * Declares native RSA and DES encryption routines, so calls fail with UnsatisfiedLinkError unless
 * a native library providing them is loaded.
 */
package com.galrero.mhdxh.data;

public class SSLEncrypt
{
	/**
	 * These small indexes are the values meant for the nIndex parameters below.
	 */
	public final static int SSLKEY_INDEX_HQ		= 0;
	public final static int SSLKEY_INDEX_TRADE	= 1;
    public final static int SSLKEY_INDEX_TRADE_PWD	= 2;

	// RSA公钥加密
	public static native int RSAPublicEncrypt(byte[] src, byte[] dest, int nLen, int randomType);
	
	// DES算法加密
	public static native void DesSetKey(String keyvect, int nIndex);
	public static native long DesNcbcEncrypt(int nIndex, byte[] src, byte[] dest, long nLen, int enc);
	public static native String GetPbBarray();

	public static native boolean IsOffical(String key, String appId, String packageName);
}
