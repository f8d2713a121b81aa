/*
 * Stores asset status change forms in their own SQLite table and converts rows to and from
 * FormAssetRepair. The table's columns are those of the repair table minus LocalChange.
 * saveStatusChange writes a form, updating the row with the same AssetId or adding one. The
 * readers look rows up by AssetId or VisitTime or return them all, each filling forms through
 * setForm. The one writer in this class is saveStatusChange, and failed queries are caught and
 * come back as false, null or an empty list.
 */
package com.zenvotec.crm.assetmanage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;

public class AssetStatusChangeDB {

	/**
	 * Column names used by the CREATE statement, saveStatusChange and setForm; adding a column
	 * means changing all three together.
	 */
	public interface AssetStatusChangeColums extends BaseColumns {
		String TABLE_VISITTIME = "VisitTime";
		String TABLE_REPAIRID = "RepairId";
		String TABLE_APPLYDATE = "ApplyDate";
		String TABLE_ASSETAPPLY = "AssetApply";
		String TABLE_ASSETID = "AssetId";
		String TABLE_ASSETNO = "AssetNo";
		String TABLE_PROBLEM = "Problem";
		String TABLE_REPAIRADDRESS = "RepairAddress";
		String TABLE_ADDRESSDETAIL = "AddressDetail";
		String TABLE_REPAIRMAN = "RepairMan";
		String TABLE_TEL = "Tel";
		String TABLE_REPAIRTIME = "RepairTime";
		String TABLE_REPAIRSTATUS = "RepairStatus";
		String TABLE_REASON = "Reason";
		String TABLE_PHOTOIDS = "PhotoIds";
		String TABLE_CHANGEASSETID = "ChangeAssetId";
		String TABLE_BACKBILLNO = "BackBillNo";
		String TABLE_REPAIRCONTENT = "RepairContent";
	}

	public static final String TALBLE_WORK_ASSETSTATUS_CHANGE = "table_work_assetstatus_change";
	/**
	 * IF NOT EXISTS means a table created earlier keeps its columns when this text changes.
	 */
	public static final String CREATE_ASSETSTATUS_CHANGE_TABLE = "CREATE TABLE  IF NOT EXISTS " + TALBLE_WORK_ASSETSTATUS_CHANGE + " ("
		+ AssetStatusChangeColums._ID + " INTEGER PRIMARY KEY,"
		+ AssetStatusChangeColums.TABLE_VISITTIME + " TEXT,"
		+ AssetStatusChangeColums.TABLE_REPAIRID + " INTEGER,"
		+ AssetStatusChangeColums.TABLE_APPLYDATE + " TEXT,"
		+ AssetStatusChangeColums.TABLE_ASSETAPPLY + " INTEGER,"
		+ AssetStatusChangeColums.TABLE_ASSETID + " INTEGER,"
		+ AssetStatusChangeColums.TABLE_ASSETNO + " TEXT,"
		+ AssetStatusChangeColums.TABLE_PROBLEM + " TEXT,"
		+ AssetStatusChangeColums.TABLE_REPAIRADDRESS + " TEXT,"
		+ AssetStatusChangeColums.TABLE_ADDRESSDETAIL + " TEXT,"
		+ AssetStatusChangeColums.TABLE_REPAIRMAN + " TEXT,"
		+ AssetStatusChangeColums.TABLE_TEL + " TEXT,"
		+ AssetStatusChangeColums.TABLE_REPAIRTIME + " TEXT,"
		+ AssetStatusChangeColums.TABLE_REPAIRSTATUS + " INTEGER,"
		+ AssetStatusChangeColums.TABLE_REASON + " TEXT,"
		+ AssetStatusChangeColums.TABLE_PHOTOIDS + " TEXT,"
		+ AssetStatusChangeColums.TABLE_CHANGEASSETID + " INTEGER,"
		+ AssetStatusChangeColums.TABLE_BACKBILLNO + " TEXT,"
		+ AssetStatusChangeColums.TABLE_REPAIRCONTENT + " TEXT"
		+ ")";

	
	/**
	 * True when at least one row carries this AssetId; only that column is projected, which is
	 * enough for the count.
	 */
	public static boolean isExistAssetStatusChange(SQLiteDatabase sqLiteDatabase, int assetId){
		boolean bExist = false;
		Cursor cur = null;
		try {
			cur = sqLiteDatabase.query(true, TALBLE_WORK_ASSETSTATUS_CHANGE, 
					new String[] { AssetStatusChangeColums.TABLE_ASSETID },
					AssetStatusChangeColums.TABLE_ASSETID + " =? ",
					new String[] { Integer.toString(assetId) }, null, null, null, null);
		} catch(Exception e){
			// When query throws, cur has not been assigned and is still null, so nothing is closed
			// here and the check below sees null.
			if(cur != null){
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			bExist = true;
		}
		if (null != cur){
			cur.close();
		}
		return bExist;
	}
	
	/**
	 * Upsert keyed on AssetId: for asset 12, if BaseInfoReferUtil finds a row with AssetId 12, the
	 * values go to UpData with that key; otherwise a row is inserted. The form's LocalChange is
	 * not written because this table has no such column.
	 */
	public static void saveStatusChange(SQLiteDatabase sqLiteDatabase, FormAssetRepair form) {
		ContentValues cv = new ContentValues();
		cv.put(AssetStatusChangeColums.TABLE_VISITTIME, form.getVisitTime());
		cv.put(AssetStatusChangeColums.TABLE_REPAIRID, form.getRepairId());
		cv.put(AssetStatusChangeColums.TABLE_APPLYDATE, form.getApplyDate());
		cv.put(AssetStatusChangeColums.TABLE_ASSETAPPLY, form.getAssetApply());
		cv.put(AssetStatusChangeColums.TABLE_ASSETID, form.getAssetId());
		cv.put(AssetStatusChangeColums.TABLE_ASSETNO, form.getAssetNo());
		cv.put(AssetStatusChangeColums.TABLE_PROBLEM, form.getProblem());
		cv.put(AssetStatusChangeColums.TABLE_REPAIRADDRESS, form.getRepairAddress());
		cv.put(AssetStatusChangeColums.TABLE_ADDRESSDETAIL, form.getAddressDetail());
		cv.put(AssetStatusChangeColums.TABLE_REPAIRMAN, form.getRepairMan());
		cv.put(AssetStatusChangeColums.TABLE_TEL, form.getTel());
		cv.put(AssetStatusChangeColums.TABLE_REPAIRTIME, form.getRepairTime());
		cv.put(AssetStatusChangeColums.TABLE_REPAIRSTATUS, form.getRepairStatus());
		cv.put(AssetStatusChangeColums.TABLE_REPAIRCONTENT, form.getRepairContent());
		cv.put(AssetStatusChangeColums.TABLE_REASON, form.getReason());
		cv.put(AssetStatusChangeColums.TABLE_PHOTOIDS, form.getPhotoIds());
		cv.put(AssetStatusChangeColums.TABLE_CHANGEASSETID, form.getChangeAssetId());
		cv.put(AssetStatusChangeColums.TABLE_BACKBILLNO, form.getBackBillNo());
		
		Database db = new Database();
		if (BaseInfoReferUtil.isExistbyId(sqLiteDatabase, TALBLE_WORK_ASSETSTATUS_CHANGE, 
				AssetStatusChangeColums.TABLE_ASSETID, form.getAssetId())){
			db.UpData(sqLiteDatabase, cv, TALBLE_WORK_ASSETSTATUS_CHANGE, 
					AssetStatusChangeColums.TABLE_ASSETID, form.getAssetId());
		}
		else {
			db.AddData(sqLiteDatabase, cv, TALBLE_WORK_ASSETSTATUS_CHANGE);
		}
	}
	
	/**
	 * Reads every column of the current row into form and needs a cursor built with a null
	 * projection; the form's LocalChange is not touched.
	 */
	private static void setForm(Cursor cur, FormAssetRepair form){
		form.setVisitTime(cur.getString(cur.getColumnIndex(AssetStatusChangeColums.TABLE_VISITTIME)));
		form.setRepairId(cur.getInt(cur.getColumnIndex(AssetStatusChangeColums.TABLE_REPAIRID)));
		form.setApplyDate(cur.getString(cur.getColumnIndex(AssetStatusChangeColums.TABLE_APPLYDATE)));
		form.setAssetApply(cur.getInt(cur.getColumnIndex(AssetStatusChangeColums.TABLE_ASSETAPPLY)));
		form.setAssetId(cur.getInt(cur.getColumnIndex(AssetStatusChangeColums.TABLE_ASSETID)));
		form.setAssetNo(cur.getString(cur.getColumnIndex(AssetStatusChangeColums.TABLE_ASSETNO)));
		form.setProblem(cur.getString(cur.getColumnIndex(AssetStatusChangeColums.TABLE_PROBLEM)));
		form.setRepairAddress(cur.getString(cur.getColumnIndex(AssetStatusChangeColums.TABLE_REPAIRADDRESS)));
		form.setAddressDetail(cur.getString(cur.getColumnIndex(AssetStatusChangeColums.TABLE_ADDRESSDETAIL)));
		form.setRepairMan(cur.getString(cur.getColumnIndex(AssetStatusChangeColums.TABLE_REPAIRMAN)));
		form.setTel(cur.getString(cur.getColumnIndex(AssetStatusChangeColums.TABLE_TEL)));
		form.setRepairTime(cur.getString(cur.getColumnIndex(AssetStatusChangeColums.TABLE_REPAIRTIME)));
		form.setRepairStatus(cur.getInt(cur.getColumnIndex(AssetStatusChangeColums.TABLE_REPAIRSTATUS)));
		form.setRepairContent(cur.getString(cur.getColumnIndex(AssetStatusChangeColums.TABLE_REPAIRCONTENT)));
		form.setReason(cur.getString(cur.getColumnIndex(AssetStatusChangeColums.TABLE_REASON)));
		form.setPhotoIds(cur.getString(cur.getColumnIndex(AssetStatusChangeColums.TABLE_PHOTOIDS)));
		form.setChangeAssetId(cur.getInt(cur.getColumnIndex(AssetStatusChangeColums.TABLE_CHANGEASSETID)));
		form.setBackBillNo(cur.getString(cur.getColumnIndex(AssetStatusChangeColums.TABLE_BACKBILLNO)));
	}
	
	/**
	 * First row for assetId, or null when none matches or the query fails; distinct merges nothing
	 * because each row has its own _ID.
	 */
	public static FormAssetRepair getAssetStatusChange(SQLiteDatabase sqLiteDatabase, int assetId){
		FormAssetRepair form = null;
		Cursor cur = null;
		try {
			cur = sqLiteDatabase.query(true, TALBLE_WORK_ASSETSTATUS_CHANGE, null,
					AssetStatusChangeColums.TABLE_ASSETID + " =? ",
					new String[] { Integer.toString(assetId) }, null, null, null, null);
		} catch(Exception e){
			if(cur != null){
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			form = new FormAssetRepair();
			setForm(cur, form);
		}
		if (null != cur){
			cur.close();
		}
		return form;
	}
	
	/**
	 * All rows as forms in unspecified order, since no ORDER BY is given; an empty table or a
	 * failed query gives an empty list rather than null.
	 */
	public static ArrayList<FormAssetRepair> getAssetStatusChangeList(SQLiteDatabase sqLiteDatabase){
		ArrayList<FormAssetRepair> dataList = new ArrayList<FormAssetRepair>();
		Cursor cur = null;
		try {
			cur = sqLiteDatabase.query(true, TALBLE_WORK_ASSETSTATUS_CHANGE, null,
					null, null, null, null, null, null);
		} catch(Exception e){
			if(cur != null){
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			// moveToFirst has already placed the cursor on row one, so the body runs before
			// moveToNext is first tested.
			do{
				FormAssetRepair form = new FormAssetRepair();
				setForm(cur, form);
				dataList.add(form);
			} while(cur.moveToNext());
		}
		if (null != cur){
			cur.close();
		}
		return dataList;
	}
	
	/**
	 * Same exact text match on VisitTime as AssetRepairDB.getAssetChangeList, but against this
	 * table; a startTime written in another format finds nothing.
	 */
	public static ArrayList<FormAssetRepair> getAssetChangeList(SQLiteDatabase sqLiteDatabase, String startTime){
		ArrayList<FormAssetRepair> dataList = new ArrayList<FormAssetRepair>();
		Cursor cur = null;
		try {
			cur = sqLiteDatabase.query(true, TALBLE_WORK_ASSETSTATUS_CHANGE, null, 
					AssetStatusChangeColums.TABLE_VISITTIME + " =? ",
					new String[] { startTime }, null, null, null, null);
		} catch(Exception e){
			if(cur != null){
				cur.close();
			}
		}
		// A count above zero means moveToFirst lands on a real row before setForm reads it.
		if (cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			do{
				FormAssetRepair form = new FormAssetRepair();
				setForm(cur, form);
				dataList.add(form);
			} while(cur.moveToNext());
		}
		if (null != cur){
			cur.close();
		}
		// A new list is built on each call, so callers may change it without affecting the table
		// or other callers.
		return dataList;
	}
}
