/*
 * Keeps a per-visit count of net-error results in a local SQLite table, with the status NET_ERROR
 * stored on each row. saveAllibabaNetErrorData reads the current count through getNetErrorCount,
 * adds one, and then updates the row for that visitId or inserts a new one.
 */
package com.zenvotec.crm.visit.allibaba;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

/**
 * 记录每次拜访接口返回NET_ERROR的次数.
 */
public class AllibabaNetErrorDB {
	
	private static final String table = "table_work_allibaba_net_error";

	public static void saveAllibabaNetErrorData(SQLiteDatabase db, 
			String visitId) {
		
		ContentValues values = new ContentValues();
		values.put("visitId", visitId);
		values.put("status", AllibabaResultActivity.NET_ERROR);
		
		// A visitId with no stored row counts from 0 and is saved as 1; a stored count of 3
		// becomes 4.
		int count = getNetErrorCount(db, visitId)+1;
		values.put("errcount", count);
		
		boolean ifexisted = BaseInfoReferUtil.isExistbyStr(db, table,
				"visitId", visitId);
		if (ifexisted) {
			String whereCause = "visitId =? ";
			String[] whereValue = {visitId};
			Database.update(db, table, values, whereCause, whereValue);
		} else {
			Database.insert(db, table, values);
		}
	}

	public static int getNetErrorCount(SQLiteDatabase db, 
			String visitId) {
		int count = 0;
		String whereCause = "visitId =? ";
		String[] whereValue = {visitId};
		
		Cursor cursor = db.query(true, table, null, whereCause, whereValue, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// If several rows match, the count from the last row read is returned.
			do {
				count = cursor.getInt(cursor.getColumnIndex("errcount"));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}
}
