/*
 * Static helpers over the app's local SQLite visit tables. They check photo completeness, count
 * today's finished visits by route and order flag, pick the next route stop, count rows still
 * marked isupload=0, track plan progress in table_basic_satrapplan, bulk-delete visit data, and
 * patch the stored start position of the current visit. A row counts as finished when its endtime
 * is non-empty, and as today's when GpsUtils.isTimeownToday accepts its starttime. Today's route
 * is the strshopid column, a ';'-separated id string, from the first table_basic_route row whose
 * weektype matches. setGoVisitedStatus writes the visitedroute string that getGoVisitedStatus and
 * isNextPlanVisit later read back.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormNewShopItem;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; every method works on the caller's open database and closes each
 * cursor it opens, except queryGoVisitData, which hands its cursor to the caller.
 */
public class VisitDataUtil {
	/**
	 * 是否全部拍照
	 */
	public static boolean isHasTakenAllPic(SQLiteDatabase mSQLiteDatabase,
			int[] PicIdArray, int mShopId, PhotoType mPicType) {

		// An empty or null id list means no photo is required, so the check passes.
		if (PicIdArray == null || PicIdArray.length == 0) {
			return true;
		}
		// Each slot is looked up by photo-type ordinal, shop and slot id; a non-positive result
		// means that slot has no photo. Example: ids {3,7} where slot 3 gives 12 and slot 7 gives
		// 0 returns false at slot 7.
		for (int i = 0; i < PicIdArray.length; i++) {
			int photoId = PhotoUtil.getPhotoId(mSQLiteDatabase, mPicType
					.ordinal(), mShopId, PicIdArray[i]);
			if (photoId <= 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 是否至少有一张照片
	 */
	public static boolean isHasTakenOneOrMorePic(SQLiteDatabase mSQLiteDatabase,
			int[] PicIdArray, int mShopId, PhotoType mPicType) {

		// As in the all-photos check, an empty or null list returns true, so a type with no
		// required slots passes both checks.
		if (PicIdArray == null || PicIdArray.length == 0) {
			return true;
		}
		for (int i = 0; i < PicIdArray.length; i++) {
			int photoId = PhotoUtil.getPhotoId(mSQLiteDatabase, mPicType
					.ordinal(), mShopId, PicIdArray[i]);
			// The first slot with a stored photo ends the scan with true; false only after every
			// slot came back non-positive.
			if (photoId > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true for every visitType, so each caller's filter reduces to its time and endtime
	 * conditions.
	 */
	public static boolean isVisitRight(int visitType) {
		// 不再区分拜访类型
		return true;
	}

	/**
	 * 获取当天临时卖场终端的ID串，用;隔开
	 * 
	 * @param mSQLiteDatabase
	 * @return
	 */
	public static String getTodayTempVisitedShopIdStr(SQLiteDatabase mSQLiteDatabase) {
		// Stays null when today has no route row; then every shop visited today is treated as
		// off-route.
		String routeShopIdStr = null;
		ArrayList<Integer> shopIdArray = new ArrayList<Integer>();
		String tempVisitedShopIdStr = "";

		// Only the first matching route row is read, so a second row for the same weekday is
		// ignored.
		String selection = "weektype = " + GpsUtils.getWeekday();
		Cursor cur = mSQLiteDatabase.query(true, "table_basic_route", null,
				selection, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			routeShopIdStr = cur.getString(cur.getColumnIndex("strshopid"));
		}
		if (cur != null)
			cur.close();

		// All visit rows are read, and the date and finished filters run in Java rather than in
		// SQL.
		cur = mSQLiteDatabase.query(true, "table_basic_visitedshop", null,
				null, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String endTime = cur.getString(cur.getColumnIndex("endtime"));
				int shopId = cur.getInt(cur.getColumnIndex("newshopid"));
				String startTime = cur.getString(cur.getColumnIndex("starttime"));
				int visitType = cur.getInt(cur.getColumnIndex("visittype"));
				if (endTime != null && endTime.length() != 0) { // 本次拜访终端已经拜访结束
					if (GpsUtils.isTimeownToday(startTime)
							&& isVisitRight(visitType)) { // 今天已经拜访了该终端
						// The linear scan keeps each shop id once, in first-seen order. The
						// Integer from the list is unboxed before the == comparison, so values are
						// compared.
						int i = 0;
						for (; i < shopIdArray.size(); i++) {
							if (shopIdArray.get(i) == shopId) {
								break;
							}
						}
						if (i >= shopIdArray.size()) { // 数组中没有存放这个终端
							shopIdArray.add(shopId);
						}
					}
				}
			} while (cur.moveToNext());

			for (int i = 0; i < shopIdArray.size(); i++) {
				// Shops absent from the route string are appended with a trailing ';'.
				if (routeShopIdStr == null || !GpsUtils.isNumStringContain(routeShopIdStr, shopIdArray.get(i))) {
					// 不存在线路中的
					tempVisitedShopIdStr += Integer.toString(shopIdArray.get(i)) + ";";
				}
			}
		}
		// This closes the second cursor; the route cursor was already closed above.
		if (cur != null)
			cur.close();
		// Drops the last ';'. Example: off-route shops 5 and 9 give "5;9;" and then "5;9". With no
		// such shop the result is "", not null.
		if (tempVisitedShopIdStr != null && tempVisitedShopIdStr.length() > 0) {
			tempVisitedShopIdStr = tempVisitedShopIdStr.substring(0,
					tempVisitedShopIdStr.length() - 1);
		}
		return tempVisitedShopIdStr;
	}

	/**
	 * 查询当天到某一终端的拜访次数，有路线，无路线
	 * 
	 * @param mSQLiteDatabase
	 * 
	 * @return
	 */
	public static int[] getTodayShopVisitedCount(SQLiteDatabase mSQLiteDatabase, int shopId) {
		// Holds one entry per finished visit today, without dedup, so two visits to the same shop
		// count twice.
		ArrayList<Integer> hasOrderTypeArray = new ArrayList<Integer>();
		// 索引：0-本日该终端路线内拜访次数，1-非路线的终端拜访次数，
		// 2-hasorder为1的拜访次数
		int[] num = new int[3];
		// Route membership is decided once for this shop, so all of its visits without an order go
		// into the same slot.
		boolean isRouteShop = false;

		String selection = "weektype = " + GpsUtils.getWeekday();
		Cursor cur = mSQLiteDatabase.query(true, "table_basic_route", null,
				selection, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			String routeShopIdStr = cur.getString(cur.getColumnIndex("strshopid"));
			if (routeShopIdStr != null && GpsUtils.isNumStringContain(routeShopIdStr, shopId)) {
				isRouteShop = true;
			}
		}
		if (cur != null)
			cur.close();

		// The shop id is bound as a parameter and matched only against newshopid.
		cur = mSQLiteDatabase.query(true, "table_basic_visitedshop", null,
				"newshopid=?", new String[] { String.valueOf(shopId) }, null, null,
				null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String endTime = cur.getString(cur.getColumnIndex("endtime"));
				String startTime = cur
						.getString(cur.getColumnIndex("starttime"));
				int visitType = cur.getInt(cur.getColumnIndex("visittype"));
				int hasOrderType = cur.getInt(cur.getColumnIndex("hasorder"));
				if (endTime != null && endTime.length() != 0) { // 本次拜访终端已经拜访结束
					if (GpsUtils.isTimeownToday(startTime)
							&& isVisitRight(visitType)) { // 今天已经拜访了该终端
						hasOrderTypeArray.add(hasOrderType);
					}
				}
			} while (cur.moveToNext());
			// hasorder 1 goes to slot 2 whatever the route says; other visits go to slot 0 or 1 by
			// route membership. Example: a route shop with three visits today flagged 1, 0, 0
			// gives {2, 0, 1}.
			for (int i = 0; i < hasOrderTypeArray.size(); i++) {
			  if(hasOrderTypeArray.get(i) == 1 ){
				    num[2]++;
				}else if (isRouteShop) {
					num[0]++;
				} else  {
					num[1]++;
				}
			}
		}
		if (cur != null)
			cur.close();
		return num;
	}

	/**
	 * 获取今天已经拜访结束的终端数量
	 * 
	 * @param mSQLiteDatabase
	 * @return
	 */
	public static int getTodayVisitedShopNum(SQLiteDatabase mSQLiteDatabase) {
		// Combines distinct shops from table_basic_visitedshop with every finished, started-today
		// row of the other two visit tables. Those rows are counted one by one, not per shop.
		int count = 0;
		ArrayList<Integer> shopIdArray = new ArrayList<Integer>();

		Cursor cur = mSQLiteDatabase.query(true, "table_basic_visitedshop",
				null, null, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String endTime = cur.getString(cur.getColumnIndex("endtime"));
				int shopId = cur.getInt(cur.getColumnIndex("newshopid"));
				String startTime = cur.getString(cur.getColumnIndex("starttime"));
				int visitType = cur.getInt(cur.getColumnIndex("visittype"));
				if (endTime != null && endTime.length() != 0) { // 本次拜访终端已经拜访结束
					if (GpsUtils.isTimeownToday(startTime)
							&& isVisitRight(visitType)) { // 今天已经拜访了该终端
						// Dedup by shop id means repeat visits to one shop add only one to the
						// count.
						int i = 0;
						for (; i < shopIdArray.size(); i++) {
							if (shopIdArray.get(i) == shopId) {
								break;
							}
						}
						if (i >= shopIdArray.size()) { // 数组中没有存放这个终端
							shopIdArray.add(shopId);
							count++;
						}
					}
				}
			} while (cur.moveToNext());
		}
		if (cur != null)
			cur.close();

		// Rows here are not tied to shop ids, so each finished visit today adds one.
		cur = mSQLiteDatabase.query(true, "table_work_deliver_visit", null,
				null, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String endTime = cur.getString(cur.getColumnIndex("endtime"));
				if (endTime != null && endTime.length() != 0) { // 本次拜访终端已经拜访结束
					if (GpsUtils.isTimeownToday(cur.getString(cur
							.getColumnIndex("starttime"))))
						count++;

				}
			} while (cur.moveToNext());

		}
		if (cur != null)
			cur.close();
		// Same per-row counting as the table above.
		cur = mSQLiteDatabase.query(true, "table_other_ct_visit_msg", null,
				null, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String endTime = cur.getString(cur.getColumnIndex("endtime"));
				if (endTime != null && endTime.length() != 0) { // 本次拜访终端已经拜访结束
					if (GpsUtils.isTimeownToday(cur.getString(cur
							.getColumnIndex("starttime"))))
						count++;

				}
			} while (cur.moveToNext());

		}
		if (cur != null)
			cur.close();

		return count;
	}

	/**
	 * Slot 0 counts distinct shops visited today. Slot 2 counts those whose kept hasorder is 1.
	 * Slot 1 is derived further down, and slot 3 is the size of the route.
	 */
	public static int[] getTodayVisitNum(SQLiteDatabase mSQLiteDatabase) {
		String routeShopIdStr = null;
		ArrayList<Integer> shopIdArray = new ArrayList<Integer>();
		ArrayList<Integer> hasOrderTypeArray = new ArrayList<Integer>();
		// 索引：0-本日拜访，1-非路线内且未成交，2-本日成交，3-路线内终端数
		int[] num = new int[4];
		int routhVisitedNum = 0;
		// The weekday comes from GpsUtils.getWeekdayFromDate2 applied to GpsUtils.getDate(), not
		// from GpsUtils.getWeekday as in the other route queries.
		String selection = "weektype = "
			+ GpsUtils.getWeekdayFromDate2(GpsUtils.getDate());
		Cursor cur = mSQLiteDatabase.query(true, "table_basic_route", null,
				selection, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			routeShopIdStr = cur.getString(cur.getColumnIndex("strshopid"));
		}
		if (cur != null)
			cur.close();

		cur = mSQLiteDatabase.query(true, "table_basic_visitedshop", null,
				null, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String endTime = cur.getString(cur.getColumnIndex("endtime"));
				int shopId = cur.getInt(cur.getColumnIndex("newshopid"));
				String startTime = cur.getString(cur.getColumnIndex("starttime"));
				int visitType = cur.getInt(cur.getColumnIndex("visittype"));
				int hasOrderType = cur.getInt(cur.getColumnIndex("hasorder"));
				// TextUtils.isEmpty treats null and "" alike, so a visit needs both a start and an
				// end time to count.
				if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) // 本次拜访终端已经拜访结束
				{
					if (GpsUtils.isTimeownToday(startTime)
							&& isVisitRight(visitType)) { // 今天已经拜访了该终端
						int i = 0;
						for (; i < shopIdArray.size(); i++) {
							if (shopIdArray.get(i) == shopId) {

								// A repeat visit replaces the stored flag only while it is 1, so
								// once a non-1 flag is stored it stays. Example: flags 1, 0, 1 end
								// as 0. A shop therefore counts as ordered only if every finished
								// visit today had hasorder 1.
								if (hasOrderTypeArray.get(i) == 1) {
									hasOrderTypeArray.set(i, hasOrderType);
								}
								break;
							}
						}
						if (i >= shopIdArray.size()) { // 数组中没有存放这个终端
							shopIdArray.add(shopId);
							hasOrderTypeArray.add(hasOrderType); // 当前终端的操作类型
							num[0]++;
						}
					}
				}
			} while (cur.moveToNext());
			// Shops with an order go to slot 2. Other shops found in the route string raise
			// routhVisitedNum. The rest are counted only through the subtraction below.
			for (int i = 0; i < shopIdArray.size(); i++) {

				if (hasOrderTypeArray.get(i) == 1) {
					num[2]++;
				} else if (routeShopIdStr != null) {
					if (GpsUtils.isNumStringContain(routeShopIdStr, shopIdArray.get(i))) {
						// 该终端包含在线路中
						routhVisitedNum++;
					}
				}
			}

		}
		if (cur != null)
			cur.close();

		// Off-route shops without an order = distinct visited − on-route without order − ordered.
		// Example: 5 shops, 2 ordered, 2 on-route without order gives 5 − 2 − 2 = 1.
		num[1] = num[0] - routhVisitedNum - num[2];
		// String.split drops trailing empty strings, so "1;2;3;" still yields 3 route shops.
		if (routeShopIdStr != null && routeShopIdStr.length() > 0) {
			String[] arrayId = routeShopIdStr.split(";");
			num[3] = arrayId.length;
		}
		return num;
	}

	/**
	 * 获取指定星期路线下今天的拜访终端数量
	 * 
	 * @param mSQLiteDatabase
	 * @param mWeekDay
	 * @return
	 */
	public static int[] getTodayVisitNum2(SQLiteDatabase mSQLiteDatabase,
			int mWeekDay) {
		String routeShopIdStr = null;
		ArrayList<Integer> shopIdArray = new ArrayList<Integer>();
		ArrayList<Integer> hasOrderTypeArray = new ArrayList<Integer>();
		// 索引：0-本日拜访，1-非路线内且未成交，2-本日成交，3-路线内终端数
		int[] num = new int[4];
		int routhVisitedNum = 0;

		// The route row comes from the caller's weekday, but visits are still filtered to today's
		// date, so another weekday compares today's visits with that day's route.
		String selection = "weektype = " + mWeekDay;

		Cursor cur = mSQLiteDatabase.query(true, "table_basic_route", null,
				selection, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			routeShopIdStr = cur.getString(cur.getColumnIndex("strshopid"));
		}
		if (cur != null)
			cur.close();

		cur = mSQLiteDatabase.query(true, "table_basic_visitedshop", null,
				null, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String endTime = cur.getString(cur.getColumnIndex("endtime"));
				int shopId = cur.getInt(cur.getColumnIndex("newshopid"));
				String startTime = cur.getString(cur.getColumnIndex("starttime"));
				int visitType = cur.getInt(cur.getColumnIndex("visittype"));
				int hasOrderType = cur.getInt(cur.getColumnIndex("hasorder"));
				if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) // 本次拜访终端已经拜访结束
				{
					if (GpsUtils.isTimeownToday(startTime)
							&& isVisitRight(visitType)) { // 今天已经拜访了该终端
						int i = 0;
						for (; i < shopIdArray.size(); i++) {
							if (shopIdArray.get(i) == shopId) {

								if (hasOrderTypeArray.get(i) == 1) {
									hasOrderTypeArray.set(i, hasOrderType);
								}
								break;
							}
						}
						if (i >= shopIdArray.size()) { // 数组中没有存放这个终端
							shopIdArray.add(shopId);
							hasOrderTypeArray.add(hasOrderType); // 当前终端的操作类型
							num[0]++;
						}
					}
				}
			} while (cur.moveToNext());
			for (int i = 0; i < shopIdArray.size(); i++) {
				if (hasOrderTypeArray.get(i) == 1) {
					num[2]++;
				} else if (routeShopIdStr != null) {
					if (GpsUtils.isNumStringContain(routeShopIdStr, shopIdArray.get(i))) {
						// 该终端包含在线路中
						routhVisitedNum++;
					}
				}
			}

		}
		if (cur != null)
			cur.close();
		num[1] = num[0] - routhVisitedNum - num[2];
		if (routeShopIdStr != null && routeShopIdStr.length() > 0) {
			String[] arrayId = routeShopIdStr.split(";");
			num[3] = arrayId.length;
		}

		return num;
	}

	/**
	 * 获取当前路线中下一个要拜访的终端Index
	 */
	public static int getRouteNextIndex(SQLiteDatabase mSQLiteDatabase) {
		// Stays null when today has no route row, and the method then returns 0.
		int[] shopArray = null;

		String selection = "weektype = " + GpsUtils.getWeekday();
		Cursor cur = mSQLiteDatabase.query("table_basic_route", null,
				selection, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			String routeShopIdStr = cur.getString(cur.getColumnIndex("strshopid"));

			// Converts the ';'-separated route string into an int array of shop ids with
			// GpsUtils.parseNumberString.
			shopArray = GpsUtils.parseNumberString(routeShopIdStr,
					";", 0);
		}
		if (cur != null)
			cur.close();

		if (shopArray != null) {
			boolean isShopVisit = false;
			// 权限数组
			JSONArray ary = null;
			try {
				// PrefsSys.getRight() is parsed as a JSON array of permission codes. Either of the
				// two codes below sets isShopVisit. A parse failure is printed and leaves the flag
				// false.
				ary = new JSONArray(PrefsSys.getRight());
				if (null != ary) {
					for (int i = 0; i < ary.length(); i++) {
						String rightStr = ary.optString(i);
						if (rightStr.equals("M_JGBF")
								|| rightStr.equals("M_YL_WBBF")) {

							isShopVisit = true;
							break;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			int count = shopArray.length;
			for (int i = 0; i < count; i++) {
				// getVisitType returns the hasorder of today's last finished visit, or 0. Because
				// && binds tighter than ||, the test is (isShopVisit and id <= 0 and status != 3)
				// or status == 0. Example: route {4, -2, 8} with status 1 for shop 4 and 0 for
				// shop -2 returns index 1.
				int status = getVisitType(mSQLiteDatabase, shopArray[i]);
				// 有拜访权限时，状态不为3的本地终端（id<=0）也作为下一拜访对象
				if (isShopVisit && shopArray[i] <= 0 && status != 3
						|| status == 0)
					return i;
			}
		}
		// Also returned when no stop qualifies, which looks the same to the caller as "first
		// stop".
		return 0;
	}

	/**
	 * 获取当前未上传的已经拜访的终端
	 * 
	 * @param mSQLiteDatabase
	 * @return
	 */
	public static int getUnsendVisitedShopNum(SQLiteDatabase mSQLiteDatabase) {
		int count = 0;

		// Only rows still flagged isupload=0 are counted.
		Cursor cur = mSQLiteDatabase.query(true,
				"table_basic_visitedshop", null, "isupload=0", null, null,
				null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String endTime = cur.getString(cur.getColumnIndex("endtime"));
				if (endTime != null && endTime.length() != 0) {
					// 本次拜访终端已经拜访结束,同时拜访没有开始的不算
					int visitType = cur.getInt(cur.getColumnIndex("visittype"));
					if (isVisitRight(visitType)) {
						int shopId = cur.getInt(cur.getColumnIndex("shopid"));
						int newShopId = cur.getInt(cur
								.getColumnIndex("newshopid"));
						// 既不是老终端，也不是新终端，忽略
						if (shopId < 0 && newShopId < 0) {
							FormNewShopItem item = BaseInfoReferUtil
									.queryNewShopTable(mSQLiteDatabase, shopId);
							if (item == null)
								continue;
						}
						count++;
					}
				}
			} while (cur.moveToNext());
		}
		if (cur != null)
			cur.close();

		// Every isupload=0 row of this table counts, with no endtime or shop check.
		cur = mSQLiteDatabase.query(true, "table_other_ct_visit_msg", null,
				"isupload=0", null, null, null, null, null);

		if (cur != null && cur.getCount() > 0) {
			count += cur.getCount();
		}

		if (cur != null)
			cur.close();

		cur = mSQLiteDatabase.query(true, "table_work_deliver_visit", null,
				"isupload=0", null, null, null, null, null);

		if (cur != null && cur.getCount() > 0) {
			count += cur.getCount();
		}

		if (cur != null)
			cur.close();

		return count;
	}

	/**
	 * 获取指定路线下当前未上传的已经拜访的终端
	 * 
	 * @param mSQLiteDatabase
	 * @return
	 */
	public static int getUnsendVisitedShopNumByRouteId(SQLiteDatabase mSQLiteDatabase, int routeId) {
		int count = 0;
		// Unlike the unfiltered count, rows are limited to one route and shop ids are not checked
		// against the new-shop table.
		Cursor cur = mSQLiteDatabase.query(true,
				"table_basic_visitedshop", null,
				"isupload = 0 and routeid = " + routeId, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String endTime = cur.getString(cur.getColumnIndex("endtime"));
				if (endTime != null && endTime.length() != 0) {
					// 本次拜访终端已经拜访结束,同时拜访没有开始的不算
					int visitType = cur.getInt(cur.getColumnIndex("visittype"));
					if (isVisitRight(visitType)) {
						count++;
					}
				}
			} while (cur.moveToNext());
		}
		if (cur != null)
			cur.close();

		return count;
	}

	/**
	 * 获取当前未上传的终端所对应的routeid列表
	 * 
	 * @param mSQLiteDatabase
	 * @return
	 */
	public static ArrayList<Integer> getUnsendVisitedShopRouteIdArr(SQLiteDatabase mSQLiteDatabase) {
		ArrayList<Integer> routeArry = new ArrayList<Integer>();
		Cursor cur = mSQLiteDatabase.query(true, "table_basic_visitedshop",
				null, "isupload=0", null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String endTime = cur.getString(cur.getColumnIndex("endtime"));
				// routeid is read for every row but is used only when the row is finished.
				Integer routeId = cur.getInt(cur.getColumnIndex("routeid"));
				
				if (endTime != null && endTime.length() != 0) {
					// 本次拜访终端已经拜访结束,同时拜访没有开始的不算
					int visitType = cur.getInt(cur.getColumnIndex("visittype"));
					if (isVisitRight(visitType)) {
						// Keeps each route id once, in first-seen order; an empty list means
						// nothing finished is waiting for upload.
						if (routeArry.size() > 0) {
							boolean bContain = false;
							for (Integer item : routeArry) {
								if (item.intValue() == routeId.intValue()) {
									bContain = true;
									break;
								}
							}
							if (!bContain) {
								routeArry.add(routeId);
							}
						} else {
							routeArry.add(routeId);
						}
					}
				}
			} while (cur.moveToNext());
		}
		if (cur != null)
			cur.close();
		return routeArry;
	}

	/**
	 * 获取ShopId对应终端的访问方式
	 * 
	 * @param mSQLiteDatabase
	 * @param shopid
	 * @return
	 */
	public static int getVisitType(SQLiteDatabase mSQLiteDatabase, int shopid, int visitType) {
		// A row matches when either its new or its original shop id equals shopid.
		Cursor cur = mSQLiteDatabase.query(true,
				"table_basic_visitedshop", null,
				"newshopid=" + shopid + " or shopid=" + shopid, null, null, null,
				null, null);

		int type = 0;
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				int visitedType = cur
						.getInt(cur.getColumnIndex("visittype"));
				String endTime = cur.getString(cur.getColumnIndex("endtime"));
				if (isVisitRight(visitedType)) {
					// Unfinished visits are skipped; continue inside do-while goes to
					// moveToNext(), so the loop still advances.
					if (endTime == null || endTime.length() == 0) {
						continue;
					}
				} else {
					if (visitedType != visitType) {
						continue;
					} else if (endTime == null || endTime.length() == 0) {
						continue;
					}
				}
				String time = cur.getString(cur
						.getColumnIndex("starttime"));
				if (GpsUtils.isTimeownToday(time)) {
					// Later qualifying rows overwrite earlier ones, so the last finished visit
					// today in cursor order wins. The query has no orderBy. With no such row the
					// result is 0.
					type = cur.getInt(cur.getColumnIndex("hasorder"));
				}
			} while (cur.moveToNext());
		}
		if (cur != null)
			cur.close();
		return type;
	}

	/**
	 * 获取ShopId对应终端的访问方式
	 * 
	 * @param mSQLiteDatabase
	 * @param shopid
	 * @return
	 */
	public static int getVisitType(SQLiteDatabase mSQLiteDatabase, int shopid) {
		Cursor cur = mSQLiteDatabase.query(true,
				"table_basic_visitedshop", null,
				"newshopid=" + shopid + " or shopid=" + shopid, null, null, null,
				null, null);

		int type = 0;
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String endTime = cur.getString(cur.getColumnIndex("endtime"));
				// Skips unfinished visits without any visit-type check; continue advances through
				// moveToNext().
				if (endTime == null || endTime.length() == 0) {
					continue;
				}
				String time = cur.getString(cur
						.getColumnIndex("starttime"));
				if (GpsUtils.isTimeownToday(time)) {
					// As in the three-argument version, the last qualifying row in cursor order
					// sets the result, and it defaults to 0.
					type = cur.getInt(cur.getColumnIndex("hasorder"));
				}
			} while (cur.moveToNext());
		}
		if (cur != null)
			cur.close();
		return type;
	}

	/**
	 * 获取去拜访当前已走访数量
	 * 
	 * @param mSQLiteDatabase
	 * @return
	 */
	public static int getGoVisitedNum(SQLiteDatabase mSQLiteDatabase, int planID, int personID, int type) {
		int num = 0;
		Cursor cur = null;
		// For YL_PSSBF the plan row is looked up by plan only; other types also match personid.
		// Only the first row's visitedcount is returned, or 0 if none.
		if (type == Config.VisitType.YL_PSSBF.ordinal()) {
			// 排除 ： 不是按人来的，只是针对计划的
			cur = mSQLiteDatabase.query(true, "table_basic_satrapplan", null,
					"planid=" + planID, null, null, null, null, null);
		} else {
			cur = mSQLiteDatabase.query(true, "table_basic_satrapplan", null,
					"planid=" + planID + " and personid=" + personID, null, null,
					null, null, null);
		}

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			num = cur.getInt(cur.getColumnIndex("visitedcount"));
		}
		if (cur != null)
			cur.close();
		return num;
	}

	/**
	 * 设置去拜访已走访状态
	 * 
	 * @param mSQLiteDatabase
	 */
	public static void setGoVisitedStatus(SQLiteDatabase mSQLiteDatabase, int planID, int personID,
			int type, int id) {
		ContentValues cv = new ContentValues();
		String conditions;
		// YL_PSSBF matches plan rows with type=3. Other types match plan and person, with type 2
		// for YL_SCCF and 1 otherwise. The same conditions select the row read here and the rows
		// updated below.
		if (type == Config.VisitType.YL_PSSBF.ordinal()) {
			conditions = "planid=" + planID + " and type=3";// 排除 不分人
		} else {
			conditions = "planid=" + planID + " and " + "personid"
					+ "=" + personID + " and " + "type" + "="
					+ (type == Config.VisitType.YL_SCCF.ordinal() ? 2 : 1);
		}

		Cursor cur = mSQLiteDatabase
				.query(true, "table_basic_satrapplan", null, conditions, null, null, null, null, null);

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			// Passing the plan's own id marks the plan itself with isvisit=1 and leaves the count
			// and route string unchanged.
			if (id == planID) {
				// 该计划也算在已走访列表内
				cv.put("isvisit", 1);
			} else {
				int num = cur.getInt(cur.getColumnIndex("visitedcount"));
				String route = cur.getString(cur.getColumnIndex("visitedroute"));
				// Appends id to the visited route and adds one to the count. Example: "12;15" with
				// count 2 and id 20 becomes "12;15;20" with count 3. A repeated id is appended
				// again.
				if (route != null && route.length() > 0) {
					route += ";" + id;
				} else {
					route = String.valueOf(id);
				}
				cv.put("visitedcount", num + 1);
				cv.put("visitedroute", route);
			}

			// Runs only when a matching row exists, and every row matching conditions gets the
			// values built from the first one.
			mSQLiteDatabase.update("table_basic_satrapplan", cv, conditions, null);
		}
		if (cur != null)
			cur.close();
	}

	/**
	 * 获取去拜访已走访状态
	 * 
	 * @param mSQLiteDatabase
	 */
	public static int getGoVisitedStatus(SQLiteDatabase mSQLiteDatabase, int planID,
			int personID, int type, int id) {
		int status = 0;
		String conditions;
		// No type term is added here, unlike setGoVisitedStatus, so the first row matching plan
		// (and person) is the one read.
		if (type == Config.VisitType.YL_PSSBF.ordinal()) {
			conditions = "planid=" + planID;// 排除 不分人
		} else {
			conditions = "planid=" + planID + " and " + "personid"
					+ "=" + personID;
		}

		Cursor cur = mSQLiteDatabase.query(true, "table_basic_satrapplan", null,
				conditions, null, null, null, null, null);

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			// For the plan's own id the stored isvisit is returned. Otherwise 1 means id appears
			// in visitedroute, and an empty route leaves 0.
			if (id == planID) {
				status = cur.getInt(cur.getColumnIndex("isvisit"));
			} else {
				String route = cur.getString(cur.getColumnIndex("visitedroute"));
				if (route != null && route.length() > 0) {
					if (GpsUtils.isNumStringContain(route, id)) {
						status = 1;
					} else {
						status = 0;
					}
				}
			}
		}
		if (cur != null)
			cur.close();
		return status;
	}

	/**
	 * 查询去拜访日志，并返回查询结果
	 * 
	 * @param mSQLiteDatabase
	 * @param planID
	 * @param personID
	 * @param shopID
	 * @param visitType
	 * @return
	 */
	public static Cursor queryGoVisitData(SQLiteDatabase mSQLiteDatabase, int planID, int personID,
			int shopID, int visitType) {
		// shopID 0 and visitType 0 add no filter. Example: (5, 8, 0, 2) gives "planid=5 and
		// personid=8 and visittype=2".
		StringBuilder sb = new StringBuilder(100);
		sb.append("planid");
		sb.append('=');
		sb.append(planID);
		sb.append(" and ");
		sb.append("personid");
		sb.append('=');
		sb.append(personID);
		if (shopID != 0) {
			sb.append(" and ");
			sb.append("shopid");
			sb.append('=');
			sb.append(shopID);
		}
		if (visitType != 0) {
			sb.append(" and ");
			sb.append("visittype");
			sb.append('=');
			sb.append(visitType);
		}
		// The cursor is returned open and the caller must close it.
		return mSQLiteDatabase.query(true, "table_other_ct_visit_msg", null, sb
				.toString(), null, null, null, null, null);
	}

	/**
	 * 根据计划列表确定下一要走访的客户Id
	 * 
	 * @param mSQLiteDatabase
	 * @param personID
	 * @param id
	 * @return
	 */
	public static boolean isNextPlanVisit(SQLiteDatabase mSQLiteDatabase, int personID, int id,
			int visitType) {
		Cursor cur = null;
		int latestVisitID = 0;
		boolean flag = false;
		// YL_PSSBF reads the first type=3 plan row; other types read the first row for the person.
		if (Config.VisitType.YL_PSSBF.ordinal() == visitType) {
			cur = mSQLiteDatabase.query(true, "table_basic_satrapplan", null,
					"type=3", null, null, null, null, null);
		} else {
			cur = mSQLiteDatabase.query(true, "table_basic_satrapplan", null,
					"personid=" + personID, null, null, null, null, null);
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			String route = cur.getString(cur.getColumnIndex("route"));
			String visited = cur.getString(cur.getColumnIndex("visitedroute"));
			// route must be non-null here, because split is called on it directly.
			String[] routeArray = route.split(";");// 终端ID串
			if (visited != null && visited.length() > 0) {
				int[] visitedArray = GpsUtils.parseNumberString(visited,
						";", 100);
				// The last id in visitedroute is taken as the most recent visit.
				latestVisitID = visitedArray[visitedArray.length - 1];
			}

			if (latestVisitID != 0) {
				// Checks each adjacent pair (i, i+1). The visit is in order when the last visited
				// id sits at i and id sits at i+1. Example: route "3;7;9" with last visited 7
				// accepts id 9 and rejects id 3.
				for (int i = 0; i < routeArray.length - 1; i++) {
					// 根据上次拜访的终端的下一个是否是当前拜访终端进行判断
					if (latestVisitID == GpsUtils.strToInt(routeArray[i])
							&& id == GpsUtils.strToInt(routeArray[i + 1])) {
						// 当前拜访的终端与计划中的下一个传访终端相对应,表示正常进行拜访，否则就需要提示取消后再拜访
						flag = true;
						break;
					}
				}
			} else {
				// 如果从未去访问过
				if (visitType == Config.VisitType.YL_XTBF.ordinal()) {
					flag = true;
				} else if (id == GpsUtils.strToInt(routeArray[0])) {
					flag = true;
				}
			}
		}
		if (cur != null)
			cur.close();

		return flag;
	}

	public static void clearVisitDataTable(SQLiteDatabase mSQLiteDatabase) {
		// Empties a fixed list of tables, including table_basic_visitedshop, so the counters above
		// afterwards find no visit rows there.
		Database mDb = new Database();
		mDb.clearTable(mSQLiteDatabase, "table_work_abnormity");
		mDb.clearTable(mSQLiteDatabase, "table_other_ct_visit_msg");
		mDb.clearTable(mSQLiteDatabase, "table_work_competition");
		mDb.clearTable(mSQLiteDatabase, "table_work_commodity_manage");
		mDb.clearTable(mSQLiteDatabase, "table_work_competition_worker");
		mDb.clearTable(mSQLiteDatabase, "table_work_change_commodity");
		mDb.clearTable(mSQLiteDatabase, "table_work_check_store");
		mDb.clearTable(mSQLiteDatabase, "table_work_commodityreturn");
		mDb.clearTable(mSQLiteDatabase, "table_work_yl_checkshop");
		mDb.clearTable(mSQLiteDatabase, "table_visit_price_collect");
		mDb.clearTable(mSQLiteDatabase, "table_work_deliver_visit");
		mDb.clearTable(mSQLiteDatabase, "table_work_deliver_stock_msg");
		mDb.clearTable(mSQLiteDatabase, "table_work_deliver_pre_due");
		mDb.clearTable(mSQLiteDatabase, "table_work_deliver_complaint");
		mDb.clearTable(mSQLiteDatabase, "table_other_display_register");
		mDb.clearTable(mSQLiteDatabase, "table_work_mdbf_memorecord");
		mDb.clearTable(mSQLiteDatabase, "table_work_orderplan");
		mDb.clearTable(mSQLiteDatabase, "table_other_single_things");
		mDb.clearTable(mSQLiteDatabase, "table_work_photo");
		mDb.clearTable(mSQLiteDatabase, "table_work_photoid");
		mDb.clearTable(mSQLiteDatabase, "table_work_price_manage");
		mDb.clearTable(mSQLiteDatabase, "table_work_promotioner_manage");
		mDb.clearTable(mSQLiteDatabase, "table_work_promotion_data");
		mDb.clearTable(mSQLiteDatabase, "table_work_return_commodity");
		mDb.clearTable(mSQLiteDatabase, "table_work_shop_communication");
		mDb.clearTable(mSQLiteDatabase, "table_work_sales_order");
		mDb.clearTable(mSQLiteDatabase, "table_work_visitrecord");
		mDb.clearTable(mSQLiteDatabase, "table_basic_visitedshop");
		mDb.clearTable(mSQLiteDatabase, "table_other_yl_display");
		mDb.clearTable(mSQLiteDatabase, "table_work_assetstatus_change");
	}

	public static void deleteVisitDataByVisitTime(SQLiteDatabase mSQLiteDatabase,
			String visittime) {
		// Deletes rows whose visittime equals the given value in the listed detail tables.
		// table_basic_visitedshop, table_other_ct_visit_msg, table_work_deliver_visit and
		// table_work_photo are not in this list.
		Database mDb = new Database();

		mDb.DeleteDataByStr(mSQLiteDatabase, "table_work_abnormity", "visittime",
				visittime);
		mDb.DeleteDataByStr(mSQLiteDatabase, "table_work_change_commodity",
				"visittime", visittime);
		mDb.DeleteDataByStr(mSQLiteDatabase, "table_work_check_store",
				"visittime", visittime);
		mDb.DeleteDataByStr(mSQLiteDatabase, "table_work_commodity_manage",
				"visittime", visittime);
		mDb.DeleteDataByStr(mSQLiteDatabase, "table_work_competition",
				"visittime", visittime);
		mDb.DeleteDataByStr(mSQLiteDatabase, "table_work_competition_worker",
				"visittime", visittime);
		mDb.DeleteDataByStr(mSQLiteDatabase, "table_visit_price_collect",
				"visittime", visittime);
		mDb.DeleteDataByStr(mSQLiteDatabase, "table_work_deliver_stock_msg",
				"visittime", visittime);
		mDb.DeleteDataByStr(mSQLiteDatabase, "table_work_deliver_pre_due",
				"visittime", visittime);
		mDb.DeleteDataByStr(mSQLiteDatabase, "table_work_deliver_complaint",
				"visittime", visittime);
		mDb.DeleteDataByStr(mSQLiteDatabase, "table_other_display_register",
				"visittime", visittime);
		mDb.DeleteDataByStr(mSQLiteDatabase, "table_work_mdbf_memorecord",
				"visittime", visittime);

		mDb.DeleteDataByStr(mSQLiteDatabase, "table_work_orderplan",
				"visittime", visittime);
		mDb.DeleteDataByStr(mSQLiteDatabase,
				"table_other_single_things", "visittime", visittime);

		mDb.DeleteDataByStr(mSQLiteDatabase,
				"table_work_promotioner_manage", "visittime", visittime);
		mDb.DeleteDataByStr(mSQLiteDatabase, "table_work_promotion_data",
				"visittime", visittime);
		mDb.DeleteDataByStr(mSQLiteDatabase, "table_work_price_manage",
				"visittime", visittime);

		mDb.DeleteDataByStr(mSQLiteDatabase, "table_work_photoid",
				"visittime", visittime);
		mDb.DeleteDataByStr(mSQLiteDatabase, "table_work_return_commodity",
				"visittime", visittime);
		mDb.DeleteDataByStr(mSQLiteDatabase, "table_work_sales_order",
				"visittime", visittime);
		mDb.DeleteDataByStr(mSQLiteDatabase,
				"table_work_shop_communication", "visittime", visittime);
		mDb.DeleteDataByStr(mSQLiteDatabase, "table_other_yl_display",
				"visittime", visittime);
	}

	/**
	 * 当前拜访终端是否存在帐外库存
	 * 
	 * @param mSQLiteDatabase
	 * @return
	 */
	public static boolean isCurrentHasStock(SQLiteDatabase mSQLiteDatabase) {
		return false;
	}

	/**
	 * 更新当前拜访记录的起始GPS位置
	 * 
	 * @param mSQLiteDatabase
	 * @param longitude
	 * @param latitude
	 * @param visitType
	 */
	public static void updateVisitDataGPS(SQLiteDatabase mSQLiteDatabase, int longitude,
			int latitude, int visitType) {
		// Only these four visit types get a start position patched.
		if (visitType == Config.VisitType.JGBF.ordinal()
				|| visitType == Config.VisitType.YL_KAXC.ordinal()
				|| visitType == Config.VisitType.YL_WBBF.ordinal()
				|| visitType == Config.VisitType.CHECK_SHOP.ordinal()) {
			// Works on the current visit held by the application object; it needs both startpos
			// and a start time.
			VisitDataInfo visitData = CrmApplication.getApp().getVisitInfo();
			if (visitData != null && visitData.startpos != null
					&& visitData.getStartTime() != null) {
				JSONObject gpsObj = visitData.startpos.optJSONObject("GPS");
				// 没有有效的gps信息时，则记录一下现在的gps信息
				if (gpsObj == null || gpsObj.optInt("S", 0) == 0) {
					try {
						gpsObj = new JSONObject();
						gpsObj.put("S", 0);
						gpsObj.put("X", longitude);
						gpsObj.put("Y", latitude);
						// T is the visit's start time, not the moment these coordinates were
						// taken.
						gpsObj.put("T", visitData.getStartTime());
						gpsObj.put("V", 0);
						gpsObj.put("D", 0);
						gpsObj.put("OX", 0);
						gpsObj.put("OY", 0);
						visitData.startpos.put("GPS", gpsObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					String table = "table_basic_visitedshop";
					Database db = new Database();
					ContentValues cv = new ContentValues();

					// The whole startpos JSON is stored as bytes. The row is chosen by passing the
					// starttime column and the visit's start time to UpData. The in-memory object
					// was already changed above even if a put failed.
					cv.put("startpos", visitData.startpos.toString().getBytes());
					db.UpData(mSQLiteDatabase, cv, table, "starttime",
							visitData.getStartTime());
				}
			}
		}
	}

	/**
	 * 更新当前拜访记录的起始百度定位位置
	 * 
	 * @param mSQLiteDatabase
	 * @param longitude
	 * @param latitude
	 * @param visitType
	 */
	public static  void updateVisitDataBaiDuGPS(SQLiteDatabase mSQLiteDatabase,
			int locType, String address, int longitude, int latitude, int visitType) {
		if (visitType == Config.VisitType.JGBF.ordinal()
				|| visitType == Config.VisitType.YL_KAXC.ordinal()
				|| visitType == Config.VisitType.YL_WBBF.ordinal()
				|| visitType == Config.VisitType.CHECK_SHOP.ordinal()) {
			VisitDataInfo visitData = CrmApplication.getApp().getVisitInfo();
			if (visitData != null && visitData.startpos != null
					&& visitData.getStartTime() != null) {
				JSONObject baiduGPSObj = visitData.startpos.optJSONObject("BD");
				// 没有有效的定位信息时，则记录一下现在的定位信息
				if (baiduGPSObj == null || baiduGPSObj.optInt("S", 0) == 0) {
					// An invalid location type, an empty address or the fixed fallback address
					// string leaves both memory and database untouched.
					if (locType < 1 || TextUtils.isEmpty(address) || address
							.equals("未知位置"))
						return;
					try {
						baiduGPSObj = new JSONObject();
						// S stores locType, which is at least 1 here, so once this object is
						// written the S check above blocks any later overwrite.
						baiduGPSObj.put("S", locType);
						baiduGPSObj.put("LT", visitData.getStartTime());
						baiduGPSObj.put("X", longitude);
						baiduGPSObj.put("Y", latitude);
						baiduGPSObj.put("P", address);
						visitData.startpos.put("BD", baiduGPSObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					String table = "table_basic_visitedshop";
					Database db = new Database();
					ContentValues cv = new ContentValues();

					cv.put("startpos", visitData.startpos.toString().getBytes());
					db.UpData(mSQLiteDatabase, cv, table,
							"starttime", visitData.getStartTime());
				}
			}
		}
	}

	/**
	 * 判断今天是否存在已经拜访的该终端
	 * 
	 * @param mSQLiteDatabase
	 */
	public static boolean isVisitedShopExist(SQLiteDatabase mSQLiteDatabase, int shopid) {
		// Both placeholders are bound to the same id, matching either shop column.
		Cursor cur = mSQLiteDatabase.query(true,
				"table_basic_visitedshop", null,
				"shopid=? or newshopid=?", new String[]{String.valueOf(shopid),
						String.valueOf(shopid)}, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				// 只统计没有跳过原因的拜访记录
				String jump = cur.getString(cur.getColumnIndex("jumpexcuse"));
				// Rows with a jumpexcuse are skipped. Any other row started today counts, whether
				// or not it has ended.
				if (TextUtils.isEmpty(jump)) {
					String time = cur.getString(cur
							.getColumnIndex("starttime"));
					if (GpsUtils.isTimeownToday(time)) {
						// The cursor is closed before the early return because the close after the
						// loop is skipped.
						cur.close();
						return true;
					}
				}
			} while (cur.moveToNext());
		}
		if (cur != null)
			cur.close();
		return false;
	}

	/**
	 * 判断今天是否存在该终端已开始但未在今天结束的拜访
	 * 
	 * @param mSQLiteDatabase
	 */
	public static boolean isVisitedShopExist2(SQLiteDatabase mSQLiteDatabase, int shopid) {
		Cursor cur = mSQLiteDatabase.query(true, "table_basic_visitedshop",
				null, "shopid=? or newshopid=?",
				new String[]{String.valueOf(shopid),
						String.valueOf(shopid)}, null, null, null, null);

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				// 只统计没有跳过原因的拜访记录
				String jump = cur.getString(cur.getColumnIndex("jumpexcuse"));
				if (TextUtils.isEmpty(jump)) {
					String starttime = cur.getString(cur
							.getColumnIndex("starttime"));
					String endtime = cur.getString(cur.getColumnIndex("endtime"));
					// True for a row started today whose endtime isTimeownToday does not place on
					// today.
					if (GpsUtils.isTimeownToday(starttime) && !GpsUtils.isTimeownToday(endtime)) {
						// Closed here because the early return skips the close after the loop.
						cur.close();
						return true;
					}
				}
			} while (cur.moveToNext());
		}
		if (cur != null)
			cur.close();
		return false;
	}
}
