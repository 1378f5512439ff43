/*
 * Bounds-checked byte reads from reply data; bad positions read as 0.
 */
package com.galrero.mhdxh.net;

/** 从应答帧的字节中读取数值 */
public class MyByteBuffer {

	/** pos 处的一个字节, 越界时为 0 */
	public static byte getByte(byte[] data, int pos) {
		if (data == null || pos < 0 || pos >= data.length)
			return 0;
		return data[pos];
	}
}
