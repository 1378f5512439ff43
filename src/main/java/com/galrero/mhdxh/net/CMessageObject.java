/*
 * Carries one reply frame's request number and body, plus a message text that the parsing code
 * fills in.
 */
package com.galrero.mhdxh.net;

/** 一个应答帧的内容, 作为 Message.obj 交给界面的 Handler */
public class CMessageObject {
	public int nRequestNo;        // 对应请求的编号
	public String errorMsg = "";  // 出错或提示信息
	private byte[] mData;

	public CMessageObject(int requestNo, byte[] data) {
		nRequestNo = requestNo;
		mData = data;
	}

	public byte[] getData() {
		return mData;
	}
}
