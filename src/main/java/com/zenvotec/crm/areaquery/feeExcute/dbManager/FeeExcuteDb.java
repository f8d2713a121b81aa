/*
 * Keeps per-visit fee execution answers in table_work_fee_excute, one row per policyId and
 * visitId. Saving does an update when that pair exists and an insert otherwise. Reading selects by
 * shop and then filters in Java on the date part of visitId. The two deletes clear either one
 * visit or one policy for a shop.
 */
package com.zenvotec.crm.areaquery.feeExcute.dbManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.areaquery.feeExcute.bean.FeeExcuteBean;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;
import java.util.List;

public class FeeExcuteDb {

	/**
	 * Insert-or-update for one policy. The existence check and the update both match policyId
	 * and visitId.
	 */
	public static void saveFeeExcuteData(SQLiteDatabase sqlite, int shopId, String visitId, FeeExcuteBean fee) {
		ContentValues cv = new ContentValues();
		cv.put("policyId", fee.getPolicyId());
		cv.put("isExcuting", fee.getIsExcuting());
		cv.put("policyName", fee.getPolicyCode());
		cv.put("selectValue", fee.getSelectValue());
		cv.put("visitId", visitId);
		// shopId is written but is not part of the match, so an update also overwrites the stored
		// shopId.
		cv.put("shopId", shopId);
		if (BaseInfoReferUtil.isExistbyIdAndStr(sqlite, "table_work_fee_excute",
				"policyId", fee.getPolicyId(), "visitId", visitId)) {
			String condition = "policyId =? and visitId =? ";
			String[] whereArgs = {String.valueOf(fee.getPolicyId()),visitId};
			Database.update(sqlite, "table_work_fee_excute", cv, condition, whereArgs);
		} else {
			Database.insert(sqlite, "table_work_fee_excute", cv);
		}
	}
	
	public static List<FeeExcuteBean> getFeeExcuteRecord(SQLiteDatabase sqlite, String checkDate, int shopId) {
		List<FeeExcuteBean> list = new ArrayList<FeeExcuteBean>();
		String selection = "shopId =? ";
		String[] selectionArgs = {String.valueOf(shopId)};
		// Distinct query over all columns, filtered only by shop; the date filter is applied row
		// by row below.
		Cursor cur = sqlite.query(true, "table_work_fee_excute", null, selection, selectionArgs, null, null, null, null);
		// An empty result skips the loop and returns an empty list.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String visitTime = cur.getString(cur.getColumnIndex("visitId"));
				if (visitTime != null) {
					// strip the time part, keeping only the date
					visitTime = visitTime.substring(0, visitTime.length() - 9);
					if (checkDate.equals(visitTime)) {
						FeeExcuteBean fee = new FeeExcuteBean();
						fee.setPolicyId(cur.getInt(cur.getColumnIndex("policyId")));
						fee.setSelectValue(cur.getInt(cur.getColumnIndex("selectValue")));
						fee.setPolicyCode(cur.getString(cur.getColumnIndex("policyName")));
						fee.setIsExcuting(cur.getInt(cur.getColumnIndex("isExcuting")));
						list.add(fee);
					}
				}
			} while (cur.moveToNext());
		}
		if (cur != null)
			cur.close();
		return list;
	}
	
	/**
	 * Removes every policy row for one visit of the shop.
	 */
	public static void deleteFeeExcute(SQLiteDatabase sqlite, int shopId, String visitId){
		String whereClause = "shopId =?  and " +
				"visitId =? ";
		String[] whereArgs = {String.valueOf(shopId),visitId};
		Database.delete(sqlite, "table_work_fee_excute", whereClause, whereArgs);
	}
	
	/**
	 * Removes one policy's rows across all visits of the shop.
	 */
	public static void deleteFeeExcute2(SQLiteDatabase sqlite, int shopId, int id){
		String whereClause = "shopId =?  and " +
				"policyId =? ";
		String[] whereArgs = {String.valueOf(shopId),String.valueOf(id)};
		Database.delete(sqlite, "table_work_fee_excute", whereClause, whereArgs);
	}
	
}
