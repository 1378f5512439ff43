/*
 * Shows one instrument's K-line chart above a strip of quote fields, lets the user pick a chart
 * period, and passes touches on to the chart. The host activity must implement
 * OnDetailFragmentListener. Each period change calls its requestKLine, and fresh quotes come back
 * in through updateData and updateView. A single KLineView is built once and kept when the view is
 * re-created, so a period change only resets its cycle and data. Touch input arrives two ways:
 * through the GestureDetector.OnGestureListener callbacks, and through the public onTouch, which
 * tracks a one-finger drag or a two-finger zoom in the mode field.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.adapter.KLinePopWindowAdapter;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.TagLocalStockData;
import com.galrero.mhdxh.tools.ViewTools;
import com.galrero.mhdxh.view.AutoScaleTextView;
import com.galrero.mhdxh.view.KLineView;
import com.galrero.mhdxh.widget.KLinePopWindow;
import com.galrero.mhdxh.widget.PanKouAlertDialog;

public class XHKLineFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener,
        GestureDetector.OnGestureListener {

    private KLineView mKLineView;// 日线及各周期K线共用的视图
    /**
     * Latest quote snapshot. It is null until updateData is first called, and updateMiddleTextView
     * leaves the fields untouched while it is null.
     */
    private TagLocalStockData mOptionData = null;

    private OnDetailFragmentListener mListener;
    private FrameLayout mKlineFrame;

    private ViewFlipper mFlipper; // 中间那个ViewFlipper

    private AutoScaleTextView mBuyPrice, mSellPrice, mBuyLiang, mSellLiang;
    private AutoScaleTextView mHighPrice, mLowPrice, mDealNum;
    private AutoScaleTextView field_hq_now, field_hq_zd, field_hq_zdf;
    private View mImag;
    private PanKouAlertDialog mPanKouDialog;
    public RadioGroup mRg;

    public static short sMarket;
    public static String sCode;

    // 更多
    private RadioButton mMoreRadioButton;
    private KLinePopWindow mPopWindow;
    /**
     * Row labels of the 更多 popup. Index i here pairs with klineTypes[i], so both arrays must keep
     * the same length and order.
     */
    String klineNames[] = { "3分钟", "15分钟", "30分钟", "4小时", "一周", "一月" };

    private Activity mActivity;

    // 上一个显示的view的类型，默认日线
    public int mViewType = VIEW_KLINE; // 日线
    /**
     * Chart types for the popup rows, in step with klineNames. For example, picking row 3 shows
     * 4小时 on the 更多 button and switches to VIEW_KLINE_4H.
     */
    int klineTypes[] = { VIEW_KLINE_3M, VIEW_KLINE_15M, VIEW_KLINE_30M, VIEW_KLINE_4H, VIEW_KLINE_WEEK, VIEW_KLINE_MONTH };
    protected static final int REFRESH_UI = -1;

    public MyApp mMyApp;

    private View mView;
    protected static final int SCREEN_DETAIL_REFRESH_UI = 0;
    protected static final int SCREEN_DETAIL_REFRESH_UI2 = 1;

    GestureDetector mGestureDetector;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Touch state for onTouch: DRAG after the first finger goes down, ZOOM once a second finger
     * lands, and NONE after any finger lifts.
     */
    int mode = NONE;
    /**
     * Receives the chosen popup row. It relabels the 更多 button and switches the chart without
     * changing which radio button is checked.
     */
    KLinePopWindow.PopWindowCallBack popwindowcallback = new KLinePopWindow.PopWindowCallBack() {

        @Override
        public void popwindowdo(int index) {
            mMoreRadioButton.setText(klineNames[index]);
            onChangeView(klineTypes[index], false);
        }
    };

    /**
     * View types. Values 2 to 5 come from the radio buttons and 6 to 11 from the popup, and
     * onChangeView maps each one to a chart cycle and a request code.
     */
    public static final int VIEW_KLINE = 2;
    public static final int VIEW_KLINE_1M = 3;
    public static final int VIEW_KLINE_5M = 4;
    public static final int VIEW_KLINE_1H = 5;

    public static final int VIEW_KLINE_3M = 6;
    public static final int VIEW_KLINE_15M = 7;
    public static final int VIEW_KLINE_30M = 8;
    public static final int VIEW_KLINE_4H = 9;
    public static final int VIEW_KLINE_WEEK = 10;
    public static final int VIEW_KLINE_MONTH = 11;

    /**
     * Android re-creates fragments through this no-argument constructor. initView fills mMyApp.
     */
    public XHKLineFragment() {
    }

    /**
     * Stores the app object, but initView later replaces it with the attached activity's
     * application.
     */
    public XHKLineFragment(MyApp myApp) {
        mMyApp = myApp;
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept for initView, which reads the application from it. onAttach runs before
        // onCreateView, so it is set in time.
        this.mActivity = activity;
        super.onAttach(activity);
        try {
            // The host must implement OnDetailFragmentListener; otherwise attaching fails with a
            // ClassCastException.
            mListener = (OnDetailFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.xh_kline_fragment, container, false);
        // initView must run first because it sets mMyApp and the gesture detector. The text and
        // chart steps below depend on mView, which was just inflated.
        initView();
        // 初始化中间文字部分
        initMiddleTextView();
        updateMiddleTextView();

        initDrawTrendAndDayLine();
        return mView;

    }

    private void initDrawTrendAndDayLine() {

        // The chart is built only once, starting at cycle 1 and tech type 1 to match the default
        // daily view. Later calls reuse it, so its state survives a new fragment view.
        if (mKLineView == null) {
            mKLineView = new KLineView(getActivity(), true);
            mKLineView.setTechType(1);
            mKLineView.SetCycle(1);
            mKLineView.updateData(mOptionData);
            mKLineView.resetKLineParam();
        }

        mKlineFrame = (FrameLayout) mView.findViewById(R.id.xh_kline_framelayout);
        mFlipper = (ViewFlipper) mView.findViewById(R.id.xh_kline_flipper);
        // A kept chart leaves the flipper of the view created before.
        if (mKLineView.getParent() != null) {
            ((ViewGroup) mKLineView.getParent()).removeView(mKLineView);
        }
        mFlipper.addView(mKLineView);

        mRg = (RadioGroup) mView.findViewById(R.id.kline_radiogroup);
        mMoreRadioButton = (RadioButton) mView.findViewById(R.id.kline_rg_more);
        mMoreRadioButton.setOnClickListener(this);
        // Listeners are attached last, after the chart exists, because a check change calls
        // onChangeView, which uses mKLineView.
        mRg.setOnCheckedChangeListener(this);
    }

    /**
     * Returns the chart's current cycle, or 1 (the daily cycle that initDrawTrendAndDayLine sets)
     * if no chart has been built yet.
     */
    public int getKLineViewCycle() {
        int localPeriod = 1;
        if (mKLineView != null) {
            localPeriod = mKLineView.GetCycle();
        }
        return localPeriod;
    }

    /**
     * Returns false when no chart exists; otherwise returns the chart's mPopinfoFlag, which also
     * decides whether scroll and move events reach the chart.
     */
    public boolean getKLineViewPopFlag() {
        boolean localFlag = false;
        if (mKLineView != null) {
            localFlag = mKLineView.mPopinfoFlag;
        }
        return localFlag;
    }

    public void resetKLineParam() {
        if (mKLineView != null) {
            mKLineView.resetKLineParam();
        }
    }

    /**
     * Records the new type, makes sure a chart exists, gives it the current data, sets its cycle
     * and asks the host for bars. Each type pairs a cycle with a request code, and several types
     * share a code: 1M and 3M send 1; 5M, 15M and 30M send 2; 1H and 4H send 3; day, week and
     * month send 0. Every caller here passes false for bNeedChangeView, so the same chart always
     * stays in the flipper.
     */
    private void onChangeView(int type, boolean bNeedChangeView) {
        mViewType = type;
        switch (type) {
            case VIEW_KLINE:// 日线
                if (mKLineView == null) {
                    mKLineView = new KLineView(getActivity(), true);
                }
                mKLineView.updateData(mOptionData);
                if (bNeedChangeView) {
                    ChangeView(type, mKLineView);
                }
                mKLineView.SetCycle(1);
                if (mListener != null) {
                    mListener.requestKLine(0);
                }
                break;
            case VIEW_KLINE_1M:// 1分钟线
                if (mKLineView == null) {
                    mKLineView = new KLineView(getActivity(), true);
                }
                mKLineView.updateData(mOptionData);
                if (bNeedChangeView) {
                    ChangeView(type, mKLineView);
                }
                mKLineView.SetCycle(7);
                if (mListener != null) {
                    mListener.requestKLine(1);
                }
                break;
            case VIEW_KLINE_5M:// 5分钟线
                if (mKLineView == null) {
                    mKLineView = new KLineView(getActivity(), true);
                }
                mKLineView.updateData(mOptionData);
                if (bNeedChangeView) {
                    ChangeView(type, mKLineView);
                }
                mKLineView.SetCycle(4);
                if (mListener != null) {
                    mListener.requestKLine(2);
                }
                break;
            case VIEW_KLINE_1H:// 1小时
                if (mKLineView == null) {
                    mKLineView = new KLineView(getActivity(), true);
                }
                mKLineView.updateData(mOptionData);
                if (bNeedChangeView) {
                    ChangeView(type, mKLineView);
                }
                mKLineView.SetCycle(5);
                if (mListener != null) {
                    mListener.requestKLine(3);
                }
                break;
            case VIEW_KLINE_3M:
                if (mKLineView == null) {
                    mKLineView = new KLineView(getActivity(), true);
                }
                mKLineView.updateData(mOptionData);
                if (bNeedChangeView) {
                    ChangeView(type, mKLineView);
                }
                mKLineView.SetCycle(8);
                if (mListener != null) {
                    mListener.requestKLine(1);
                }
                break;
            case VIEW_KLINE_15M:
                if (mKLineView == null) {
                    mKLineView = new KLineView(getActivity(), true);
                }
                mKLineView.updateData(mOptionData);
                if (bNeedChangeView) {
                    ChangeView(type, mKLineView);
                }
                mKLineView.SetCycle(6);
                if (mListener != null) {
                    mListener.requestKLine(2);
                }
                break;
            case VIEW_KLINE_30M:
                if (mKLineView == null) {
                    mKLineView = new KLineView(getActivity(), true);
                }
                mKLineView.updateData(mOptionData);
                if (bNeedChangeView) {
                    ChangeView(type, mKLineView);
                }
                mKLineView.SetCycle(9);
                if (mListener != null) {
                    mListener.requestKLine(2);
                }
                break;
            case VIEW_KLINE_4H:
                if (mKLineView == null) {
                    mKLineView = new KLineView(getActivity(), true);
                }
                mKLineView.updateData(mOptionData);
                if (bNeedChangeView) {
                    ChangeView(type, mKLineView);
                }
                mKLineView.SetCycle(10);
                if (mListener != null) {
                    mListener.requestKLine(3);
                }
                break;
            case VIEW_KLINE_WEEK:
                if (mKLineView == null) {
                    mKLineView = new KLineView(getActivity(), true);
                }
                mKLineView.updateData(mOptionData);
                if (bNeedChangeView) {
                    ChangeView(type, mKLineView);
                }
                mKLineView.SetCycle(2);
                if (mListener != null) {
                    mListener.requestKLine(0);
                }
                break;
            case VIEW_KLINE_MONTH:
                if (mKLineView == null) {
                    mKLineView = new KLineView(getActivity(), true);
                }
                mKLineView.updateData(mOptionData);
                if (bNeedChangeView) {
                    ChangeView(type, mKLineView);
                }
                mKLineView.SetCycle(3);
                if (mListener != null) {
                    mListener.requestKLine(0);
                }
                break;
        }
    }

    /**
     * 更换显示的View
     * 
     * @param type
     * @param view
     */
    private void ChangeView(int type, View view) {
        // Swaps views only on a real type change. The new view is added after the current one and
        // shown, then index 0 is removed, leaving a single child.
        if (type != mViewType) {
            mFlipper.addView(view);
            mViewType = type;
            mFlipper.showNext();
            mFlipper.removeViewAt(0);
        }
    }

    private void initView() {
        // Resets to the daily type on every view creation, matching the chart's starting cycle of
        // 1.
        mViewType = VIEW_KLINE;
        // Replaces any MyApp passed to the constructor, so the no-argument constructor path still
        // ends up with one.
        mMyApp = (MyApp) this.mActivity.getApplication();
        mGestureDetector = new GestureDetector(this);
    }

    /**
     * Can be called before the views exist. The snapshot is always kept, and it is handed on to
     * the chart and the 盘口 dialog only if they have been built.
     */
    public void updateData(TagLocalStockData stockData) {
        mOptionData = stockData;
        if (mKLineView != null) {
            mKLineView.updateData(mOptionData);
        }
        if (mPanKouDialog != null) {
            mPanKouDialog.updateOptionData(mOptionData, null);
        }
    }

    /**
     * The quote fields always refresh. The chart redraws all of its data only when bRefreshKLine
     * is true, which lets a caller refresh just the quote text.
     */
    public void updateView(boolean bRefreshKLine) {
        updateMiddleTextView();
        if (mKLineView != null && bRefreshKLine) {
            mKLineView.updateAllData();
        }
    }

    // 初始化中间价格等界面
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
        // Clicks on the 盘口 view open a dialog through ClickEvent, not through this fragment's own
        // onClick.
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

    private void showDialog(Activity parent) {
        // A new dialog is built on every tap. Keeping it in mPanKouDialog lets updateData push new
        // quotes into it.
        mPanKouDialog = new PanKouAlertDialog(getActivity()).builder();
        mPanKouDialog.updateOptionData(mOptionData, null);
        mPanKouDialog.setCancelable(false).setCanceledOnTouchOutside(true);
        mPanKouDialog.show();
    }

    // 更新中间数据
    private void updateMiddleTextView() {
        // Does nothing until data arrives. The change and change-percent fields take their color
        // from field 5, like the current price, so all three show the same color.
        if (mOptionData != null) {
            field_hq_now.setText(ViewTools.getStringByFieldID(mOptionData, 5));
            field_hq_now.setTextColor(ViewTools.getColorByFieldIDOther(mOptionData, 5));
            field_hq_zd.setText(ViewTools.getStringByFieldID(mOptionData, 17));
            field_hq_zd.setTextColor(ViewTools.getColorByFieldIDOther(mOptionData, 5));
            field_hq_zdf.setText(ViewTools.getStringByFieldID(mOptionData, 24));
            field_hq_zdf.setTextColor(ViewTools.getColorByFieldIDOther(mOptionData, 5));
            mHighPrice.setText(ViewTools.getStringByFieldID(mOptionData, 3));
            mLowPrice.setText(ViewTools.getStringByFieldID(mOptionData, 4));
            mBuyPrice.setText(ViewTools.getStringByFieldID(mOptionData, 72));
            mSellPrice.setText(ViewTools.getStringByFieldID(mOptionData, 73));
            mBuyLiang.setText(ViewTools.getStringByFieldID(mOptionData, 60));
            mSellLiang.setText(ViewTools.getStringByFieldID(mOptionData, 61));
            mDealNum.setText(ViewTools.getStringByFieldID(mOptionData, 6));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.kline_rg_rixian:// 日线
                // Choosing any fixed period resets the popup button's label to 更多, so it no longer
                // shows an earlier popup choice.
                mMoreRadioButton.setText("更多");
                onChangeView(VIEW_KLINE, false);
                break;
            case R.id.kline_rg_one_minute:// 1分钟
                mMoreRadioButton.setText("更多");
                onChangeView(VIEW_KLINE_1M, false);
                break;
            case R.id.kline_rg_five_minute:// 5分钟
                mMoreRadioButton.setText("更多");
                onChangeView(VIEW_KLINE_5M, false);
                break;
            case R.id.kline_rg_one_hour:// 1小时
                mMoreRadioButton.setText("更多");
                onChangeView(VIEW_KLINE_1H, false);
                break;
            // Other ids, including the 更多 button, are ignored here; that button is handled in
            // onClick.
            default:
                break;
        }
    }

    private void showPop(View mRadioButton) {
        // Builds a new popup on each tap, anchored to the 更多 button, with klineNames as its rows.
        // The chosen row comes back through popwindowcallback.
        mPopWindow = new KLinePopWindow(getActivity(), mRadioButton);
        KLinePopWindowAdapter adapter = new KLinePopWindowAdapter(getActivity(), klineNames);
        mPopWindow.setContent(adapter);
        mPopWindow.setPopWindowCallback(popwindowcallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kline_rg_more: // 更多
                showPop(mMoreRadioButton);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Each gesture callback first copies the frame's current top into the chart before passing
        // the event on.
        mKLineView.setKLineTop(mKlineFrame.getTop());
        // Vertical travel from start to end. For example, an upward fling from y 400 to y 250
        // gives 150. Only the daily view scales on a fling.
        float dy = e1.getY() - e2.getY();
        if (mViewType == VIEW_KLINE) {
            mKLineView.onScaleLine(dy);
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mKLineView.setKLineTop(mKlineFrame.getTop());
        mKLineView.onLongPressLine(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        mKLineView.setKLineTop(mKlineFrame.getTop());
        boolean result = false;
        // Scrolls are consumed only while the chart's pop info is showing, and only sideways
        // movement moves it. A purely vertical scroll is consumed but has no effect.
        if (mKLineView.mPopinfoFlag) {
            if (distanceX > 0 || distanceX < 0) {
                mKLineView.onMoveLine(e2);
            }
            result = true;
        }
        return result;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mKLineView.setKLineTop(mKlineFrame.getTop());
        // The tap goes to the chart, and returning false leaves it unconsumed.
        mKLineView.onTouchLine(e);
        return false;
    }

    double nLenStart = 0;

    float x_down = 0;
    float y_down = 0;

    PointF start = new PointF();
    PointF mid = new PointF();
    /**
     * Finger distance at the moment the second finger went down; this is the zoom baseline for
     * later moves.
     */
    float oldDist = 1f;

    /**
     * Takes raw touches from outside this fragment. It updates the mode field and sends the chart
     * either zoom distances or move events.
     */
    public void onTouch(View v, MotionEvent event) {

        mKLineView.setKLineTop(mKlineFrame.getTop());

        // Masking drops the pointer index, so a second finger always arrives as
        // ACTION_POINTER_DOWN, whichever slot it takes.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: // 手指压下屏幕
                mode = DRAG;
                x_down = event.getX();
                y_down = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP: // 手指离开屏幕
            // Lifting any finger ends the gesture. A finger still down then only produces move
            // events until a new ACTION_DOWN.
            case MotionEvent.ACTION_UP:
                mode = NONE;
                mKLineView.onZoomStop();
                break;
            case MotionEvent.ACTION_POINTER_DOWN: // 当触点不是第一个,有手指按下了该触点
                mode = ZOOM;
                oldDist = spacing(event);
                break;
            case MotionEvent.ACTION_MOVE:// 触电滑动
                if (mode == ZOOM) {
                    float newDist = spacing(event);
                    // oldDist is not updated during moves, so the scale is measured from where the
                    // second finger landed. For example, fingers 100 apart that spread to 160 give
                    // 60, then 180 gives 80; pinching in gives negative values.
                    float scale = newDist - oldDist;
                    mKLineView.onScaleLine(scale);
                } else {
                    mKLineView.setKLineTop(mKlineFrame.getTop());
                    if (mKLineView.mPopinfoFlag) {
                        mKLineView.onMoveLine(event);
                    }
                }
                break;
        }
    }

    /**
     * Returns the distance between pointers 0 and 1. If reading pointer 1 throws
     * IllegalArgumentException, the error is logged and 0 is returned.
     */
    private float spacing(MotionEvent event) {
        float ret = 0.0f;
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            ret = FloatMath.sqrt(x * x + y * y);
        } catch (IllegalArgumentException err) {
            err.printStackTrace();
        }
        return ret;
    }
}
