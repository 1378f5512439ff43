/*
 * Both lists run on one adapter class, and the home one wraps MyApp.mHomeMenuMarkets itself.
 * changed() is the single path after any edit. It keeps the other list equal to the configured
 * markets minus the home ones, and saves the home list each time.
 */
package com.galrero.mhdxh.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.data.CPBMarket;

import java.util.ArrayList;

/**
 * 首页市场编辑: 上面是首页的市场, 点击移除 (fixed 的不能移除); 下面是其他市场, 点击加到首页末尾.
 * 每次改动直接改 MyApp.mHomeMenuMarkets 并存下, 返回首页时 HomeActivity.onResume 按它重建.
 */
public class HomeEditActivity extends BaseActivity {

	/**
	 * A derived list, rebuilt from scratch by changed() after each edit.
	 */
	private ArrayList<CPBMarket> mOthers = new ArrayList<CPBMarket>();
	private MarketAdapter mHomeAdapter;
	private MarketAdapter mOtherAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_edit_activity);
		TextView middle = (TextView) findViewById(R.id.makinfo_middle_tv);
		middle.setVisibility(View.VISIBLE);
		middle.setText("首页编辑");
		ImageView back = (ImageView) findViewById(R.id.xianhuo_public_head_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ListView homeList = (ListView) findViewById(R.id.lv_home_fixed);
		ListView otherList = (ListView) findViewById(R.id.dslvList);
		// The adapter holds MyApp's list itself, so removals and additions below show after
		// notifyDataSetChanged without any copying.
		mHomeAdapter = new MarketAdapter(mMyApp.mHomeMenuMarkets, true);
		mOtherAdapter = new MarketAdapter(mOthers, false);
		homeList.setAdapter(mHomeAdapter);
		otherList.setAdapter(mOtherAdapter);
		homeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps on fixed markets are ignored, matching the row that shows no remove mark.
				if (!mMyApp.mHomeMenuMarkets.get(position).IsFixed) {
					mMyApp.mHomeMenuMarkets.remove(position);
					changed();
				}
			}
		});
		otherList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Appends the same CPBMarket object, so changed() then finds it in the home list
				// and drops it from the other list.
				mMyApp.mHomeMenuMarkets.add(mOthers.get(position));
				changed();
			}
		});
		// The first call fills the other list and also saves the still unchanged home list.
		changed();
	}

	/** 重排其他市场 (配置中不在首页的), 刷新两个列表, 存下首页市场 */
	private void changed() {
		mOthers.clear();
		// Other markets keep the configured order of mPBMarketArray.
		for (CPBMarket market : mMyApp.mPBMarketArray) {
			if (!mMyApp.mHomeMenuMarkets.contains(market))
				mOthers.add(market);
		}
		mHomeAdapter.notifyDataSetChanged();
		mOtherAdapter.notifyDataSetChanged();
		mMyApp.saveHomeMarkets();
	}

	/** 一行一个市场: 图标, 名称, 首页中可移除的显示移除标记, 其他市场显示添加标记 */
	private class MarketAdapter extends BaseAdapter {
		private final ArrayList<CPBMarket> markets;
		private final boolean home;

		MarketAdapter(ArrayList<CPBMarket> markets, boolean home) {
			this.markets = markets;
			this.home = home;
		}

		@Override
		public int getCount() {
			return markets.size();
		}

		@Override
		public CPBMarket getItem(int position) {
			return markets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated without a parent, so the layout params from the item's XML root are not
				// applied.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_click_remove, null);
			}
			CPBMarket market = markets.get(position);
			// getIdentifier returns 0 when no drawable has the name in NormalIcon, and then the
			// default icon is used.
			int resId = getResources().getIdentifier(market.NormalIcon, "drawable", getPackageName());
			((ImageView) convertView.findViewById(R.id.img_market_icon)).setImageResource(resId != 0 ? resId : R.drawable.icon);
			((TextView) convertView.findViewById(R.id.tv_market_name)).setText(market.Name);
			// The remove mark shows only on removable home rows; the add mark shows only in the
			// other list.
			convertView.findViewById(R.id.click_delete).setVisibility(home && !market.IsFixed ? View.VISIBLE : View.GONE);
			convertView.findViewById(R.id.click_add).setVisibility(home ? View.GONE : View.VISIBLE);
			return convertView;
		}
	}
}
