/*
 * Caches in-stock assets in a local SQLite table. The create statement defines the table, and
 * parserInstockAsset inserts one row per JSON object. The two getInstockAssetList overloads read
 * rows back as FormInstockAsset beans, returning either every row or only those of one asset type.
 * The caller owns the SQLiteDatabase and must run the create statement before parsing or querying.
 */
package com.zenvotec.crm.assetmanage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zenvotec.crm.db.Database;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstockAssetDB {
	public static final String TABLE_BASIC_INSTOCKASSET = "table_basic_instockasset";
	/**
	 * These names serve as both the column names and the JSON keys the parser reads, so renaming
	 * one changes the schema and the expected input together.
	 */
	public interface InstockAssetQueryAckColums extends BaseColumns {
		String TABLE_ASSETID = "AssetId";
		String TABLE_ASSETTYPE = "AssetType";
		String TABLE_ASSETNO = "AssetNo";
	}
	/**
	 * _ID is the SQLite row key. AssetId has no unique constraint in this schema.
	 */
	public static final String CREATE_YL_INSTOCKASSETQUERYACK_TABLE = "CREATE TABLE  IF NOT EXISTS "+ TABLE_BASIC_INSTOCKASSET
	+ " (" + InstockAssetQueryAckColums._ID + " INTEGER PRIMARY KEY,"
	+ InstockAssetQueryAckColums.TABLE_ASSETID + " INTEGER,"
	+ InstockAssetQueryAckColums.TABLE_ASSETTYPE + " INTEGER,"
	+ InstockAssetQueryAckColums.TABLE_ASSETNO + " TEXT" + ")";

	public static void parserInstockAsset(SQLiteDatabase db,Database dataBase, JSONArray formArr) throws JSONException {
		for(int j=0; j<formArr.length(); j++){
			JSONObject obj = formArr.getJSONObject(j);
			ContentValues cv = new ContentValues();
			// The opt getters return 0 or "" for a missing key instead of throwing. Only
			// getJSONObject throws, when an element is not a JSON object.
			cv.put(InstockAssetQueryAckColums.TABLE_ASSETID, obj.optInt(InstockAssetQueryAckColums.TABLE_ASSETID));
			// AssetType is read with optString but lands in an INTEGER column. SQLite's type
			// affinity stores numeric text such as "3" as the integer 3, so the "=?" filter in the
			// second overload still matches it.
			cv.put(InstockAssetQueryAckColums.TABLE_ASSETTYPE, obj.optString(InstockAssetQueryAckColums.TABLE_ASSETTYPE));
			cv.put(InstockAssetQueryAckColums.TABLE_ASSETNO, obj.optString(InstockAssetQueryAckColums.TABLE_ASSETNO));
			dataBase.AddData(db, cv, TABLE_BASIC_INSTOCKASSET);
		}	
	}
	public static ArrayList<FormInstockAsset> getInstockAssetList(SQLiteDatabase db){
		ArrayList<FormInstockAsset> dataList = new ArrayList<FormInstockAsset>();
		Cursor cur = null;

		try {
			cur = db.query(true, TABLE_BASIC_INSTOCKASSET, null, null,null, null, null, null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		// The count check guards the do-while, which reads the first row before it ever tests
		// moveToNext.
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			do{      
				FormInstockAsset temp = new FormInstockAsset();

				temp.setAssetId(cur.getInt(cur
						.getColumnIndex(InstockAssetQueryAckColums.TABLE_ASSETID)));
				temp.setAssetType(cur.getInt(cur
						.getColumnIndex(InstockAssetQueryAckColums.TABLE_ASSETTYPE)));
				temp.setAssetNo(cur.getString(cur
						.getColumnIndex(InstockAssetQueryAckColums.TABLE_ASSETNO)));
				dataList.add(temp);
			}while(cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return dataList;
	}

	/**
	 * Selects only rows whose AssetType equals assetType. For example, 3 is bound as "3", and
	 * SQLite compares it numerically against the INTEGER column.
	 */
	public static ArrayList<FormInstockAsset> getInstockAssetList(SQLiteDatabase db, int assetType){
		ArrayList<FormInstockAsset> dataList = new ArrayList<FormInstockAsset>();
		Cursor cur = null;

		try {
			cur = db.query(true, TABLE_BASIC_INSTOCKASSET, null,InstockAssetQueryAckColums.TABLE_ASSETTYPE + " =? ",
					new String[]{Integer.toString(assetType)}, null, null, null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			do{      
				FormInstockAsset temp = new FormInstockAsset();

				temp.setAssetId(cur.getInt(cur
						.getColumnIndex(InstockAssetQueryAckColums.TABLE_ASSETID)));
				temp.setAssetType(cur.getInt(cur
						.getColumnIndex(InstockAssetQueryAckColums.TABLE_ASSETTYPE)));
				temp.setAssetNo(cur.getString(cur
						.getColumnIndex(InstockAssetQueryAckColums.TABLE_ASSETNO)));
				dataList.add(temp);
			}while(cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return dataList;
	}
}
