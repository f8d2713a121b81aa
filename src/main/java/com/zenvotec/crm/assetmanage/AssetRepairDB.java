/*
 * Keeps asset repair records in a local SQLite table and converts between its rows and
 * FormAssetRepair objects. Rows arrive two ways: parserAssetRepair inserts each element of a JSON
 * array with VisitTime blank and LocalChange 0, while saveAssetRepair writes a form, updating the
 * row with the same AssetId or adding one. Readers look rows up by AssetId or VisitTime or return
 * them all, and those that return forms fill them through setForm. A new column therefore has to
 * go into the schema, both writers and setForm together. Failed queries are caught and come back
 * as false, null, an empty string or an empty list.
 */
package com.zenvotec.crm.assetmanage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetRepairDB {

	/**
	 * Column names shared by the CREATE statement, the writers and setForm; _ID comes from
	 * BaseColumns.
	 */
	public interface AssetRepairQueryAckColums extends BaseColumns {
		String TABLE_VISITTIME = "VisitTime";
		String TABLE_LOCALCHANGE = "LocalChange";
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

	public static final String TABLE_BASIC_ASSETREPAIR = "table_basic_asset_repair";
	/**
	 * IF NOT EXISTS lets this run on every open without erasing data, but a table created earlier
	 * keeps its old columns when this text changes.
	 */
	public static final String CREATE_YL_ASSETREPAIRQUERYACK_TABLE = "CREATE TABLE  IF NOT EXISTS " + TABLE_BASIC_ASSETREPAIR + " ("
		+ AssetRepairQueryAckColums._ID + " INTEGER PRIMARY KEY,"
		+ AssetRepairQueryAckColums.TABLE_VISITTIME + " TEXT,"
		+ AssetRepairQueryAckColums.TABLE_REPAIRID + " INTEGER,"
		+ AssetRepairQueryAckColums.TABLE_APPLYDATE + " TEXT,"
		+ AssetRepairQueryAckColums.TABLE_ASSETAPPLY + " INTEGER,"
		+ AssetRepairQueryAckColums.TABLE_ASSETID + " INTEGER,"
		+ AssetRepairQueryAckColums.TABLE_ASSETNO + " TEXT,"
		+ AssetRepairQueryAckColums.TABLE_PROBLEM + " TEXT,"
		+ AssetRepairQueryAckColums.TABLE_REPAIRADDRESS + " TEXT,"
		+ AssetRepairQueryAckColums.TABLE_ADDRESSDETAIL + " TEXT,"
		+ AssetRepairQueryAckColums.TABLE_REPAIRMAN + " TEXT,"
		+ AssetRepairQueryAckColums.TABLE_TEL + " TEXT,"
		+ AssetRepairQueryAckColums.TABLE_REPAIRTIME + " TEXT,"
		+ AssetRepairQueryAckColums.TABLE_REPAIRSTATUS + " INTEGER,"
		+ AssetRepairQueryAckColums.TABLE_REASON + " TEXT,"
		+ AssetRepairQueryAckColums.TABLE_PHOTOIDS + " TEXT,"
		+ AssetRepairQueryAckColums.TABLE_CHANGEASSETID + " INTEGER,"
		+ AssetRepairQueryAckColums.TABLE_BACKBILLNO + " TEXT,"
		+ AssetRepairQueryAckColums.TABLE_LOCALCHANGE + " INTEGER,"
		+ AssetRepairQueryAckColums.TABLE_REPAIRCONTENT + " TEXT"
		+ ")";

	/**
	 * Every element is inserted as a new row with no lookup by AssetId, so loading the same data
	 * twice leaves two rows for an asset. getJSONObject throws JSONException when an element is
	 * not an object, and rows inserted before that element stay in the table.
	 */
	public static void parserAssetRepair(SQLiteDatabase sqLiteDatabase, Database db, JSONArray array)throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject joData = array.getJSONObject(i);
			int assetId = joData.optInt("AssetId");
			ContentValues cv = new ContentValues();
			// Rows loaded here get an empty VisitTime and LocalChange 0; ChangeAssetId and
			// BackBillNo are not put, so those columns stay NULL.
			cv.put(AssetRepairQueryAckColums.TABLE_VISITTIME, "");
			cv.put(AssetRepairQueryAckColums.TABLE_LOCALCHANGE, 0);
			// optInt and optString fall back to 0 and an empty string when a key is missing, so a
			// partial element still inserts.
			cv.put(AssetRepairQueryAckColums.TABLE_REPAIRID, joData.optInt("RepairId"));
			cv.put(AssetRepairQueryAckColums.TABLE_APPLYDATE, joData.optString("ApplyDate"));
			cv.put(AssetRepairQueryAckColums.TABLE_ASSETAPPLY, joData.optInt("AssetApply"));
			cv.put(AssetRepairQueryAckColums.TABLE_ASSETID, assetId);
			cv.put(AssetRepairQueryAckColums.TABLE_ASSETNO, joData.optString("AssetNo"));
			cv.put(AssetRepairQueryAckColums.TABLE_PROBLEM, joData.optString("Problem"));
			cv.put(AssetRepairQueryAckColums.TABLE_REPAIRADDRESS, joData.optString("RepairAddress"));
			cv.put(AssetRepairQueryAckColums.TABLE_ADDRESSDETAIL, joData.optString("AddressDetail"));
			cv.put(AssetRepairQueryAckColums.TABLE_REPAIRMAN, joData.optString("RepairMan"));
			cv.put(AssetRepairQueryAckColums.TABLE_TEL, joData.optString("Tel"));
			cv.put(AssetRepairQueryAckColums.TABLE_REPAIRTIME, joData.optString("RepairTime"));
			// RepairStatus is read as text; the INTEGER affinity of its column makes SQLite store
			// a numeric string such as "3" as the integer 3, which setForm later reads back with
			// getInt.
			cv.put(AssetRepairQueryAckColums.TABLE_REPAIRSTATUS, joData.optString("RepairStatus"));
			cv.put(AssetRepairQueryAckColums.TABLE_REPAIRCONTENT, joData.optString("RepairContent"));
			cv.put(AssetRepairQueryAckColums.TABLE_REASON, joData.optString("Reason"));
			cv.put(AssetRepairQueryAckColums.TABLE_PHOTOIDS,joData.optString("PhotoIds"));
			db.AddData(sqLiteDatabase, cv, TABLE_BASIC_ASSETREPAIR);
		}
	}
	
	/**
	 * True when at least one row has this AssetId. If the query throws, cur stays null and the
	 * result is false.
	 */
	public static boolean isExistAssetRepair(SQLiteDatabase sqLiteDatabase, int assetId){
		boolean bExist = false;
		Cursor cur = null;
		try {
			cur = sqLiteDatabase.query(true, TABLE_BASIC_ASSETREPAIR, 
					new String[] { AssetRepairQueryAckColums.TABLE_ASSETID },
					AssetRepairQueryAckColums.TABLE_ASSETID + " =? ",
					new String[] { Integer.toString(assetId) }, null, null, null, null);
		} catch(Exception e){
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
	 * values go to UpData with that key; otherwise a new row is added. Unlike parserAssetRepair,
	 * this writes VisitTime, ChangeAssetId, BackBillNo and LocalChange from the form.
	 */
	public static void saveAssetRepair(SQLiteDatabase sqLiteDatabase, FormAssetRepair form) {
		ContentValues cv = new ContentValues();
		cv.put(AssetRepairQueryAckColums.TABLE_VISITTIME, form.getVisitTime());
		cv.put(AssetRepairQueryAckColums.TABLE_REPAIRID, form.getRepairId());
		cv.put(AssetRepairQueryAckColums.TABLE_APPLYDATE, form.getApplyDate());
		cv.put(AssetRepairQueryAckColums.TABLE_ASSETAPPLY, form.getAssetApply());
		cv.put(AssetRepairQueryAckColums.TABLE_ASSETID, form.getAssetId());
		cv.put(AssetRepairQueryAckColums.TABLE_ASSETNO, form.getAssetNo());
		cv.put(AssetRepairQueryAckColums.TABLE_PROBLEM, form.getProblem());
		cv.put(AssetRepairQueryAckColums.TABLE_REPAIRADDRESS, form.getRepairAddress());
		cv.put(AssetRepairQueryAckColums.TABLE_ADDRESSDETAIL, form.getAddressDetail());
		cv.put(AssetRepairQueryAckColums.TABLE_REPAIRMAN, form.getRepairMan());
		cv.put(AssetRepairQueryAckColums.TABLE_TEL, form.getTel());
		cv.put(AssetRepairQueryAckColums.TABLE_REPAIRTIME, form.getRepairTime());
		cv.put(AssetRepairQueryAckColums.TABLE_REPAIRSTATUS, form.getRepairStatus());
		cv.put(AssetRepairQueryAckColums.TABLE_REPAIRCONTENT, form.getRepairContent());
		cv.put(AssetRepairQueryAckColums.TABLE_REASON, form.getReason());
		cv.put(AssetRepairQueryAckColums.TABLE_PHOTOIDS, form.getPhotoIds());
		cv.put(AssetRepairQueryAckColums.TABLE_CHANGEASSETID, form.getChangeAssetId());
		cv.put(AssetRepairQueryAckColums.TABLE_BACKBILLNO, form.getBackBillNo());
		cv.put(AssetRepairQueryAckColums.TABLE_LOCALCHANGE, form.getLocalChange());
		
		Database db = new Database();
		if (BaseInfoReferUtil.isExistbyId(sqLiteDatabase, TABLE_BASIC_ASSETREPAIR,
				AssetRepairQueryAckColums.TABLE_ASSETID, form.getAssetId())){
			db.UpData(sqLiteDatabase, cv, TABLE_BASIC_ASSETREPAIR, 
					AssetRepairQueryAckColums.TABLE_ASSETID, form.getAssetId());
		} else {
			db.AddData(sqLiteDatabase, cv, TABLE_BASIC_ASSETREPAIR);
		}
	}
	
	/**
	 * Copies every column of the current row into form, so the cursor must include all of them;
	 * the callers below query with a null projection for that.
	 */
	private static void setForm(Cursor cur, FormAssetRepair form){
		form.setVisitTime(cur.getString(cur.getColumnIndex(AssetRepairQueryAckColums.TABLE_VISITTIME)));
		form.setRepairId(cur.getInt(cur.getColumnIndex(AssetRepairQueryAckColums.TABLE_REPAIRID)));
		form.setApplyDate(cur.getString(cur.getColumnIndex(AssetRepairQueryAckColums.TABLE_APPLYDATE)));
		form.setAssetApply(cur.getInt(cur.getColumnIndex(AssetRepairQueryAckColums.TABLE_ASSETAPPLY)));
		form.setAssetId(cur.getInt(cur.getColumnIndex(AssetRepairQueryAckColums.TABLE_ASSETID)));
		form.setAssetNo(cur.getString(cur.getColumnIndex(AssetRepairQueryAckColums.TABLE_ASSETNO)));
		form.setProblem(cur.getString(cur.getColumnIndex(AssetRepairQueryAckColums.TABLE_PROBLEM)));
		form.setRepairAddress(cur.getString(cur.getColumnIndex(AssetRepairQueryAckColums.TABLE_REPAIRADDRESS)));
		form.setAddressDetail(cur.getString(cur.getColumnIndex(AssetRepairQueryAckColums.TABLE_ADDRESSDETAIL)));
		form.setRepairMan(cur.getString(cur.getColumnIndex(AssetRepairQueryAckColums.TABLE_REPAIRMAN)));
		form.setTel(cur.getString(cur.getColumnIndex(AssetRepairQueryAckColums.TABLE_TEL)));
		form.setRepairTime(cur.getString(cur.getColumnIndex(AssetRepairQueryAckColums.TABLE_REPAIRTIME)));
		form.setRepairStatus(cur.getInt(cur.getColumnIndex(AssetRepairQueryAckColums.TABLE_REPAIRSTATUS)));
		form.setRepairContent(cur.getString(cur.getColumnIndex(AssetRepairQueryAckColums.TABLE_REPAIRCONTENT)));
		form.setReason(cur.getString(cur.getColumnIndex(AssetRepairQueryAckColums.TABLE_REASON)));
		form.setPhotoIds(cur.getString(cur.getColumnIndex(AssetRepairQueryAckColums.TABLE_PHOTOIDS)));
		form.setChangeAssetId(cur.getInt(cur.getColumnIndex(AssetRepairQueryAckColums.TABLE_CHANGEASSETID)));
		form.setBackBillNo(cur.getString(cur.getColumnIndex(AssetRepairQueryAckColums.TABLE_BACKBILLNO)));
		form.setLocalChange(cur.getInt(cur.getColumnIndex(AssetRepairQueryAckColums.TABLE_LOCALCHANGE)));
	}
	
	/**
	 * Returns the first row for assetId as a form, or null when nothing matches or the query
	 * fails. The distinct flag merges no rows here because each row has its own _ID.
	 */
	public static FormAssetRepair getAssetRepair(SQLiteDatabase sqLiteDatabase, int assetId){
		FormAssetRepair form = null;
		Cursor cur = null;
		try {
			cur = sqLiteDatabase.query(true, TABLE_BASIC_ASSETREPAIR, null,
					AssetRepairQueryAckColums.TABLE_ASSETID + " =? ",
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
	 * Looks up the stored RepairStatus code in the RepairOrderStatus user codes. A code that is
	 * not a key of that map returns an empty string, as do a missing row and a failed query.
	 */
	public static String getAssetRepairOrderStatus(SQLiteDatabase sqLiteDatabase, int assetId){
		String repairOrderStatus = "";
		Cursor cur = null;
		try {
			cur = sqLiteDatabase.query(true, TABLE_BASIC_ASSETREPAIR, 
					new String[] { AssetRepairQueryAckColums.TABLE_REPAIRSTATUS },
					AssetRepairQueryAckColums.TABLE_ASSETID + " =? ",
					new String[] { Integer.toString(assetId) }, null, null, null, null);
		} catch(Exception e){
			if(cur != null){
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			int statusId = cur.getInt(cur.getColumnIndex(AssetRepairQueryAckColums.TABLE_REPAIRSTATUS));
			HashMap<Integer, String> repairMap = Auxinfo.getUserCode(sqLiteDatabase, "RepairOrderStatus");
			repairOrderStatus = repairMap.get(statusId);
			if(repairOrderStatus == null){
				repairOrderStatus = "";
			}
		}
		if (null != cur){
			cur.close();
		}
		return repairOrderStatus;
	}
	
	/**
	 * Returns every row as a form, in whatever order SQLite yields since no ORDER BY is given; an
	 * empty table gives an empty list, never null.
	 */
	public static ArrayList<FormAssetRepair> getAssetRepairList(SQLiteDatabase sqLiteDatabase){
		ArrayList<FormAssetRepair> dataList = new ArrayList<FormAssetRepair>();
		Cursor cur = null;
		try {
			cur = sqLiteDatabase.query(true, TABLE_BASIC_ASSETREPAIR, null,
					null, null, null, null, null, null);
		} catch(Exception e){
			if(cur != null){
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			// do-while fits because moveToFirst already put the cursor on the first row;
			// moveToNext returns false after the last one.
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
	 * Selects rows whose VisitTime equals startTime exactly as text, so the same moment written in
	 * another format matches nothing. Rows loaded by parserAssetRepair carry an empty VisitTime
	 * and match only an empty startTime.
	 */
	public static ArrayList<FormAssetRepair> getAssetChangeList(SQLiteDatabase sqLiteDatabase, String startTime){
		ArrayList<FormAssetRepair> dataList = new ArrayList<FormAssetRepair>();
		Cursor cur = null;
		try {
			cur = sqLiteDatabase.query(true, TABLE_BASIC_ASSETREPAIR, null, 
					AssetRepairQueryAckColums.TABLE_VISITTIME + " =? ",
					new String[] { startTime }, null, null, null, null);
		} catch(Exception e){
			if(cur != null){
				cur.close();
			}
		}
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
		return dataList;
	}
}
