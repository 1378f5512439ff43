// J1 still owed: socket connection, framing, sending requests, delivering replies to the handler
package com.galrero.mhdxh.net;

import android.os.Handler;

/**
 * 到行情或交易服务器的一条连接. 应答交给 mHandler: what=100, arg1=帧类型, obj=CMessageObject;
 * what=-100 表示需要重新登录.
 */
public class CNetConnect {
	public String mAddress = "";
	public int mPort;
	public Handler mHandler;

	public void setAddress(String address, int port) {
		mAddress = address;
		mPort = port;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void closeConnect() {
	}
}
