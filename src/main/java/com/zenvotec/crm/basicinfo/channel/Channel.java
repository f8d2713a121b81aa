/*
 * Keeps the local channel table in step with JSON records and reads it back as ChannelForm
 * objects. parserChannel deletes, updates or inserts one row per record, keyed on channelid. Each
 * reader queries the same table, copies rows through setForm and closes its cursor. The used_num
 * column is written only on insert, and it orders both list readers with the most used channel
 * first.
 */
package com.zenvotec.crm.basicinfo.channel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Channel {
	
	/**
	 * Records are handled in array order, so a later record with the same ChannelID decides the
	 * row's final state. Missing keys read as 0 or as an empty string.
	 */
	public static void parserChannel(SQLiteDatabase db, JSONArray dataArr) throws JSONException {
		int channelId;
		int channelTypeId;
		String codeName;
		String channelDefine;
		JSONObject jsonObj;
		int visitType;
		int deliverType;
		int flag;
		ContentValues values = new ContentValues();
		String whereClause = "channelid" +" = ?";
		for (int i=0; i<dataArr.length(); i++) {			
			jsonObj = dataArr.getJSONObject(i);
			channelId = jsonObj.optInt("ChannelID");
			codeName = jsonObj.optString("CodeName");
			channelDefine = jsonObj.optString("ChannelDefine");
			channelTypeId = jsonObj.optInt("ChannelTypeID");
			visitType = jsonObj.optInt("VisitType");
			deliverType = jsonObj.optInt("DeliverType");
			flag = jsonObj.optInt("Flag");
			String[] whereArgs = {String.valueOf(channelId)};
			boolean isExist = BaseInfoReferUtil.isExistByCondition(db, "table_basic_channel", whereClause, whereArgs);
			// Flag 3 deletes the row if it is present. Any other value, including a missing Flag
			// read as 0, becomes an update or an insert.
			if (flag == 3) {
				//删除数据
				if(isExist)
					Database.delete(db, "table_basic_channel", whereClause, whereArgs);
			} else {
				// The shared ContentValues is cleared for each record. Otherwise a used_num put
				// for an earlier insert would be carried into a later update and reset that row's
				// count.
				values.clear();
				values.put("channelid", channelId);
				values.put("channeldefine", channelDefine);
				values.put("channeltypeid", channelTypeId);
				values.put("codename", codeName);
				values.put("visitType", visitType);
				values.put("DeliverType", deliverType);
				
				if (isExist) {
					Database.update(db, "table_basic_channel", values, whereClause, whereArgs);
				} else {
					// Only new rows get used_num 0, so an update keeps the stored count.
					values.put("used_num", 0);
					Database.insert(db, "table_basic_channel", values);
				}
			}
			
		}
	}
	
	
	/**
	 * Returns the first matching row, or null when no row has this channelid.
	 */
	public static ChannelForm getChannelInfoByChannelId(SQLiteDatabase db, int ChannelId){
		
		ChannelForm form = null;
		String[] columns = null;
		String whereClause = "channelid" +" = ?";
		String[] selectionArgs = {String.valueOf(ChannelId)};
		
		
		Cursor cursor = Database.query(db, true, "table_basic_channel", columns, whereClause, selectionArgs,
				null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			
			form = new ChannelForm();
			setForm(cursor, form);
			
		}
		
		if (cursor != null) {
			cursor.close();
		}
		
		return form;
		
	}	
	
	public static ArrayList<ChannelForm> getAllChannelInfo(SQLiteDatabase db) {
		
		ArrayList<ChannelForm> formList = new ArrayList<ChannelForm>();
		
		String[] columns = null;
		String whereClause = null;
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = "used_num"+" desc";
		String limit = null;
		
		Cursor cursor = Database.query(db, true, "table_basic_channel", columns, whereClause, selectionArgs, groupBy, having, orderBy, limit);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				ChannelForm form = new ChannelForm();
				setForm(cursor, form);
				formList.add(form);
			} while (cursor.moveToNext());
			
		}
		
		if (cursor != null) {
			cursor.close();
		}
		return formList;
		
	}
	
	/**
	 * Filters on DeliverType in Java after the full query, so the kept rows stay in used_num
	 * order. For example, deliverType 2 keeps only rows whose DeliverType is 2.
	 */
	public static ArrayList<ChannelForm> getAllChannelInfo(SQLiteDatabase db, int deliverType) {
		
		ArrayList<ChannelForm> formList = new ArrayList<ChannelForm>();
		
		String[] columns = null;
		String whereClause = null;
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = "used_num"+" desc";
		String limit = null;
		
		Cursor cursor = Database.query(db, true, "table_basic_channel", columns, whereClause, selectionArgs, groupBy, having, orderBy, limit);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				int curDeliverType = cursor.getInt(cursor.getColumnIndex("DeliverType"));
				// 0 matches every deliver type
				if(deliverType == 0 || curDeliverType == deliverType)
				{
					ChannelForm form = new ChannelForm();
					setForm(cursor, form);
					formList.add(form);
				}
				
			} while (cursor.moveToNext());
			
		}
		
		if (cursor != null) {
			cursor.close();
		}
		return formList;
		
	}	
	
	/**
	 * Maps a zero-based position to a channelid. The query has no ordering, so positions follow
	 * whatever order SQLite returns, not the used_num order of getAllChannelInfo. An index outside
	 * 0..count-1 or an empty table gives 0.
	 */
	public static int getChannelIdByIndex(SQLiteDatabase db, int channelIndex) {
		
		int channelId = 0;
		String[] columns = null;
		String whereClause = null;
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = null;
		
		Cursor cursor = db.query("table_basic_channel", columns, whereClause, selectionArgs, groupBy, having, orderBy);
		if (cursor != null && cursor.getCount() > 0) {
			if(cursor.moveToPosition(channelIndex))
				channelId = cursor.getInt(cursor.getColumnIndex("channelid"));
		}
		
		if (cursor != null) {
			cursor.close();
		}
		return channelId;
		
	}

	/**
	 * Copies the row the cursor currently points at, so callers must move it onto a row first. A
	 * null cursor or a null form leaves nothing changed.
	 */
	private static void setForm(Cursor cursor, ChannelForm form) {
		if(cursor != null && form != null)
		{
			form.setChannelTypeID(cursor.getInt(cursor.getColumnIndex("channeltypeid")));
			form.setChannelDefine(cursor.getString(cursor.getColumnIndex("channeldefine")));
			form.setCodeName(cursor.getString(cursor.getColumnIndex("codename")));
			form.setVisitType(cursor.getInt(cursor.getColumnIndex("visitType")));
			form.setChannelID(cursor.getInt(cursor.getColumnIndex("channelid")));
			form.setDeliverType(cursor.getInt(cursor.getColumnIndex("DeliverType")));
			form.setUsedNum(cursor.getInt(cursor.getColumnIndex("used_num")));
		}
	}
	
	
};
