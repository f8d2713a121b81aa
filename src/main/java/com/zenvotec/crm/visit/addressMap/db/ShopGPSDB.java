/*
 * Reads and writes a per-shop longitude/latitude row in table_work_shop_gps and resets a shop's
 * collect flag in table_basic_shop, through one lazily created shared instance. getShopGPS returns
 * the pair as the text "lon,lat", and saveShopGPS inserts or updates depending on whether a row
 * with that shopId already exists. Callers pass the open database into every call.
 */
package com.zenvotec.crm.visit.addressMap.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

public class ShopGPSDB {
	
	private static ShopGPSDB mInstance;
	
	public static ShopGPSDB getInstance() {
		if (mInstance == null) {
			mInstance = new ShopGPSDB();
		}
		return mInstance;
	}
	
	/**
	 * Drops the shared instance so that the next getInstance call creates a new one.
	 */
	public void clearInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}
	
	/**
	 * 获取指定shopId经纬度
	 * @param sqlite
	 * @param shopId
	 * @return
	 */
	public String getShopGPS(SQLiteDatabase sqlite, int shopId) {
		// Stays empty when no row matches, so callers get "" rather than null.
		String result = "";	
		String selection = "shopId=?";
		String[] selectionArgs = {"" + shopId};
		Cursor cur = sqlite.query("table_work_shop_gps", null, selection, selectionArgs, null, null, null);
		if ((cur != null) && (cur.getCount() > 0)){
			cur.moveToFirst();
			// Each matching row overwrites result, so with duplicate rows the last one wins; lon
			// 116.4 and lat 39.9 give "116.4,39.9".
			do {
				int lonindex = cur .getColumnIndex("lon");
				int latindex = cur.getColumnIndex("lat");
				double lon = cur.getDouble(lonindex);
				double lat = cur.getDouble(latindex);
				result = lon + "," + lat;
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return result;
	}
	
	/**
	 * 判断指定的shopid经纬度是否存在
	 * @param sqlite
	 * @param shopId
	 * @return true：存在，false：不存在
	 */
	public boolean isExitShopGPS(SQLiteDatabase sqlite, int shopId) {
		return BaseInfoReferUtil.isExistbyStr(sqlite, "table_work_shop_gps", "shopId", "" + shopId);
	}
	
	/**
	 * 保存指定ShopID经纬度
	 * @param sqlite
	 * @param shopId
	 * @param lon 经度
	 * @param lat 纬度
	 */
	public void saveShopGPS(SQLiteDatabase sqlite, int shopId, double lon, double lat) {
		ContentValues cv = new ContentValues();
		cv.put("shopId", shopId);
		cv.put("lon", lon);
		cv.put("lat", lat);
		// An existing shopId row is updated in place and otherwise a new row is inserted, which
		// keeps one row per shop as long as writes go through here.
		if (BaseInfoReferUtil.isExistbyStr(sqlite, "table_work_shop_gps", "shopId", shopId+"")) {
			Database myDB = new Database();
			myDB.UpData(sqlite, cv, "table_work_shop_gps", "shopId", shopId);
		} else {
			Database.insert(sqlite, "table_work_shop_gps", cv);
		}
	}

	/**
	 * 经纬度修改过，修改状态
	 * @param sqlite
	 * @param mShopId
	 */
	public void updateShopGPS(SQLiteDatabase sqlite, int mShopId) {
		ContentValues cvShop = new ContentValues();
		// Sets iscollectpos to 0 for this shop only, with the shop id matched as a string
		// argument.
		cvShop.put("iscollectpos", 0);
		sqlite.update("table_basic_shop", cvShop, "shopid=?", new String[]{String.valueOf(mShopId)});
	}
}
