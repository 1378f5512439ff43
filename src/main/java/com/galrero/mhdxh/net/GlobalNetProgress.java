// J1 still owed: building and sending the quote requests (login, multi-code push)
package com.galrero.mhdxh.net;

import com.galrero.mhdxh.data.PublicData;

import java.util.ArrayList;

/** 行情请求. 每个请求返回一个请求编号, 应答的 CMessageObject 带回这个编号 */
public class GlobalNetProgress {
	private static int sRequestNo = 0;

	private static synchronized int nextRequestNo() {
		return ++sRequestNo;
	}

	/** 登录 (应答帧 180, 第一个字节为 1 表示成功) */
	public static int HQRequest_Login(CNetConnect net, int version, String user, String password,
			int loginType, String jgId, boolean bFirst) {
		return nextRequestNo();
	}

	/**
	 * 订阅 list 中从 start 起 count 个合约的行情推送 (应答帧 184, 行情变化时再次推送);
	 * list 为 null 或 count 为 0 时取消订阅.
	 */
	public static int HQRequest_MultiCodeInfoPush(CNetConnect net, ArrayList<PublicData.TagCodeInfo> list,
			int start, int count) {
		return nextRequestNo();
	}
}
