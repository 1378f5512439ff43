/*
 * Subclasses must call super.onCreate before using mMyApp or mContext. They must also call
 * super.onDestroy so that a showing progress dialog is dismissed. showProgress and closeProgress
 * pair around loading work.
 */
package com.galrero.mhdxh.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.galrero.mhdxh.app.AppActivityManager;
import com.galrero.mhdxh.app.MyApp;

/**
 * Base of the app's screens: keeps the application and this context, registers the screen with
 * AppActivityManager so AppExit can close it, and shows one loading dialog at a time.
 */
public class BaseActivity extends Activity {

	protected MyApp mMyApp;
	protected Context mContext;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the application class to be MyApp; otherwise this cast throws.
		mMyApp = (MyApp) getApplication();
		mContext = this;
		AppActivityManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the window goes would leak it.
		closeProgress();
		super.onDestroy();
	}

	// 显示进度条. A second call while it shows keeps the same dialog.
	protected void showProgress() {
		// Created once per screen and reused. Because it is cancelable, Back dismisses it.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("加载中，请稍候...");
			mProgressDialog.setCancelable(true);
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	// 关闭进度条
	protected void closeProgress() {
		// Does nothing when no dialog was ever created or it is already hidden.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
