/*
 * Shifts packed integer clock times between whole-hour UTC offsets for a market, adding a
 * daylight-saving shift read per market from daylight.ini. timeAdjusted pulls the hour out of the
 * packed value and applies the zone difference plus the daylight shift. When a date is given, it
 * also rolls that date by whole days into mDate and wraps the hour to 0-23 before repacking.
 * Callers read the rolled date through getDate after timeAdjusted, since the shared singleton
 * holds it between calls.
 */
package com.galrero.mhdxh.tools;

import android.content.Context;

import com.galrero.mhdxh.app.MyApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * 时区管理
 */
public class CTimeZone {
	private static CTimeZone mCTimeZone = null;
	private Context mContext = MyApp.getInstance().getApplicationContext();
	private MIniFile mIniFile = null;
	/**
	 * Set only by timeAdjusted calls with a nonzero nDate; other calls leave it unchanged.
	 */
	private int mDate = 0;
	public final static int LOCAL_TIME_FORMAT_HHMMSS = 0;
	public final static int LOCAL_TIME_FORMAT_HHMM = 1;
	public final static int LOCAL_TIME_FORMAT_HHMMSSSSS = 2;

	/**
	 * Creates one shared instance on first use; synchronized so concurrent first calls create only
	 * one.
	 */
	public final static synchronized CTimeZone getInstance()
	{
		if (mCTimeZone == null)
		{
			mCTimeZone = new CTimeZone();
		}

		return mCTimeZone;
	}
	public CTimeZone()
	{
		if (mIniFile == null) {
			mIniFile = new MIniFile();
			mIniFile.setFilePath(mContext, "daylight.ini");
		}
	}

	/***********************************************************************
	 * 将小时数规整到0-23之间
	 * 
	 * @param hour
	 *            to ofset
	 * @return hour after ofset
	 **********************************************************************/
	private int presentHour(int hour) {
		// Java's remainder keeps the sign, so -3 % 24 is -3, which is lifted to 21.
		hour = hour % 24;
		return hour < 0 ? hour + 24 : hour;
	}

	/***********************************************************************
	 * 平移时区
	 * 
	 * @param nOriginTime
	 *            int 格式的时长
	 * @param nTimeFormat
	 *            时间格式，0 表示HHMMSS，1表示HHMM，2表示HHMMSSMS
	 * @param nMarketCode
	 *            市场代 码
	 * @param nZoneFrom
	 *            原时区
	 * @param nZoneTo
	 *            调整后时区
	 * @param nDate
	 *            日期
	 * @return 平移时区后的时间
	 **********************************************************************/
	public int timeAdjusted(int nOriginTime, int nTimeFormat, String nMarketCode, int nZoneFrom,
                            int nZoneTo, int nDate) throws ParseException {
		int rtnVal = 0;
		int nHour = 0;
		int nNewHour = 0;
		switch (nTimeFormat) {
		case LOCAL_TIME_FORMAT_HHMMSS:
			nHour = nOriginTime / 10000;

			break;
		case LOCAL_TIME_FORMAT_HHMM:
			nHour = nOriginTime / 100;

			break;
		case LOCAL_TIME_FORMAT_HHMMSSSSS:
			nHour = nOriginTime / 10000000;

			break;
		}
		// Checked after the hour is extracted; an offset outside -12..12 returns -1 instead of a
		// time.
		if (nZoneFrom < -12 || nZoneFrom > 12 || nZoneTo < -12 || nZoneTo > 12) {
			L.d(null, "时区有误");
			return -1;
		}
		int nDayLightHour = 0;
		// Begin or end dates that fail to parse throw ParseException here, which counts as no
		// daylight shift.
		try {
			nDayLightHour = daylightSavingTimeAdjust(nMarketCode);
		} catch (ParseException e) {
			nDayLightHour = 0;
		}
		// For example, 053000 in HHMMSS moved from zone 8 to zone 0 gives -3 hours; with a date,
		// the date rolls back one day and the hour wraps to 21, giving 213000.
		int adjustHour = nZoneTo - nZoneFrom + nDayLightHour;
		nNewHour = nHour + adjustHour;
		// mHour增/减0或多个整天时调整nDate
		if(nDate != 0)
		{
		try {
			mDate = dateAddHours(nDate, nNewHour);
		} catch (ParseException e) {
			e.printStackTrace();
		}
			 nNewHour = presentHour(nNewHour);
		}
		// The remainder keeps the minutes, seconds and milliseconds below the hour; when nDate is
		// 0 the hour is not wrapped and can fall outside 0-23.
		switch (nTimeFormat) {
		case LOCAL_TIME_FORMAT_HHMMSS:
			rtnVal = nNewHour * 10000 + nOriginTime % 10000;

			break;
		case LOCAL_TIME_FORMAT_HHMM:
			rtnVal = nNewHour * 100 + nOriginTime % 100;

			break;
		case LOCAL_TIME_FORMAT_HHMMSSSSS:
			rtnVal = nNewHour * 10000000 + nOriginTime % 10000000;

			break;
		}

		return rtnVal;
	}
	public int getDate() {
		return mDate;
	}
	/**
	 * 调整日期
	 * 
	 * @param nDate
	 * 
	 * @param nHours
	 * 
	 * @return
	 */
	private int dateAddHours(int nDate, int nHours) throws ParseException {
		// 除以小时，如果大于24则需调整日期
		int nDays = nHours / 24;
		// 负数且不是整天时需向下取整，故需减1
		if (nHours < 0 && nHours % 24 != 0) nDays = nDays - 1;
		// For example, nHours -1 gives nDays -1, -24 gives -1, and 25 gives 1. Zero days returns
		// nDate unchanged.
		if (nDays != 0) {
			String dateBeforeStr = STD.IntToString(nDate);
			SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
			Date dateBefor = fmt.parse(dateBeforeStr);
			// Works in epoch seconds, adding whole days as 86400-second steps to midnight of nDate
			// in the default time zone, then formats the result back to yyyyMMdd.
			long myTime = (dateBefor.getTime() / 1000) + nDays * 24 * 60 * 60;
			Date dateAfter = new Date();
			dateAfter.setTime(myTime * 1000);
			String dateAfterStr = fmt.format(dateAfter);
			return STD.StringToInt(dateAfterStr);
		}
		return nDate;
	}

	/***********************************************************************
	 * 处理夏令时
	 *
	 * @param nMarketCode
	 *            市场代码
	 * @return 调正后的时差
	 **********************************************************************/
	private int daylightSavingTimeAdjust(String nMarketCode) throws ParseException 
	{
		if (mIniFile == null) {
			mIniFile = new MIniFile();
			mIniFile.setFilePath(mContext, "daylight.ini");
		}
		String beginStr = mIniFile.ReadString(nMarketCode, "begin", "");
		String endStr = mIniFile.ReadString(nMarketCode, "end", "");
		String biasStr = mIniFile.ReadString(nMarketCode, "bias", "");
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
		Date beginDate = fmt.parse(beginStr);
		Date endDate = fmt.parse(endStr);
		Date nowDate = new Date();
		// Both bounds are inclusive. The bias is in minutes and is negated, so a bias of 60 yields
		// -1 hour, and integer division drops any part-hour.
		if (nowDate.compareTo(beginDate) >= 0 && nowDate.compareTo(endDate) <= 0) {
			return -STD.StringToInt(biasStr) / 60;
		}
		return 0;
	}

}
