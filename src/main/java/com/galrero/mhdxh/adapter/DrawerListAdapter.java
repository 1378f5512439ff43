/*
 * Splits a shared market list into grid pages of AppConstants.HOME_PAGE_ITEM_SIZE cells, with one
 * adapter per page index. getCount decides how many cells this page has. getItem maps a cell to
 * the market at page * size + position, or to null. getView then draws either that market's icon
 * and name or the add icon for the null cell.
 */
package com.galrero.mhdxh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.constant.AppConstants;
import com.galrero.mhdxh.data.CPBMarket;

import java.util.List;

/**
 * One page of the home grid: the markets from page*8 up to 8 of them, and on the page where the
 * markets end the editor slot ("自定义") right after the last market. HomeActivity's click
 * listener counts on this layout: page*8 + position == markets.size() is the editor slot.
 */
public class DrawerListAdapter extends BaseAdapter {

	private Context context;
	private List<CPBMarket> markets;
	/**
	 * Zero-based page index. The first cell of this page shows markets.get(page *
	 * HOME_PAGE_ITEM_SIZE).
	 */
	private int page;

	public DrawerListAdapter(Context context, List<CPBMarket> markets, int page) {
		this.context = context;
		this.markets = markets;
		this.page = page;
	}

	@Override
	public int getCount() {
		// Markets not shown on earlier pages; this can be negative. With 11 markets and a page
		// size of 8, page 0 gives 11 and shows 8 cells. Page 1 gives 3 and shows 4, the fourth
		// being the editor slot. Page 2 gives -5, which is clamped to 0, so it shows the editor
		// slot alone. With exactly 8 markets, the editor slot lands alone on page 1.
		int left = markets.size() - page * AppConstants.HOME_PAGE_ITEM_SIZE;
		// 8 markets fill the page; fewer leave room for the editor slot.
		return left >= AppConstants.HOME_PAGE_ITEM_SIZE ? AppConstants.HOME_PAGE_ITEM_SIZE : Math.max(left, 0) + 1;
	}

	/** The market at this slot, or null for the editor slot. */
	@Override
	public CPBMarket getItem(int position) {
		int index = page * AppConstants.HOME_PAGE_ITEM_SIZE + position;
		// Any index at or past the end of the list is the editor slot, which is why getView tests
		// for null.
		return index < markets.size() ? markets.get(index) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cells are recycled. Both branches below set the icon and the text, so a reused cell
		// never keeps the previous market.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.home_gridview_item, null);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.img_market_icon);
		TextView name = (TextView) convertView.findViewById(R.id.tv_market_name);
		CPBMarket market = getItem(position);
		if (market == null) {
			icon.setImageResource(R.drawable.xh_zidingyi_add);
			name.setText("自定义");
		} else {
			// NormalIcon names a drawable; an unknown name shows the app icon.
			int resId = context.getResources().getIdentifier(market.NormalIcon, "drawable",
					context.getPackageName());
			icon.setImageResource(resId != 0 ? resId : R.drawable.icon);
			name.setText(market.Name);
		}
		return convertView;
	}
}
