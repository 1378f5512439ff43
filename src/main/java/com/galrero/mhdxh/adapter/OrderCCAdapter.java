/*
 * Binds the position records of a PBSTEP record set to list rows, one row per record, showing the
 * contract name, long/short side, average open price, available quantity and floating profit/loss.
 * Each getView call moves the shared record cursor to its row with GotoRecNo before reading
 * fields, so the field reads depend on that call order. The floating profit uses a quote fetched
 * from the application's market data for the row's contract. A tap on a row toggles
 * mCurrentCheckedIndex, redraws the list and reports the new index to the Handler. The selected
 * row shows a reverse button whose listener sends its position to the same Handler.
 */
package com.galrero.mhdxh.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.TagLocalStockData;
import com.galrero.mhdxh.tools.ColorConstant;
import com.galrero.mhdxh.tools.STD;
import com.galrero.mhdxh.tools.ViewTools;
import com.galrero.mhdxh.trade.data.PBSTEP;
import com.galrero.mhdxh.trade.data.STEP_Define;
import com.galrero.mhdxh.trade.data.TradeData;

import java.util.ArrayList;
import java.util.List;

public class OrderCCAdapter extends BaseAdapter {

    // 持仓列表框临时数据
    private PBSTEP mListData;
    private Context mContext;
    /**
     * Receives message 214 when the selection changes and 213 when the reverse button is tapped;
     * when it is null, no message is sent.
     */
    private Handler mHandler;
    /**
     * Set in the constructor from the context's application object; supplies the quote store
     * mHQData and the trade data used for frozen quantities.
     */
    private MyApp mMyApp;
    
    /**
     * Gains one holder each time getView inflates a new row view; recycled views add nothing.
     */
    public List<ViewHolder> mHolderList = new ArrayList<ViewHolder>();
    /**
     * Holder of the row currently being bound, reassigned on every getView call.
     */
    private ViewHolder viewHolder = null;
    
    // 当前选中行
    private int mCurrentCheckedIndex = -1;

    /**
     * The context's application object must be a MyApp, or the cast below throws
     * ClassCastException.
     */
    public OrderCCAdapter(PBSTEP datas, Context mCon, Handler handler) {
        this.mListData = datas;
        this.mContext = mCon;
        this.mHandler = handler;
        
        mMyApp = (MyApp) mContext.getApplicationContext();
    }

    /**
     * 获取持仓所有数据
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
    
    /**
     * 设置当前选中行
     * @param  pos
     */
    public void setCheckedIndex(int pos) {
    	// The highlight moves only on the next redraw; -1 means no row is selected.
    	mCurrentCheckedIndex = pos;
    }
    
    /**
     * 获取当前选中的行
     * @return
     */
    public int getCheckedIndex(){
    	return mCurrentCheckedIndex;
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
        if (convertView == null) {
            synchronized (this) {
            	viewHolder = new ViewHolder();
                // 获得容器。
                LayoutInflater mInflater = LayoutInflater.from(mContext);
                // 得到布局文件
                convertView = mInflater.inflate(R.layout.trade_order_position_listview_item, null);

                //合约名称
                viewHolder.name = (TextView) convertView.findViewById(R.id.cicang_heyuemingcheng);
                //多空
                viewHolder.duokong = (TextView) convertView.findViewById(R.id.cicang_duokong);
                //开仓均价
                viewHolder.kaicangjunjia = (TextView) convertView.findViewById(R.id.cicang_kaicangjunjia);
                //可用
                viewHolder.keyong = (TextView) convertView.findViewById(R.id.cicang_keyong);
                //浮动盈亏
                viewHolder.fudongyingkui = (TextView) convertView.findViewById(R.id.cicang_fudongyingkui);

                // 导航栏
                viewHolder.rlayout = (RelativeLayout) convertView.findViewById(R.id.xh_item_fanshou);
                viewHolder.tv_fanshou = (TextView) convertView.findViewById(R.id.xh_fanshou);
                viewHolder.mItem = convertView.findViewById(R.id.lLayout_order_list_header_chicang);
                viewHolder.oncheck = (LinearLayout)convertView.findViewById(R.id.oncheck);
                
                // The tag lets a recycled view give back its holder in the else branch instead of
                // looking up its children again.
                convertView.setTag(viewHolder);
                
                mHolderList.add(viewHolder);
            }
        } else {
        	viewHolder = (ViewHolder) convertView.getTag();
        }

        // A position beyond the record count is returned unbound, with whatever content the view
        // already had.
        if (position < getCount()) {
            mListData.GotoRecNo(position);

            String optionName = mListData.GetFieldValueString(STEP_Define.STEP_HYDMMC);// 合约名称
            viewHolder.name.setText(optionName);

            // 获取对应的行情数据
            TagLocalStockData stockData = new TagLocalStockData();
            String code_trade = mListData.GetFieldValueString(STEP_Define.STEP_HYDM);
            String market = mListData.GetFieldValueString(STEP_Define.STEP_SCDM);
            StringBuffer hqCode = new StringBuffer();
            // Converts the trade market and contract code into a quote market number and writes
            // the quote code into hqCode.
            int nMarket = TradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, code_trade, hqCode);

            // Fills stockData from the app's quote store; its price feeds the floating profit/loss
            // below.
            mMyApp.mHQData.getData(stockData, (short) nMarket, hqCode.toString(), false);
            
            // 多空
            boolean bBuy;
            // A buy/sell category of 0 counts as long (多); any other value counts as short (空).
            if (STD.StringToValue(mListData.GetFieldValueString(STEP_Define.STEP_MMLB)) == 0) {// 112买卖
                bBuy = true;
            } else {
                bBuy = false;
            }

            if (bBuy)
                viewHolder.duokong.setText("多");
            else
                viewHolder.duokong.setText("空");

            // 开仓均价
            String junPrice = mListData.GetFieldValueString(STEP_Define.STEP_MRJJ);// 136成本均价
            viewHolder.kaicangjunjia.setText(junPrice);

            // 可用 137可用数量,先查找可用数量，再找当前数量
            String currentNum = mListData.GetFieldValueString(STEP_Define.STEP_DQSL);// 135当前数量,
            String keyongNum = mListData.GetFieldValueString(STEP_Define.STEP_KYSL);// 137可用数量
            // When the available field holds the string -99999999, available is computed as
            // current quantity minus frozen quantity, floored at 0; for example, current 5 and
            // frozen 7 give -2, which is shown as 0.
            if (keyongNum.equalsIgnoreCase("-99999999")) {
                int nBDBZ = mListData.GetFieldValueInt(STEP_Define.STEP_BDBZ);
                // 获取冻结数量
                int nDJSL = mMyApp.mTradeData.GetDJSL(code_trade, market, bBuy, nBDBZ);
                int nKYSL = mListData.GetFieldValueInt(STEP_Define.STEP_DQSL) - nDJSL;
                if (nKYSL < 0) {
                    nKYSL = 0;
                }
                keyongNum = STD.IntToString(nKYSL);
            }
            // Parses to a float and truncates to an int, so the column always shows a whole
            // number; for example, "3.0" becomes 3.
            viewHolder.keyong.setText(STD.IntToString((int) STD.StringToValue(keyongNum)));

            float fCBJ = STD.StringToValue(mListData.GetFieldValueString(STEP_Define.STEP_MRJJ));
            float fDQSL = STD.StringToValue(currentNum);

            // 决定前显示的icon 是否是平今仓，最新价
            float fPrice = ViewTools.getPriceByFieldNo(5, stockData);
            int n_jczcbz = 0;

            int drawableId = R.color.transparent;
            // Only markets for which IsTradeMarketSupportPingJin is true get an icon: state 2
            // shows zuocang, state 1 shows jincang, and anything else keeps the transparent color.
            if (TradeData.IsTradeMarketSupportPingJin(market)) {
                n_jczcbz = mListData.GetFieldValueInt(STEP_Define.STEP_BD_JZCZT);
                if (n_jczcbz == 2) {// 昨仓
                    drawableId = R.drawable.zuocang;
                } else if (n_jczcbz == 1) {// 今仓
                    drawableId = R.drawable.jincang;
                }
            }

            Drawable drawable = mContext.getResources().getDrawable(drawableId);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; otherwise the icon would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.name.setCompoundDrawables(drawable, null, null, null);

            // 合约 乘数
            int n_mssl = mListData.GetFieldValueInt(STEP_Define.STEP_MSSL);// 244合约乘数
            float FDYK;
            if (bBuy)// 多头
            {
                // Long profit is (price − cost) × multiplier × quantity, and short profit is the
                // reverse; for example, cost 100, price 105, multiplier 10 and quantity 2 give
                // 100.00 long and -100.00 short.
                FDYK = (fPrice - fCBJ) * n_mssl * fDQSL;
            } else {
                FDYK = (fCBJ - fPrice) * n_mssl * fDQSL;
            }
            viewHolder.fudongyingkui.setText(String.format("%.2f", FDYK));

            // A new listener is attached on every bind and captures this row's position, so a
            // recycled view reports the row it last showed.
            viewHolder.mItem.setOnClickListener(new View.OnClickListener(){

            	@Override
            	public void onClick(View arg0) {
            		// Tapping the selected row clears the selection to -1, and tapping any other
            		// row selects it, so at most one row is highlighted.
            		if(mCurrentCheckedIndex != -1 && mCurrentCheckedIndex == position){
            			mCurrentCheckedIndex = -1;
            		}else{
            			setCheckedIndex(position);
            		}
            		// Redraws the visible rows so the old and new selection styles update
            		// together.
            		OrderCCAdapter.this.notifyDataSetChanged();
            		
            		if(mHandler != null) {
            			Message msg = mHandler.obtainMessage();
            			msg.what = 214;
            			// arg1 carries the index after the toggle, which is -1 when the tap
            			// deselected the row.
            			msg.arg1 = mCurrentCheckedIndex;
            			mHandler.sendMessage(msg);
            		}
            	}
            });
            
            // Unselected rows reset every color and hide the button bar, because a recycled view
            // still has the previous row's styling.
            if(mCurrentCheckedIndex == position) {
            	// 选中行的背景加深
            	viewHolder.mItem.setBackgroundColor(ColorConstant.COLOR_CC_ITEM_BCG);
            	viewHolder.name.setTextColor(ColorConstant.COLOR_YELLOW_POINT);
            	viewHolder.duokong.setTextColor(ColorConstant.COLOR_YELLOW_POINT);
            	viewHolder.kaicangjunjia.setTextColor(ColorConstant.COLOR_YELLOW_POINT);
            	viewHolder.keyong.setTextColor(ColorConstant.COLOR_YELLOW_POINT);
            	viewHolder.fudongyingkui.setTextColor(ColorConstant.COLOR_YELLOW_POINT);
            	// 设置是否显示导航栏
            	viewHolder.rlayout.setVisibility(View.VISIBLE);
            	// Rebinds the reverse button on each bind so that it sends this row's position.
            	viewHolder.tv_fanshou.setOnClickListener(new BtnFanShouListener(position, viewHolder));
            }else{
            	// 未选中行,根据行的奇偶顺序控制背景色
            	if (position % 2 == 0) {
            		// Even positions use COLOR_CC_ITEM_DAN and odd positions use
            		// COLOR_CC_ITEM_SHUANG, which alternates the row stripes.
            		viewHolder.mItem.setBackgroundColor(ColorConstant.COLOR_CC_ITEM_DAN);
            	} else {
            		viewHolder.mItem.setBackgroundColor(ColorConstant.COLOR_CC_ITEM_SHUANG);
            	}
            	viewHolder.name.setTextColor(ColorConstant.COLOR_CC_TEXTVIEW);
            	viewHolder.duokong.setTextColor(ColorConstant.COLOR_CC_TEXTVIEW);
            	viewHolder.kaicangjunjia.setTextColor(ColorConstant.COLOR_CC_TEXTVIEW);
            	viewHolder.keyong.setTextColor(ColorConstant.COLOR_CC_TEXTVIEW);
            	viewHolder.fudongyingkui.setTextColor(ColorConstant.COLOR_CC_TEXTVIEW);
            	// 设置是否显示导航栏
            	viewHolder.rlayout.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    class ViewHolder
    {
        TextView name;// 合约名称
        TextView duokong; // 买卖方向
        TextView kaicangjunjia;// 开仓均价
        TextView keyong;// 可用
        TextView fudongyingkui;// 浮动盈亏
        
        RelativeLayout rlayout;
        TextView tv_fanshou;
        
        LinearLayout oncheck;
        View mItem;// 行中交易
    }
    
    /**
     * 反手监听类
     */
    class BtnFanShouListener implements View.OnClickListener {
    	private int mPosition;
    	private ViewHolder mViewHolder;

    	public BtnFanShouListener(int position, ViewHolder viewHolder) {
    		mPosition = position;
    		mViewHolder = viewHolder;
    	}

    	@Override
    	public void onClick(View v) {
    		// Acts only when the click came from this holder's tv_fanshou, then sends message 213
    		// with the row position in arg1 if a handler exists.
    		if (v == mViewHolder.tv_fanshou) {
    			if(mHandler != null) {
    				Message msg = mHandler.obtainMessage();
    				msg.what = 213;
    				msg.arg1 = mPosition;
    				mHandler.sendMessage(msg);
    			}
    		}        		
    	}
    }
}
