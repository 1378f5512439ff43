/*
 * Builds a popup holding a digit keypad and sends every key press to one listener supplied by the
 * caller. The listener tells the keys apart by view id and does all the editing. The window fills
 * the screen width, takes focus, and opens and closes with the ActionSheetDialogAnimation style.
 * Neither the constructor nor ResetKeyboard keeps the EditText it is given, and the window holds
 * no state of its own.
 */
package com.galrero.mhdxh.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galrero.mhdxh.R;

/**
 * The volume keyboard of the trade page (layout keyboard_layer_digit_1): keys 0-9, delete and
 * done. Every key goes to the caller's listener, which tells them apart by id and edits the box.
 */
public class MyDigitKeyboardWindow extends PopupWindow {

	/**
	 * The digit keys in order 0–9. Together with delete and done they make up all the keys given
	 * the listener.
	 */
	private static final int[] DIGIT_IDS = { R.id.btn_digit_0, R.id.btn_digit_1, R.id.btn_digit_2,
			R.id.btn_digit_3, R.id.btn_digit_4, R.id.btn_digit_5, R.id.btn_digit_6,
			R.id.btn_digit_7, R.id.btn_digit_8, R.id.btn_digit_9 };

	public MyDigitKeyboardWindow(Context context, View.OnClickListener itemOnListener,
			EditText edittext) {
		super(context);
		View keyboardView = LayoutInflater.from(context).inflate(R.layout.keyboard_layer_digit_1, null);
		for (int id : DIGIT_IDS) {
			keyboardView.findViewById(id).setOnClickListener(itemOnListener);
		}
		keyboardView.findViewById(R.id.btn_digit_delete).setOnClickListener(itemOnListener);
		keyboardView.findViewById(R.id.btn_digit_wancheng).setOnClickListener(itemOnListener);
		setContentView(keyboardView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// The window is focusable so it takes key focus, such as the back key, while it shows.
		setFocusable(true);
		setAnimationStyle(R.style.ActionSheetDialogAnimation);
		// A background lets a touch outside close the window.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	/**
	 * Called before the window is shown again for a box. The caller's listener edits the box
	 * itself, so the keyboard keeps nothing to reset.
	 */
	public void ResetKeyboard(EditText edittext) {
	}
}
