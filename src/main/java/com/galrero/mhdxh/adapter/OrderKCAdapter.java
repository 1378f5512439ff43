package com.galrero.mhdxh.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.tools.ColorConstant;
import com.galrero.mhdxh.trade.data.PBSTEP;
import com.galrero.mhdxh.trade.data.STEP_Define;

import java.util.ArrayList;
import java.util.List;

/**
 * 可撤adapter
 */
public class OrderKCAdapter extends BaseAdapter {

    private PBSTEP mListData;
    private Context mContext;
    private Handler mHandler;
    
    public List<ViewHolder> mHolderList = new ArrayList<ViewHolder>();
    private ViewHolder viewHolder = null;

    private int mCurrentCheckedIndex = -1;

    public OrderKCAdapter(PBSTEP datas, Context mCon, Handler handler) {
        this.mListData = datas;
        this.mContext = mCon;
        this.mHandler = handler;
    }

    public void setCheckedIndex(int pos) {
    	mCurrentCheckedIndex = pos;
    }
    
    /**
     * 获取可撤单所有数据
     * 
     * @return
     */
    public PBSTEP getDatas() {
        return mListData;
    }

    public void setDatas(PBSTEP datas) {
        this.mListData = datas;
    }
    
    @Override
    public int getCount() {
        return mListData.GetRecNum();
    }

    @Override
    public Object getItem(int position) {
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
                convertView = mInflater.inflate(R.layout.trade_order_chedan_listview_item, null);

                // 合约名称
                viewHolder.name = (TextView)convertView.findViewById(R.id.keche_heyuemingcheng);
                // 买卖方向
                viewHolder.buysell = (TextView)convertView.findViewById(R.id.keche_buysell);
                // 开平
                viewHolder.kaiping = (TextView)convertView.findViewById(R.id.keche_kaiping);
                // 挂单价
                viewHolder.guadanjia = (TextView)convertView.findViewById(R.id.keche_guadanjia);
                // 剩余可挂单量
                viewHolder.shengyu = (TextView)convertView.findViewById(R.id.keche_shengyuhuoguadanliang);

                // 撤单
                viewHolder.rlayout = (RelativeLayout)convertView.findViewById(R.id.xh_item_keche);
                viewHolder.tv_keche = (TextView)convertView.findViewById(R.id.xh_keche);

                viewHolder.mItem = convertView.findViewById(R.id.lLayout_order_list_header_keche);
                viewHolder.oncheck = (LinearLayout)convertView.findViewById(R.id.oncheck_keche);
                convertView.setTag(viewHolder);
                
                mHolderList.add(viewHolder);
            }
        } else {
        	viewHolder = (ViewHolder)convertView.getTag();
        }

        if(position < getCount()) {
            mListData.GotoRecNo(position);
            // 购买品名称
            String optionName = mListData.GetFieldValueString(STEP_Define.STEP_HYDMMC);
            viewHolder.name.setText(optionName);
            
            // 买卖
            String MMLBMC = mListData.GetFieldValueString(STEP_Define.STEP_MMLBMC);// 买卖类别名称
            viewHolder.buysell.setText(MMLBMC);

            // 开平仓
            String KPCMC = mListData.GetFieldValueString(STEP_Define.STEP_KPBZMC);// 开平标志名称
            viewHolder.kaiping.setText(KPCMC);

            // 挂单价
            String WTJG;
            char sjType = mListData.GetFieldValueCHAR(STEP_Define.STEP_SJWTLB);// 127委托价类型
            if ('0' != sjType && sjType != '\u0000') {
                WTJG = mListData.GetFieldValueString(128);// 条件单触发价
            } else {
                WTJG = mListData.GetFieldValueString(STEP_Define.STEP_WTJG);// 129委托价
            }
            viewHolder.guadanjia.setText(WTJG);

            // 剩余可挂单数量
            String WTSL = mListData.GetFieldValueString(STEP_Define.STEP_WTSL);// 130剩余委托量
            viewHolder.shengyu.setText(WTSL);

            viewHolder.mItem.setOnClickListener(new View.OnClickListener(){

            	@Override
            	public void onClick(View arg0) {
            		if(mCurrentCheckedIndex != -1 && mCurrentCheckedIndex == position){
            			mCurrentCheckedIndex = -1;
            			OrderKCAdapter.this.notifyDataSetChanged();
            		}else{
            			setCheckedIndex(position);
            			OrderKCAdapter.this.notifyDataSetChanged();
            		}
            	}
            });


            if(mCurrentCheckedIndex == position){
            	// 选中行的背景加深
            	viewHolder.mItem.setBackgroundColor(ColorConstant.COLOR_CC_ITEM_BCG);
            	viewHolder.name.setTextColor(ColorConstant.COLOR_YELLOW_POINT);
            	viewHolder.buysell.setTextColor(ColorConstant.COLOR_YELLOW_POINT);
            	viewHolder.kaiping.setTextColor(ColorConstant.COLOR_YELLOW_POINT);
            	viewHolder.guadanjia.setTextColor(ColorConstant.COLOR_YELLOW_POINT);
            	viewHolder.shengyu.setTextColor(ColorConstant.COLOR_YELLOW_POINT);
            	// 设置是否显示导航栏
            	viewHolder.rlayout.setVisibility(View.VISIBLE);
            	viewHolder.tv_keche.setOnClickListener(new OnClickCheDan(position, viewHolder));
            }else{
            	// 未选中行,根据行的奇偶顺序控制背景色
                if(position % 2 == 0) {
                	viewHolder.mItem.setBackgroundColor(ColorConstant.COLOR_CC_ITEM_DAN);
                } else {
                	viewHolder.mItem.setBackgroundColor(ColorConstant.COLOR_CC_ITEM_SHUANG);
                }
                viewHolder.name.setTextColor(ColorConstant.COLOR_CC_TEXTVIEW);
                viewHolder.buysell.setTextColor(ColorConstant.COLOR_CC_TEXTVIEW);
                viewHolder.kaiping.setTextColor(ColorConstant.COLOR_CC_TEXTVIEW);
                viewHolder.guadanjia.setTextColor(ColorConstant.COLOR_CC_TEXTVIEW);
                viewHolder.shengyu.setTextColor(ColorConstant.COLOR_CC_TEXTVIEW);
                
                // 设置是否显示导航栏
               viewHolder.rlayout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class ViewHolder
    {
        TextView name;// 合约名称
        TextView buysell; // 买卖方向
        TextView kaiping;// 开平
        TextView guadanjia;// 挂单价
        TextView shengyu;// 剩余可挂单数量
        
        // 撤单
        RelativeLayout rlayout;
        TextView tv_keche;
        
        LinearLayout oncheck;
        View mItem;
    }
    
    class OnClickCheDan implements View.OnClickListener {
    	private int mPosition;
    	private ViewHolder mViewHolder;

    	public OnClickCheDan(int position, ViewHolder viewHolder) {
    		mPosition = position;
    		mViewHolder = viewHolder;
    	}

    	@Override
    	public void onClick(View v) {
    		if (v == mViewHolder.tv_keche) {
    			mViewHolder.rlayout.setVisibility(View.GONE);
    			if(mHandler != null) {
    				Message msg = mHandler.obtainMessage();
    				msg.what = 210;
    				msg.arg1 = mPosition;
    				mHandler.sendMessage(msg);
    			}
    		}        		
    	}                 	
    }
}
