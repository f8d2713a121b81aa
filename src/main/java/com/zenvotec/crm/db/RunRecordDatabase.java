package com.zenvotec.crm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvotec.crm.CrmApplication;

/**
 * The separate "runrecord" database: records of the app's running (the traffic per day) that
 * survive the version-change cleanup of the databases folder, which spares this file.
 */
public class RunRecordDatabase {
	private static final String DATABASE_NAME = "runrecord";
	private static final int DATABASE_VER = 1;

	public static final String TABLE_NETWORK_FLOW = "table_network_flow";
	private static final String CREATE_NETWORK_FLOW = "CREATE TABLE IF NOT EXISTS " + TABLE_NETWORK_FLOW
			+ " (_id INTEGER PRIMARY KEY,date TEXT,type INTEGER,flow INTEGER)";

	private static RunRecordDatabase mInstance;
	private RunRecordHelper mHelper;
	private SQLiteDatabase mSQLiteDatabase;

	private RunRecordDatabase() {
	}

	public static synchronized RunRecordDatabase getInstance() {
		if (mInstance == null) {
			mInstance = new RunRecordDatabase();
		}
		return mInstance;
	}

	public synchronized SQLiteDatabase getSQLiteDatabase() {
		if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) {
			if (mHelper == null) {
				mHelper = new RunRecordHelper(CrmApplication.getApp());
			}
			mSQLiteDatabase = mHelper.getWritableDatabase();
		}
		return mSQLiteDatabase;
	}

	public synchronized void closeSQLiteDatabase() {
		if (mHelper != null) {
			mHelper.close();
		}
		mSQLiteDatabase = null;
	}

	private static class RunRecordHelper extends SQLiteOpenHelper {
		RunRecordHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VER);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_NETWORK_FLOW);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
