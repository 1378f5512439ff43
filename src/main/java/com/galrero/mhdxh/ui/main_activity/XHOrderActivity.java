/*
 * Runs the trade login screen. onCreate loads the brokers from the config into mQSList, and the
 * user picks one from a list dialog, then submits an account and password. login points the trade
 * network at the chosen broker, registers mHandler and sends the request. Results come back as
 * handler messages, and mLogging gates the handler so that replies are acted on only during one
 * login attempt.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.net.CMessageObject;
import com.galrero.mhdxh.net.TradeNetProgress;
import com.galrero.mhdxh.tools.MIniFile;
import com.galrero.mhdxh.tools.STD;
import com.galrero.mhdxh.trade.data.TradeQSInfo;
import com.galrero.mhdxh.ui.activity.BaseActivity;
import com.galrero.mhdxh.utils.PreferenceEngine;
import com.galrero.mhdxh.widget.AlertDialog;

import java.util.ArrayList;

/**
 * 交易登录：券商（defaultConfig.ini 的 [trade] 段）、账号、密码。登录成功并取到可交易合约后打开下单页
 * （XianHuoDetailActivity 的 page 2），记下券商和账号；失败时提示服务器的信息。
 */
public class XHOrderActivity extends BaseActivity implements View.OnClickListener {

	private TextView mMiddle;
	private TextView mTVQS;
	private EditText mEditAccount;
	private EditText mEditPassword;

	/**
	 * Brokers in config order, keeping only those with a name and at least one IP. mQSIndex points
	 * into this list and is clamped to its size on load.
	 */
	private ArrayList<TradeQSInfo> mQSList = new ArrayList<TradeQSInfo>();
	private int mQSIndex = 0;
	// 登录中：等登录应答和其后的可交易合约
	private boolean mLogging = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xh_trade_login_activity);
		initView();
		loadQSList();
	}

	private void initView() {
		mMiddle = (TextView) findViewById(R.id.makinfo_middle_tv);
		mMiddle.setVisibility(View.VISIBLE);
		mMiddle.setText("交易登录");

		mTVQS = (TextView) findViewById(R.id.trade_activity_business_hall);
		mTVQS.setOnClickListener(this);
		mEditAccount = (EditText) findViewById(R.id.trade_activity_business_trade_account);
		mEditAccount.setText(PreferenceEngine.getInstance().getTradeAccount());
		mEditPassword = (EditText) findViewById(R.id.trade_activity_business_trade_password);
		findViewById(R.id.btn_login_trade_activity).setOnClickListener(this);
	}

	/** 券商：[trade] 段的 qs 列出编号，每个一段 [trade_qs_编号] */
	private void loadQSList() {
		MIniFile ini = new MIniFile();
		ini.setFilePath(this, "defaultConfig.ini");
		// An empty qs value still splits into one empty id. Its section has no name, so the check
		// below drops it.
		for (String id : ini.ReadString("trade", "qs", "").split(",")) {
			String section = "trade_qs_" + id.trim();
			TradeQSInfo qs = new TradeQSInfo();
			qs.mID = id.trim();
			qs.mName = ini.ReadString(section, "name", "");
			for (String type : ini.ReadString(section, "accounttype", "").split(",")) {
				if (!type.isEmpty()) {
					qs.mAccoutType.add(type.trim());
				}
			}
			for (String ip : ini.ReadString(section, "ip", "").split(",")) {
				if (!ip.isEmpty()) {
					qs.mIPAdd.add(ip.trim());
				}
			}
			if (!qs.mName.isEmpty() && !qs.mIPAdd.isEmpty()) {
				mQSList.add(qs);
			}
		}
		mQSIndex = PreferenceEngine.getInstance().getTradeQSIndex();
		// A saved index from a longer list falls back to the first broker. For example, a saved
		// index of 3 with two brokers becomes 0.
		if (mQSIndex < 0 || mQSIndex >= mQSList.size()) {
			mQSIndex = 0;
		}
		mTVQS.setText(mQSList.isEmpty() ? "" : mQSList.get(mQSIndex).mName);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.trade_activity_business_hall) {
			// Names are built in list order, so the dialog's position doubles as the mQSIndex
			// value.
			String[] names = new String[mQSList.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = mQSList.get(i).mName;
			}
			new android.app.AlertDialog.Builder(this).setTitle("选择券商")
					.setItems(names, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mQSIndex = which;
							mTVQS.setText(mQSList.get(which).mName);
						}
					}).show();
		} else if (v.getId() == R.id.btn_login_trade_activity) {
			login();
		}
	}

	private void login() {
		String account = mEditAccount.getText().toString().trim();
		// The account is trimmed, but the password is sent exactly as typed.
		String password = mEditPassword.getText().toString();
		if (mQSList.isEmpty()) {
			alert("没有可登录的券商");
			return;
		}
		if (account.isEmpty()) {
			alert("请输入交易账号");
			return;
		}
		if (password.isEmpty()) {
			alert("请输入交易密码");
			return;
		}
		TradeQSInfo qs = mQSList.get(mQSIndex);
		// Only a broker's first IP is used. It is split at its last colon into host and port.
		String ip = qs.mIPAdd.get(0);
		int colon = ip.lastIndexOf(':');
		mMyApp.mTradeNet.setAddress(ip.substring(0, colon), STD.StringToInt(ip.substring(colon + 1)));
		// The handler and the flag are set before the request goes out, so a fast reply is not
		// dropped.
		mMyApp.setTradeHandler(mHandler);
		mLogging = true;
		showProgress();
		mMyApp.mTradeData.login(mMyApp.mTradeNet, qs.mID, account, password);
	}

	private void alert(String msg) {
		new AlertDialog(this).builder().setTitle("提示").setMsg(msg).setCancelable(false)
				.setCanceledOnTouchOutside(false).setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Ignores every message outside a login attempt and any message whose what is not 100.
			if (!mLogging || msg.what != 100) {
				return;
			}
			// A login reply without mTradeLoginFlag set ends the attempt and shows the server's
			// text. A successful login reply falls through and waits for the contract list.
			if (msg.arg1 == TradeNetProgress.FUNC_LOGIN && !mMyApp.mTradeData.mTradeLoginFlag) {
				mLogging = false;
				closeProgress();
				alert(((CMessageObject) msg.obj).errorMsg);
			} else if (msg.arg1 == TradeNetProgress.FUNC_HYLB) {
				mLogging = false;
				closeProgress();
				PreferenceEngine.getInstance().saveTradeQSIndex(mQSIndex);
				PreferenceEngine.getInstance().saveTradeAccount(mEditAccount.getText().toString().trim());
				mEditPassword.setText("");
				Intent intent = new Intent(XHOrderActivity.this, XianHuoDetailActivity.class);
				intent.putExtra("page", XianHuoDetailActivity.PAGE_TRADE);
				startActivity(intent);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

}
