/*
 * Defines the table and column names and the CREATE statements for two tables: the per-visit
 * stock-check table and the per-visit price-collection table. It also offers static helpers that
 * work only on the price table. The helpers cover an insert-or-update save, a delete, a single-row
 * lookup, an existence test, export of a whole visit as a JSON array, and conversion between
 * CollectedPrice lists and a delimited string. Price rows are identified by visit time, shop id
 * and commodity id. getQueryClause supplies that condition, and each caller passes its arguments
 * in exactly that order. Every helper takes the open SQLiteDatabase from its caller, and no state
 * is kept in the class.
 */
package com.zenvotec.crm.visit.checkstore;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zenvotec.crm.areaquery.CollectedPrice;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class CheckStoreDB {
	/**
	 * Stock-check table queried by shop id and visit start time in CheckStoreActivityGroup.
	 */
	public static final String TABLE_WORK_CHECKSTORE = "table_work_check_store";
	/**价格采集表*/
	public static final String TABLE_VISIT_PRICE_COLLECT = "table_visit_price_collect";
	/**
	 * 检查库存表
	 */
	public interface CheckStoreColumns extends BaseColumns {
		public static final String TABLE_VISITTIME        = "visittime";
		public static final String TABLE_SHOPID			  = "shopid";
		public static final String TABLE_COMMODITYID	  = "commdityid";
		public static final String TABLE_COMMODITYNAME	  = "commdityname";
		public static final String TABLE_BIGNUM			  = "bignum";
		public static final String TABLE_SMALLNUM		  = "smallnum";
		public static final String TABLE_GOBADBIGNUM	  = "gobadbignum";
		public static final String TABLE_GOBADSMALLNUM	  = "gobadsmallnum";
		public static final String TABLE_COMPETE_SMALLNUM = "competesmallnum";
		public static final String TABLE_COMPETE_BIGNUM   = "competebignum";
		public static final String TABLE_CODE             = "productcode";
		public static final String TABLE_PRICE       	  = "price";
		public static final String TABLE_PRODUCT_DATE	  = "productdate";
		public static final String TABLE_HASSTORE		  = "hasstore";
		public static final String TABLE_PRODUCT_RESULT	  = "result";				    
		public static final String TABLE_EXE_PROMOTIONS	  = "bpromotion";  //是否执行新品
		public static final String TABLE_PROMOTIONS_STARTDATE = "prostartdate"; //新品开始时间
		public static final String TABLE_PROMOTIONS_EDNDATE	  = "proendtdate";	//新品结束时间
	} 
	
	/**
	 * IF NOT EXISTS lets this statement run on every start without touching an existing table.
	 * Quantities, price and dates are TEXT, while hasstore and bpromotion are INTEGER and are read
	 * back with getInt.
	 */
	public static final String CREATE_CHECKSTORE_TABLE = 
		"CREATE TABLE IF NOT EXISTS " + TABLE_WORK_CHECKSTORE  + " ("       +
		  CheckStoreColumns._ID              + " INTEGER PRIMARY KEY,"       + 
		
			CheckStoreColumns.TABLE_VISITTIME + " TEXT,"        +   
			CheckStoreColumns.TABLE_SHOPID       + " INTEGER,"        +  
		  
		  CheckStoreColumns.TABLE_COMMODITYID     + " INTEGER,"       + 
		  CheckStoreColumns.TABLE_COMMODITYNAME + " TEXT,"       + 
		  CheckStoreColumns.TABLE_BIGNUM       + " TEXT,"                 + 
		  CheckStoreColumns.TABLE_SMALLNUM     + " TEXT,"  + 
		  CheckStoreColumns.TABLE_GOBADBIGNUM  + " TEXT,"  + 
		  CheckStoreColumns.TABLE_GOBADSMALLNUM+ " TEXT,"  + 
		  CheckStoreColumns.TABLE_COMPETE_SMALLNUM + " TEXT," +
		  CheckStoreColumns.TABLE_COMPETE_BIGNUM + " TEXT," +
		  CheckStoreColumns.TABLE_CODE       +  " TEXT,"  + 
		  CheckStoreColumns.TABLE_PRICE        +  " TEXT,"  +
		  CheckStoreColumns.TABLE_HASSTORE + " INTEGER,"  + 
		  CheckStoreColumns.TABLE_PRODUCT_RESULT + " TEXT,"  + 
		  CheckStoreColumns.TABLE_PRODUCT_DATE + " TEXT," +
		  CheckStoreColumns.TABLE_EXE_PROMOTIONS + " INTEGER,"       + 
		  CheckStoreColumns.TABLE_PROMOTIONS_STARTDATE + " TEXT,"       + 
		  CheckStoreColumns.TABLE_PROMOTIONS_EDNDATE + " TEXT "       + 
		")";
	
	/**价格采集表项*/
	public interface CommodityPriceCollect extends BaseColumns {
		/**拜访时间*/
		public static final String VISIT_TIME = "visittime";
		/**商店ID*/
		public static final String SHOP_ID    = "shopid";
		public static final String COMMODITY_ID = "commodityid";
		/**入箱价*/
		public static final String BOX_BUY_PRICE   = "boxbuyprice";
		/**特价促销价格*/
		public static final String PROMOTION_PRICE = "promotionprice";
		/**箱出货价*/
		public static final String BOX_SELL_PRICE  = "boxsellprice";
		/**瓶出货价*/
		public static final String BOT_SELL_PRICE  = "botsellprice";
	}

	/**
	 * All four price columns are TEXT and are read back with getString, so prices are kept exactly
	 * as the strings CollectedPrice carries.
	 */
	public static final String CREATE_TABLE_VISIT_PRICE_COLLECT =
			"CREATE TABLE IF NOT EXISTS " + TABLE_VISIT_PRICE_COLLECT + " (" +
					BaseColumns._ID + " INTEGER PRIMARY KEY," +
					CommodityPriceCollect.VISIT_TIME + " TEXT," +
					CommodityPriceCollect.SHOP_ID + " INTEGER," +
					CommodityPriceCollect.COMMODITY_ID + " INTEGER," +
					CommodityPriceCollect.BOX_BUY_PRICE + " TEXT," +
					CommodityPriceCollect.PROMOTION_PRICE + " TEXT," +
					CommodityPriceCollect.BOX_SELL_PRICE + " TEXT," +
					CommodityPriceCollect.BOT_SELL_PRICE + " TEXT" +
					")";

	/**
	 * 保存门店采集到的信息
	 * @param sqlite
	 * @param shopId
	 * @param visitTime
	 * @param item
	 */
	public static void savePrice(SQLiteDatabase sqlite, int shopId, 
			String visitTime, CollectedPrice item) {
		String selection = getQueryClause();
		// Argument order must match the placeholders from getQueryClause: visit time, then shop
		// id, then commodity id.
		String[] selectionArgs = new String[] {
				visitTime, String.valueOf(shopId), String.valueOf(item.getCommodityId())
		};
		// An existence query runs first and picks between update and insert, so repeated saves of
		// the same key rewrite one row instead of adding more.
		boolean isExist = isPriceExist(sqlite, shopId, visitTime, item.getCommodityId());
		ContentValues cv = new ContentValues();
		cv.put(CommodityPriceCollect.VISIT_TIME, visitTime);
		cv.put(CommodityPriceCollect.SHOP_ID, shopId);
		cv.put(CommodityPriceCollect.COMMODITY_ID, item.getCommodityId());
		cv.put(CommodityPriceCollect.BOX_BUY_PRICE, item.getBuyPrice());
		cv.put(CommodityPriceCollect.PROMOTION_PRICE, item.getPromotionPrice());
		cv.put(CommodityPriceCollect.BOX_SELL_PRICE, item.getBoxSellPrice());
		cv.put(CommodityPriceCollect.BOT_SELL_PRICE, item.getBotSellPrice());
		if(isExist){
			// The update rewrites every row matching the three keys with the same values.
			sqlite.update(TABLE_VISIT_PRICE_COLLECT, cv, selection, selectionArgs);
		}else{
			sqlite.insert(TABLE_VISIT_PRICE_COLLECT, null, cv);
		}
	}
	
	/**
	 * 删除门店采集到的信息
	 * @param sqlite
	 * @param shopId
	 * @param visitTime
	 * @param commodityId
	 */
	public static void deletePrice(SQLiteDatabase sqlite, int shopId, 
			String visitTime, int commodityId) {
		String selection = getQueryClause();
		String[] selectionArgs = new String[] {
				visitTime, String.valueOf(shopId), String.valueOf(commodityId)
		};
		// Removes every row matching the key; no match deletes nothing and raises no error.
		sqlite.delete(TABLE_VISIT_PRICE_COLLECT, selection, selectionArgs);
	}
	
	/**
	 * 获取门店采集到的信息
	 * @param sqlite
	 * @param shopId
	 * @param visitTime
	 * @param commodityId
	 * @return
	 */
	public static CollectedPrice getPriceItem(SQLiteDatabase sqlite, 
			int shopId, String visitTime, int commodityId) {
		CollectedPrice item = null;
		String selection = getQueryClause();
		String[] selectionArgs = new String[] {
				visitTime, String.valueOf(shopId), String.valueOf(commodityId)
		};
		// Returns null when no row matches. If several rows match, only the first is read, and the
		// commodity id is taken from the argument rather than the row.
		Cursor cur = sqlite.query(TABLE_VISIT_PRICE_COLLECT, null, 
				selection, selectionArgs, null, null, null);
		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				item = new CollectedPrice();
				item.setBotSellPrice(cur.getString(cur.getColumnIndex(CommodityPriceCollect.BOT_SELL_PRICE)));
				item.setBoxSellPrice(cur.getString(cur.getColumnIndex(CommodityPriceCollect.BOX_SELL_PRICE)));
				item.setBuyPrice(cur.getString(cur.getColumnIndex(CommodityPriceCollect.BOX_BUY_PRICE)));
				item.setCommodityId(commodityId);
				item.setPromotionPrice(cur.getString(cur.getColumnIndex(CommodityPriceCollect.PROMOTION_PRICE)));
			}
			cur.close();
		}
		return item;
	}
	
	/**
	 * 获取门店采集到的所有信息,Json格式
	 * @return
	 */
	public static JSONArray getShopPriceItem(SQLiteDatabase sqlite, 
			int shopId, String visitTime) {
		/*
		 * visittime =? and shopid =? 
		 */
		String selection = CommodityPriceCollect.VISIT_TIME;
		// Only visit time and shop id are matched here, so every commodity collected in that visit
		// is returned.
		selection += " =? and ";
		selection += CommodityPriceCollect.SHOP_ID;
		selection += " =? ";
		String[] selectionArgs = new String[] {
				visitTime, String.valueOf(shopId)
		};
		JSONArray ary = new JSONArray();
		Cursor cur = sqlite.query(TABLE_VISIT_PRICE_COLLECT, null, 
				selection, selectionArgs, null, null, null);
		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				do{
					// Each row becomes a five-element inner array in fixed order: id, box buy,
					// promotion, box sell, bottle sell. For example: [12,"30","28","35","3"].
					JSONArray itemAry = new JSONArray();
					itemAry.put(cur.getInt(cur.getColumnIndex(CommodityPriceCollect.COMMODITY_ID)));
					itemAry.put(cur.getString(cur.getColumnIndex(CommodityPriceCollect.BOX_BUY_PRICE)));
					itemAry.put(cur.getString(cur.getColumnIndex(CommodityPriceCollect.PROMOTION_PRICE)));
					itemAry.put(cur.getString(cur.getColumnIndex(CommodityPriceCollect.BOX_SELL_PRICE)));
					itemAry.put(cur.getString(cur.getColumnIndex(CommodityPriceCollect.BOT_SELL_PRICE)));
					ary.put(itemAry);
				}while(cur.moveToNext());
			}
			cur.close();
		}
		
		return ary;
	}
	
	/**
	 * 数据是否存在于数据库中
	 * @param sqlite
	 * @param shopId
	 * @param visitTime
	 * @param commodityId
	 * @return
	 */
	public static boolean isPriceExist(SQLiteDatabase sqlite, 
			int shopId, String visitTime, int commodityId) {
		boolean result = false;
		String selection = getQueryClause();
		String[] selectionArgs = new String[] {
				visitTime, String.valueOf(shopId), String.valueOf(commodityId)
		};
		// Same three-key condition as the other helpers; true as soon as one matching row exists.
		Cursor cur = sqlite.query(TABLE_VISIT_PRICE_COLLECT, null, 
				selection, selectionArgs, null, null, null);
		if (cur != null) {
			if (cur.getCount() > 0) {
				result = true;
			}
			cur.close();
		}
		
		return result;
	}
	
	/**
	 * 从字符串中提取信息
	 * @param collectPriceStr
	 */
	public static ArrayList<CollectedPrice> parserCollectPrice(String collectPriceStr) {
		ArrayList<CollectedPrice> list = new ArrayList<CollectedPrice>();
		try {
			if(collectPriceStr != null &&
					collectPriceStr.length() > 0){
				// Splits on '|' into items and each item on '&' into fields. For example,
				// "5&10&9&12&1|7&8&8&9&1" yields two objects.
				String[] commoditys = GpsUtils.yxStringSplit(collectPriceStr, '|');
				if(commoditys != null){ 
					// 信息格式为：商品ID&入箱价&特价促销价&箱出货价&瓶出货价|商品ID&入箱价&特价促销价&箱出货价&瓶出货价
					for(int i = 0; i<commoditys.length; i++){
						String[] item = GpsUtils.yxStringSplit(commoditys[i], '&');
						// Items with fewer than five fields are skipped, and fields after the
						// fifth are ignored.
						if(item != null && item.length > 4){
							CollectedPrice obj = new CollectedPrice();
							obj.setCommodityId(Integer.parseInt(item[0]));
							obj.setBuyPrice(item[1]);
							obj.setPromotionPrice(item[2]);
							obj.setBoxSellPrice(item[3]);
							obj.setBotSellPrice(item[4]);
							list.add(obj);
						}
					}
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * 当前门店下的CollectedList 转成指定格式的字符串
	 * @param list
	 * @return
	 */
	public static String loadCollectedPrice(ArrayList<CollectedPrice> list){
		// Null or empty input gives an empty string.
		String result = "";
		if(list != null){
			for (CollectedPrice item: list) {
				// Every item is written with a trailing '|' using the field order
				// parserCollectPrice expects. A null price appears as "null" through %s.
				result += String.format("%d&%s&%s&%s&%s|", 
						item.getCommodityId(), item.getBuyPrice(), 
						item.getPromotionPrice(), item.getBoxSellPrice(), 
						item.getBotSellPrice());
			}
			if(result.length() > 0){
				// Drops the final '|', so two items give "5&10&9&12&1|7&8&8&9&1".
				result = result.substring(0, result.length() - 1);
			}
		}
		return result;
	}
	
	private static String getQueryClause() {
		// Builds "visittime =? and shopid =? and commodityid=? ", whose three placeholders fix the
		// argument order every caller uses.
		String selection = CommodityPriceCollect.VISIT_TIME;
		selection += " =? and ";
		selection += CommodityPriceCollect.SHOP_ID;
		selection += " =? and ";
		selection += CommodityPriceCollect.COMMODITY_ID + "=? ";
		return selection;
	}
}
