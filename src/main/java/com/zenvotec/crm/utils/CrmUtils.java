/*
 * Static helpers for a CRM client: they splice a shop id into a ';'-separated visit order, keep an
 * offset between a given clock time and device uptime, and step a two-character order serial
 * stored in PrefsSys. They also build Monday-first week date arrays, rewrite dates written with
 * the year/month/day characters into yyyy-MM-dd, compare date-times, lay out an Activity under the
 * status bar, and look up a right in a JSON array held in PrefsSys. Every method is static and
 * independent, so they can be called in any order.
 */
package com.zenvotec.crm.utils;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class CrmUtils
{
	/**
	 * 插入门店拜访顺序号
	 * @param startvisitid 已有的门店拜访顺序号字符串，以";"分隔
	 * @param shopid 要插入的门店ID
	 * @param nextid 下一个ID
	 * @param previd 前一个ID
	 * @return 门店拜访顺序号字符串
	 */
	public static String insertShopId(String startvisitid, int shopid, int nextid, int previd)
	{
		String curVisitNum;

		if(startvisitid != null && startvisitid.length() > 0)
		{//加入已拜访的客户在这个顺序号中
			if(previd == 0)
			{//担当插入到最前面，nextid就是原先的顺序号第1个顺序号
				// A zero previd means no predecessor, so the shop goes first; the previd check
				// runs before the nextid check, so a list with both ids zero is also prepended.
				curVisitNum = shopid + ";" + startvisitid;
			}else
			if(nextid == 0)
			{//担当插入到最后面
				curVisitNum = startvisitid + ";" + shopid;
			}else
			{//插入到previd 和 nextid之间
				// Example: "3;5;8" with shopid 7 and previd 5 becomes [3,5,7,8]. The first loop
				// copies up to and including previd, then writes shopid into the next slot. The
				// second loop shifts each remaining id one slot right.
				int curVisitNumArray[] = GpsUtils.parseNumberString(startvisitid, ";", 100); 
				int newVisitNumArray[] = new int[curVisitNumArray.length + 1];
				int i;
				for(i = 0; i < curVisitNumArray.length; i++)
				{
					newVisitNumArray[i] = curVisitNumArray[i];
					if(curVisitNumArray[i] == previd)
					{//下一个顺序号就是此shopid
						newVisitNumArray[i + 1] = shopid;
						// Advancing i skips the slot just used, so the tail copy starts at the
						// element after previd.
						i++;
						break;
					}
				}
				for(; i < curVisitNumArray.length; i++)
				{
					newVisitNumArray[i + 1] = curVisitNumArray[i];
				}
				curVisitNum = GpsUtils.loadNumberArray(newVisitNumArray, ';');
			}
		}else
		{//第一次拜访某客户
			// A null or empty order string starts a new order that holds only this shop.
			curVisitNum = String.valueOf(shopid);
		}

		return curVisitNum;
	}

	public static void setSeperateTime(String curtime)
	{
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");  
		try
		{
			// The text is parsed in the device's default time zone.
			long curtimeMilltime = formatter.parse(curtime).getTime();
			long explaseTime = SystemClock.elapsedRealtime();
			// The stored value is wall time minus milliseconds since boot. Adding
			// SystemClock.elapsedRealtime() to it later reproduces the given clock as time passes,
			// even if the device clock changes. On a parse failure nothing is stored.
			Global.G.setSeperateTimeMillionSecond(curtimeMilltime - explaseTime);
		} catch (ParseException e1)
		{
			e1.printStackTrace();
		}
	}

	/**
	 *@brief 获取下一个流水号，当前流水号取自PrefsSys.getOrderSerial()
	 *@param serialNum 未使用
	 *@return 下一个流水号
	 */
	public static String getNextSerialNum(String serialNum)
	{
		String[] number = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
		String[] letter = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
		String rtnNum = null;

		// The serial counts 00..99, then 0A..9Z, then AA..ZZ, and wraps back to 01. The parameter
		// is ignored.
		String mNumber = PrefsSys.getOrderSerial();

		String High = mNumber.substring(0, 1);
		// High is the first character and Low is the rest, so a serial longer than two characters
		// matches no single digit or letter.
		String Low = mNumber.substring(1, mNumber.length());
		int i, j;
		for(i = 0; i < number.length; i++)
		{
			if(High.equals(number[i]))
			{
				for(j = 0; j < number.length; j++)
				{
					if(Low.equals(number[j]))
					{
						// A digit low part carries into the high digit: "09" becomes "10", and
						// "99" moves into the letter range as "0A".
						if(j == 9)
						{
							if(i == 9)
							{
								rtnNum = number[0] + letter[0];						
							}else
							{
								rtnNum = number[i + 1] + number[0];
							}
						}else
						{
							rtnNum = number[i] + number[j + 1];
						}
						return rtnNum;
					}
				}
				if(j < number.length)
				{
					break;
				}

				for(int k = 0; k < letter.length; k++)
				{
					if(Low.equals(letter[k]))
					{
						// A letter low part on a digit high part: "0Z" becomes "1A", and "9Z"
						// becomes "AA".
						if(k == 25)
						{
							if(i == 9)
							{
								rtnNum = letter[0] + letter[0];
							}else
							{
								rtnNum = number[i + 1] + letter[0];
							}
						}else
						{
							rtnNum = number[i] + letter[k + 1];
						}
						return rtnNum;
					}
				}

			}
		}

		if(i < number.length)
		{
			rtnNum = number[0] + number[1];
			return rtnNum;
		}

		for(j = 0; j < letter.length; j++)
		{
			if(High.equals(letter[j]))
			{
				for(int k = 0; k < letter.length; k++)
				{
					if(Low.equals(letter[k]))
					{
						// Letter-letter serials: "AZ" becomes "BA", and "ZZ" wraps to "01".
						if(k == 25)
						{
							if(j == 25)
							{
								rtnNum = number[0] + number[1];
							}else
							{
								rtnNum = letter[j + 1] + letter[0];
							}
						}else
						{
							rtnNum = letter[j] + letter[k + 1];
						}
						return rtnNum;
					}
				}
			}
		}
		// Any serial matching none of the patterns, such as a letter followed by a digit, restarts
		// at "01".
		if(j >= letter.length)
		{
			rtnNum = number[0] + number[1];
		}

		return rtnNum;
	}

	/**
	 * 获取当前周的日期,周一在第1个位置，周日在第7个位置
	 * @return 日期字符串数组
	 */
	public static String[] getCurWeekDate()
	{
		int curday = GpsUtils.getWeekday();
		String curDate = GpsUtils.getDate();
		String retDate[] = new String[7];
		// The offset 1 - curday steps back to the day whose weekday number is 1. For example,
		// weekday 3 goes back 2 days, and the other six entries are that date plus 1..6 days.
		retDate[0] = GpsUtils.getNextDateString(curDate, 1 - curday);
		for(int i = 1; i < 7; i++)
		{
			retDate[i] = GpsUtils.getNextDateString(retDate[0], i);
		}

		return retDate;
	}

	/**
	 * 获取下一周的日期, 周一在第1个位置，周日在第7个位置
	 * @return 日期字符串数组
	 */
	public static String[] getNextWeekDate()
	{
		int curday = GpsUtils.getWeekday();
		String curDate = GpsUtils.getDate();
		String retDate[] = new String[7];
		// The same Monday offset plus 7 days gives the following week.
		retDate[0] = GpsUtils.getNextDateString(curDate, 1 - curday + 7);
		for(int i = 1; i < 7; i++)
		{
			retDate[i] = GpsUtils.getNextDateString(retDate[0], i);
		}

		return retDate;
	}

	/**
	 * 获取前一周的日期, 周一在第1个位置，周日在第7个位置
	 * @return 日期字符串数组
	 */
	public static String[] getPreWeekDate()
	{
		int curday = GpsUtils.getWeekday();
		String curDate = GpsUtils.getDate();
		String retDate[] = new String[7];
		// The same Monday offset minus 7 days gives the previous week.
		retDate[0] = GpsUtils.getNextDateString(curDate, 1 - curday - 7);
		for(int i = 1; i < 7; i++)
		{
			retDate[i] = GpsUtils.getNextDateString(retDate[0], i);
		}

		return retDate;
	}

	/**
	 * 把日期转换成标准格式
	 * @param sour 源日期，格式:2015年9月1日
	 * @return  标准日期字符串，格式:2015-09-01
	 */
	public static String dateToStandardFormat(String sour)
	{
		String retDate = "";
		if(sour == null || sour.length() == 0)
		{
			return retDate;
		}
		int index = sour.indexOf("年");
		if(index == -1)
		{
			return retDate;
		}
		int year = GpsUtils.strToInt(sour.substring(0, index));
		int month, day;
		int lastindex = index;
		index = sour.indexOf("月");
		// An empty month, as in "2015年月", returns "" because the month marker directly follows the
		// year marker.
		if(index == -1 || index <= (lastindex + 1))
		{//没有分离出月份
			return retDate;
		}
		month = GpsUtils.strToInt(sour.substring(lastindex + 1, index));

		if(sour.length() > index + 1)
		{
			lastindex = index + 1;
			day = GpsUtils.strToInt(sour.substring(lastindex, sour.length()));
		}else
		{
			// Without a day part, as in "2015年9月", the day defaults to 1, giving "2015-09-01".
			day = 1;
		}

		retDate = String.format("%04d-%02d-%02d", year, month, day);

		return retDate;
	}

	/*
	 时间日期的比较, 格式"yyyy-MM-dd HH:mm"; 
	 starttime 开始时间日期
	 endtime 结束时间日期
	 返回值: 开始时间 <= 结束时间*/
	public static boolean isStartDateTimeBeforeEndDateTime1(String starttime,String endtime) 
	{  
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");  

		Date day1 = new Date();
		Date day2 = new Date();

		try 
		{
			day1 = formatter.parse(starttime);  
			day2 = formatter.parse(endtime);
		} catch (ParseException e) 
		{  
			e.printStackTrace(); 
		}  

		// Equal times count as in order, so the result is true when start equals end.
		if (day1.compareTo(day2) <= 0) 
			return true;  
		return false;  
	}

	/**
	 *@brief 光滑切换屏幕
	 *@param mActivity Activity
	 */
	public static void smoothSwitchScreen(Activity mActivity)
	{
		ViewGroup rootView = (ViewGroup) mActivity.findViewById(android.R.id.content);
		// 获取状态栏高度
		int resourceId = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// 状态栏高度
		int statusBarHeight = mActivity.getResources().getDimensionPixelSize(resourceId);
		// 添加状态栏高度的内边距
		rootView.setPadding(0, statusBarHeight, 0, 0);
		// 布局铺满整个屏幕，不受窗口边界限制
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * 是否包含该权限
	 * @param rightStr 权限字符串
	 * @return 权限列表中包含该权限时返回true
	 */
	public static boolean isContainRight(String rightStr)
	{
		try
		{
			// The stored rights are a JSON array of strings. A null right or an empty store
			// returns false without parsing.
			String totalRight = PrefsSys.getRight();
			if(rightStr == null || TextUtils.isEmpty(totalRight))
			{
				return false;
			}

			JSONArray ary = new JSONArray(totalRight);
			if(ary == null)
			{
				return false;
			}

			for(int i = 0; i < ary.length(); i++)
			{
				String curRightStr = ary.optString(i);
				// Entries must match exactly, including case. Malformed JSON is caught below and
				// yields false.
				if(curRightStr.equals(rightStr))
				{
					return true;
				}
			}

		} catch (JSONException e)
		{
			e.printStackTrace();
		} 

		return false;
	}
}
