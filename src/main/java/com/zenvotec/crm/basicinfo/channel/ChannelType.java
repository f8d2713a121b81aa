/*
 * Keeps the local channel type table in step with JSON records and answers lookups on it; each
 * type points to its parent through parentid. parserChanneltype deletes, updates or inserts one
 * row per record, keyed on channeltypeid. The readers query that table and copy rows through
 * setForm. checkChannelType joins both tables: it takes a channel's type from Channel and climbs
 * the parent links until a type name matches.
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

/**
 * @category 终端渠道类型
 * */
public class ChannelType {
	/**
	 * Follows the same record rules as the channel parser. Array order wins for duplicate ids,
	 * flag 3 deletes an existing row, and missing keys read as 0 or as an empty string.
	 */
	public static void parserChanneltype(SQLiteDatabase db, JSONArray dataArr) throws JSONException{
		int channelTypeId;
		int parentId;
		String codeName;
		String channelTypeName;
		JSONObject jsonObj;
		int flag;
		ContentValues values = new ContentValues();
		String whereClause = "channeltypeid" +" = ?";
		for (int i=0; i<dataArr.length(); i++) {			
			jsonObj = dataArr.getJSONObject(i);
			channelTypeId = jsonObj.optInt("ChannelTypeID");
			channelTypeName = jsonObj.optString("ChannelTypeName");
			parentId = jsonObj.optInt("ParentID");
			codeName = jsonObj.optString("CodeName");
			
			flag = jsonObj.optInt("Flag");
			
			String[] whereArgs = {String.valueOf(channelTypeId)};
			boolean isExist = BaseInfoReferUtil.isExistByCondition(db, "table_basic_channeltype", whereClause, whereArgs);
			if (flag == 3) {
				//删除数据
				if(isExist)
					Database.delete(db, "table_basic_channeltype", whereClause, whereArgs);
			} else {
				// The reused ContentValues is not cleared, but every record puts the same four
				// keys, so each update or insert carries only the current record's values.
				values.put("channeltypeid", channelTypeId);
				values.put("channeltypename", channelTypeName);
				values.put("parentid", parentId);
				values.put("codename", codeName);
				if(isExist)
					Database.update(db, "table_basic_channeltype", values, whereClause, whereArgs);
				else
					Database.insert(db, "table_basic_channeltype", values);
			}
			
		}
	}
	
	/**@category 根据渠道代码，返回本渠道代码对应的ID*/
	public static int getChannelTypeIdByCodeName(SQLiteDatabase db, String codeName) {
		
		// Returns 0 when no row has this code name. When several rows match, the first row the
		// cursor returns is used.
		int channelTypeID = 0;
		String[] columns = {"channeltypeid"};
		String whereClause = "codename" +" = ?";
		String[] selectionArgs = {codeName};
		Cursor cursor = Database.query(db, true, "table_basic_channeltype", columns, whereClause, selectionArgs,
				null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			channelTypeID = cursor.getInt(cursor.getColumnIndex("channeltypeid"));
		}
		
		if (cursor != null) {
			cursor.close();
		}
		
		return channelTypeID;
		
	}
	
	/**@category 根据当前渠道ID，获取父渠道的ID*/
	public static int getParentIdByChannelTypeId(SQLiteDatabase db, int channelTypeID) {
		
		// Returns 0 both when the type is absent and when its stored parentid is 0, so callers
		// cannot tell these cases apart.
		int parentID = 0;
		String[] columns = {"parentid"};
		String whereClause = "channeltypeid" +" = ?";
		String[] selectionArgs = {String.valueOf(channelTypeID)};
		Cursor cursor = Database.query(db, true, "table_basic_channeltype", columns, whereClause, selectionArgs,
				null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			parentID = cursor.getInt(cursor.getColumnIndex("parentid"));
			
		}
		
		if (cursor != null) {
			cursor.close();
		}
		
		return parentID;
		
	}	
	
	/**@category 根据渠道ID查询渠道信息*/
	public static ChannelTypeForm getChannelTypeInfoByTypeID(SQLiteDatabase db, int channelTypeID) {
		
		ChannelTypeForm formChannelType = null;
		String[] columns = null;
		String whereClause = "channeltypeid" +" = ?";
		String[] selectionArgs = {String.valueOf(channelTypeID)};
		Cursor cursor = Database.query(db, true, "table_basic_channeltype", columns, whereClause, selectionArgs,
				null, null, null, null);
		
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			formChannelType = new ChannelTypeForm();
			setForm(cursor, formChannelType);
		}
		
		if (cursor != null) {
			cursor.close();
		}
		
		return formChannelType;
		
	}	

	/**@category 根据父渠道ID，取到包含的渠道信息数组*/
	public static ArrayList<ChannelTypeForm> getChannelTypeInfoByParentID(SQLiteDatabase db, int parentID) {
		
		// Holds only the direct children of parentID, and stays empty when there are none.
		ArrayList<ChannelTypeForm> channelTypeList = new ArrayList<ChannelTypeForm>();
		String[] columns = null;
		String whereClause = "parentid" +" = ?";
		String[] selectionArgs = {String.valueOf(parentID)};
		
		channelTypeList.clear();
		Cursor cursor = Database.query(db, true, "table_basic_channeltype", columns, whereClause, selectionArgs,
				null, null, null, null);
		
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				ChannelTypeForm formChannelType = new ChannelTypeForm();
				setForm(cursor, formChannelType);
				channelTypeList.add(formChannelType);
			} while (cursor.moveToNext());
		}
		
		if (cursor != null) {
			cursor.close();
		}
		
		return channelTypeList;
		
	}
	
	/**@category 把取得的渠道信息记录封装起来*/
	private static void setForm(Cursor cursor, ChannelTypeForm formChannelType) {
		// Reads the row the cursor currently points at, so callers must position it first.
		if(cursor != null && formChannelType != null)
		{
			formChannelType.setChannelTypeID(cursor.getInt(cursor.getColumnIndex("channeltypeid")));
			formChannelType.setChannelTypeName(cursor.getString(cursor.getColumnIndex("channeltypename")));
			formChannelType.setParentID(cursor.getInt(cursor.getColumnIndex("parentid")));
			formChannelType.setCodeName(cursor.getString(cursor.getColumnIndex("codename")));
			
		}
	}
	
	/**@category 取全部的渠道类型*/
	public static ArrayList<ChannelTypeForm> getAllChannelTypeArr(SQLiteDatabase db) {
		
		// Holds every row in no set order; an empty table gives an empty list.
		ArrayList<ChannelTypeForm> channelTypeList = new ArrayList<ChannelTypeForm>();
		channelTypeList.clear();
		Cursor cursor = Database.query(db, true, "table_basic_channeltype", null, null, null,null, null, null, null);
		
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				ChannelTypeForm formChannelType = new ChannelTypeForm();
				setForm(cursor, formChannelType);
				channelTypeList.add(formChannelType);
			} while (cursor.moveToNext());
		}
		
		if (cursor != null) {
			cursor.close();
		}
		
		return channelTypeList;
		
	}
	
	/**@category 根据渠道ID，判断本渠道是否归属于传进来的上级渠道*/
	public static boolean checkChannelType(SQLiteDatabase db, int channelId, String channelTypeName) {
		
		// Example: channel 10 has type 5, named A, whose parent is 2, and type 2 is named B with
		// parent 0. Asking for B checks type 5, then type 2, and returns true. Asking for C checks
		// 5 and 2, reaches parent 0 and returns false.
		int curChannelTypeID = 0;
		ChannelForm formChannel = Channel.getChannelInfoByChannelId(db, channelId);
		
		if (formChannel != null) {
			curChannelTypeID = formChannel.getChannelTypeID();
			// The channel's own type is tested before its ancestors. The climb stops at a
			// non-positive id or at a type id with no row, and a missing channel gives false at
			// once.
			while (curChannelTypeID > 0) {
				ChannelTypeForm formCT = getChannelTypeInfoByTypeID(db, curChannelTypeID);	
				if (formCT == null) {
					break;
				} else if (formCT.getChannelTypeName() == channelTypeName
						|| (channelTypeName != null && channelTypeName.equals(formCT.getChannelTypeName()))){
						// Reached when the names are the same reference, both null, or equal by
						// equals. The == test is what lets a null channelTypeName match a null
						// stored name.
						return true;	
				} else {
					curChannelTypeID = formCT.getParentID();
				}
			}	
		}
		return false;
	
	}
}
