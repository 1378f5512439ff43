/*
 * Both callbacks do nothing by default; a subclass overrides only the one it needs.
 */
package com.galrero.mhdxh.utils;

/**
 * AsyncHttpClient 的结果回调，在主线程调用。
 */
public class AsyncHttpResponseHandler {

	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error) {
	}
}
