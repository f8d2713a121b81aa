/*
 * Keeps a local SQLite copy of KA system records in table_basic_kasystem. parserKaSytemInfo turns
 * a server JSON array into FormKaSystem objects and writes them. The two getters read rows back by
 * KA ID or by KA type ID. How rows are written depends on the BaseInfoObj's current time version:
 * the first sync inserts every row, and later syncs update rows whose id is already stored and
 * insert the rest. After writing, rows with flag 3 are deleted, so a record the server sends with
 * flag 3 ends up removed.
 */
package com.zenvotec.crm.basicinfo;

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

/**
 * KA体系表<br>
 * 文件名：KaSystemInfoDB.java<br>
 */
public class KaSystemInfoDB {
	/**
	 * Column names must match the create statement below. id holds the server's record id, which
	 * is separate from the local _id primary key that BaseColumns supplies.
	 */
	public interface KaSystemColumns extends BaseColumns {
		public static final String TABLE_ID = "id";
		public static final String TABLE_KA_NAME = "kaname";
		public static final String TABLE_KAID = "kaid";
		public static final String TABLE_KATYPE = "katype";
        public static final String TABLE_KATYPEID = "katypeid";
        public static final String TABLE_CUSTOMERTYPE = "customertype";
        public static final String TABLE_FLAG = "flag";
	}


	// 基础数据表kasystem info
	public static final String TABLE_BASIC_KA_SYSTEM = "table_basic_kasystem";

	// 基础数据表kasystem info 建表语句
	public static final String CREATE_TABLE_BASIC_KA_SYSTEM = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_BASIC_KA_SYSTEM
			+ " (_id INTEGER PRIMARY KEY,"
			+ "id INTEGER,"+ "kaname TEXT,"+ "kaid INTEGER,"
			+ "katype TEXT,"+ "katypeid INTEGER,"+ "customertype TEXT,"
			+ "flag INTEGER"+ ")";
	
	

	/**
	 * 解析KA体系表 <br>
	 * 函数名：parserKaSytemInfo <br>
	 * 输入： SQLiteDatabase sqlite, JSONArray formArr, BaseInfoObj info <br>
	 * 输出：void <br>
	 */
	public static void parserKaSytemInfo(SQLiteDatabase sqlite,JSONArray formArr,BaseInfoObj info)
			throws JSONException {
		// ka体系
		FormKaSystem form;
		// Every element is parsed before any write. A non-object element makes getJSONObject throw
		// before the table is touched, while a missing key becomes 0 or an empty string through
		// optInt and optString.
		ArrayList<FormKaSystem> forms = new ArrayList<FormKaSystem>();
		for (int i = 0; i < formArr.length(); i++) {
			form = new FormKaSystem();
			JSONObject jsonObject = formArr.getJSONObject(i);
			int id = jsonObject.optInt("ID");
			form.setID(id);
			String kaname = jsonObject.optString("KAName");
			form.setKAName(kaname);
			int kaId = jsonObject.optInt("KAID");
			form.setKAID(kaId);
			String katype = jsonObject.optString("KAType");
			form.setKAType(katype);
			int katypeid = jsonObject.optInt("KATypeID");
			form.setKATypeID(katypeid);
			String customertype = jsonObject.optString("CustomerType");
			form.setCustomerType(customertype);
			int flag = jsonObject.optInt("Flag");
			form.setFlag(flag);
			
			forms.add(form);
		}
		
		// Add Data
		if (forms.size() > 0) {
			// One ContentValues is reused for all rows. All seven keys are put again for each row,
			// so no value carries over from the previous row.
			ContentValues cv = new ContentValues();

			// Matches on the server id column, not on _id. The argument value is built per row
			// below.
			String where = KaSystemColumns.TABLE_ID + "=?";

			// The per-row inserts and updates run between this call and Database.endTransaction,
			// while the flag-3 delete runs after it.
			Database.beginTransaction(sqlite);
			
			for (int j = 0; j < forms.size(); j++) {
				cv.put(KaSystemColumns.TABLE_ID, forms.get(j).getID());
				cv.put(KaSystemColumns.TABLE_KA_NAME, forms.get(j).getKAName());
				cv.put(KaSystemColumns.TABLE_KAID, forms.get(j).getKAID());
				cv.put(KaSystemColumns.TABLE_KATYPE, forms.get(j).getKAType());
				cv.put(KaSystemColumns.TABLE_KATYPEID, forms.get(j).getKATypeID());
				cv.put(KaSystemColumns.TABLE_CUSTOMERTYPE, forms.get(j).getCustomerType());
				cv.put(KaSystemColumns.TABLE_FLAG, forms.get(j).getFlag());
				
				 /* 首次的时间版本号为 2000-01-01 00:00:00 直接插入即可
				 * 非首次更新，原表中已有相应ID记录则更新，否则插入
				 */
				if (info.getCurTimeVer().equals("2000-01-01 00:00:00")) {
						Database.insert(sqlite,
								TABLE_BASIC_KA_SYSTEM, cv);
					} else {
						// Later syncs look for a stored row with the same id. For example, with id
						// 42 already present the row is updated using where "id=?" and args
						// {"42"}; otherwise it is inserted.
						if (BaseInfoReferUtil.isExistbyId(sqlite,
								TABLE_BASIC_KA_SYSTEM, KaSystemColumns.TABLE_ID,
								forms.get(j).getID())) {
							String[] args = { String
									.valueOf(forms.get(j).getID()) };
							Database.update(sqlite, TABLE_BASIC_KA_SYSTEM,
									cv, where, args);
						} else {
							Database.insert(sqlite, TABLE_BASIC_KA_SYSTEM,
									cv);
						}
					}
			}
			Database.endTransaction(sqlite);
			where = KaSystemColumns.TABLE_FLAG + "=?";
			// This runs after all rows are written. A record sent with Flag 3 is therefore stored
			// first and then removed, along with any other stored flag-3 rows.
			String[] args = { "3" };
			Database.delete(sqlite, TABLE_BASIC_KA_SYSTEM, where, args);
		}
	
	}

	/**
	 * 根据KAID ,查询ka体系信息 <br>
	 * 函数名：getKaSyatemInfo <br>
	 * 输入： SQLiteDatabase sqLiteDatabase <br>
	 * int kaId
	 * 输出：FormKaSystem <br>
	 */
	public static FormKaSystem getKaSyatemInfo(SQLiteDatabase sqLiteDatabase, int kaId){
		Cursor cur = null;

		FormKaSystem form = null;
		try{
		// Distinct query on kaid returning all columns. If it throws, cur stays null and the
		// method returns null.
		cur = sqLiteDatabase.query(true, TABLE_BASIC_KA_SYSTEM, null,
				KaSystemColumns.TABLE_KAID + " =? ", new String[]{Integer.toString(kaId)},
				null, null, null, null);
		}catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		// Only the first matching row is read, so other rows with the same kaid are ignored. When
		// nothing matches, form stays null.
		if ((null != cur) && (cur.getCount() > 0)) {
			cur.moveToFirst();
			form = new FormKaSystem();
			form.setID(cur.getInt(cur.getColumnIndex(KaSystemColumns.TABLE_ID)));
			form.setKAName(cur.getString(cur
					.getColumnIndex(KaSystemColumns.TABLE_KA_NAME)));
			form.setKAID(cur.getInt(cur
					.getColumnIndex(KaSystemColumns.TABLE_KAID)));
			form.setKAType(cur.getString(cur
					.getColumnIndex(KaSystemColumns.TABLE_KATYPE)));
			form.setKATypeID(cur.getInt(cur
					.getColumnIndex(KaSystemColumns.TABLE_KATYPEID)));
			form.setCustomerType(cur.getString(cur
					.getColumnIndex(KaSystemColumns.TABLE_CUSTOMERTYPE)));
			form.setFlag(cur.getInt(cur
					.getColumnIndex(KaSystemColumns.TABLE_FLAG)));
			
		}
		if (cur != null) {
			cur.close();
		}
		return form;
	}
	
	/**
	 * 根据KA类型ID ,查询ka体系列表 <br>
	 * 函数名：getKaSyatemList <br>
	 * 输入： SQLiteDatabase sqLiteDatabase <br>
	 * int katypeId
	 * 输出：ArrayList<FormKaSystem> <br>
	 */
	public static ArrayList<FormKaSystem> getKaSyatemList(SQLiteDatabase sqLiteDatabase, int katypeId){
		Cursor cur = null;

		FormKaSystem form = null;
		// Stays null when no row matches or the query throws, so callers get null rather than an
		// empty list.
		ArrayList<FormKaSystem> formList = null;
		try{
		cur = sqLiteDatabase.query(true, TABLE_BASIC_KA_SYSTEM, null,
				KaSystemColumns.TABLE_KATYPEID + " =? ", new String[]{Integer.toString(katypeId)},
				null, null, null, null);
		}catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		if ((null != cur) && (cur.getCount() > 0)) {
			formList = new ArrayList<FormKaSystem>();
			cur.moveToFirst();
			
		// moveToFirst has already positioned the cursor, so this do/while reads each row once,
		// including the first.
		do{
			form = new FormKaSystem();
			form.setID(cur.getInt(cur.getColumnIndex(KaSystemColumns.TABLE_ID)));
			form.setKAName(cur.getString(cur
					.getColumnIndex(KaSystemColumns.TABLE_KA_NAME)));
			form.setKAID(cur.getInt(cur
					.getColumnIndex(KaSystemColumns.TABLE_KAID)));
			form.setKAType(cur.getString(cur
					.getColumnIndex(KaSystemColumns.TABLE_KATYPE)));
			form.setKATypeID(cur.getInt(cur
					.getColumnIndex(KaSystemColumns.TABLE_KATYPEID)));
			form.setCustomerType(cur.getString(cur
					.getColumnIndex(KaSystemColumns.TABLE_CUSTOMERTYPE)));
			form.setFlag(cur.getInt(cur
					.getColumnIndex(KaSystemColumns.TABLE_FLAG)));
			formList.add(form);
		}while(cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return formList;
	}

	
}
