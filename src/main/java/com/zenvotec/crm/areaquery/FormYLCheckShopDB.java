/*
 * Stores and loads per-visit check-shop records in the SQLite table table_work_yl_checkshop, where
 * a shop id plus a visit id string identifies one row. Each writer first asks BaseInfoReferUtil
 * whether that pair exists, then updates the row or inserts a new one through Database.
 * savaEnterShopData writes the row's header, and the two savaCheckShopData overloads write one
 * column at a time. getCheckForm reads the row for an exact pair, while getCheckFormRecord scans a
 * shop's rows for one whose visit id, minus its last nine characters, equals a given date string.
 * Collected prices live in one text column, in the format loadCollectedPrice writes and
 * parserCollectPrice reads back.
 */
package com.zenvotec.crm.areaquery;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class FormYLCheckShopDB {
	// 盘店
	public static final String TABLE_WORK_YL_CHECKSHOP = "table_work_yl_checkshop";
	/**
	 * Only _ID is a key; nothing in the schema makes shop id plus visit id unique, so that rule
	 * depends on every writer using the exists-then-update-or-insert steps below.
	 */
	public static final String CREATE_TABLE_YL_CHECKSHOP = "CREATE TABLE IF NOT EXISTS " + TABLE_WORK_YL_CHECKSHOP + " ("
			+ YLCheckShopColumns._ID                      + " INTEGER PRIMARY KEY,"
			+ YLCheckShopColumns.TABLE_CHECKTYPE          + " INTEGER,"
			+ YLCheckShopColumns.TABLE_SHOPID             + " INTEGER,"
			+ YLCheckShopColumns.TABLE_VISITID            + " TEXT,"
			+ YLCheckShopColumns.TABLE_MILKPET            + " INTEGER,"  
			+ YLCheckShopColumns.TABLE_MILKPET_FIFITEEN   + " INTEGER,"  
			+ YLCheckShopColumns.TABLE_MILKTP             + " INTEGER,"
			+ YLCheckShopColumns.TABLE_PORRIDGECAN        + " INTEGER,"
			+ YLCheckShopColumns.TABLE_PORRIDGE           + " INTEGER,"
			+ YLCheckShopColumns.TABLE_PORRIDGE_JP        + " INTEGER,"
			+ YLCheckShopColumns.TABLE_COFFEECAN          + " INTEGER,"
			+ YLCheckShopColumns.TABLE_COFFEEPET          + " INTEGER,"
			+ YLCheckShopColumns.TABLE_DISPLAYEXECUTION   + " TEXT,"
			+ YLCheckShopColumns.TABLE_PRICECOM           + " TEXT,"
			+ YLCheckShopColumns.TABLE_POSMBRANDCOM       + " INTEGER,"
			+ YLCheckShopColumns.TABLE_POSMPRICECOM       + " INTEGER,"
			+ YLCheckShopColumns.TABLE_MILKAGE_TREE       + " INTEGER,"  
			+ YLCheckShopColumns.TABLE_MILKAGE            + " INTEGER,"  
			+ YLCheckShopColumns.TABLE_PORRIDGEAGE_TREE   + " INTEGER,"  
			+ YLCheckShopColumns.TABLE_PORRIDGEAGE        + " INTEGER,"  
			+ YLCheckShopColumns.TABLE_COFFEEAGE_TREE     + " INTEGER,"  
			+ YLCheckShopColumns.TABLE_COFFEEAGE          + " INTEGER,"
			+ YLCheckShopColumns.TABLE_REQUIRE            + " TEXT,"  
			+ YLCheckShopColumns.TABLE_ISPUSH             + " INTEGER,"
			+ YLCheckShopColumns.TABLE_CHANNELID          + " INTEGER,"
			+ YLCheckShopColumns.TABLE_COLLECT_PRICE      + " TEXT,"//采集价格
			+ YLCheckShopColumns.TABLE_SCORE              + " TEXT,"
			+ YLCheckShopColumns.TABLE_IS_ASSET			  + " INTEGER,"
			+ YLCheckShopColumns.TABLE_IS_DISPLAY         + " INTEGER"
			+ ")";
	
    /**
     * Column names shared by the schema, the writers and the readers; a column name passed to
     * savaCheckShopData must be one of these, or the write targets a column the table lacks.
     */
    public interface YLCheckShopColumns extends BaseColumns {
        public static final String TABLE_SHOPID            = "shopid";
        public static final String TABLE_CHECKTYPE         = "checktype";
        public static final String TABLE_VISITID           = "visitid";
        public static final String TABLE_MILKPET           = "milkpet";            // 奶系列PET售价
        public static final String TABLE_MILKPET_FIFITEEN  = "milkpetfiteen";      // 奶系列PET15%售价
        public static final String TABLE_MILKTP            = "milktp";             // 奶系列TP售价
        public static final String TABLE_PORRIDGECAN       = "porridgecan";        // 粥系列CAN售价
        public static final String TABLE_PORRIDGE_JP       = "porridgejp";         // 粥系列C风味售价
        public static final String TABLE_PORRIDGE          = "porridge";           // 粥系列G风味售价
        public static final String TABLE_COFFEECAN         = "coffeecan";          // 咖啡系列CAN售价
        public static final String TABLE_COFFEEPET         = "coffeepet";          // 咖啡系列PET售价
        public static final String TABLE_DISPLAYEXECUTION  = "displayexecution";   // 端架执行情况 
        public static final String TABLE_PRICECOM          = "pricecom";           // 竞品售价 
        /**
         * Read back by parserCollectPrice, so its text must follow the '|' and '&' layout that
         * loadCollectedPrice produces.
         */
        public static final String TABLE_COLLECT_PRICE  = "collectprice"; 
        public static final String TABLE_POSMBRANDCOM      = "posmbrandcom";       // DM单/POSM-品牌竞争	
        public static final String TABLE_POSMPRICECOM      = "posmpricecom";       // DM单/POSM-价格竞争
        public static final String TABLE_MILKAGE_TREE    = "milkagetree";            // 奶系列老树
        public static final String TABLE_MILKAGE         = "milkage";                // 奶系列年份
        public static final String TABLE_PORRIDGEAGE_TREE  = "porridgeagetree";      // 粥系列老树
        public static final String TABLE_PORRIDGEAGE       = "porridgeage";          // 粥系列年份
        public static final String TABLE_COFFEEAGE_TREE  = "coffeeagetree";          // 咖啡系列老树
        public static final String TABLE_COFFEEAGE         = "coffeeage";            // 咖啡系列年份
        public static final String TABLE_REQUIRE           = "require";              // 针对现场的具体事项   
        public static final String TABLE_ISPUSH            = "ispush";               // 是否主推
        public static final String TABLE_CHANNELID         = "channelid";            // 渠道ID   
        public static final String TABLE_SCORE             = "score";                // 评分   
        public static final String TABLE_IS_ASSET		   = "isasset";                 
        public static final String TABLE_IS_DISPLAY        = "isdisplay";
    }
    
    /*************************************************************
     * 新增该店 （将店插入本地表）
     */   
    public static void savaEnterShopData (SQLiteDatabase sqlite, FormYLCheckShop form){
    	
    	// Only checktype, shopid and visitid are written; the other columns of an existing row
    	// keep their values, and a new row starts with them empty.
    	ContentValues cv = new ContentValues();
    	cv.put(YLCheckShopColumns.TABLE_CHECKTYPE, form.getCheckType());
    	cv.put(YLCheckShopColumns.TABLE_SHOPID, form.getShopID());
    	cv.put(YLCheckShopColumns.TABLE_VISITID, form.getEnterTime());
    	// The existence check on the shop id and visit id pair chooses between update and insert,
    	// so repeated calls for the same visit keep one row instead of adding duplicates.
    	if (BaseInfoReferUtil.isExistbyIdAndStr(sqlite, TABLE_WORK_YL_CHECKSHOP, 
    			YLCheckShopColumns.TABLE_SHOPID, form.getShopID(), YLCheckShopColumns.TABLE_VISITID, form.getEnterTime())) {
    		final String WHERE_CLAUSE = YLCheckShopColumns.TABLE_SHOPID + " =?  and "
       				+YLCheckShopColumns.TABLE_VISITID + " =? ";
       		final String[] whereArgs = {String.valueOf(form.getShopID()), form.getEnterTime()};
    		// The update rewrites shopid and visitid with the same values used in the where
    		// clause, so the key pair of the row never changes.
    		Database.update(sqlite, TABLE_WORK_YL_CHECKSHOP, cv, WHERE_CLAUSE, whereArgs);
    	} else {
    		Database.insert(sqlite, TABLE_WORK_YL_CHECKSHOP, cv);
    	}
    }
    
    /*************************************************************
     * 保存巡店表的数据
     * @param sqlite
     * @param shopid
     * @param visitid
     * @param column
     * @param value
     */
    public static void savaCheckShopData (SQLiteDatabase sqlite, int shopid, String visitid, String column, int value) {  
    	// Writes a single caller-named column, so a screen can save one answer at a time; the name
    	// must be a YLCheckShopColumns constant.
    	ContentValues cv = new ContentValues();
    	cv.put(column, value);
		if (BaseInfoReferUtil.isExistbyIdAndStr(sqlite, TABLE_WORK_YL_CHECKSHOP, 
				YLCheckShopColumns.TABLE_SHOPID, shopid, YLCheckShopColumns.TABLE_VISITID, visitid)) {
			final String WHERE_CLAUSE = YLCheckShopColumns.TABLE_SHOPID + " =?  and "
   				+YLCheckShopColumns.TABLE_VISITID + " =? ";
			final String[] whereArgs = {String.valueOf(shopid),visitid};
			Database.update(sqlite, TABLE_WORK_YL_CHECKSHOP, cv, WHERE_CLAUSE, whereArgs);
		} else {
			// On insert, the key pair is added so that later calls and readers can find the row;
			// on update it is left out because the where clause already fixes it.
			cv.put(YLCheckShopColumns.TABLE_SHOPID, shopid);
			cv.put(YLCheckShopColumns.TABLE_VISITID, visitid);
			Database.insert(sqlite, TABLE_WORK_YL_CHECKSHOP, cv);
		}
    }

    /**
     * Same upsert as the int overload, for text columns; a null value is stored as SQL NULL.
     */
    public static void savaCheckShopData (SQLiteDatabase sqlite, int shopid, String visitid, String column, String value) {  
    	ContentValues cv = new ContentValues();
    	cv.put(column, value);
		if (BaseInfoReferUtil.isExistbyIdAndStr(sqlite, TABLE_WORK_YL_CHECKSHOP, 
				YLCheckShopColumns.TABLE_SHOPID, shopid, YLCheckShopColumns.TABLE_VISITID, visitid)) {
			final String WHERE_CLAUSE = YLCheckShopColumns.TABLE_SHOPID + " =?  and "
   				+YLCheckShopColumns.TABLE_VISITID + " =? ";
			final String[] whereArgs = {String.valueOf(shopid),visitid};
			Database.update(sqlite, TABLE_WORK_YL_CHECKSHOP, cv, WHERE_CLAUSE, whereArgs);
		} else {
			cv.put(YLCheckShopColumns.TABLE_SHOPID, shopid);
			cv.put(YLCheckShopColumns.TABLE_VISITID, visitid);
			Database.insert(sqlite, TABLE_WORK_YL_CHECKSHOP, cv);
		}
    }
    
    /*************************************************************
     * 获取门店信息
     * @param sqlite
     * @param shopid
     * @param visitid
     * @return
     */
    public static FormYLCheckShop getCheckForm(SQLiteDatabase sqlite, int shopid, String visitid){
    	Cursor cur = null;		
    	// The form is created up front, so a missing row yields a form of default values rather
    	// than null, and callers cannot tell "no row" apart from a row of zeros by the result.
    	FormYLCheckShop CheckShopInfo = new FormYLCheckShop();
		final String WHERE_CLAUSE = YLCheckShopColumns.TABLE_SHOPID + " =?  and "
				+YLCheckShopColumns.TABLE_VISITID + " =? ";
		final String[] whereArgs = {String.valueOf(shopid), visitid};
		// Queries with distinct set and all columns; if several rows share the pair, only the
		// first one the cursor returns is read.
		cur = sqlite.query(true,
				TABLE_WORK_YL_CHECKSHOP, null, WHERE_CLAUSE, whereArgs, null,
				null, null, null);
		if (null != cur && cur.getCount() > 0) {
			cur.moveToFirst();
			CheckShopInfo.setCheckType(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_CHECKTYPE)));
			CheckShopInfo.setShopID(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_SHOPID)));
			CheckShopInfo.setEnterTime(cur.getString(cur.getColumnIndex(YLCheckShopColumns.TABLE_VISITID)));
			CheckShopInfo.setMilkPET(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_MILKPET)));
			CheckShopInfo.setMilkPET15(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_MILKPET_FIFITEEN)));
			CheckShopInfo.setMilkTP(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_MILKTP)));
			CheckShopInfo.setPorridgeCAN(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_PORRIDGECAN)));
			CheckShopInfo.setPorridge(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_PORRIDGE)));
			CheckShopInfo.setPorridgeJP(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_PORRIDGE_JP)));
			CheckShopInfo.setCoffeePET(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_COFFEEPET)));
			// displayExecution and priceCom are turned from null into "" to keep the form's
			// non-null defaults.
			String displayExe = cur.getString(cur.getColumnIndex(YLCheckShopColumns.TABLE_DISPLAYEXECUTION));
			if (displayExe == null) {
				displayExe = "";
			}
			CheckShopInfo.setDisplayExecution(displayExe);
			String priceCom = cur.getString(cur.getColumnIndex(YLCheckShopColumns.TABLE_PRICECOM));
			if (priceCom == null) {
				priceCom = "";
			}
			CheckShopInfo.setPriceCom(priceCom);
			CheckShopInfo.setPosmBrandCom(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_POSMBRANDCOM)));
			CheckShopInfo.setPosmPriceCom(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_POSMPRICECOM)));
			CheckShopInfo.setMilkAge(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_MILKAGE)));
			CheckShopInfo.setMilkAgeT(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_MILKAGE_TREE)));
			CheckShopInfo.setPorridgeAge(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_PORRIDGEAGE)));
			CheckShopInfo.setPorridgeAgeT(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_PORRIDGEAGE_TREE)));
			CheckShopInfo.setCoffeeAge(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_COFFEEAGE)));	
			CheckShopInfo.setCoffeeAgeT(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_COFFEEAGE_TREE)));	
			CheckShopInfo.setRequire(cur.getString(cur.getColumnIndex(YLCheckShopColumns.TABLE_REQUIRE)));
			CheckShopInfo.setIsPush(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_ISPUSH)));
			CheckShopInfo.setCoffeeCAN(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_COFFEECAN)));
			CheckShopInfo.setChannelId(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_CHANNELID)));
			// The isasset and isdisplay columns are not read here, so the form's isAsset and
			// isDisplay stay 0; score and require are copied as returned and may be null.
			CheckShopInfo.setScore(cur.getString(cur.getColumnIndex(YLCheckShopColumns.TABLE_SCORE)));
			// A null or empty collectprice value becomes an empty list.
			String priceStr = cur.getString(cur.getColumnIndex(YLCheckShopColumns.TABLE_COLLECT_PRICE));
			CheckShopInfo.setCollectedPriceList(parserCollectPrice(priceStr));
        }
		// Closed after all columns are copied, so the returned form holds values only and no link
		// to the cursor.
		if (null != cur) {
			cur.close();
		}
    	return CheckShopInfo;
    }
    
    /*************************************************************
     * 获取门店信息
     * @param sqlite
     * @param shopid
     * @param checkdate
     * @return
     */
    public static FormYLCheckShop getCheckFormRecord(SQLiteDatabase sqlite, int shopid, String checkDate){
    	Cursor cur = null;		
    	// Starts null and stays null when no row of this shop matches checkDate, unlike
    	// getCheckForm, which always returns a form.
    	FormYLCheckShop CheckShopInfo = null;
    	// Filters by shop id only; the date comparison happens in Java on each row, because the
    	// stored visit id carries more characters than checkDate.
    	final String WHERE_CLAUSE = YLCheckShopColumns.TABLE_SHOPID + " =? ";
		final String[] whereArgs = {String.valueOf(shopid)};
		cur = sqlite.query(true,
				TABLE_WORK_YL_CHECKSHOP, null, WHERE_CLAUSE, whereArgs, null,
				null, null, null);
		if (null != cur && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String visittime = cur.getString(cur.getColumnIndex(YLCheckShopColumns.TABLE_VISITID));
				if (visittime != null) {
					// Drops the last nine characters, e.g. a 19-character visit id keeps its first
					// 10 before being compared with checkDate; a visit id shorter than nine
					// characters makes substring throw StringIndexOutOfBoundsException.
					visittime = visittime.substring(0,visittime.length()-9);
					// checkDate must not be null, since equals is called on it; because of the
					// break, the first matching row in cursor order wins.
					if (checkDate.equals(visittime)) {
						CheckShopInfo = new FormYLCheckShop();
						// Unlike getCheckForm, enterTime here is the shortened visit id, so
						// passing it back as visitid to savaCheckShopData or deleteCheckInfo will
						// not match this row.
						CheckShopInfo.setEnterTime(visittime);
						CheckShopInfo.setCheckType(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_CHECKTYPE)));
						CheckShopInfo.setShopID(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_SHOPID)));
						CheckShopInfo.setMilkPET(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_MILKPET)));
						CheckShopInfo.setMilkPET15(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_MILKPET_FIFITEEN)));
						CheckShopInfo.setMilkTP(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_MILKTP)));
						CheckShopInfo.setPorridgeCAN(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_PORRIDGECAN)));
						CheckShopInfo.setPorridge(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_PORRIDGE)));
						CheckShopInfo.setPorridgeJP(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_PORRIDGE_JP)));
						CheckShopInfo.setCoffeePET(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_COFFEEPET)));
						String displayExe = cur.getString(cur.getColumnIndex(YLCheckShopColumns.TABLE_DISPLAYEXECUTION));
						if (displayExe == null) {
							displayExe = "";
						}
						CheckShopInfo.setDisplayExecution(displayExe);
						String priceCom = cur.getString(cur.getColumnIndex(YLCheckShopColumns.TABLE_PRICECOM));
						if (priceCom == null) {
							priceCom = "";
						}
						CheckShopInfo.setPriceCom(priceCom);
						CheckShopInfo.setPosmBrandCom(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_POSMBRANDCOM)));
						CheckShopInfo.setPosmPriceCom(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_POSMPRICECOM)));
						CheckShopInfo.setMilkAge(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_MILKAGE)));
						CheckShopInfo.setMilkAgeT(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_MILKAGE_TREE)));
						CheckShopInfo.setPorridgeAge(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_PORRIDGEAGE)));
						CheckShopInfo.setPorridgeAgeT(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_PORRIDGEAGE_TREE)));
						CheckShopInfo.setCoffeeAge(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_COFFEEAGE)));	
						CheckShopInfo.setCoffeeAgeT(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_COFFEEAGE_TREE)));	
						CheckShopInfo.setRequire(cur.getString(cur.getColumnIndex(YLCheckShopColumns.TABLE_REQUIRE)));
						CheckShopInfo.setIsPush(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_ISPUSH)));
						CheckShopInfo.setCoffeeCAN(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_COFFEECAN)));
						CheckShopInfo.setChannelId(cur.getInt(cur.getColumnIndex(YLCheckShopColumns.TABLE_CHANNELID)));
						CheckShopInfo.setScore(cur.getString(cur.getColumnIndex(YLCheckShopColumns.TABLE_SCORE)));
						String priceStr = cur.getString(cur.getColumnIndex(YLCheckShopColumns.TABLE_COLLECT_PRICE));
						CheckShopInfo.setCollectedPriceList(parserCollectPrice(priceStr));
						break;
					}
				}
			} while (cur.moveToNext());
        }
		if (null != cur) {
			cur.close();
		}
    	return CheckShopInfo;
   }

    
	/*************************************************************
	 * 删除一个盘点点信息 
	 * @param sqlite
	 * @param shopid
	 * @param VisitId
	 */
	public static void deleteCheckInfo(SQLiteDatabase sqlite, int shopid, String VisitId ) {
		// Removes the rows with this exact shop id and visit id pair; rows for other visits of the
		// same shop remain.
		final String WHERE_CLAUSE = YLCheckShopColumns.TABLE_SHOPID + " =?  and "
				+YLCheckShopColumns.TABLE_VISITID + " =? ";
		final String[] whereArgs = {String.valueOf(shopid),VisitId};
		//盘点点
		Database.delete(sqlite, TABLE_WORK_YL_CHECKSHOP , WHERE_CLAUSE, whereArgs);
	}
	
	//解析采集价格
	public static ArrayList<CollectedPrice> parserCollectPrice(String collectPriceStr) {
		
		// Always returns a list and never null; a null or "" input yields an empty list.
		ArrayList<CollectedPrice> list = new ArrayList<CollectedPrice>();
		try {
			if (collectPriceStr != null && collectPriceStr.length() > 0) {
				// Entries are split with '|' and each entry's fields with '&', matching the layout
				// that loadCollectedPrice writes.
				String [] commoditys = GpsUtils.yxStringSplit(collectPriceStr, '|');
				if (commoditys != null) {
					for (int i = 0; i < commoditys.length; i++) {
						String [] item = GpsUtils.yxStringSplit(commoditys[i], '&');
						// Entries with fewer than four fields are skipped, and fields after the
						// fourth are ignored. E.g. "12&3.5&3.0&40|7&1&1" yields one CollectedPrice
						// with commodity id 12, buy price "3.5", promotion price "3.0" and box
						// sell price "40", and drops "7&1&1".
						if (item != null && item.length > 3) {
							CollectedPrice obj = new CollectedPrice();
							// Only the commodity id is parsed as a number; the three prices stay
							// text, so "3.5" passes through unchanged.
							obj.setCommodityId(Integer.parseInt(item[0]));
							obj.setBuyPrice(item[1]);
							obj.setPromotionPrice(item[2]);
							obj.setBoxSellPrice(item[3]);
							list.add(obj);
						}
					}
				}
			}
		}catch(NumberFormatException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	// 装载采集价格
	public static String loadCollectedPrice(ArrayList<CollectedPrice> cprices){
		
		// A null list gives "", and so does an empty list.
		String str = "";
		if (cprices != null) {
			for (CollectedPrice item : cprices) {
				// Each item becomes "id&buy&promotion&boxSell|"; a null price is written as the
				// text "null", and a price containing '&' or '|' would split differently when
				// parsed back.
				str += String.format("%d&%s&%s&%s|", item.getCommodityId(), item.getBuyPrice(), item.getPromotionPrice(), item.getBoxSellPrice());
			}
			if (str.length() > 0) {
				// Removes only the trailing '|', e.g. one item with id 12 and prices "3.5", "3.0"
				// and "40" yields "12&3.5&3.0&40".
				str = str.substring(0, str.length()-1);
			}
		}
		return str;
	}
}
