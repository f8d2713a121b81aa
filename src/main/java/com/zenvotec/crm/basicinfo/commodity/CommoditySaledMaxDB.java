/*
 * Keeps one row per shop in SQLite, holding two text values taken from a JSON array: a commodity
 * id string and a sale record string. parserCommoditySaledMax updates or inserts each row by shop
 * id in a transaction, then deletes rows whose flag is 3. The two getters return the raw strings
 * for a shop. isCommodityExist and isCommoditySaled test whether an id appears in them via
 * GpsUtils.isNumStringContain.
 */
package com.zenvotec.crm.basicinfo.commodity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.framework.utils.GpsUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommoditySaledMaxDB {

	public static final String TABLE_BASIC_COMMODITY_SALED_MAX = "table_basic_commodity_saled_max";

	public interface CommoditySaledMaxColumns extends BaseColumns {

		static final String SHOP_ID = "shopid";
		static final String COMMODITY_ID = "commodityid";
		/**
		 * Mixed case, unlike the other columns; SQLite matches column names without regard to
		 * case.
		 */
		static final String SALE_RECORD = "SaleRecord";
		static final String FLAG = "flag";
	}

	/**
	 * commodityid is TEXT here because it stores a whole string of ids, not one integer.
	 */
	public static final String CREATE_TABLE_COMMODITY_SALED_MAX = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_BASIC_COMMODITY_SALED_MAX + " ("
			+ BaseColumns._ID + " INTEGER PRIMARY KEY,"
			+ CommoditySaledMaxColumns.SHOP_ID + " INTEGER,"
			+ CommoditySaledMaxColumns.COMMODITY_ID + " TEXT,"
			+ CommoditySaledMaxColumns.SALE_RECORD + " TEXT,"
			+ CommoditySaledMaxColumns.FLAG + " INTEGER)";

	public static void parserCommoditySaledMax(SQLiteDatabase sqlite, JSONArray form) {
		
		// Rows are keyed by shop id, so a shop's row is replaced each time a new entry for that
		// shop arrives.
		String where = CommoditySaledMaxColumns.SHOP_ID + " = ?";
		
		if(null == sqlite || null == form) return;
		
		Database.beginTransaction(sqlite);
		
		for (int i = 0; i < form.length(); i++) {
			
			JSONObject node = form.optJSONObject(i);
			
			ContentValues cv = new ContentValues();
			int shopId = node.optInt("ShopID");
			cv.put(CommoditySaledMaxColumns.SHOP_ID, shopId);
			
			// The key is read exactly as spelled; a payload without it stores "".
			String ids = node.optString("CommidityIDS");
			cv.put(CommoditySaledMaxColumns.COMMODITY_ID, ids);
			
			// The same local variable is reused, now for the sale record text.
			ids = node.optString("SaleRecord");
			cv.put(CommoditySaledMaxColumns.SALE_RECORD, ids);
			
			int flag = node.optInt("Flag");
			cv.put(CommoditySaledMaxColumns.FLAG, flag);
			
			String []whereArgs = {String.valueOf(shopId)};
			boolean isExist = BaseInfoReferUtil.isExistByCondition(sqlite, TABLE_BASIC_COMMODITY_SALED_MAX, where, whereArgs);
			if(isExist) {
				Database.update(sqlite, TABLE_BASIC_COMMODITY_SALED_MAX, cv, where, whereArgs);
			}else {
				Database.insert(sqlite, TABLE_BASIC_COMMODITY_SALED_MAX, cv);
			}
			
		}
		
		// Applied after all entries are written, so an entry sent with Flag 3 ends up deleted.
		String[] delWhereArgs = {"3"};
		Database.delete(sqlite, TABLE_BASIC_COMMODITY_SALED_MAX, CommoditySaledMaxColumns.FLAG + "=? ", delWhereArgs);
		// Closes the transaction opened before the loop; the earlier null-check return happens
		// before it is opened.
		Database.endTransaction(sqlite);
	}
	
	/**
	 * Returns "" for a null database, shop id 0 or no row, but may return null if the stored
	 * column is NULL.
	 */
	public static String getCommoditySaledMax(SQLiteDatabase sqlite, int shopId) {
		
		String commoditys = "";
		
		if(null == sqlite || 0 == shopId) return commoditys;
		
		final Cursor cur = Database.query(sqlite, true, TABLE_BASIC_COMMODITY_SALED_MAX, null, CommoditySaledMaxColumns.SHOP_ID + "=?", 
				new String[] {String.valueOf(shopId)}, null, null, null, null);
		
		if(null != cur && cur.getCount() > 0) {
			cur.moveToFirst();
			commoditys = cur.getString(cur.getColumnIndex(CommoditySaledMaxColumns.COMMODITY_ID));
		}
		
		if(cur != null) {
			cur.close();
		}
		
		return commoditys;
	}
	
	/**
	 * Same lookup as getCommoditySaledMax, but reads the sale record column instead of the id
	 * column.
	 */
	public static String getCommoditySaled(SQLiteDatabase sqlite, int shopId) {
		
		String commoditys = "";
		
		if(null == sqlite || 0 == shopId) return commoditys;
		
		final Cursor cur = Database.query(sqlite, true, TABLE_BASIC_COMMODITY_SALED_MAX, null, CommoditySaledMaxColumns.SHOP_ID + "=?", 
				new String[] {String.valueOf(shopId)}, null, null, null, null);
		
		if(null != cur && cur.getCount() > 0) {
			cur.moveToFirst();
			commoditys = cur.getString(cur.getColumnIndex(CommoditySaledMaxColumns.SALE_RECORD));
		}
		
		if(cur != null) {
			cur.close();
		}
		
		return commoditys;
	}
	
	/**
	 * The membership test is done entirely by GpsUtils.isNumStringContain on the shop's stored id
	 * string, so a shop without a row passes "".
	 */
	public static boolean isCommodityExist(SQLiteDatabase sqlite, int shopId,int commodityID) {
		
		String commoditys = getCommoditySaledMax(sqlite, shopId);
		return GpsUtils.isNumStringContain(commoditys, commodityID);
	}
	/**
	 * Same as isCommodityExist, but tests the sale record string.
	 */
	public static boolean isCommoditySaled(SQLiteDatabase sqlite, int shopId,int commodityID) {
		
		String commoditys = getCommoditySaled(sqlite, shopId);
		return GpsUtils.isNumStringContain(commoditys, commodityID);
	}
	
}
