/*
 * Feeds a list of CCodeTableItem entries into a ListView whose rows are wider than the screen,
 * each row's cells scrolling sideways in a CHScrollView that is handed to the hosting HdActivity.
 * getView reuses row views through a ViewHolder and pulls a fresh quote snapshot for the item from
 * mMyApp.mHQData. It then formats nine cells with ViewTools. Tapping any of three row areas copies
 * the whole list into mMyApp.mCurrentStockArray, records the tapped code as the current option,
 * and opens XianHuoDetailActivity with the row index.
 */
package com.galrero.mhdxh.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.CCodeTableItem;
import com.galrero.mhdxh.data.PublicData;
import com.galrero.mhdxh.data.TagLocalStockData;
import com.galrero.mhdxh.tools.ViewTools;
import com.galrero.mhdxh.ui.activity.HdActivity;
import com.galrero.mhdxh.ui.main_activity.XianHuoDetailActivity;
import com.galrero.mhdxh.view.CHScrollView;

import java.util.ArrayList;
import java.util.List;

public class CustomOptionListAdapter extends BaseAdapter {

    private List<CCodeTableItem> datas;
    /**
     * Collects the holder of every row getView inflates; recycled rows are not added again, so it
     * grows with inflated row views, not with items.
     */
    public List<ViewHolder> mHolderList = new ArrayList<ViewHolder>();
    private Context context;
    private DisplayMetrics mScreenSize;
    private MyApp mMyApp;
    private LayoutInflater mInflater;
    /**
     * Holder of the row being bound in the current getView call; it is overwritten on each call,
     * so click listeners keep their own reference to it.
     */
    private ViewHolder viewHolder = null;
    private HdActivity activity;

    /**
     * The context must be an HdActivity: it is cast to Activity to reach the application object
     * and to HdActivity to register row scrollers, so any other context throws ClassCastException.
     * The screen size is read once here and fixes the column widths of every row.
     */
    public CustomOptionListAdapter(Context con, List<CCodeTableItem> datas, View mHead) {
        this.datas = datas;
        mInflater = LayoutInflater.from(con);
        context = con;
        mScreenSize = ViewTools.getScreenSize(context);
        mMyApp = (MyApp) ((Activity) con).getApplication();
        activity = (HdActivity) con;
    }

    public List<CCodeTableItem> getDatas() {
        return datas;
    }

    /**
     * Only swaps the list reference; the ListView redraws only after notifyDataSetChanged is
     * called.
     */
    public void setDatas(List<CCodeTableItem> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void updateItem(int position, TagLocalStockData localStockData) {

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parentView) {
        // New rows are inflated and their views cached in a ViewHolder stored as the view's tag;
        // recycled rows just read the tag back.
        if (convertView == null) {
            synchronized (this) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.custom_listview_item, null);
                CHScrollView hscrollView = (CHScrollView) convertView.findViewById(R.id.item_scroll);
                // Each inflated row's horizontal scroller is registered with the activity; a
                // recycled row keeps its already registered scroller, so this happens once per row
                // view.
                activity.addHViews(hscrollView);
                viewHolder.llayout_title = (LinearLayout) convertView.findViewById(R.id.layout);
                viewHolder.llayout_data = (LinearLayout) convertView.findViewById(R.id.llayout_content);
                viewHolder.rlayot_block = (LinearLayout) convertView.findViewById(R.id.rlayout_block_mystock);
                viewHolder.hscrollView = hscrollView;
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.item1);
                ViewGroup.LayoutParams lp = viewHolder.tv_name.getLayoutParams();
                // Column widths are integer pixel fractions of the screen width: 27/100 for the
                // name and 9/40 for each of the eight data columns, about 2.07 screen widths in
                // all, which is why the row sits in a horizontal scroller. On a 1080-pixel screen
                // the name gets 291 px and each data column 243 px.
                lp.width = mScreenSize.widthPixels * 27 / 100;
                viewHolder.tv_name.setLayoutParams(lp);
                viewHolder.tv_zxj = (TextView) convertView.findViewById(R.id.item2);
                lp = viewHolder.tv_zxj.getLayoutParams();
                lp.width = mScreenSize.widthPixels * 9 / 40;
                viewHolder.tv_zxj.setLayoutParams(lp);
                viewHolder.tv_zd = (TextView) convertView.findViewById(R.id.item3);
                lp = viewHolder.tv_zd.getLayoutParams();
                lp.width = mScreenSize.widthPixels * 9 / 40;
                viewHolder.tv_zd.setLayoutParams(lp);
                viewHolder.tv_buyj = (TextView) convertView.findViewById(R.id.item4);
                lp = viewHolder.tv_buyj.getLayoutParams();
                lp.width = mScreenSize.widthPixels * 9 / 40;
                viewHolder.tv_buyj.setLayoutParams(lp);
                viewHolder.tv_sellj = (TextView) convertView.findViewById(R.id.item5);
                lp = viewHolder.tv_sellj.getLayoutParams();
                lp.width = mScreenSize.widthPixels * 9 / 40;
                viewHolder.tv_sellj.setLayoutParams(lp);
                viewHolder.tv_zdf = (TextView) convertView.findViewById(R.id.item6);
                lp = viewHolder.tv_zdf.getLayoutParams();
                lp.width = mScreenSize.widthPixels * 9 / 40;
                viewHolder.tv_zdf.setLayoutParams(lp);
                viewHolder.tv_cjl = (TextView) convertView.findViewById(R.id.item7);
                lp = viewHolder.tv_cjl.getLayoutParams();
                lp.width = mScreenSize.widthPixels * 9 / 40;
                viewHolder.tv_cjl.setLayoutParams(lp);
                viewHolder.tv_high = (TextView) convertView.findViewById(R.id.item8);
                lp = viewHolder.tv_high.getLayoutParams();
                lp.width = mScreenSize.widthPixels * 9 / 40;
                viewHolder.tv_high.setLayoutParams(lp);
                viewHolder.tv_low = (TextView) convertView.findViewById(R.id.item9);
                lp = viewHolder.tv_low.getLayoutParams();
                lp.width = mScreenSize.widthPixels * 9 / 40;
                viewHolder.tv_low.setLayoutParams(lp);

                convertView.setTag(viewHolder);
                mHolderList.add(viewHolder);
            }
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // data
        CCodeTableItem item = datas.get(position);
        // A new TagLocalStockData is filled on every bind from the app-wide quote store by market
        // and code, so a row shows whatever the store holds when it is drawn.
        TagLocalStockData mData = new TagLocalStockData();

        mMyApp.mHQData.getData(mData, item.market, item.code, false);
        // Spaces are stripped from the name and the first price cell before display.
        viewHolder.tv_name.setText(item.name.replaceAll(" ", ""));
        viewHolder.tv_zxj.setText(ViewTools.getStringByFieldID(mData, 5).replaceAll(" ", ""));
        viewHolder.tv_zxj.setTextColor(ViewTools.getColorByFieldID(mData, 5));
        viewHolder.tv_zd.setText(ViewTools.getStringByFieldID(mData, 17));
        // This cell and the tv_zdf cell take their color from field 5, the same field tv_zxj
        // shows, so the three share one color; the volume, high and low cells never have a color
        // set here.
        viewHolder.tv_zd.setTextColor(ViewTools.getColorByFieldID(mData, 5));
        viewHolder.tv_buyj.setText(ViewTools.getStringByFieldID(mData, 72));
        viewHolder.tv_buyj.setTextColor(ViewTools.getColorByFieldID(mData, 72));
        viewHolder.tv_sellj.setText(ViewTools.getStringByFieldID(mData, 73));
        viewHolder.tv_sellj.setTextColor(ViewTools.getColorByFieldID(mData, 73));
        viewHolder.tv_zdf.setText(ViewTools.getStringByFieldID(mData, 24));
        viewHolder.tv_zdf.setTextColor(ViewTools.getColorByFieldID(mData, 5));
        viewHolder.tv_cjl.setText(ViewTools.getStringByFieldID(mData, 6));
        viewHolder.tv_high.setText(ViewTools.getStringByFieldID(mData, 3));
        viewHolder.tv_low.setText(ViewTools.getStringByFieldID(mData, 4));
        // Listeners are rebuilt on every bind so a recycled row reports its current position, not
        // the one it was first inflated for.
        viewHolder.llayout_title.setOnClickListener(new clickListener(position, viewHolder));
        viewHolder.llayout_data.setOnClickListener(new clickListener(position, viewHolder));
        viewHolder.rlayot_block.setOnClickListener(new clickListener(position, viewHolder));
        return convertView;
    }

    /**
     * Click handler for a row's title, data and block areas, bound to the position and holder
     * current when the row was drawn.
     */
    class clickListener implements View.OnClickListener, View.OnTouchListener {
        private int mPosition;
        private ViewHolder mViewHolder;

        public clickListener(int _position, ViewHolder viewHolder) {
            mPosition = _position;
            mViewHolder = viewHolder;
        }

        public void onClick(View v) {
            if (v == mViewHolder.rlayot_block || (v == mViewHolder.llayout_title) || (v == mViewHolder.llayout_data)
                    ) {
                mViewHolder.llayout_title.setBackgroundResource(R.drawable.list_item_color_bg);
                CCodeTableItem codeItem = datas.get(mPosition);
                // The whole current list is copied into the app's array before launching, so the
                // STOCKINDEX extra points at the same entry there.
                mMyApp.mCurrentStockArray.clear();
                mMyApp.mCurrentStockArray.addAll(datas);

                // 进入详情
                Intent mIntent = new Intent();
                mIntent.putExtra("STOCKINDEX", mPosition);
                mIntent.setClass(context, XianHuoDetailActivity.class);
                PublicData.TagCodeInfo optionCodeInfo = new PublicData.TagCodeInfo(codeItem.market,
                        codeItem.code, codeItem.group, codeItem.name);
                // The static field on the detail activity is set before startActivity, so it
                // already holds the tapped code when the new screen starts.
                XianHuoDetailActivity.mOptionCodeInfo = optionCodeInfo;
                mMyApp.setCurrentOption(optionCodeInfo);

                context.startActivity(mIntent);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    }

    /**
     * Caches one row's views so recycled rows skip findViewById; hscrollView is the scroller
     * registered with the activity.
     */
    class ViewHolder {
        LinearLayout llayout_title, rlayot_block;
        LinearLayout llayout_data;
        CHScrollView hscrollView;
        TextView tv_name, tv_zxj, tv_zd, tv_buyj, tv_sellj, tv_zdf, tv_cjl, tv_high, tv_low;
    }
}
