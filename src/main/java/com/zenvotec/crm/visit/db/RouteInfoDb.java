/*
 * Static helpers that read and write the route table, where each query selects rows by weektype
 * and only the first matching row is read. One method counts the shop ids in a route, one copies
 * its visit date and day id into a FormRoute, one stamps the visit date with the value from
 * GpsUtils.getDate, and one reports whether that visit date is set, so a route reads as uploaded
 * for the week day once updateRouteVisitDate has run.
 */
package com.zenvotec.crm.visit.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenvotec.crm.basicinfo.FormRoute;
import com.zenvotec.framework.utils.GpsUtils;

public class RouteInfoDb 
{
	
	public static int getCurShopIdNums(SQLiteDatabase mSQLiteDatabase, int weekDay) 
	{
		int num = 0;
		Cursor cur = mSQLiteDatabase.query(true, 
				"table_basic_route", null,
				"weektype=" + weekDay, 
				null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			String strShops = cur.getString(
					cur.getColumnIndex("strshopid"));
			if (strShops.length() > 0) 
			{
				// strshopid holds ids separated by semicolons and empty pieces are skipped, so
				// "12;;7;" splits into "12", "" and "7" and counts 2.
				String[] shopIdArray = strShops.split(";");
				for (int i = 0 ; i < shopIdArray.length; i++) 
				{
					if ((shopIdArray[i].length() == 0)) 
						continue;
					num++;
				}
			}
		}
		if (null != cur) 
		{
			cur.close();
			cur = null;
		}
		return num;
	}	
	
	public static FormRoute getCurShopRouteInfo(SQLiteDatabase mSQLiteDatabase, int weekDay) 
	{
		// Returned with its default fields when no row exists for the week day.
		FormRoute route = new FormRoute();
		Cursor cur = mSQLiteDatabase.query(true, 
				"table_basic_route", null,
				"weektype=" + weekDay, 
				null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			String VisitDate = cur.getString(
					cur.getColumnIndex("visitDate"));
			int DayID = cur.getInt(
					cur.getColumnIndex("dayId"));
			route.setVisitDate(VisitDate);
			route.setDayID(DayID);
		}
		if (null != cur) 
		{
			cur.close();
			cur = null;
		}
		return route;
	}
	
	///更新线路的拜访日期
	public static void updateRouteVisitDate(SQLiteDatabase sqlite,int weekdata) 
	{
		ContentValues cvShop = new ContentValues();
		cvShop.put("visitDate", GpsUtils.getDate());

		sqlite.update("table_basic_route", cvShop, 
				"weektype=?", new String[] {String.valueOf(weekdata)});
	}
	
	public static boolean checkRouteIsUpload(SQLiteDatabase mSQLiteDatabase, int weekDay) 
	{
		boolean bUpLoad = false;
		Cursor cur = mSQLiteDatabase.query(true, 
				"table_basic_route", null,
				"weektype=" + weekDay, 
				null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			String strUploadShop = cur.getString(
					cur.getColumnIndex("visitDate"));
			// A non-empty visitDate means the route was stamped for this week day; the cursor is
			// closed before the early return.
			if (!TextUtils.isEmpty(strUploadShop)) 
			{
				cur.close();
				bUpLoad = true;
				return bUpLoad;
			}
		}
		if (cur != null) 
		{
			cur.close();
			cur = null;
		}
		return bUpLoad;
	}
}
