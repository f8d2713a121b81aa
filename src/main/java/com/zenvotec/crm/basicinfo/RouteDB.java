/*
 * Returns the shop ID string stored for one weekday in table_basic_route, matching on the weektype
 * column. Only the first matching row's strshopid is used, and an empty string comes back when no
 * row matches.
 */
package com.zenvotec.crm.basicinfo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 路线表查询<br>
 * 文件名：RouteDB.java<br>
 */
public class RouteDB {

	/**
	 * 获得当天路线表中路线数据
	 * 
	 * @param sqLiteDatabase
	 * @param weekday
	 * @return 路线中的客户ID串，未找到时返回空字符串
	 */
	public static String getCurShopIdStr(SQLiteDatabase sqLiteDatabase,
			int weekday) {
		String strShopIds = "";

		Cursor cur = sqLiteDatabase.query(true, "table_basic_route",
				null, "weektype" + "=?",
				new String[] { Integer.toString(weekday) }, null, null, null,
				null);
		if (null != cur && cur.getCount() > 0) {
			cur.moveToFirst();
			strShopIds = cur.getString(cur
					.getColumnIndex("strshopid"));
		}
		if (cur != null) {
			cur.close();
		}
		return strShopIds;
	}
}
