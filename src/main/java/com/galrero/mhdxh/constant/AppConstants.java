/*
 * Holds build-wide settings as static final constants: boolean feature switches, a version label,
 * server base paths, integer market IDs, preference key strings and list sizes. Nothing here is
 * computed or changes at run time, and other code reads the values by name. Each constant is a
 * primitive or String set from a literal, so Java copies its value into every class that uses it.
 * Changing one therefore means rebuilding those classes as well.
 */
package com.galrero.mhdxh.constant;

@SuppressWarnings("javadoc")
public class AppConstants {
	/**
	 * Of the boolean switches from here to IS_NEED_TRADE, IS_NEED_TRADE alone is true; every other
	 * switch is false.
	 */
	public final static boolean IS_HUA_XI_CUN = false;////XH
	public final static boolean IS_QDGCXH = false;////QDGCXH
	public final static boolean IS_WUXIBXG = false;//// 客户定制
	public final static boolean IS_NEED_KAIHU_HOMEPAGE = false;////首页是否需要开户界面
	public final static boolean IS_CTP = false;;
	public final static boolean IS_TIMEZONE = false;
	public final static boolean IS_BO_SHANG_SUO = false;////博商所
	public final static boolean IS_B2C = false;
	public final static boolean IS_NEED_TRADE = true;////是否需要显示交易模块
	public final static String APP_VERSION_INFO = "v2.2.4 B002(20161206wpjy)";

	/**
	 * Both update paths end in a slash, so a file name can be appended directly without adding a
	 * separator.
	 */
	public final static String SERVER_PATH_UPDATEFILE = "http://203.0.113.1/mobile/update/cashmarket/waipanjy/ver0/";
	public final static String SERVER_PATH_UPDATEAPP = "http://203.0.113.1/mobile/apkupdate/cashmarket/waipanjy/";

	public final static String HOMEPAGE_KAIHU_ADS = "http://www.kaihu.example/registration.php";

	/**
	 * All market IDs in this class are distinct ints. HQ_MARKET_NULL_INT takes 0, so a real market
	 * given 0 could not be told apart from it.
	 */
	public final static int HQ_MARKETID_SHFE_INT = 2000;
	public final static int HQ_MARKETID_DCE_INT = 2100;
	public final static int HQ_MARKET_CZCE_INT = 2200;
	public final static int HQ_MARKET_CFFEX_INT = 2300;
	public final static int HQ_MARKET_SHQQ_INT = 1090; //上海橙e网
	public final static int HQ_MARKET_SZQQ_INT = 1091; //深圳橙e网
	public final static int HQ_MARKET_NULL_INT = 0;
	
	public final static int HQ_MARKET_HUAXICUN_INT = 31003;//华夏村市场ID
	public final static int HQ_MARKET_BOCE_INT = 31004;//博策市场ID
	public final static int HQ_MARKET_GT_E_INT = 3000; //黄金E
	public final static int HQ_MARKET_GT_S_INT = 12000; //黄金S
	public final static int MAXNUM_KLINE = 400;

	/**
	 * Every key string in this class is distinct. The string is what gets used, not the constant's
	 * name.
	 */
	public final static String PREF_KEY_NEEDREGISTER = "set_register";
	public final static String PREF_KEY_VERSIONCODE = "set_versioncode";
	public final static String PREF_KEY_QDSFMRJRZX = "set_qdsfmrjrzx";
	public final static String PREF_KEY_QDZNJP = "set_qdznjp";
	public final static String PREF_KEY_CJHBZDTX = "set_cjhbzdtx";
	public final static String PREF_KEY_HQ_QUERY_CONDITION = "hq_query_condition";

	public final static String PREF_KEY_XSBDGDJ = "set_xsbdgdj";
	/**
	 * The key string here is set_jdjsbjjg, which does not follow the constant's name, so lookups
	 * must go through this constant.
	 */
	public final static String PREF_KEY_ZDJSBJJG = "set_jdjsbjjg";
	public final static String PREF_KEY_YXPMZDJRXM = "set_yxpmzdjrxm";

	public final static String TRADE_REGISTER_BANK_ID = "http://bank-reg.example/bank.action?BankID=95599";
	public final static String PREF_KEY_TRADE_MODE = "trade_mode";

	public final static String PREF_KEY_TRADE_SENIOR_MODE_WT_BTN = "trade_senior_mode_wt_btn";
	public final static String PREF_KEY_TRADE_KJFS_WTPRICE = "trade_kjfs_wtprice";
	public final static String PREF_KEY_TRADE_KJFS_AUTO_CD_TIME = "trade_kjfs_auto_cd_time";
	public final static String PREF_KEY_TRADE_ALL_PINGCANG_WTPRICE = "trade_all_pingcang_wtprice";
	public final static String PREF_KEY_TRADE_ORDER_INCREASE_NUM = "trade_order_increase_num";
	public final static String PREF_KEY_TRADE_ONLINE_TIME = "trade_online_time";
	/**
	 * The key string is trade_qs_select_index, not one built from the constant's name.
	 */
	public final static String PREF_KEY_TRADE_QS_SELECTION = "trade_qs_select_index";
	public final static String PREF_KEY_TRADE_ORDER_CONFIRM = "trade_order_confirm";

	public final static String PREF_KEY_TRADE_ACCOUNT_SAVED = "trade_account_saved";

	public final static String PREF_KEY_ZLHYDATE = "set_zlhydate";
	public final static String PREF_KEY_ZLHYLENGTH = "set_zlhylength";
	public final static String PREF_KEY_ZLHYTIME = "set_zlhytime";
	public final static String PREF_KEY_SHUILVDATE = "set_shuilvdate";
	public final static String PREF_KEY_SHUILVLENGTH = "set_shuilvlength";
	public final static String PREF_KEY_SHUILVTIME = "set_shuilvtime";
	
	public final static String PREF_KEY_MA = "set_ma";

	public final static String PREF_KEY_MACD = "set_macd";
	public final static String PREF_KEY_KDJ = "set_kdj";
	public final static String PREF_KEY_BIAS = "set_bias";
	public final static String PREF_KEY_WR = "set_wr";
	public final static String PREF_KEY_RSJ = "set_rsj";
	
	
	public final static String PREF_KEY_TIAO_JIAN_BIGGER_SMALLER = "tiao_jian_bigger_smaller";
	public final static String PREF_KEY_TIAO_JIAN_DAN_PRICE = "tiao_jian_dan_price";

	/**
	 * Unlike the key strings above, this value is a dotted name rather than a set_ or trade_ key.
	 */
	public final static String APP_PREFERENCE = "com.waipanjy.preference.application";

	/**
	 * These are positive item counts. HOME_PAGE_ITEM_SIZE and TLIST_HEADER_ITEMS both equal 8 but
	 * are separate constants, so changing one leaves the other as it is.
	 */
	public final static int LIST_PAGE_ITEMS_NUM = 20;
	public final static int LIST_HEADER_ITEMS_BSS = 10;
	public final static int TLIST_HEADER_ITEMS = 8;
	public final static int HOME_PAGE_ITEM_SIZE = 8;
}
