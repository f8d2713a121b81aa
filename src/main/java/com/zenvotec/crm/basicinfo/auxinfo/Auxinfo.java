/*
 * Loads code entries from a JSON array into table_basic_usercode and looks them up there by id,
 * type1 and name. parserItem fills the table, and the getUserCode overloads and getUserCodeId read
 * it back. Each lookup takes a type key that is matched exactly against type1.
 */
package com.zenvotec.crm.basicinfo.auxinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Auxinfo {
	
	/**
	 * Inserts one row per array element, skipping elements whose Flag is 3. Missing keys fall back
	 * to optInt's 0 and optString's empty string, so an element without SN is stored with sn 0.
	 * One ContentValues object is cleared and refilled for each element.
	 */
	public static void parserItem(SQLiteDatabase sqLiteDatabase, JSONArray formArr) throws JSONException {
        int size=formArr.length();
        JSONObject jObj;
        ContentValues cv = new ContentValues();
        for (int i = 0; i < size; ++i) {        
        	jObj = formArr.getJSONObject(i);
        	int id = jObj.optInt("ID");
	        String type = jObj.optString("Type");
	        String name = jObj.optString("Name");
	        int flag = jObj.optInt("Flag");
	        if (flag != 3) {
	        	int sn = jObj.optInt("SN");
				cv.clear();
				cv.put("flag", flag);
				cv.put("id", id);
				cv.put("type1", type);
				cv.put("name", name);
				cv.put("sn", sn);
				sqLiteDatabase.insert("table_basic_usercode", null, cv);
			}
        }
	}
	
	//根据ID,typeName获取相应的名字
	public static String getUserCode(SQLiteDatabase mSQLiteDatabase, int Id, String typeName) {
		// Returns the empty string when no row matches both id and type; otherwise returns the
		// name of the first matching row.
		String ret = "";
		Cursor cursor = mSQLiteDatabase.query(true, "table_basic_usercode",
				null, "id =? and type1 = ?", new String[] { String.valueOf(Id), typeName }, null, null,
				null, null);
		if(cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			ret = cursor.getString(cursor.getColumnIndex("name"));
		}
		if(cursor != null){
			cursor.close();
		}
		return ret;
	}
	//获取typeName里的所有子项 并存于 idArr , nameStrArr
	public static void getUserCode(SQLiteDatabase mSQLiteDatabase, ArrayList<Integer> idArr, ArrayList<String> nameStrArr, String typeName) {
		// Null lists make the call a no-op. Otherwise both lists are cleared and refilled in sn
		// order, so idArr.get(i) and nameStrArr.get(i) come from the same row.
		if (null == idArr || null == nameStrArr) {
			return;
		}
		idArr.clear();
		nameStrArr.clear();
		Cursor cursor = mSQLiteDatabase.query(true, "table_basic_usercode", null, "type1 = ?", new String[] {typeName}, null, null,  "sn", null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				idArr.add(cursor.getInt(cursor.getColumnIndex("id")));
				nameStrArr.add(cursor.getString(cursor.getColumnIndex("name")));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
	}
	
	//获取typeName里的所有子项 并存于HashMap
	public static HashMap<Integer,String> getUserCode(SQLiteDatabase mSQLiteDatabase, String typeName) {
		// Rows are read in sn order, but a HashMap keeps no order, and a repeated id keeps the
		// name from its last row.
		HashMap<Integer,String> hashMap = new HashMap<Integer,String>();
		Cursor cursor = mSQLiteDatabase.query(true, "table_basic_usercode", null,
				"type1 = ?", new String[] { typeName }, null, null, "sn", null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				hashMap.put(cursor.getInt(cursor.getColumnIndex("id")),cursor.getString(cursor.getColumnIndex("name")));
			} while (cursor.moveToNext());
		}
		if(cursor != null){
			cursor.close();
		}
		return hashMap;
	}
	
	public static int getUserCodeId(SQLiteDatabase sqlite, String type, String name) {
		// 0 is returned when no row has this type and name.
		int id = 0;
		Cursor cur = sqlite.query("table_basic_usercode",
                null, "type1 =? and name = ?",
                new String[]{type, name}, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			id = cur.getInt(cur.getColumnIndex("id"));
		}
		
		if (cur != null) {
			cur.close();
		}
		
		return id;
	}
}
