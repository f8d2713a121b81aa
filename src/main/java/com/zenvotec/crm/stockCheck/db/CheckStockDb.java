/*
 * Reads and writes per-commodity stock check rows in table_work_check_stock, each identified by a
 * commodity id together with a visit time string. saveCheckStockData inserts or updates the row
 * for that pair, while the readers filter on visit time, and optionally commodity id, to collect
 * ids, join upload results or test whether rows exist. Every method works on an open
 * SQLiteDatabase supplied by the caller and closes only the cursors it opens itself.
 */
package com.zenvotec.crm.stockCheck.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.stockCheck.bean.StockBean;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;

public class CheckStockDb {
	
	/**
	 * 保存库存信息
	 */
	public static void saveCheckStockData(SQLiteDatabase db, StockBean tb) {
		
		ContentValues cv = new ContentValues();
		cv.put("commodityid", tb.getCommodityID());
		cv.put("hasstock", tb.getHasStock());
		cv.put("visittime", tb.getVisitTime());
		cv.put("result", tb.getStockResult());
		cv.put("uploadresult", tb.getUploadStockResult());
		// The commodity id plus visit time pair acts as the row key. If a row with both values
		// exists it is overwritten in place; otherwise a new row is inserted, so saving the same
		// pair again replaces its values.
		if (BaseInfoReferUtil.isExistbyIdAndStr(db,"table_work_check_stock", "commodityid", tb.getCommodityID(), "visittime",tb.getVisitTime())){
			String tmp = String.valueOf(tb.getCommodityID());
			String []whereValue={tmp,tb.getVisitTime()};
			String whereClause = "commodityid=? and visittime=?";
			Database.update(db, "table_work_check_stock", cv, whereClause,whereValue);
		}else{
			Database.insert(db, "table_work_check_stock", cv);
		}
		
	}
	
	/**
	 * Joins the uploadresult text of every row for the visit into one string with no separator, in
	 * cursor order. Rows holding "a" and "b" give "ab", and with no matching rows the result stays
	 * the empty string.
	 */
	public static String getAllCheckStockDataByVisittime(SQLiteDatabase db,String visitTime) {
		
		String data = "";
		String selection = "visittime=?";
		String []selectionArgs = {visitTime};
		Cursor cursor = Database.query(db, false, "table_work_check_stock", null, selection,
				selectionArgs, null, null, null, null);
		
		if (null != cursor) {
			// A null cursor or zero rows skips the loop, and moveToFirst is only called once
			// getCount shows a row exists.
			if(cursor.getCount()>0){
				cursor.moveToFirst();
				do {
					String tmp = cursor.getString(cursor.getColumnIndex("uploadresult"));
					data+=tmp;
				} while (cursor.moveToNext());
			}
		}
		
		if (null != cursor){
			cursor.close();
		}
		return data;
	}
	
	/**
	 * Collects the commodity ids of all rows saved under this visit time; an empty list, never
	 * null, is returned when none match.
	 */
	public static ArrayList<Integer> getCheckStockCommodityIdList(SQLiteDatabase db,String visitTime) {
		
		ArrayList<Integer> arrayList = new ArrayList<Integer>();
		String selection = "visittime=?";
		String []selectionArgs = {visitTime};
		Cursor cursor = Database.query(db, false, "table_work_check_stock", null, selection,
				selectionArgs, null, null, null, null);
		
		if (null != cursor) {
			if(cursor.getCount()>0){
				cursor.moveToFirst();
				do {
					int commodityId = cursor.getInt(cursor.getColumnIndex("commodityid"));
					arrayList.add(commodityId);
				} while (cursor.moveToNext());
			}
		}
		
		if (null != cursor){
			cursor.close();
		}
		return arrayList;
	}
	
	/**
	 * 删除单个商品的库存信息（根据商品ID）
	 * @param commodityId 商品ID
	 * @param visitTime 拜访时间
	 */
	public static void deleteCheckStockDataByCommodityid(SQLiteDatabase db, int commodityId,String visitTime) {
		// Removes only this commodity's row within the given visit; other commodities of the same
		// visit are kept.
		String whereClause = "commodityid =? and visittime =? ";
		String whereValue[] = { String.valueOf(commodityId),visitTime };
		Database.delete(db, "table_work_check_stock", whereClause, whereValue);
	}
	
	/**
	 * 删除单笔拜访单的库存信息
	 * @param visitTime 拜访时间
	 */
	public static void deleteCheckStockDataByVisitTime(SQLiteDatabase db, String visitTime) {
		// Removes every commodity row recorded under the visit time.
		String whereClause = "visittime =? ";
		String whereValue[] = { visitTime };
		Database.delete(db, "table_work_check_stock", whereClause, whereValue);
	}
	
	/**
  	 * 获取是否盘点库存
  	 * @param visitTime 拜访时间
  	 */
  	public static boolean getCheckStockIsExitByCommodity(SQLiteDatabase db,String visitTime,int commodityId) {
  		
  		// True as soon as at least one row matches; the cursor is only counted, never read.
  		boolean isExit = false;
  		String selection = "commodityid =? and visittime =? ";
  		String []selectionArgs = {String.valueOf(commodityId),visitTime};
  		
  		Cursor cursor = Database.query(db, false, "table_work_check_stock", null, selection,
  				selectionArgs, null, null, null, null);
			
  		if (null != cursor){
  			if(cursor.getCount()>0){
  				isExit = true;
  			}
  		}
  		
  		if (null != cursor){
  			cursor.close();
  		}
  		return isExit;
  	}
  	
  	
  	/**
  	 * 获取是否盘点库存
  	 * @param visitTime 拜访时间
  	 */
  	public static boolean getCheckStockIsExitByVisitTime(SQLiteDatabase db,String visitTime) {
  		
  		// Same test as the previous method, but across all commodities of the visit.
  		boolean isExit = false;
  		String selection = "visittime =? ";
  		String []selectionArgs = {visitTime};
  		
  		Cursor cursor = Database.query(db, false, "table_work_check_stock", null, selection,
  				selectionArgs, null, null, null, null);
			
  		if (null != cursor){
  			if(cursor.getCount()>0){
  				isExit = true;
  			}
  		}
  		
  		if (null != cursor){
  			cursor.close();
  		}
  		return isExit;
  	}
  	
  	/**
  	 * 获取是否盘点库存的商品------是否填写自己
  	 * @param visitTime 拜访时间
  	 */
  	public static boolean getCheckStockIsExitByCommodityByMyself(SQLiteDatabase db,String visitTime,int commodityId) {
  		
  		boolean isExit = false;
  		String selection = "commodityid =? and visittime =? ";
  		String []selectionArgs = {String.valueOf(commodityId),visitTime};
  		
  		Cursor cursor = Database.query(db, false, "table_work_check_stock", null, selection,
  				selectionArgs, null, null, null, null);
			
  		if (null != cursor){
  			if(cursor.getCount()>0){
  				// Only the first matching row is read. Its ismyselfinput column must equal 1 for a
  				// true result; any other value, or no row at all, yields false.
  				cursor.moveToFirst();
  				int ismyself = cursor.getInt(cursor.getColumnIndex("ismyselfinput"));
  				if(ismyself == 1){
  					isExit = true;
  				}else{
  					isExit = false;
  				}
  			}
  		}
  		
  		if (null != cursor){
  			cursor.close();
  		}
  		return isExit;
  	}
}
