package com.galrero.mhdxh.ui.trade_activity;

import com.galrero.mhdxh.data.PublicData;
import com.galrero.mhdxh.trade.data.TradeLocalRecord;

/**
 * 下单页 XHTradeFragment 向宿主界面发出的交易与行情请求。
 */
public interface OnTradeFragmentListener {
	// 查询持仓
	void requestHoldStock();

	// 查询当日委托
	void requestDRWT();

	// 查询当日成交
	void requestDRCJ();

	// 委托下单
	void requestWT(TradeLocalRecord record);

	// 委托下单；快捷反手的平仓单 bKJFS 为 false，其后的反手开仓单为 true
	void requestWTWithFlag(TradeLocalRecord record, boolean bKJFS);

	// 撤单
	void requestWTCD(TradeLocalRecord record);

	// 订阅合约（及其标的，可为 null）的行情推送
	void requestHQPushData(PublicData.TagCodeInfo codeInfo, PublicData.TagCodeInfo bdCodeInfo);

	// 快捷反手是否进行中
	void setKJFSRuning(boolean bRunning);
}
