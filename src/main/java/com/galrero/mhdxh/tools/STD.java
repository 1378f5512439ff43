/*
 * Lenient conversions that map null or unparseable text to 0 instead of throwing; all numeric
 * parsing goes through StringToDouble.
 */
package com.galrero.mhdxh.tools;

import java.math.BigDecimal;

/**
 * 字符串与数值转换等通用函数。无法解析的文本一律得到 0。
 */
public class STD {

	public static int StringToInt(String s) {
		// The cast truncates toward zero: "12.9" gives 12 and "-3.7" gives -3.
		return (int) StringToDouble(s);
	}

	public static float StringToValue(String s) {
		return (float) StringToDouble(s);
	}

	public static double StringToDouble(String s) {
		if (s == null) {
			return 0;
		}
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String IntToString(int n) {
		return String.valueOf(n);
	}

	/**
	 * 不带多余的 0 也不用科学计数法，如 0.05f 得 "0.05"，1.0f 得 "1"。
	 */
	public static String FloatToString(float f) {
		if (Float.isNaN(f) || Float.isInfinite(f)) {
			return "0";
		}
		// Float.toString gives the shortest decimal form, so 0.05f becomes "0.05" rather than the
		// long exact binary value.
		String s = new BigDecimal(Float.toString(f)).stripTrailingZeros().toPlainString();
		return s.equals("-0") ? "0" : s;
	}

	/**
	 * 取 s 中以 sep 分隔的第 n 个字段（从 1 开始），没有时返回 ""。
	 */
	public static String GetValue(String s, int n, char sep) {
		if (s == null || n < 1) {
			return "";
		}
		int start = 0;
		// Skips n-1 separators: for "a|b|c", n 2 and '|', start moves to 2 and the result is "b";
		// asking for n 4 returns "".
		for (int i = 1; i < n; i++) {
			start = s.indexOf(sep, start);
			if (start < 0) {
				return "";
			}
			start++;
		}
		int end = s.indexOf(sep, start);
		return end < 0 ? s.substring(start) : s.substring(start, end);
	}

	/**
	 * s 在 array 中的下标，没有时返回 -1。
	 */
	public static int IsHave(String[] array, String s) {
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(s)) {
				return i;
			}
		}
		return -1;
	}

	public static void memcpy(int[] dst, int[] src, int len) {
		System.arraycopy(src, 0, dst, 0, len);
	}
}
