/*
 * String helpers; MD5Encode hashes a string's UTF-8 bytes and returns the digest as hex text.
 */
package com.galrero.mhdxh.common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串工具
 */
public class StringUtils {

	/** s 的 UTF-8 字节的 MD5，小写十六进制 */
	public static String MD5Encode(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0..255, so a byte of -1 prints as "ff"
				// rather than a sign-extended value. %02x pads each byte to two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
