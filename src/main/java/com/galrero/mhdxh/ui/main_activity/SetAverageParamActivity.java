/*
 * Shows five moving-average periods from PreferenceEngine's MA string as editable list rows. When
 * the save button is tapped, it joins the edited values into one comma-separated string, saves it
 * and closes; the back button closes without saving.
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
 * 均线参数设置
 *
 */
public class SetAverageParamActivity extends HdActivity implements View.OnClickListener {

	private ImageView mBack;
	private TextView mSave;
	private TextView mTitleName;

	private ListView mListView;
	private ParamAdapter mAdapter;
	private List<Param> mData;
	private String mMa;
	private String[] mMAs; // 均线参数，以逗号分隔

	/**
	 * Number of rows built. The stored string must split into at least this many entries, because
	 * indexes 0 to 4 are read directly.
	 */
	private static final int SHOW_MA_NUM = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_average_param_activity);
		initView();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.xianhuo_public_head_back);
		mSave = (TextView) findViewById(R.id.tv_main_home_yellow_set);
		mTitleName = (TextView) findViewById(R.id.makinfo_middle_tv);
		mTitleName.setVisibility(View.VISIBLE);
		mTitleName.setText("均线参数设置");

		mListView = (ListView) findViewById(R.id.listview);

		mBack.setVisibility(View.VISIBLE);
		mSave.setVisibility(View.VISIBLE);
		mSave.setText("保存");

		mBack.setOnClickListener(this);
		mSave.setOnClickListener(this);
		mData = new ArrayList<Param>();
		mMa = PreferenceEngine.getInstance().getMA();
		// The -1 limit keeps trailing empty entries, so "5,10,,," splits into five items rather
		// than two, and a row left empty still keeps its own slot.
		mMAs = mMa.split(",", -1);
		
		for (int i = 0; i < SHOW_MA_NUM; i++) {
			Param param = new Param();
			param.setmJXName("第" + (i + 1) + "条 均线");
			param.setmJXEditDay(mMAs[i]);
			param.setmJXR("日");
			mData.add(param);
		}

		mAdapter = new ParamAdapter(this, mData);
		mListView.setAdapter(mAdapter);
	}
	
	
	/**
	 * Rebuilds the string in row order from the adapter, with commas between values but none after
	 * the last. Rows 5, 10, empty, 30 and 60 save as "5,10,,30,60", which splits back into the
	 * same five entries on the next load.
	 */
	private void saveSetting()
	{
		String str = "";

		for (int i = 0; i < mAdapter.getCount(); i++) {
			Param param = mAdapter.getItem(i);
			str += param.getmJXEditDay();
			if (i < (mAdapter.getCount() - 1)) {
				str += ",";
			}
		}
		PreferenceEngine.getInstance().saveMA(str);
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
