/*
 * Shows the quote fields and a trend line chart for one instrument, and can open a
 * PanKouAlertDialog on the same data. The host stores new data with updateData, then calls
 * updateView to redraw the labels, the chart and any open dialog. The host also forwards touch
 * events through onTouch, onLongPress and onSingleTapUp. Each of these first gives the chart the
 * frame's top and then passes the event on. onTouch also keeps a simple drag or zoom mode so that
 * moves are ignored during multi-finger gestures.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.TagLocalStockData;
import com.galrero.mhdxh.data.TagLocalTrendData;
import com.galrero.mhdxh.tools.ViewTools;
import com.galrero.mhdxh.view.AutoScaleTextView;
import com.galrero.mhdxh.view.TrendLineView;
import com.galrero.mhdxh.widget.PanKouAlertDialog;

import java.util.ArrayList;

public class XHTrendFragment extends Fragment implements View.OnClickListener {
	private Activity mActivity;
	private View mView;
	private FrameLayout mTrendFrame;
	/**
	 * Taken from MyApp when the view is created.
	 */
	private ArrayList<TagLocalTrendData> mTrendDataArray;
	private TrendLineView mTrendLineView;
	/**
	 * 最新价控件
	 */
	private AutoScaleTextView field_hq_now;

	/**
	 * 最高价
	 */
	private AutoScaleTextView mHighPrice;

	/**
	 * 最低价
	 */
	private AutoScaleTextView mLowPrice;
	/**
	 * 涨跌
	 */
	private AutoScaleTextView field_hq_zd;
	/**
	 * 涨跌幅
	 */
	private AutoScaleTextView field_hq_zdf;
	/**
	 * 买价
	 */
	private AutoScaleTextView mBuyPrice;
	/**
	 * 卖价
	 */
	private AutoScaleTextView mSellPrice;
	/**
	 * 买量
	 */
	private AutoScaleTextView mBuyLiang;
	/**
	 * 卖量
	 */
	private AutoScaleTextView mSellLiang;

	/**
	 * 成交数
	 */
	private AutoScaleTextView mDealNum;
	/**
	 * Stays null until updateData. While it is null the labels are left unchanged, and the chart
	 * and dialog receive null.
	 */
	private TagLocalStockData mOptionData = null;
	/**
	 * Touch modes used by onTouch: DRAG after the first finger goes down, ZOOM once another finger
	 * goes down, NONE when any finger lifts.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	int mode = NONE;
	public int mHeight;
	public int mWidth;
	public ViewFlipper mFlipper;
	private View mImag;
	private PanKouAlertDialog mPanKouDialog;

	/**
	 * Android re-creates fragments through this no-argument constructor. onAttach fills mMyApp.
	 */
	public XHTrendFragment() {
	}

	/**
	 * The application set here is replaced in onAttach by the hosting activity's application.
	 */
	public XHTrendFragment(MyApp myApp) {
		mMyApp = myApp;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initMiddleTextView must run before updataMiddleTextView, because it looks up the labels
		// that updataMiddleTextView fills. initData relies on mMyApp, which onAttach sets before
		// this method runs.
		mView = inflater.inflate(R.layout.xh_trend_fragment, container, false);
		initData();
		initMiddleTextView();
		updataMiddleTextView();
		initDrawTrendAndDayLine();
		return mView;
	}

	public MyApp mMyApp;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Returns false until the chart has been created in onCreateView.
	 */
	public boolean getTLineViewPopFlag() {
		if (mTrendLineView != null) {
			return mTrendLineView.mPopinfoFlag;
		}
		return false;
	}

	/**
	 * Only stores the data. Nothing is redrawn until updateView.
	 */
	public void updateData(TagLocalStockData optionData) {
		mOptionData = optionData;
	}

	/**
	 * The chart and dialog are refreshed only if they have been created. The dialog field refers
	 * to the most recently opened dialog.
	 */
	public void updateView() {
		updataMiddleTextView();

		if (mTrendLineView != null) {
			mTrendLineView.updateData(mOptionData, null);
			mTrendLineView.updateAllView();
		}
		if (mPanKouDialog != null) {
			mPanKouDialog.updateOptionData(mOptionData, null);
		}
	}

	private void updataMiddleTextView() {
		if (null != mOptionData) {
			// Each number is a field ID that ViewTools resolves into text or a color. The price
			// change and change-rate labels also take their color from field 5, so all three share
			// one color.
			field_hq_now.setText(ViewTools.getStringByFieldID(mOptionData, 5));
			field_hq_now.setTextColor(ViewTools.getColorByFieldIDOther(mOptionData, 5));

			field_hq_zd.setText(ViewTools.getStringByFieldID(mOptionData, 17));
			field_hq_zd.setTextColor(ViewTools.getColorByFieldIDOther(mOptionData, 5));

			field_hq_zdf.setText(ViewTools.getStringByFieldID(mOptionData, 24));
			field_hq_zdf.setTextColor(ViewTools.getColorByFieldIDOther(mOptionData, 5));

			mHighPrice.setText(ViewTools.getStringByFieldID(mOptionData, 3));

			mHighPrice.setText(ViewTools.getStringByFieldID(mOptionData, 3));
			mLowPrice.setText(ViewTools.getStringByFieldID(mOptionData, 4));
			mLowPrice.setText(ViewTools.getStringByFieldID(mOptionData, 4));

			mBuyPrice.setText(ViewTools.getStringByFieldID(mOptionData, 72));
			mSellPrice.setText(ViewTools.getStringByFieldID(mOptionData, 73));

			mBuyLiang.setText(ViewTools.getStringByFieldID(mOptionData, 60));
			mSellLiang.setText(ViewTools.getStringByFieldID(mOptionData, 61));
			mDealNum.setText(ViewTools.getStringByFieldID(mOptionData, 6));
		}
	}

	private void initData() {
		mTrendDataArray = mMyApp.getTrendDataArray();
	}

	private void initDrawTrendAndDayLine() {
		// A new chart is built each time the view is created, given the current data and placed
		// inside the flipper.
		mTrendLineView = new TrendLineView(getActivity(), false);
		mTrendLineView.updateData(mOptionData, null);
		mTrendFrame = (FrameLayout) mView.findViewById(R.id.xh_thread_framelayout);
		mFlipper = (ViewFlipper) mView.findViewById(R.id.xh_thread_flipper);
		mFlipper.addView(mTrendLineView);
	}

	@Override
	public void onAttach(Activity activity) {
		// Android calls this before onCreateView, so initData can use mMyApp from here.
		mActivity = activity;
		mMyApp = (MyApp) activity.getApplication();
		super.onAttach(activity);
	}

	private void initMiddleTextView() {
		mBuyPrice = (AutoScaleTextView) mView.findViewById(R.id.tv_detail_buyjia);
		mSellPrice = (AutoScaleTextView) mView.findViewById(R.id.tv_detail_selljia);
		mBuyLiang = (AutoScaleTextView) mView.findViewById(R.id.tv_detail_buyjia_behind);
		mSellLiang = (AutoScaleTextView) mView.findViewById(R.id.tv_detail_selljia_behind);

		mHighPrice = (AutoScaleTextView) mView.findViewById(R.id.tv_detail_zuigao_zhi);
		mLowPrice = (AutoScaleTextView) mView.findViewById(R.id.tv_detail_zuidi_zhi);
		mDealNum = (AutoScaleTextView) mView.findViewById(R.id.tv_detail_chengjiaoliang_zhi);

		field_hq_now = (AutoScaleTextView) mView.findViewById(R.id.tv_detail_now_price);
		field_hq_zd = (AutoScaleTextView) mView.findViewById(R.id.tv_detail_zd);
		field_hq_zdf = (AutoScaleTextView) mView.findViewById(R.id.tv_detail_zdf);
		mImag = mView.findViewById(R.id.tv_detail_pankou);
		// Only this view gets a click handler here. The fragment's own onClick is not attached in
		// this file.
		mImag.setOnClickListener(new ClickEvent());
	}

	class ClickEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == mImag) {
				showDialog(getActivity().getParent());
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			default:
				break;
		}
	}

	private void showDialog(Activity parent) {
		// A new dialog is built on every click. Keeping it in the field lets updateView refresh
		// the one opened last.
		mPanKouDialog = new PanKouAlertDialog(getActivity()).builder();
		mPanKouDialog.updateOptionData(mOptionData, null);
		mPanKouDialog.setCancelable(false).setCanceledOnTouchOutside(true);
		mPanKouDialog.show();
	}

	public void onLongPress(MotionEvent e) {
		if (mTrendLineView != null) {
			mTrendLineView.setTrendLineTop(mTrendFrame.getTop());
			mTrendLineView.onLongPressLine(e);
		}

	}

	public boolean onSingleTapUp(MotionEvent e) {
		mTrendLineView.setTrendLineTop(mTrendFrame.getTop());
		mTrendLineView.onTouchLine(e);
		return false;
	}

	public void onTouch(View v, MotionEvent event) {
		mTrendLineView.setTrendLineTop(mTrendFrame.getTop());

		// Masking removes the pointer index from the action, so a second finger going down matches
		// ACTION_POINTER_DOWN whatever its index.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// 主点按下
			case MotionEvent.ACTION_DOWN:
				mode = DRAG;
				break;
			// 副点按下
			case MotionEvent.ACTION_POINTER_DOWN:
				mode = ZOOM;
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves are ignored while two fingers are down. Otherwise they reach the chart
				// only while its mPopinfoFlag is set.
				if (mode != ZOOM) {
					mTrendLineView.setTrendLineTop(mTrendFrame.getTop());
					if (mTrendLineView.mPopinfoFlag == true) {
						mTrendLineView.onMoveLine(event);
					}
				}

				break;

		}

	}
}
