/*
 * Defines integer keys that identify market kinds, plus string tags for rule categories, all as
 * compile-time constants in one namespace. The int keys fall into three separate ranges, 600 to
 * 606, 700 to 705 and 801 upward, and no two of them share a value. Java inlines constants like
 * these into the classes that read them, so a changed value takes effect there only after those
 * classes are recompiled.
 */
package com.galrero.mhdxh.data;

public class KeyDefine {
	
	/**
	 * Heads the 600 block, which runs 600 through 606 with no gaps; it is the only key in that
	 * block without a trailing comment.
	 */
	public static final int KEY_MARKET_SELF = 600;

	public static final int KEY_MARKET_BK_DEBIT	= 601; // 现货债权板块
	public static final int KEY_MARKET_BK_ZL = 602; // 指令
    public static final int KEY_MARKET_BHBJ	= 603; // 补互报价
    public static final int KEY_MARKET_YHZL	= 604; // 银行指令
    public static final int KEY_MARKET_MNJY	= 605; // 模拟交易
    public static final int KEY_MARKET_KAIHU = 606; // 模拟开户
	
	/**
	 * The 800 block starts here at 801 and mostly rises one by one. A new key must avoid every
	 * value already used in all three blocks, since two markets sharing a number could not be told
	 * apart.
	 */
	public static final int KEY_MARKET_STOCK_SH = 801; // 沪A股票
	public static final int KEY_MARKET_STOCK_SZ = 802; // 深A股票
	public static final int KEY_MARKET_STOCK_HK	= 803; // 港股
	
	public static final int KEY_MARKET_GLOD_SH	= 804; // 上海黄金现货
	
	/**
	 * The four domestic futures keys sit together at 805 to 808, between the gold key and the
	 * overseas keys that begin at 809.
	 */
	public static final int KEY_MARKET_FUTURE_ZJS = 805; // 中金所期货，
	public static final int KEY_MARKET_FUTURE_SH = 806; // 上海期货，
	public static final int KEY_MARKET_FUTURE_DL = 807; // 大连期货，
	public static final int KEY_MARKET_FUTURE_ZZ = 808; // 郑州期货，
	
	public static final int KEY_MARKET_EX_MYHL	= 809; // 美元汇率
	public static final int KEY_MARKET_EX_STOCK_ZS	= 810; // 美国指数
	public static final int KEY_MARKET_EX_FUTURE_LD = 811; // 伦敦期货，
	public static final int KEY_MARKET_FUTURE_LME = 812; // lme期货，
	public static final int KEY_MARKET_FUTURE_ICE = 813; // ICE期货，
	public static final int KEY_MARKET_FUTURE_CME = 814; // CME期货，
	public static final int KEY_MARKET_FUTURE_RiBen = 815; // 日本期货，
    public static final int KEY_MARKET_FUTURE_MaLai = 816; // 马来期货，

    public static final int KEY_MARKET_DEBIT = 817; //现货债权
    public static final int KEY_MARKET_BOSHANGSUO = 818; //博商所

    /**
     * 819, 825, 837 and 856 are the only 800-block keys with no trailing comment, so their names
     * are their only description.
     */
    public static final int KEY_MARKET_ZHONGLIANG = 819;
    public static final int KEY_MARKET_TIANJINKUANGYE = 820; //天津矿产
    public static final int KEY_MARKET_YATAIHUAGONG = 821; //亚太化工
    public static final int KEY_MARKET_HUAXICUN = 822; //华西村
    public static final int KEY_MARKET_NANJINGSHIHUA = 823; //南京石化
    public static final int KEY_MARKET_GANZHI = 824; //干纸
    public static final int KEY_MARKET_DAYUANYINTAI = 825;
    public static final int KEY_MARKET_DONGFANGBUXIUGANG = 826; //东方不锈钢
    public static final int KEY_MARKET_XIBUSHANGPING = 827; //西部商品
    public static final int KEY_MARKET_SHANGHAIHANGYUNJIAOYISUO = 828; //上海航运交易所
    public static final int KEY_MARKET_GUIZHOUNONGCHANPIN = 829; //贵州农产品
    public static final int KEY_MARKET_FUXIANGDAZONG = 830; //福祥大宗
    public static final int KEY_MARKET_XINHUABANQUAN = 831; //新华版权
    public static final int KEY_MARKET_HUATONGBOYIN	= 832; //华通博银
    public static final int KEY_MARKET_WUXIBUXIUGANG = 833; //无锡不锈钢
    public static final int KEY_MARKET_SHJINSHANGONGYEPIN = 834; //上海金山工业品
    public static final int KEY_MARKET_QINGDAOGUOCAI = 835; //青岛国财
    public static final int KEY_MARKET_CHANGJIANGLIANHE = 836; //长江联合
    public static final int KEY_MARKET_HEZHIQIHUO = 837;
    public static final int KEY_MARKET_SGXA50 = 838; //SGXA50
	public static final int KEY_MARKET_SGXRIJING = 839;	//SGX日经
	public static final int KEY_MARKET_CME_JINSHU = 840;	//cme金属
	public static final int KEY_MARKET_CME_NENGYUAN = 841; //cme能源
	public static final int KEY_MARKET_CME_WAIHUI = 842; //cme外汇
	public static final int KEY_MARKET_CME_GUZHI = 843; //cme股指
	public static final int KEY_MARKET_ICE_ZHISHU = 844; //ice指数
	public static final int KEY_MARKET_ICE_SHIYOU = 845; //ice石油
	public static final int KEY_MARKET_EUREX = 846; //EUREX
	public static final int KEY_MARKET_EURONEXT = 847; //EURONEXT
    public static final int KEY_MARKET_FENXIAO = 848; //分销通
    public static final int KEY_MARKET_FASHOU = 849; //发售通
    /**
     * The sequence skips from 849 to 851, so 850 is not assigned to any key in this class.
     */
    public static final int KEY_MARKET_CME_NONGYE = 851; //cme农业
    public static final int KEY_MARKET_CME_NINGBOHUASHANG = 852; //宁波华商
    public static final int KEY_MARKET_CME_ZHEJIANGSULIANGCHENG = 853; //浙江苏粮
    public static final int KEY_MARKET_YONGSHANGSUO = 854; //永商所
    public static final int KEY_MARKET_GUANGXINTANGWANG = 855; //广新糖网
    public static final int KEY_MARKET_XICHUANBAIJIU = 856;
    public static final int KEY_MARKET_ZHAOGANGWANG = 857; //找钢网

    /**
     * Six keys in an unbroken run from 700 to 705 share the GUOMAO prefix and sit between the 600
     * and 800 blocks.
     */
    public static final int KEY_MARKET_GUOMAO_YFZX		= 700;
    public static final int KEY_MARKET_GUOMAO_CLZX		= 701;
    public static final int KEY_MARKET_GUOMAO_GMZG		= 702;
    public static final int KEY_MARKET_GUOMAO_JYFW		= 703;
    public static final int KEY_MARKET_GUOMAO_ZJGM		= 704;
    public static final int KEY_MARKET_GUOMAO_MGC		= 705;

	/**
	 * These tags are Strings, so compare them with equals rather than ==, because a value read
	 * from elsewhere need not be the same object; Rule.mCategory starts as CATEGORY_MARKET.
	 */
	public static final String CATEGORY_MARKET_CODE = "MarketAndCode";
	public static final String CATEGORY_MARKET_GROUP = "MarketAndGroup";
	public static final String CATEGORY_MARKET = "Market";

}
