/*
 * Keeps work performance figures by type in a local SQLite table. Unlike the shop tables, parsing
 * is not an upsert: parserPerformanceInfo clears the table and then appends one row per JSON
 * element. The two readers return either the first row for one type or every row as a list.
 * Target, amount, rate, new shop count and description stay text from JSON through to the returned
 * FormWorkPerformance objects.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zenvotec.crm.db.Database;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormWorkPerformanceDB 
{
	/**
	 * Column names used by the parser and by both readers; _ID comes from BaseColumns.
	 */
	public static interface PerformanceColumns extends BaseColumns 
	{		
		public final static String TABLE_TYPE = "type";				
		public final static String TABLE_TARGET = "target";
		public final static String TABLE_AMOUNT = "amount";
		public final static String TABLE_RATE = "rate";
		public final static String TABLE_NEWSHOPCOUNT = "newshopcount";
		public final static String TABLE_DESCRIBE = "describe";
		public final static String TABLE_FLAG = "flag";					
	}
	
	public static final String TABLE_BASIC_WORK_PERFORMANCE = "table_basic_workperformance";
	
	/**
	 * Only type and flag are INTEGER; the figures are TEXT and are stored as the strings received.
	 * Nothing prevents several rows from sharing a type.
	 */
	public static final String CREATE_TABLE_BASIC_WORK_PERFORMANCE = 
			"CREATE TABLE IF NOT EXISTS " + TABLE_BASIC_WORK_PERFORMANCE +" ("+ 
											PerformanceColumns._ID + " INTEGER PRIMARY KEY,"+
											PerformanceColumns.TABLE_TYPE+ " INTEGER,"+											
											PerformanceColumns.TABLE_TARGET+ " TEXT,"+
											PerformanceColumns.TABLE_AMOUNT + " TEXT,"+
											PerformanceColumns.TABLE_RATE+ " TEXT,"+
											
											PerformanceColumns.TABLE_NEWSHOPCOUNT+ " TEXT,"+
											PerformanceColumns.TABLE_DESCRIBE+ " TEXT,"+
											PerformanceColumns.TABLE_FLAG+ " INTEGER"+											
											")";	


	/**
	 * clearTable runs before the array is read. Rows are added only after every element has
	 * parsed, so a JSONException from a bad element leaves the table with no new rows after the
	 * clear.
	 */
	public static void parserPerformanceInfo(SQLiteDatabase sqLiteDatabase, Database db, JSONArray formArr) throws JSONException 
    {
		db.clearTable(sqLiteDatabase, TABLE_BASIC_WORK_PERFORMANCE);	//首先清除表中的数据
         ArrayList<FormWorkPerformance> forms = new ArrayList<FormWorkPerformance>();
         FormWorkPerformance form;
         for(int i=0; i<formArr.length(); i++){
        	 form = new FormWorkPerformance();
        	 JSONObject jsonObj = formArr.getJSONObject(i);
        	 
        	 // optInt gives 0 for a missing or non-numeric Type or Flag. An element without Type
        	 // is therefore stored as type 0.
        	 int type = jsonObj.optInt("Type");
        	 form.setType(type);
        	 
        	 // optString gives an empty string for a missing key, so the figures are stored as
        	 // empty strings rather than NULL.
        	 String target= jsonObj.optString("Target");
        	 form.setTarget(target); 
        	 
        	 String amount = jsonObj.optString("Amount");
        	 form.setAmount(amount);

             String rate = jsonObj.optString("Rate");
        	 form.setRate(rate);
        	 
        	 String newshopcount = jsonObj.optString("NewShopCount");
        	 form.setNewShopCount(newshopcount);
        	 
        	 String describe = jsonObj.optString("Describe");
        	 form.setDescribe(describe);
        	 
        	 int flag = jsonObj.optInt("Flag");	
        	 form.setFlag(flag);
        	 
        	 forms.add(form);
         }

         // An empty array leaves the table with no rows at all, because the clear has already run.
         if(forms.size() >0)
         {
	        // The ContentValues object is reused for every element. All seven keys are put on each
	        // pass, so no value carries over from the previous element.
	        ContentValues cv = new ContentValues();
	        for(int i=0; i<forms.size(); i++)
	        {
	        	cv.put(FormWorkPerformanceDB.PerformanceColumns.TABLE_TYPE, forms.get(i).getType());  
				cv.put(FormWorkPerformanceDB.PerformanceColumns.TABLE_TARGET, forms.get(i).getTarget());
				cv.put(FormWorkPerformanceDB.PerformanceColumns.TABLE_AMOUNT, forms.get(i).getAmount());
				cv.put(FormWorkPerformanceDB.PerformanceColumns.TABLE_RATE, forms.get(i).getRate());
				cv.put(FormWorkPerformanceDB.PerformanceColumns.TABLE_NEWSHOPCOUNT, forms.get(i).getNewShopCount());
				cv.put(FormWorkPerformanceDB.PerformanceColumns.TABLE_DESCRIBE, forms.get(i).getDescribe());				
				cv.put(FormWorkPerformanceDB.PerformanceColumns.TABLE_FLAG, forms.get(i).getFlag());
				
				// Each element is appended as its own row, with no existence check. Two elements
				// with the same type give two rows.
				db.AddData(sqLiteDatabase, cv, TABLE_BASIC_WORK_PERFORMANCE);
	        	
	        }
         }

     }	 
	
	/**
	 * Returns the first row whose type equals the argument, or null when no row matches or the
	 * query throws. Callers must check for null, unlike the two shop readers, which always return
	 * an object.
	 */
	public static FormWorkPerformance getPerformanceInfo(SQLiteDatabase sqLiteDatabase,int type)
	{	   	
		FormWorkPerformance performancedata = null;			
		String selection = PerformanceColumns.TABLE_TYPE + " =? ";
		String[] selectionArgs = {Integer.toString(type)};
		Cursor cursor = null;
		// If query throws, cursor stays null, so the row check below is skipped and the method
		// returns null.
		try {
			cursor = sqLiteDatabase.query(true, TABLE_BASIC_WORK_PERFORMANCE, null,  selection, selectionArgs, null, null, null, null);
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		if (null != cursor && cursor.getCount() > 0) 
		{		
			cursor.moveToFirst();			
			performancedata = new FormWorkPerformance();
			
			performancedata.setType(cursor.getInt(cursor.getColumnIndex(FormWorkPerformanceDB.PerformanceColumns.TABLE_TYPE)));
			
			String target= cursor.getString(cursor.getColumnIndex(FormWorkPerformanceDB.PerformanceColumns.TABLE_TARGET));
			performancedata.setTarget(target);
			
			String amount = cursor.getString(cursor.getColumnIndex(FormWorkPerformanceDB.PerformanceColumns.TABLE_AMOUNT));
			performancedata.setAmount(amount);
			
			String rate = cursor.getString(cursor.getColumnIndex(FormWorkPerformanceDB.PerformanceColumns.TABLE_RATE));
			performancedata.setRate(rate);
			
			String newshopcount = cursor.getString(cursor.getColumnIndex(FormWorkPerformanceDB.PerformanceColumns.TABLE_NEWSHOPCOUNT));
			performancedata.setNewShopCount(newshopcount);
			
			String describe = cursor.getString(cursor.getColumnIndex(FormWorkPerformanceDB.PerformanceColumns.TABLE_DESCRIBE));
			performancedata.setDescribe(describe);

			int flag = cursor.getInt(cursor.getColumnIndex(FormWorkPerformanceDB.PerformanceColumns.TABLE_FLAG));
			performancedata.setFlag(flag);
		}

		if (null != cursor) 
		{
			cursor.close();
			cursor = null;
		}
		
		return performancedata;
	}
	
	
	/**
	 * Returns every row in the table as a list, in the cursor's order. The list is empty, never
	 * null, when the table has no rows or the query throws.
	 */
	public static ArrayList<FormWorkPerformance> getPerformanceInfoList(SQLiteDatabase sqLiteDatabase)
	{	   	
		ArrayList<FormWorkPerformance> resultpeftomancelist = new ArrayList<FormWorkPerformance>();			
		String selection = null;
		String[] selectionArgs = null;	
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.query(true, TABLE_BASIC_WORK_PERFORMANCE, null,  selection, selectionArgs, null, null, null, null);
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		if (null != cursor && cursor.getCount() > 0) 
		{		
			cursor.moveToFirst();			

			// A do-while is used because the count check above ensures there is a first row.
			// moveToNext returns false after the last row, which ends the loop.
			do {
			FormWorkPerformance performancedata = new FormWorkPerformance();				
			performancedata.setType(cursor.getInt(cursor.getColumnIndex(FormWorkPerformanceDB.PerformanceColumns.TABLE_TYPE)));
			String target= cursor.getString(cursor.getColumnIndex(FormWorkPerformanceDB.PerformanceColumns.TABLE_TARGET));
			performancedata.setTarget(target);				
			String amount = cursor.getString(cursor.getColumnIndex(FormWorkPerformanceDB.PerformanceColumns.TABLE_AMOUNT));
			performancedata.setAmount(amount);				
			String rate = cursor.getString(cursor.getColumnIndex(FormWorkPerformanceDB.PerformanceColumns.TABLE_RATE));
			performancedata.setRate(rate);				
			String newshopcount = cursor.getString(cursor.getColumnIndex(FormWorkPerformanceDB.PerformanceColumns.TABLE_NEWSHOPCOUNT));
			performancedata.setNewShopCount(newshopcount);				
			String describe = cursor.getString(cursor.getColumnIndex(FormWorkPerformanceDB.PerformanceColumns.TABLE_DESCRIBE));
			performancedata.setDescribe(describe);				
			int flag = cursor.getInt(cursor.getColumnIndex(FormWorkPerformanceDB.PerformanceColumns.TABLE_FLAG));
			performancedata.setFlag(flag);				
							
			resultpeftomancelist.add(performancedata);
			} while (cursor.moveToNext());
		}
		
		// The cursor is closed on every path once the rows have been copied into the list.
		if (cursor != null) 
		{
			cursor.close();
			cursor = null;
		}
		
		return resultpeftomancelist;
	}

	
}
