/*
 * Stores settings as rows of one SQLite table, with the type column as the key and the value
 * column as text. Each method takes an open SQLiteDatabase from the caller. getSetting reads a
 * value by type. saveUserSetting updates the row when BaseInfoReferUtil finds that type already
 * present, and inserts one otherwise. getInstance lazily creates a shared instance, and
 * clearInstance drops it.
 */
package com.zenvotec.crm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zenvotec.crm.utils.BaseInfoReferUtil;

public class UserSettingDB {
	private static UserSettingDB mInstance;
	public static final String TABLE_USER_SETTING = "FormUserSetting";
	public static final String KEY_DIFFER_TIME = "Differ_Time";
	public static final String KEY_DIFFER_LOGINCURRENTTIME = "Differ_LoginCurrentTime";
	public static final String KEY_DIFFER_LOGINBOOTTIME = "Differ_LoginBootTime";
	/**
	 * The table puts no unique constraint on type, so keeping one row per type depends on
	 * saveUserSetting checking for the row before it inserts.
	 */
	public static final String CREATE_TABLE_USER_SETTING = "CREATE TABLE  IF NOT EXISTS "+TABLE_USER_SETTING+" ("
			+ UserSettingColumns._ID + " INTEGER PRIMARY KEY,"
			+ UserSettingColumns.TYPE + " TEXT,"
			+ UserSettingColumns.VALUE + " TEXT)";
	
	public static final String KEY_USER_ID	="UserID";
	//上次请求的sessionID
	public static final String KEY_SESSION_ID	="SessionID";

	public static final String KEY_IS_TODAY_LOGIN = "IsTodayLogin";
	
	public static final String KEY_ZENVOTEC_CAMERA = "ZenvotecCamera";
	
	//是否保留有照片
	public static final String KEY_IS_SAVE_PIC = "IsSavePic";
	
    // column names of the user setting table
	private interface UserSettingColumns extends BaseColumns {
		public static final String TYPE = "type";
		public static final String VALUE = "value";
	}
	
	/**
	 * The instance is created on first call without synchronization, and later calls return the
	 * same object.
	 */
	public static UserSettingDB getInstance() {
		if(mInstance==null) {
			mInstance = new UserSettingDB();
		}
		return mInstance;
	}
	
	/**
	 * Clearing the static reference makes the next getInstance build a fresh object.
	 */
	public void clearInstance() {
		if(mInstance!=null) {
			mInstance = null;
		}
	}
	
	/**
	 * Returns "" when type or the database is null, or when no row matches. If several rows share
	 * a type, the loop keeps overwriting value, so the last row read wins.
	 */
	public String getSetting(SQLiteDatabase mSQLiteDatabase, String type){
		String value = "";
		if(type!=null && mSQLiteDatabase!=null) {
			Cursor cursor =  mSQLiteDatabase.query(true, TABLE_USER_SETTING, null, UserSettingColumns.TYPE + "=?",  new String[] {type}, null, null, null,null);
			if(cursor!=null && cursor.getCount()>0) {
				cursor.moveToFirst();
				do{
				  value = cursor.getString(cursor.getColumnIndex(UserSettingColumns.VALUE));
				}while(cursor.moveToNext());
			}
			
			if(cursor!=null){
				cursor.close();
			}
		}
		return value;
	}
	
	/**
	 * A null type or value is ignored without any write.
	 */
	public void saveUserSetting(SQLiteDatabase sqlitedb, String type, String value){
		if(type==null||value==null)
			return;
		ContentValues values = new ContentValues();
		values.put(UserSettingColumns.TYPE, type);
		values.put(UserSettingColumns.VALUE, value);
		if(BaseInfoReferUtil.isExistbyStr(sqlitedb, TABLE_USER_SETTING, UserSettingColumns.TYPE, type)){
			Database db = new Database();
			db.UpData(sqlitedb, values, TABLE_USER_SETTING, UserSettingColumns.TYPE, type);
		}else 	
			Database.insert(sqlitedb, TABLE_USER_SETTING, values);
	}
}
