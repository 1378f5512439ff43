/*
 * Application object holding shared state: server settings from the config file, the market menu
 * and home-page markets, code tables and market info, quote caches, the watch list and three
 * network connections. onCreate runs in a fixed order. It reads the config so the connections have
 * an address, loads markets and saved stocks, reads the version code, registers itself as listener
 * of the certify and push connections, and then logs in. Replies reach onNetMessage and go to
 * GlobalNetProgress.HQParse, which fills these fields.
 */
package com.galrero.mhdxh.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.galrero.mhdxh.constant.AppConstants;
import com.galrero.mhdxh.data.CCodeTable;
import com.galrero.mhdxh.data.CCodeTableItem;
import com.galrero.mhdxh.data.CHQData;
import com.galrero.mhdxh.data.CMarketInfo;
import com.galrero.mhdxh.data.CMarketInfoItem;
import com.galrero.mhdxh.data.CPBMarket;
import com.galrero.mhdxh.data.PublicData;
import com.galrero.mhdxh.data.Rule;
import com.galrero.mhdxh.data.TagLocalKLineData;
import com.galrero.mhdxh.data.TagLocalStockData;
import com.galrero.mhdxh.data.TagLocalTrendData;
import com.galrero.mhdxh.net.CMessageObject;
import com.galrero.mhdxh.net.CNetConnect;
import com.galrero.mhdxh.net.GlobalNetProgress;
import com.galrero.mhdxh.tools.MIniFile;
import com.galrero.mhdxh.tools.STD;
import com.galrero.mhdxh.trade.data.TradeData;
import com.galrero.mhdxh.ui.main_activity.MainTabActivity;
import com.galrero.mhdxh.utils.PreferenceEngine;

import java.util.ArrayList;

public class MyApp extends Application implements CNetConnect.Listener {
	public static Context mcontext;
	private static MyApp sInstance;

	/** 自选股最多个数 */
	public static final int MAX_MY_STOCK = 50;

	// 登录行情服务器的参数, 读自 assets/defaultConfig.ini 的 [hq] 段
	public String mHQAddress = "127.0.0.1";
	public int mHQPort = 9100;
	public String mUser = "";
	public String mPassWord = "";
	public String mJGId = "";
	public int mVersionCode;

	// 升级信息 (登录应答带回)
	public String mUpdateMSG = "";
	public String mUpdateURL = "";
	public String mNewestVersion = "";
	public boolean mbIsShowed = false;

	// 市场
	public ArrayList<CPBMarket> mPBMarketArray = new ArrayList<CPBMarket>();
	public ArrayList<CPBMarket> mHomeMenuMarkets = new ArrayList<CPBMarket>();
	public int mCurrentTapMarketKey = 0;
	public ArrayList<PublicData.StockInfo> mZLHYArray = new ArrayList<PublicData.StockInfo>();
	public ArrayList<PublicData.StockInfo> mYHZLArray = new ArrayList<PublicData.StockInfo>();
	public ArrayList<PublicData.StockInfo> mMNJYHY = new ArrayList<PublicData.StockInfo>();

	// 行情
	public CHQData mHQData = new CHQData();
	/**
	 * Room for 100 code tables. Only the first mCodeTableMarketNum slots are filled, in the order
	 * the markets first arrive.
	 */
	public CCodeTable[] mCodeTable = new CCodeTable[100];
	public int mCodeTableMarketNum = 0;
	public CMarketInfo mMarketInfo = new CMarketInfo();
	public ArrayList<CCodeTableItem> mCurrentStockArray = new ArrayList<CCodeTableItem>();
	public PublicData.TagCodeInfo mCurrentOption;
	private ArrayList<TagLocalTrendData> mTrendDataArray = new ArrayList<TagLocalTrendData>();
	private ArrayList<TagLocalKLineData> mKLineDataArray = new ArrayList<TagLocalKLineData>();
	/** getKLineDataArray() 的周期: 0 日线, 1 一分钟, 2 五分钟, 3 一小时 (同 HQRequest_KLine), -1 没有 */
	public int mKLinePeriod = -1;
	private ArrayList<PublicData.TagCodeInfo> mMyStockList = new ArrayList<PublicData.TagCodeInfo>();

	// 连接
	public CNetConnect mCertifyNet = new CNetConnect();
	public CNetConnect mHQPushNet = new CNetConnect();
	public CNetConnect mTradeNet = new CNetConnect();

	public TradeData mTradeData = new TradeData();
	public MainTabActivity mMainTabActivity;
	public boolean mIsMainActivity = false;

	/**
	 * Returns the instance stored in onCreate, so it is null if called before the Application is
	 * created.
	 */
	public static MyApp getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		mcontext = getApplicationContext();
		readConfig();
		loadMarkets();
		loadMyStocks();
		try {
			// Sent with every login and compared in IsAPPNeedUpdate. It is 0 if the package lookup
			// fails.
			mVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			mVersionCode = 0;
		}
		// Only these two connections report to onNetMessage; mTradeNet gets no listener here.
		mCertifyNet.mListener = this;
		mHQPushNet.mListener = this;
		// Login comes after the listeners are set, so its reply reaches onNetMessage.
		login();
	}

	/** 登录行情服务器; 成功后 GlobalNetProgress.HQParse 接着取市场信息和码表 */
	public void login() {
		GlobalNetProgress.HQRequest_Login(mCertifyNet, mVersionCode, mUser, mPassWord, 0, mJGId, true);
	}

	/** 行情连接的应答先到这里 (读线程上): 数据存进本对象; 认证连接断开又连上时重新登录 */
	@Override
	public void onNetMessage(CNetConnect net, int what, int frameType, CMessageObject obj) {
		// Only what == 100 is parsed. Any other value is ignored, and so is -100 from the push
		// connection.
		if (what == 100)
			GlobalNetProgress.HQParse(this, net, frameType, obj);
		else if (what == -100 && net == mCertifyNet)
			login();
	}

	/** 存入一个市场的码表, 替换同一市场原有的码表 */
	public synchronized void setCodeTable(CCodeTable table) {
		// Linear search by market id over the filled slots. If none matches, i stops at
		// mCodeTableMarketNum and the table takes the next free slot. For example, with tables for
		// markets 5 and 7 stored, a new table for 7 replaces slot 1, while one for 9 goes into
		// slot 2 and the count becomes 3.
		int i = 0;
		while (i < mCodeTableMarketNum && mCodeTable[i].mMarketId != table.mMarketId)
			i++;
		mCodeTable[i] = table;
		if (i == mCodeTableMarketNum)
			mCodeTableMarketNum++;
	}

	/**
	 * 合约的本地数据: 缓存中有就取缓存, 否则从码表和市场信息构造. 合约不在码表中时返回 false.
	 */
	public boolean getLocalStockData(TagLocalStockData data, short market, String code) {
		// The cache is tried first, since a cached record already holds the code-table and session
		// fields. On a miss, getData has still set out.HQData's market and code.
		if (mHQData.getData(data, market, code, false))
			return true;
		CCodeTableItem item = null;
		// The loop stops at the first table of this market, and only the first case-insensitive
		// code match is used.
		for (int i = 0; i < mCodeTableMarketNum && item == null; i++) {
			if (mCodeTable[i].mMarketId == market) {
				ArrayList<CCodeTableItem> items = mCodeTable[i].getDataByCode(market, code);
				item = items.isEmpty() ? null : items.get(0);
			}
		}
		if (item == null)
			return false;
		data.market = item.market;
		data.code = item.code;
		data.name = item.name;
		data.group = item.group;
		data.groupCode = item.groupCode;
		data.extCode = item.extCode;
		data.PriceDecimal = item.PriceDecimal;
		data.PriceRate = item.PriceRate;
		data.VolUnit = item.VolUnit;
		data.GroupOffset = item.GroupOffset;
		data.GroupFlag = item.GroupFlag;
		// groupCode is null, so the group is chosen by GroupOffset. If no group is found,
		// TradeFields, Start and End keep whatever data held before.
		CMarketInfoItem.mktGroupInfo group = mMarketInfo.searchMarketGroupInfo(market, null, item.GroupOffset);
		if (group != null) {
			data.TradeFields = group.TradeFields;
			STD.memcpy(data.Start, group.Start, 4);
			STD.memcpy(data.End, group.End, 4);
		}
		return true;
	}

	private void readConfig() {
		MIniFile ini = new MIniFile();
		ini.setFilePath(this, "defaultConfig.ini");
		mHQAddress = ini.ReadString("hq", "ip", mHQAddress);
		mHQPort = STD.StringToInt(ini.ReadString("hq", "port", String.valueOf(mHQPort)));
		mUser = ini.ReadString("hq", "user", "");
		mPassWord = ini.ReadString("hq", "password", "");
		mJGId = ini.ReadString("hq", "jgid", "");
		// Both quote connections use the same host and port. This must run before login in
		// onCreate.
		mCertifyNet.setAddress(mHQAddress, mHQPort);
		mHQPushNet.setAddress(mHQAddress, mHQPort);
	}

	/** 登录应答带回的最新版本高于本版本, 并且不是用户选了不再提示的版本 */
	public boolean IsAPPNeedUpdate() {
		// For example, newest "12" against an installed 11 asks for an update, unless the stored
		// skip value is "12".
		return STD.StringToInt(mNewestVersion) > mVersionCode
				&& !mNewestVersion.equals(PreferenceEngine.getInstance().getVersionCode());
	}

	public int getAllMarketNum() {
		return mPBMarketArray.size();
	}

	public CPBMarket getMarketFromAll(int i) {
		return mPBMarketArray.get(i);
	}

	public int getHomeMarketNum() {
		return mHomeMenuMarkets.size();
	}

	public CPBMarket getHomeMarket(int i) {
		return mHomeMenuMarkets.get(i);
	}

	/** 首页市场的 Id 依次以逗号分隔, 存在设置里 */
	private static final String PREF_HOME_MARKETS = "home_markets";

	/**
	 * 读 defaultConfig.ini 的菜单市场 ([market] 段的 ids, 每个市场一段 [market_Id]), 再取用户的首页
	 * 市场: 存过的按存的次序, 没存过的为 default=1 的市场.
	 */
	public void loadMarkets() {
		MIniFile ini = new MIniFile();
		ini.setFilePath(this, "defaultConfig.ini");
		mPBMarketArray.clear();
		// An empty ids value splits into one empty id. The market built from it is dropped below
		// unless its section has a name.
		for (String id : ini.ReadString("market", "ids", "").split(",")) {
			String section = "market_" + id.trim();
			CPBMarket market = new CPBMarket();
			market.Id = id.trim();
			market.Name = ini.ReadString(section, "name", "");
			market.Url = ini.ReadString(section, "url", "");
			market.IsDefault = ini.ReadString(section, "default", "0").equals("1");
			market.IsFixed = ini.ReadString(section, "fixed", "0").equals("1");
			market.NormalIcon = ini.ReadString(section, "icon", "");
			// Reads rule1, rule2 and so on until a key is missing or has fewer than four comma
			// fields, so numbering must be continuous: with rule1 and rule3 present, only rule1 is
			// loaded. The -1 limit keeps empty trailing fields, so "a,b,c," still counts as four.
			for (int i = 1; ; i++) {
				String[] r = ini.ReadString(section, "rule" + i, "").split(",", -1);
				if (r.length < 4)
					break;
				Rule rule = new Rule();
				rule.mCategory = r[0];
				rule.mMarketId = r[1];
				rule.mCode = r[2];
				rule.mGroupCode = r[3];
				market.mRules.add(rule);
			}
			// A listed id without a named section never reaches the menu.
			if (!market.Name.isEmpty())
				mPBMarketArray.add(market);
		}
		mHomeMenuMarkets.clear();
		String saved = getSharedPreferences(AppConstants.APP_PREFERENCE, MODE_PRIVATE).getString(PREF_HOME_MARKETS, null);
		// null means the home markets were never saved. An empty saved string takes the else
		// branch instead, so the defaults are not restored.
		if (saved == null) {
			for (CPBMarket market : mPBMarketArray) {
				if (market.IsDefault)
					mHomeMenuMarkets.add(market);
			}
		} else {
			// The saved order is kept. Saved ids that are no longer in the config are skipped.
			for (String id : saved.split(",")) {
				for (CPBMarket market : mPBMarketArray) {
					if (market.Id.equals(id))
						mHomeMenuMarkets.add(market);
				}
			}
		}
	}

	/** 存下 mHomeMenuMarkets, 下次启动时 loadMarkets 照此排列首页 */
	public void saveHomeMarkets() {
		StringBuilder ids = new StringBuilder();
		for (CPBMarket market : mHomeMenuMarkets) {
			// Puts a comma only between ids, so markets A, B, C are stored as "A,B,C".
			ids.append(ids.length() > 0 ? "," : "").append(market.Id);
		}
		// commit writes synchronously, so the caller waits until the value is stored.
		getSharedPreferences(AppConstants.APP_PREFERENCE, MODE_PRIVATE).edit().putString(PREF_HOME_MARKETS, ids.toString()).commit();
	}

	/** 当前合约的分时 (GlobalNetProgress 存入; 读写时锁住这个数组) */
	public ArrayList<TagLocalTrendData> getTrendDataArray() {
		return mTrendDataArray;
	}

	/** 当前合约的 K 线, 周期为 mKLinePeriod (GlobalNetProgress 存入; 读写时锁住这个数组) */
	public ArrayList<TagLocalKLineData> getKLineDataArray() {
		return mKLineDataArray;
	}

	public void setCurrentOption(PublicData.TagCodeInfo codeInfo) {
		mCurrentOption = codeInfo;
	}

	public void setCertifyNetHandler(Handler handler) {
		mCertifyNet.setHandler(handler);
	}

	public void setHQPushNetHandler(Handler handler) {
		mHQPushNet.setHandler(handler);
	}

	public void setTradeHandler(Handler handler) {
		mTradeNet.setHandler(handler);
	}

	// 自选股

	public ArrayList<PublicData.TagCodeInfo> getMyStockList() {
		return mMyStockList;
	}

	/** 读回存下的自选股 (启动时可以直接进入自选, 见设置 QDSFMRJRZX) */
	public void loadMyStocks() {
		mMyStockList.clear();
		// Records are separated by ';' and fields by ','. A record without exactly four fields,
		// such as the single empty record from an empty store, is skipped.
		for (String stock : PreferenceEngine.getInstance().getMyStocks().split(";")) {
			String[] f = stock.split(",", -1);
			if (f.length == 4)
				mMyStockList.add(new PublicData.TagCodeInfo((short) STD.StringToInt(f[0]), f[1], (short) STD.StringToInt(f[2]), f[3]));
		}
	}

	private void saveMyStocks() {
		StringBuilder s = new StringBuilder();
		for (PublicData.TagCodeInfo info : mMyStockList) {
			// Written in the field order that loadMyStocks reads back: market, code, group, name.
			s.append(s.length() > 0 ? ";" : "").append(info.market).append(',').append(info.code).append(',')
					.append(info.group).append(',').append(info.name);
		}
		PreferenceEngine.getInstance().saveMyStocks(s.toString());
	}

	/** 加入自选股: 0 已加入, -1 已存在, -2 超过 MAX_MY_STOCK 个 */
	public int AddtoMyStock(PublicData.TagCodeInfo codeInfo) {
		// The duplicate check runs before the size check, so re-adding an existing stock returns
		// -1 even when the list is full.
		if (IsStockExist(codeInfo.code, codeInfo.market))
			return -1;
		if (mMyStockList.size() >= MAX_MY_STOCK)
			return -2;
		mMyStockList.add(codeInfo);
		// Every change is stored at once, so the list survives a restart.
		saveMyStocks();
		return 0;
	}

	/** 删除第 pos 个自选股: 0 成功, -1 pos 无效 */
	public int RemoveFromMyStock(int pos) {
		if (pos < 0 || pos >= mMyStockList.size())
			return -1;
		mMyStockList.remove(pos);
		saveMyStocks();
		return 0;
	}

	/** 代码 (不分大小写) 和市场都相同的自选股是否存在 */
	public boolean IsStockExist(String code, short market) {
		for (PublicData.TagCodeInfo info : mMyStockList) {
			if (info.market == market && info.code.equalsIgnoreCase(code))
				return true;
		}
		return false;
	}
}
