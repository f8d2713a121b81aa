/*
 * Keeps KA shelf SKU rows in a local SQLite table. The create statement defines the table,
 * parseKAShelfSkuInfo fills it from a JSON array, and two query methods read back the rows for one
 * KA system and channel pair, mapping each row through setForm. The table must exist before these
 * methods run, and all of them share the table name and the column constants of the nested
 * interface.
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

public class FormKAShelfSKUDB {
	
	public static final String TABLE_BASIC_KA_SHELFSKU = "table_basic_kashelfsku";
	
	/**
	 * _ID is the only key and the insert never supplies it, so SQLite assigns it; with no unique
	 * constraint on the other columns, a row received twice is stored twice.
	 */
	public static final String CREATE_TABLE_BASIC_KA_SHELFSKU ="CREATE TABLE IF NOT EXISTS " + TABLE_BASIC_KA_SHELFSKU + 
			" (" + KAShelfSku._ID + " INTEGER PRIMARY KEY," + 
            KAShelfSku.TABLE_KASYSID + " INTEGER," 			+
            KAShelfSku.TABLE_CHANNELID + " INTEGER,"         +
            KAShelfSku.TABLE_COMMODITYID + " INTEGER,"     +
            KAShelfSku.TABLE_FLAG + " INTEGER" + ")" ;

	
	public interface KAShelfSku extends BaseColumns {
        String TABLE_KASYSID = "kasysid";
		String TABLE_CHANNELID = "channelid";
		String TABLE_COMMODITYID = "commodityid";
		String TABLE_FLAG = "flag"; //操作标识：1新增、2修改、3作废。
    }
	
	/**
	 * Each array element becomes one row. optInt yields 0 for a missing or non-numeric key, so a
	 * malformed element still inserts a row of zeros instead of failing.
	 */
	public static void parseKAShelfSkuInfo(SQLiteDatabase sqlite, JSONArray formArr, BaseInfoObj mBase) throws JSONException {
		
		// A single ContentValues is reused for every row, which is why it is cleared at the start
		// of each pass.
		ContentValues cv = new ContentValues();
		JSONObject obj;
		Database.beginTransaction(sqlite);
		for(int j = 0; j < formArr.length(); j++){
			obj = formArr.getJSONObject(j);
			
			
			cv.clear();
           
			cv.put(KAShelfSku.TABLE_KASYSID, obj.optInt("KASysID"));
			cv.put(KAShelfSku.TABLE_CHANNELID, obj.optInt("ChannelID"));
			cv.put(KAShelfSku.TABLE_COMMODITYID, obj.optInt("CommodityID"));
			cv.put(KAShelfSku.TABLE_FLAG, obj.optInt("Flag"));
			
			Database.insert(sqlite,TABLE_BASIC_KA_SHELFSKU, cv);
		}
		Database.endTransaction(sqlite);
		// 删除作废的记录
		String whereClause = KAShelfSku.TABLE_FLAG + "=?";
	    // Flag 3 rows are inserted first and removed only here, after the batch. For flags 1 and 3
	    // in one array, two rows go in and one remains; flag 3 rows left from earlier batches are
	    // removed too.
	    String[] whereArgs = {"3"};
		Database.delete(sqlite,TABLE_BASIC_KA_SHELFSKU, whereClause, whereArgs);
	}

	private static void setForm(FormKAShelfSKUInfo info, Cursor cursor) {
		if (info != null && cursor !=null) {

			info.setKASysID(cursor.getInt(cursor.getColumnIndex(KAShelfSku.TABLE_KASYSID)));
			info.setCommodityID(cursor.getInt(cursor
					.getColumnIndex(KAShelfSku.TABLE_COMMODITYID)));
			info.setChannelID(cursor.getInt(cursor
					.getColumnIndex(KAShelfSku.TABLE_CHANNELID)));
			info.setFlag(cursor.getInt(cursor.getColumnIndex(KAShelfSku.TABLE_FLAG)));

		}
	}
		/**
		 * Returns null, not an empty list, when no rows match or the query throws, so callers must
		 * check for null. The distinct query selects every column, _ID included, so duplicate rows
		 * still come back separately.
		 */
		public static ArrayList<FormKAShelfSKUInfo> getKAShelfSKUInfoList(
			SQLiteDatabase sqLiteDatabase, int KASysID,int ChannelID) {
			
			Cursor cursor = null;
			ArrayList<FormKAShelfSKUInfo> kaShelfSKUList = null;
			try {
				cursor = sqLiteDatabase.query(true, TABLE_BASIC_KA_SHELFSKU, null,
						KAShelfSku.TABLE_KASYSID+" =?  and "+KAShelfSku.TABLE_CHANNELID+ " =?",
						new String[] {Integer.toString(KASysID),Integer.toString(ChannelID)}, null, null, null,
						null);
			} catch (Exception e) {
				if(cursor !=null){
					cursor.close();
				}
			}
			if (cursor != null && cursor.getCount() > 0) {
				kaShelfSKUList = new ArrayList<FormKAShelfSKUInfo>();
				cursor.moveToFirst();
				do {
					FormKAShelfSKUInfo formKAShelfSKUInfo = new FormKAShelfSKUInfo();
					setForm(formKAShelfSKUInfo, cursor);
					kaShelfSKUList.add(formKAShelfSKUInfo);
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
			return kaShelfSKUList;
		}
		/**
		 * Runs the same query as above but keeps only the commodity IDs, in the order SQLite
		 * returns them. Duplicates stay in the list, and no match yields null.
		 */
		public static ArrayList<Integer> getCommodityIds(
			SQLiteDatabase sqLiteDatabase, int KASysID,int ChannelID) {
			
			Cursor cursor = null;
			ArrayList<Integer> commodityIdList = null;
			try {
				cursor = sqLiteDatabase.query(true, TABLE_BASIC_KA_SHELFSKU, null,
						KAShelfSku.TABLE_KASYSID+" =?  and "+KAShelfSku.TABLE_CHANNELID+ " =?",
						new String[] {Integer.toString(KASysID),Integer.toString(ChannelID)}, null, null, null,
						null);
			} catch (Exception e) {
				if(cursor !=null){
					cursor.close();
				}
			}
			if (cursor != null && cursor.getCount() > 0) {
				commodityIdList = new ArrayList<Integer>();
				cursor.moveToFirst();
				do {
					FormKAShelfSKUInfo formKAShelfSKUInfo = new FormKAShelfSKUInfo();
					setForm(formKAShelfSKUInfo, cursor);
					commodityIdList.add(formKAShelfSKUInfo.getCommodityID());
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
			return commodityIdList;
		}

}
