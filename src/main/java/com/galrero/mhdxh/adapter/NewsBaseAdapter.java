/*
 * Shows one title per NewsOneClassty in rows inflated from news_report_list_item, reusing rows
 * through a ViewHolder kept in the view tag. The showPoint flag given at construction decides, the
 * same way for every row, whether the point image or the right-hand image is visible.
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
import com.galrero.mhdxh.bean.NewsOneClassty;

import java.util.List;

public class NewsBaseAdapter extends BaseAdapter{

	/**
	 * Public and replaceable through setData; neither path calls notifyDataSetChanged, so callers
	 * must refresh the list themselves.
	 */
	public List<NewsOneClassty> datas;
	private Context context;
	private boolean mShowPoint;
	
	public List<NewsOneClassty> getData() {
		return datas;
	}

	
	public void setData(List<NewsOneClassty> data) {
		datas = data;
	}
	
	public NewsBaseAdapter(Context context,List<NewsOneClassty> data,boolean showPoint) {
		this.datas = data;
		this.context = context;
		this.mShowPoint = showPoint;
	}
	@Override
	public int getCount() {
		// datas must be non-null.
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
	
	
	public static class ViewHolder {
        TextView mTitle;
        ImageView mImg;
        ImageView mPoint;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
        if (convertView == null) {
        	mViewHolder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) context.
            		getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.news_report_list_item,null);
            mViewHolder.mTitle = (TextView) convertView.findViewById(R.id.news_report_head);
            mViewHolder.mPoint = (ImageView) convertView.findViewById(R.id.news_report_point);
            mViewHolder.mImg = (ImageView) convertView.findViewById(R.id.img_nav_right);
            convertView.setTag(mViewHolder);
        } else {
        	mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Both images are set on every bind, not only at inflation, so a recycled row never keeps
        // a stale visibility; exactly one of the two is visible at a time.
        if (mShowPoint) {
        	mViewHolder.mPoint.setVisibility(View.VISIBLE);
        	mViewHolder.mImg.setVisibility(View.GONE);
        }else {
        	mViewHolder.mPoint.setVisibility(View.GONE);
        	mViewHolder.mImg.setVisibility(View.VISIBLE);
        }
        mViewHolder.mTitle.setText(datas.get(position).getTitle());
		return convertView;
	}

}
