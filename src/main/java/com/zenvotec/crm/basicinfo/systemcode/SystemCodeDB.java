/*
 * Stores and looks up system codes, which are ID and value pairs grouped by a type string, in
 * table_basic_systemcode. parserSystemCode first copies a JSON array into FormSystemCode objects.
 * It then inserts each one whose flag is not 3, between Database.beginTransaction and
 * endTransaction. getSytemCode fills two caller-owned lists with the IDs and values of one type,
 * and getSytemCodeId maps a type and value back to one ID. The table from
 * CREATE_TABLE_BASIC_SELF_INFO must exist before any of these run.
 */
package com.zenvotec.crm.basicinfo.systemcode;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zenvotec.crm.basicinfo.BaseInfoObj;
import com.zenvotec.crm.db.Database;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemCodeDB {

	public static final String TABLE_BASIC_SYSTEMCODE="table_basic_systemcode";
	
	/**
	 * _id is the row key, so repeated server IDs are stored as separate rows. ID and sn are TEXT
	 * columns even though the parser puts ints into them.
	 */
	public final static String CREATE_TABLE_BASIC_SELF_INFO = "CREATE TABLE IF NOT EXISTS "
        + TABLE_BASIC_SYSTEMCODE+" ("
		+ SystemCodeColumns._ID + " INTEGER PRIMARY KEY,"
		+ SystemCodeColumns.TABLE_TYPE + " TEXT,"
		+ SystemCodeColumns.TABLE_VALUE + " TEXT,"
		+ SystemCodeColumns.TABLE_ID + " TEXT,"
		+ SystemCodeColumns.TABLE_SN + " TEXT,"
		+ SystemCodeColumns.TABLE_FLAG +" INTEGER)"; 
	
	public interface SystemCodeColumns extends BaseColumns{
		
		public static final String TABLE_TYPE = "type";
		public static final String TABLE_VALUE = "value";
		public static final String TABLE_ID = "ID";
		public static final String TABLE_SN = "sn";
		public static final String TABLE_FLAG = "flag";
		
	}
	
	/**
	 * 解析系统编码数据
	 * 
	 * @param jaFormSytemCode
	 */
	public static void parserSystemCode(SQLiteDatabase mSQLiteDatabase, JSONArray jaFormSytemCode, BaseInfoObj infoObj) throws JSONException {

		// In the first pass, optString and optInt turn a missing key into "" or 0 instead of
		// throwing.
		ArrayList<FormSystemCode> arrFormSytemCodeInfo = new ArrayList<FormSystemCode>();
		for (int i = 0; i < jaFormSytemCode.length(); i++) {
					
			FormSystemCode formSystemCodeInfo = new FormSystemCode();
			JSONObject oFormSytemCode = jaFormSytemCode.getJSONObject(i);
			String Type=oFormSytemCode.optString("Type");
			formSystemCodeInfo.setType(Type);
			String Value=oFormSytemCode.optString("Value");
			formSystemCodeInfo.setValue(Value);
			int ID=oFormSytemCode.optInt("ID");
			formSystemCodeInfo.setID(ID);
			int nSN=oFormSytemCode.optInt("SN");
			formSystemCodeInfo.setSN(nSN);	
			int Flag=oFormSytemCode.optInt("Flag");
			formSystemCodeInfo.setFlag(Flag);
			arrFormSytemCodeInfo.add(formSystemCodeInfo);

		}
		// An empty array opens no transaction and writes nothing.
		if (arrFormSytemCodeInfo.size() > 0) {

			// One ContentValues is reused for every row. Each iteration puts all five keys again,
			// so no value carries over from the previous row.
			ContentValues values = new ContentValues();
			Database.beginTransaction(mSQLiteDatabase);
			for (int i = 0; i < arrFormSytemCodeInfo.size(); i++) {
				FormSystemCode systemCodeInfo = arrFormSytemCodeInfo.get(i);
				// Entries with flag 3 are dropped here and never stored.
				if(systemCodeInfo.getFlag()==3){			
					continue;
				}
				values.put(SystemCodeColumns.TABLE_ID,systemCodeInfo.getID());
							
				values.put(SystemCodeColumns.TABLE_TYPE,systemCodeInfo.getType());

				values.put(SystemCodeColumns.TABLE_VALUE,systemCodeInfo.getValue());

				values.put(SystemCodeColumns.TABLE_SN,systemCodeInfo.getSN());
				
				values.put(SystemCodeColumns.TABLE_FLAG,systemCodeInfo.getFlag());
				
				Database.insert(mSQLiteDatabase, TABLE_BASIC_SYSTEMCODE, values);					
			}
			Database.endTransaction(mSQLiteDatabase);
		}
	}
	
	/**
	 * get systemCodeName 
	 * @param systemCodeId receives the IDs
	 * @param systemCodeNameStr receives the names
	 * @param systemCodeType the system code type
	 */
	public static void getSytemCode(SQLiteDatabase mSQLiteDatabase,ArrayList<Integer> systemCodeId,ArrayList<String> systemCodeNameStr,String systemCodeType) {
		
		// If either list is null, the method returns without querying or clearing anything.
		if((systemCodeId==null) || (systemCodeNameStr==null)){
			return ;
		}
		// Both lists are cleared first, so index i in systemCodeId pairs with index i in
		// systemCodeNameStr for this query only.
		systemCodeId.clear();
		systemCodeNameStr.clear();
		Cursor cursor = null;
		// Rows are ordered by sn, which is a TEXT column, so the order is by string. For example,
		// "10" sorts before "9". DISTINCT runs over all columns, including _id, which differs per
		// row, so it merges no rows.
		cursor = mSQLiteDatabase.query(true, TABLE_BASIC_SYSTEMCODE, null,
				SystemCodeColumns.TABLE_TYPE + " = ?",
				new String[] { systemCodeType }, null, null,
				SystemCodeColumns.TABLE_SN, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {

				systemCodeId.add(cursor.getInt((cursor
						.getColumnIndex(SystemCodeColumns.TABLE_ID))));
				systemCodeNameStr
						.add(cursor.getString(cursor
								.getColumnIndex(SystemCodeColumns.TABLE_VALUE)));
			} while (cursor.moveToNext());
		}
		if (null != cursor) {
			cursor.close();
		}
		return;
	}
	
	/**
	 * get systemCodeId 
	 * @param systemCodeType the system code type
	 * @param systemCodeName the system code name
	 */
	public static int getSytemCodeId(SQLiteDatabase mSQLiteDatabase,String systemCodeType ,String systemCodeName) {
		// Returns 0 when no row matches the type and value.
		int nSystemCodeId=0;

		Cursor cursor = mSQLiteDatabase.query(TABLE_BASIC_SYSTEMCODE, null, SystemCodeColumns.TABLE_TYPE
				+ " =? and " + SystemCodeColumns.TABLE_VALUE + " = ?", new String[] {
			 systemCodeType,systemCodeName}, null, null, null, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// If several rows match, the ID comes from the first row the cursor returns, because
			// no order is given.
			nSystemCodeId = cursor.getInt((cursor.getColumnIndex(SystemCodeColumns.TABLE_ID)));
		
		}
		
		if (cursor != null) {
			cursor.close();
		}
		
		return nSystemCodeId;
	}

}
