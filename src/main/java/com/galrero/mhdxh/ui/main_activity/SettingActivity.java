/*
 * Main settings screen. Five switches each mirror one boolean preference and write it back through
 * PreferenceEngine on every toggle, and two rows open the moving-average and technical-indicator
 * parameter screens. initData must run before initView because the switches take their starting
 * state from the loaded fields. One switch also changes the keep-screen-on flag of this activity's
 * window.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.ui.activity.HdActivity;
import com.galrero.mhdxh.utils.PreferenceEngine;
import com.galrero.mhdxh.widget.SwitchButton;

/**
 * 设置
 *
 */
public class SettingActivity extends HdActivity implements View.OnClickListener {

	private TextView mMiddleName;
	private ImageView mBack;
	private View mJXCSSZ, mBDGDJFW, mZSCSSZ;
	private Switch mZDJSBJJG;
	private SwitchButton mXSBDGDJ;
	private SwitchButton mQDSFMRJRZX;
	private SwitchButton mCJHBZDTX;
	private SwitchButton mXiuMian;

	/**
	 * Local copies of the preferences. Each is loaded in initData and updated by its switch
	 * listener just before being saved.
	 */
	private boolean mbZDJSBJJG = false;
	private boolean mbXSBDGDJ = false;
	private boolean mbQDSFMRJRZX = false;
	/**
	 * Starts as true only until initData overwrites it with the stored value.
	 */
	private boolean mbYXPMZDJRXM = true;
	private boolean mbCJHBZDTX = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		initData();
		initView();
	}

	private void initData() {
		mbZDJSBJJG = PreferenceEngine.getInstance().getZDJSBJJG();
		mbXSBDGDJ = PreferenceEngine.getInstance().getXSBDGDJ();
		mbQDSFMRJRZX = PreferenceEngine.getInstance().getQDSFMRJRZX();
		mbYXPMZDJRXM = PreferenceEngine.getInstance().getYXPMZDJRXMG();
		mbCJHBZDTX = PreferenceEngine.getInstance().getCJHBZDTX();
	}

	private void initView() {
		mMiddleName = (TextView) findViewById(R.id.makinfo_middle_tv);
		mBack = (ImageView) findViewById(R.id.xianhuo_public_head_back);

		mMiddleName.setVisibility(View.VISIBLE);
		mBack.setVisibility(View.VISIBLE);
		mMiddleName.setText("设置");

		mBack.setOnClickListener(this);
		mJXCSSZ = findViewById(R.id.llayout_set_jxcssz);
		mBDGDJFW = findViewById(R.id.llayout_set_bdgdjfw);
		mZSCSSZ = findViewById(R.id.llayout_set_zscssz);
		mJXCSSZ.setOnClickListener(this);
		mBDGDJFW.setOnClickListener(this);
		mZSCSSZ.setOnClickListener(this);

		mXiuMian = (SwitchButton) findViewById(R.id.btn_set_switchbtn3);
		// The state is set before the listener is attached, so restoring the saved value neither
		// writes the preference again nor changes the window flag.
		mXiuMian.setChecked(mbYXPMZDJRXM);
		mXiuMian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked clears FLAG_KEEP_SCREEN_ON, which lets the screen turn off on its own.
				// Unchecked adds the flag, keeping the screen lit while this window is shown. The
				// flag only affects this activity's window.
				if (isChecked) {
					mbYXPMZDJRXM = true;
					SettingActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
					mbYXPMZDJRXM = false;
					SettingActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				PreferenceEngine.getInstance().saveYXPMZDJRXM(mbYXPMZDJRXM);
			}
		});

		// This is the platform Switch rather than the SwitchButton widget the other toggles use,
		// but it follows the same order: load, set, then listen.
		mZDJSBJJG = (Switch) findViewById(R.id.switch_zdjgjsbj);
		mZDJSBJJG.setChecked(mbZDJSBJJG);
		mZDJSBJJG.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mbZDJSBJJG = true;
				} else {
					mbZDJSBJJG = false;
				}

				// Every toggle is saved at once, so there is no save button, and leaving with the
				// back arrow keeps all changes.
				PreferenceEngine.getInstance().saveZDJSBJJG(mbZDJSBJJG);
			}
		});

		mXSBDGDJ = (SwitchButton) findViewById(R.id.btn_set_switchbtn1);
		mXSBDGDJ.setChecked(mbXSBDGDJ);
		mXSBDGDJ.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mbXSBDGDJ = true;
				} else {
					mbXSBDGDJ = false;
				}

				PreferenceEngine.getInstance().saveXSBDGDJ(mbXSBDGDJ);
			}
		});

		mQDSFMRJRZX = (SwitchButton) findViewById(R.id.btn_set_switchbtn2);
		mQDSFMRJRZX.setChecked(mbQDSFMRJRZX);
		mQDSFMRJRZX.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mbQDSFMRJRZX = true;
				} else {
					mbQDSFMRJRZX = false;
				}

				PreferenceEngine.getInstance().saveQDSFMRJRZX(mbQDSFMRJRZX);
			}
		});

		mCJHBZDTX = (SwitchButton) findViewById(R.id.btn_cjhbzdtx);
		mCJHBZDTX.setChecked(mbCJHBZDTX);

		mCJHBZDTX.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mbCJHBZDTX = true;
				} else {
					mbCJHBZDTX = false;
				}
				PreferenceEngine.getInstance().saveCJHBZDTX(mbCJHBZDTX);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xianhuo_public_head_back:
			finish();
			break;

		// Both parameter rows start their screens without extras, because those screens read their
		// values directly from PreferenceEngine.
		case R.id.llayout_set_jxcssz: {
			Intent intent = new Intent(SettingActivity.this, SetAverageParamActivity.class);
			startActivity(intent);
		}
			break;

		case R.id.llayout_set_zscssz: {
			Intent intent = new Intent(SettingActivity.this, SetTechParamActivity.class);
			startActivity(intent);
		}
			break;

		default:
			break;
		}
	}
}
