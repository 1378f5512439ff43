/*
 * get starts a new thread per call, reads the whole body there through fetch, and posts exactly
 * one callback to the main looper. That callback is onSuccess with the text, or onFailure with
 * whatever was thrown, including a non-2xx status.
 */
package com.galrero.mhdxh.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程发出 HTTP GET，结果交回主线程。代理使用 JVM 的 http.proxyHost/http.proxyPort 设置。
 */
public class AsyncHttpClient {

	private static final int TIMEOUT_MS = 15000;

	public void get(final String url, final AsyncHttpResponseHandler handler) {
		// Created on the caller's thread but tied to the main looper, so callbacks reach the UI
		// thread even when get is called from a worker.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = fetch(url);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							handler.onSuccess(body);
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							handler.onFailure(e);
						}
					});
				}
			}
		}).start();
	}

	private static String fetch(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		try {
			int code = conn.getResponseCode();
			// Any status outside 200–299, for example 404, becomes an IOException and so an
			// onFailure call.
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			// Decoded as UTF-8 whatever charset the server declares.
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
