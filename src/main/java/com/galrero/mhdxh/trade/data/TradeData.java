/*
 * Holds one trading session's state for the trade connection. login() saves the credentials,
 * clears old data and sends the login request. onNetMessage then unpacks each reply into a head
 * record and a result list, and swaps that list into the matching field. It also sends the
 * follow-up queries. Replies replace a field rather than merge into it, so each field holds the
 * last full reply to its query. The Get* methods and the lookups copy out or derive values from
 * those fields, such as frozen quantities and per-market shareholder accounts.
 */
package com.galrero.mhdxh.trade.data;

import com.galrero.mhdxh.net.CMessageObject;
import com.galrero.mhdxh.net.CNetConnect;
import com.galrero.mhdxh.net.TradeNetProgress;
import com.galrero.mhdxh.tools.DataTools;
import com.galrero.mhdxh.tools.STD;

import java.util.ArrayList;

/**
 * 交易数据：登录状态和各查询结果（STEP 记录集）。Get* 把结果复制到调用方的记录集里，
 * 调用方可以随意改动自己的副本。作为交易连接的 Listener，在读线程上先于界面的 Handler
 * 存下每个应答：登录成功后查询合约、资金、持仓、委托和成交；委托、撤单之后和成交回报到来时
 * 再查询有变化的部分；断开重连后用原来的账号重新登录。
 */
public class TradeData implements CNetConnect.Listener {
	/**
	 * Set only by a successful FUNC_LOGIN reply and reset by login(). It also decides whether a
	 * dropped connection logs in again.
	 */
	public boolean mTradeLoginFlag = false;
	// 可交易合约列表是否已查询成功
	public boolean mIsQueryHYLBSucc = false;

	// 可交易合约：STEP_SCDM 市场、STEP_HYDM 代码、STEP_BD_HYDM 合约代码、STEP_MSSL 每手数量、STEP_ZXBDJW 最小变动价位
	public PBSTEP m_stepOptionList = new PBSTEP();
	public PBSTEP mHoldStockList = new PBSTEP();	// 持仓
	public PBSTEP mDRWTList = new PBSTEP();			// 当日委托
	public PBSTEP mDRCJList = new PBSTEP();			// 当日成交
	public PBSTEP mMoneyList = new PBSTEP();		// 资金
	// 登录应答的各市场股东账号：STEP_SCDM 市场、STEP_GDH 股东账号、STEP_XWH 席位号
	public PBSTEP mAccountList = new PBSTEP();

	// 登录用的券商、账号和密码，重连后重新登录用
	private String mQSID = "";
	private String mAccount = "";
	private String mPassword = "";

	/**
	 * 登录交易服务器（先清掉上次登录的数据）；应答为 TradeNetProgress.FUNC_LOGIN，成功后
	 * mTradeLoginFlag 为 true，其后到来的 FUNC_HYLB 应答带回可交易合约
	 */
	public int login(CNetConnect net, String qsId, String account, String password) {
		// The flag stays false until this login's own reply succeeds, so a failed login leaves it
		// false.
		mTradeLoginFlag = false;
		clearStepData();
		mQSID = qsId;
		mAccount = account;
		mPassword = password;
		// Replies on this connection now come to onNetMessage, and any listener set earlier is
		// replaced.
		net.mListener = this;
		return TradeNetProgress.Request_Login(net, qsId, account, password);
	}

	@Override
	public void onNetMessage(CNetConnect net, int what, int frameType, CMessageObject obj) {
		// -100 marks the connection dropping and coming back. Only a session that had logged in is
		// restored, using the saved credentials, and obj is not read in this case.
		if (what == -100) {
			if (mTradeLoginFlag) {
				TradeNetProgress.Request_Login(net, mQSID, mAccount, mPassword);
			}
			return;
		}
		// Fresh records each time, because the list is stored by reference below; reusing one
		// would overwrite data a field already holds.
		PBSTEP head = new PBSTEP();
		PBSTEP list = new PBSTEP();
		TradeNetProgress.Unpack(obj.getData(), head, list);
		// The status code and message are read from the head's first record.
		head.GotoRecNo(0);
		if (frameType == TradeNetProgress.FUNC_WTCD) {
			// 撤不了的委托多半已在别处成交或撤单：也要刷新
			requery(net, TradeNetProgress.FUNC_DRWT, TradeNetProgress.FUNC_ZJ, TradeNetProgress.FUNC_CC);
		}
		// A negative code means the request failed. The message goes into obj for the UI Handler
		// and no field changes, so the previous data stays.
		if (head.GetFieldValueInt(STEP_Define.STEP_CODE) < 0) {
			obj.errorMsg = head.GetFieldValueString(STEP_Define.STEP_MSG);
			return;
		}
		switch (frameType) {
		// Login reply: list holds one record per market with the shareholder account and seat. The
		// contract list is queried, then funds, holdings, orders and fills, in that order.
		case TradeNetProgress.FUNC_LOGIN:
			mAccountList = list;
			mTradeLoginFlag = true;
			TradeNetProgress.Request_Query(net, TradeNetProgress.FUNC_HYLB);
			requery(net, TradeNetProgress.FUNC_ZJ, TradeNetProgress.FUNC_CC, TradeNetProgress.FUNC_DRWT,
					TradeNetProgress.FUNC_DRCJ);
			break;
		case TradeNetProgress.FUNC_HYLB:
			m_stepOptionList = list;
			mIsQueryHYLBSucc = true;
			break;
		case TradeNetProgress.FUNC_ZJ:
			mMoneyList = list;
			break;
		case TradeNetProgress.FUNC_CC:
			mHoldStockList = list;
			break;
		case TradeNetProgress.FUNC_DRWT:
			mDRWTList = list;
			break;
		case TradeNetProgress.FUNC_DRCJ:
			mDRCJList = list;
			break;
		// A successful order changes orders, funds and holdings; nothing from its own reply is
		// stored.
		case TradeNetProgress.FUNC_WT:
			requery(net, TradeNetProgress.FUNC_DRWT, TradeNetProgress.FUNC_ZJ, TradeNetProgress.FUNC_CC);
			break;
		// A fill report can change all four account tables.
		case TradeNetProgress.FUNC_CJHB:
			requery(net, TradeNetProgress.FUNC_CC, TradeNetProgress.FUNC_DRWT, TradeNetProgress.FUNC_DRCJ,
					TradeNetProgress.FUNC_ZJ);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends one query per function id in the given order; the replies land in the switch above.
	 */
	private static void requery(CNetConnect net, int... funcs) {
		for (int func : funcs) {
			TradeNetProgress.Request_Query(net, func);
		}
	}

	public void GetHoldStock(PBSTEP out) {
		out.Copy(mHoldStockList);
	}

	public void GetDRWT(PBSTEP out) {
		out.Copy(mDRWTList);
	}

	public void GetDRCJ(PBSTEP out) {
		out.Copy(mDRCJList);
	}

	public void GetMoney(PBSTEP out) {
		out.Copy(mMoneyList);
	}

	/** 当日委托中仍可撤单的那些（156委托状态） */
	public void GetDRWT_CD(PBSTEP out) {
		// out is emptied first, so with no cancellable orders it ends up empty.
		out.Clear();
		for (int i = 0; i < mDRWTList.GetRecNum(); i++) {
			mDRWTList.GotoRecNo(i);
			if (DataTools.isCDStatusEnabled(mDRWTList.GetFieldValueString(STEP_Define.STEP_WTZT))) {
				// AppendRecordFrom takes the current record, which GotoRecNo has just moved to i.
				out.AppendRecordFrom(mDRWTList);
			}
		}
	}

	/** 可交易合约列表转成记录（代码、市场、最小变动价位、每手数量） */
	public ArrayList<TradeStepOptionRecord> GetStepOptionDealedList() {
		// Builds a new list on each call. Records keep the contract-list order, and the list is
		// empty until a FUNC_HYLB reply has arrived.
		ArrayList<TradeStepOptionRecord> list = new ArrayList<TradeStepOptionRecord>();
		for (int i = 0; i < m_stepOptionList.GetRecNum(); i++) {
			m_stepOptionList.GotoRecNo(i);
			TradeStepOptionRecord record = new TradeStepOptionRecord();
			record.mCode = m_stepOptionList.GetFieldValueString(STEP_Define.STEP_HYDM);
			record.mMarket = m_stepOptionList.GetFieldValueString(STEP_Define.STEP_SCDM);
			record.mZXBDJW = m_stepOptionList.GetFieldValueString(STEP_Define.STEP_ZXBDJW);
			record.mMSSL = m_stepOptionList.GetFieldValueString(STEP_Define.STEP_MSSL);
			list.add(record);
		}
		return list;
	}

	/** 持仓（bBuy 为多头）的冻结数量：还能撤单的反方向平仓委托的数量 */
	public int GetDJSL(String code, String market, boolean bBuy, int nBDBZ) {
		// "12" accepts KPBZ '1' or '2', so both 平 and 平今 orders count.
		return frozen(code, market, bBuy, "12");
	}

	/** 今仓的冻结数量：还能撤单的反方向平今委托的数量 */
	public int GetJCDJSL(String code, String market, boolean bBuy, int nBDBZ) {
		// "2" accepts only '2', the 平今 orders.
		return frozen(code, market, bBuy, "2");
	}

	private int frozen(String code, String market, boolean bBuy, String kpbz) {
		PBSTEP wt = mDRWTList;
		int num = 0;
		for (int i = 0; i < wt.GetRecNum(); i++) {
			wt.GotoRecNo(i);
			// Closing a long position (bBuy true) takes sell orders, so a long matches MMLB '1'
			// and a short matches '0'. The code is matched ignoring case; the market must match
			// exactly.
			if (wt.GetFieldValueString(STEP_Define.STEP_HYDM).equalsIgnoreCase(code)
					&& wt.GetFieldValueString(STEP_Define.STEP_SCDM).equals(market)
					&& wt.GetFieldValueCHAR(STEP_Define.STEP_MMLB) == (bBuy ? '1' : '0')
					&& kpbz.indexOf(wt.GetFieldValueCHAR(STEP_Define.STEP_KPBZ)) >= 0
					&& DataTools.isCDStatusEnabled(wt.GetFieldValueString(STEP_Define.STEP_WTZT))) {
				// Only the unfilled part is frozen: an order for 5 lots with 2 filled adds 3.
				num += wt.GetFieldValueInt(STEP_Define.STEP_WTSL) - wt.GetFieldValueInt(STEP_Define.STEP_CJSL);
			}
		}
		return num;
	}

	/** 交易市场对应的股东账号 */
	public String GetGDZHFromMarket(String market) {
		return accountField(market, STEP_Define.STEP_GDH);
	}

	/** 交易市场对应的席位号 */
	public String GetXWHFromMarket(String market) {
		return accountField(market, STEP_Define.STEP_XWH);
	}

	private String accountField(String market, int fieldId) {
		PBSTEP list = mAccountList;
		for (int i = 0; i < list.GetRecNum(); i++) {
			list.GotoRecNo(i);
			// The first record for the market wins; with no match, "" is returned.
			if (list.GetFieldValueString(STEP_Define.STEP_SCDM).equals(market)) {
				return list.GetFieldValueString(fieldId);
			}
		}
		return "";
	}

	/** 退出交易时清空所有交易数据 */
	public void clearStepData() {
		// Clears the current objects in place; later replies replace them with new ones.
		// mTradeLoginFlag is left alone here, and login() resets it itself.
		m_stepOptionList.Clear();
		mHoldStockList.Clear();
		mDRWTList.Clear();
		mDRCJList.Clear();
		mMoneyList.Clear();
		mAccountList.Clear();
		mIsQueryHYLBSucc = false;
	}

	/** 该交易市场是否区分平今、平昨 */
	public static boolean IsTradeMarketSupportPingJin(String market) {
		return false;
	}

	/** 行情市场 -> 交易市场（暂按市场号原样） */
	public static String GetTradeMarketFromHQMarket(short market, short group) {
		// group is not used: market 3 gives "3".
		return String.valueOf(market);
	}

	/** 交易市场和代码 -> 行情市场（返回值）和行情代码（写入 hqCode） */
	public static int GetHQMarketAndCodeFromTradeMarketAndCode(String market, String code, StringBuffer hqCode) {
		// Appends, so hqCode keeps whatever it held before. The market string is turned into the
		// returned market number.
		hqCode.append(code);
		return STD.StringToInt(market);
	}
}
