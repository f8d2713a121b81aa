/*
 * Keeps check records for shops in a local SQLite table and turns them back into CheckRequestForm
 * objects. Saving one form updates the row with the same record id or inserts a new one. Saving a
 * list first empties the whole table and then saves each form in turn, so the table ends up
 * holding just that list. Two readers return every row or only the rows of one shop. A single
 * lazily created instance holds no other state, and every data method works on the database handle
 * its caller passes in.
 */
package com.zenvotec.crm.checkrequest;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;

public class CheckRequstDB {
	
	public static final String TABLE_WORK_CHECK_REQUEST = "table_work_check_request";
	/**
	 * The recordid column has no UNIQUE constraint in the schema, so one row per record id is kept
	 * only by saveCheckRequst checking for an existing row before inserting.
	 */
	public static final String CREATE_TABLE_CHECK_REQUEST = "CREATE TABLE  IF NOT EXISTS " + TABLE_WORK_CHECK_REQUEST
			+ " (" + CheckRequstColumns._ID + " INTEGER PRIMARY KEY,"+ 
			CheckRequstColumns.RECORDID + " INTEGER,"+ 
			CheckRequstColumns.SHOPID + " INTEGER," + 
			CheckRequstColumns.CHECKREQUEST + " TEXT,"+ 
			CheckRequstColumns.CHECKDATE + " TEXT,"+ 
			CheckRequstColumns.CHECKPERSON + " TEXT,"+ 
			CheckRequstColumns.CHECKSCORE + " TEXT)";

	private static CheckRequstDB mInstance = null;

	/**
	 * Creates the instance on the first call and returns the same object until clearInstance drops
	 * it.
	 */
	public static CheckRequstDB getInstance() {
		if (null == mInstance) {
			mInstance = new CheckRequstDB();
		}
		return mInstance;
	}
	/**
	 * @Description 清空实例
	 */
	public void clearInstance(){
	    // Only the static reference is cleared. Callers still holding the old object keep using
	    // it, and the next getInstance builds a new one.
	    if(null != mInstance){
	        mInstance = null;
	    }
	}

	/**
	 * @Description 保存检查记录，记录已存在时更新
	 * */
	public void saveCheckRequst(SQLiteDatabase db, CheckRequestForm mCheckRequstForm) {
		// A null form is ignored without any error, and nothing is written.
		if (null != mCheckRequstForm) {
			ContentValues values = new ContentValues();
			values.put(CheckRequstColumns.RECORDID, mCheckRequstForm.getRecordID());
			values.put(CheckRequstColumns.SHOPID, mCheckRequstForm.getShopID());
			values.put(CheckRequstColumns.CHECKREQUEST, mCheckRequstForm.getCheckRequest());
			values.put(CheckRequstColumns.CHECKDATE, mCheckRequstForm.getCheckDate());
			values.put(CheckRequstColumns.CHECKPERSON, mCheckRequstForm.getCheckPerson());
			values.put(CheckRequstColumns.CHECKSCORE, mCheckRequstForm.getCheckScore());

			Database database = new Database();
			// The branch depends on BaseInfoReferUtil.isExistbyId for the record id. When it
			// reports true, Database.UpData is given the row's record id; otherwise
			// Database.AddData adds a new row.
			if (BaseInfoReferUtil.isExistbyId(db, TABLE_WORK_CHECK_REQUEST,
				CheckRequstColumns.RECORDID, mCheckRequstForm.getRecordID())) {
				database.UpData(db, values, TABLE_WORK_CHECK_REQUEST,
						CheckRequstColumns.RECORDID, mCheckRequstForm
								.getRecordID());
			} else {
				database.AddData(db, values, TABLE_WORK_CHECK_REQUEST);
			}
		}
	}
	/**
	 * A null or empty list leaves the table untouched. Otherwise stored records 5 and 6 followed
	 * by a save of [6, 7] leave only 6 and 7. Two forms with the same record id in one list end up
	 * as a single row holding the later form's values.
	 */
	public void saveCheckRequst(SQLiteDatabase db, ArrayList<CheckRequestForm> mCheckRequstForm) {
		if (null != mCheckRequstForm && mCheckRequstForm.size()>0) {
			getInstance().clearCheckRequestDb(db);
			for(int i=0;i<mCheckRequstForm.size();i++)
			{
				CheckRequestForm mForm=mCheckRequstForm.get(i);
				saveCheckRequst(db, mForm);
			}
		}
	}
	
	public ArrayList<CheckRequestForm> getCheckRequstList(SQLiteDatabase db){
		ArrayList<CheckRequestForm> mForm=new ArrayList<CheckRequestForm>();
		Cursor c = null;
		try {
			// The query is distinct over all columns, including the unique _id, so no rows are
			// merged.
			c = db.query(true, TABLE_WORK_CHECK_REQUEST, null, null, null, null, null, null,
					null);
		} catch (Exception e) {
			// If the query throws, c is never assigned and stays null, so the method returns an
			// empty list.
			if (c != null)
				c.close();
		}
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {
				CheckRequestForm x = new CheckRequestForm();
				// Column indexes are looked up by name on each row, so the column order in the
				// table does not matter.
				x.setRecordID(c.getInt(c.getColumnIndex(CheckRequstColumns.RECORDID)));
				x.setShopID(c.getInt(c.getColumnIndex(CheckRequstColumns.SHOPID)));
				x.setCheckRequest(c.getString(c.getColumnIndex(CheckRequstColumns.CHECKREQUEST)));
				x.setCheckDate(c.getString(c.getColumnIndex(CheckRequstColumns.CHECKDATE)));
				x.setCheckPerson(c.getString(c.getColumnIndex(CheckRequstColumns.CHECKPERSON)));
				x.setCheckScore(c.getString(c.getColumnIndex(CheckRequstColumns.CHECKSCORE)));
				mForm.add(x);
			} while (c.moveToNext());
		}
		if (c != null)
			c.close();
		return mForm;
	}
	
	public ArrayList<CheckRequestForm> getCheckRequstListByShopId(SQLiteDatabase db,int mShopId){
		ArrayList<CheckRequestForm> mForm=new ArrayList<CheckRequestForm>();
		Cursor c = null;
		try {
			// The shop id is an int, so the concatenated filter is only digits: a shop id of 12
			// gives "shopid=12".
			c = db.query(true, TABLE_WORK_CHECK_REQUEST, null, CheckRequstColumns.SHOPID+"="+String.valueOf(mShopId), null, null, null, null,
					null);
		} catch (Exception e) {
			if (c != null)
				c.close();
		}
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {
				CheckRequestForm x = new CheckRequestForm();
				x.setRecordID(c.getInt(c.getColumnIndex(CheckRequstColumns.RECORDID)));
				x.setShopID(c.getInt(c.getColumnIndex(CheckRequstColumns.SHOPID)));
				x.setCheckRequest(c.getString(c.getColumnIndex(CheckRequstColumns.CHECKREQUEST)));
				x.setCheckDate(c.getString(c.getColumnIndex(CheckRequstColumns.CHECKDATE)));
				x.setCheckPerson(c.getString(c.getColumnIndex(CheckRequstColumns.CHECKPERSON)));
				x.setCheckScore(c.getString(c.getColumnIndex(CheckRequstColumns.CHECKSCORE)));
				mForm.add(x);
			} while (c.moveToNext());
		}
		if (c != null)
			c.close();
		return mForm;
	}
	
	public void clearCheckRequestDb(SQLiteDatabase db) {
		// A null database is skipped without error.
		if (null != db) {
			Database database = new Database();
			database.clearTable(db, TABLE_WORK_CHECK_REQUEST);
		}
	}
	
	/**
	 * Column names shared by the CREATE statement, the writers and the readers; _ID comes from
	 * BaseColumns.
	 */
	private interface CheckRequstColumns extends BaseColumns {
		public static final String RECORDID = "recordid";
		public static final String SHOPID = "shopid";
		public static final String CHECKREQUEST = "checkrequest";
		public static final String CHECKDATE = "checkdate";
		public static final String CHECKPERSON = "checkperson";
		public static final String CHECKSCORE = "checkscore";
	}
}
