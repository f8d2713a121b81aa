/*
 * Loads employee JSON from a sync into table_basic_group_person and reads rows back as
 * FormGroupPerson objects. parserGroupPerson first converts every JSON element, then writes them
 * all between Database.beginTransaction and endTransaction, and afterwards removes rows flagged 3.
 * The three readers share setForm to map one cursor row to an object, and each closes its cursor
 * before returning.
 */
package com.zenvotec.crm.basicinfo.group;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zenvotec.crm.basicinfo.BaseInfoObj;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//员工信息表单数据库操作类

public class FormGroupPersonDB {

	//员工信息表单表名
	public static final String TABLE_BASIC_GROUP_PERSON = "table_basic_group_person";

	//表字段
	public interface AckGroupPersonColumns extends BaseColumns {
		/**
		 * The primary key is _ID from BaseColumns; personid has no UNIQUE constraint, so updates
		 * match every row that carries a given id.
		 */
		public static final String TABLE_PERSONID = "personid";
		public static final String TABLE_NAME = "name";
		public static final String TABLE_ORGID = "orgid";
		public static final String TABLE_POST = "post";
		public static final String TABLE_MANAGER = "manager";
		public static final String TABLE_MANAGERID = "managerid";
		public static final String TABLE_FLAG = "flag";
	};

	//创建表
	public static final String CREATE_TABLE_BASIC_GROUP_PERSON = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_BASIC_GROUP_PERSON
			+ " ("
			+ AckGroupPersonColumns._ID
			+ " INTEGER PRIMARY KEY,"
			+ AckGroupPersonColumns.TABLE_PERSONID
			+ " INTEGER,"
			+ AckGroupPersonColumns.TABLE_NAME
			+ " TEXT,"
			+ AckGroupPersonColumns.TABLE_ORGID
			+ " INTEGER,"
			+ AckGroupPersonColumns.TABLE_POST
			+ " TEXT,"
			+ AckGroupPersonColumns.TABLE_MANAGER
			+ " TEXT,"
			+ AckGroupPersonColumns.TABLE_MANAGERID
			+ " INTEGER,"
			+ AckGroupPersonColumns.TABLE_FLAG + " INTEGER" + ")";


	//解析员工信息表单的json到数据库
	public static void parserGroupPerson(SQLiteDatabase sqlite,JSONArray formArr, BaseInfoObj info) throws JSONException{

		// Missing keys fall back to the org.json opt defaults: "" for strings and 0 for ints.
		ArrayList<FormGroupPerson> forms = new ArrayList<FormGroupPerson>();
		JSONObject obj = null;

		for (int j = 0; j < formArr.length(); j++) {
			FormGroupPerson form = new FormGroupPerson();
			obj = formArr.getJSONObject(j);
			String personName = obj.optString("Name");
			form.setName(personName);
			int personId = obj.optInt("PersonID");
			form.setPersonID(personId);
			int orgId = obj.optInt("OrgId");
			form.setOrgId(orgId);
			String post = obj.optString("Post");
			form.setPost(post);
			String manager = obj.optString("Manager");
			form.setManager(manager);
			int managerID = obj.optInt("ManagerID");
			form.setManagerID(managerID);
			int flag = obj.optInt("Flag");
			form.setFlag(flag);
			forms.add(form);
		}
		// An empty array writes nothing and also skips the flag-3 cleanup.
		if (forms.size() > 0) {
			// One ContentValues is reused, and all seven keys are overwritten for each row, so no
			// value carries over from the previous row.
			ContentValues cv = new ContentValues();
			String condition = AckGroupPersonColumns.TABLE_PERSONID + "=?";
			Database.beginTransaction(sqlite);
			for (int i = 0; i < forms.size(); i++) {
				cv.put(AckGroupPersonColumns.TABLE_NAME, forms.get(i).getName());
				cv.put(AckGroupPersonColumns.TABLE_PERSONID, forms.get(i).getPersonID());
				cv.put(AckGroupPersonColumns.TABLE_ORGID, forms.get(i).getOrgId());
				cv.put(AckGroupPersonColumns.TABLE_POST, forms.get(i).getPost());
				cv.put(AckGroupPersonColumns.TABLE_MANAGER, forms.get(i).getManager());
				cv.put(AckGroupPersonColumns.TABLE_MANAGERID, forms.get(i).getManagerID());
				cv.put(AckGroupPersonColumns.TABLE_FLAG, forms.get(i).getFlag());
				// When the time version equals this baseline timestamp, every row is inserted
				// without an existence check. Any other version updates the row by personid if it
				// exists and inserts it if not.
				if (info.getCurTimeVer().equals("2000-01-01 00:00:00")) {
					Database.insert(sqlite, TABLE_BASIC_GROUP_PERSON, cv);
				} else {
					if (BaseInfoReferUtil.isExistbyId(sqlite,TABLE_BASIC_GROUP_PERSON, AckGroupPersonColumns.TABLE_PERSONID,forms.get(i).getPersonID())) {
						String[] args = { String.valueOf(forms.get(i).getPersonID()) };
						Database.update(sqlite, TABLE_BASIC_GROUP_PERSON, cv,
								condition, args);
					} else {
						Database.insert(sqlite, TABLE_BASIC_GROUP_PERSON, cv);
					}
				}
			}
			Database.endTransaction(sqlite);
			// The delete runs after endTransaction. Rows with flag 3 are first written like the
			// others and then removed here.
			condition = AckGroupPersonColumns.TABLE_FLAG + "=?";
			String[] args = { "3" };
			Database.delete(sqlite, TABLE_BASIC_GROUP_PERSON, condition, args);
		}
		return;
	}
	
	//根据跟踪员ID获取员工表单信息
	public static FormGroupPerson getPersonFormById(SQLiteDatabase sqLiteDatabase,int PersonID){
		// Returns a blank form rather than null when nothing matches, so callers see personId 0
		// and null strings. With several matches, only the first row is used.
		FormGroupPerson form = new FormGroupPerson();
		Cursor cur;
		String selection = AckGroupPersonColumns.TABLE_PERSONID+" =? ";
		String[] selectionArgs = new String[] {String.valueOf(PersonID)};
		// The leading true asks SQLite for DISTINCT rows.
		cur = sqLiteDatabase.query(true, TABLE_BASIC_GROUP_PERSON, null,
					selection, selectionArgs, null, null, null, null);
		if(cur != null && cur.getCount()>0){
			cur.moveToFirst();
			setForm(form, cur);
		}
		if(cur!=null)
			cur.close();
		return form;
	}

	//根据机构id获取对应的跟踪员信息
	public static ArrayList<FormGroupPerson> getPersonInfoByOrgId(SQLiteDatabase sqLiteDatabase,int OrgId) {
			ArrayList<FormGroupPerson> forms = new ArrayList<FormGroupPerson>();
			Cursor cur;
			String selection = AckGroupPersonColumns.TABLE_ORGID+" =? ";
			String[] selectionArgs = new String[] {String.valueOf(OrgId)};
			cur = sqLiteDatabase.query(true, TABLE_BASIC_GROUP_PERSON, null,
					selection, selectionArgs, null, null, null, null);
			if(cur != null && cur.getCount()>0){
				cur.moveToFirst();
				do {
					FormGroupPerson form = new FormGroupPerson();
					setForm(form,cur);
					forms.add(form);
				} while (cur.moveToNext());
			}
			if(cur!=null)
				cur.close();
			return forms;
	}
	
	//获取所有的跟踪员信息
	public static ArrayList<FormGroupPerson> getAllPersonInfo(SQLiteDatabase sqLiteDatabase) {
		ArrayList<FormGroupPerson> personInfoList = new ArrayList<FormGroupPerson>();
		
		Cursor cur = sqLiteDatabase.query(true, TABLE_BASIC_GROUP_PERSON, null, null, null, null, null, null, null);
		if(cur != null && cur.getCount()>0){
			cur.moveToFirst();
			do {
				FormGroupPerson form = new FormGroupPerson();
				setForm(form,cur);
				personInfoList.add(form);
			} while (cur.moveToNext());
		}
		if(cur!=null)
			cur.close();
		return personInfoList;
	}

	/**
	 * Columns are looked up by name, so these names must match CREATE_TABLE_BASIC_GROUP_PERSON;
	 * the flag column is not read.
	 */
	private static void setForm(FormGroupPerson form,Cursor cur){
		if(form!=null&&cur!=null){
			form.setName(cur
					.getString(cur
							.getColumnIndex(FormGroupPersonDB.AckGroupPersonColumns.TABLE_NAME)));
			form.setOrgId((cur.getInt(cur.getColumnIndex(FormGroupPersonDB.AckGroupPersonColumns.TABLE_ORGID))));
			form.setPost(cur.getString(cur.getColumnIndex(FormGroupPersonDB.AckGroupPersonColumns.TABLE_POST)));
			form.setManager((cur.getString(cur
					.getColumnIndex(FormGroupPersonDB.AckGroupPersonColumns.TABLE_MANAGER))));
			form.setManagerID(cur.getInt(cur
					.getColumnIndex(FormGroupPersonDB.AckGroupPersonColumns.TABLE_MANAGERID)));
			form.setPersonID((cur.getInt(cur.getColumnIndex(FormGroupPersonDB.AckGroupPersonColumns.TABLE_PERSONID))));
		}
		
	}

}
