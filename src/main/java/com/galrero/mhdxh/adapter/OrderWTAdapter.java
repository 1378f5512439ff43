/*
 * Binds the records of a PBSTEP record set to rows of nine text columns. getCount takes the record
 * count from the set. getItem and getView move the set's current record with GotoRecNo before
 * reading it, so the set acts as a shared cursor and every read depends on the last move. The
 * constructor computes one total row width from the screen width, and getView splits that width
 * among the columns when it inflates a row. Each bound row copies the horizontal scroll offset of
 * the last child in the parent and gets an alternating background colour.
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
import com.galrero.mhdxh.tools.ViewTools;
import com.galrero.mhdxh.trade.data.PBSTEP;
import com.galrero.mhdxh.trade.data.STEP_Define;

import java.util.ArrayList;
import java.util.List;

/**
 * 委托列表
 *
 */
public class OrderWTAdapter extends BaseAdapter
{
    /**
     * Holds one current record at a time, so anything read from it is only valid until the next
     * GotoRecNo call.
     */
    private PBSTEP mListData;
    private Context mContext;
    private ViewHolder viewHolder = null;

    private int screenWidth = 0;
    private int width_length = 0;

    public OrderWTAdapter(PBSTEP datas, Context mCon){
        mListData = datas;
        mContext = mCon;
        this.screenWidth = ViewTools.getScreenSize(mCon).widthPixels;
        // num must be set before width_length is computed, because the width line reads it and the
        // field otherwise starts at 0.
        this.num=1191;
        // The multiplication runs before the integer division. For a 1080 px screen this gives
        // 1080*1191/719 = 1792, and for a 719 px screen it gives exactly 1191.
        this.width_length = this.screenWidth*this.num/719;
    }


    public PBSTEP getDatas()
    {
        return mListData;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to re-read
     * getCount and rebind the rows.
     */
    public void setDatas(PBSTEP datas)
    {
        mListData = datas;
    }

    public int getCount()
    {
        return mListData.GetRecNum();
    }

    public Object getItem(int position)
    {
        // Moves the shared cursor and returns the record set itself, so the caller reads the
        // record at position only until the cursor moves again.
        mListData.GotoRecNo(position);
        return mListData;
    }

    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Gets one holder for every row view inflated in getView; recycled rows add nothing.
     */
    public List<ViewHolder> mHolderList = new ArrayList<ViewHolder>();
    /**
     * Divisor for the column widths. The nine column shares 216+197+82+82+140+140+82+82+170 add up
     * to 1191, so together the columns fill width_length, which is wider than the screen.
     */
    int num;

    public View getView(int position, View convertView, ViewGroup parent)
    {

        // Inflates and sizes a row only when there is no recycled view; the holder is stored in
        // the tag so lookups and width setup run once per row view.
        if (convertView == null) {
            synchronized (this) {

                viewHolder = new ViewHolder();
                LayoutInflater mInflater = LayoutInflater.from(mContext);
                convertView = mInflater.inflate(R.layout.trade_order_weituo_listview_item, null);

                viewHolder.name =  (TextView) convertView.findViewById(R.id.weituo_heyuemingcheng);
                ViewGroup.LayoutParams lp= viewHolder.name.getLayoutParams();
                // Each column gets width_length*share/num pixels. With width_length 1792 the name
                // column is 1792*216/1191 = 324 px.
                lp.width =this.width_length*216/num;
                viewHolder.name.setLayoutParams(lp);

                viewHolder.state = (TextView) convertView.findViewById(R.id.weituo_zhuangtai);
                lp= viewHolder.state.getLayoutParams();
                lp.width =this.width_length*197/num;
                viewHolder.state.setLayoutParams(lp);

                viewHolder.buysell = (TextView) convertView.findViewById(R.id.weituo_buysell);
                lp= viewHolder.buysell.getLayoutParams();
                lp.width =this.width_length*82/num;
                viewHolder.buysell.setLayoutParams(lp);

                viewHolder.kaiping = (TextView) convertView.findViewById(R.id.weituo_kaiping);
                lp= viewHolder.kaiping.getLayoutParams();
                lp.width =this.width_length*82/num;
                viewHolder.kaiping.setLayoutParams(lp);

                viewHolder.weituojia = (TextView) convertView.findViewById(R.id.weituo_weituojia);
                lp= viewHolder.weituojia.getLayoutParams();
                lp.width =this.width_length*140/num;
                viewHolder.weituojia.setLayoutParams(lp);

                viewHolder.weituoliang = (TextView) convertView.findViewById(R.id.weituo_weituoliang);
                lp= viewHolder.weituoliang.getLayoutParams();
                lp.width =this.width_length*140/num;
                viewHolder.weituoliang.setLayoutParams(lp);

                viewHolder.chengjiao = (TextView) convertView.findViewById(R.id.weituo_chengjiao);
                lp= viewHolder.chengjiao.getLayoutParams();
                lp.width =this.width_length*82/num;
                viewHolder.chengjiao.setLayoutParams(lp);

                viewHolder.chedan = (TextView) convertView.findViewById(R.id.weituo_chedan);
                lp= viewHolder.chedan.getLayoutParams();
                lp.width =this.width_length*82/num;
                viewHolder.chedan.setLayoutParams(lp);

                viewHolder.weituoshijian = (TextView) convertView.findViewById(R.id.weituo_weituoshijian);
                lp= viewHolder.weituoshijian.getLayoutParams();
                lp.width =this.width_length*170/num;
                viewHolder.weituoshijian.setLayoutParams(lp);

                // mItem is the view whose background alternates in the binding step below.
                viewHolder.mItem = convertView.findViewById(R.id.lLayout_order_list_header_weituo);
                convertView.setTag(viewHolder);
                mHolderList.add(viewHolder);
            }
        }else {
            // A recycled view already has its holder and column widths, so it only needs
            // rebinding.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //记录的滑动值
        if (parent != null && parent.getChildCount() > 0)
        {
            // Takes the last child of the parent and reads the scrollX of its first child. This
            // assumes that row and this row's root are ViewGroups whose first child is the
            // scrolling container.
            ViewGroup child = (ViewGroup) parent.getChildAt(parent.getChildCount() - 1);
            if (child != null && child.getChildCount() > 0)
            {
                //滑动的位移
                int srollx = child.getChildAt(0).getScrollX();
                // Scrolls only when the offsets differ, so every row keeps the same horizontal
                // position.
                if (srollx != ((ViewGroup)convertView).getChildAt(0).getScrollX())
                {
                    ((ViewGroup)convertView).getChildAt(0).scrollTo(srollx, 0);
                }
            }
        }


        // A position at or beyond the current record count is skipped, and the row keeps whatever
        // text it showed before.
        if (position < getCount()) {
            // Every GetFieldValue call below reads the current record, so the cursor must move
            // here first.
            mListData.GotoRecNo(position);

            String optionName = mListData.GetFieldValueString(STEP_Define.STEP_HYDMMC);
            viewHolder.name.setText(optionName);

            String State = mListData.GetFieldValueString(STEP_Define.STEP_WTZTMC);
            viewHolder.state.setText(State);

            String MMLBMC = mListData.GetFieldValueString(STEP_Define.STEP_MMLBMC);
            viewHolder.buysell.setText(MMLBMC);

            String KPCMC = mListData.GetFieldValueString(STEP_Define.STEP_KPBZMC);
            viewHolder.kaiping.setText(KPCMC);

            String WTJG;
            char sjType = mListData.GetFieldValueCHAR(STEP_Define.STEP_SJWTLB);
            // A sjType of '0' or the NUL char reads STEP_WTJG; any other value, for example '1',
            // reads field 128 instead.
            if('0'!=sjType && (char)0!=sjType)
            {
                WTJG = mListData.GetFieldValueString(128);
            }else {
                WTJG = mListData.GetFieldValueString(STEP_Define.STEP_WTJG);
            }
            viewHolder.weituojia.setText(WTJG);


            String WeiTuoLiang = mListData.GetFieldValueString(STEP_Define.STEP_WTSL);
            viewHolder.weituoliang.setText(WeiTuoLiang);

            String ChengJiao = mListData.GetFieldValueString(STEP_Define.STEP_CJSL);
            viewHolder.chengjiao.setText(ChengJiao);

            String CheDan = mListData.GetFieldValueString(STEP_Define.STEP_CDSL);
            viewHolder.chedan.setText(CheDan);

            String WeiTuoShiJian = mListData.GetFieldValueString(STEP_Define.STEP_WTSJ);
            viewHolder.weituoshijian.setText(WeiTuoShiJian);


            // Even rows get COLOR_CC_ITEM_DAN and odd rows COLOR_CC_ITEM_SHUANG. The colour is set
            // on every bind because recycled views keep their old colour.
            if (position % 2 == 0) {
                viewHolder.mItem.setBackgroundColor(ColorConstant.COLOR_CC_ITEM_DAN);
            } else {
                viewHolder.mItem.setBackgroundColor(ColorConstant.COLOR_CC_ITEM_SHUANG);
            }
        }
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is inflated.
     */
    class ViewHolder
    {
        TextView  name;
        TextView  state;
        TextView  buysell;
        TextView  kaiping;
        TextView  weituojia;
        TextView  weituoliang;
        TextView  chengjiao;
        TextView  chedan;
        TextView  weituoshijian;


        View mItem;
    }


}
