/*
 * Every text change in the field reruns search(), which rebuilds mDatas from all loaded code
 * tables and refreshes FastSearchAdapter. Input comes from a ZqXdCodeDigitKeyBoard popup that
 * routes its key clicks to this onClick. onClick appends digits, deletes, or switches to the
 * system keyboard, and tapping the field switches back. The popup is shown once the window exists
 * and is dismissed in onDestroy.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.adapter.FastSearchAdapter;
import com.galrero.mhdxh.data.CCodeTableItem;
import com.galrero.mhdxh.data.SearchDataItem;
import com.galrero.mhdxh.ui.activity.BaseActivity;
import com.galrero.mhdxh.view.ZqXdCodeDigitKeyBoard;

import java.util.ArrayList;

/**
 * 搜索, opened from the market tab's search button: the code typed on the code keyboard (ABC
 * switches to the system keyboard for letters) lists the instruments of the code tables whose
 * code starts with it, each with its add/remove to my stocks.
 */
public class FastSearchActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEditText;
	private ZqXdCodeDigitKeyBoard mKeyboard;
	/**
	 * Shared with the adapter, so it is cleared and refilled in place and never replaced.
	 */
	private ArrayList<SearchDataItem> mDatas = new ArrayList<SearchDataItem>();
	private FastSearchAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fast_search_activity);
		TextView middle = (TextView) findViewById(R.id.makinfo_middle_tv);
		middle.setVisibility(View.VISIBLE);
		middle.setText("搜索");
		View back = findViewById(R.id.xianhuo_public_head_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		findViewById(R.id.fast_search_cancel).setOnClickListener(this);

		mAdapter = new FastSearchAdapter(mMyApp, this, mDatas);
		((ListView) findViewById(R.id.fast_search_lv)).setAdapter(mAdapter);

		mEditText = (EditText) findViewById(R.id.fast_search_edittext);
		// 代码键盘代替系统键盘
		mEditText.setInputType(InputType.TYPE_NULL);
		mEditText.setOnClickListener(this);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed, so spaces typed on the system keyboard do not stop matches.
				search(s.toString().trim());
			}
		});
		// This activity is passed as the keyboard's click listener, so its keys arrive in onClick
		// below.
		mKeyboard = new ZqXdCodeDigitKeyBoard(this, this, mEditText);
		// 窗口有了之后才能弹出键盘
		mEditText.post(new Runnable() {
			@Override
			public void run() {
				showKeyboard();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The popup is dismissed before the window goes, so it does not outlive the screen.
		mKeyboard.dismiss();
		super.onDestroy();
	}

	private void showKeyboard() {
		// Skips a second show, and skips a screen that is already finishing.
		if (!mKeyboard.isShowing() && !isFinishing()) {
			mKeyboard.ResetKeyboard(mEditText);
			mKeyboard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	/** 码表中代码以 code 开头 (不分大小写) 的合约 */
	private void search(String code) {
		mDatas.clear();
		// Empty text gives an empty list rather than every instrument.
		if (code.length() > 0) {
			for (int i = 0; i < mMyApp.mCodeTableMarketNum; i++) {
				// Only the first mCodeTableMarketNum tables are searched, each for its own
				// mMarketId; results keep the table order.
				for (CCodeTableItem item : mMyApp.mCodeTable[i].getData(mMyApp.mCodeTable[i].mMarketId)) {
					// Prefix match: "60" finds "600000" but not "000600".
					if (item.code.toUpperCase().startsWith(code.toUpperCase())) {
						SearchDataItem data = new SearchDataItem();
						data.market = item.market;
						data.code = item.code;
						data.group = item.group;
						data.name = item.name;
						mDatas.add(data);
					}
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		switch (v.getId()) {
			case R.id.xianhuo_public_head_back:
			case R.id.fast_search_cancel:
				finish();
				break;
			case R.id.fast_search_edittext:
				// Back to the code keyboard: the field stops taking system input, and the system
				// keyboard is hidden before the popup shows.
				mEditText.setInputType(InputType.TYPE_NULL);
				imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
				showKeyboard();
				break;
			case R.id.btn_digit_ABC:
				// 字母: 换系统键盘
				mKeyboard.dismiss();
				// Text input lets the system keyboard type letters into the field.
				mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
				mEditText.requestFocus();
				// The field is focused first, since showSoftInput works on the focused view.
				imm.showSoftInput(mEditText, 0);
				break;
			case R.id.rl_digit_del:
				// Deletes the last character; nothing happens when the field is empty.
				int len = mEditText.length();
				if (len > 0)
					mEditText.getText().delete(len - 1, len);
				break;
			default:
				// 数字键, 键上写着它的数字
				mEditText.append(((TextView) v).getText());
				break;
		}
	}
}
