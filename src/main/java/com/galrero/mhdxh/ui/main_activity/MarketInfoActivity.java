/*
 * Shows a market quote screen: a horizontal strip of market tabs above a table of instrument rows
 * whose quote columns scroll sideways together. onResume rebuilds the tab list from the app's home
 * markets, picks the current tab, fills mDatas through loadListData, then subscribes to quote
 * pushes for the visible rows through queryHQPushInfo. Push replies arrive on mHandler, which
 * closes the progress dialog and redraws the table. Tab taps and the list coming to rest repeat
 * the load or subscribe steps, and onPause cancels the subscription. These paths share
 * mCurrentMarketIndex, the mStartIndex/mEndIndex row window, mDatas and the single progress
 * dialog.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.mhdxh.R;
import com.galrero.mhdxh.adapter.ClassifyHLVAdapter;
import com.galrero.mhdxh.adapter.HeadListDataService;
import com.galrero.mhdxh.adapter.HeadOptionListAdapter;
import com.galrero.mhdxh.app.AppActivityManager;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.CCodeTableItem;
import com.galrero.mhdxh.data.CPBMarket;
import com.galrero.mhdxh.data.KeyDefine;
import com.galrero.mhdxh.data.PublicData;
import com.galrero.mhdxh.data.Rule;
import com.galrero.mhdxh.data.TagLocalStockData;
import com.galrero.mhdxh.net.CMessageObject;
import com.galrero.mhdxh.net.GlobalNetProgress;
import com.galrero.mhdxh.net.MyByteBuffer;
import com.galrero.mhdxh.tools.L;
import com.galrero.mhdxh.tools.MIniFile;
import com.galrero.mhdxh.tools.STD;
import com.galrero.mhdxh.tools.ViewTools;
import com.galrero.mhdxh.ui.activity.HdActivity;
import com.galrero.mhdxh.view.CHScrollView;
import com.galrero.mhdxh.wheel.widget.MHSVListView;

import java.util.ArrayList;

public class MarketInfoActivity extends HdActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    public Dialog mProgress;
    public boolean isClickOk = false;
    private ImageView mImgSearch;
    private TextView mMiddleTitle;
    private View mHead2;
    /* 横向导航view */
    private MHSVListView mHLVListView;
    private ClassifyHLVAdapter mHLVAdapter;
    private ListView mListView1;
    /**
     * Tab list shared with mHLVAdapter; getTargetMarkets clears and refills this same object, so
     * the adapter sees the new tabs without being rebuilt.
     */
    public ArrayList<CPBMarket> mPBMarkets;
    /**
     * Row count of the current table, used by onScroll to clamp mEndIndex; set by loadListData and
     * refreshListData.
     */
    private int mTotalListItemNum = 0;
    private int mStartIndex = 0;
    /**
     * Exclusive end of the subscribed row window; queryHQPushInfo widens it in place to at least
     * REFRESH_ITEM_NUM rows past mStartIndex.
     */
    private int mEndIndex = 20;
    private static final int REFRESH_ITEM_NUM = 15;
    public MyApp mMyApp;
    /**
     * Slot 0 keeps the value returned by the latest multi-code push request.
     */
    public int[] mRequestCode;
    public ArrayList<PublicData.TagCodeInfo> mTagCodeInfos;
    /**
     * 表格数据源
     */
    public ArrayList<CCodeTableItem> mDatas;
    private ArrayList<CCodeTableItem> mCodeList;
    private HeadOptionListAdapter mListAdapter;
    /**
     * 本地自选股对象
     */
    private TagLocalStockData tTagLocalStockData;
    private HeadListDataService hService;
    /**
     * Set when the tab changes so that the next loadListData scrolls the table back to its first
     * row once, then clears it.
     */
    private boolean mIsSetListTop = false;

    protected static final int UPDATE_UI = 1;
    protected static final int UPDATE_UI_TARGER = UPDATE_UI + 1;
    protected static final int UPDATE_UI_DATE = UPDATE_UI_TARGER + 1;
    protected static final int UPDATE_UI_CHECKEDID = UPDATE_UI_DATE + 1;
    /**
     * Index into mPBMarkets of the selected tab; loadListData ignores it when it falls outside the
     * list.
     */
    private int mCurrentMarketIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xh_marketinfo_activity);

        // Order matters: initTitleView creates mMyApp, mPBMarkets and mHScrollViews, which the
        // horizontal list's adapter and initListView then use.
        initTitleView();
        initHorizontalListView();
        initListView();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppActivityManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Moves every registered horizontal scroller except mTouchView to the same offset, so the
        // header and every row show the same columns; skipping mTouchView avoids scrolling the
        // view the movement came from.
        for (CHScrollView scrollView : mHScrollViews) {
            if (mTouchView != scrollView)
                scrollView.smoothScrollTo(l, t);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports every key as unhandled and does not call the superclass handler.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 初始化头
     */
    private void initTitleView() // 初始化标题
    {
        mMyApp = (MyApp) getApplication();
        mImgSearch = (ImageView) findViewById(R.id.makinfo_search_img);
        mMiddleTitle = (TextView) findViewById(R.id.makinfo_middle_tv);
        mImgSearch.setVisibility(View.VISIBLE);
        mMiddleTitle.setVisibility(View.VISIBLE);
        mImgSearch.setOnClickListener(this);

        // Two slots, although only slot 0 is written, by queryHQPushInfo.
        mRequestCode = new int[2];
        mTagCodeInfos = new ArrayList<>();
        // The scroller list is emptied here so the table header, added first in initListView, is
        // always at index 0 and later rows sync to the scrollers before them.
        if (mHScrollViews == null) {
            mHScrollViews = new ArrayList<>();
        } mHScrollViews.clear();
        hService = new HeadListDataService(this);
        mPBMarkets = new ArrayList<>();
    }

    /**
     * 初始化水平listview
     */
    private void initHorizontalListView() {

        mHLVListView = (MHSVListView) findViewById(R.id.hlv_listview);
        mHLVAdapter = new ClassifyHLVAdapter(mMyApp, mPBMarkets);
        mHLVListView.setAdapter(mHLVAdapter);
        mHLVListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping the tab that is already selected does nothing, so it neither reloads nor
                // resubscribes.
                if (mCurrentMarketIndex != position) {
                    showProgress();

                    // The subscription window restarts at row 0 because the new table is shown
                    // from its top.
                    mStartIndex = 0;

                    mCurrentMarketIndex = position;
                    mHLVAdapter.setSeclection(position);
                    mHLVAdapter.notifyDataSetChanged();
                    mIsSetListTop = true;
                    // loadListData must run first: queryHQPushInfo builds its request from the
                    // rows it puts into mDatas.
                    loadListData();
                    queryHQPushInfo();
                }
            }
        });
    }

    /**
     * 初始化listView
     */
    private void initListView() {
        showProgress();
        CHScrollView headerScroll = (CHScrollView) findViewById(R.id.item_scroll_title);

        mHead2 = findViewById(R.id.hv_head);

        // The fixed first column gets 27% of the screen width and each of the ten header cells
        // 20%, using integer division; a 1080 px screen gives 291 px and 216 px.
        int iScreenWidth = ViewTools.getScreenSize(this).widthPixels;
        View tmp = findViewById(R.id.item1);
        ViewGroup.LayoutParams lp = tmp.getLayoutParams();
        lp.width = iScreenWidth * 27 / 100;
        tmp.setLayoutParams(lp);

        for (int i = 0; i < 10; i++) {
            String strid = String.format("hv_head_item%d", i + 1);
            // Header cells are looked up by resource name, hv_head_item1 to hv_head_item10, so the
            // layout must define all ten ids or findViewById returns null here.
            tmp = mHead2.findViewById(getResources().getIdentifier(strid,"id", getPackageName()));
            lp = tmp.getLayoutParams();
            lp.width = iScreenWidth * 20 / 100;
            tmp.setLayoutParams(lp);
        }

        // The header scroller is registered before any row scroller, so rows added later through
        // addHViews copy its position.
        mHScrollViews.add(headerScroll);

        mListView1 = (ListView) findViewById(R.id.lv_mystock);
        mDatas = new ArrayList<>();
        mListAdapter = new HeadOptionListAdapter(mMyApp, this, mDatas, true);
        mListView1.setAdapter(mListAdapter);

        mListView1.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // SCROLL_STATE_TOUCH_SCROLL=1
                // SCROLL_STATE_FLING=2
                // SCROLL_STATE_IDLE=0 当屏幕停止滚动时
                if (scrollState == 0) {
                    // When the list comes to rest, the quote subscription is moved to the window
                    // last recorded by onScroll; a fling (state 2) changes nothing.
                    showProgress();
                    queryHQPushInfo();
                } else if (scrollState == 1) {
                    // While the user drags, the push handler is detached so replies no longer
                    // reach mHandler to redraw the table until the next idle resubscribe.
                    mMyApp.setHQPushNetHandler(null);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // mEndIndex is exclusive and clamped to the row count. For example, first 10,
                // visible 8 and total 12 gives 18, clamped to 12.
                mStartIndex = firstVisibleItem;
                mEndIndex = firstVisibleItem + visibleItemCount;
                if (mEndIndex > mTotalListItemNum) {
                    mEndIndex = mTotalListItemNum;
                }
            }
        });

    }

    /**
     * 加入要同步滑动的view
     *
     * @param hScrollView
     */
    @Override
    public void addHViews(final CHScrollView hScrollView) {
        // A new row scroller copies the offset of the most recently added scroller, so rows that
        // appear after a sideways scroll line up with the header.
        if (!mHScrollViews.isEmpty()) {
            int size = mHScrollViews.size();
            CHScrollView scrollPos = mHScrollViews.get(size - 1);
            final int scrollX = scrollPos.getScrollX(); // 第一个之后的view加入的时候，要同步到之前的滑动位置
            if (scrollX != 0) {
                // Posted to the list's message queue so the scroll runs after the new row has been
                // laid out; an offset of 0 needs no scroll.
                mListView1.post(new Runnable() {
                    @Override
                    public void run() {
                        hScrollView.scrollTo(scrollX, 0);
                    }
                });
            }
        }

        mHScrollViews.add(hScrollView);
    }

    /**
     * 根据导航位置加载列表数据
     */
    private void loadListData() {
        CPBMarket pbmarket = null;
        // With no tabs or an index outside the list, nothing below runs and the table keeps its
        // previous rows.
        if (mCurrentMarketIndex >= 0 && mCurrentMarketIndex < mPBMarkets.size()) {
            pbmarket = mPBMarkets.get(mCurrentMarketIndex);
        }

        if (pbmarket != null) {
            mTagCodeInfos.clear();
            mDatas.clear();
            // The table is cleared and redrawn before rows are added, so an early return in a
            // branch below leaves it empty, with the header and market-id updates at the end
            // skipped.
            mListAdapter.notifyDataSetChanged();

            // KEY_MARKET_BK_DEBIT and KEY_MARKET_BHBJ load no rows, but the list was already cleared
            // above, so those tabs show an empty table.
            int nId = STD.StringToInt(pbmarket.Id);
            if (nId == KeyDefine.KEY_MARKET_BK_DEBIT || nId == KeyDefine.KEY_MARKET_BHBJ) {
                // 这些市场不加载列表数据

            } else if (nId == KeyDefine.KEY_MARKET_BK_ZL) {
                // 国内期货主力
                if (mMyApp.mZLHYArray.size() <= 0) {
                    MIniFile bhbjIni = new MIniFile();
                    bhbjIni.setFilePath(getApplicationContext(), "1000.ini");
                    for (int i = 0; i < 100; i++) {
                        String bhbjstr = bhbjIni.ReadString("国内期货主力",
                                String.valueOf(i + 1), "");
                        String[] bhbjlist = bhbjstr.split(",");
                        if (bhbjlist.length < 2) {
                            break;
                        }
                        PublicData.StockInfo info = new PublicData.StockInfo();
                        info.market = (short) STD.StringToInt(bhbjlist[0]);
                        info.code = bhbjlist[1];
                        mMyApp.mZLHYArray.add(info);
                    }
                }
                if (mMyApp.mZLHYArray == null || mMyApp.mZLHYArray.size() <= 0) {
                    return;
                }

                for (int i = 0; i < mMyApp.mZLHYArray.size(); i++) {
                    int nMarket = mMyApp.mZLHYArray.get(i).market;
                    String code = mMyApp.mZLHYArray.get(i).code;
                    if (nMarket <= 0)
                        continue;

                    int nIndex = -1;
                    // Linear search for the code-table slot of this market, limited to the first
                    // mCodeTableMarketNum entries and at most 100; entries with a market id of 0
                    // or less, or with no slot, are skipped.
                    for (int j = 0; j < mMyApp.mCodeTableMarketNum && j < 100; j++) {
                        if (nMarket == mMyApp.mCodeTable[j].mMarketId) {
                            nIndex = j;
                            break;
                        }
                    }
                    if (nIndex < 0 || nIndex >= mMyApp.mCodeTableMarketNum)
                        continue;

                    mDatas.addAll(mMyApp.mCodeTable[nIndex].getDataByCode(
                            nMarket, code));
                }

            } else if (nId == KeyDefine.KEY_MARKET_YHZL) {

                // Same load-once pattern as the futures list above, using yhzl.ini and section
                // "YHZL".
                if (mMyApp.mYHZLArray.size() <= 0) {
                    MIniFile bhbjIni = new MIniFile();
                    bhbjIni.setFilePath(getApplicationContext(), "yhzl.ini");
                    for (int i = 0; i < 100; i++) {
                        String bhbjstr = bhbjIni.ReadString("YHZL",
                                String.valueOf(i + 1), "");
                        String[] bhbjlist = bhbjstr.split(",");
                        if (bhbjlist.length < 2) {
                            break;
                        }
                        PublicData.StockInfo info = new PublicData.StockInfo();
                        info.market = (short) STD.StringToInt(bhbjlist[0]);
                        info.code = bhbjlist[1];
                        mMyApp.mYHZLArray.add(info);
                    }
                }
                if (mMyApp.mYHZLArray == null || mMyApp.mYHZLArray.size() <= 0) {
                    return;
                }

                for (int i = 0; i < mMyApp.mYHZLArray.size(); i++) {
                    int nMarket = mMyApp.mYHZLArray.get(i).market;
                    String code = mMyApp.mYHZLArray.get(i).code;
                    if (nMarket <= 0)
                        continue;

                    int nIndex = -1;
                    for (int j = 0; j < mMyApp.mCodeTableMarketNum && j < 100; j++) {
                        if (nMarket == mMyApp.mCodeTable[j].mMarketId) {
                            nIndex = j;
                            break;
                        }
                    }
                    if (nIndex < 0 || nIndex >= mMyApp.mCodeTableMarketNum)
                        continue;

                    mDatas.addAll(mMyApp.mCodeTable[nIndex].getDataByCode(
                            nMarket, code));
                }
            } else if (nId == KeyDefine.KEY_MARKET_MNJY) {
                // 模拟交易
                if (mMyApp.mMNJYHY.size() <= 0) {
                    MIniFile mnjyhyIni = new MIniFile();
                    mnjyhyIni.setFilePath(getApplicationContext(),
                            "monijiaoyi.ini");
                    for (int i = 0; i < 100; i++) {
                        String mnjyhystr = mnjyhyIni.ReadString("MNJY",
                                String.valueOf(i + 1), "");
                        String[] mnjyhylist = mnjyhystr.split(",");
                        if (mnjyhylist.length < 2) {
                            break;
                        }
                        // A line whose market field is empty is skipped instead of ending the
                        // read, unlike the other two ini lists.
                        String hqMarkets = mnjyhylist[0];
                        if (hqMarkets == null || hqMarkets.isEmpty())
                            continue;

                        for (int k = 0; k < 50; k++) {
                            String hqMarketTemp = STD.GetValue(hqMarkets,
                                    k + 1, '|');
                            if (hqMarketTemp.isEmpty())
                                break;

                            PublicData.StockInfo info = new PublicData.StockInfo();
                            info.market = (short) STD
                                    .StringToInt(hqMarketTemp);
                            info.code = mnjyhylist[1];
                            mMyApp.mMNJYHY.add(info);

                        }

                    }

                }
                if (mMyApp.mMNJYHY == null || mMyApp.mMNJYHY.size() <= 0) {
                    return;
                }

                for (int i = 0; i < mMyApp.mMNJYHY.size(); i++) {
                    int nMarket = mMyApp.mMNJYHY.get(i).market;
                    String code = mMyApp.mMNJYHY.get(i).code;
                    if (nMarket <= 0)
                        continue;

                    int nIndex = -1;
                    for (int j = 0; j < mMyApp.mCodeTableMarketNum && j < 100; j++) {
                        if (nMarket == mMyApp.mCodeTable[j].mMarketId) {
                            nIndex = j;
                            break;
                        }
                    }
                    if (nIndex < 0 || nIndex >= mMyApp.mCodeTableMarketNum)
                        continue;

                    ArrayList<CCodeTableItem> tempArray;
                    // A code of "*" takes every row of that market; any other code takes only the
                    // rows matching it.
                    if (code.equalsIgnoreCase("*")) {
                        tempArray = mMyApp.mCodeTable[nIndex].getData(nMarket);
                    } else {
                        tempArray = mMyApp.mCodeTable[nIndex].getDataByCode(
                                nMarket, code);
                    }
                    mDatas.addAll(tempArray);
                }
            } else {
                // Other tabs build rows from their rules, at most 100: a code rule adds the rows
                // for one code, a group rule adds a group's rows, a market rule adds the whole
                // market, and any other category adds nothing.
                ArrayList<Rule> rules = pbmarket.mRules;
                if (rules == null)
                    return;
                for (int t = 0; t < rules.size() && t < 100; t++) {
                    Rule rule = rules.get(t);
                    int nMarket = STD.StringToInt(rule.mMarketId);
                    if (nMarket <= 0)
                        continue;

                    int nIndex = -1;
                    for (int i = 0; i < mMyApp.mCodeTableMarketNum && i < 100; i++) {
                        if (nMarket == mMyApp.mCodeTable[i].mMarketId) {
                            nIndex = i;
                            break;
                        }
                    }

                    if (nIndex < 0 || nIndex >= mMyApp.mCodeTableMarketNum)
                        continue;

                    String category = rule.mCategory;
                    if (category.equalsIgnoreCase(KeyDefine.CATEGORY_MARKET_CODE)) {
                        mDatas.addAll(mMyApp.mCodeTable[nIndex].getDataByCode(
                                nMarket, rule.mCode));
                    } else if (category.equalsIgnoreCase(KeyDefine.CATEGORY_MARKET_GROUP)) {
                        mDatas.addAll(mMyApp.mCodeTable[nIndex].getDataByGroup(
                                nMarket, rule.mGroupCode));
                    } else if (category.equalsIgnoreCase(KeyDefine.CATEGORY_MARKET)) {
                        mDatas.addAll(mMyApp.mCodeTable[nIndex].getData(nMarket));
                    }
                }
            }
            mTotalListItemNum = mDatas.size();
            // Columns 9 and 10 of the header are hidden on every load, whatever the tab.
            mHead2.findViewById(
                    getResources().getIdentifier("hv_head_item9", "id",
                            getPackageName())).setVisibility(View.GONE);
            mHead2.findViewById(
                    getResources().getIdentifier("hv_head_item10", "id",
                            getPackageName()))
                    .setVisibility(View.GONE);
            // The adapter is told the tab's market id before redrawing, so it can lay out rows for
            // that market.
            mListAdapter.setMarketID(nId);
            mListAdapter.notifyDataSetChanged();
            if (mIsSetListTop) {
                mListView1.setSelection(0);
                mIsSetListTop = false;
            }
        }
    }

    /**
     * Recounts and redraws without rebuilding mDatas; called when a multi-code push reply arrives.
     */
    private void refreshListData() {
        mTotalListItemNum = mDatas.size();
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * 获取目标市场
     */
    private void getTargetMarkets(ArrayList<CPBMarket> pbMarkets) {
        // A null list is left alone; otherwise the list is cleared and refilled in place, which
        // keeps mHLVAdapter pointing at the right object.
        if (pbMarkets == null)
            return;
        pbMarkets.clear();
        CPBMarket info = null;
        int iCount = mMyApp.getHomeMarketNum();
        for (int i = 0; i < iCount; i++) {

            // KEY_MARKET_SELF is never offered as a tab.
            if (STD.StringToInt(mMyApp.getHomeMarket(i).Id) == KeyDefine.KEY_MARKET_SELF) {
                continue;
            }
            // A fresh CPBMarket is built for each tab from the home market's fields instead of
            // adding the home market object itself.
            info = new CPBMarket();
            info.Name = mMyApp.getHomeMarket(i).Name;
            info.Id = mMyApp.getHomeMarket(i).Id;
            info.Url = mMyApp.getHomeMarket(i).Url;
            // When the home market has no rules, the first entry in mPBMarketArray with the same
            // Id (ignoring case) supplies them, and also its Url if the home market has none.
            if (mMyApp.getHomeMarket(i).mRules == null
                    || mMyApp.getHomeMarket(i).mRules.size() == 0) {
                // 如果当前市场规则为空，从配置数组中重新查询
                for (int j = 0; j < mMyApp.mPBMarketArray.size(); j++) {
                    if (info.Id
                            .equalsIgnoreCase(mMyApp.mPBMarketArray.get(j).Id)) {
                        info.mRules = mMyApp.mPBMarketArray.get(j).mRules;
                        if (info.Url == null || info.Url.isEmpty()) {
                            info.Url = mMyApp.mPBMarketArray.get(j).Url;
                        }
                        break;
                    }
                }
            } else {
                info.mRules = mMyApp.getHomeMarket(i).mRules;
            }
            info.IsDefault = mMyApp.getHomeMarket(i).IsDefault;
            info.IsFixed = mMyApp.getHomeMarket(i).IsFixed;
            info.NormalIcon = mMyApp.getHomeMarket(i).NormalIcon;

            // 动态市场不进行显示
            if (info.Url == null || info.Url.isEmpty()) {
                pbMarkets.add(info);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.makinfo_search_img:
                Intent intent = new Intent(this,
                        FastSearchActivity.class);
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProgress();
        // The handler is detached first, then an empty request with a count of 0 is sent to end
        // the current multi-code subscription.
        mMyApp.setHQPushNetHandler(null);
        GlobalNetProgress.HQRequest_MultiCodeInfoPush(mMyApp.mHQPushNet, null, 0,
                0);
    }

    /**
     * Only the window from mStartIndex to mEndIndex is subscribed, and it always covers at least
     * REFRESH_ITEM_NUM rows, capped by the list size. For example, start 30 and end 36 gives end
     * 45, so rows 30 to 44 are requested. An empty list sends nothing and closes the progress dialog.
     */
    private void queryHQPushInfo() {
        if (mDatas != null && mDatas.size() > 0) {
            // Each request entry carries the row's market, code and group, and rows are requested
            // in table order from mStartIndex.
            ArrayList<PublicData.TagCodeInfo> codelist = new ArrayList<PublicData.TagCodeInfo>();

            if (mEndIndex < mStartIndex + REFRESH_ITEM_NUM) {
                mEndIndex = mStartIndex + REFRESH_ITEM_NUM;
            }
            for (int i = mStartIndex; i < mDatas.size() && i < mEndIndex; i++) {
                CCodeTableItem item = mDatas.get(i);
                PublicData.TagCodeInfo codeinfo = new PublicData.TagCodeInfo(
                        item.market, item.code, item.group);
                codelist.add(codeinfo);
            }

            // This activity's handler is registered before sending, so the reply with arg1 184
            // reaches mHandler and closes the progress dialog.
            mMyApp.setHQPushNetHandler(mHandler);
            mRequestCode[0] = GlobalNetProgress.HQRequest_MultiCodeInfoPush(
                    mMyApp.mHQPushNet, codelist, 0, codelist.size());
        } else {
            closeProgress();
        }
    }

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int arg1 = msg.arg1;
            switch (msg.what) {
                // A what of -100 starts a new login on the certify connection with the app's
                // stored version, user, password and institution id, with this handler registered
                // for the reply.
                case -100:
                    mMyApp.setCertifyNetHandler(mHandler);
                    GlobalNetProgress.HQRequest_Login(mMyApp.mCertifyNet,
                            mMyApp.mVersionCode, mMyApp.mUser, mMyApp.mPassWord,
                            0, mMyApp.mJGId, false);
                    break;
                case 100:
                    if (msg.obj instanceof CMessageObject) {
                        CMessageObject aMsgObject = (CMessageObject) msg.obj;
                        // Only the first payload byte is read; it is checked only for arg1 180,
                        // where a value of 1 resubscribes for the current row window.
                        byte cLoginType = MyByteBuffer.getByte(
                                aMsgObject.getData(), 0);
                        // 180: 登录应答，184: 多代码行情推送
                        if (arg1 == 180) {
                            if (cLoginType == 1) {
                                queryHQPushInfo();
                            }
                        } else if (arg1 == 184) {
                            // Any arg1 184 reply ends the loading state and redraws the table.
                            closeProgress();
                            refreshListData();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The progress dialog is closed when a multi-code push reply arrives, when the list is
        // empty, or when the activity pauses.
        showProgress();

        // Cleared so that only a tab change requested below, or a later tab tap, scrolls the table
        // to the top.
        mIsSetListTop = false;

        // 目标市场
        getTargetMarkets(mPBMarkets);
        // A positive mCurrentTapMarketKey selects the tab whose Id matches it; it is reset to 0 so
        // it applies once. If no tab matches, the previous index is kept.
        if (mMyApp.mCurrentTapMarketKey > 0) {
            for (int i = 0; i < mPBMarkets.size(); i++) {
                if (mMyApp.mCurrentTapMarketKey == STD
                        .StringToInt(mPBMarkets.get(i).Id)) {
                    mCurrentMarketIndex = i;
                    break;
                }
            }
            mMyApp.mCurrentTapMarketKey = 0;
            mHLVListView.setSelection(mCurrentMarketIndex);
            mIsSetListTop = true;
            // The row window restarts at row 0 to match the table being scrolled to its top.
            mStartIndex = 0;
        }

        // Without a requested tab the previous index is kept, so returning to this screen shows
        // the tab last used.
        mHLVAdapter.setSeclection(mCurrentMarketIndex);
        mHLVAdapter.notifyDataSetChanged();

        // Rows are reloaded on every resume and then resubscribed, since onPause ended the earlier
        // subscription.
        loadListData();
        queryHQPushInfo();
    }

    // 显示进度条
    protected void showProgress() {
        // Any open dialog is closed first, so at most one is ever shown. A dialog the user
        // cancelled by hand is no longer showing, so it stays in mProgress and is shown again
        // here.
        closeProgress();
        if (mProgress == null) {
            mProgress = new Dialog(this,
                    R.style.AlertDialogStyle);
            mProgress.setContentView(R.layout.list_loading);
            mProgress.setCancelable(true);
        }
        L.i("BaseActivity", "showProgress--->" + toString());
        mProgress.show();
    }

    // 关闭进度条
    protected void closeProgress() {
        // Only a dialog that is showing is closed and dropped, so the next showProgress builds a
        // new one.
        if (mProgress != null && mProgress.isShowing()) {
            L.i("BaseActivity", "closeProgress--->" + toString());
            mProgress.cancel();
            mProgress.dismiss();
            mProgress = null;
        }
    }
}
