/*
 * Stores managed assets in a local SQLite table and maps its rows to and from FormManAsset beans.
 * Rows arrive in two ways: in bulk from a JSON array through parserInstockAsset, or one at a time
 * from a form through saveInstockAsset, and both insert through Database.AddData. updateStatus
 * changes the apply and check fields of an existing asset. getInstockAssetList reads rows back,
 * either all of them or one shop's, using setForm to copy each column into a new bean. The caller
 * supplies the open SQLiteDatabase, and the table must already exist from the create statement.
 */
package com.zenvotec.crm.assetmanage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManAssetDB {
	public static final String TABLE_BASIC_MANASSET = "table_basic_manasset";
	/**
	 * Each name is used in three places: as the SQL column name, as the JSON key the parser reads,
	 * and as the cursor lookup in setForm. A rename must stay in step across all three.
	 */
	public interface ManAssetQueryAckColums extends BaseColumns {
		String TABLE_ASSETID = "AssetId";
		String TABLE_ASSETAPPLY = "AssetApply";
		String TABLE_CHECKSTATUS = "CheckStatus";
		String TABLE_ASSETTYPE = "AssetType";
		String TABLE_ASSETNO = "AssetNo";
		String TABLE_ASSETSTATUS = "AssetStatus";
		String TABLE_ASSETSAFE = "AssetSafe";
		String TABLE_SHOPID = "ShopId";
		String TABLE_SHOPNAME = "ShopName";
		String TABLE_CONTRACTNO = "ContractNo";
		String TABLE_BEGINDATE = "BeginDate";
		String TABLE_ENDDATE = "EndDate";
		String TABLE_DEPOSIT = "Deposit";
		String TABLE_DEPOSITID = "DepositId";
		String TABLE_DEPOSITTYPE = "DepositType";
		String TABLE_DEPOSITTYPEID = "DepositTypeId";
		String TABLE_HASRECEIPT = "HasReceipt";
		String TABLE_REMARK = "Remark";
		String TABLE_PHOTOIDS = "PhotoIds";
		String TABLE_LOCALADD = "LocalAdd";
	}
	/**
	 * _ID is the SQLite row key, and AssetId carries no unique constraint, so several rows may
	 * share one AssetId.
	 */
	public static final String CREATE_YL_MANASSETQUERYACK_TABLE = "CREATE TABLE  IF NOT EXISTS "+ TABLE_BASIC_MANASSET
	+ " (" + ManAssetQueryAckColums._ID + " INTEGER PRIMARY KEY,"
	+ ManAssetQueryAckColums.TABLE_ASSETID + " INTEGER,"
	+ ManAssetQueryAckColums.TABLE_ASSETAPPLY + " INTEGER,"
	+ ManAssetQueryAckColums.TABLE_CHECKSTATUS + " INTEGER,"
	+ ManAssetQueryAckColums.TABLE_ASSETTYPE + " INTEGER,"
	+ ManAssetQueryAckColums.TABLE_ASSETNO + " TEXT,"
	+ ManAssetQueryAckColums.TABLE_ASSETSTATUS + " INTEGER,"
	+ ManAssetQueryAckColums.TABLE_ASSETSAFE + " INTEGER,"
	+ ManAssetQueryAckColums.TABLE_SHOPID + " INTEGER,"
	+ ManAssetQueryAckColums.TABLE_SHOPNAME + " TEXT,"
	+ ManAssetQueryAckColums.TABLE_CONTRACTNO + " TEXT,"
	+ ManAssetQueryAckColums.TABLE_BEGINDATE + " TEXT,"
	+ ManAssetQueryAckColums.TABLE_ENDDATE + " TEXT,"
	+ ManAssetQueryAckColums.TABLE_DEPOSIT + " TEXT,"
	+ ManAssetQueryAckColums.TABLE_DEPOSITID + " INTEGER,"
	+ ManAssetQueryAckColums.TABLE_DEPOSITTYPE + " TEXT,"
	+ ManAssetQueryAckColums.TABLE_DEPOSITTYPEID + " INTEGER,"
	+ ManAssetQueryAckColums.TABLE_HASRECEIPT + " INTEGER,"
	+ ManAssetQueryAckColums.TABLE_PHOTOIDS + " TEXT,"
	+ ManAssetQueryAckColums.TABLE_LOCALADD + " INTEGER,"
	+ ManAssetQueryAckColums.TABLE_REMARK + " TEXT"
	+ ")";

	/**
	 * Inserts one row per element of formArr, in array order. An element that is not a JSON object
	 * makes getJSONObject throw JSONException, after earlier elements were already passed to
	 * AddData.
	 */
	public static void parserInstockAsset(SQLiteDatabase db,Database dataBase, JSONArray formArr) throws JSONException {
		for(int j=0; j<formArr.length(); j++){
			JSONObject obj = formArr.getJSONObject(j);
			ContentValues cv = new ContentValues();
			cv.put(ManAssetQueryAckColums.TABLE_ASSETID, obj.optInt(ManAssetQueryAckColums.TABLE_ASSETID));
			cv.put(ManAssetQueryAckColums.TABLE_ASSETAPPLY, obj.optInt(ManAssetQueryAckColums.TABLE_ASSETAPPLY));
			// CheckStatus, DepositId and DepositTypeId are read with optString even though their
			// columns are INTEGER. SQLite's column affinity stores numeric text such as "5" as the
			// integer 5.
			cv.put(ManAssetQueryAckColums.TABLE_CHECKSTATUS, obj.optString(ManAssetQueryAckColums.TABLE_CHECKSTATUS));
			cv.put(ManAssetQueryAckColums.TABLE_ASSETTYPE, obj.optInt(ManAssetQueryAckColums.TABLE_ASSETTYPE));
			cv.put(ManAssetQueryAckColums.TABLE_ASSETNO, obj.optString(ManAssetQueryAckColums.TABLE_ASSETNO));
			cv.put(ManAssetQueryAckColums.TABLE_ASSETSTATUS, obj.optInt(ManAssetQueryAckColums.TABLE_ASSETSTATUS));
			cv.put(ManAssetQueryAckColums.TABLE_ASSETSAFE, obj.optInt(ManAssetQueryAckColums.TABLE_ASSETSAFE));
			cv.put(ManAssetQueryAckColums.TABLE_SHOPID, obj.optInt(ManAssetQueryAckColums.TABLE_SHOPID));
			cv.put(ManAssetQueryAckColums.TABLE_SHOPNAME, obj.optString(ManAssetQueryAckColums.TABLE_SHOPNAME));
			cv.put(ManAssetQueryAckColums.TABLE_CONTRACTNO, obj.optString(ManAssetQueryAckColums.TABLE_CONTRACTNO));
			cv.put(ManAssetQueryAckColums.TABLE_BEGINDATE, obj.optString(ManAssetQueryAckColums.TABLE_BEGINDATE));
			cv.put(ManAssetQueryAckColums.TABLE_ENDDATE, obj.optString(ManAssetQueryAckColums.TABLE_ENDDATE));
			cv.put(ManAssetQueryAckColums.TABLE_DEPOSIT, obj.optString(ManAssetQueryAckColums.TABLE_DEPOSIT));
			// LocalAdd is not read from JSON, so rows from this parser leave that column unset,
			// whereas saveInstockAsset always writes it.
			cv.put(ManAssetQueryAckColums.TABLE_HASRECEIPT, obj.optInt(ManAssetQueryAckColums.TABLE_HASRECEIPT));
			cv.put(ManAssetQueryAckColums.TABLE_REMARK, obj.optString(ManAssetQueryAckColums.TABLE_REMARK));
			cv.put(ManAssetQueryAckColums.TABLE_PHOTOIDS, obj.optString(ManAssetQueryAckColums.TABLE_PHOTOIDS));
			cv.put(ManAssetQueryAckColums.TABLE_DEPOSITID, obj.optString(ManAssetQueryAckColums.TABLE_DEPOSITID));
			cv.put(ManAssetQueryAckColums.TABLE_DEPOSITTYPE, obj.optString(ManAssetQueryAckColums.TABLE_DEPOSITTYPE));
			cv.put(ManAssetQueryAckColums.TABLE_DEPOSITTYPEID, obj.optString(ManAssetQueryAckColums.TABLE_DEPOSITTYPEID));
			dataBase.AddData(db, cv, TABLE_BASIC_MANASSET);
		}	
	}
	/**
	 * Sets AssetApply to the given value and resets CheckStatus to 0 for rows matched on AssetId
	 * through Database.UpData. For example, updateStatus(db, 12, 2) on a stored asset 12 leaves it
	 * with AssetApply 2 and CheckStatus 0.
	 */
	public static void updateStatus(SQLiteDatabase db, int assetId, int assetApply){
		ContentValues cv = new ContentValues();		
		cv.put(ManAssetQueryAckColums.TABLE_ASSETAPPLY, assetApply);
		cv.put(ManAssetQueryAckColums.TABLE_CHECKSTATUS, 0);
		Database dataBase = new Database();
	
		// Existence is checked first, so when no local row has this asset id, nothing is written
		// at all.
		if (BaseInfoReferUtil.isExistbyId(db, TABLE_BASIC_MANASSET, ManAssetQueryAckColums.TABLE_ASSETID, assetId)){
			dataBase.UpData(db, cv, TABLE_BASIC_MANASSET, ManAssetQueryAckColums.TABLE_ASSETID, assetId);
		}
	}
	
	/**
	 * Writes every column, including LocalAdd, from form as a new row through AddData. Unlike
	 * updateStatus, no existing-row check is made on AssetId first.
	 */
	public static void saveInstockAsset(SQLiteDatabase db, FormManAsset form){
		ContentValues cv = new ContentValues();
		cv.put(ManAssetQueryAckColums.TABLE_ASSETID, form.getAssetId());
		cv.put(ManAssetQueryAckColums.TABLE_ASSETAPPLY, form.getAssetApply());
		cv.put(ManAssetQueryAckColums.TABLE_CHECKSTATUS, form.getCheckStatus());
		cv.put(ManAssetQueryAckColums.TABLE_ASSETTYPE, form.getAssetType());
		cv.put(ManAssetQueryAckColums.TABLE_ASSETNO, form.getAssetNo());
		cv.put(ManAssetQueryAckColums.TABLE_ASSETSTATUS, form.getAssetStatus());
		cv.put(ManAssetQueryAckColums.TABLE_ASSETSAFE, form.getAssetSafe());
		cv.put(ManAssetQueryAckColums.TABLE_SHOPID, form.getShopId());
		cv.put(ManAssetQueryAckColums.TABLE_SHOPNAME, form.getShopName());
		cv.put(ManAssetQueryAckColums.TABLE_CONTRACTNO, form.getContractNo());
		cv.put(ManAssetQueryAckColums.TABLE_BEGINDATE, form.getBeginDate());
		cv.put(ManAssetQueryAckColums.TABLE_ENDDATE, form.getEndDate());
		cv.put(ManAssetQueryAckColums.TABLE_DEPOSIT, form.getDeposit());
		cv.put(ManAssetQueryAckColums.TABLE_HASRECEIPT, form.getHasReceipt());
		cv.put(ManAssetQueryAckColums.TABLE_REMARK, form.getRemark());
		cv.put(ManAssetQueryAckColums.TABLE_PHOTOIDS, form.getPhotoIds());
		cv.put(ManAssetQueryAckColums.TABLE_LOCALADD, form.getLocalAdd());
		cv.put(ManAssetQueryAckColums.TABLE_DEPOSITID, form.getDepositId());
		cv.put(ManAssetQueryAckColums.TABLE_DEPOSITTYPE, form.getDepositType());
		cv.put(ManAssetQueryAckColums.TABLE_DEPOSITTYPEID, form.getDepositTypeId());

		Database dataBase = new Database();
		dataBase.AddData(db, cv, TABLE_BASIC_MANASSET);
	}

	/**
	 * Copies each column of the cursor's current row into temp, looking up every column index by
	 * name. The cursor must already be positioned on a row; it is neither moved nor closed here.
	 */
	private static void setForm(Cursor cur, FormManAsset temp) {
		temp.setAssetId(cur.getInt(cur
				.getColumnIndex(ManAssetQueryAckColums.TABLE_ASSETID)));
		temp.setAssetApply(cur.getInt(cur
				.getColumnIndex(ManAssetQueryAckColums.TABLE_ASSETAPPLY)));
		temp.setCheckStatus(cur.getInt(cur
				.getColumnIndex(ManAssetQueryAckColums.TABLE_CHECKSTATUS)));
		temp.setAssetType(cur.getInt(cur
				.getColumnIndex(ManAssetQueryAckColums.TABLE_ASSETTYPE)));
		temp.setAssetNo(cur.getString(cur
				.getColumnIndex(ManAssetQueryAckColums.TABLE_ASSETNO)));
		temp.setAssetStatus(cur.getInt(cur
				.getColumnIndex(ManAssetQueryAckColums.TABLE_ASSETSTATUS)));
		temp.setAssetSafe(cur.getInt(cur
				.getColumnIndex(ManAssetQueryAckColums.TABLE_ASSETSAFE)));
		temp.setShopId(cur.getInt(cur
				.getColumnIndex(ManAssetQueryAckColums.TABLE_SHOPID)));
		temp.setShopName(cur.getString(cur
				.getColumnIndex(ManAssetQueryAckColums.TABLE_SHOPNAME)));
		temp.setContractNo(cur.getString(cur
				.getColumnIndex(ManAssetQueryAckColums.TABLE_CONTRACTNO)));
		temp.setBeginDate(cur.getString(cur
				.getColumnIndex(ManAssetQueryAckColums.TABLE_BEGINDATE)));
		temp.setEndDate(cur.getString(cur
				.getColumnIndex(ManAssetQueryAckColums.TABLE_ENDDATE)));
		temp.setDeposit(cur.getString(cur
				.getColumnIndex(ManAssetQueryAckColums.TABLE_DEPOSIT)));
		temp.setHasReceipt(cur.getInt(cur
				.getColumnIndex(ManAssetQueryAckColums.TABLE_HASRECEIPT)));
		temp.setRemark(cur.getString(cur
				.getColumnIndex(ManAssetQueryAckColums.TABLE_REMARK)));
		temp.setPhotoIds(cur.getString(cur
				.getColumnIndex(ManAssetQueryAckColums.TABLE_PHOTOIDS)));
		temp.setLocalAdd(cur.getInt(cur
				.getColumnIndex(ManAssetQueryAckColums.TABLE_LOCALADD)));
		temp.setDepositId(cur.getInt(cur
				.getColumnIndex(ManAssetQueryAckColums.TABLE_DEPOSITID)));
		temp.setDepositTypeId(cur.getInt(cur
				.getColumnIndex(ManAssetQueryAckColums.TABLE_DEPOSITTYPEID)));
		temp.setDepositType(cur.getString(cur
				.getColumnIndex(ManAssetQueryAckColums.TABLE_DEPOSITTYPE)));

	}
	
	/**
	 * A shopId of 0 means no filter: selection stays null and every row is returned. Any other
	 * value, say 7, becomes the clause ShopId =? bound to "7". The DISTINCT flag compares whole
	 * rows including _ID, so no two stored rows collapse into one.
	 */
	public static ArrayList<FormManAsset> getInstockAssetList(SQLiteDatabase db, int shopId){
		ArrayList<FormManAsset> dataList = new ArrayList<FormManAsset>();
		Cursor cur = null;
		String selection = null;
		String[] selectionArgs = null;
		if (shopId != 0) {
			selection = ManAssetQueryAckColums.TABLE_SHOPID
					+ " =? ";
			selectionArgs = new String[] { Integer.toString(shopId) };
		}
		try {
			cur = db.query(true, TABLE_BASIC_MANASSET, null, selection,
					selectionArgs, null, null, null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		// The count check is needed because the do-while reads a row before its first moveToNext
		// test. An empty result skips straight to closing the cursor.
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			do{      
				FormManAsset temp = new FormManAsset();
				setForm(cur, temp);
				dataList.add(temp);
			}while(cur.moveToNext());
		}
		// The cursor is closed only after all rows are copied into beans, so the returned list
		// does not depend on it.
		if (cur != null) {
			cur.close();
		}
		return dataList;
	}
}
