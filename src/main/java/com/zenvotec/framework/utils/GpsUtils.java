/*
 * Static helpers for dates and times, byte and integer packing, checksums, number and money
 * strings, string splitting, Chinese initials and pinyin, and screen-size conversion. The clock
 * path works as follows. setSystemTime and setDifferTime parse a "yyyy-MM-dd HH:mm:ss" time and
 * store it, minus SystemClock.elapsedRealtime, under the user setting Differ_Time. getDateTime,
 * getCurTime and getDate read that setting back and, when it is positive, format elapsedRealtime
 * plus the offset. getCurDate, getAllDate(), isTimeownToday, isThisMonth, getNextWeekDate,
 * isPolicyOverdue and getServerDateTimeIntArray build on those getters, while getTime, getDTime,
 * getTimeId, getWeekday and getDateTimeIntArray read the device clock directly. Most number
 * parsing goes through strToInt, which turns bad input into 0 instead of throwing.
 */
package com.zenvotec.framework.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.UserSettingDB;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.worklog.WorklogManage;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class GpsUtils {
	/**
	 * XOR mask that handleDataMask applies to every byte; XOR-ing twice with the same mask
	 * restores a byte, since x ^ m ^ m == x.
	 */
	final static int MAGIC_NUMBER = 0x55;//数据异或掩码
	// 一年12个月的天数
	final static int month_day[] = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	/**
	 * 计算一年中某一个月的天数
	 * 
	 * @param year
	 *          年份
	 * @param month
	 *          月份
	 * @return 月份天数
	 */
	public static int getDay(int year, int month) {
		// Months above 12 and month 0 fall back to 30 days, while a negative month indexes
		// month_day below zero and throws. February gets 29 whenever the year is divisible by 4:
		// getDay(2024, 2) is 29 and getDay(2023, 2) is 28.
		int md;
		if (month > 12 || month == 0)
			md = 30;
		else if (month != 2)
			md = month_day[month - 1];
		else if (year % 4 == 0)
			md = 29;
		else
			md = 28;
		return md;
	}

	/**
	 * Builds a running day count so that two dates can be compared or subtracted as plain ints:
	 * days for whole years, plus days for the months before this one, plus the day of the month.
	 */
	public static int getAllDate(int year, int month, int day) {
		int yeartime = 0;
		int monthtime = 0;
		int datetime;
		// For a year above 0, the leap term ((year - 1) / 4 + 1) adds one day for each of the
		// years 0, 4, 8 ... up to year - 1. For 2024 that is 2024 * 365 = 738760 plus 2023 / 4 + 1
		// = 506, giving 739266.
		if (year == 0)
			yeartime = 0;
		else
			yeartime = year * 365 + ((year - 1) / 4 + 1) * 1;
		// Each case sums the lengths of the earlier months and takes February from getDay, so leap
		// years add a day from March onward. March 5 2024 gives 31 + 29 = 60, then + 5 = 65 within
		// the year. A month outside 1..12 matches no case and adds 0.
		switch (month) {
		case 1:
			monthtime = 0;
			break;
		case 2:
			monthtime = 31;
			break;
		case 3:
			monthtime = 31 + getDay(year, 2);
			break;
		case 4:
			monthtime = 31 * 2 + getDay(year, 2);
			break;
		case 5:
			monthtime = 31 * 2 + 30 + getDay(year, 2);
			break;
		case 6:
			monthtime = 31 * 3 + 30 + getDay(year, 2);
			break;
		case 7:
			monthtime = 31 * 3 + 30 * 2 + getDay(year, 2);
			break;
		case 8:
			monthtime = 31 * 4 + 30 * 2 + getDay(year, 2);
			break;
		case 9:
			monthtime = 31 * 5 + 30 * 2 + getDay(year, 2);
			break;
		case 10:
			monthtime = 31 * 5 + 30 * 3 + getDay(year, 2);
			break;
		case 11:
			monthtime = 31 * 6 + 30 * 3 + getDay(year, 2);
			break;
		case 12:
			monthtime = 31 * 6 + 30 * 4 + getDay(year, 2);
			break;
		}
		// The day is added unchecked, so day 0 or day 40 still shifts the count linearly.
		datetime = yeartime + monthtime + day;
		return datetime;
	}

	/**
	 * Same count for today; getCurDate follows the stored clock offset, so this does too.
	 */
	public static int getAllDate() {
		int[] today = getCurDate();
		return getAllDate(today[0], today[1], today[2]);
	}

	/**
	 * Absolute whole seconds between two "yyyy-MM-dd HH:mm:ss" strings, so argument order does not
	 * matter. "2020-01-01 00:00:00" and "2020-01-01 00:01:30" give 90.
	 */
	public static long getDateTimeDiffer(String startTime, String endTime) {
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long between = 0;
		try {
			Date begin = dfs.parse(startTime);
			Date end = dfs.parse(endTime);
			between = (end.getTime() - begin.getTime()) / 1000;// 转化为秒
		} catch (ParseException e) {
			// If either string fails to parse, between is never set and 0 is returned.
			e.printStackTrace();
		}
		return Math.abs(between);
	}

	/**
	 * Current date and time as "yyyy-MM-dd HH:mm:ss", corrected by the offset that setDifferTime
	 * saved.
	 */
	public static String getDateTime() {
		SQLiteDatabase sqlite = CrmApplication.getApp().getSQLDatabase();
		long diffTime = 0;
		// An empty, missing or non-numeric Differ_Time value leaves diffTime at 0, which selects
		// the device clock below.
		String diffStr = UserSettingDB.getInstance().getSetting(sqlite, "Differ_Time");
		if(!TextUtils.isEmpty(diffStr)){
			try{
				diffTime = Long.parseLong(diffStr);
			} catch(NumberFormatException e) {
				
			}
		}
		String s = "";
		// The stored offset is server time minus elapsedRealtime at save time, so adding the
		// current elapsedRealtime gives the server time advanced by the time since then.
		// elapsedRealtime counts from boot and is not moved by changes to the wall clock. An
		// offset of 1000000 with elapsedRealtime 5000 gives epoch millisecond 1005000. A zero or
		// negative offset uses the device clock.
		if(diffTime > 0) {
			long elapsedtime = SystemClock.elapsedRealtime();
			long curtime = elapsedtime + diffTime;
			Date date = new Date(curtime);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	 		 s = formatter.format(date);
		} else {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	 		 s = formatter.format(new Date());
		}
		return s;
	}
	
	/**
	 * Same offset logic as getDateTime, formatted as "HH:mm".
	 */
	public static String getCurTime() {
		SQLiteDatabase sqlite = CrmApplication.getApp().getSQLDatabase();
		long diffTime = 0;
		String diffStr = UserSettingDB.getInstance().getSetting(sqlite, "Differ_Time");
		if(!TextUtils.isEmpty(diffStr)){
			try{
				diffTime = Long.parseLong(diffStr);
			} catch(NumberFormatException e) {
				
			}
		}
		String s = "";
		if(diffTime > 0) {
			long elapsedtime = SystemClock.elapsedRealtime();
			long curtime = elapsedtime + diffTime;
			Date date = new Date(curtime);
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
	 		 s = formatter.format(date);
		} else {
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
	 		 s = formatter.format(new Date());
		}
		return s;
	}
	/**
	 * Only forwards to setDifferTime: the device clock is not changed, only the stored offset that
	 * the getters add back.
	 */
	public static void setSystemTime(String time) {
			setDifferTime(time);
		
	}
	/**
	 * Same offset logic, formatted as "yyyy-MM-dd". This is the "today" that getCurDate,
	 * isTimeownToday, isThisMonth, getNextWeekDate and isPolicyOverdue compare against.
	 */
	public static String getDate() {
		SQLiteDatabase sqlite = CrmApplication.getApp().getSQLDatabase();
		long diffTime = 0;
		String diffStr = UserSettingDB.getInstance().getSetting(sqlite, "Differ_Time");
		if(!TextUtils.isEmpty(diffStr)){
			try{
				diffTime = Long.parseLong(diffStr);
			} catch(NumberFormatException e) {
				
			}
		}
		String s = "";
		if(diffTime > 0) {
			long elapsedtime = SystemClock.elapsedRealtime();
			long curtime = elapsedtime + diffTime;
			Date date = new Date(curtime);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	 		 s = formatter.format(date);
		} else {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	 		 s = formatter.format(new Date());
		}
		return s;
	}

	/**
	 * Splits getDate on '-' into {year, month, day}. The {2000, 1, 1} default survives only if the
	 * split does not give three parts, and a non-numeric part becomes 0 through strToInt.
	 */
	public static int[] getCurDate() {
		int curDate[] = new int[] { 2000, 1, 1 };
		String[] array = getDate().split("-");
		if (array != null && array.length == 3) {
			curDate[0] = strToInt(array[0]);
			curDate[1] = strToInt(array[1]);
			curDate[2] = strToInt(array[2]);
		}

		return curDate;
	}

	/**
	 * Same split for a caller's date; null or fewer than 10 characters returns {2000, 1, 1}. A
	 * "yyyy-MM-dd HH:mm:ss" string also splits into three parts, but the last is "dd HH:mm:ss",
	 * which strToInt turns into 0, so only bare dates yield a day.
	 */
	public static int[] getCurDate(String date) {
		int curDate[] = new int[] { 2000, 1, 1 };
		if (date != null && date.length() >= 10) {
			String[] array = date.split("-");
			if (array != null && array.length == 3) {
				curDate[0] = strToInt(array[0]);
				curDate[1] = strToInt(array[1]);
				curDate[2] = strToInt(array[2]);
			}
		}
		return curDate;
	}
	
	/**
	 * Re-formats dateTime from one pattern to another: ("2024-03-05", "yyyy-MM-dd", "MM/dd") gives
	 * "03/05". Returns null when the input does not parse with currFormate.
	 */
	public static  String transferDataformate(String dateTime,String currFormate,String afterFormate )  
	{
		SimpleDateFormat formatter = new SimpleDateFormat(currFormate);
		Date date;
		try {
			date = formatter.parse(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		SimpleDateFormat formatter1 = new SimpleDateFormat(afterFormate );
	 	return formatter1.format(date);
	}

	/**
	 * Reads the device clock directly, unlike getCurTime, so the stored offset does not apply
	 * here.
	 */
	public static String getTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("HH时mm分");
		return formatter.format(new Date());
	}

	/**
	 * Also device clock, in "HH:mm:ss", without the offset.
	 */
	public static String getDTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		return formatter.format(new Date());
	}

	/**
	 * Turns "yyyy-MM-dd HH:mm:ss" into 14 digits by taking fixed character positions, so
	 * "2024-03-05 08:09:10" becomes "20240305080910". A non-empty input shorter than 19 characters
	 * throws StringIndexOutOfBoundsException. Null or empty input uses getTimeId, which reads the
	 * device clock.
	 */
	public static String getSignName(String starttime) {
		String timeData;
		if (starttime == null || starttime.length() == 0) {
			timeData = getTimeId();
		} else {
			timeData = new StringBuilder(starttime.substring(0, 4)).append(starttime.substring(5, 7)).append(starttime.substring(8, 10))
					.append(starttime.substring(11, 13)).append(starttime.substring(14, 16)).append(starttime.substring(17, 19)).toString();
		}
		return timeData;
	}

	public static String getFormatTime(Date date, String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(date);
	}

	/**
	 * 获取当前日期是星期几
	 * 
	 * @return 当前日期是星期几
	 */
	public static int getWeekday() {
		// Uses the device clock and default time zone, not the stored offset. The switch renumbers
		// Calendar's Sunday-first constants to 1 = Monday ... 7 = Sunday, the numbering
		// getWeekdayChineseName expects.
		Calendar c = Calendar.getInstance();

		int week = c.get(Calendar.DAY_OF_WEEK);
		int result = 0;

		switch (week) {
		case Calendar.SUNDAY:
			result = 7;
			break;

		case Calendar.MONDAY:
			result = 1;
			break;

		case Calendar.TUESDAY:
			result = 2;
			break;

		case Calendar.WEDNESDAY:
			result = 3;
			break;

		case Calendar.THURSDAY:
			result = 4;
			break;

		case Calendar.FRIDAY:
			result = 5;
			break;

		case Calendar.SATURDAY:
			result = 6;
			break;
		}
		return result;
	}
	
	/**
	 * 获取星期几的中文名称
	 * @param weekday 1-7，对应星期一到星期日
	 * @return 星期几的中文名称
	 */
	public static String getWeekdayChineseName(int weekday) {
		// A value outside 1..7 matches no case and returns null.
		String result = null;
		switch (weekday) {
		case 1:
			result = "星期一";
			break;

		case 2:
			result = "星期二";
			break;

		case 3:
			result = "星期三";
			break;

		case 4:
			result = "星期四";
			break;

		case 5:
			result = "星期五";
			break;

		case 6:
			result = "星期六";
			break;

		case 7:
			result = "星期日";
			break;
		}
		return result;
	}
	/**
	 * 时间字符串
	 * 
	 * @return 以yyyyMMddHHmmss格式的时间戳
	 */
	public static String getTimeId() {
		// Fixed-width digits, so within one time zone these ids sort as plain strings in time
		// order.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		return formatter.format(new Date());
	}

	/**
	 * 获取当前日期时间，格式为int数组：年、月、日、时、分、秒
	 * 
	 * @return int数组
	 */
	public static int[] getDateTimeIntArray() {
		// Calendar.MONTH is zero-based, hence the + 1. These values come from the device clock;
		// getServerDateTimeIntArray gives the same layout from the offset-corrected time.
		Calendar c = Calendar.getInstance();
		return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND) };
	}
	
	/**
	 * 获取当前服务器日期时间，格式为int数组：年、月、日、时、分、秒
	 * @return
	 */
	public static int[] getServerDateTimeIntArray(){
		// Splits getDateTime output on the space, then on '-' and ':'. Both branches of
		// getDateTime use the same pattern, so the expected parts are present. "2024-03-05
		// 08:09:10" gives {2024, 3, 5, 8, 9, 10}.
		String dateTime = getDateTime();
		String TmpDate,TmpTime;
		String Date[],Time[];
		int result[] = new int[6];
		TmpDate = dateTime.split(" ")[0];
		TmpTime = dateTime.split(" ")[1];
		Date = TmpDate.split("-");
		Time = TmpTime.split(":");
		result[0] = strToInt(Date[0]);
		result[1] = strToInt(Date[1]);
		result[2] = strToInt(Date[2]);
		result[3] = strToInt(Time[0]);
		result[4] = strToInt(Time[1]);
		result[5] = strToInt(Time[2]);
		return result;
	}

	/**
	 * 获取日期-时间byte数组：年份(减去2000)、月、日、时、分、秒
	 * 
	 * @param time
	 *            时间字符串, 格式为：yyyyMMddHHmmss
	 * 
	 * @return date-time array
	 */
	public static byte[] getDateTimeBytes(String time) {
		// Packs "yyyyMMddHHmmss" into six bytes with the year stored relative to 2000, so
		// "20240305080910" gives {24, 3, 5, 8, 9, 10}. Null or fewer than 13 characters returns
		// null. A year past 2127 wraps negative in the byte cast.
		if (time == null || time.length() < 13)
			return null;
		return new byte[] { (byte) (strToInt(time.substring(0, 4)) - 2000), (byte) (strToInt(time.substring(4, 6))),
				(byte) (strToInt(time.substring(6, 8))), (byte) (strToInt(time.substring(8, 10))), (byte) (strToInt(time.substring(10, 12))),
				(byte) (strToInt(time.substring(12, 14))) };
	}

	// 获取日期数组
	public static int[] getDateBytes(String time) {
		// Same result as getCurDate(String): {year, month, day} from "yyyy-MM-dd", otherwise
		// {2000, 1, 1}.
		int curDate[] = new int[] { 2000, 1, 1 };
		if (time != null && time.length() >= 10) {
			String[] array = time.split("-");
			if (array != null && array.length == 3) {
				curDate[0] = strToInt(array[0]);
				curDate[1] = strToInt(array[1]);
				curDate[2] = strToInt(array[2]);
			}
		}

		return curDate;
	}

	// 获取时间数组
	public static int[] getTimeBytes(String time) {
		// Returns {hour, minute} from "HH:mm" or "HH:mm:ss". Fewer than two parts leaves {0, 0}. A
		// null time throws inside the try, is caught, and also gives {0, 0}.
		int result[] = new int[2];
		try {
			String[] array = time.split(":");
			if (array != null && array.length >= 2) {
				result[0] = strToInt(array[0]);
				result[1] = strToInt(array[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 检查是否是今天的时间
	public static boolean isTimeownToday(String starttime) {
		// Compares the first 10 characters with getDate, so starttime needs a "yyyy-MM-dd" prefix,
		// and "today" follows the stored offset.
		boolean result = false;
		if (starttime != null && starttime.length() >= 10) {
			String date = starttime.substring(0, 10);
			if (date.equals(getDate()))
				result = true;
		}
		return result;
	}

	// 检查是否是本月
	public static boolean isThisMonth(String starttime) {
		boolean result = false;
		// Compares "yyyy-MM" prefixes, so "2024-03-28 10:00" matches any day of March 2024 by the
		// offset-corrected date.
		if (starttime != null && starttime.length() >= 7) {
			String param = starttime.substring(0, 7);
			String now = getDate().substring(0, 7);
			if (param.equals(now))
				result = true;
		}
		return result;
	}

	/**
	 * Seven dates starting from tomorrow: index 0 is today + 1 and index 6 is today + 7.
	 */
	public static String[] getNextWeekDate() {
		String today = getDate();
		String str[] = new String[7];
		for (int i = 0; i < 7; i++) {
			str[i] = getNextDateString(today, i + 1);
		}
		return str;
	}

	/**
	 * If time does not parse, getNextDateString returns null, which getCurDate turns into {2000,
	 * 1, 1}.
	 */
	public static int[] getNextDate(String time, int days) {
		String nextDate = getNextDateString(time, days);
		return getCurDate(nextDate);
	}

	/**
	 * Parses time with parserDateStr into a calendar, adds days (negative values step back) and
	 * formats as "yyyy-MM-dd". calendar.add rolls across months and years, so ("2024-02-28", 2)
	 * gives "2024-03-01". Returns null when parserDateStr returns false.
	 */
	public static String getNextDateString(String time, int days) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String s = null;
		GregorianCalendar calendar = new GregorianCalendar();

		if (parserDateStr(time, calendar)) {
			calendar.add(Calendar.DAY_OF_MONTH, days);
			s = formatter.format(calendar.getTime());
		}

		return s;
	}

	// 检查是否过期
	public static boolean isPolicyOverdue(String starttime, String endtime) {
		// True when today (from getDate) is before starttime or after endtime, and false when
		// today lies within the range, with both ends inclusive. For the range
		// 2024-03-01..2024-03-31 the result is false on 2024-03-31 and true on 2024-04-01.
		boolean result = false;

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date startdate = new Date();
		Date enddate = new Date();
		Date date = null;
		try {
			date = formatter.parse(getDate());
			startdate = formatter.parse(starttime);
			enddate = formatter.parse(endtime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// If starttime fails to parse, both startdate and enddate keep the instant of the call,
		// which is normally later than today's midnight, so the result is true.
		if ((startdate.compareTo(date) > 0 || enddate.compareTo(date) < 0)
				&& (startdate.compareTo(date) > 0 || enddate.compareTo(date) >= 0 || !endtime.equals(getDate()))) {
			result = true;
		}
		return result;
	}

	// 检查起始时间是否小于结束时间
	public static boolean isStartDateTimeBeforeEndDateTime(String starttime, String endtime) {
		// Strict comparison at minute precision, so equal times give false. A parse failure is
		// only printed, and any date the parse did not reach keeps the time of the call.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date startdate = new Date();
		Date enddate = new Date();
		try {
			startdate = formatter.parse(starttime);
			enddate = formatter.parse(endtime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return startdate.compareTo(enddate) < 0;
	}

	// 检查起始日期是否不晚于结束日期
	public static boolean isStartDateBeforeEndDate(String starttime, String endtime) {
		// Inclusive, so the same day gives true: ("2024-03-05", "2024-03-05") is true here but
		// false in isStartDateBeforeEndDate1.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date startdate = new Date();
		Date enddate = new Date();
		try {
			startdate = formatter.parse(starttime);
			enddate = formatter.parse(endtime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return startdate.compareTo(enddate) <= 0;
	}

	// 检查起始日期是否小于结束日期
	public static boolean isStartDateBeforeEndDate1(String starttime, String endtime) {
		// Strict form of isStartDateBeforeEndDate: only an earlier start day gives true.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date startdate = new Date();
		Date enddate = new Date();
		try {
			startdate = formatter.parse(starttime);
			enddate = formatter.parse(endtime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return startdate.compareTo(enddate) < 0;
	}

	// 检查起始时间是否不晚于结束时间
	public static boolean isStartTimeBeforeEndTime(String starttime, String endtime) {
		// Parses only "HH:mm", so both values fall on the same epoch day and only the clock time
		// is compared; equal times give true.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		Date startdate = new Date();
		Date enddate = new Date();
		try {
			startdate = formatter.parse(starttime);
			enddate = formatter.parse(endtime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return startdate.compareTo(enddate) <= 0;
	}
	
	/**
	 * Inclusive at both ends, and does not wrap past midnight: with start 22:00 and end 02:00, a
	 * current time of 23:00 gives false because nothing can be both at or after 22:00 and at or
	 * before 02:00.
	 */
	public static boolean isBetweenStartTimeAndEndTime(String starttime, String endtime, String currTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		Date startdate = new Date();
		Date enddate = new Date();
		Date currdate = new Date();
		try {
			startdate = formatter.parse(starttime);
			enddate = formatter.parse(endtime);
			currdate = formatter.parse(currTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return (startdate.compareTo(currdate) <= 0 && currdate.compareTo(enddate) <= 0);
	}

	/**
	 * Inclusive date version: ("2024-03-01", "2024-03-31", "2024-03-31") gives true.
	 */
	public static boolean isBetweenStartDateAndEndDate(String starttime, String endtime, String currTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date startdate = new Date();
		Date enddate = new Date();
		Date currdate = new Date();
		try {
			startdate = formatter.parse(starttime);
			enddate = formatter.parse(endtime);
			currdate = formatter.parse(currTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return (startdate.compareTo(currdate) <= 0 && currdate.compareTo(enddate) <= 0);
	}

	// 检查起始日期加上一段时间是否小于某一个日期
	public static boolean isEnddateAfterStartdateAddDays(String starttime, String endtime, int days) {
		// Compares "yyyy-MM-dd" strings character by character, which follows date order only when
		// endtime is also zero-padded "yyyy-MM-dd". Start "2024-03-01" plus 7 is "2024-03-08", so
		// endtime "2024-03-08" gives true and "2024-03-07" gives false. If starttime fails to
		// parse, nextDay is null and compareTo throws NullPointerException.
		String nextDay = getNextDateString(starttime, days);
		return (nextDay.compareTo(endtime) <= 0);
	}

	// 交换低5位与高5位，中间6位取反
	public static int changeCellId(int id) {
		// Only the low 16 bits of id are used. For id 0x0001, tmp1 is 1, tmp2 is 0 and the
		// inverted middle bits are 0x07E0, so the result is 0x0800 | 0x07E0 = 0x0FE0 (4064).
		short tmp1 = (short) (id & 0x1f);
		short tmp2 = (short) (id & 0xf800);
		short tmp3 = (short) (id & 0x07e0);
		tmp3 = (short) ~tmp3;
		tmp3 = (short) (tmp3 & 0x07e0);
		int i = tmp1 << 11 | tmp3 | tmp2 >> 11;
		// tmp2 is a short, so an id with bit 15 set makes tmp2 negative. The >> 11 then
		// sign-extends, i turns negative and the method returns 0.
		if (i < 0)
			return 0;
		else
			return i;
	}

	/**
	 * Height from ascent to descent of the default typeface at fontsize, rounded up.
	 * FontMetrics.ascent is negative, so descent - ascent is the full positive height.
	 */
	public static int GetFontHeight(float fontsize) {
		Paint paint = new Paint();
		paint.setTextSize(fontsize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	/**
	 * Measures only the first character (range 0 to 1), using a default Paint whose text size is
	 * not set here.
	 */
	public static int GetFontWidth(String str) {
		Paint pFont = new Paint();
		Rect rect = new Rect();
		pFont.getTextBounds(str, 0, 1, rect);
		return rect.width();
	}

	/**
	 * 将数字数组转化成字符串
	 * 
	 * @param input
	 *            数字数组
	 * @param split
	 *            分隔符
	 * @return
	 */
	public static String loadNumberArray(int input[], char split) {
		// Appends each number followed by the separator, then drops the last separator: {1, 2, 3}
		// with ',' gives "1,2,3", and an empty array gives "".
		String output = "";
		StringBuilder sb = new StringBuilder(100);
		for (int i = 0; i < input.length; i++) {
			sb.append(input[i]).append(split);
		}
		if (input.length > 0) {
			output = sb.substring(0, sb.length() - 1);
		}
		return output;
	}

	/**
	 * 将数字字符串转换成数值
	 * 
	 * @param input
	 * @return
	 */
	public static int[] parseNumberString(String input, int max) {
		// Splits on ',' and keeps at most max values: ("4,5,6", 2) gives {4, 5}. A max of 0 gives
		// an empty array, null or empty input gives null, non-numeric parts become 0, and a
		// negative max throws NegativeArraySizeException.
		int output[] = null;
		if (input == null)
			return output;
		int count = input.length();
		if (count == 0)
			return output;
		String tmp[] = input.split(",");
		if (max > tmp.length) {
			max = tmp.length;
		}

		output = new int[max];
		for (int i = 0; i < max; i++) {
			output[i] = strToInt(tmp[i]);
		}

		return output;
	}

	/**
	 * Here str is a regular expression for String.split, and a max of 0 means no limit, unlike the
	 * comma overload where 0 gives an empty array. ("1;2;3", ";", 0) gives {1, 2, 3}.
	 */
	public static int[] parseNumberString(String input, String str, int max) {
		int output[] = null;
		if (input == null)
			return output;
		int count = input.length();
		if (count == 0)
			return output;
		String tmp[] = input.split(str);
		int outputCount = tmp.length;
		if (max != 0 && max <= outputCount) {
			outputCount = max;
		}

		output = new int[outputCount];
		for (int i = 0; i < outputCount; i++) {
			output[i] = strToInt(tmp[i]);
		}

		return output;
	}
	/**
	 * 对接收到的数据，做异或处理
	 * @param mData
	 * @return
	 */
	public static String handleDataMask(byte[] mData){
		// XORs each byte with MAGIC_NUMBER in place, so the caller's array is changed, then
		// decodes the result as UTF-8.
		String str = "";
		for(int i = 0 ; i<mData.length;i++){
			mData[i] = (byte) (MAGIC_NUMBER ^ mData[i]);
		}
		try {
			str = new String(mData, 0, mData.length, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}
	/**
	 * 判断String为全部为数字
	 * @param	str num
	 * @return	boolean true or false
	 */
	public static boolean isAllDigitalByNum(String str,int num){
		// Returns false as soon as any character is not 0-9. Otherwise sameNum equals the length,
		// so the result is true only when str has at least num characters: ("12345", 4) is true,
		// while ("123", 4) and ("12a45", 1) are false.
		boolean flag = false;
		String number[] = {"0", "1", "2", "3","4", "5", "6", "7","8" ,"9"}; 
		int i,j;
		int sameNum = 0;
		if(str == null || str.length() == 0 ) return flag;
		for(i=0;i < str.length() ; i++){
			for(j=0;j < number.length; j++){
				if(number[j].equals(str.substring(i, i + 1))){
					sameNum++;
					break;
				}
			}
			// j reaching number.length means the inner loop found no matching digit for this
			// character.
			if(j >= number.length){
				return flag;
			}
		}
		if(sameNum >= num){
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Adds each unsigned byte and folds any carry above 8 bits back into the low byte, an
	 * end-around-carry 8-bit sum. For 0xFF then 0x02, the sum is 255, then 257 = 0x101, which
	 * folds to 1 + 1 = 2, so 2 is returned.
	 */
	public static byte getChkSum(byte[] data, int len) {
		short result = 0;
		for (int i = 0; i < len; i++) {
			result += byteToInt(data[i]);
			if((result & 0xff00)>>8!=0x00){
				result = (short)(char)((char)((result & 0xff00)>>8)+(char)(result & 0xff));
			}
		}
		return (byte) (result & 0xff);
	}
	public static int CalCheckSum(byte[] byteData){
		return CalCheckSum(byteData, byteData.length);
	}
	/**
	 * A plain unsigned byte sum with no folding or truncation, so {0xFF, 0x02} gives 257 here but
	 * 2 from getChkSum.
	 */
	public static int CalCheckSum(byte[] data, int len) {
		int chksum = 0;
		for (int i = 0; i < len; i++) {
			chksum += byteToInt(data[i]);
		}
		return chksum;
	}

	public static int byteToInt(byte a) {
		return (a & 0xff);
	}

	/**
	 * Big-endian with a as the high byte: (0x01, 0x02) gives 258.
	 */
	public static int byteArraytoInt(byte a, byte b) {
		int result = 0;
		int a1, b1;
		a1 = byteToInt(a);
		b1 = byteToInt(b);
		result += (a1 * 256 + b1);
		return result;
	}

	/**
	 * Big-endian over four bytes. When a is 0x80 or more, the product wraps past the int range and
	 * the result is negative, matching the two's-complement reading of the four bytes.
	 */
	public static int byteArraytoInt(byte a, byte b, byte c, byte d) {
		int result = 0;
		int a1, b1, c1, d1;
		a1 = byteToInt(a);
		b1 = byteToInt(b);
		c1 = byteToInt(c);
		d1 = byteToInt(d);
		result += (a1 * 256 * 256 * 256 + b1 * 256 * 256 + c1 * 256 + d1);
		return result;
	}
	 /** 
     * 字节数组转化为整数
     * @param byteData 
     * @return 
     */  
    public static int byteArrayToInt(byte[] byteData) {  
        // Big-endian fold with the first byte highest: {0x00, 0x00, 0x01, 0x00} gives 256. Null or
        // empty input gives 0.
        int result = 0;  
        if (byteData == null || byteData.length == 0) {  
            return 0;  
        }  
        int len = byteData.length;  
        for (int i = 0; i < len; i++) {  
            result |= (byteData[i] & 0xff) << ((len - 1 - i) * 8);  
        }  
        return result;  
    } 
    /**
     * Reverse of the four-byte readers: 258 gives {0, 0, 1, 2}.
     */
    public static byte[] intToByteArray(int intValue) { //注意，这是大字节序
		byte[] bt = new byte[4];

		for (int i = 0; i < 4; i++) {
			bt[i] = (byte) ((intValue >> (8 * (3 - i))) & 0xFF);
		}
		return bt;
	}
    /**
     * byte数组转int值
     * @param byte1
     * @param byte2
     * @param byte3
     * @param byte4
     * @return int
     */
    public static int byteArrayToInt( byte byte1, byte byte2, byte byte3, byte byte4 ) {
    	// Same big-endian value as byteArraytoInt(a, b, c, d), built by shifting each unsigned
    	// byte into place. A first byte of 0x80 or more yields a negative sum in the same way.
    	byte[] buffer = new byte[]{byte1,byte2,byte3,byte4};
        int sum=0;
        for(int i=0;i<buffer.length;i++){
            int temp = buffer[i]&0xff;
            temp<<=8*(buffer.length-1-i);
            sum+=temp;
        }
        return sum;
    }
	/**
	 * short转byte数组大端模式
	 * @param value
	 * @return
	 */
	public static byte[] shortToByteArray(short value) { //注意，这是大字节序
		// High byte first: 0x0102 gives {1, 2}. A negative short keeps its two's-complement bytes,
		// so -1 gives {-1, -1}.
		byte[] result = new byte[2];
		for(int i=0;i<2;i++ ){
			result[i] = (byte)((value>>(8*(1-i)))&0xFF) ;
		}
		return result;
	}
	public static int[] getIntegerArraybyArraylist(ArrayList<Integer> arraylist) {
		// Unboxes each element, so a null element throws NullPointerException; a null list returns
		// null.
		if (arraylist != null) {
			int[] ints = new int[arraylist.size()];
			for (int i = 0; i < ints.length; i++) {
				ints[i] = arraylist.get(i);
			}
			return ints;
		} else {
			return null;
		}
	}

	/**
	 * Removes every character with code 0 anywhere in the string, not only at the end; a null str
	 * throws.
	 */
	public static String getStringNozero(String str) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) != 0x00)
				sb.append(str.charAt(i));
		}
		return sb.toString();
	}

	/**
	 * Multiplies by the display density and adds 0.5 before truncating, which rounds positive
	 * values to the nearest integer: 11 dp at density 1.5 is 16.5 + 0.5, giving 17.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 将px值转换为dip或dp值，保证尺寸大小不变
	 * 
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(Context context, float pxValue) {
		// Same rounding in reverse: 17 px at density 1.5 gives (int)(11.33 + 0.5) = 11.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int dip2px(float dpValue) {
		// The value from Global.G.getDensity() is divided by 160 here, so a value of 240 gives a
		// scale of 1.5 and 10 dp becomes 15.
		final float scale = Global.G.getDensity() / 160.0f;
		return (int) (dpValue * scale + 0.5f);

	}

	/**
	 * Sorts ascending in place by comparing each position with every later one and swapping when
	 * out of order, O(n²): {3, 1, 2} becomes {1, 2, 3}.
	 */
	public static void Bubble(int[] x) {
		int temp = 0;
		for (int i = 0; i < x.length; i++) {
			for (int j = i + 1; j < x.length; j++) {
				if (x[i] > x[j]) {
					temp = x[i];
					x[i] = x[j];
					x[j] = temp;
				}
			}
		}
	}

	/**
	 * Encodes to GBK, where each Chinese character becomes two bytes with the high bit set, which
	 * the byte overload reads as one code. If GBK were unavailable, gbdata would stay null and the
	 * result would be null.
	 */
	public static String GB2PinyinSzmStr(String str) {
		byte gbdata[] = null;
		try {
			gbdata = str.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return GB2PinyinSzmStr(gbdata);
	}

	/**
	 * A negative byte starts a two-byte code: the pair is joined high byte first and passed to
	 * GB2PinyinSzm, and the loop skips the second byte through ++i. Other bytes are copied as
	 * single characters.
	 */
	public static String GB2PinyinSzmStr(byte[] gbdata) {
		if (gbdata == null)
			return null;
		StringBuffer sb = new StringBuffer();
		int j = 0;
		int gb_data = 0;
		for (int i = 0; i < gbdata.length; i++) {
			if (j >= 100)
				break;
			if (gbdata[i] < 0) {
				gb_data = (gbdata[i] & 0xff) << 8;
				gb_data |= (gbdata[++i] & 0xff);
				// A code outside every range of GB2PinyinSzm appends '\0' instead of being
				// skipped, so the output keeps one character per input character.
				sb.append(GB2PinyinSzm(gb_data));
			} else {
				char a = (char) gbdata[i];
				sb.append(a);
			}
		}
		return sb.toString();
	}
	
	/**
	 * 判断编码是否在指定的范围内
	 * 
	 * @param min
	 * @param max
	 * @param gbdata
	 * @return
	 */
	private static boolean isInRange(int min, int max, int gbdata) {
		// Inclusive at both ends.
		if (gbdata >= min && gbdata <= max)
			return true;
		else
			return false;
	}

	/**
	 * 将一个GB编码的汉字转化为拼音首字母，不在范围内则返回\0
	 * 
	 * @param gbdata
	 * @return
	 */
	private static char GB2PinyinSzm(int gbdata) {
		// Checks consecutive inclusive ranges in ascending order and returns the letter of the
		// first range that contains gbdata. The letters I, U and V have no range, so they are
		// never returned, and a code outside all ranges returns '\0'.
		if (isInRange(0xb0a1, 0xb0c4, gbdata))
			return 'A';
		if (isInRange(0xb0c5, 0xb2c0, gbdata))
			return 'B';
		if (isInRange(0xb2c1, 0xb4ed, gbdata))
			return 'C';
		if (isInRange(0xb4ee, 0xb6e9, gbdata))
			return 'D';
		if (isInRange(0xb6ea, 0xb7a1, gbdata))
			return 'E';
		if (isInRange(0xb7a2, 0xb8c0, gbdata))
			return 'F';
		if (isInRange(0xb8c1, 0xb9fd, gbdata))
			return 'G';
		if (isInRange(0xb9fe, 0xbbf6, gbdata))
			return 'H';
		if (isInRange(0xbbf7, 0xbfa5, gbdata))
			return 'J';
		if (isInRange(0xbfa6, 0xc0ab, gbdata))
			return 'K';
		if (isInRange(0xc0ac, 0xc2e7, gbdata))
			return 'L';
		if (isInRange(0xc2e8, 0xc4c2, gbdata))
			return 'M';
		if (isInRange(0xc4c3, 0xc5b5, gbdata))
			return 'N';
		if (isInRange(0xc5b6, 0xc5bd, gbdata))
			return 'O';
		if (isInRange(0xc5be, 0xc6d9, gbdata))
			return 'P';
		if (isInRange(0xc6da, 0xc8ba, gbdata))
			return 'Q';
		if (isInRange(0xc8bb, 0xc8f5, gbdata))
			return 'R';
		if (isInRange(0xc8f6, 0xCBF9, gbdata))
			return 'S';
		if (isInRange(0xCBFA, 0xCDD9, gbdata))
			return 'T';
		if (isInRange(0xCDDA, 0xCEF3, gbdata))
			return 'W';
		if (isInRange(0xCEF4, 0xD1B8, gbdata))
			return 'X';
		if (isInRange(0xD1B9, 0xD4D0, gbdata))
			return 'Y';
		if (isInRange(0xD4D1, 0xD7F9, gbdata))
			return 'Z';
		return '\0';
	}

	public static boolean isCharNumber(char c) {
		if (c >= '0' && c <= '9')
			return true;
		return false;
	}

	/**
	 * 当数据不足7个字符时，在后面填空格
	 * 
	 * @param str
	 * @return
	 */
	public static String getSixBytesStr(String str) {
		// Pads with spaces to 7 characters, so "abc" gains four spaces. Strings of 7 or more
		// characters come back unchanged, and null throws.
		if (str.length() < 7) {
			StringBuffer sb = new StringBuffer();
			sb.append(str);
			for (int i = str.length(); i < 7; i++) {
				sb.append(" ");
			}
			return sb.toString();
		} else
			return str;
	}

	/**
	 * Trims, then parses. Null, blank or unparsable input, including decimals such as "1.5" and
	 * values beyond the int range, returns 0, and the parse failure is only printed.
	 */
	public static int strToInt(String str) {
		int i = 0;
		if (str != null) {
			String tmpStr = str.trim();
			if (tmpStr.length() > 0) {
				try {
					i = Integer.parseInt(tmpStr);
				} catch(NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return i;
	}

	/**
	 * Unlike strToInt, a non-numeric string throws NumberFormatException; null or blank returns
	 * 0.0f.
	 */
	public static float strToFloat(String str) {
		float result = 0.0f;
		if (str != null) {
			String tmpStr = str.trim();
			if (tmpStr.length() > 0) {
				result = Float.parseFloat(tmpStr);
			}
		}
		return result;
	}

	/**
	 * Puts split only between elements. A null array gives "", and a null element is appended as
	 * "null".
	 */
	public static String arrayToString2(String[] strArray, String split) {
		if (strArray != null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < strArray.length; i++) {
				sb.append(strArray[i]);
				if (i != strArray.length - 1) {
					sb.append(split);
				}
			}
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * 将int数组转化成一个字符串，字符间由指定字符分割
	 * 
	 * @param intArray
	 * @return
	 */
	public static String arrayToString(int[] intArray, String split) {
		if (intArray != null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < intArray.length; i++) {
				sb.append(intArray[i]);
				if (i != intArray.length - 1) {
					sb.append(split);
				}
			}
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * Splits on a single character without a regular expression and keeps empty and trailing
	 * fields, unlike String.split: "a,,b," gives {"a", "", "b", ""}. count is the separator count
	 * plus one. findCharPos returns the index of the i-th separator, or the length when there is
	 * none, which ends the last field.
	 */
	public static String[] yxStringSplit(String src, char split) {
		if (src == null || src.length() == 0) {
			return null;
		}
		int len = src.length();
		int count = GpsUtils.findCharNum(src, split, len) + 1;
		String strs[] = new String[count];
		int start = 0;
		for (int i = 0; i < count; i++) {
			int end = GpsUtils.findCharPos(src, split, i, len);
			strs[i] = src.substring(start, end);
			start = end + 1;
			if (start > len)
				break;
		}

		return strs;
	}

	/**
	 * 通过分隔符转化成字符串数组
	 * 
	 * @param src
	 *            原字符串
	 * @param split
	 *            分隔符
	 * @return
	 */
	public static String[] stringToArray(String src, String split) {
		// split is a regular expression, so "." or "|" must be escaped; String.split also drops
		// trailing empty fields.
		String str[] = null;
		if (src == null || src.length() == 0) {
			return str;
		}
		
		str = src.split(split);

		return str;
	}

	/**
	 * 通过分隔符转化成数字数组
	 * 
	 * @param src
	 *            源字符串
	 * @param split
	 *            分隔符
	 * @return
	 */
	public static int[] stringToArray(String src, char split) {
		if (src == null || src.length() == 0) {
			return null;
		}
		// The first pass records each separator index in pos, which is sized to the whole string
		// so even an all-separator string fits. "1,,3" gives pos {1, 2} and count 2, and the
		// second pass then yields {1, 0, 3}.
		char chars[] = src.toCharArray();
		int i = 0, len = chars.length;
		int count = 0;
		int[] pos = new int[len];
		for (i = 0; i < len; i++) {
			if (chars[i] == split) {
				pos[count++] = i;
			}
		}
		
		// After the last separator the field runs to the end of the string. An empty field yields
		// 0. A non-numeric field throws
		// NumberFormatException.
		int[] strs = new int[count + 1];
		int start = 0;
		for (i = 0; i < count + 1; i++) {
			int end = len;
			if (i < count)
				end = pos[i];
			if (end > start) {
				strs[i] = Integer.parseInt(src.substring(start, end));
			} else {
				strs[i] = 0;
			}
			start = end + 1;
		}
		return strs;
	}

	/**
	 * 判断字符串中是否包含某个数字
	 * 
	 * @param src
	 *            源字符串
	 * @param value
	 *            数字
	 * @return
	 */
	public static boolean isNumStringContain(String src, int value) {
		// Parses src as ';'-separated ints with no limit, so non-numeric entries become 0 and a
		// search for 0 matches them. "3;7;12" contains 7 but not 1.
		if (src != null) {
			int numberArray[] = parseNumberString(src, ";", 0);
			if (numberArray != null) {
				int count = numberArray.length;
				for (int i = 0; i < count; i++) {
					if (value == numberArray[i]) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * 金额字符串转化为整数表示（单位精确到分） xx.xx转化为xxxxx xxx.x转化为xxxxx xxxx转化为xxxx00 xx转化为xxx00 x转化为x00
	 * 
	 * @param priceStr
	 *            价格 字符串
	 * @return
	 */
	public static long priceStrToLong(String priceStr) {
		// Converts to cents by splitting on the literal dot: the whole part times 100 plus at most
		// two decimal digits, where a single digit counts as tens and extra digits are cut, not
		// rounded. "12.5" gives 1200 + 50 = 1250, "3.456" gives 300 + 45 = 345, and "7" gives 700.
		// The whole part is multiplied as an int, so values above 21474836 wrap before being
		// widened to long.
		long price = 0;
		if (priceStr != null && priceStr.length() > 0) {
			String strArr[] = priceStr.split("\\.");
			if (strArr != null && strArr.length > 0) {
				int intNum = strToInt(strArr[0]) * 100;
				int decimalsNum = 0;
				if (strArr.length >= 2 && strArr[1].length() > 0) {
					if (strArr[1].length() > 2) {
						decimalsNum = strToInt(strArr[1].substring(0, 2));
					} else if (strArr[1].length() == 1) {
						decimalsNum = strToInt(strArr[1]) * 10;
					} else {
						decimalsNum = strToInt(strArr[1]);
					}
				}

				price = intNum + decimalsNum;

			}
		}

		return price;
	}

	/**
	 * 金额数字转换为字符串。（单位精确到分）
	 * 
	 * @param priceNum
	 * @return
	 */
	public static String longToPriceStr(long priceNum) {
		// Zero-pads to at least three digits so a whole part always exists, then inserts the dot
		// before the last two digits: 5 becomes "005" and then "0.05", and 1250 becomes "12.50".
		String priceStr = String.format("%03d", priceNum);

		priceStr = priceStr.substring(0, priceStr.length() - 2) + "." + priceStr.substring(priceStr.length() - 2, priceStr.length());

		return priceStr;
	}

	/**
	 * 从左开始，查找指定字符的个数.
	 * 
	 * @param str
	 *            源字符串
	 * @param findchar
	 *            指定字符
	 * @param maxlen
	 *            查找的字符串最大长度（如果不想限制长度，可以设置为str.length()）
	 * @return 字符的个数
	 */
	public static int findCharNum(String str, char findchar, int maxlen) {
		// maxlen is clamped to the string length, so a larger value scans the whole string and a
		// negative one counts nothing.
		int numchar = 0;
		if (str.length() <= maxlen) {
			maxlen = str.length();
		}

		for (int i = 0; i < maxlen; i++) {
			if (str.charAt(i) == findchar) {
				numchar++;
			}
		}

		return numchar;
	}

	/**
	 * 查找指定字符的位置
	 * 
	 * @param str
	 *            源字符串
	 * @param findchar
	 *            指定字符
	 * @param numchar
	 *            起始索引
	 * @param maxlen
	 *            最大长度
	 * @return 位置
	 */
	public static int findCharPos(String str, char findchar, int numchar, int maxlen) {
		// numchar is the zero-based occurrence to find, not a start index: ("a,b,c", ',', 1, 5)
		// returns 3. When that occurrence does not exist within maxlen, the scanned length is
		// returned, which yxStringSplit and parserDateStr use as the end of a substring.
		int pos = 0;
		if (str.length() <= maxlen) {
			maxlen = str.length();
		}
		for (int i = 0; i < maxlen; i++) {
			if (str.charAt(i) == findchar) {
				if (numchar == 0) {
					return pos;
				} else {
					numchar--;
				}
			}
			pos++;
		}

		return pos;
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isEmptyStr(CharSequence str) {
		// Whitespace-only text counts as empty because of the trim.
		if (str == null || str.toString().trim().length() == 0) {
			return true;
		}

		return false;
	}

	/**
	 * 判断金额字符串是否合法
	 * 金额必须输入完整，不可出现这样的数字类型：1000.、.1、1.123。
	 * @param money
	 * @return
	 */
	public static boolean isMoneyStrValid(String money) {
		// Allows at most one dot, not as the first or last character, with no more than two digits
		// after it; pos < len - 3 catches three or more decimals, as with "1.123", where 1 < 5 -
		// 3. Every other character must be 0-9, so a sign fails. An empty string passes, and null
		// throws.
		int len = money.length();
		int num = findCharNum(money, '.', len);
		if (num > 1) {
			return false;
		}
		
		if (num == 1) {
			int pos = findCharPos(money, '.', 0, len);
			if (pos == 0 || pos == len - 1 || pos < len - 3) {
				return false;
			}
		}
		for (int i = 0; i < len; i++) {
			char ch = money.charAt(i);
			if ((ch >= '0' && ch <= '9') || ch == '.') {
				continue;
			}
			return false;
		}
		
		return true;
	}
	
	/**
	 * 判断某个字符串是否全部由数字组成
	 * @param src
	 * @return
	 */
	public static boolean isNumberStrValid(String src) {
		// An empty string returns true; null throws.
		int len = src.length();
		for (int i = 0; i < len; i++) {
			char ch = src.charAt(i);
			if (ch < '0' || ch > '9') {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * 获取整理后的金额字符串。eg：
	 * 1.10->1.1;1.00->1;1.05->1.05
	 * 1.109->1.1
	 * @param money
	 * @return
	 */
	public static String getClearedMoneyStr(String money) {
		// Goes through priceStrToLong, so extra decimals are cut first. A zero in the last cent
		// digit is dropped by switching to one decimal: "2.30" becomes 230 and then "2.3", "2.07"
		// stays "2.07", and "2.00" becomes "2".
		long tmp = priceStrToLong(money);
		int wholePart = (int) (tmp / 100);
		int dotPart = (int) (tmp % 100);
		String result;
		if (dotPart == 0) {
			result = String.valueOf(wholePart);
		} else {
			String format = "%d.%02d";
			if (dotPart % 10 == 0) {
				dotPart = dotPart / 10;
				format = "%d.%d";
			}
			
			result = String.format(format, wholePart, dotPart);
		}
		
		return result;
	}
	
	/**
	 * 判断日期字符串是否合法
	 * 合法格式：2012-01-01、2012-11-11
	 * @param date
	 * @param split_char
	 * @return
	 */
	public static boolean isDateValid(String date, char split_char) {
		// Accepts years 1900-2100, months 1-12 and days within each month, using the full
		// Gregorian leap rule, so "2100-02-29" fails and "2000-02-29" passes. Single-digit parts
		// such as "2012-1-5" also pass, because only the part count and the numeric ranges are
		// checked.
		if (date.length() > 10) {
			return false;
		}
		
		// 验证日期格式开始
		String[] part  = date.split(String.valueOf(split_char));
		if (part.length != 3) {
			return false;
		}
		int year, month, day;
		try {
			year = Integer.parseInt(part[0]);
			month = Integer.parseInt(part[1]);
			day = Integer.parseInt(part[2]);
		} catch (NumberFormatException e) {
			return false;
		}
		if (year >= 1900 && year <= 2100 && month > 0 && month <= 12
				&& day > 0 && day <= 31) {
			switch (month) {
			case 4:
			case 6:
			case 9:
			case 11:
				if (day > 30) {// 验证小月天数
					return false;
				}
				break;
			case 2:
				if ((isLeapYear(year) && day > 29)
						|| (!isLeapYear(year) && day > 28)) {// 验证2月天数
					return false;
				}
			}
		} else {
			return false;
		}
		// 验证日期格式结束
		
		return true;
	}
	
	/**
	 * Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
	 */
	private static boolean isLeapYear(int year) {
		if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Treats any char above 0x80 as double width, which covers Chinese characters and also
	 * accented Latin letters; 0x80 itself does not count.
	 */
	public static boolean isGBCode(char ch) {
		if (ch > 0x80)
			return true;
		return false;
	}
	
	/**
	 * 获取字符串中汉字字符的个数
	 * @param str
	 * @return
	 */
	public static int getGBCodeNum(String str) {
		// Counts chars that isGBCode accepts; each half of a surrogate pair counts separately.
		if (str == null || str.length() == 0) {
			return 0;
		}
		
		int num = 0;
		int len = str.length();
		for (int i = 0; i < len; i++) {
			if (isGBCode(str.charAt(i))) {
				num++;
			}
		}
		return num;
	}
	
	/**
	 * 计算文字显示最大行数，单个汉字占2个字节.
	 * @param str 要显示的文字
	 * @param maxNum 每行最大字符个数;
	 * @return
	 */
	public static int calcTextMaxLine(String str, int maxNum) {
		// Wide chars take 2 columns and others 1. A line break, with \r\n counted once, closes the
		// current line, and reaching maxNum closes a line and keeps the overflow. With maxNum 4,
		// "ab中文" reaches 4 at 中 (one line), then 文 leaves 2, giving 2 lines. A break right after
		// an exactly full line adds an empty line, and a maxNum of 0 throws ArithmeticException at
		// the modulo.
		if (str == null || str.length() == 0) {
			return 0;
		}
		
		int linesNum = 0;
		int codeNum = 0;
		for	(int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			if (isGBCode(ch)) {
				codeNum += 2;
			} else if (ch == '\n' || ch == '\r'){
				if (ch == '\r' && str.length() > i + 1 && str.charAt(i + 1) == '\n') {
					i++;
				}
				linesNum++;
				codeNum = 0;
			} else {
				codeNum++;
			}
			
			if (codeNum >= maxNum) {
				codeNum %= maxNum;
				linesNum++;
			}
		}
		
		if (codeNum > 0) {
			linesNum++;
		}
		
		return linesNum;
	}
	
	/**
	 * 查找指定字符的位置
	 * 
	 * @param data
	 *            源字符串
	 * @param findchar
	 *            指定字符
	 * @param numchar
	 *            起始索引
	 * @return 位置
	 */
	public static int findCharPos(byte[] data, char findchar, int numchar) {
		// numchar is the zero-based occurrence to find. Bytes are compared with the char, so only
		// findchar values 0-127 can match. If the occurrence is not found, data.length is
		// returned; null or empty data returns -1.
		if (data == null || data.length == 0) {
			return -1;
		}
		int size = data.length;
		int pos = 0;
		do {
			if (data[pos] == findchar) {
				if (numchar == 0) {
					return pos;
				} else {
					numchar--;
				}
			}
			size--;
			pos++;
		} while(size != 0);

		return pos;
	}
	
	/**
	 * 从左开始，查找指定字符的个数.
	 * 
	 * @param data
	 *            源字符串
	 * @param findchar
	 *            指定字符
	 * @return 字符的个数
	 */
	public static int findCharNum(byte[] data, char findchar) {
		// Counts matching bytes over the whole array; only findchar values 0-127 can ever match.
		int numChar = 0;
		if (data == null || data.length == 0) {
			return numChar;
		}

		int size = data.length;
		int pos = 0;
		do {
			if (data[pos] == findchar) {
				numChar++;
		 	}
			size-- ;
			pos++;
		} while(size != 0);
		
		return numChar;
	}
	
	/**
	 * 计算文字显示的实际长度.If the last row is full, actual length is the next line head.
	 * @param str
	 * @param maxNum
	 * @return
	 */
	public static int calcTextRealCharNum(String str, int maxNum) {
		// Uses the same column widths as calcTextMaxLine, but a line break pads codeNum up to the
		// next multiple of maxNum. With maxNum 4, "ab\ncd" goes 2, then padded to 4, then 6. A
		// break at an exact multiple pads a full maxNum, so "\n" alone gives 4.
		if (str == null || str.length() == 0) {
			return 0;
		}
		
		int codeNum = 0;
		for	(int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			if (isGBCode(ch)) {
				codeNum += 2;
			} else if (ch == '\n' || ch == '\r'){
				if (ch == '\r' && str.length() > i + 1 && str.charAt(i + 1) == '\n') {
					i++;
				}
				codeNum += (maxNum - (codeNum % maxNum));
			} else {
				codeNum++;
			}
		}
		return codeNum;
	}
	
	/**
	 * True means the device reports a phone type other than PHONE_TYPE_NONE, meaning it has
	 * telephony; a device without telephony gives false.
	 */
	public static boolean isTabletDevice(Context mContext) {
		// 通过是否有电话功能来判断
		TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		int type = tm.getPhoneType();
        return type != TelephonyManager.PHONE_TYPE_NONE;
	}
	/**
	 * Only a 19-character "yyyy-MM-dd HH:mm:ss" value is used. It is read in the default time
	 * zone, and its epoch time minus elapsedRealtime is stored, which is the offset getDateTime,
	 * getCurTime and getDate add back. An epoch time of 1700000000000 at elapsedRealtime 60000
	 * stores 1699999940000.
	 */
	public static void setDifferTime(String curtime) {
		if(curtime != null && curtime.length() == 19){
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				long curtimeMilltime = formatter.parse(curtime).getTime();
				long elapsedTime = SystemClock.elapsedRealtime();
				String value = String.valueOf(curtimeMilltime - elapsedTime);
				SQLiteDatabase sqlite = CrmApplication.getApp().getSQLDatabase();
				UserSettingDB.getInstance().saveUserSetting(sqlite, "Differ_Time", value);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
			
	}
	/**
	 * Scales by 1.024 and truncates toward zero: 1000 gives 1024, and 10 gives 10 because 10.24 is
	 * cut.
	 */
	public static int get1024Changed(int value) {
		return (int)(value * 1.024f);
	}
	/**
	 * 将从参数中获取的小时和分钟字符串格式化
	 * @param time
	 * @return HH:mm
	 */
	public static String formatTime(String time){
		// Zero-pads hour and minute, so "8:5" becomes "08:05". Input without ':' returns "", and
		// non-numeric parts print as 00.
		String result = "";
		if(!TextUtils.isEmpty(time)){
			String[] value = GpsUtils.yxStringSplit(time, ':');
			if(value != null && value.length > 1){
				int hour = GpsUtils.strToInt(value[0]);
				int minite = GpsUtils.strToInt(value[1]);
				result = String.format("%02d:%02d", hour, minite);
			}
		}
		return result;
	}

	/**
	 * 获取字符串的首字母 ，模糊查询用  判断 检索关键字是否包含输入的中文  
	 * @param key 检索关键字，可用空格分割  searchStr 目标串
	 * @return
	 */
	public static boolean isContainSZM(String key, String searchStr) {
		// Every non-blank, space-separated keyword must occur in the initials string of searchStr,
		// either as given or upper-cased. The first miss sets false and ends the loop by moving k
		// past the end. ASCII passes through unchanged, so for searchStr "abc" the key "a c" gives
		// true and "a x" gives false. If every keyword is blank, the result stays false.
		boolean isContain = false;
		if(key==null || searchStr==null){  
            return false;  
        }
		String pingyin = GB2PinyinSzmStr(searchStr);
		String[] keyWordStr = key.split(" ");
		for (int k = 0; k < keyWordStr.length; k++) {
			/* 关键字不能为空 */
			if(keyWordStr[k].trim().length()==0){
				continue;
			}
			if (pingyin.contains(keyWordStr[k].toUpperCase())|| pingyin.contains(keyWordStr[k])) {	  //根据首字母模糊查询
				isContain = true;
			}else {
				k = keyWordStr.length;
				isContain = false;
			}
		}
		return isContain;
	}
	
	/**
	 * 将名字转化为拼音
	 * @param str
	 * @return
	 */
	public static String name2PinyinSzmStr(String str) {
		// Replaces a leading 曾, 解 or 单 with a fixed letter, then converts at most the first 11
		// characters. Every reading a character has is concatenated, so a character with several
		// readings contributes all of them. Characters with no pinyin are kept as they are, and
		// the result is upper-cased.
		String convert = "";
		str = str.trim();
		if (str != null && str.length() > 0) {
			char firstChar = str.charAt(0);
			if ("曾".equals(String.valueOf(firstChar))) {
				str = str.replaceFirst("曾", "Z");
			} else if ("解".equals(String.valueOf(firstChar))) {
				str = str.replaceFirst("解", "X");
			} else if ("单".equals(String.valueOf(firstChar))) {
				str = str.replaceFirst("单", "S");
			}
		}
		for (int j = 0; j < str.length(); j++) {
			if (j > 10) { // 最多处理前11个字符
				break;
			}
			char word = str.charAt(j);
			String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
			if (pinyinArray != null) {
				for (String pinyin : pinyinArray) {
					convert = convert + pinyin;
				}
			} else {
				convert = convert + word;
			}
		}
		return convert.toUpperCase(Locale.CHINA);
	}
	
	/**
	 * 得到中文首字母
	 * 
	 * @param str
	 * @return
	 */
	public static String[] GB2PinyinStrs(String str,int textType, List<PinyinMap> list) {
		// strSzm collects one initial per input character, either the first letter of the first
		// reading or the character itself, so indexes into str line up with indexes into strSzm.
		// The input is cut to 8 characters.
		String strSzm = "";
		// 格式转换器
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);// 使用大写
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);// 无声调
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		// 字符串长度
		int len = str.length();
		// 限制名字长度，不可超过8个汉字
		if(len>8){
			str = str.substring(0,8);
			len = 8;
		}
		// Slot 0 receives the initials at the end; slot i + 1 holds the reading of character i. If
		// a format error stops the loop early, the later slots stay null.
		String[] pyStrs = new String[len + 1];
		for (int i = 0; i < len; i++) {
			char word = str.charAt(i);
			String[] pinyinArray;
			try {
				pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
				break;
			}
			if (pinyinArray != null && pinyinArray.length > 0) {
				strSzm += pinyinArray[0].charAt(0);
				pyStrs[i + 1] = pinyinArray[0];
			} else {
				strSzm += word;
				pyStrs[i + 1] = String.valueOf(word);
			}
		}

		// 处理多音字
		if (list != null) {
			try {
			// Each PinyinMap entry overrides readings for a word found in str, always at index 0
			// and at any position when textType is 1. Its initials replace szmLen characters of
			// strSzm at that index, and its space-separated readings fill the slots from index +
			// 1. A two-character word at index 0 replaces the first two initials and pyStrs[1] and
			// pyStrs[2]. Any exception, such as a write past the array, is caught outside the loop
			// and skips the remaining entries.
			for (int i = 0; i < list.size(); i++) {
				PinyinMap map = list.get(i);
				int szmLen = map.getPinyinSzm().length();
				int index = str.indexOf(map.getHanzi());
				if (index == 0 || (textType == 1 && index > 0)) {
					// 每个字生成一个拼音
					if (index == 0) {
						strSzm = map.getPinyinSzm()
								+ strSzm.substring(index + szmLen);
					} else if (index + szmLen == len) {
						strSzm = strSzm.substring(0, index)
								+ map.getPinyinSzm();
					} else {
						strSzm = strSzm.substring(0, index)
								+ map.getPinyinSzm()
								+ strSzm.substring(index + szmLen);
					}
					String[] ary = yxStringSplit(map.getPinyin(), ' ');
					for (int j = 0; j < ary.length; j++)
						pyStrs[index + j + 1] = ary[j];
				}
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Written last, so slot 0 holds the initials after every override.
		pyStrs[0] = strSzm;
		return pyStrs;
	}
	/**
	 * 获取当前时间，取当前时间系统存储的毫秒数，转成16位的十六进制字符串，不足位数前面补0
	 * @return
	 */
	public static String getMilliTime() {
		// Left-pads the lower-case hex of epoch milliseconds to 16 digits, so the values sort as
		// strings in time order; 255 ms would give "00000000000000ff".
		String str = Long.toHexString(System.currentTimeMillis()); //取当前毫秒数
		StringBuffer sb = new StringBuffer();
		if (str.length() < 16) {
			for (int i = 0; i < 16 - str.length(); i++) {
				sb.append("0");
			}
		}
		sb.append(str);
		return sb.toString();
	}
	
	/**
	 * Parses "yyyy-M-d" with an optional " H:m" or " H:m:s" and ignores a fraction after '.',
	 * locating each part with findCharPos. Missing time parts default to 0, and non-numeric parts
	 * become 0 through strToInt. "2024-03-05 08:09:10.123" sets 2024, month index 2, day 5 and
	 * 08:09:10. The calendar is lenient by default, so day 32 of January rolls to February 1.
	 */
	public static boolean parserDateStr(String dateStr, GregorianCalendar calendar) {
		int strLen = dateStr.length();

		int pos = findCharPos(dateStr, '-', 0, strLen);
		int year = strToInt(dateStr.substring(0, pos));
		int start = pos + 1;
		// Returns false, leaving calendar unchanged, when the string ends right after the first
		// '-'; "2024" and "2024-" both stop here.
		if (start >= strLen) {
			return false;
		}
		
		pos = findCharPos(dateStr, '-', 1, strLen);
		int month = strToInt(dateStr.substring(start, pos));
		// A month of 0 stays 0 instead of becoming -1.
		if (month > 0) {
			// GregorianCalendar中的月份，从0开始
			month--;
		}
		
		start = pos + 1;
		if (start >= strLen) {
			return false;
		}
		
		pos = findCharPos(dateStr, ' ', 0, strLen);
		int day = strToInt(dateStr.substring(start, pos));
		int hour = 0;
		int minute = 0;
		int second = 0;
		start = pos + 1;
		if (strLen > start) {
			pos = findCharPos(dateStr, ':', 0, strLen);
			hour = strToInt(dateStr.substring(start, pos));
			start = pos + 1;
			if (start >= strLen) {
				return false;
			}
			
			pos = findCharPos(dateStr, ':', 1, strLen);
			minute = strToInt(dateStr.substring(start, pos));
			start = pos + 1;
			if (start < strLen) {
				pos = findCharPos(dateStr, '.', 0, strLen);
				second = strToInt(dateStr.substring(start, pos));
			}
		}
		
		// Milliseconds are not set, so the calendar keeps the milliseconds it already had.
		calendar.set(year, month, day, hour, minute, second);
		return true;
	}
	/**
	 * 解析Json字符串   成字符串数组
	 * @param jsonString [json字符串]
	 * @return [string[]]
	 */
	public static String[] getStringArray4Json(String jsonString) {
		// Each element is read with JSONArray.getString, so non-string elements come back in text
		// form.
		JSONArray jsonArray = JSONArray.parseArray(jsonString);
		String jsonStrings[] = new String[jsonArray.size()];
		for (int i = 0; i < jsonArray.size(); i++) {
			jsonStrings[i] = (jsonArray.getString(i));
		}
		return jsonStrings;
	}
	
	/**
	 * Compares amounts in cents from priceStrToLong, so "1.5" equals "1.50" and "1.509" equals
	 * "1.50". A null argument returns 0, as if the two were equal.
	 */
	public static int compareMoneyStr(String first, String second) {
		if (first == null || second == null) {
			return 0;
		}
		long a = priceStrToLong(first);
		long b = priceStrToLong(second);
		
		if (a > b) {
			return 1;
		}
		
		if (a == b) {
			return 0;
		}
		
		return -1;
	}

	/**
	 * 初始化阿里云小宝订单参数
	 */
	public static void initAllibabaOrderParam(String msg) {
		// Logs msg to the work log first, then sets six stored order values (status, status info,
		// order id, store id, staff id and time) to empty strings and two boolean preferences to
		// false.
		WorklogManage.saveWorklog(6, 1, msg + "->初始化后阿里云小宝订单参数", 1);
		PrefsSys.setAllibabaOrderStatus("");
		PrefsSys.setAllibabaOrderStatusInfo("");
		PrefsSys.setAllibabaOrderId("");
		PrefsSys.setAllibabaStoreId("");
		PrefsSys.setAllibabaTenantStaffId("");
		PrefsSys.setAllibabaOrderTime("");
		PrefsSys.setWBBFSales(false);
		PrefsSys.setJGBFSayHello(false);
	}

	/**
	 * 解析日期转换为星期
	 */
	public static String getWeekdayFromDate(String date) {
		// Formats as "MM月dd日", four spaces, then the weekday name, numbered 1 = Monday ... 7 =
		// Sunday as in getWeekday. "2024-03-05", a Tuesday, gives "03月05日    星期二". An unparsable
		// date returns "".
		String result = "";
		int week = 0;
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
		/* 格式化之后的日期 */
		SimpleDateFormat dfs2 = new SimpleDateFormat("MM月dd日");

		try {
			Date temp = dfs.parse(date);
			Calendar c = Calendar.getInstance();
			c.setTime(temp);

			int tempWeek = c.get(Calendar.DAY_OF_WEEK);

			switch (tempWeek) {
			case Calendar.SUNDAY:
				week = 7;
				break;

			case Calendar.MONDAY:
				week = 1;
				break;

			case Calendar.TUESDAY:
				week = 2;
				break;

			case Calendar.WEDNESDAY:
				week = 3;
				break;

			case Calendar.THURSDAY:
				week = 4;
				break;

			case Calendar.FRIDAY:
				week = 5;
				break;

			case Calendar.SATURDAY:
				week = 6;
				break;
			}
			
			String strWeek = GpsUtils.getWeekdayChineseName(week);
			result = dfs2.format(temp) + "    " + strWeek;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static int getWeekdayFromDate2(String date) {
		// Same parsing and 1..7 numbering as getWeekdayFromDate without the text; an unparsable
		// date returns 0.
		int week = 0;
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");

		try {
			Date temp = dfs.parse(date);
			Calendar c = Calendar.getInstance();
			c.setTime(temp);

			int tempWeek = c.get(Calendar.DAY_OF_WEEK);

			switch (tempWeek) {
			case Calendar.SUNDAY:
				week = 7;
				break;

			case Calendar.MONDAY:
				week = 1;
				break;

			case Calendar.TUESDAY:
				week = 2;
				break;

			case Calendar.WEDNESDAY:
				week = 3;
				break;

			case Calendar.THURSDAY:
				week = 4;
				break;

			case Calendar.FRIDAY:
				week = 5;
				break;

			case Calendar.SATURDAY:
				week = 6;
				break;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return week;
	}


	
}
