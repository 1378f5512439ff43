/*
 * Binds a list of CCodeTableItem entries to rows of quote columns inside a horizontally scrolling
 * strip hosted by an HdActivity. getView inflates a row once, sizes its columns from the screen
 * width and caches the views in a ViewHolder. On every bind it then fetches a fresh
 * TagLocalStockData from mMyApp.mHQData and fills text and colours from ViewTools by numeric field
 * id. A new clickListener per bind routes taps either to the detail screen or to adding or
 * removing the item in MyApp's stock list. The adapter and its listeners share the datas list and
 * mMyApp, so the list must match what is shown.
 */
package com.galrero.mhdxh.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.CCodeTableItem;
import com.galrero.mhdxh.data.PublicData;
import com.galrero.mhdxh.data.TagLocalStockData;
import com.galrero.mhdxh.tools.ViewTools;
import com.galrero.mhdxh.ui.activity.HdActivity;
import com.galrero.mhdxh.ui.main_activity.XianHuoDetailActivity;
import com.galrero.mhdxh.view.CHScrollView;
import com.galrero.mhdxh.view.MyHScrollView;

import java.util.List;

public class HeadOptionListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<CCodeTableItem> datas;
	private boolean mbNeedAdd = true;
	private int mMarketId = -1;
	private Context context;
	private MyApp mMyApp;
	private DisplayMetrics mScreenSize;
	private HdActivity activity;
	public List<CCodeTableItem> getDatas() {
		return datas;
	}

	/**
	 * Swaps the backing list without calling notifyDataSetChanged, so the caller must do that for
	 * rows to refresh; listeners already bound read the outer datas field at click time and so
	 * index the new list.
	 */
	public void setDatas(List<CCodeTableItem> datas) {
		this.datas = datas;
	}

	public void updateItem(int pos,  TagLocalStockData data) {
	}


	/**
	 * The context must be an HdActivity, since it is cast to one here and each new row's scroll
	 * view is registered with it; the screen size is read once, so later column widths use the
	 * size at construction.
	 */
	public HeadOptionListAdapter(MyApp myApp, Context con, List<CCodeTableItem> datas, boolean bNeedAdd ) {
		super();
		this.datas = datas;
		this.mbNeedAdd = bNeedAdd;
		mInflater = LayoutInflater.from(con);
		context = con;
		mScreenSize = ViewTools.getScreenSize(context);
		mMyApp = myApp;
		activity = (HdActivity) con;
	}

	public void setMarketID(int marketid) {
		mMarketId = marketid;
	}


	@Override
	public int getCount() {
		// Requires a non-null list; the row count follows the list directly.
		return datas.size();
	}

	@Override
	public Object getItem(int arg0) {
		return datas.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {
		ViewHolder viewHolder;
		// Inflation and width setup happen only for a new row; a recycled row reuses the
		// ViewHolder stored in its tag, so none of this setup runs again per bind.
		if (convertView == null) {
			synchronized (this) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_optionlist, null);
				CHScrollView hscrollView = (CHScrollView) convertView
						.findViewById(R.id.item_scroll);
				// Runs only when a row is inflated, so recycled rows are not registered a second
				// time.
				activity.addHViews(hscrollView);
				viewHolder.llayout_title = (LinearLayout) convertView.findViewById(R.id.layout);
				viewHolder.llayout_data = (LinearLayout) convertView.findViewById(R.id.llayout_content);
				viewHolder.imageButton_add = (ImageView)convertView.findViewById(R.id.item_add_minus);
				viewHolder.imageButton_del = (ImageView)convertView.findViewById(R.id.item_add_minus_del);
				viewHolder.tv_pinzhong = (TextView) convertView
						.findViewById(R.id.item1);
				ViewGroup.LayoutParams lp = viewHolder.tv_pinzhong.getLayoutParams();
				// Integer math with the multiply first: on a 1080-pixel-wide screen the name
				// column gets 1080*27/100 = 291 and each other column 1080*20/100 = 216, whereas
				// writing 27/100 first would give 0.
				lp.width = mScreenSize.widthPixels * 27/100;
				viewHolder.tv_pinzhong.setLayoutParams(lp);
				viewHolder.tv_zxj = (TextView) convertView
						.findViewById(R.id.item2);
				lp = viewHolder.tv_zxj.getLayoutParams();
				lp.width = mScreenSize.widthPixels * 20/100;
				viewHolder.tv_zxj.setLayoutParams(lp);
				viewHolder.tv_zd = (TextView) convertView.findViewById(R.id.item3);
				lp = viewHolder.tv_zd.getLayoutParams();
				lp.width = mScreenSize.widthPixels * 20/100;
				viewHolder.tv_zd.setLayoutParams(lp);
				viewHolder.tv_buyj = (TextView) convertView.findViewById(R.id.item4);
				lp = viewHolder.tv_buyj.getLayoutParams();
				lp.width = mScreenSize.widthPixels * 20/100;
				viewHolder.tv_buyj.setLayoutParams(lp);
				viewHolder.tv_sellj = (TextView) convertView.findViewById(R.id.item5);
				lp = viewHolder.tv_sellj.getLayoutParams();
				lp.width = mScreenSize.widthPixels * 20/100;
				viewHolder.tv_sellj.setLayoutParams(lp);
				viewHolder.tv_zdf = (TextView) convertView.findViewById(R.id.item6);
				lp = viewHolder.tv_zdf.getLayoutParams();
				lp.width = mScreenSize.widthPixels * 20/100;
				viewHolder.tv_zdf.setLayoutParams(lp);
				viewHolder.tv_cjl = (TextView) convertView.findViewById(R.id.item7);
				lp = viewHolder.tv_cjl.getLayoutParams();
				lp.width = mScreenSize.widthPixels * 20/100;
				viewHolder.tv_cjl.setLayoutParams(lp);
				viewHolder.tv_high= (TextView) convertView.findViewById(R.id.item8);
				lp = viewHolder.tv_high.getLayoutParams();
				lp.width = mScreenSize.widthPixels * 20/100;
				viewHolder.tv_high.setLayoutParams(lp);
				viewHolder.tv_low= (TextView) convertView.findViewById(R.id.item9);
				lp = viewHolder.tv_low.getLayoutParams();
				lp.width = mScreenSize.widthPixels * 20/100;
				viewHolder.tv_low.setLayoutParams(lp);
				viewHolder.tv_zxhs = (TextView) convertView.findViewById(R.id.item10);
				lp = viewHolder.tv_zxhs.getLayoutParams();
				lp.width = mScreenSize.widthPixels * 20/100;
				viewHolder.tv_zxhs.setLayoutParams(lp);
				viewHolder.tv_pjhs = (TextView) convertView.findViewById(R.id.item11);
				lp = viewHolder.tv_pjhs.getLayoutParams();
				lp.width = mScreenSize.widthPixels * 20/100;
				viewHolder.tv_pjhs.setLayoutParams(lp);
				convertView.setTag(viewHolder);
			}
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CCodeTableItem codeItem = datas.get(position);
		// A new TagLocalStockData is filled on each bind from mMyApp.mHQData for this item's
		// market and code, so the row shows whatever that store holds at the moment the row is
		// drawn.
		TagLocalStockData aStockData = new TagLocalStockData();
		mMyApp.mHQData.getData(aStockData, codeItem.market, codeItem.code, false);

		viewHolder.tv_pinzhong.setText(codeItem.name.replaceAll(" ", ""));
		// Spaces are stripped only from the name and from the field-5 text; the other columns are
		// shown exactly as ViewTools returns them.
		viewHolder.tv_zxj.setText(ViewTools.getStringByFieldID(aStockData, 5).replaceAll(" ", ""));
		viewHolder.tv_zxj.setTextColor(ViewTools
				.getColorByFieldID(aStockData, 5));
		// tv_zd and tv_zdf take their colour from field 5, the same as tv_zxj, while tv_buyj and
		// tv_sellj use their own field ids; tv_cjl, tv_high and tv_low get no colour here.
		viewHolder.tv_zd.setText(ViewTools.getStringByFieldID(aStockData, 17));
		viewHolder.tv_zd.setTextColor(ViewTools.getColorByFieldID(aStockData,
				5));
		viewHolder.tv_buyj.setText(ViewTools.getStringByFieldID(aStockData, 72));
		viewHolder.tv_buyj.setTextColor(ViewTools.getColorByFieldID(aStockData, 72));
		viewHolder.tv_sellj.setText(ViewTools.getStringByFieldID(aStockData, 73));
		viewHolder.tv_sellj.setTextColor(ViewTools.getColorByFieldID(aStockData, 73));
		viewHolder.tv_zdf.setText(ViewTools.getStringByFieldID(aStockData, 24));
		viewHolder.tv_zdf.setTextColor(ViewTools.getColorByFieldID(aStockData,
				5));
		viewHolder.tv_cjl.setText(ViewTools.getStringByFieldID(aStockData, 6));
		viewHolder.tv_high.setText(ViewTools.getStringByFieldID(aStockData, 3));
		viewHolder.tv_low.setText(ViewTools.getStringByFieldID(aStockData, 4));
		
		// Both columns are hidden on every bind, so the widths set for them at inflation take no
		// space.
		viewHolder.tv_pjhs.setVisibility(View.GONE);
		viewHolder.tv_zxhs.setVisibility(View.GONE);

		// With the add option on, exactly one of the two icons shows, chosen by whether MyApp
		// already holds this code and market; INVISIBLE keeps the icon's space so the row does not
		// shift. With it off, both are GONE.
		if (mbNeedAdd) {
			boolean flag = mMyApp.IsStockExist(aStockData.HQData.code, aStockData.HQData.market);	
		
		if (!flag){
			viewHolder.imageButton_add.setVisibility(View.VISIBLE);
			viewHolder.imageButton_del.setVisibility(View.INVISIBLE);
		
		}else{
			viewHolder.imageButton_add.setVisibility(View.INVISIBLE);
			viewHolder.imageButton_del.setVisibility(View.VISIBLE);
		}
		}else{
			viewHolder.imageButton_add.setVisibility(View.GONE);
			viewHolder.imageButton_del.setVisibility(View.GONE);
		}
		// 监听
		viewHolder.llayout_title.setOnClickListener(new clickListener(position,
				viewHolder));
		// Each bind creates new listeners for all four views, so a recycled row's taps use its
		// current position and ViewHolder.
		viewHolder.llayout_data.setOnClickListener(new clickListener(position,
				viewHolder));
		viewHolder.imageButton_add.setOnClickListener(new clickListener(position,
				viewHolder));
		viewHolder.imageButton_del.setOnClickListener(new clickListener(position,
				viewHolder));
			
	    return convertView;
	}
	
	/**
	 * Holds the position and ViewHolder from one bind and dispatches on which of the four views
	 * was tapped.
	 */
	class clickListener implements View.OnClickListener {
		private int mPosition;
		private ViewHolder mViewHolder;

		public clickListener(int position, ViewHolder viewHolder) {
			mPosition = position;
			mViewHolder = viewHolder;
		}


		@Override
		public void onClick(View v) {
			if (v == mViewHolder.llayout_title
					|| v == mViewHolder.llayout_data) {
				// 跳转到详情页
				CCodeTableItem codeItem = datas.get(mPosition);
				// The whole current list is copied into the shared mCurrentStockArray and
				// STOCKINDEX carries the tapped position, so that position indexes the copy; the
				// code info is set on the static field and on MyApp before startActivity is
				// called.
				mMyApp.mCurrentStockArray.clear();
				mMyApp.mCurrentStockArray.addAll(datas);

				Intent mIntent = new Intent();
				mIntent.putExtra("STOCKINDEX", mPosition);
				mIntent.setClass(context,
						XianHuoDetailActivity.class);
				//更新当前选择期权本地代码信息
				PublicData.TagCodeInfo optionCodeInfo = new PublicData.TagCodeInfo(codeItem.market, codeItem.code, codeItem.group, codeItem.name);
				XianHuoDetailActivity.mOptionCodeInfo = optionCodeInfo;
				mMyApp.setCurrentOption(optionCodeInfo);
				
				context.startActivity(mIntent);

			} else if (v == mViewHolder.imageButton_add) {
				
				PublicData.TagCodeInfo codeInfo = new PublicData.TagCodeInfo(datas.get(mPosition).market,
						datas.get(mPosition).code, datas.get(mPosition).group,
						datas.get(mPosition).name);
				// On 0 the icons swap to the delete icon and a toast confirms; -1 and -2 each show
				// their own message without changing the icons; any other value changes nothing on
				// screen.
				int ret = mMyApp.AddtoMyStock(codeInfo);
				if (ret == 0){
					mViewHolder.imageButton_add.setVisibility(View.INVISIBLE);
					mViewHolder.imageButton_del.setVisibility(View.VISIBLE);
					Toast.makeText(context, "添加到自选股", Toast.LENGTH_SHORT).show();
				} else if (ret == -1) {
					Toast.makeText(context, "自选股已存在！", Toast.LENGTH_SHORT).show();
				} else if (ret == -2) {
					Toast.makeText(context, "自选股超过最大限制！", Toast.LENGTH_SHORT).show();
				}
			} else if (v == mViewHolder.imageButton_del) {
				
				// Takes the first stock-list entry whose code matches ignoring case and whose
				// market is equal; nPos stays -1 if no entry matches.
				int size = mMyApp.getMyStockList().size();
				int nPos = -1;
				for (int i = 0; i < size; i++){
					if (datas.get(mPosition).code.equalsIgnoreCase(mMyApp.getMyStockList().get(i).code) && datas.get(mPosition).market == (mMyApp.getMyStockList().get(i).market)){
						nPos = i;
						break;
					}
				}
				int ret = mMyApp.RemoveFromMyStock(nPos);
				// Only a result of 0 swaps the icons back and shows a toast; any other result
				// leaves the row as it is.
				if (ret == 0){
					mViewHolder.imageButton_add.setVisibility(View.VISIBLE);
					mViewHolder.imageButton_del.setVisibility(View.INVISIBLE);
					Toast.makeText(context, "该自选股已删除！", Toast.LENGTH_SHORT).show();
				}
			}
			
		}
	}
	
	/**
	 * Caches one row's views so a recycled row skips findViewById.
	 */
	class ViewHolder {
		LinearLayout llayout_title;
		LinearLayout llayout_data;
		HorizontalScrollView scrollView;
		TextView tv_pinzhong;
		TextView tv_zxj;
		TextView tv_zd;
		TextView tv_buyj;
		TextView tv_sellj;
		TextView tv_zdf;
		TextView tv_cjl;
		TextView tv_high;
		TextView tv_low;
		TextView tv_zxhs;
		TextView tv_pjhs;
		ImageView imageButton_add;
		ImageView imageButton_del;
	}

	/**
	 * Mirrors scroll offsets onto a target view: each reported change (l, t) goes to
	 * mScrollViewArg.smoothScrollTo, so that view follows the source's position.
	 */
	class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
		MyHScrollView mScrollViewArg;

		public OnScrollChangedListenerImp(MyHScrollView scrollViewar) {
			mScrollViewArg = scrollViewar;
		}

		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			mScrollViewArg.smoothScrollTo(l, t);
		}
	}

}
