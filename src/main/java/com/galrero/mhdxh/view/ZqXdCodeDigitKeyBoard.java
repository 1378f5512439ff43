/*
 * Shows a full-width popup digit keyboard built from the zq_xd_code_keyboard layout. The ten digit
 * keys, the delete key and the ABC key send their clicks to the caller's listener, while the hide
 * key closes the popup itself. The current EditText's text is buffered in mInputString, and
 * ResetKeyboard swaps in a new EditText and reloads that buffer from it.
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
import android.widget.RelativeLayout;

import com.galrero.mhdxh.R;

public class ZqXdCodeDigitKeyBoard extends PopupWindow {
	public static final int KEYBOARD_LAYER_DIGIT = 1;

	private View mKeyboardView;
	private Context mContext;
	private View.OnClickListener mClickListener;

	private StringBuffer mInputString;
	private EditText mEditText;
	private View[] mBtnkey_digits;
	private ImageView mRL_Key_del;
	private RelativeLayout mRL_Key_hide;
	private Button mBtnKey_ABC;

	public void ResetKeyboard(EditText edittext) {
		// 重置数字键盘
		mInputString.setLength(0);
		mInputString.append(edittext.getText().toString());
		// Also retargets the keyboard, so the same window can serve another field after a reset.
		mEditText = edittext;
	}

	public ZqXdCodeDigitKeyBoard(Context context,
								 View.OnClickListener itemOnListener, EditText edittext) {
		super(context);

		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mKeyboardView = inflater.inflate(R.layout.zq_xd_code_keyboard, null);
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
		initKeyDigits();
	}

	protected void initKeyDigits() {
		// Digit keys are held as plain View, so any view type in the layout can act as a key; for
		// i = 0 the looked-up id name is btn_digit_0.
		mBtnkey_digits = new View[10];
		for (int i = 0; i < 10; i++) {
			String strid = String.format("btn_digit_%d", i);
			mBtnkey_digits[i] = mKeyboardView.findViewById(
							mContext.getResources().getIdentifier(strid, "id", mContext.getPackageName()));

			mBtnkey_digits[i].setOnClickListener(mClickListener);
		}

		mRL_Key_del = (ImageView) mKeyboardView.findViewById(R.id.rl_digit_del);
		mRL_Key_del.setOnClickListener(mClickListener);

		mRL_Key_hide = (RelativeLayout) mKeyboardView.findViewById(R.id.btn_digit_hide);
		mRL_Key_hide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Handled here rather than by the caller's listener, so the hide key closes the
				// popup whatever listener was supplied.
				ZqXdCodeDigitKeyBoard.this.dismiss();
			}
		});

		mBtnKey_ABC = (Button) mKeyboardView.findViewById(R.id.btn_digit_ABC);
		mBtnKey_ABC.setOnClickListener(mClickListener);
	}
}
