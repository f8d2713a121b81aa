/*
 * Keeps one commodity string per shop in table_basic_shop_commodity. parserShopCommodity applies
 * each JSON entry as a change keyed by shop ID: Flag 3 deletes an existing row, and any other flag
 * updates the existing row or inserts a new one. getCommodityByShopId reads the string back,
 * returning empty when the shop has no row.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zenvotec.crm.utils.BaseInfoReferUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品编码与商超表<br>
 * 文件名：ShopCommodityDB.java<br>
 */
public class ShopCommodityDB {

	public interface AckShopCommodityColumns extends BaseColumns {
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_COMMODITY = "commodity";
	}

	// 商品编码与商超表
	public static final String TABLE_BASIC_SHOP_COMMODITY = "table_basic_shop_commodity";

	// 商品编码与商超表 建表语句
	public static final String CREATE_TABLE_SHOP_COMMODITY = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_BASIC_SHOP_COMMODITY
			+ " (_id INTEGER PRIMARY KEY,"
			+ "shopid INTEGER,"
			+ "commodity TEXT" + ")";

	
	/**
	 * 解析商品编码JSON
	 * @param sqlite
	 * @param form
	 * @throws JSONException
	 */
	public static void parserShopCommodity(SQLiteDatabase sqlite, JSONArray form) 
			throws JSONException {
		// Entries are applied one statement at a time in array order, so a later entry for the
		// same shop overrides an earlier one.
		String where = AckShopCommodityColumns.TABLE_SHOPID + " = ?";
		String[] args = null;
		for (int i = 0; i < form.length(); i++) {
			JSONObject jsonObject = form.getJSONObject(i);
			int shopid = jsonObject.optInt("ShopID");
			String commodity = jsonObject
					.optString("StrCommodityID");
			int flag = jsonObject.optInt("Flag");
			// Existence is checked per entry before choosing delete, update or insert. For
			// example, ShopID 7 with Flag 3 and no stored row changes nothing.
			args = new String[] { String.valueOf(shopid) };
			boolean isExist = BaseInfoReferUtil.isExistByCondition(sqlite,
					TABLE_BASIC_SHOP_COMMODITY, where, args);
			// flag为3表示删除
			if(flag == 3) {
				if(isExist)
					sqlite.delete(TABLE_BASIC_SHOP_COMMODITY, where, args);
			}else {
				ContentValues cv = new ContentValues();
				cv.put(AckShopCommodityColumns.TABLE_SHOPID, shopid);
				cv.put(AckShopCommodityColumns.TABLE_COMMODITY, commodity);
				if (isExist)
					sqlite.update(TABLE_BASIC_SHOP_COMMODITY, cv, where, args);
				else
					sqlite.insert(TABLE_BASIC_SHOP_COMMODITY, null, cv);
			}
		}
	}

	/**
	 * 获取商品编码
	 * @param sqlite
	 * @param shopId
	 * @return
	 */
	public static String getCommodityByShopId(SQLiteDatabase sqlite, int shopId) {
		String commodity = "";
		// Reads only the first row for the shop, leaving the empty-string default when none
		// exists.
		Cursor cur = sqlite.query(TABLE_BASIC_SHOP_COMMODITY, null,
				AckShopCommodityColumns.TABLE_SHOPID + "=?",
				new String[] { String.valueOf(shopId) }, null, null, null);
		if ((null != cur) && (cur.getCount() > 0)) {
			cur.moveToFirst();
			commodity = cur.getString(cur
					.getColumnIndex(AckShopCommodityColumns.TABLE_COMMODITY));
		}
		if (cur != null) {
			cur.close();
		}
		return commodity;
	}
}
