/*
 * A lazily created, process-wide singleton. Every getter and setter reopens the named
 * SharedPreferences through MyApp.mcontext, so that context must be set before first use, and
 * nothing is cached here. Defaults are supplied per key at read time; nothing is stored until a
 * setter runs. Each setter writes synchronously with commit.
 */
package com.galrero.mhdxh.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.constant.AppConstants;

/**
 * 应用设置的读写，存放在名为 AppConstants.APP_PREFERENCE 的 SharedPreferences 中。
 * 指标参数为逗号分隔的字符串。
 */
public class PreferenceEngine {

	private static PreferenceEngine mInstance;

	/**
	 * Synchronized so two threads can't both create the instance. It holds no state, so any
	 * instance reads the same file.
	 */
	public static synchronized PreferenceEngine getInstance() {
		if (mInstance == null) {
			mInstance = new PreferenceEngine();
		}
		return mInstance;
	}

	/**
	 * Android returns the same SharedPreferences object for the same name, so looking it up on
	 * each access does not reopen the file.
	 */
	private SharedPreferences prefs() {
		return MyApp.mcontext.getSharedPreferences(AppConstants.APP_PREFERENCE, Context.MODE_PRIVATE);
	}

	private boolean getBoolean(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	private void putBoolean(String key, boolean value) {
		// commit finishes the write before returning, which blocks the calling thread until it
		// does.
		prefs().edit().putBoolean(key, value).commit();
	}

	private int getInt(String key, int def) {
		return prefs().getInt(key, def);
	}

	private void putInt(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	private String getString(String key, String def) {
		return prefs().getString(key, def);
	}

	private void putString(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	/** 是否已注册 */
	public boolean getRegisterStatus() {
		// Defaults to false, so a fresh install counts as unregistered and SplashActivity opens
		// the register screen.
		return getBoolean(AppConstants.PREF_KEY_NEEDREGISTER, false);
	}

	public void setRegisterStatus(boolean registered) {
		putBoolean(AppConstants.PREF_KEY_NEEDREGISTER, registered);
	}

	/** 用户选择不再提示的版本 */
	public String getVersionCode() {
		return getString(AppConstants.PREF_KEY_VERSIONCODE, "");
	}

	public void saveVersionCode(String version) {
		putString(AppConstants.PREF_KEY_VERSIONCODE, version);
	}

	/** 启动时是否默认进入自选 */
	public boolean getQDSFMRJRZX() {
		return getBoolean(AppConstants.PREF_KEY_QDSFMRJRZX, false);
	}

	public void saveQDSFMRJRZX(boolean value) {
		putBoolean(AppConstants.PREF_KEY_QDSFMRJRZX, value);
	}

	/** 成交回报自动提醒 */
	public boolean getCJHBZDTX() {
		return getBoolean(AppConstants.PREF_KEY_CJHBZDTX, false);
	}

	public void saveCJHBZDTX(boolean value) {
		putBoolean(AppConstants.PREF_KEY_CJHBZDTX, value);
	}

	/** K 线显示波段高低点 */
	public boolean getXSBDGDJ() {
		return getBoolean(AppConstants.PREF_KEY_XSBDGDJ, false);
	}

	public void saveXSBDGDJ(boolean value) {
		putBoolean(AppConstants.PREF_KEY_XSBDGDJ, value);
	}

	/** 涨跌以昨结算（开）或昨收（关）为比较价格 */
	public boolean getZDJSBJJG() {
		return getBoolean(AppConstants.PREF_KEY_ZDJSBJJG, false);
	}

	public void saveZDJSBJJG(boolean value) {
		putBoolean(AppConstants.PREF_KEY_ZDJSBJJG, value);
	}

	/** 允许屏幕自动进入休眠 */
	public boolean getYXPMZDJRXMG() {
		// Defaults to true, unlike the other switches; getYXPMZDJRXMG and saveYXPMZDJRXM share one
		// key.
		return getBoolean(AppConstants.PREF_KEY_YXPMZDJRXM, true);
	}

	public void saveYXPMZDJRXM(boolean value) {
		putBoolean(AppConstants.PREF_KEY_YXPMZDJRXM, value);
	}

	/** 五条均线的周期 */
	public String getMA() {
		// A saved value replaces the whole list; the default holds five periods, from 5 to 60.
		return getString(AppConstants.PREF_KEY_MA, "5,10,20,30,60");
	}

	public void saveMA(String value) {
		putString(AppConstants.PREF_KEY_MA, value);
	}

	/** Short,Long,M */
	public String getMACD() {
		// Indicator strings are stored as given, and nothing here checks the count or that parts
		// are numbers; for example, "12,26" is kept as is.
		return getString(AppConstants.PREF_KEY_MACD, "12,26,9");
	}

	public void saveMACD(String value) {
		putString(AppConstants.PREF_KEY_MACD, value);
	}

	/** N,M1,M2 */
	public String getKDJ() {
		return getString(AppConstants.PREF_KEY_KDJ, "9,3,3");
	}

	public void saveKDJ(String value) {
		putString(AppConstants.PREF_KEY_KDJ, value);
	}

	/** N1,N2 */
	public String getRSI() {
		return getString(AppConstants.PREF_KEY_RSJ, "6,12");
	}

	public void saveRSI(String value) {
		putString(AppConstants.PREF_KEY_RSJ, value);
	}

	/** N */
	public String getWR() {
		return getString(AppConstants.PREF_KEY_WR, "10");
	}

	public void saveWR(String value) {
		putString(AppConstants.PREF_KEY_WR, value);
	}

	/** L1,L2,L3 */
	public String getBIAS() {
		return getString(AppConstants.PREF_KEY_BIAS, "6,12,24");
	}

	public void saveBIAS(String value) {
		putString(AppConstants.PREF_KEY_BIAS, value);
	}

	/** 下单不需确认 */
	public boolean getOrderWithoutConfirm() {
		return getBoolean(AppConstants.PREF_KEY_TRADE_ORDER_CONFIRM, false);
	}

	public void saveOrderWithoutConfirm(boolean value) {
		putBoolean(AppConstants.PREF_KEY_TRADE_ORDER_CONFIRM, value);
	}

	/** 快捷反手的委托价格类型：0 对手价，1 最新价，9 市价 */
	public int getTradeKJFSWTPrice() {
		// Stored as a plain int and returned as saved, so only 0, 1 and 9 carry the meanings
		// listed above.
		return getInt(AppConstants.PREF_KEY_TRADE_KJFS_WTPRICE, 0);
	}

	public void saveTradeKJFSWTPrice(int type) {
		putInt(AppConstants.PREF_KEY_TRADE_KJFS_WTPRICE, type);
	}

	/** 快捷反手的自动撤单时间，秒 */
	public int getTradeKJFSAutoCDTime() {
		// Default 10 seconds. The value is not range-checked here, so 0 or a negative number is
		// returned as saved.
		return getInt(AppConstants.PREF_KEY_TRADE_KJFS_AUTO_CD_TIME, 10);
	}

	public void saveTradeKJFSAutoCDTime(int seconds) {
		putInt(AppConstants.PREF_KEY_TRADE_KJFS_AUTO_CD_TIME, seconds);
	}

	/** 交易数量每次加减的手数 */
	public int getTradeOrderIncreaseNum() {
		return getInt(AppConstants.PREF_KEY_TRADE_ORDER_INCREASE_NUM, 1);
	}

	public void saveTradeOrderIncreaseNum(int num) {
		putInt(AppConstants.PREF_KEY_TRADE_ORDER_INCREASE_NUM, num);
	}

	/** 条件单触发价格，0 表示没有条件单 */
	public float getTiaoJianDanPrice() {
		// Read with getFloat directly, since there is no float helper; this class has no setter
		// for it.
		return prefs().getFloat(AppConstants.PREF_KEY_TIAO_JIAN_DAN_PRICE, 0);
	}

	/** 条件单方向：1 为大于等于，其他为小于等于 */
	public int getTiaoJianBigSmall() {
		return getInt(AppConstants.PREF_KEY_TIAO_JIAN_BIGGER_SMALLER, 0);
	}

	/** 自选股, 依次以分号分隔, 每个为 "市场,代码,分组,名称" */
	public String getMyStocks() {
		// Uses a literal key instead of an AppConstants one and stores the whole string untouched,
		// with no parsing here.
		return getString("my_stocks", "");
	}

	public void saveMyStocks(String stocks) {
		putString("my_stocks", stocks);
	}

	/** 交易登录上次选的券商（TradeQSInfo 的序号） */
	public int getTradeQSIndex() {
		return getInt(AppConstants.PREF_KEY_TRADE_QS_SELECTION, 0);
	}

	public void saveTradeQSIndex(int index) {
		putInt(AppConstants.PREF_KEY_TRADE_QS_SELECTION, index);
	}

	/** 交易登录上次登录成功的账号 */
	public String getTradeAccount() {
		return getString(AppConstants.PREF_KEY_TRADE_ACCOUNT_SAVED, "");
	}

	public void saveTradeAccount(String account) {
		putString(AppConstants.PREF_KEY_TRADE_ACCOUNT_SAVED, account);
	}
}
