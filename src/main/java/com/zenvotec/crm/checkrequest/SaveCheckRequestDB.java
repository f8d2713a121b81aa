/*
 * Stores the user's rectification feedback in its own SQLite table, with each row tagged by the
 * visit start time it was given under. The save method updates the row with the same record id or
 * inserts a new one. The readers return every row for a visit time, or the first row for a visit
 * time and record id. The delete and clear methods remove rows by record id or empty the table. A
 * single lazily created instance holds no other state, and the data methods use the database
 * handle their caller passes in.
 */
package com.zenvotec.crm.checkrequest;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;

public class SaveCheckRequestDB {
	
	public static final String TABLE_WORK_SAVE_CHECK_REQUEST = "table_work_save_check_request";
	/**
	 * Neither visittime nor recordid is declared UNIQUE, so one row per record id is kept only by
	 * the existence check in saveCheckRequst.
	 */
	public static final String CREATE_TABLE_SAVE_CHECK_REQUEST = "CREATE TABLE  IF NOT EXISTS " + TABLE_WORK_SAVE_CHECK_REQUEST
			+ " (" + SaveCheckRequstColumns._ID + " INTEGER PRIMARY KEY," + 
			SaveCheckRequstColumns.VISITTIME + " TEXT,"+ 
			SaveCheckRequstColumns.RECORDID + " INTEGER,"+ 
			SaveCheckRequstColumns.SHOPID + " INTEGER,"+ 
			SaveCheckRequstColumns.FEEDBACKTYPE + " INTEGER,"+
			SaveCheckRequstColumns.IMPROVEDES + " TEXT,"+ 
			SaveCheckRequstColumns.UNIMPROVEDES + " TEXT)";
	
	private static SaveCheckRequestDB mInstance = null;

	public static SaveCheckRequestDB getInstance() {
		if (null == mInstance) {
			mInstance = new SaveCheckRequestDB();
		}
		return mInstance;
	}
	/**
	 * @Description 清空实例
	 */
	public void clearInstance(){
	    if(null != mInstance){
	        mInstance = null;
	    }
	}
	
	/**
	 * @Description 保存整改反馈，记录已存在时更新
	 * */
	public void saveCheckRequst(SQLiteDatabase db, SaveCheckRequestForm mCheckRequstForm,String mVisitTime) {
		// A null form is ignored, and nothing is written.
		if (null != mCheckRequstForm) {
			ContentValues values = new ContentValues();
			values.put(SaveCheckRequstColumns.VISITTIME, mVisitTime);
			values.put(SaveCheckRequstColumns.RECORDID, mCheckRequstForm.getRecordID());
			values.put(SaveCheckRequstColumns.SHOPID, mCheckRequstForm.getShopID());
			values.put(SaveCheckRequstColumns.FEEDBACKTYPE, mCheckRequstForm.getFeedbackType());
			values.put(SaveCheckRequstColumns.IMPROVEDES, mCheckRequstForm.getImproveDes());
			values.put(SaveCheckRequstColumns.UNIMPROVEDES, mCheckRequstForm.getUnimproveDes());

			Database database = new Database();
			// The existence check uses the record id alone, not the visit time. Saving record 7
			// under a new visit time therefore goes to UpData for record 7 with values that
			// include the new visit time, rather than adding a second row.
			if (BaseInfoReferUtil.isExistbyId(db, TABLE_WORK_SAVE_CHECK_REQUEST,
					SaveCheckRequstColumns.RECORDID, mCheckRequstForm.getRecordID())) {
				database.UpData(db, values, TABLE_WORK_SAVE_CHECK_REQUEST,
						SaveCheckRequstColumns.RECORDID, mCheckRequstForm
								.getRecordID());
			} else {
				database.AddData(db, values, TABLE_WORK_SAVE_CHECK_REQUEST);
			}
		}
	}
	
	public ArrayList<SaveCheckRequestForm> getCheckRequstListByVisitId(SQLiteDatabase db, String mVisitTime){
		ArrayList<SaveCheckRequestForm> mForm=new ArrayList<SaveCheckRequestForm>();
		Cursor c = null;
		try {
			// The visit time is bound as a query argument. If the query throws, c stays null and
			// an empty list is returned.
			c = db.query(true, TABLE_WORK_SAVE_CHECK_REQUEST, null, SaveCheckRequstColumns.VISITTIME+"=?", new String[] { mVisitTime }, null, null, null,
					null);
		} catch (Exception e) {
			if (c != null)
				c.close();
		}
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {
				SaveCheckRequestForm x = new SaveCheckRequestForm();
				x.setRecordID(c.getInt(c.getColumnIndex(SaveCheckRequstColumns.RECORDID)));
				x.setShopID(c.getInt(c.getColumnIndex(SaveCheckRequstColumns.SHOPID)));
				x.setFeedbackType(c.getInt(c.getColumnIndex(SaveCheckRequstColumns.FEEDBACKTYPE)));
				x.setImproveDes(c.getString(c.getColumnIndex(SaveCheckRequstColumns.IMPROVEDES)));
				x.setUnimproveDes(c.getString(c.getColumnIndex(SaveCheckRequstColumns.UNIMPROVEDES)));
				mForm.add(x);
			} while (c.moveToNext());
		}
		if (c != null)
			c.close();
		return mForm;
	}
	
	/**
	 * This filters by visit time and record id. It returns the first matching row, or null when
	 * there is none or the query fails.
	 */
	public SaveCheckRequestForm getCheckRequstByVisitTimeAndRecordId(SQLiteDatabase db,String mVisitTime,int mRecordID){
		SaveCheckRequestForm x =null;
		Cursor c = null;
		try {
			// The visit time is bound through "?", while the int record id is concatenated as
			// digits: record 7 gives "visittime=? and recordid=7".
			c = db.query(true, TABLE_WORK_SAVE_CHECK_REQUEST, null, SaveCheckRequstColumns.VISITTIME+"=?"+" and "+ 
					SaveCheckRequstColumns.RECORDID+"="+String.valueOf(mRecordID), new String[] { mVisitTime }, null, null, null,
					null);
		} catch (Exception e) {
			if (c != null)
				c.close();
		}
		if (c != null && c.getCount() > 0) {
			// Only the first matching row is read, even if several match.
			c.moveToFirst();
			x= new SaveCheckRequestForm();
				x.setRecordID(c.getInt(c.getColumnIndex(SaveCheckRequstColumns.RECORDID)));
				x.setShopID(c.getInt(c.getColumnIndex(SaveCheckRequstColumns.SHOPID)));
				x.setFeedbackType(c.getInt(c.getColumnIndex(SaveCheckRequstColumns.FEEDBACKTYPE)));
				x.setImproveDes(c.getString(c.getColumnIndex(SaveCheckRequstColumns.IMPROVEDES)));
				x.setUnimproveDes(c.getString(c.getColumnIndex(SaveCheckRequstColumns.UNIMPROVEDES)));
				
		}
		if (c != null)
			c.close();
		// Returns null when no row matches or the query failed; the detail screen then starts from
		// a new empty form.
		return x;
	}
	
	public void deleteCheckInfo(SQLiteDatabase db, int id) {
		// Removes every row with this record id, whatever its visit time.
		db.delete(TABLE_WORK_SAVE_CHECK_REQUEST, SaveCheckRequstColumns.RECORDID + "=" + String.valueOf(id), null);
	}
	
	public void clearCheckRequestDb(SQLiteDatabase db) {
		Database database = new Database();
		// Empties the whole table for every visit. db is passed straight to Database.clearTable.
		database.clearTable(db, TABLE_WORK_SAVE_CHECK_REQUEST);
	}
	
	/**
	 * Public column names, shared by the CREATE statement, the writer and the readers.
	 */
	public interface SaveCheckRequstColumns extends BaseColumns {
		public static final String VISITTIME = "visittime";
		public static final String RECORDID = "recordid";
		public static final String SHOPID = "shopid";
		public static final String FEEDBACKTYPE = "feedbacktype";
		public static final String IMPROVEDES = "improvedes";
		public static final String UNIMPROVEDES = "unimprovedes";
	}
}
