/*
 * onResume rebuilds the rows from the saved list, resolving each entry to its code-table item, and
 * subscribes to quote pushes for them. onPause drops the handler and sends an empty push request.
 * mHandler redraws the rows on each push, and after a reconnect it logs in again and resubscribes.
 * The header is sized to match the rows and registered as the first sideways-scrolling row, so
 * rows added later line up with it.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.adapter.CustomOptionListAdapter;
import com.galrero.mhdxh.data.CCodeTableItem;
import com.galrero.mhdxh.data.PublicData;
import com.galrero.mhdxh.net.CMessageObject;
import com.galrero.mhdxh.net.GlobalNetProgress;
import com.galrero.mhdxh.net.MyByteBuffer;
import com.galrero.mhdxh.tools.ViewTools;
import com.galrero.mhdxh.ui.activity.HdActivity;
import com.galrero.mhdxh.view.CHScrollView;

import java.util.ArrayList;

/**
 * 自选 tab of MainTabActivity: the user's list (MyApp.getMyStockList) with quotes pushed while it
 * shows; a row opens the detail screen (CustomOptionListAdapter).
 */
public class MyStockActivity extends HdActivity {

	private View mHead;
	private ArrayList<CCodeTableItem> mDatas = new ArrayList<CCodeTableItem>();
	private CustomOptionListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_optional);
		TextView middle = (TextView) findViewById(R.id.makinfo_middle_tv);
		middle.setVisibility(View.VISIBLE);
		middle.setText("自选");

		// 表头的列宽和 CustomOptionListAdapter 的行相同: 名称 27%, 其余 9/40
		int width = ViewTools.getScreenSize(this).widthPixels;
		mHead = findViewById(R.id.hv_head);
		// With a 1080-pixel screen, the name column is 291 pixels wide and each other column is
		// 243.
		setWidth(findViewById(R.id.item1), width * 27 / 100);
		// Every child of the header's scroll area gets the same width.
		for (int i = 0; i < ((ViewGroup) mHead).getChildCount(); i++)
			setWidth(((ViewGroup) mHead).getChildAt(i), width * 9 / 40);
		// Added directly, so the header is row 0, whose offset addHViews gives to new rows.
		mHScrollViews.add((CHScrollView) findViewById(R.id.item_scroll_title));

		mAdapter = new CustomOptionListAdapter(this, mDatas, mHead);
		((ListView) findViewById(R.id.lv_mystock)).setAdapter(mAdapter);
	}

	private static void setWidth(View view, int width) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = width;
		view.setLayoutParams(lp);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume, so additions and removals made on other screens show.
		mDatas.clear();
		for (PublicData.TagCodeInfo info : mMyApp.getMyStockList())
			mDatas.add(codeItem(info));
		mAdapter.notifyDataSetChanged();
		queryHQPushInfo();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The handler is cleared first so later pushes no longer reach this screen. The request
		// then asks for pushes for no codes.
		mMyApp.setHQPushNetHandler(null);
		GlobalNetProgress.HQRequest_MultiCodeInfoPush(mMyApp.mHQPushNet, null, 0, 0);
	}

	/** 码表中的合约; 码表还没有它时 (如码表未到) 由自选股的代码信息构造 */
	private CCodeTableItem codeItem(PublicData.TagCodeInfo info) {
		// Uses the first table whose market matches and that holds the code.
		for (int i = 0; i < mMyApp.mCodeTableMarketNum; i++) {
			if (mMyApp.mCodeTable[i].mMarketId == info.market) {
				ArrayList<CCodeTableItem> items = mMyApp.mCodeTable[i].getDataByCode(info.market, info.code);
				if (!items.isEmpty())
					return items.get(0);
			}
		}
		// The fallback keeps the entry listed, with its saved market, code, group and name.
		CCodeTableItem item = new CCodeTableItem();
		item.market = info.market;
		item.code = info.code;
		item.group = info.group;
		item.name = info.name;
		return item;
	}

	private void queryHQPushInfo() {
		ArrayList<PublicData.TagCodeInfo> list = mMyApp.getMyStockList();
		// An empty list leaves no handler set and sends no request.
		if (list.size() > 0) {
			mMyApp.setHQPushNetHandler(mHandler);
			GlobalNetProgress.HQRequest_MultiCodeInfoPush(mMyApp.mHQPushNet, list, 0, list.size());
		}
	}

	// 同 MarketInfoActivity: 184 行情推送刷新列表; 连接断开又连上 (-100) 时重新登录, 登录成功后重新订阅
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -100) {
				// The handler is set on the certify connection first, so the login reply comes
				// back to it.
				mMyApp.setCertifyNetHandler(mHandler);
				GlobalNetProgress.HQRequest_Login(mMyApp.mCertifyNet, mMyApp.mVersionCode, mMyApp.mUser,
						mMyApp.mPassWord, 0, mMyApp.mJGId, false);
			} else if (msg.what == 100 && msg.obj instanceof CMessageObject) {
				// arg1 selects the reply type. A 180 reply whose first data byte is 1
				// resubscribes, and a 184 reply only redraws the rows.
				if (msg.arg1 == 180 && MyByteBuffer.getByte(((CMessageObject) msg.obj).getData(), 0) == 1)
					queryHQPushInfo();
				else if (msg.arg1 == 184)
					mAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys go on to MainTabActivity, whose Back leaves the app.
		return false;
	}
}
