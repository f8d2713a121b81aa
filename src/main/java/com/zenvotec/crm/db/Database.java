package com.zenvotec.crm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Thin helpers over a SQLiteDatabase. The static methods pass straight through; the instance
 * helpers build "column=?" conditions and bind the values as parameters.
 */
public class Database {

	public static long insert(SQLiteDatabase db, String table, ContentValues values) {
		return db.insert(table, null, values);
	}

	public static int update(SQLiteDatabase db, String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		return db.update(table, values, whereClause, whereArgs);
	}

	public static int delete(SQLiteDatabase db, String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}

	public static Cursor query(SQLiteDatabase db, boolean distinct, String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		return db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	public static void beginTransaction(SQLiteDatabase db) {
		db.beginTransaction();
	}

	/**
	 * Ends the transaction begun by beginTransaction and commits it: the rows written stay.
	 */
	public static void endTransaction(SQLiteDatabase db) {
		try {
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * @return the row id of the new row, -1 on failure
	 */
	public long AddData(SQLiteDatabase db, ContentValues values, String table) {
		return db.insert(table, null, values);
	}

	/**
	 * Updates the rows where key equals value; returns the number of rows changed.
	 */
	public int UpData(SQLiteDatabase db, ContentValues values, String table, String key, Object value) {
		return db.update(table, values, key + "=?", new String[] { String.valueOf(value) });
	}

	/**
	 * Updates the rows where key1 equals value1 and key2 equals value2.
	 */
	public int UpData(SQLiteDatabase db, ContentValues values, String table, String key1, Object value1,
			String key2, Object value2) {
		return db.update(table, values, key1 + "=? and " + key2 + "=?",
				new String[] { String.valueOf(value1), String.valueOf(value2) });
	}

	public int DeleteDataByCondition(SQLiteDatabase db, String table, String key, Object value) {
		return db.delete(table, key + "=?", new String[] { String.valueOf(value) });
	}

	/**
	 * Deletes the rows whose key is one of values.
	 */
	public int DeleteDataByCondition(SQLiteDatabase db, String table, String key, Integer[] values) {
		if (values == null || values.length == 0) {
			return 0;
		}
		StringBuilder sb = new StringBuilder();
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			sb.append(i == 0 ? "?" : ",?");
			args[i] = String.valueOf(values[i]);
		}
		return db.delete(table, key + " in (" + sb.toString() + ")", args);
	}

	public int DeleteDataBy2Condition(SQLiteDatabase db, String table, String key1, Object value1,
			String key2, Object value2) {
		return db.delete(table, key1 + "=? and " + key2 + "=?",
				new String[] { String.valueOf(value1), String.valueOf(value2) });
	}

	public int DeleteDataByStr(SQLiteDatabase db, String table, String key, String value) {
		return db.delete(table, key + "=?", new String[] { value });
	}

	/**
	 * Deletes the rows whose key does not start with value (e.g. rows not dated today).
	 */
	public int DeleteDataByNotLikeCondition(SQLiteDatabase db, String table, String key, String value) {
		return db.delete(table, key + " not like ?", new String[] { value + "%" });
	}

	public int clearTable(SQLiteDatabase db, String table) {
		return db.delete(table, null, null);
	}
}
