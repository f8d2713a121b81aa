/*
 * Stores the commodity sort tree in table_work_service_commoditysort, one row per sort id with its
 * name, parent sort id and flag. Saving inserts or updates by sort id. The two readers walk the
 * tree: one lists the children of a parent id, and the other looks up a single sort to get its
 * name and parent.
 */
package com.zenvotec.crm.stockCheck.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.basicinfo.FormCommoditySort;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;

public class ServiceCommoditySortDb {
	
	public static void saveCommoditySortData(SQLiteDatabase db, FormCommoditySort tb) {
		
		ContentValues cv = new ContentValues();
		cv.put("sortname", tb.getSortName());
		cv.put("sortid", tb.getSortID());
		cv.put("psortid", tb.getPSortID());
		cv.put("flag", tb.getFlag());
		// sortid is the row key. An existing sort is overwritten with the new name, parent and
		// flag; otherwise a new row is added.
		if (BaseInfoReferUtil.isExistbyId(db,"table_work_service_commoditysort", "sortid", tb.getSortID())){
			String tmp = String.valueOf(tb.getSortID());
			String []whereValue={tmp};
			String whereClause = "sortid=?";
			Database.update(db, "table_work_service_commoditysort", cv, whereClause,whereValue);
		}else{
			Database.insert(db, "table_work_service_commoditysort", cv);
		}
		
	}
	
	public static ArrayList<FormCommoditySort> getCommoditySortListByPsortId(SQLiteDatabase db,int psortid) {
		
		ArrayList<FormCommoditySort> arrayList = new ArrayList<FormCommoditySort>();
		String selection = "psortid=?";
		String []selectionArgs = {String.valueOf(psortid)};
		Cursor cursor = Database.query(db, false, "table_work_service_commoditysort", null, selection,
				selectionArgs, null, null, null, null);
		
		if (null != cursor){
			if(cursor.getCount()>0){
				cursor.moveToFirst();
				do {
					FormCommoditySort commodityForm = new FormCommoditySort();
					// The parent id is copied from the argument rather than the column, which
					// holds the same value because of the filter. The flag is not read back.
					commodityForm.setPSortID(psortid);
					commodityForm.setSortID(cursor.getInt(cursor.getColumnIndex("sortid")));
					commodityForm.setSortName(cursor.getString(cursor.getColumnIndex("sortname")));
					arrayList.add(commodityForm);
				} while (cursor.moveToNext());
			}
		}
		
		if (null != cursor){
			cursor.close();
		}
		return arrayList;
	}
	
	public static FormCommoditySort getCommoditySortBySortId(SQLiteDatabase db,int sortid) {
		
		// Only the name and parent id are filled in, not the sort id. Null comes back when the
		// sort is missing, and if several rows match, the last one wins.
		FormCommoditySort commodityForm = null;
		String selection = "sortid=?";
		String []selectionArgs = {String.valueOf(sortid)};
		Cursor cursor = Database.query(db, false, "table_work_service_commoditysort", null, selection,
				selectionArgs, null, null, null, null);
		
		if (null != cursor){
			if(cursor.getCount()>0){
				cursor.moveToFirst();
				do {
					commodityForm = new FormCommoditySort();
					commodityForm.setSortName(cursor.getString(cursor.getColumnIndex("sortname")));
					commodityForm.setPSortID(cursor.getInt(cursor.getColumnIndex("psortid")));
				} while (cursor.moveToNext());
			}
		}
		
		if (null != cursor){
			cursor.close();
		}
		return commodityForm;
	}
}
