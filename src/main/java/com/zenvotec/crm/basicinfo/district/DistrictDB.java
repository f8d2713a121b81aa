/*
 * Keeps the area table table_basic_district and answers lookups on it. parserDistrictInfo applies
 * a JSON array of area records inside a begin/end transaction pair, deleting rows flagged 3 and
 * inserting or updating the rest by areaid. The readers return single areas, child lists by
 * parentid, and id/name lists by type and parent. They return them either as FormDistrict objects,
 * as maps keyed "id" and "str", or by appending to caller-supplied lists. getAreaFullNameByID
 * derives ancestor ids from an area id by masking bytes and joins their names through
 * getAreaNameById.
 */
package com.zenvotec.crm.basicinfo.district;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zenvotec.crm.db.Database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地区数据解析与数据库操作
 */
public class DistrictDB {
	public static final String TABLE_BASIC_DISTRICT = "table_basic_district";
	/**
	 * Besides the _ID primary key, areaid carries no unique constraint, so one row per area
	 * depends on the existence check done in parserDistrictInfo.
	 */
	public static final String CREATE_QUERY_AREAACK = "CREATE TABLE  IF NOT EXISTS "
			+ TABLE_BASIC_DISTRICT
			+" ("+BaseColumns._ID+ " INTEGER PRIMARY KEY,"
			+DistrictColumns.TABLE_AREANAME+" TEXT,"
			+DistrictColumns.TABLE_AREAID+" BIGINT,"
			+DistrictColumns.TABLE_AREATYPE+" INTEGER,"
			+DistrictColumns.TABLE_PARENTID+" BIGINT,"
			+DistrictColumns.TABLE_POSTCODE+" TEXT,"
			+DistrictColumns.TABLE_FLAG+" INTEGER)";
	
	/**
	 * 解析地区信息
	 * @param sqlite
	 * @param form
	 */
	public static void parserDistrictInfo(SQLiteDatabase sqlite, JSONArray form, boolean isTotalSync) {
		JSONObject node;
		String selection = DistrictColumns.TABLE_AREAID+" = ?";
		// Declared outside the loop and only refreshed when isTotalSync is false; during a total
		// sync it stays false, so every non-deleted record is inserted without checking for an
		// existing row.
		boolean isExist = false;
		// A null array skips everything, including the transaction calls.
		if(form != null){	
			Database.beginTransaction(sqlite);
			for (int i = 0; i < form.length(); i++) {
				node = form.optJSONObject(i);
				long id = node.optLong("DistrictId");
				int flag = node.optInt("Flag");

				if(!isTotalSync){
					isExist = isDistrictExist(sqlite, id);
				}
				// Deletion runs whether or not the row exists; a missing row simply deletes
				// nothing.
				if (flag == 3) {
					sqlite.delete(TABLE_BASIC_DISTRICT, selection, new String[] { String.valueOf(id) });
				} else {
					ContentValues values = new ContentValues(5);
					values.put(DistrictColumns.TABLE_AREAID,id);
					values.put(DistrictColumns.TABLE_AREANAME,
							node.optString("Name"));
					values.put(DistrictColumns.TABLE_AREATYPE,
							node.optInt("Type"));
					values.put(DistrictColumns.TABLE_FLAG, flag);
					values.put(DistrictColumns.TABLE_PARENTID,
							node.optLong("PId"));
					values.put(DistrictColumns.TABLE_POSTCODE,
							node.optString("PostCode"));
					if (isExist) {
						sqlite.update(TABLE_BASIC_DISTRICT, values, selection,
								new String[] { String.valueOf(id) });
					} else {
						sqlite.insert(TABLE_BASIC_DISTRICT, null, values);
					}
				}
			}
			Database.endTransaction(sqlite);
		}
	}

	/**
	 * 通过ID获得对应的地区
	 * @return 地区信息
	 */
	public static FormDistrict getDistrictById(SQLiteDatabase sqlite, long id) {
		// A fresh FormDistrict is returned even when no row matches, so callers get a
		// default-valued object rather than null.
		FormDistrict mFormDistrict = new FormDistrict();
		Cursor cur = sqlite.query(TABLE_BASIC_DISTRICT, null,
				DistrictColumns.TABLE_AREAID + " =? ",
				new String[] { String.valueOf(id) }, null, null, null);
		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				setForm(cur, mFormDistrict);
			}
			cur.close();
		}
		return mFormDistrict;
	}
	/**
	 * 通过父地区ID取的相应的地区列表
	 * @param parentId
	 * @return
	 */
	public static ArrayList<FormDistrict> getRelatedDistrctList(SQLiteDatabase sqlite, long parentId) {
		Cursor cur = null;
		ArrayList<FormDistrict> districtList = new ArrayList<FormDistrict>();
		// Lists the direct children of parentId, matched on the parentid column; no match yields
		// an empty list.
		cur = sqlite.query(TABLE_BASIC_DISTRICT,
				null, DistrictColumns.TABLE_PARENTID + "=?",
				new String[] { String.valueOf(parentId) }, null, null, null, null);
		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					FormDistrict item = new FormDistrict();
					setForm(cur, item);
					districtList.add(item);
				} while (cur.moveToNext());
			}
			cur.close();
		}
		return districtList;
	}
	/**
	 * 通过父地区ID取的相应的地区列表
	 * @param parentId
	 */
	public static void getRelatedDistrctList(SQLiteDatabase sqlite, long parentId, ArrayList<Map<String, Object>> data) {
		// Appends to the caller's list instead of returning one; a null list means no query is run
		// at all.
		Cursor cur = null;
		if(data != null){
			cur = sqlite.query(TABLE_BASIC_DISTRICT, null,
					DistrictColumns.TABLE_PARENTID + "=?",
					new String[] { String.valueOf(parentId) }, null, null, null, null);
			if (cur != null) {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					do {
						HashMap<String, Object> map = new HashMap<String, Object>();
						// Here "id" is read with getLong and boxed as Long, as
						// getAreasListByType stores it under the same key.
						map.put("id", cur.getLong(cur.getColumnIndex(DistrictColumns.TABLE_AREAID)));
						map.put("str", cur.getString(cur.getColumnIndex(DistrictColumns.TABLE_AREANAME)));
						data.add(map);
					} while (cur.moveToNext());
				}
				cur.close();
			}
		}
	}
	/**
	 * 获得地区的数量
	 * @return
	 */
	public static int getDistrictNum(SQLiteDatabase sqlite) {
		int num = 0;
		// Counts rows by loading every row into a cursor and reading its count.
		Cursor cur = sqlite.query(TABLE_BASIC_DISTRICT, null, null, null, null, null, null);
		if (cur != null) {
			num = cur.getCount();
			cur.close();
		}
		return num;
	}
	/**
	 * 游标到类的转换
	 * @param cur
	 */
	private static void setForm(Cursor cur, FormDistrict item) {
		if (cur != null && item != null) {
			item.setAreaId(cur.getLong(cur.getColumnIndex(DistrictColumns.TABLE_AREAID)));
			item.setType(cur.getInt(cur.getColumnIndex(DistrictColumns.TABLE_AREATYPE)));
			item.setAreaName(cur.getString(cur.getColumnIndex(DistrictColumns.TABLE_AREANAME)));
			item.setParentId(cur.getLong(cur.getColumnIndex(DistrictColumns.TABLE_PARENTID)));
			item.setPostCode(cur.getString(cur.getColumnIndex(DistrictColumns.TABLE_POSTCODE)));
		}
	}
	/**
	 * 取的对应类型的所有地区列表
	 * @param regionType
	 * @param regionParentId
	 * @return
	 */
	public static  ArrayList<Map<String, Object>> getAreasListByType(SQLiteDatabase sqlite, int regionType, long regionParentId) {
		Cursor cur = null;
		ArrayList<Map<String, Object>> data = new ArrayList<Map<String,Object>>();
		String[] mColumnNames = new String[2];
		mColumnNames[0] = "id";
		mColumnNames[1] = "str";
		try {
			// If the query throws, cur is never assigned and stays null, so the method falls
			// through and returns an empty list.
			cur = sqlite.query(false,TABLE_BASIC_DISTRICT, null,
					DistrictColumns.TABLE_AREATYPE + "=? and "
							+ DistrictColumns.TABLE_PARENTID + "=?",
					new String[] { Integer.toString(regionType),
							String.valueOf(regionParentId) }, null, null, null,
					null);

		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					HashMap<String, Object> map = new HashMap<String, Object>();
					long id = cur.getLong(cur.getColumnIndex(DistrictColumns.TABLE_AREAID));
					String name = cur.getString(cur.getColumnIndex(DistrictColumns.TABLE_AREANAME));
					// Entries use the same "id" (Long) and "str" (String) keys as the map overload
					// of getRelatedDistrctList, so both can feed the same consumer.
					map.put(mColumnNames[0], id);
					map.put(mColumnNames[1], name);
					data.add(map);
				} while (cur.moveToNext());
			}
			cur.close();
		}
		return data;
	}
	/**
	 * 取的对应类型的所有地区列表
	 * @param regionType
	 * @param regionParentId
	 * @param idAry
	 * @param nameAry
	 */
	public static  void getAreasListByType(SQLiteDatabase sqlite, int regionType, long regionParentId ,List<Long> idAry,List<String> nameAry) {
		Cursor cur = null;
		// Ids and names are appended in the same loop, so index i of idAry and nameAry always
		// belongs to the same row; either list being null skips the query.
		if(idAry != null && nameAry != null){
			try {
				cur = sqlite.query(false,TABLE_BASIC_DISTRICT, null,
						DistrictColumns.TABLE_AREATYPE	+ "=? and "
								+ DistrictColumns.TABLE_PARENTID + "=?",
						new String[] { Integer.toString(regionType), String.valueOf(regionParentId) }, null, null, null, null);
			} catch (Exception e) {
				if (cur != null) {
					cur.close();
				}
			}
			if (cur != null) {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					do {
						idAry.add(cur.getLong(cur.getColumnIndex(DistrictColumns.TABLE_AREAID)));
						nameAry.add(cur.getString(cur.getColumnIndex(DistrictColumns.TABLE_AREANAME)));
					} while (cur.moveToNext());
				}
				cur.close();
			}
		}
	}
	/**
	 * 通过地区ID获得地区全名
	 * @param areaID
	 * @return
	 */
	public static String getAreaFullNameByID(SQLiteDatabase sqlite, long areaID){
		String areaName = "";
		// An id of 0 returns an empty string without touching the database.
		if (areaID != 0){
			StringBuffer tempName = new StringBuffer(20);
			long areaCode = 0;

			// Ids wider than 32 bits are first shifted right one byte; the low byte is then
			// cleared in both cases. Example: 0x0102030405 becomes 0x01020304, then 0x01020300;
			// 0x01020300 stays 0x01020300.
			if ((areaID >> 32) > 0)
				areaCode = (areaID >> 8) & (0xFFFFFFFFFFFFFF00L);		
			else
				areaCode = areaID & (0xFFFFFFFFFFFFFF00L);

			// The deepest non-zero byte picks the branch. For 0x01020300, byte 1 is 0x03, so the
			// names of 0x01000000, 0x01020000 and 0x01020300 are joined in that order. For
			// 0x01020000, only 0x01000000 and the id itself are joined.
			if (((areaCode >> 8) & 0xFF)  != 0)
			{
				long provinceCode = areaCode & 0xFFFFFFFFFF000000L;
				long cityCode     = areaCode & 0xFFFFFFFFFFFF0000L;
				tempName.append(getAreaNameById(sqlite, provinceCode));
				tempName.append(getAreaNameById(sqlite, cityCode));
				tempName.append(getAreaNameById(sqlite, areaCode));
			}
			else if (((areaCode >> 16) & 0xFF) != 0)
			{
				long provinceCode = areaCode & 0xFFFFFFFFFF000000L;
				tempName.append(getAreaNameById(sqlite, provinceCode));
				tempName.append(getAreaNameById(sqlite, areaCode));
			}
			else if ((areaCode & 0xFFFFFFFFFF000000L) != 0)
			{
				tempName.append(getAreaNameById(sqlite, areaCode));
			}
			// Names are concatenated with no separator; an id with no row adds "", so the result
			// may omit levels or stay empty.
			if (tempName.length() > 0)
				areaName = tempName.toString();
		}
		return areaName;
	}
	/**
	 * 通过地区ID获得地区名
	 * @param areaID
	 * @return
	 */
	public static String getAreaNameById(SQLiteDatabase mSQLiteDatabase, long areaID) {
		// Returns an empty string when no row has this areaid; if several do, the first row's name
		// is used.
		Cursor cur = null;
		String name = "";
		try {
			cur = mSQLiteDatabase.query(false, TABLE_BASIC_DISTRICT, null,
					DistrictColumns.TABLE_AREAID + "=?", new String[] { String
							.valueOf(areaID) }, null, null, null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				name = cur.getString(cur.getColumnIndex(DistrictColumns.TABLE_AREANAME));
			}
			cur.close();
		}
		return name;
	}
	/**
	 * Selects only the areaid column and reports true when at least one row matches; a failed
	 * query leaves cur null and gives false.
	 */
	private static boolean isDistrictExist(SQLiteDatabase sqlite, long areaID) {
		boolean isExist = false;
		Cursor cur = null;

		try {
			cur = sqlite.query(true, TABLE_BASIC_DISTRICT,
					new String[] { DistrictColumns.TABLE_AREAID },
					DistrictColumns.TABLE_AREAID + "=?",
					new String[] { String.valueOf(areaID) }, null, null, null,
					null);

		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null) {
			if (cur.getCount() > 0) {
				isExist = true;
			}
			cur.close();
		}
		return isExist;
	}
	/**
	 * Column names shared by the create statement, the parser and all readers; extending
	 * BaseColumns supplies the _ID name used as the primary key.
	 */
	public interface DistrictColumns extends BaseColumns{
		 String TABLE_AREAID = "areaid";
		 String TABLE_AREANAME = "areaname";
		 String TABLE_AREATYPE = "areatype";
		 String TABLE_PARENTID = "parentid";
		 String TABLE_POSTCODE = "postcode";
		 String TABLE_FLAG = "flag";		
	}
}
