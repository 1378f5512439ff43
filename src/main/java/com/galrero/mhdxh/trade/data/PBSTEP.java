/*
 * Holds a list of records, each a map from field id to string value, with one cursor that all
 * field reads and writes use. Numbers and chars are stored in string form and parsed back on read.
 * AppendRecord moves the cursor to the new record, while InsertRecord, AppendRecordFrom and Copy
 * leave the cursor in place or reset it, so callers must call GotoRecNo before reading another
 * record.
 */
package com.galrero.mhdxh.trade.data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * STEP 记录集：每条记录是 字段号(STEP_Define) -> 字符串值。读写都作用于游标所在的当前记录，
 * 由 GotoRecNo 移动。缺少的字段读出 "" / 0 / '\0'。
 */
public class PBSTEP {
	private final ArrayList<HashMap<Integer, String>> mRecords = new ArrayList<HashMap<Integer, String>>();
	private int mCurrent = 0;

	public int GetRecNum() {
		return mRecords.size();
	}

	public void GotoRecNo(int recNo) {
		// Not range-checked; an out-of-range cursor makes reads return empty values, because
		// current gives null.
		mCurrent = recNo;
	}

	/** 在 pos 处插入一条空记录（pos 超出时加在末尾），游标不动 */
	public void InsertRecord(int pos) {
		// Inserting at or before the cursor shifts the records, so the cursor then points at a
		// different record.
		mRecords.add(Math.max(0, Math.min(pos, mRecords.size())), new HashMap<Integer, String>());
	}

	/** 末尾追加一条空记录，并把游标移到它 */
	public void AppendRecord() {
		mRecords.add(new HashMap<Integer, String>());
		mCurrent = mRecords.size() - 1;
	}

	public void Clear() {
		mRecords.clear();
		mCurrent = 0;
	}

	/** 把 src 的全部记录复制进来（替换原有记录），游标回到 0 */
	public void Copy(PBSTEP src) {
		Clear();
		for (HashMap<Integer, String> rec : src.mRecords) {
			// Each record map is copied, so later writes to either object do not affect the other.
			mRecords.add(new HashMap<Integer, String>(rec));
		}
	}

	/** 复制 src 当前记录，追加到末尾 */
	public void AppendRecordFrom(PBSTEP src) {
		HashMap<Integer, String> rec = src.current();
		mRecords.add(rec == null ? new HashMap<Integer, String>() : new HashMap<Integer, String>(rec));
	}

	private HashMap<Integer, String> current() {
		if (mCurrent < 0 || mCurrent >= mRecords.size()) {
			return null;
		}
		return mRecords.get(mCurrent);
	}

	public String GetFieldValueString(int fieldId) {
		HashMap<Integer, String> rec = current();
		String value = rec == null ? null : rec.get(fieldId);
		return value == null ? "" : value;
	}

	/** 主字段为空时读备用字段 */
	public String GetFieldValueStringWithBackup(int fieldId, int backupId) {
		String value = GetFieldValueString(fieldId);
		return value.length() > 0 ? value : GetFieldValueString(backupId);
	}

	/** 整数值；带小数的取整数部分，非数字为 0 */
	public int GetFieldValueInt(int fieldId) {
		String value = GetFieldValueString(fieldId).trim();
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			try {
				// Fallback for decimals: "12.7" gives 12, and "abc" or "" gives 0.
				return (int) Double.parseDouble(value);
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}

	public char GetFieldValueCHAR(int fieldId) {
		String value = GetFieldValueString(fieldId);
		return value.length() > 0 ? value.charAt(0) : '\0';
	}

	/** 写入当前记录（已有则覆盖）；记录集为空时先追加一条记录 */
	public void AddFieldValueString(int fieldId, String value) {
		HashMap<Integer, String> rec = current();
		if (rec == null) {
			// When records are present but the cursor is out of range, the write is skipped.
			if (mRecords.size() > 0) {
				return;
			}
			AppendRecord();
			rec = current();
		}
		rec.put(fieldId, value == null ? "" : value);
	}

	public void AddFieldValueString(int fieldId, char value) {
		AddFieldValueString(fieldId, String.valueOf(value));
	}

	public void AddFieldValueINT(int fieldId, int value) {
		AddFieldValueString(fieldId, String.valueOf(value));
	}

	public void SetFieldValueString(int fieldId, String value) {
		AddFieldValueString(fieldId, value);
	}

	public void SetFieldValueINT(int fieldId, int value) {
		AddFieldValueString(fieldId, String.valueOf(value));
	}
}
