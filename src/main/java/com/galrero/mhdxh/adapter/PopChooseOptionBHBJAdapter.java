/*
 * Lists CCodeTableItem names for a selection popup. The row whose position was last passed to
 * setSeclection gets an icon and yellow text. getView inflates a new row on every call and ignores
 * convertView, so no row ever inherits another row's state.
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
import com.galrero.mhdxh.data.CCodeTableItem;
import com.galrero.mhdxh.tools.ColorConstant;

import java.util.List;

public class PopChooseOptionBHBJAdapter extends BaseAdapter {
    private List<CCodeTableItem> datas;
    private Context context;
    TextView tv_bhbj_name;
    ImageView img_bhbj_selected;
    public PopChooseOptionBHBJAdapter(Context context, List<CCodeTableItem> datas) {
        this.datas = datas;
        this.context = context;
    }

    //标识选择的Item
    private int clickTemp = -1;

    /**
     * Stores the position only; the marker moves after the caller calls notifyDataSetChanged.
     */
    public void setSeclection(int position) {
        clickTemp = position;
    }

    public List<CCodeTableItem> getDatas() {
        return datas;
    }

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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view on every call costs an inflation per row but keeps the alpha change below
        // from leaking into other rows.
        View view = inflater.inflate(R.layout.pop_choose_option_lv_item,null);

        tv_bhbj_name = (TextView) view.findViewById(R.id.view_mydialog_item_text);//名称
        img_bhbj_selected = (ImageView) view.findViewById(R.id.imag_chose);//图标

        CCodeTableItem codeItem = datas.get(position);

        // Removes every space character, for example "AB 12" becomes "AB12"; tabs and other
        // whitespace stay.
        tv_bhbj_name.setText(codeItem.name.replaceAll(" ","") );
        if (clickTemp == position) {
            img_bhbj_selected.setImageResource(R.drawable.yellow_point);

            tv_bhbj_name.setTextColor(ColorConstant.COLOR_YELLOW_POINT);
        }else {
            // Unselected rows keep the icon view but make it fully transparent, so it still takes
            // up its layout space.
            img_bhbj_selected.setAlpha(0);
        }

        return view;
    }
}
