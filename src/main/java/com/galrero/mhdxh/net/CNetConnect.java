/*
 * Keeps one framed TCP connection. send queues each frame on a single sender thread, which opens
 * the socket on first use. Each opened socket gets its own reader thread, which splits incoming
 * frames and passes each one to the listener and then to the handler. A read or write failure
 * drops the current socket, and the sender thread then retries every second until connected, after
 * which it delivers what -100.
 */
package com.galrero.mhdxh.net;

import android.os.Handler;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 到行情或交易服务器的一条连接. 应答交给 mHandler: what=100, arg1=帧类型, obj=CMessageObject;
 * what=-100 表示断开的连接已重新连上, 需要重新登录.
 * 帧 (大端): int 包体长度, short 帧类型, int 请求编号, 包体. 第一次发送时连接; 连接断开后每秒重连一次,
 * closeConnect 之后不再重连.
 */
public class CNetConnect {

	/** 在读线程上先于 mHandler 得到每个应答 (what 100) 和重连 (what -100), 用来填充数据 */
	public interface Listener {
		void onNetMessage(CNetConnect net, int what, int frameType, CMessageObject obj);
	}

	public String mAddress = "";
	public int mPort;
	public Handler mHandler;
	public Listener mListener;

	private Socket mSocket;
	private DataOutputStream mOut;
	/**
	 * Set by closeConnect to stop reconnect loops; open clears it, so a send after closeConnect
	 * connects again.
	 */
	private volatile boolean mClosed;
	// 连接、发送和重连都在这一个线程上, 按顺序进行
	private final ExecutorService mSender = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "net-send");
		t.setDaemon(true);
		return t;
	});

	public void setAddress(String address, int port) {
		mAddress = address;
		mPort = port;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/** 发送一帧, 返回 requestNo */
	public int send(final int frameType, final int requestNo, final byte[] body) {
		mSender.execute(() -> {
			try {
				// Opening inside the queued task means the first send connects, and a failed
				// connect lands in the same catch as a failed write.
				open();
				mOut.writeInt(body.length);
				mOut.writeShort(frameType);
				mOut.writeInt(requestNo);
				mOut.write(body);
				mOut.flush();
			} catch (IOException e) {
				// Drop before reconnecting so that open sees a null socket and builds a new one.
				drop(mSocket);
				reconnect();
			}
		});
		return requestNo;
	}

	public void closeConnect() {
		mClosed = true;
		drop(mSocket);
	}

	private synchronized void open() throws IOException {
		if (mSocket != null)
			return;
		mClosed = false;
		final Socket s = new Socket();
		s.connect(new InetSocketAddress(mAddress, mPort), 5000);
		mSocket = s;
		mOut = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
		// The reader holds this socket rather than the field, so after a reconnect a failure in an
		// old reader can be told apart from one in the current reader.
		Thread reader = new Thread(() -> read(s), "net-read");
		reader.setDaemon(true);
		reader.start();
	}

	/** 关闭 s, 如果它还是当前的连接 */
	private synchronized boolean drop(Socket s) {
		// A stale socket is ignored, so only the first failure of the current connection triggers
		// a reconnect.
		if (s == null || s != mSocket)
			return false;
		mSocket = null;
		try {
			s.close();
		} catch (IOException e) {
		}
		return true;
	}

	/** 在发送线程上: 连上为止 (除非已 closeConnect), 然后请求重新登录 */
	private void reconnect() {
		while (!mClosed) {
			try {
				open();
				deliver(-100, 0, null);
				return;
			} catch (IOException e) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
					return;
				}
			}
		}
	}

	private void read(final Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (true) {
				int len = in.readInt();
				int frameType = in.readShort();
				int requestNo = in.readInt();
				byte[] body = new byte[len];
				in.readFully(body);
				deliver(100, frameType, new CMessageObject(requestNo, body));
			}
		} catch (IOException e) {
			// Reconnect runs on the sender thread, so it is ordered with queued sends and never
			// overlaps another reconnect.
			mSender.execute(() -> {
				if (drop(s))
					reconnect();
			});
		}
	}

	private void deliver(int what, int frameType, CMessageObject obj) {
		if (mListener != null)
			mListener.onNetMessage(this, what, frameType, obj);
		// Read once into a local so that a concurrent setHandler cannot change it between the
		// check and the use.
		Handler handler = mHandler;
		if (handler != null)
			handler.obtainMessage(what, frameType, 0, obj).sendToTarget();
	}
}
