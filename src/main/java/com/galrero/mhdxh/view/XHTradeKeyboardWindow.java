/*
 * Shows a full-width popup keyboard built from the xh_keyboard layout, with ten digit keys, a
 * point key, a delete key and several other action keys. Every key forwards its click to the one
 * listener passed to the constructor, so the caller decides what each key does. The window copies
 * the target EditText's text into mInputString when it is built and again whenever ResetKeyboard
 * is called.
 */
package com.galrero.mhdxh.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.mhdxh.R;

public class XHTradeKeyboardWindow extends PopupWindow {

	public static final int KEYBOARD_LAYER_DIGIT = 1;
	private View mKeyboardView;
	private Context mContext;
	private View.OnClickListener mClickListener;

	private StringBuffer mInputString;
	private EditText mEditText;
	private Button[] mBtnkey_digits;
	private TextView mWanCheng;
	private Button mDuiShouJia;
	private Button mGuaDanJia;
	private View mDuiShouJiaCY;
	private View mGuaDanJiaCY;

	private ImageView mPoint;
	private ImageView mdelete;

	/**
	 * Replaces the buffered text with the given field's current contents; unlike the constructor,
	 * it leaves mEditText pointing at the original field.
	 */
	public void ResetKeyboard(EditText edittext) {
		// 重置数字键盘
		mInputString.setLength(0);
		mInputString.append(edittext.getText().toString());
	}

	public XHTradeKeyboardWindow(Context context,
							   View.OnClickListener itemOnListener, EditText edittext) {
		super(context);

		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mKeyboardView = inflater.inflate(R.layout.xh_keyboard, null);
		mClickListener = itemOnListener;
		setContentView(mKeyboardView);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.ActionSheetDialogAnimation);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		mInputString = new StringBuffer();
		mEditText = edittext;
		mInputString.append(mEditText.getText().toString());
		// Runs after mKeyboardView is inflated and set, because every key is looked up inside that
		// view.
		initKeyDigits();
	}

	protected void initKeyDigits() {
		mBtnkey_digits = new Button[10];
		for (int i = 0; i < 10; i++) {
			// For i = 3 this builds the id name btn_digit_3, which getIdentifier resolves at
			// runtime; if the layout lacks such an id, the lookup returns null and the
			// setOnClickListener call below throws.
			String strid = String.format("btn_digit_%d", i);
			mBtnkey_digits[i] = (Button) mKeyboardView.findViewById(mContext
					.getResources().getIdentifier(strid, "id",
							mContext.getPackageName()));
			mBtnkey_digits[i].setOnClickListener(mClickListener);
		}
		mPoint = (ImageView) mKeyboardView.findViewById(R.id.btn_digit_dian);
		mPoint.setOnClickListener(mClickListener);

		mdelete = (ImageView) mKeyboardView
				.findViewById(R.id.btn_digit_delete);
		mdelete.setOnClickListener(mClickListener);

		mWanCheng = (TextView) mKeyboardView.findViewById(R.id.xh_jianpan_wancheng);
		mWanCheng.setOnClickListener(mClickListener);

		mDuiShouJia = (Button)mKeyboardView.findViewById(R.id.btn_duishoujia);
		mDuiShouJia.setOnClickListener(mClickListener);
		mGuaDanJia = (Button)mKeyboardView.findViewById(R.id.btn_guadanjia);
		mGuaDanJia.setOnClickListener(mClickListener);

		mDuiShouJiaCY = mKeyboardView.findViewById(R.id.btn_duishoujiachaoyi);
		mDuiShouJiaCY.setOnClickListener(mClickListener);
		mGuaDanJiaCY = mKeyboardView.findViewById(R.id.btn_guadanjiachaoyi);
		mGuaDanJiaCY.setOnClickListener(mClickListener);
	}
}
