/*
 * Stores, reads and deletes promotion-check results in the local SQLite table
 * table_work_promotion_check. saveData writes one row per shop and visit pair, getData reads back
 * the rows for a shop and campaign detail whose visit date matches a check date, and deleteInfo
 * removes the row for a shop and visit pair.
 */
package com.zenvotec.crm.promotionCheck.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.promotionCheck.bean.PromotionActivityForm;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;
import java.util.List;

public class PromotionStepDataDb {

	public static   void   saveData(SQLiteDatabase sqlite,String visitId,int shopId,
			int camDetailId,int promotionNums,String scoreData,int totalScore){
		ContentValues cv=new ContentValues();
		cv.put("visitId", visitId);
		cv.put("shopId", shopId);
		cv.put("camDetailId", camDetailId);
		cv.put("promotionNums", promotionNums);
		cv.put("performanceScore", scoreData);
		cv.put("performanceTotalScore", totalScore);
		// A row is keyed by shopId and visitId only, so a second save for the same pair overwrites
		// its camDetailId, counts and score rather than adding a row.
		if (BaseInfoReferUtil.isExistbyIdAndStr(sqlite, "table_work_promotion_check", "shopId", shopId, "visitId", visitId) ) {
			String whereClause = "shopId =?  and visitId =? ";
			String[] whereArgs = {""+shopId,visitId};
			Database.update(sqlite, "table_work_promotion_check", cv, whereClause, whereArgs);
		} else {
			Database.insert(sqlite, "table_work_promotion_check", cv);
		}
	}
	
	/**
	 * Returns an empty list rather than null when nothing matches.
	 */
	public static List<PromotionActivityForm> getData(SQLiteDatabase sqlite,String checkDate,int shopId,int camDetailID){
		List<PromotionActivityForm> list=new ArrayList<PromotionActivityForm>();
		String selection = "shopId =? and camDetailId =?";
		String[] selectionArgs = {String.valueOf(shopId),String.valueOf(camDetailID)};
		
		// Runs a distinct query over all columns, filtered by shop and campaign detail; the date
		// filter is applied in Java below.
		Cursor cur = sqlite.query(true, "table_work_promotion_check",
				null, selection, selectionArgs, null, null, null, null);	
		if(cur != null && cur.getCount()>0){
			cur.moveToFirst();
			do {
				String visitTime = cur.getString(cur
						.getColumnIndex("visitId"));
				if (visitTime != null) {
					// Drops the last 9 characters of visitId to get its date part, so a
					// 19-character visitId keeps its first 10; visitId must be at least 9
					// characters long.
					visitTime = visitTime
							.substring(0, visitTime.length() - 9);
					if (checkDate != null && checkDate.equals(visitTime)) {
						PromotionActivityForm bean=new PromotionActivityForm();
						bean.setPromotionNums(cur.getInt(cur.getColumnIndex("promotionNums")));
						bean.setPerformanceScore(cur.getString(cur.getColumnIndex("performanceScore")));
						list.add(bean);
					}
				}
			} while (cur.moveToNext());
		}
		
		// The cursor is closed whether or not it had rows.
		if(cur != null){
			cur.close();
		}
		return list;
	}
	
	public static void  deleteInfo(SQLiteDatabase sqlite,int shopId,String visitId){
		String whereClause = "shopId =?  and visitId =? ";
		String[] whereArgs = {""+shopId,visitId};
		Database.delete(sqlite, "table_work_promotion_check", whereClause, whereArgs);
	}
	
}
