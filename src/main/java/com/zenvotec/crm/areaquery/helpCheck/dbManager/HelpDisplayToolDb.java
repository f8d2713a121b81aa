/*
 * Manages two tables of display tools. table_work_help_display_tool holds each visit's answers,
 * with one row per tool id and visitId. table_basic_help_display_tool holds the tool catalogue,
 * which parserDisplayToolInfo fills from a JSON array and which the two getBasic methods read
 * back. Visit rows use the same upsert pattern as the fee table. They are read by shop and then by
 * an exact visitId match, and deleted per visit or per tool.
 */
package com.zenvotec.crm.areaquery.helpCheck.dbManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.areaquery.helpCheck.bean.HelpDisplayToolBean;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpDisplayToolDb {
	
	/**
	 * Same insert-or-update pattern as the fee table. Existence is checked and the update is
	 * applied by id and visitId.
	 */
	public static void saveDisplayToolData(SQLiteDatabase sqlite, int shopId, String visitId, HelpDisplayToolBean help) {
		ContentValues cv = new ContentValues();
		cv.put("id", help.getId());
		cv.put("isDisplayTool", help.getIsDisplayTool());
		cv.put("name", help.getName());
		cv.put("nums", help.getNums());
		cv.put("visitId", visitId);
		cv.put("shopId", shopId);
		if (BaseInfoReferUtil.isExistbyIdAndStr(sqlite, "table_work_help_display_tool",
				"id", help.getId(), "visitId", visitId)) {
			String condition = "id =? and visitId =? ";
			String[] whereArgs = {String.valueOf(help.getId()),visitId};
			Database.update(sqlite, "table_work_help_display_tool", cv, condition, whereArgs);
		} else {
			Database.insert(sqlite, "table_work_help_display_tool", cv);
		}
	}
	
	public static List<HelpDisplayToolBean> getDisplayToolRecord(SQLiteDatabase sqlite, String checkDate, int shopId) {
		List<HelpDisplayToolBean> list = new ArrayList<HelpDisplayToolBean>();
		String selection = "shopId =? ";
		String[] selectionArgs = {String.valueOf(shopId)};
		Cursor cur = sqlite.query(true, "table_work_help_display_tool", null, selection, selectionArgs, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String visitTime = cur.getString(cur.getColumnIndex("visitId"));
				// A null visitId or checkDate skips the row, so a null checkDate gives an empty
				// list.
				if (visitTime != null && checkDate != null) {
					// Compares the whole visitId with checkDate and strips no time part, so the
					// caller must pass the same form that was saved.
					if (checkDate.equals(visitTime)) {
						HelpDisplayToolBean help = new HelpDisplayToolBean();
						help.setId(cur.getInt(cur.getColumnIndex("id")));
						help.setIsDisplayTool(cur.getInt(cur.getColumnIndex("isDisplayTool")));
						help.setName(cur.getString(cur.getColumnIndex("name")));
						help.setNums(cur.getInt(cur.getColumnIndex("nums")));
						list.add(help);
					}
				}
			} while (cur.moveToNext());
		}
		if (cur != null)
			cur.close();
		return list;
	}
	
	/**
	 * Deletes all tool answers of one visit for the shop.
	 */
	public static void deleteDisplayInfo(SQLiteDatabase sqlite, int shopId, String visitId){
		String whereClause = "shopId =?  and " +
				"visitId =? ";
		String[] whereArgs = {String.valueOf(shopId),visitId};
		Database.delete(sqlite, "table_work_help_display_tool", whereClause, whereArgs);
	}
	
	/**
	 * Deletes one tool's answers across every visit of the shop.
	 */
	public static void deleteDisplayInfo2(SQLiteDatabase sqlite, int shopId, int id){
		String whereClause = "shopId =?  and " +
				"id =? ";
		String[] whereArgs = {String.valueOf(shopId),String.valueOf(id)};
		Database.delete(sqlite, "table_work_help_display_tool", whereClause, whereArgs);
	}
	
	public static List<HelpDisplayToolBean> getBasicDisplayToolInfo(SQLiteDatabase sqlite) {
		List<HelpDisplayToolBean> list = new ArrayList<HelpDisplayToolBean>();
		// Loads the whole catalogue. Only id and name are filled, so the other bean fields keep
		// their defaults.
		Cursor cur = sqlite.query(true, "table_basic_help_display_tool", null, null, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				HelpDisplayToolBean help = new HelpDisplayToolBean();
				help.setId(cur.getInt(cur.getColumnIndex("id")));
				help.setName(cur.getString(cur.getColumnIndex("name")));
				list.add(help);
			} while (cur.moveToNext());
		}
		if (cur != null)
			cur.close();
		return list;
	}
	
	public static HelpDisplayToolBean getSingleBasicDisplayTool(SQLiteDatabase sqlite,int id) {
		// A new bean is returned even when no row matches, so callers get an empty bean rather
		// than null.
		HelpDisplayToolBean help = new HelpDisplayToolBean();
		String selection = "id =? ";
		String[] selectionArgs = {String.valueOf(id)};
		Cursor cur = sqlite.query(true, "table_basic_help_display_tool", null, selection, selectionArgs, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			// The catalogue can hold several rows with one id and different names, because the
			// upsert matches id and name. The last row read wins.
			do {
				help.setId(cur.getInt(cur.getColumnIndex("id")));
				help.setName(cur.getString(cur.getColumnIndex("name")));
			} while (cur.moveToNext());
		}
		if (cur != null)
			cur.close();
		return help;
	}
	
	public static void parserDisplayToolInfo(SQLiteDatabase sqlite, JSONArray formArr) {
		ArrayList<HelpDisplayToolBean> forms = new ArrayList<HelpDisplayToolBean>();
		for (int j = 0; j < formArr.length(); j++) {
			HelpDisplayToolBean form = new HelpDisplayToolBean();
			try {
				JSONObject obj3 = formArr.getJSONObject(j);
				// optInt gives 0 for a missing or non-numeric ID, and optString gives an empty
				// string for a missing Name.
				form.setId(obj3.optInt("ID"));
				form.setName(obj3.optString("Name"));
				forms.add(form);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (forms.size() > 0) {
			// One ContentValues object is reused, which holds because both keys are overwritten on
			// every pass.
			ContentValues cv = new ContentValues();
			String condition = "id =?  and " +
					"name =? ";
			for (int i = 0; i < forms.size(); i++) {
				cv.put("id", forms.get(i).getId());
				cv.put("name", forms.get(i).getName());
				// Existence is judged on id and name together, so an id that comes back with a new
				// name is inserted as a second row instead of updating the old one.
				if (BaseInfoReferUtil.isExistby2Id(sqlite, "table_basic_help_display_tool", 
						"id", forms.get(i).getId(), "name", 
						forms.get(i).getName())) {
					String[] args = { String.valueOf(forms.get(i).getId()), forms.get(i).getName()};
					Database.update(sqlite, "table_basic_help_display_tool", cv, condition, args);
				} else
					Database.insert(sqlite, "table_basic_help_display_tool", cv);
			}
		}
	}
}
