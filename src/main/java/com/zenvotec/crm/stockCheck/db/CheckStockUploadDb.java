/*
 * Maintains table_work_upload_check_stock, which holds one header row per stock check keyed by its
 * visit time. Each row carries the storehouse, deliverer, check type, end time, check number and
 * an isupload status. Both save methods write the same columns and reset isupload to 0, after
 * which updateCheckNoAndIsUpload records the check number and status for that visit. The remaining
 * readers count checks by status and find the latest check of a storehouse that still has no end
 * time.
 */
package com.zenvotec.crm.stockCheck.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.stockCheck.bean.StockBean;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

public class CheckStockUploadDb {
	
	/**
	 * 保存库存盘点信息的上传表
	 */
	public static void saveCheckStockUploadData(SQLiteDatabase db, StockBean tb) {
		
		ContentValues cv = new ContentValues();
		cv.put("visittime", tb.getVisitTime());
		cv.put("storehouseid", tb.getStoreHouseId());
		cv.put("deliverid", tb.getDeliverId());
		cv.put("checktype", tb.getCheckType());
		cv.put("endtime", tb.getEndTime());
		// Every save marks the header as not uploaded again, so an edit made after an upload sets
		// the status back to 0 until updateCheckNoAndIsUpload changes it.
		cv.put("isupload", 0);
		if (BaseInfoReferUtil.isExistbyStr(db,"table_work_upload_check_stock", "visittime", tb.getVisitTime())){
			String[] whereValue={tb.getVisitTime()};
			String where="visittime=?";
			Database.update(db, "table_work_upload_check_stock", cv, where,whereValue);
		}else{
			Database.insert(db, "table_work_upload_check_stock", cv);
		}
		
	}
	
	/**
	 * 更新盘点单号和库存上传状态
	 * @param check_time 拜访时间
	 * @param check_no	盘点单号
	 * @param isupload	库存上传状态
	 */
	public static void updateCheckNoAndIsUpload(SQLiteDatabase db,String check_time,String check_no,int isupload){
		// Hands the check number and status to Database.UpData together with the visittime column
		// and check_time.
		Database database=new Database();
		ContentValues cv = new ContentValues();
		cv.put("checkno", check_no);
		cv.put("isupload", isupload);
		database.UpData(db, cv, "table_work_upload_check_stock", "visittime", check_time);
	}
	
	/**
	 * 根据库存上传状态统计已填写结束时间的盘点记录数
	 */
	public static int getCheckNumByIsupload(SQLiteDatabase mSQLiteDatabase, int isupload) {
		int num=0;
		Cursor cursor = null;
		try {
			// This is a distinct query on isupload alone. For example, three rows with status 0,
			// one of which has an empty endtime, give a count of 2.
			cursor = mSQLiteDatabase.query(true, "table_work_upload_check_stock", null,"isupload=? ",new String[] { isupload+""}, null,null, null, null);
		} catch (Exception e) {
			// 查询失败时按无记录处理
		}
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				String tempendtime = cursor.getString(cursor.getColumnIndex("endtime"));
				if(!TextUtils.isEmpty(tempendtime))
				{
					num++;
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return num;
	}
	
	/**
	 * 保存库存信息到上传表
	 */
	public static void saveCheckStockData(SQLiteDatabase db, StockBean tb) { 
		// Writes exactly the same columns and key as saveCheckStockUploadData, including the reset
		// of isupload to 0.
		ContentValues cv = new ContentValues();
		cv.put("visittime", tb.getVisitTime());
		cv.put("storehouseid", tb.getStoreHouseId());
		cv.put("deliverid", tb.getDeliverId());
		cv.put("checktype", tb.getCheckType());
		cv.put("endtime", tb.getEndTime());
		cv.put("isupload", 0);
		if (BaseInfoReferUtil.isExistbyStr(db,"table_work_upload_check_stock", "visittime", tb.getVisitTime())){
			String[] whereValue={tb.getVisitTime()};
			String where="visittime=?";
			Database.update(db, "table_work_upload_check_stock", cv, where,whereValue);
		}else{
			Database.insert(db, "table_work_upload_check_stock", cv);
		}
	}
	
	/**
  	 * 通过isupload和storehouseid获取未填写结束时间的盘点的拜访时间
  	 * @param isupload
  	 * @param storehouseid
  	 */
  	public static String getUploadCheckStockVisitTimeByEndTime(SQLiteDatabase db,int isupload,int storehouseid) {
  		String visitTime = "";
  		
  		// The ORDER BY clause is appended to the selection string, so rows come back with the
  		// highest visittime first. The loop stops at the first row whose endtime is null or empty.
  		// If every row has an end time, or none match, the empty string is returned.
  		String selection = "isupload=? and storehouseid=? Order By visittime Desc";
  		String []selectionArgs = {String.valueOf(isupload),String.valueOf(storehouseid)};
  		Cursor cursor = Database.query(db, false, "table_work_upload_check_stock", null, selection,
  				selectionArgs, null, null, null, null);
  		
  		if (null != cursor){
  			if(cursor.getCount()>0){
  				cursor.moveToFirst();
  				do{
  					
  					String endtime = cursor.getString(cursor.getColumnIndex("endtime"));
  					
  					if(TextUtils.isEmpty(endtime)){
  						visitTime = cursor.getString(cursor.getColumnIndex("visittime"));
  						break;
  					}
  				}while(cursor.moveToNext());
  				
  			}
  		}
  		if (null != cursor){
  			cursor.close();
  		}
  		
  		return visitTime;
  	}
}
