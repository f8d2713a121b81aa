/*
 * Keeps person records (ID, name, mobile, group, post, employee number, flag) in one local SQLite
 * table. parserSelefInfo turns a server JSON array into FormSelfInfo objects and writes them, and
 * BaseInfoObj's version time decides whether it inserts every record or updates or inserts by ID.
 * It then deletes every row whose flag is 3. getSelfInfo reads back only the first row, which
 * setForm fills in. The table, created from CREATE_TABLE_BASIC_SELF_INFO, must exist before either
 * method runs.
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

public class FormSelfInfoDB {
	
	public static final String  TABLE_BASIC_SELF_INFO                 = "table_basic_selfinfo";
	
	/**
	 * _id is the local row key, while ID holds the server id as an ordinary column with no unique
	 * constraint. One row per ID is kept only by the existence check in parserSelefInfo.
	 */
	public static final String CREATE_TABLE_BASIC_SELF_INFO           = "CREATE TABLE IF NOT EXISTS " + TABLE_BASIC_SELF_INFO + " ("
																		+ "_id INTEGER PRIMARY KEY,"
																		+ "ID INTEGER,"
																		+ "name TEXT,"
																		+ "mobile TEXT,"
																		+ "classcode TEXT,"
																		+ "groupname TEXT,"
																		+ "groupid INTEGER,"
																		+ "post TEXT,"
																		+ "empnumber TEXT,"
																		+ "flag INTEGER)";
	
	/**
	 * These column names are shared by the insert, update, delete and cursor reads below.
	 * BaseColumns adds _ID, which matches the _id key column.
	 */
	public interface SelfInfoColumns extends BaseColumns {
		public static final String TABLE_ID              		= "ID";
		public static final String TABLE_NAME             		= "name";
		public static final String TABLE_MOBILE            		= "mobile";
		public static final String TABLE_CLASSCODE          	= "classcode";
		public static final String TABLE_GROUPNAME             	= "groupname";
		public static final String TABLE_GROUPID           		= "groupid";
		public static final String TABLE_POST 					= "post";
		public static final String TABLE_EMPNUMBER 				= "empnumber";
		public static final String TABLE_FLAG 					= "flag";
	}
	
	public static void parserSelefInfo(SQLiteDatabase sqlite, JSONArray formArr, BaseInfoObj info) throws JSONException {
		FormSelfInfo form = null;
		ArrayList<FormSelfInfo> forms = new ArrayList<FormSelfInfo>();
		// Every element is parsed before anything is written, so a non-object element makes
		// getJSONObject throw JSONException and the table stays untouched. Missing keys become 0
		// or empty strings through optInt and optString.
		for(int j = 0; j < formArr.length(); j++){
			form = new FormSelfInfo();
			JSONObject jsonObj = formArr.getJSONObject(j);
			// ID
			int ID = jsonObj.optInt("ID");
			form.setID(ID);

			// 姓名
			String personName = jsonObj.optString("Name");
			form.setName(personName);
			
			// 电话号码
			String mobile = jsonObj.optString("Mobile");
			form.setMobile(mobile);
			
			// 分类
			String classCode = jsonObj.optString("ClassCode");
			form.setClassCode(classCode);

			// 渠道组名称
			String groupName = jsonObj.optString("GroupName");
			form.setGroupName(groupName);

			// 渠道组ID
			int groupID = jsonObj.optInt("GroupID");
			form.setGroupID(groupID);

			// 职务
			String post = jsonObj.optString("Post");
			form.setPost(post);
			
			String EmpNumber = jsonObj.optString("EmpNumber");
			form.setEmpNumber(EmpNumber);
			
			int flag = jsonObj.optInt("Flag");
            form.setFlag(flag);
			forms.add(form);
		}
		// An empty array writes nothing and also skips the flag cleanup below.
		if(forms.size() > 0){
			// One ContentValues is reused for every row. This works because each pass puts all
			// nine columns, overwriting the previous record's values.
			ContentValues cv = new ContentValues();
			String condition = SelfInfoColumns.TABLE_ID + "=?";
			Database.beginTransaction(sqlite);
			for(int i = 0; i < forms.size(); i++){
				cv.put(SelfInfoColumns.TABLE_ID, forms.get(i).getID());
				cv.put(SelfInfoColumns.TABLE_NAME, forms.get(i).getName());
				cv.put(SelfInfoColumns.TABLE_MOBILE, forms.get(i).getMobile());
				cv.put(SelfInfoColumns.TABLE_CLASSCODE, forms.get(i).getClassCode());
				cv.put(SelfInfoColumns.TABLE_GROUPNAME, forms.get(i).getGroupName());
				cv.put(SelfInfoColumns.TABLE_GROUPID, forms.get(i).getGroupID());
				cv.put(SelfInfoColumns.TABLE_POST, forms.get(i).getPost());
				cv.put(SelfInfoColumns.TABLE_EMPNUMBER, forms.get(i).getEmpNumber());
				cv.put(SelfInfoColumns.TABLE_FLAG, forms.get(i).getFlag());
				// With the fixed baseline version time, every record is inserted without a lookup.
				// Otherwise a record with ID 5 updates the rows matching ID=5 if any exist, and is
				// inserted if none do.
				if(info.getCurTimeVer().equals("2000-01-01 00:00:00"))
					Database.insert(sqlite, TABLE_BASIC_SELF_INFO, cv);
				else{
					if(BaseInfoReferUtil.isExistbyId(sqlite, TABLE_BASIC_SELF_INFO, SelfInfoColumns.TABLE_ID, forms.get(i).getID())){
						String[] args = {String.valueOf(forms.get(i).getID())};
						Database.update(sqlite, TABLE_BASIC_SELF_INFO, cv, condition, args);
					}
					else
						Database.insert(sqlite, TABLE_BASIC_SELF_INFO, cv);
				}
			}
			Database.endTransaction(sqlite);
			
			// Rows whose flag is 3 are removed, including any just written from a record sent with
			// Flag 3. This delete runs after endTransaction.
			condition = SelfInfoColumns.TABLE_FLAG + "=?";
			String[] args = {String.valueOf(3)};
			Database.delete(sqlite, TABLE_BASIC_SELF_INFO, condition, args);
		}
	}
	
	public static FormSelfInfo getSelfInfo(SQLiteDatabase sqLiteDatabase){
		FormSelfInfo form = new FormSelfInfo();
		// The distinct query has no filter or ordering. Because _id is selected, no rows collapse,
		// and only the first row returned is used.
		Cursor cur = sqLiteDatabase.query(true, TABLE_BASIC_SELF_INFO, null, null, null, null, null, null, null);
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			setForm(form, cur);
		}
		if(cur != null)
            cur.close();
		return form;
	}
	
	private static void setForm(FormSelfInfo form, Cursor cur){
		// A null form or cursor leaves the form untouched. Each column is looked up by name, so
		// the cursor must contain all nine columns, which the all-column query in getSelfInfo
		// provides.
		if(form != null && cur != null){
			form.setID(cur.getInt(cur.getColumnIndex(SelfInfoColumns.TABLE_ID)));
			form.setName(cur.getString(cur.getColumnIndex(SelfInfoColumns.TABLE_NAME)));
			form.setMobile(cur.getString(cur.getColumnIndex(SelfInfoColumns.TABLE_MOBILE)));
			form.setClassCode(cur.getString(cur.getColumnIndex(SelfInfoColumns.TABLE_CLASSCODE)));
			form.setGroupName(cur.getString(cur.getColumnIndex(SelfInfoColumns.TABLE_GROUPNAME)));
			form.setGroupID(cur.getInt(cur.getColumnIndex(SelfInfoColumns.TABLE_GROUPID)));
			form.setPost(cur.getString(cur.getColumnIndex(SelfInfoColumns.TABLE_POST)));
			form.setEmpNumber(cur.getString(cur.getColumnIndex(SelfInfoColumns.TABLE_EMPNUMBER)));
			form.setFlag(cur.getInt(cur.getColumnIndex(SelfInfoColumns.TABLE_FLAG)));
		}
	}
}
