/*
 * Lists the saved parameter strings of five technical indicators and opens
 * SetTechParamDetailActivity for the row that is tapped. Each tap sends the indicator's type
 * constant under "TECHTYPE" and its current string under an extra named after the indicator, which
 * is the key the detail screen reads back. The strings are reloaded from PreferenceEngine in
 * onResume, so values saved on the detail screen show here as soon as that screen finishes and
 * this one returns to the front.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.ui.activity.HdActivity;
import com.galrero.mhdxh.utils.PreferenceEngine;

/**
 * 技术指标参数设置
 *
 */
public class SetTechParamActivity extends HdActivity implements View.OnClickListener {

	private ImageView mBack;
	private TextView mSave;
	private TextView mTitleName;
	private ListView mListView;

	private TextView tv_macd, tv_kdj, tv_rsi, tv_wr, tv_bias;

	public LinearLayout mlLayout_MACD, mlLayout_KDJ, mlLayout_RSI,
			mlLayout_WR, mlLayout_BIAS;
	/**
	 * Raw comma-separated strings cached from PreferenceEngine. They are filled only in onResume,
	 * which runs after onCreate and before the user can tap a row, so clicks see a loaded value.
	 */
	private String MACDPara;
	private String KDJPara;
	private String RSIPara;
	private String WRPara;
	private String BIASPara;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_tech_param_activity);
		initView();
	}

	private void initData() {
		MACDPara = PreferenceEngine.getInstance().getMACD();
		KDJPara = PreferenceEngine.getInstance().getKDJ();
		RSIPara = PreferenceEngine.getInstance().getRSI();
		WRPara = PreferenceEngine.getInstance().getWR();
		BIASPara = PreferenceEngine.getInstance().getBIAS();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.xianhuo_public_head_back);
		mSave = (TextView) findViewById(R.id.tv_main_home_yellow_set);
		mListView = (ListView) findViewById(R.id.listview);
		mTitleName = (TextView) findViewById(R.id.makinfo_middle_tv);
		mTitleName.setVisibility(View.VISIBLE);
		mTitleName.setText("技术指标参数设置");
		mBack.setVisibility(View.VISIBLE);
		// The save button is hidden because this screen only navigates and shows values; saving
		// happens on the detail screen.
		mSave.setVisibility(View.GONE);
		mSave.setText("保存");
		mBack.setOnClickListener(this);
		tv_macd = (TextView) findViewById(R.id.tv_tech_macd);
		tv_kdj = (TextView) findViewById(R.id.tv_tech_kdj);
		tv_rsi = (TextView) findViewById(R.id.tv_tech_rsi);
		tv_wr = (TextView) findViewById(R.id.tv_tech_wr);
		tv_bias = (TextView) findViewById(R.id.tv_tech_bias);
		// The whole row container gets the click, not the text view inside it, so onClick switches
		// on the layout ids.
		mlLayout_MACD = (LinearLayout) findViewById(R.id.llayout_tech_macd);
		mlLayout_MACD.setOnClickListener(this);
		mlLayout_KDJ = (LinearLayout) findViewById(R.id.llayout_tech_kdj);
		mlLayout_KDJ.setOnClickListener(this);
		mlLayout_RSI = (LinearLayout) findViewById(R.id.llayout_tech_rsi);
		mlLayout_RSI.setOnClickListener(this);
		mlLayout_WR = (LinearLayout) findViewById(R.id.llayout_tech_wr);
		mlLayout_WR.setOnClickListener(this);
		mlLayout_BIAS = (LinearLayout) findViewById(R.id.llayout_tech_bias);
		mlLayout_BIAS.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xianhuo_public_head_back:
			finish();
			break;

		// This extra key must match the one the detail screen reads for TYPE_MACD, and each case
		// below pairs its type constant with its own key in the same way.
		case R.id.llayout_tech_macd: {
			Intent intent = new Intent(this, SetTechParamDetailActivity.class);
			intent.putExtra("TECHTYPE", SetTechParamDetailActivity.TYPE_MACD);
			intent.putExtra("MACD", MACDPara);
			startActivity(intent);
		}
			break;

		case R.id.llayout_tech_kdj: {
			Intent intent = new Intent(this, SetTechParamDetailActivity.class);
			intent.putExtra("TECHTYPE", SetTechParamDetailActivity.TYPE_KDJ);
			intent.putExtra("KDJ", KDJPara);
			startActivity(intent);
		}
			break;

		case R.id.llayout_tech_rsi: {
			Intent intent = new Intent(this, SetTechParamDetailActivity.class);
			intent.putExtra("TECHTYPE", SetTechParamDetailActivity.TYPE_RSI);
			intent.putExtra("RSI", RSIPara);
			startActivity(intent);
		}
			break;

		case R.id.llayout_tech_wr: {
			Intent intent = new Intent(this, SetTechParamDetailActivity.class);
			intent.putExtra("TECHTYPE", SetTechParamDetailActivity.TYPE_WR);
			intent.putExtra("WR", WRPara);
			startActivity(intent);
		}

			break;

		case R.id.llayout_tech_bias: {
			Intent intent = new Intent(this, SetTechParamDetailActivity.class);
			intent.putExtra("TECHTYPE", SetTechParamDetailActivity.TYPE_BIAS);
			intent.putExtra("BIAS", BIASPara);
			startActivity(intent);
		}
			break;

		default:
			break;
		}
	}

	/**
	 * Reads the preferences before setting the labels, so every return from the detail screen
	 * shows the latest saved values instead of the ones cached earlier.
	 */
	@Override
	protected void onResume() {

		initData();
		tv_macd.setText(MACDPara);
		tv_kdj.setText(KDJPara);
		tv_rsi.setText(RSIPara);
		tv_wr.setText(WRPara);
		tv_bias.setText(BIASPara);
		super.onResume();
	}
}
