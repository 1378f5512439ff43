/*
 * Puts an Android Dialog around one inflated layout whose parts appear on demand. builder()
 * inflates the layout, caches the views, creates the dialog and calls clear(), so any setter
 * called before it finds null fields. Setters make their rows visible and return this for
 * chaining. Buttons are only recorded by their setters; show() reads the two flags to decide which
 * buttons appear and with which background. clear() resets visibility, the typed text and the
 * flags, so one instance can be refilled.
 */
package com.galrero.mhdxh.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.mhdxh.R;

/**
 * Builder-style prompt dialog: title, message, an optional edit box, the rows of an order
 * confirmation (and of the second order of a quick reverse) and one or two buttons. builder() must
 * run first. Every part starts hidden and is shown by its setter; clear() hides them all again so
 * one dialog can be refilled. A button calls its listener and then dismisses the dialog.
 */
public class AlertDialog {

	/** Views that only show once a setter asks for them. */
	private static final int[] OPTIONAL_IDS = { R.id.txt_title, R.id.txt_msg, R.id.edit_num2,
			R.id.txt_optionname, R.id.txt_optionnamevalue, R.id.txt_optioncode, R.id.txt_optioncodevalue,
			R.id.txt_wtjg, R.id.txt_wtjgvalue, R.id.txt_wtsl, R.id.txt_wtslvalue,
			R.id.txt_jylx, R.id.txt_jylxvalue, R.id.sep_line, R.id.layout_kjfs,
			R.id.txt_optionname_fs, R.id.txt_optionnamevalue_fs, R.id.txt_optioncode_fs, R.id.txt_optioncodevalue_fs,
			R.id.txt_wtjg_fs, R.id.txt_wtjgvalue_fs, R.id.txt_wtsl_fs, R.id.txt_wtslvalue_fs,
			R.id.txt_jylx_fs, R.id.txt_jylxvalue_fs, R.id.btn_neg, R.id.img_line, R.id.btn_pos };

	private Context context;
	private Dialog dialog;
	private View mView;
	private LinearLayout lLayout_bg;
	private TextView txt_title;
	private TextView txt_msg;
	private EditText edit_num2;
	private Button btn_neg;
	private Button btn_pos;
	private View img_line;
	/**
	 * This is taken in the constructor, and builder() uses its width to size the dialog.
	 */
	private Display display;
	/**
	 * These flags are set by the button setters and read only in show(). clear() resets them.
	 */
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;

	public AlertDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public AlertDialog builder() {
		mView = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
		lLayout_bg = (LinearLayout) mView.findViewById(R.id.lLayout_bg);
		txt_title = (TextView) mView.findViewById(R.id.txt_title);
		txt_msg = (TextView) mView.findViewById(R.id.txt_msg);
		edit_num2 = (EditText) mView.findViewById(R.id.edit_num2);
		btn_neg = (Button) mView.findViewById(R.id.btn_neg);
		btn_pos = (Button) mView.findViewById(R.id.btn_pos);
		img_line = mView.findViewById(R.id.img_line);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// With a 1080px display, the background layout gets (int) (1080 * 0.85) = 918px of width,
		// and its height follows the content.
		dialog.setContentView(mView);
		// 对话框宽度为屏幕宽度的85%
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
		// Hides every optional part, so a newly built dialog starts with nothing shown.
		clear();
		return this;
	}

	/**
	 * Hides every part and forgets the buttons, so the dialog can be filled again from scratch.
	 */
	public void clear() {
		for (int id : OPTIONAL_IDS) {
			// Every id in the table must exist in the layout, since findViewById returns null for
			// an id it can't find.
			mView.findViewById(id).setVisibility(View.GONE);
		}
		// The typed text is emptied as well, so a refilled dialog doesn't show the last input.
		edit_num2.setText("");
		showPosBtn = false;
		showNegBtn = false;
	}

	public AlertDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		txt_msg.setVisibility(View.VISIBLE);
		return this;
	}

	/** Shows the edit box; getEditText2() reads what was typed. */
	public AlertDialog setEdit2() {
		edit_num2.setVisibility(View.VISIBLE);
		return this;
	}

	public String getEditText2() {
		return edit_num2.getText().toString();
	}

	/** 委托确认：合约名称、合约代码、委托价格、委托数量 */
	public AlertDialog setOptionInfo(String name, String code, String price, String num) {
		setRow(R.id.txt_optionname, R.id.txt_optionnamevalue, name);
		setRow(R.id.txt_optioncode, R.id.txt_optioncodevalue, code);
		setRow(R.id.txt_wtjg, R.id.txt_wtjgvalue, price);
		setRow(R.id.txt_wtsl, R.id.txt_wtslvalue, num);
		return this;
	}

	/** 交易类型，如“卖出平仓” */
	public AlertDialog setOptionJYLX(String jylx) {
		setRow(R.id.txt_jylx, R.id.txt_jylxvalue, jylx);
		return this;
	}

	/** Shows the quick-reverse part: the divider and the block of the second order. */
	public AlertDialog setKJFS() {
		// Only the divider and the container appear here. The rows inside stay hidden until
		// setOptionInfo_fs or setOptionJYLX_fs shows them.
		mView.findViewById(R.id.sep_line).setVisibility(View.VISIBLE);
		mView.findViewById(R.id.layout_kjfs).setVisibility(View.VISIBLE);
		return this;
	}

	/** 快捷反手的开仓单：合约名称、合约代码、委托价格、委托数量 */
	public AlertDialog setOptionInfo_fs(String name, String code, String price, String num) {
		setRow(R.id.txt_optionname_fs, R.id.txt_optionnamevalue_fs, name);
		setRow(R.id.txt_optioncode_fs, R.id.txt_optioncodevalue_fs, code);
		setRow(R.id.txt_wtjg_fs, R.id.txt_wtjgvalue_fs, price);
		setRow(R.id.txt_wtsl_fs, R.id.txt_wtslvalue_fs, num);
		return this;
	}

	public AlertDialog setOptionJYLX_fs(String jylx) {
		setRow(R.id.txt_jylx_fs, R.id.txt_jylxvalue_fs, jylx);
		return this;
	}

	private void setRow(int labelId, int valueId, String value) {
		// The label keeps its text from the layout; only the value's text is written.
		mView.findViewById(labelId).setVisibility(View.VISIBLE);
		TextView tv = (TextView) mView.findViewById(valueId);
		tv.setText(value);
		tv.setVisibility(View.VISIBLE);
	}

	public AlertDialog setCancelable(boolean cancel) {
		// Needs builder() first, because that is where the dialog is created.
		dialog.setCancelable(cancel);
		return this;
	}

	public AlertDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		// This only records the button. It stays hidden until show() sees the flag.
		showPosBtn = true;
		btn_pos.setText(text);
		btn_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener runs while the dialog is still showing, and only then does
				// the dialog close.
				listener.onClick(v);
				dismiss();
			}
		});
		return this;
	}

	public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		showNegBtn = true;
		btn_neg.setText(text);
		btn_neg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dismiss();
			}
		});
		return this;
	}

	/**
	 * Two buttons sit side by side with the line between them; a single one takes the whole
	 * width.
	 */
	public void show() {
		// Both buttons set gives the right and left selectors plus the divider. Only
		// setPositiveButton called gives one full-width button with the single selector. With
		// neither, no button shows. Buttons are only made visible here and are hidden again only
		// by clear(), so a refilled dialog must be cleared first.
		if (showPosBtn && showNegBtn) {
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
			btn_neg.setVisibility(View.VISIBLE);
			btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
			img_line.setVisibility(View.VISIBLE);
		} else if (showPosBtn) {
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
		} else if (showNegBtn) {
			btn_neg.setVisibility(View.VISIBLE);
			btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
		dialog.show();
	}

	/** Safe before builder() and when not showing. */
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
