/*
 * Binds the fill records of a PBSTEP record set to list rows, one row per record, showing contract
 * name, buy/sell name, open/close name, fill price, fill quantity and fill time as the record's
 * own strings, with no formatting. getView moves the shared record cursor with GotoRecNo before
 * reading fields, so the values shown come from the record selected there. Rows alternate
 * background colors by position. No click listeners, selection state or Handler are involved.
 */
package com.galrero.mhdxh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.tools.ColorConstant;
import com.galrero.mhdxh.trade.data.PBSTEP;
import com.galrero.mhdxh.trade.data.STEP_Define;

import java.util.ArrayList;
import java.util.List;

/**
 * 成交adapter
 */
public class OrderCJAdapter extends BaseAdapter {

    private PBSTEP mListData;
    private Context mContext;
    /**
     * Gains one holder each time getView inflates a new row view; recycled views add nothing.
     */
    public List<ViewHolder> mHolderList = new ArrayList<ViewHolder>();
    private ViewHolder viewHolder = null;

    public OrderCJAdapter(PBSTEP datas, Context mCon) {
        this.mListData = datas;
        this.mContext = mCon;
    }

    /**
     * get all datas
     * 
     * @return
     */
    public PBSTEP getDatas() {
        return mListData;
    }

    /**
     * Replaces the record set without calling notifyDataSetChanged, so the caller must refresh the
     * list itself.
     */
    public void setDatas(PBSTEP datas) {
        this.mListData = datas;
    }

    @Override
    public int getCount() {
        return mListData.GetRecNum();
    }

    @Override
    public Object getItem(int position) {
        // Moves the shared cursor and returns the record set itself, so the item shows the
        // requested row only until the next GotoRecNo call.
        mListData.GotoRecNo(position);
        return mListData;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
        	synchronized(this) {
                
        		viewHolder = new ViewHolder();
                // 获得容器。
                LayoutInflater mInflater = LayoutInflater.from(mContext);
                // 得到布局文件
                convertView = mInflater.inflate(R.layout.trade_order_chengjiao_listview_item, null);

                // 初始化要展现的控件
                // 合约名称
                viewHolder.name = (TextView)convertView.findViewById(R.id.chengjiao_heyuemingcheng);
                // 买卖方向
                viewHolder.buysell = (TextView)convertView.findViewById(R.id.chengjiao_buysell);
                // 开平
                viewHolder.kaiping = (TextView)convertView.findViewById(R.id.chengjiao_kaiping);
                // 成交价格
                viewHolder.chengjiaojiage = (TextView)convertView.findViewById(R.id.chengjiao_chengjiaojiage);
                // 成交数量
                viewHolder.chengjiaoliang = (TextView)convertView.findViewById(R.id.chengjiao_chengjiaoliang);
                // 成交时间
                viewHolder.shijian = (TextView)convertView.findViewById(R.id.chengjiao_shijian);

                viewHolder.mItem = convertView.findViewById(R.id.lLayout_order_list_header_chengjiao);
                
                // 数据填充
                convertView.setTag(viewHolder);
                
                mHolderList.add(viewHolder);
            }
        } else {
        	// A recycled view gives back the holder stored in its tag, so its children are not
        	// looked up again.
        	viewHolder = (ViewHolder) convertView.getTag();
        }

        // A position beyond the record count is returned unbound, with whatever content the view
        // already had.
        if(position < getCount()) {
            // Every field read below comes from the record selected here.
            mListData.GotoRecNo(position);
            // 购买品名称
            String optionName = mListData.GetFieldValueString(STEP_Define.STEP_HYDMMC);
            viewHolder.name.setText(optionName);

            // 买卖方向
            String MMLBMC = mListData.GetFieldValueString(STEP_Define.STEP_MMLBMC);// 买卖类别名称
            viewHolder.buysell.setText(MMLBMC);

            // 开平仓
            String KPCMC = mListData.GetFieldValueString(STEP_Define.STEP_KPBZMC);// 开平标志名称
            viewHolder.kaiping.setText(KPCMC);

            // 成交价格
            String CJJG = mListData.GetFieldValueString(STEP_Define.STEP_CJJG);
            viewHolder.chengjiaojiage.setText(CJJG);

            // 成交数量
            String CJSL = mListData.GetFieldValueString(STEP_Define.STEP_CJSL);
            viewHolder.chengjiaoliang.setText(CJSL);

            // 成交时间
            String CJSJ = mListData.GetFieldValueString(STEP_Define.STEP_CJSJ);
            viewHolder.shijian.setText(CJSJ);

            // 奇偶行控制背景色
            if(position % 2 == 0) {
            	// Even positions use COLOR_CC_ITEM_DAN and odd positions use COLOR_CC_ITEM_SHUANG;
            	// this is set on every bind, so recycled views pick up the right stripe.
            	viewHolder.mItem.setBackgroundColor(ColorConstant.COLOR_CC_ITEM_DAN);
            } else {
            	viewHolder.mItem.setBackgroundColor(ColorConstant.COLOR_CC_ITEM_SHUANG);
            }
        }
        return convertView;
    }

    class ViewHolder
    {
        TextView name;// 合约名称
        TextView buysell; // 买卖方向
        TextView kaiping;// 开平
        TextView chengjiaojiage;// 成交价格
        TextView chengjiaoliang;// 成交数量
        TextView keyong;// 可用
        TextView shijian;// 交易时间
        View mItem;
    }
}
