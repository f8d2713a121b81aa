/*
 * Stores KA shop check records in the SQLite table table_work_ka_checkshop, one row per shop id
 * and visit id pair. The save methods upsert: they ask BaseInfoReferUtil whether a row with that
 * pair exists, update it if so and insert otherwise. Repeated saves for one visit therefore fill
 * columns of the same row. getCheckFormRecord reads a row back by shop and date, and
 * deleteCheckInfo removes rows by the exact visit id.
 */
package com.zenvotec.crm.areaquery;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

public class FormKACheckShopDB {
	public final static String TABLE_WORK_KA_CHECKSHOP = "table_work_ka_checkshop";
	
	/**
	 * Column names; _ID comes from BaseColumns and becomes the integer primary key.
	 */
	public interface KACheckShopColumns extends BaseColumns {
		public final static String TABLE_SHOPID = "shopid";
		public final static String TABLE_VISITID = "visitid";	
		public final static String TABLE_DISPLAYINFO = "displayinfo";
		public final static String TABLE_OCCUPANCYINFO = "occupancyinfo";
		public final static String TABLE_REQUIRE = "require";
		public final static String TABLE_ISPUSH = "ispush";
		public final static String TABLE_CHANNELID = "channelid";
		public final static String TABLE_CHECKTYPE = "checktype";
		public final static String TABLE_IS_ASSET = "isasset";
		public final static String TABLE_IS_DISPLAY = "isdisplay";
	}
	
	
	/**
	 * The shopid/visitid pair has no unique constraint; the save methods here keep one row per
	 * pair by checking for an existing row first.
	 */
	public final static String CREATE_TABLE_KA_CHECKSHOP = "CREATE TABLE IF NOT EXISTS " + TABLE_WORK_KA_CHECKSHOP + " ("
												+ KACheckShopColumns._ID + " INTEGER PRIMARY KEY,"
												+ KACheckShopColumns.TABLE_SHOPID + " INTEGER,"
												+ KACheckShopColumns.TABLE_VISITID + " TEXT,"
												+ KACheckShopColumns.TABLE_DISPLAYINFO + " TEXT,"
												+ KACheckShopColumns.TABLE_OCCUPANCYINFO + " TEXT,"
												+ KACheckShopColumns.TABLE_REQUIRE + " TEXT,"
												+ KACheckShopColumns.TABLE_ISPUSH + " INTEGER,"
												+ KACheckShopColumns.TABLE_CHANNELID + " INTEGER,"
												+ KACheckShopColumns.TABLE_CHECKTYPE + " INTEGER,"
												+ KACheckShopColumns.TABLE_IS_ASSET + " INTEGER,"
												+ KACheckShopColumns.TABLE_IS_DISPLAY + " INTEGER"
												+ ")";
	
	/**
	 * Writes only shop id, visit id and check type; on update the other columns keep their values,
	 * and on insert they are NULL.
	 */
	public static void savaEnterShopData(SQLiteDatabase sqlite, FormKACheckShop shop) {
		ContentValues cv = new ContentValues();
		cv.put(FormKACheckShopDB.KACheckShopColumns.TABLE_SHOPID, shop.getShopID());
		cv.put(FormKACheckShopDB.KACheckShopColumns.TABLE_VISITID, shop.getEnterTime());	
		cv.put(FormKACheckShopDB.KACheckShopColumns.TABLE_CHECKTYPE, shop.getCheckType());
		if(BaseInfoReferUtil.isExistbyIdAndStr(sqlite, TABLE_WORK_KA_CHECKSHOP, KACheckShopColumns.TABLE_SHOPID,
										shop.getShopID(), KACheckShopColumns.TABLE_VISITID, shop.getEnterTime())) {
			String whereClause = KACheckShopColumns.TABLE_SHOPID + " =? " + " and " + KACheckShopColumns.TABLE_VISITID + " =? ";
			String[] whereArgs = {String.valueOf(shop.getShopID()), shop.getEnterTime()};
			Database.update(sqlite, TABLE_WORK_KA_CHECKSHOP, cv, whereClause, whereArgs);
		} else {
			Database.insert(sqlite, TABLE_WORK_KA_CHECKSHOP, cv);
		}
		
	}
	
	/**
	 * Sets one column named by columnName to an int, plus the key pair, so a visit's fields can be
	 * saved one at a time in any order.
	 */
	public static void savaCheckShopData(SQLiteDatabase sqlite, int shopId, String visitid, String columnName, int columnValue) {
		ContentValues cv = new ContentValues();
		cv.put(KACheckShopColumns.TABLE_SHOPID, shopId);
		cv.put(KACheckShopColumns.TABLE_VISITID, visitid);
		cv.put(columnName, columnValue);		
		if(BaseInfoReferUtil.isExistbyIdAndStr(sqlite, TABLE_WORK_KA_CHECKSHOP, KACheckShopColumns.TABLE_SHOPID,
				shopId, KACheckShopColumns.TABLE_VISITID, visitid)) {
			String whereClause = KACheckShopColumns.TABLE_SHOPID + " =? " + " and " + KACheckShopColumns.TABLE_VISITID + " =? ";
			String[] whereArgs = {String.valueOf(shopId), visitid};
			Database.update(sqlite, TABLE_WORK_KA_CHECKSHOP, cv, whereClause, whereArgs);
		} else {
			Database.insert(sqlite, TABLE_WORK_KA_CHECKSHOP, cv);
		}
	}
	
	/**
	 * Same as the int overload but stores text, as the info and requirement columns need.
	 */
	public static void savaCheckShopData(SQLiteDatabase sqlite, int shopId, String visitid, String columnName, String columnValue) {
		ContentValues cv = new ContentValues();
		cv.put(KACheckShopColumns.TABLE_SHOPID, shopId);
		cv.put(KACheckShopColumns.TABLE_VISITID, visitid);
		cv.put(columnName, columnValue);	
		if(BaseInfoReferUtil.isExistbyIdAndStr(sqlite, TABLE_WORK_KA_CHECKSHOP, KACheckShopColumns.TABLE_SHOPID,
				shopId, KACheckShopColumns.TABLE_VISITID, visitid)) {
			String whereClause = KACheckShopColumns.TABLE_SHOPID + " =? " + " and " + KACheckShopColumns.TABLE_VISITID + " =? ";
			String[] whereArgs = {String.valueOf(shopId), visitid};
			Database.update(sqlite, TABLE_WORK_KA_CHECKSHOP, cv, whereClause, whereArgs);
		} else {
			Database.insert(sqlite, TABLE_WORK_KA_CHECKSHOP, cv);
		}
	}
	
	public static FormKACheckShop getCheckFormRecord(SQLiteDatabase sqlite, int shopId, String inputTime) {
		FormKACheckShop shopInfo = null;
		String selection = KACheckShopColumns.TABLE_SHOPID + " =? ";
		String[] selectionArgs = {String.valueOf(shopId)};
		// Filters on shop id only; the date match is done in Java below because the stored visit
		// id is compared only after trimming.
		Cursor cur = sqlite.query( true, TABLE_WORK_KA_CHECKSHOP, null, selection, selectionArgs, null, null, null
	            , null);
		if(cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String visitid = cur.getString(cur.getColumnIndex(KACheckShopColumns.TABLE_VISITID));
				if (visitid != null) {
					// Drops the last nine characters, so a 19-character visit id keeps its first
					// 10, which must equal inputTime exactly; a visit id shorter than nine
					// characters throws StringIndexOutOfBoundsException.
					visitid = visitid.substring(0, visitid.length()-9);// 年月日
				} else {
					// In a do-while, continue jumps to moveToNext, so rows with a null visit id
					// are skipped.
					continue;
				}
				if (inputTime.equals(visitid)) {
					shopInfo = new FormKACheckShop();
					// The returned enterTime is the trimmed value, not the stored visit id.
					shopInfo.setEnterTime(visitid);
					shopInfo.setShopID(cur.getInt(cur.getColumnIndex(KACheckShopColumns.TABLE_SHOPID)));
					shopInfo.setDisplayInfo(cur.getString(cur.getColumnIndex(KACheckShopColumns.TABLE_DISPLAYINFO)));
					shopInfo.setOccupancyInfo(cur.getString(cur.getColumnIndex(KACheckShopColumns.TABLE_OCCUPANCYINFO)));
					shopInfo.setRequire(cur.getString(cur.getColumnIndex(KACheckShopColumns.TABLE_REQUIRE)));
					shopInfo.setIsPush(cur.getInt(cur.getColumnIndex(KACheckShopColumns.TABLE_ISPUSH)));
					shopInfo.setChannelId(cur.getInt(cur.getColumnIndex(KACheckShopColumns.TABLE_CHANNELID)));
					shopInfo.setCheckType(cur.getInt(cur.getColumnIndex(KACheckShopColumns.TABLE_CHECKTYPE)));
					shopInfo.setIsAsset(cur.getInt(cur.getColumnIndex(KACheckShopColumns.TABLE_IS_ASSET)));
					shopInfo.setIsDisplay(cur.getInt(cur.getColumnIndex(KACheckShopColumns.TABLE_IS_DISPLAY)));
					// Stops at the first matching row in cursor order; with no match the method
					// returns null.
					break;
				}
			} while (cur.moveToNext());
		}
		
		// The cursor is closed whether or not a row matched.
		if(cur != null) {
			cur.close();
		}
		return shopInfo;
	}
	
	/**
	 * Matches the full stored visit id, not the trimmed date that getCheckFormRecord compares, so
	 * callers must pass the same string they saved.
	 */
	public static void deleteCheckInfo(SQLiteDatabase sqlite, int shopId, String inputTime) {
		String whereClause = KACheckShopColumns.TABLE_SHOPID + " =? " + " and " + KACheckShopColumns.TABLE_VISITID + " =? ";
		String[] whereArgs = {String.valueOf(shopId), inputTime};
		Database.delete(sqlite, TABLE_WORK_KA_CHECKSHOP, whereClause, whereArgs);
	}

}
