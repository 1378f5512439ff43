package com.galrero.mhdxh.net;

import com.galrero.mhdxh.trade.data.PBSTEP;
import com.galrero.mhdxh.trade.data.STEP_Define;
import com.galrero.mhdxh.trade.data.TradeFrameHead;
import com.galrero.mhdxh.trade.data.TradeLocalRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * 交易请求和应答. 帧类型为 STEP 功能号, 包体为 TradeFrameHead 加 STEP 记录; 格式写在交易服务器的替身
 * stubs/standin/TradeServer.java 的开头. 每个请求返回一个请求编号, 应答的 CMessageObject 带回这个编号.
 */
public class TradeNetProgress {
	public static final int FUNC_LOGIN = 6011;
	public static final int FUNC_HYLB = 6012;		// 可交易合约
	public static final int FUNC_ZJ = 6013;			// 资金
	public static final int FUNC_CC = 6014;			// 持仓
	public static final int FUNC_DRWT = 6019;		// 当日委托
	public static final int FUNC_DRCJ = 6017;		// 当日成交
	public static final int FUNC_WT = 6021;			// 委托
	public static final int FUNC_WTCD = 6022;		// 撤单
	public static final int FUNC_CJHB = 6051;		// 成交回报 (推送)

	private static final short SIGN = 0x5354;
	private static int sRequestNo = 0;

	private static synchronized int nextRequestNo() {
		return ++sRequestNo;
	}

	/** 发送一条记录: fields 为 字段号, 值, 字段号, 值 ... */
	private static int send(CNetConnect net, int func, Object... fields) {
		StringBuilder text = new StringBuilder();
		text.append(STEP_Define.STEP_FUNC).append('=').append(func);
		for (int i = 0; i < fields.length; i += 2) {
			text.append('\u0001').append(fields[i]).append('=').append(fields[i + 1]);
		}
		byte[] data = text.toString().getBytes(StandardCharsets.UTF_8);
		TradeFrameHead head = new TradeFrameHead();
		head.sign = SIGN;
		head.PackageNum = 1;
		head.PackageSize = data.length;
		head.zipdatasize = data.length;
		head.CheckCode = checkCode(data);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeShort(head.sign);
			out.writeByte(head.unused);
			out.writeByte(head.zip);
			out.writeByte(head.crypt);
			out.writeByte(head.zipunused);
			out.writeShort(head.PackageNum);
			out.writeShort(head.PackageNo);
			out.writeInt(head.PackageSize);
			out.writeInt(head.zipdatasize);
			out.writeInt(head.CheckCode);
			out.write(data);
		} catch (IOException e) {
		}
		return net.send(func, nextRequestNo(), bytes.toByteArray());
	}

	private static int checkCode(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data);
		return (int) crc.getValue();
	}

	/**
	 * 拆开一个应答: 头记录 (STEP_CODE 0 成功, 负数失败; STEP_MSG 信息) 放进 head, 其后的记录放进 list.
	 * 帧不完整或校验不符时 head 的 STEP_CODE 为 -1.
	 */
	public static void Unpack(byte[] frame, PBSTEP head, PBSTEP list) {
		head.Clear();
		list.Clear();
		String text = null;
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(frame));
			TradeFrameHead h = new TradeFrameHead();
			h.sign = in.readShort();
			h.unused = in.readByte();
			h.zip = in.readByte();
			h.crypt = in.readByte();
			h.zipunused = in.readByte();
			h.PackageNum = in.readShort();
			h.PackageNo = in.readShort();
			h.PackageSize = in.readInt();
			h.zipdatasize = in.readInt();
			h.CheckCode = in.readInt();
			byte[] data = new byte[h.PackageSize];
			in.readFully(data);
			if (h.sign == SIGN && h.CheckCode == checkCode(data)) {
				text = new String(data, StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
		}
		if (text == null) {
			head.AddFieldValueINT(STEP_Define.STEP_CODE, -1);
			head.AddFieldValueString(STEP_Define.STEP_MSG, "应答数据错误");
			return;
		}
		String[] records = text.split("\n");
		for (int r = 0; r < records.length; r++) {
			PBSTEP out = r == 0 ? head : list;
			out.AppendRecord();
			for (String field : records[r].split("\u0001")) {
				int eq = field.indexOf('=');
				if (eq > 0) {
					out.AddFieldValueString(Integer.parseInt(field.substring(0, eq)), field.substring(eq + 1));
				}
			}
		}
	}

	public static int Request_Login(CNetConnect net, String qsId, String account, String password) {
		return send(net, FUNC_LOGIN, STEP_Define.STEP_QSDM, qsId, STEP_Define.STEP_ZJZH, account,
				STEP_Define.STEP_JYMM, password);
	}

	/** 无参数的查询: FUNC_HYLB, FUNC_ZJ, FUNC_CC, FUNC_DRWT, FUNC_DRCJ */
	public static int Request_Query(CNetConnect net, int func) {
		return send(net, func);
	}

	public static int Request_WT(CNetConnect net, TradeLocalRecord record) {
		return send(net, FUNC_WT, STEP_Define.STEP_SCDM, record.mMarketCode, STEP_Define.STEP_HYDM, record.mStockCode,
				STEP_Define.STEP_MMLB, record.mMMLB, STEP_Define.STEP_KPBZ, record.mKPBZ,
				STEP_Define.STEP_SJWTLB, record.mSJType, STEP_Define.STEP_WTJG, record.mWTPrice,
				STEP_Define.STEP_WTSL, record.mWTSL, STEP_Define.STEP_GDH, record.mGDZH, STEP_Define.STEP_XWH, record.mXWH);
	}

	public static int Request_WTCD(CNetConnect net, TradeLocalRecord record) {
		return send(net, FUNC_WTCD, STEP_Define.STEP_WTBH, record.mWTBH, STEP_Define.STEP_SCDM, record.mMarketCode,
				STEP_Define.STEP_HYDM, record.mStockCode, STEP_Define.STEP_GDH, record.mGDZH);
	}
}
