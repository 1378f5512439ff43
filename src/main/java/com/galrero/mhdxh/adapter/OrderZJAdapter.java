/*
 * Shows a list of titled money values. Each TradeZJRecord gives a title and field ids. On every
 * bind, getView fills mMoney from MyApp's trade data with GetMoney and reads the value with the
 * record's first two ids. A value shows with two decimals, or with none at position 0. A missing
 * value or an empty record set shows "--". A "##" title blanks both name and value.
 */
package com.galrero.mhdxh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.tools.STD;
import com.galrero.mhdxh.trade.data.PBSTEP;
import com.galrero.mhdxh.trade.data.TradeZJRecord;

import java.util.ArrayList;
import java.util.List;

public class OrderZJAdapter extends BaseAdapter
{
    private List<TradeZJRecord> mListData;
    private Context mContext;
    /**
     * Reused as the target of every GetMoney call, so it holds whatever the most recent bind
     * fetched.
     */
    private PBSTEP mMoney;
    public List<ViewHolder> mHolderList = new ArrayList<ViewHolder>();
    private ViewHolder viewHolder = null;

    public OrderZJAdapter(List<TradeZJRecord> datas, Context mCon){
        mListData = datas;
        mContext = mCon;
        mMoney = new PBSTEP();
    }

    public int getCount()
    {
        return mListData.size();
    }

    public Object getItem(int position)
    {
        return mListData.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            synchronized (this) {

                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.xh_trade_financial_details, null);
                viewHolder.name =  (TextView) convertView.findViewById(R.id.name);
                viewHolder.price = (TextView) convertView.findViewById(R.id.price);

                convertView.setTag(viewHolder);
                mHolderList.add(viewHolder);
            }
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // "##" marks a spacer row; its name is empty and so is its value whenever no value is
        // found.
        if(mListData.get(position).mTitle.equals("##"))
        {
            viewHolder.name.setText("");
        }else{

            viewHolder.name.setText(mListData.get(position).mTitle);
        }
        // Runs on every bind, so each row shows the trade data current at the moment it is drawn.
        MyApp.getInstance().mTradeData.GetMoney(mMoney);
        if(mMoney!=null){
            int retNum = mMoney.GetRecNum();
            if(retNum>0){
                // Reads the first two entries of mStepVaules, so every record must carry at least
                // two ids.
                int id1 = mListData.get(position).mStepVaules[0];
                int id2 = mListData.get(position).mStepVaules[1];
                String temp = mMoney.GetFieldValueStringWithBackup(id1,id2);
                if(temp!=null&& !temp.isEmpty()){
                    Double doubleTemp = STD.StringToDouble(temp);
                    // "1234.56" becomes "1234.56", and at position 0 it becomes "1235" because
                    // %.0f rounds half up.
                    String tempStr = String.format("%.2f",doubleTemp);
                    if(position==0)
                        tempStr = String.format("%.0f",doubleTemp);
                    viewHolder.price.setText(tempStr);
                }else{
                    if(mListData.get(position).mTitle.equals("##"))
                    {
                        viewHolder.price.setText("");
                    }else
                        viewHolder.price.setText("--");
                }
            }else{
                // With no money records, every row uses the same fallback.
                if(mListData.get(position).mTitle.equals("##"))
                {
                    viewHolder.price.setText("");
                }else
                    viewHolder.price.setText("--");
            }
        }else{
            if(mListData.get(position).mTitle.equals("##"))
            {
                viewHolder.price.setText("");
            }else
                viewHolder.price.setText("--");
        }
        return convertView;
    }

    class ViewHolder
    {
        TextView name;
        TextView price;
    }

}
