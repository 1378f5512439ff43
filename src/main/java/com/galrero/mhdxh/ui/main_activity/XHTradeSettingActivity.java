/*
 * Shows and edits the trading preferences kept in PreferenceEngine: order without confirmation,
 * quick-trade price type, auto-cancel time and the default quantity increment. onCreate copies
 * three saved values into fields, and onResume rebuilds every row from those fields, reading the
 * increment from PreferenceEngine itself, and attaches the click handlers. Price type and cancel
 * time are picked in separate activities started for result. onActivityResult updates the matching
 * field, and because Android calls it before onResume, the row shows the new choice at once. The
 * switch and the increment dialog write to PreferenceEngine directly.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.tools.STD;
import com.galrero.mhdxh.ui.activity.FastAutoOrderCancelTime;
import com.galrero.mhdxh.ui.activity.FastTradePrice;
import com.galrero.mhdxh.ui.activity.HdActivity;
import com.galrero.mhdxh.utils.PreferenceEngine;
import com.galrero.mhdxh.widget.AlertDialog;

public class XHTradeSettingActivity extends HdActivity implements View.OnClickListener {

	/**
	 * The same extra keys carry the current value to the picker activity and bring the chosen
	 * value back.
	 */
	public static final String INTENT_KJFSTYPE = "key_kjfstype";
	public static final String INTENT_KJFSCDTIME = "key_kjfscdtime";

	/**
	 * onActivityResult reads the returned data only when the result code equals the same number as
	 * the request code.
	 */
	public static final int REQUEST_CODE_FASETRADEPRICE = 10004; // 请求快捷设置快捷交易价格
	public static final int REQUEST_CODE_FASTAUTOORDERCANCELTIME = 10005; // 请求快捷设置自动撤单时间
	public static final int REQUEST_CODE_DEFAULTADDNUM = 10006; // 请求设置默认交易加量数

	/**
	 * Loaded in onCreate and used by initOrderNoConform to set the switch. The switch listener
	 * keeps it in step with the saved preference.
	 */
	private boolean mbWithoutConfirm = false;

	/**
	 * Price type code. initFastDefaultPrice gives a label only to 0, 1 and 9.
	 */
	private int mIntKJFSMRWTJGType;
	/**
	 * Cancel time in seconds. The label covers 10, 20 and 30, and any other value is shown as 10
	 * seconds.
	 */
	private int mIntKJFSZDCDTimeType;

	/* 控件 */
	private ImageView mBack;
	private TextView mMiddleTitle;

	private View mLlayoutKJFSMRWTJG;
	private View mLlayoutKJFSZDCDSJ;
	private View mLlayoutJYSLMRJL;
	
	private Switch mSwitchNoConform;

	private TextView mTVKJFSMRWTJG;
	private TextView mTVKJFSZDCDSJ;
	private TextView mTVJYSLMRJL;
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The defaults of 0 and 10 are used when the extra is missing, so a missing price type is
		// shown as 对手价 and a missing time as 10秒.
		switch (requestCode) {
			case REQUEST_CODE_FASETRADEPRICE:
				if (resultCode == REQUEST_CODE_FASETRADEPRICE) {
					mIntKJFSMRWTJGType = data.getIntExtra(INTENT_KJFSTYPE, 0);
				}
				break;
			case REQUEST_CODE_FASTAUTOORDERCANCELTIME:
				if (resultCode == REQUEST_CODE_FASTAUTOORDERCANCELTIME) {
					mIntKJFSZDCDTimeType = data.getIntExtra(INTENT_KJFSCDTIME, 10);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xh_trade_setting_activity);

		// Read once per creation. Later redraws in onResume use these fields, not
		// PreferenceEngine.
		mbWithoutConfirm = PreferenceEngine.getInstance().getOrderWithoutConfirm();
		mIntKJFSMRWTJGType = PreferenceEngine.getInstance().getTradeKJFSWTPrice();
		mIntKJFSZDCDTimeType = PreferenceEngine.getInstance().getTradeKJFSAutoCDTime();
		
		initView();
	}

	/**
	 *  初始化View
	 */
	private void initView() {
		
		mMiddleTitle = (TextView) findViewById(R.id.makinfo_middle_tv);
		mMiddleTitle.setVisibility(View.VISIBLE);
		mMiddleTitle.setText("交易设置");
		
		mBack = (ImageView) findViewById(R.id.xianhuo_public_head_back);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, including the return from a picker, so each row looks up its views
		// again and gets a fresh listener.
		initOrderNoConform();
		
		initFastDefaultPrice();
		
		initFastAutoCancelOrderTime();
		
		initTradeNumDefaultAdd();
		
	}

	private void initTradeNumDefaultAdd() {
		// Read from PreferenceEngine on every resume, because the dialog below saves it there
		// directly.
		int addNum = PreferenceEngine.getInstance().getTradeOrderIncreaseNum();
		
		mLlayoutJYSLMRJL = findViewById(R.id.llayout_xh_trade_set_jyslmrjl);
		mTVJYSLMRJL = (TextView) findViewById(R.id.tv_xh_trade_set_jyslmrjl);
		mTVJYSLMRJL.setText(addNum+"");
		mLlayoutJYSLMRJL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				final AlertDialog dialog = new AlertDialog(XHTradeSettingActivity.this);
				dialog.builder();
				dialog.setTitle("提示");
				dialog.setMsg("请输入默认交易加量数");
				dialog.setEdit2();
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setPositiveButton("确认", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String num = dialog.getEditText2();
						int mNum = STD.StringToInt(num);
						// Only positive numbers are saved and shown. For example, input "5" stores
						// 5 and the label reads "5", while "0" or a negative number shows a toast
						// and leaves the old value.
						if (mNum > 0) {
							PreferenceEngine.getInstance().saveTradeOrderIncreaseNum(mNum);
							mTVJYSLMRJL.setText(mNum +"");
						}else {
							Toast.makeText(XHTradeSettingActivity.this, "请输入大于0的数字", Toast.LENGTH_LONG).show();
						}
					}
				});
				
				dialog.setNegativeButton("取消", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
				
				dialog.show();
				
			}
		});
	}

	private void initFastAutoCancelOrderTime() {
		String autoCancelTimeText = "";
		// Turns seconds into a label. For example, 20 gives "20秒", while an unexpected value such
		// as 15 falls through to "10秒".
		if (mIntKJFSZDCDTimeType == 10){
			autoCancelTimeText = "10秒";
		} else if (mIntKJFSZDCDTimeType == 20){
			autoCancelTimeText = "20秒";
		} else if (mIntKJFSZDCDTimeType == 30){
			autoCancelTimeText = "30秒";
		} else {
			autoCancelTimeText = "10秒";
		}
		mLlayoutKJFSZDCDSJ = findViewById(R.id.llayout_xh_trade_set_kjfszdcdsj);
		mTVKJFSZDCDSJ = (TextView) findViewById(R.id.tv_xh_trade_set_kjfszdcdsj);
		mTVKJFSZDCDSJ.setText(autoCancelTimeText);
		mLlayoutKJFSZDCDSJ.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Sends the current choice to the picker. The reply comes back through
				// onActivityResult under REQUEST_CODE_FASTAUTOORDERCANCELTIME.
				intent.putExtra(INTENT_KJFSCDTIME, mIntKJFSZDCDTimeType);
				intent.setClass(XHTradeSettingActivity.this, FastAutoOrderCancelTime.class);
				startActivityForResult(intent, REQUEST_CODE_FASTAUTOORDERCANCELTIME);
				
			}
			
		});
	}

	private void initFastDefaultPrice() {
		String tv_fastPrice = null;
		// Codes 0, 1 and 9 map to counterparty, latest and market price. Any other code leaves the
		// text null.
		switch (mIntKJFSMRWTJGType) {
			case 0:
				tv_fastPrice = "对手价";
				break;
			case 1:
				tv_fastPrice = "最新价";
				break;
			case 9:
				tv_fastPrice = "市价";
				break;

			default:
				break;
		}
		mLlayoutKJFSMRWTJG = findViewById(R.id.llayout_xh_trade_set_kjfsmrwtjg);
		mTVKJFSMRWTJG = (TextView) findViewById(R.id.tv_xh_trade_set_kjfsmrwtjg);
		mTVKJFSMRWTJG.setText(tv_fastPrice);
		mLlayoutKJFSMRWTJG.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(INTENT_KJFSTYPE, mIntKJFSMRWTJGType);
				intent.setClass(XHTradeSettingActivity.this, FastTradePrice.class);
				startActivityForResult(intent, REQUEST_CODE_FASETRADEPRICE);
			}
		});
	}

	private void initOrderNoConform() {
		mSwitchNoConform = (Switch) findViewById(R.id.switch_xh_trade_set_xdwxqr);
		// On the first resume no listener is attached yet, so restoring the saved state shows no
		// warning and writes nothing.
		mSwitchNoConform.setChecked(mbWithoutConfirm);
		mSwitchNoConform.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning the switch on asks for confirmation while it already shows as checked.
				// Confirm saves true. Cancel unchecks it, which runs this listener again with
				// false and saves false.
				if (isChecked) {
					// 打开此功能后，下单时将没有确认提示，请谨慎使用
					new AlertDialog(XHTradeSettingActivity.this)
							.builder()
							.setTitle("警告")
							.setMsg("打开此功能后，下单时将没有确认提示，请谨慎使用")
							.setCancelable(false)
							.setCanceledOnTouchOutside(false)
							.setPositiveButton("确认", new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									mbWithoutConfirm = true;
									PreferenceEngine.getInstance().saveOrderWithoutConfirm(true);
								}
							}).setNegativeButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mSwitchNoConform.setChecked(false);
								}
							})
							.show();
				} else {
					// Turning the switch off saves at once, without a dialog.
					mbWithoutConfirm = false;
					PreferenceEngine.getInstance().saveOrderWithoutConfirm(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is registered with this listener, and it closes the screen.
		switch (v.getId()) {
			case R.id.xianhuo_public_head_back:
				finish();
				break;

			default:
				break;
		}
	}

}
