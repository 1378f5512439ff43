/*
 * Edits the parameters of one technical indicator, chosen by the "TECHTYPE" extra. onCreate takes
 * that indicator's string from the extra of the same name and sets the title. initView splits the
 * string into one editable row per value, labelled from paraTitle, and saveSetting joins the rows
 * again and writes them to that type's PreferenceEngine slot. The screen reuses the moving-average
 * settings layout.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.adapter.ParamAdapter;
import com.galrero.mhdxh.bean.Param;
import com.galrero.mhdxh.ui.activity.HdActivity;
import com.galrero.mhdxh.utils.PreferenceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 技术指标参数设置
 *
 */
public class SetTechParamDetailActivity extends HdActivity implements View.OnClickListener {

	private ImageView mBack;
	private TextView mSave;
	private TextView mTitleName;
	
	private ListView mListView;
	private ParamAdapter mAdapter;
	private List<Param> mData;
	private String mPara;
	private String[] mParas;
	
	/**
	 * These values are also row indexes into paraTitle, so their order must match the order of its
	 * rows.
	 */
	public static final int TYPE_MACD = 0;
	public static final int TYPE_KDJ = 1;
	public static final int TYPE_RSI = 2;
	public static final int TYPE_WR = 3;
	public static final int TYPE_BIAS = 4;
	private int mTechType = 0;
	
	/**
	 * Row labels for each indicator type, with 3, 3, 2, 1 and 3 entries. A stored string for a
	 * type must not hold more values than that type has labels.
	 */
	private final String[][] paraTitle = 
		{
		{"参数Short", "参数Long", "参数M"}, 
		{"参数N", "参数M1", "参数M2"}, 
		{"参数N1", "参数N2"},
		{"参数N"}, 
		{"参数L1", "参数L2", "参数L3"},
		};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_average_param_activity);
		mTitleName = (TextView) findViewById(R.id.makinfo_middle_tv);
		mTitleName.setVisibility(View.VISIBLE);
		
		// If the type extra is missing, the screen falls back to MACD.
		mTechType = getIntent().getIntExtra("TECHTYPE", TYPE_MACD);
		switch(mTechType)
		{
		case TYPE_MACD:
			mPara = getIntent().getStringExtra("MACD");
			mTitleName.setText("MACD");
			break;
			
		case TYPE_KDJ:
			mPara = getIntent().getStringExtra("KDJ");
			mTitleName.setText("KDJ");
			break;
			
		case TYPE_RSI:
			mPara = getIntent().getStringExtra("RSI");
			mTitleName.setText("RSI");
			break;
			
		case TYPE_WR:
			mPara = getIntent().getStringExtra("WR");
			mTitleName.setText("WR");
			break;
			
		case TYPE_BIAS:
			mPara = getIntent().getStringExtra("BIAS");
			mTitleName.setText("BIAS");
			break;
		
			default:
				mTitleName.setText("");
				mPara = "";
				break;
		}

		initView();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.xianhuo_public_head_back);
		mSave = (TextView) findViewById(R.id.tv_main_home_yellow_set);
		mListView = (ListView) findViewById(R.id.listview);
		mBack.setVisibility(View.VISIBLE);
		mSave.setVisibility(View.VISIBLE);
		mSave.setText("保存");

		mBack.setOnClickListener(this);
		mSave.setOnClickListener(this);
		mData = new ArrayList<Param>();
		// Unlike the moving-average screen, this split drops trailing empty entries, so "12,26,"
		// gives two rows, not three.
		mParas = mPara.split(",");
		for (int i = 0; i < mParas.length; i++) {
			Param param = new Param();
			param.setmJXName(paraTitle[mTechType][i]);
			param.setmJXEditDay(mParas[i]);
			param.setmJXR("");
			mData.add(param);
		}

		mAdapter = new ParamAdapter(this, mData);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Joins the adapter's rows in order with commas (rows 12, 26 and 9 give "12,26,9") and stores
	 * the result under the current type. A type outside the five constants matches no case, and
	 * nothing is written.
	 */
	private void saveSetting() {
		String str = "";

		for (int i = 0; i < mAdapter.getCount(); i++) {
			Param param = mAdapter.getItem(i);
			str += param.getmJXEditDay();
			if (i < (mAdapter.getCount() - 1)) {
				str += ",";
			}

		}
		
		switch(mTechType)
		{
		case TYPE_MACD:
			PreferenceEngine.getInstance().saveMACD(str);
			break;
			
		case TYPE_KDJ:
			PreferenceEngine.getInstance().saveKDJ(str);
			break;
			
		case TYPE_RSI:
			PreferenceEngine.getInstance().saveRSI(str);
			break;
			
		case TYPE_WR:
			PreferenceEngine.getInstance().saveWR(str);
			break;
			
		case TYPE_BIAS:
			PreferenceEngine.getInstance().saveBIAS(str);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xianhuo_public_head_back:
			finish();
			break;

		case R.id.tv_main_home_yellow_set:
			saveSetting();
			finish();
			break;

		default:
			break;
		}
	}
}
