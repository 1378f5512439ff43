/*
 * The class ids are read once from the config in onCreate. Each onResume starts a thread that
 * fetches the headlines for them with HttpUtil.getNewss and posts the new list to mHandler.
 * mHandler copies it into the list the adapter shows. A tap passes the tapped item's ID to
 * NewsDetailActivity as "news_id".
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.adapter.NewsBaseAdapter;
import com.galrero.mhdxh.bean.NewsOneClassty;
import com.galrero.mhdxh.tools.MIniFile;
import com.galrero.mhdxh.ui.activity.BaseActivity;
import com.galrero.mhdxh.ui.activity.NewsDetailActivity;
import com.galrero.mhdxh.utils.HttpUtil;

import java.util.ArrayList;

/**
 * 资讯 tab of MainTabActivity: the headlines of the classes in defaultConfig.ini [news] classes,
 * newest first; a tap opens the story in NewsDetailActivity.
 */
public class NewsActivity extends BaseActivity {

	/**
	 * The only message mHandler acts on; any other what is ignored.
	 */
	private static final int UPDATE_UI = 1;
	private String[] mClassIds;
	private ArrayList<NewsOneClassty> mNews = new ArrayList<NewsOneClassty>();
	private ArrayList<NewsOneClassty> mListData = new ArrayList<NewsOneClassty>();
	private NewsBaseAdapter mListAdapter;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE_UI) {
				// Runs on the main thread. The fetched list replaces mNews, and its items are
				// copied into mListData because the adapter keeps that list.
				mNews = (ArrayList<NewsOneClassty>) msg.obj;
				mListData.clear();
				mListData.addAll(mNews);
				mListAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xh_news_activity);
		TextView middle = (TextView) findViewById(R.id.makinfo_middle_tv);
		middle.setVisibility(View.VISIBLE);
		middle.setText("资讯");

		MIniFile ini = new MIniFile();
		ini.setFilePath(getApplicationContext(), "defaultConfig.ini");
		// Ids are comma separated and read only here, so a config change shows only after the
		// screen is created again.
		mClassIds = ini.ReadString("news", "classes", "").split(",");

		ListView list = (ListView) findViewById(R.id.lv_news_first);
		mListAdapter = new NewsBaseAdapter(mContext, mListData, false);
		list.setAdapter(mListAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NewsActivity.this, NewsDetailActivity.class);
				intent.putExtra("news_id", mListData.get(position).getID());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new fetch starts on every resume; if two overlap, the one that arrives last decides
		// the list.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// a list of its own, taken over on the main thread
				ArrayList<NewsOneClassty> news = new ArrayList<NewsOneClassty>();
				HttpUtil.getNewss(mClassIds, news, true);
				// Handing the list over through the Handler keeps every adapter change on the main
				// thread.
				mHandler.obtainMessage(UPDATE_UI, news).sendToTarget();
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys go on to MainTabActivity, whose Back leaves the app.
		return false;
	}
}
