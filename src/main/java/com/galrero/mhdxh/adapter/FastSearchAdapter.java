/*
 * Shows search results as rows of name and code, each with either an add icon or a delete icon
 * depending on whether the app's watchlist already holds that code and market. getView asks
 * mMyApp.IsStockExist to choose the icon. AddOrDeleteListener calls mMyApp.AddtoMyStock or
 * RemoveFromMyStock, then swaps the icons only on success and shows a toast. The icons are a
 * view-level copy of the watchlist state, refreshed whenever a row is rebound.
 */
package com.galrero.mhdxh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.PublicData;
import com.galrero.mhdxh.data.SearchDataItem;

import java.util.ArrayList;

public class FastSearchAdapter extends BaseAdapter implements Filterable {

    private ArrayList<SearchDataItem> datas;
    private Context context;
    private MyApp mMyApp;
    private LayoutInflater mInflater;

    /**
     * The app object is passed in rather than derived from the context, so any Context that can
     * inflate layouts works here.
     */
    public FastSearchAdapter(MyApp myApp, Context con, ArrayList<SearchDataItem> datas) {
        this.datas = datas;
        mInflater = LayoutInflater.from(con);
        context = con;
        mMyApp = myApp;

    }

    public ArrayList<SearchDataItem> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<SearchDataItem> dataItems) {
        datas = dataItems;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {
        ViewHolder viewHolder = null;
        // Rows are inflated once and their views cached in the tag; recycled rows read the holder
        // back.
        if (convertView == null) {
            synchronized (this) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.fast_search_listview_item, null);
                viewHolder.imageButton_add = (ImageView) convertView.findViewById(R.id.img_btn_item_add_minus);
                viewHolder.imageButton_del = (ImageView) convertView.findViewById(R.id.img_btn_item_add_minus_del);
                viewHolder.FIELD_HQ_NAME_ANSI = (TextView) convertView.findViewById(R.id.tv_fast_search_item_name);
                viewHolder.FIELD_HQ_CODE = (TextView) convertView.findViewById(R.id.tv_fast_search_item_code);


                convertView.setTag(viewHolder);
            }
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        SearchDataItem item = datas.get(position);
        viewHolder.FIELD_HQ_NAME_ANSI.setText(item.name);
        viewHolder.FIELD_HQ_CODE.setText(item.code);

        // One icon is shown: add when the code and market are not yet in the watchlist, delete
        // when they are. INVISIBLE rather than GONE keeps the hidden icon's layout space.
        boolean flag = mMyApp.IsStockExist(item.code, item.market);
        if (!flag) {
            viewHolder.imageButton_add.setVisibility(View.VISIBLE);
            viewHolder.imageButton_del.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.imageButton_add.setVisibility(View.INVISIBLE);
            viewHolder.imageButton_del.setVisibility(View.VISIBLE);
        }

        // Both icons get a listener bound to this bind's position and holder, so a recycled row
        // acts on its current item.
        viewHolder.imageButton_add.setOnClickListener(new AddOrDeleteListener(position, viewHolder));
        viewHolder.imageButton_del.setOnClickListener(new AddOrDeleteListener(position, viewHolder));

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    class AddOrDeleteListener implements View.OnClickListener {
        private int mPosition;
        private ViewHolder mViewHolder;

        public AddOrDeleteListener(int _position, ViewHolder viewHolder) {
            mPosition = _position;
            mViewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            if (v == mViewHolder.imageButton_add) {
                PublicData.TagCodeInfo codeInfo = new PublicData.TagCodeInfo(datas.get(mPosition).market,
                        datas.get(mPosition).code, datas.get(mPosition).group, datas.get(mPosition).name);
                int ret = mMyApp.AddtoMyStock(codeInfo);

                // Return codes from AddtoMyStock: 0 swaps to the delete icon, -1 and -2 only show
                // the already-present and over-the-limit messages, and any other value does
                // nothing.
                if (ret == 0) {
                    mViewHolder.imageButton_add.setVisibility(View.INVISIBLE);
                    mViewHolder.imageButton_del.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "添加到自选股", Toast.LENGTH_SHORT).show();
                } else if (ret == -1) {
                    Toast.makeText(context, "自选股已存在！", Toast.LENGTH_SHORT).show();
                } else if (ret == -2) {
                    Toast.makeText(context, "自选股超过最大限制！", Toast.LENGTH_SHORT).show();
                }
            } else if (v == mViewHolder.imageButton_del) {// 删除自选股
                // The watchlist index is found by a linear scan matching code case-insensitively
                // and market exactly; the first match wins, and pos stays -1 when nothing matches.
                int len = mMyApp.getMyStockList().size();
                int pos = -1;
                for (int i = 0; i < len; ++i) {
                    if (datas.get(mPosition).code.equalsIgnoreCase(mMyApp.getMyStockList().get(i).code)
                            && datas.get(mPosition).market == mMyApp.getMyStockList().get(i).market) {
                        pos = i;
                        break;
                    }
                }
                int ret = mMyApp.RemoveFromMyStock(pos);
                // The icons swap back to add only when removal returns 0.
                if (ret == 0) {
                    mViewHolder.imageButton_add.setVisibility(View.VISIBLE);
                    mViewHolder.imageButton_del.setVisibility(View.INVISIBLE);
                    Toast.makeText(context, "该自选股已删除！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Caches the two text fields and the two icons of one row.
     */
    class ViewHolder {
        TextView FIELD_HQ_CODE, FIELD_HQ_NAME_ANSI;
        ImageView imageButton_add, imageButton_del;
    }
}
