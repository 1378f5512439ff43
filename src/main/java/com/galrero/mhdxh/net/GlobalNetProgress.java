/*
 * Builds quote request bodies with DataOutputStream (big-endian, strings as modified UTF-8 with a
 * two-byte length) and hands them to CNetConnect.send. HQParse decodes reply bodies the same way
 * into the shared app state. Replies chain further requests: a successful login asks for market
 * info, and market info asks for each market's code table. Lists that the interface reads are
 * filled by building a new list first, then clearing and refilling the shared one under its lock.
 */
package com.galrero.mhdxh.net;

import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.CCodeTable;
import com.galrero.mhdxh.data.CCodeTableItem;
import com.galrero.mhdxh.data.CMarketInfoItem;
import com.galrero.mhdxh.data.PublicData;
import com.galrero.mhdxh.data.TagLocalKLineData;
import com.galrero.mhdxh.data.TagLocalStockData;
import com.galrero.mhdxh.data.TagLocalTrendData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 行情请求和应答. 每个请求返回一个请求编号, 应答的 CMessageObject 带回这个编号.
 * 帧格式写在行情服务器的替身 stubs/standin/QuoteServer.java 的开头.
 */
public class GlobalNetProgress {
	/**
	 * Shared by every connection; nextRequestNo is synchronized, so numbers from different threads
	 * stay unique and rising, starting at 1.
	 */
	private static int sRequestNo = 0;

	private static synchronized int nextRequestNo() {
		return ++sRequestNo;
	}

	/**
	 * The returned number is the one sent in the frame header and echoed back in the reply's
	 * nRequestNo.
	 */
	private static int send(CNetConnect net, int frameType, ByteArrayOutputStream body) {
		return net.send(frameType, nextRequestNo(), body.toByteArray());
	}

	/** 登录 (应答帧 180, 第一个字节为 1 表示成功) */
	public static int HQRequest_Login(CNetConnect net, int version, String user, String password,
			int loginType, String jgId, boolean bFirst) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeInt(version);
			out.writeUTF(user);
			out.writeUTF(password);
			out.writeByte(loginType);
			out.writeUTF(jgId);
		} catch (IOException e) {
		}
		return send(net, 180, bytes);
	}

	/** 市场信息: 各市场的分组和交易时段 (应答帧 181) */
	public static int HQRequest_MarketInfo(CNetConnect net) {
		return send(net, 181, new ByteArrayOutputStream());
	}

	/** 一个市场的码表 (应答帧 182) */
	public static int HQRequest_CodeTable(CNetConnect net, short market) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Two bytes, high then low, which is the same big-endian layout writeShort gives; market
		// 258 is sent as the bytes 1 and 2.
		bytes.write(market >> 8);
		bytes.write(market);
		return send(net, 182, bytes);
	}

	/**
	 * 订阅 list 中从 start 起 count 个合约的行情推送 (应答帧 184, 行情变化时再次推送);
	 * list 为 null 或 count 为 0 时取消订阅.
	 */
	public static int HQRequest_MultiCodeInfoPush(CNetConnect net, ArrayList<PublicData.TagCodeInfo> list,
			int start, int count) {
		// A null list forces count 0, so the body is just a zero count and the loop never touches
		// list.
		if (list == null)
			count = 0;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeShort(count);
			// The caller must keep start + count within list.size(), or list.get throws.
			for (int i = start; i < start + count; i++) {
				out.writeShort(list.get(i).market);
				out.writeUTF(list.get(i).code);
			}
		} catch (IOException e) {
		}
		return send(net, 184, bytes);
	}

	/** 分时: 合约当天每分钟一点 (应答帧 185) */
	public static int HQRequest_Trend(CNetConnect net, short market, String code) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeShort(market);
			out.writeUTF(code);
		} catch (IOException e) {
		}
		return send(net, 185, bytes);
	}

	/** K 线: period 0 日线, 1 一分钟, 2 五分钟, 3 一小时; 最新的 count 根 (应答帧 186) */
	public static int HQRequest_KLine(CNetConnect net, short market, String code, int period, int count) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeShort(market);
			out.writeUTF(code);
			out.writeShort(period);
			out.writeShort(count);
		} catch (IOException e) {
		}
		return send(net, 186, bytes);
	}

	/**
	 * 把应答的数据存进 app: 登录结果和升级信息 (180, 成功后接着请求市场信息), 市场信息 (181, 接着请求各市场的码表),
	 * 码表 (182), 行情 (184, 存入 mHQData), 分时 (185, 存入 getTrendDataArray()), K 线 (186, 存入
	 * getKLineDataArray(), 周期记在 mKLinePeriod). 在连接的读线程上调用.
	 */
	public static void HQParse(MyApp app, CNetConnect net, int frameType, CMessageObject obj) {
		// Every branch reads fields in the exact order the sender wrote them; a short body throws
		// EOFException, which is caught below.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(obj.getData()));
		try {
			if (frameType == 180) {
				// The version and update fields are read and stored even when login fails.
				boolean ok = in.readByte() == 1;
				obj.errorMsg = in.readUTF();
				app.mNewestVersion = in.readUTF();
				app.mUpdateURL = in.readUTF();
				app.mUpdateMSG = in.readUTF();
				// Only a successful login starts the chain to market info and then the code
				// tables.
				if (ok)
					HQRequest_MarketInfo(net);
			} else if (frameType == 181) {
				ArrayList<CMarketInfoItem> markets = new ArrayList<CMarketInfoItem>();
				// Lists are count-prefixed; a count of 0 or less reads no items.
				for (int n = in.readShort(); n > 0; n--) {
					CMarketInfoItem item = new CMarketInfoItem();
					item.mMarketId = in.readShort();
					item.mName = in.readUTF();
					for (int g = in.readShort(); g > 0; g--) {
						CMarketInfoItem.mktGroupInfo group = new CMarketInfoItem.mktGroupInfo();
						group.Code = in.readUTF();
						group.Name = in.readUTF();
						group.Flag = in.readShort();
						group.TradeFields = in.readShort();
						for (int i = 0; i < group.TradeFields; i++) {
							group.Start[i] = in.readShort();
							group.End[i] = in.readShort();
						}
						item.mGroupList.add(group);
					}
					markets.add(item);
				}
				// The list is parsed fully before locking, so readers holding this lock see either
				// the old list or the complete new one.
				synchronized (app.mMarketInfo) {
					app.mMarketInfo.mMarketList.clear();
					app.mMarketInfo.mMarketList.addAll(markets);
				}
				// One code table request goes out per market; each 182 reply is stored separately
				// through setCodeTable.
				for (CMarketInfoItem item : markets)
					HQRequest_CodeTable(net, item.mMarketId);
			} else if (frameType == 182) {
				CCodeTable table = new CCodeTable();
				table.mMarketId = in.readShort();
				for (int n = in.readShort(); n > 0; n--) {
					CCodeTableItem item = new CCodeTableItem();
					item.market = table.mMarketId;
					item.code = in.readUTF();
					item.name = in.readUTF();
					// The one value read fills both group and GroupOffset.
					item.group = item.GroupOffset = in.readShort();
					item.groupCode = in.readUTF();
					item.extCode = in.readUTF();
					item.PriceDecimal = in.readShort();
					item.PriceRate = in.readInt();
					item.VolUnit = in.readInt();
					item.GroupFlag = in.readShort();
					table.mCodeTableList.add(item);
				}
				app.setCodeTable(table);
			} else if (frameType == 184) {
				for (int n = in.readShort(); n > 0; n--) {
					TagLocalStockData data = new TagLocalStockData();
					short market = in.readShort();
					String code = in.readUTF();
					// Looks up the code in the loaded code tables to fill name and PriceRate. The
					// quote fields are always read to stay aligned with the next record, but only
					// a known code's record is stored.
					boolean known = app.getLocalStockData(data, market, code);
					TagLocalStockData.HQRecord q = data.HQData;
					double rate = data.PriceRate;
					q.time = in.readInt();
					// Prices arrive as integers scaled by PriceRate: 350250 with rate 100 gives
					// 3502.5.
					q.lastClose = in.readInt() / rate;
					q.lastSettle = in.readInt() / rate;
					q.open = in.readInt() / rate;
					q.high = in.readInt() / rate;
					q.low = in.readInt() / rate;
					q.now = in.readInt() / rate;
					q.average = in.readInt() / rate;
					q.buyPrice = in.readInt() / rate;
					q.sellPrice = in.readInt() / rate;
					q.limitUp = in.readInt() / rate;
					q.limitDown = in.readInt() / rate;
					q.volume = in.readLong();
					q.amount = in.readDouble();
					q.buyVolume = in.readLong();
					q.sellVolume = in.readLong();
					q.innerVolume = in.readLong();
					q.outerVolume = in.readLong();
					q.openInterest = in.readLong();
					if (known)
						app.mHQData.addRecord(data);
				}
			} else if (frameType == 185) {
				TagLocalStockData data = new TagLocalStockData();
				// Arguments are evaluated left to right, so market is read before code, matching
				// the wire order.
				app.getLocalStockData(data, in.readShort(), in.readUTF());
				ArrayList<TagLocalTrendData> points = new ArrayList<TagLocalTrendData>();
				for (int n = in.readShort(); n > 0; n--) {
					TagLocalTrendData point = new TagLocalTrendData();
					point.time = in.readInt();
					point.now = in.readInt() / (double) data.PriceRate;
					point.average = in.readInt() / (double) data.PriceRate;
					point.volume = in.readInt();
					// Amount is derived rather than sent: volume 12 at price 3500.0 with VolUnit
					// 10 gives 420000.
					point.amount = point.volume * point.now * data.VolUnit;
					points.add(point);
				}
				ArrayList<TagLocalTrendData> trend = app.getTrendDataArray();
				synchronized (trend) {
					trend.clear();
					trend.addAll(points);
				}
			} else if (frameType == 186) {
				// Market and code are read only to skip them; the bars go into the one shared
				// K-line array whatever the contract.
				in.readShort();
				in.readUTF();
				int period = in.readShort();
				ArrayList<TagLocalKLineData> bars = new ArrayList<TagLocalKLineData>();
				for (int n = in.readShort(); n > 0; n--) {
					TagLocalKLineData bar = new TagLocalKLineData();
					bar.date = in.readInt();
					bar.time = in.readInt();
					// Bar prices are stored as the raw integers, without dividing by PriceRate,
					// unlike quotes and trend points.
					bar.open = in.readInt();
					bar.high = in.readInt();
					bar.low = in.readInt();
					bar.close = in.readInt();
					bar.volume = in.readLong();
					bars.add(bar);
				}
				ArrayList<TagLocalKLineData> kline = app.getKLineDataArray();
				synchronized (kline) {
					kline.clear();
					kline.addAll(bars);
					// The period is set under the same lock as the bars, so a reader never pairs
					// new bars with an old period.
					app.mKLinePeriod = period;
				}
			}
		} catch (IOException e) {
			// Fields parsed before the failure stay written; for frames 181, 185 and 186 nothing
			// reaches the shared list, because the swap comes after parsing.
			obj.errorMsg = "应答数据不完整";
		}
	}
}
