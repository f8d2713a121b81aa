/*
 * Keeps per-commodity price bounds in a SQLite table and maps them to CommodityPriceRange objects.
 * parserCommodityPriceRange writes rows from a JSON array: in one transaction it updates or
 * inserts each entry by commodity id, then deletes rows whose flag is 3. getPriceRangeItem,
 * getTotalList and isCommoditySetPriceRange read rows back, and the shared setItem copies cursor
 * columns into a bean. All database access goes through the project's Database and
 * BaseInfoReferUtil helpers.
 */
package com.zenvotec.crm.basicinfo.commodity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommodityPriceRangeDB {
	
	public static final String TABLE_BASIC_COMMODITY_PRICE_RANGE = "table_basic_commodity_price_range";

	/**
	 * Column names shared by the table definition, the parser and setItem; changing a value here
	 * changes the schema and every query at once.
	 */
	public interface CommodityPriceColumns extends BaseColumns {
		
		static final String COMMODITY_ID = "commodityid";//商品ID
		static final String BOX_BUY_MIN_SEC = "boxbuymin_sec";//箱收货秒差下限
		static final String BOX_BUY_MAX_SEC = "boxbuymax_sec";//箱收货秒差上限
		static final String BOX_SELL_MIN_SEC = "boxsellmin_sec";//箱出秒差下限
		static final String BOX_SELL_MAX_SEC = "boxsellmax_sec";//箱出秒差上限
		static final String BOX_BUY_MIN = "boxbuymin";//箱收货价格下限
		static final String BOX_BUY_MAX = "boxbuymax";//箱收货价格上限
		static final String BOX_SELL_MIN = "boxsellmin";//箱销售价格下限
		static final String BOX_SELL_MAX = "boxsellmax";//箱销售价格上限
		static final String BOT_SELL_MIN = "botsellmin";//听销售价格下限
		static final String BOT_SELL_MAX = "botsellmax";//听销售价格上限
		/**
		 * Stored by the parser and used for the delete step, but setItem does not copy it into the
		 * bean.
		 */
		static final String FLAG = "flag";
	}
	
	/**
	 * IF NOT EXISTS makes repeated execution a no-op. commodityid carries no UNIQUE constraint, so
	 * one row per commodity depends only on the parser's check-then-update logic.
	 */
	public static final String CREATE_TABLE_COMMODITY_PRICE = "CREATE TABLE IF NOT EXISTS " + 
			TABLE_BASIC_COMMODITY_PRICE_RANGE + " (" + 
			BaseColumns._ID + " INTEGER PRIMARY KEY," + 
			CommodityPriceColumns.COMMODITY_ID + " INTEGER," + 
			CommodityPriceColumns.BOX_BUY_MIN_SEC + " TEXT," + 
			CommodityPriceColumns.BOX_BUY_MAX_SEC + " TEXT," + 
			CommodityPriceColumns.BOX_SELL_MIN_SEC + " TEXT," + 
			CommodityPriceColumns.BOX_SELL_MAX_SEC + " TEXT," + 
			CommodityPriceColumns.BOX_BUY_MIN + " TEXT," + 
			CommodityPriceColumns.BOX_BUY_MAX + " TEXT," + 
			CommodityPriceColumns.BOX_SELL_MIN + " TEXT," + 
			CommodityPriceColumns.BOX_SELL_MAX + " TEXT," + 
			CommodityPriceColumns.BOT_SELL_MIN + " TEXT," + 
			CommodityPriceColumns.BOT_SELL_MAX + " TEXT," + 
			CommodityPriceColumns.FLAG + " INTEGER)";
	
	/**
	 * Does nothing when either argument is null; otherwise every array element is written before
	 * the delete step runs.
	 */
	public static void parserCommodityPriceRange(SQLiteDatabase sqlite, JSONArray form) {
		
		// Shared by the existence check and the update, so both match the same rows.
		String where = CommodityPriceColumns.COMMODITY_ID + " = ?";
		
		if(null == sqlite || null == form) return;
		
		// Opened only after the null check, so an early return never leaves a transaction open.
		Database.beginTransaction(sqlite);
		
		for (int i = 0; i < form.length(); i++) {
			
			JSONObject node = form.optJSONObject(i);
			
			ContentValues cv = new ContentValues();
			
			// org.json opt getters fall back to 0 for a missing int and "" for a missing string,
			// so an incomplete entry still writes a row with those values.
			int commodityID = node.optInt("CommodityID");
			cv.put(CommodityPriceColumns.COMMODITY_ID, commodityID);
			
			String secInL = node.optString("SecINL");
			cv.put(CommodityPriceColumns.BOX_BUY_MIN_SEC, secInL);
			
			String secInH = node.optString("SecINH");
			cv.put(CommodityPriceColumns.BOX_BUY_MAX_SEC, secInH);
			
			String secOutL = node.optString("SecOutL");
			cv.put(CommodityPriceColumns.BOX_SELL_MIN_SEC, secOutL);
			
			String secOutH = node.optString("SecOutH");
			cv.put(CommodityPriceColumns.BOX_SELL_MAX_SEC, secOutH);
			
			String retailInL = node.optString("RetailINL");
			cv.put(CommodityPriceColumns.BOX_BUY_MIN, retailInL);
			
			String retailInH = node.optString("RetailINH");
			cv.put(CommodityPriceColumns.BOX_BUY_MAX, retailInH);
			
			String retailOutL = node.optString("RetailOutL");
			cv.put(CommodityPriceColumns.BOX_SELL_MIN, retailOutL);
			
			String retailOutH = node.optString("RetailOutH");
			cv.put(CommodityPriceColumns.BOX_SELL_MAX, retailOutH);
			
			String retailOutLBot = node.optString("RetailOutLBot");
			cv.put(CommodityPriceColumns.BOT_SELL_MIN, retailOutLBot);
			
			String retailOutHBot = node.optString("RetailOutHBot");
			cv.put(CommodityPriceColumns.BOT_SELL_MAX, retailOutHBot);
			
			int flag = node.optInt("Flag");
			cv.put(CommodityPriceColumns.FLAG, flag);
			
			// Example: CommodityID 12 gives whereArgs {"12"}. If a row for 12 exists it is
			// overwritten, otherwise a new one is inserted, so resending the same id never
			// duplicates it.
			String []whereArgs = {String.valueOf(commodityID)};
			boolean isExist = BaseInfoReferUtil.isExistByCondition(sqlite, TABLE_BASIC_COMMODITY_PRICE_RANGE, where, whereArgs);
			if(isExist) {
				Database.update(sqlite, TABLE_BASIC_COMMODITY_PRICE_RANGE, cv, where, whereArgs);
			}else {
				Database.insert(sqlite, TABLE_BASIC_COMMODITY_PRICE_RANGE, cv);
			}
			
		}
		
		// Runs after the whole loop, so an entry sent in this batch with Flag 3 is first written
		// and then removed again.
		String[] delWhereArgs = {"3"};
		Database.delete(sqlite, TABLE_BASIC_COMMODITY_PRICE_RANGE,CommodityPriceColumns.FLAG + "=? ", delWhereArgs);
		Database.endTransaction(sqlite);
	}

	
	/**
	 * Returns null when the database is null, the id is 0, or no row matches; if several rows
	 * match, only the first is used.
	 */
	public static CommodityPriceRange getPriceRangeItem(SQLiteDatabase sqlite, int commodityId) {	
		if(null == sqlite || 0 == commodityId) return null;
		
		CommodityPriceRange item = null;
		
		final Cursor cur = Database.query(sqlite, true, TABLE_BASIC_COMMODITY_PRICE_RANGE, null, CommodityPriceColumns.COMMODITY_ID + "=?", 
				new String[] {String.valueOf(commodityId)}, null, null, null, null);
		
		if(null != cur && cur.getCount() > 0) {
			cur.moveToFirst();
			item = new CommodityPriceRange();
			setItem(cur, item);
		}
		
		// The cursor is closed on both branches, including when it is empty.
		if(cur != null) {
			cur.close();
		}
		
		return item;
	}
	
	/**
	 * Appends to the caller's list without clearing it, and adds nothing for a null database, a
	 * null list or an empty table.
	 */
	public static void getTotalList(SQLiteDatabase sqlite, ArrayList<CommodityPriceRange> list) {		
		if(null == sqlite || null == list) return;
		
		CommodityPriceRange item = new CommodityPriceRange();
		
		final Cursor cur = Database.query(sqlite, true, TABLE_BASIC_COMMODITY_PRICE_RANGE, null, null, 
				null, null, null, null, null);
		
		if(null != cur  && cur.getCount() > 0) {
			
			cur.moveToFirst();
			// moveToFirst plus do-while, guarded by getCount() > 0, makes sure the first row is
			// handled before advancing.
			do {
				int commodityID = cur.getInt(cur.getColumnIndex(CommodityPriceColumns.COMMODITY_ID));
				// One extra commodity lookup per row; price rows whose commodity is not found are
				// skipped.
				BasicCommodityForm commodity = Commodity.getCommodity(sqlite, commodityID);
				if(commodity != null) {
					item = new CommodityPriceRange();
					setItem(cur, item);
					list.add(item);
				}
			} while (cur.moveToNext());
		}
		
		if(cur != null) {
			cur.close();
		}
	}
	
	/**
	 * True only when at least one row exists for the id; a null database or id 0 gives false
	 * without any query.
	 */
	public static boolean isCommoditySetPriceRange(SQLiteDatabase sqlite, int commodityID) {
		boolean isCommoditySetPrice = false;
		
		if(sqlite != null && commodityID != 0) {
			
			Cursor cur = Database.query(sqlite, true, TABLE_BASIC_COMMODITY_PRICE_RANGE, null, CommodityPriceColumns.COMMODITY_ID + "=?", 
					new String[] {String.valueOf(commodityID)}, null, null, null, null);
			
			if(cur != null) {
				if(cur.getCount() > 0) {
					isCommoditySetPrice = true;
				}
				
				cur.close();
			}
		}
		
		return isCommoditySetPrice;
		
	}
	
	/**
	 * Reads each column by name, so column order in the table does not matter; a NULL column
	 * becomes a null string in the bean.
	 */
	private static void setItem(Cursor cur, CommodityPriceRange item) {
		if(null != cur && null != item) {
			
			String botSellMax = cur.getString(cur.getColumnIndex(CommodityPriceColumns.BOT_SELL_MAX));
			item.setBotSellMax(botSellMax);
			
			String botSellMin = cur.getString(cur.getColumnIndex(CommodityPriceColumns.BOT_SELL_MIN));
			item.setBotSellMin(botSellMin);
			
			String boxBuyMax = cur.getString(cur.getColumnIndex(CommodityPriceColumns.BOX_BUY_MAX));
			item.setBoxBuyMax(boxBuyMax);
			
			String boxBuyMaxSec = cur.getString(cur.getColumnIndex(CommodityPriceColumns.BOX_BUY_MAX_SEC));
			item.setBoxBuyMaxSec(boxBuyMaxSec);
			
			String boxBuyMin = cur.getString(cur.getColumnIndex(CommodityPriceColumns.BOX_BUY_MIN));
			item.setBoxBuyMin(boxBuyMin);
			
			String boxBuyMinSec = cur.getString(cur.getColumnIndex(CommodityPriceColumns.BOX_BUY_MIN_SEC));
			item.setBoxBuyMinSec(boxBuyMinSec);
			
			String boxSellMax = cur.getString(cur.getColumnIndex(CommodityPriceColumns.BOX_SELL_MAX));
			item.setBoxSellMax(boxSellMax);
			
			String boxSellMaxSec = cur.getString(cur.getColumnIndex(CommodityPriceColumns.BOX_SELL_MAX_SEC));
			item.setBoxSellMaxSec(boxSellMaxSec);
			
			String boxSellMin = cur.getString(cur.getColumnIndex(CommodityPriceColumns.BOX_SELL_MIN));
			item.setBoxSellMin(boxSellMin);
			
			String boxSellMinSec = cur.getString(cur.getColumnIndex(CommodityPriceColumns.BOX_SELL_MIN_SEC));
			item.setBoxSellMinSec(boxSellMinSec);
			
			int commodityID = cur.getInt(cur.getColumnIndex(CommodityPriceColumns.COMMODITY_ID));
			item.setCommodityID(commodityID);
		}
	}

}
