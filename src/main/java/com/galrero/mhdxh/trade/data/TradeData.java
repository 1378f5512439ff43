// J13 still owed: trade login, queries and their data
package com.galrero.mhdxh.trade.data;

import com.galrero.mhdxh.tools.DataTools;
import com.galrero.mhdxh.tools.STD;

import java.util.ArrayList;

/**
 * 交易数据：登录状态和各查询结果（STEP 记录集）。Get* 把结果复制到调用方的记录集里，
 * 调用方可以随意改动自己的副本。
 */
public class TradeData {
	public boolean mTradeLoginFlag = false;
	// 可交易合约列表是否已查询成功
	public boolean mIsQueryHYLBSucc = false;

	// 可交易合约：STEP_SCDM 市场、STEP_HYDM 代码、STEP_BD_HYDM 合约代码、STEP_MSSL 每手数量、STEP_ZXBDJW 最小变动价位
	public PBSTEP m_stepOptionList = new PBSTEP();
	public PBSTEP mHoldStockList = new PBSTEP();	// 持仓
	public PBSTEP mDRWTList = new PBSTEP();			// 当日委托
	public PBSTEP mDRCJList = new PBSTEP();			// 当日成交
	public PBSTEP mMoneyList = new PBSTEP();		// 资金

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
		out.Clear();
		for (int i = 0; i < mDRWTList.GetRecNum(); i++) {
			mDRWTList.GotoRecNo(i);
			if (DataTools.isCDStatusEnabled(mDRWTList.GetFieldValueString(STEP_Define.STEP_WTZT))) {
				out.AppendRecordFrom(mDRWTList);
			}
		}
	}

	/** 可交易合约列表转成记录（代码、市场、最小变动价位、每手数量） */
	public ArrayList<TradeStepOptionRecord> GetStepOptionDealedList() {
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

	/** 持仓的冻结数量 */
	public int GetDJSL(String code, String market, boolean bBuy, int nBDBZ) {
		return 0;
	}

	/** 今仓的冻结数量 */
	public int GetJCDJSL(String code, String market, boolean bBuy, int nBDBZ) {
		return 0;
	}

	/** 交易市场对应的股东账号 */
	public String GetGDZHFromMarket(String market) {
		return "";
	}

	/** 交易市场对应的席位号 */
	public String GetXWHFromMarket(String market) {
		return "";
	}

	/** 退出交易时清空所有交易数据 */
	public void clearStepData() {
		m_stepOptionList.Clear();
		mHoldStockList.Clear();
		mDRWTList.Clear();
		mDRCJList.Clear();
		mMoneyList.Clear();
		mIsQueryHYLBSucc = false;
	}

	/** 该交易市场是否区分平今、平昨 */
	public static boolean IsTradeMarketSupportPingJin(String market) {
		return false;
	}

	/** 行情市场 -> 交易市场（暂按市场号原样） */
	public static String GetTradeMarketFromHQMarket(short market, short group) {
		return String.valueOf(market);
	}

	/** 交易市场和代码 -> 行情市场（返回值）和行情代码（写入 hqCode） */
	public static int GetHQMarketAndCodeFromTradeMarketAndCode(String market, String code, StringBuffer hqCode) {
		hqCode.append(code);
		return STD.StringToInt(market);
	}
}
