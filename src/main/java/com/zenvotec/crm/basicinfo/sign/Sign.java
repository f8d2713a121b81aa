/*
 * Copies sign-in records from a JSON array into table_work_time_manage. An entry is skipped if its
 * Type is 0, its Time is empty, or a row already exists with the same sign type and the same first
 * ten characters of Time. Any other entry is inserted as a row marked as already uploaded.
 */
package com.zenvotec.crm.basicinfo.sign;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sign {

	public static void parserSign(SQLiteDatabase mSQLiteDatabase, JSONArray jaFormSingn) throws JSONException
	{
		for (int i = 0; i < jaFormSingn.length(); i++) 
		{
			JSONObject oj = jaFormSingn.getJSONObject(i);
			int type = oj.optInt("Type");
			if (type == 0) {
				continue;
			}

			String time = oj.optString("Time");
			if(time == null || time.length() == 0) { continue;}
			
			String whereClause = "signtype=? and date=?";
			// The date key is the first ten characters of Time. A non-empty Time shorter than ten
			// characters makes substring throw, which ends the whole loop.
			String[] whereArgs = {String.valueOf(type), time.substring(0, 10)};
			
			ContentValues values = new ContentValues();
			values.put("signtype", type);
			values.put("date", time.substring(0, 10));
			values.put("signtime", time);
			values.put("isupload", 1); // 默认是已经提交过

			boolean isExist = BaseInfoReferUtil.isExistByCondition(mSQLiteDatabase ,"table_work_time_manage", whereClause,whereArgs);
			if(isExist){ continue;}
			
			Database.insert(mSQLiteDatabase, "table_work_time_manage", values);
		}
		
	}
	
}
