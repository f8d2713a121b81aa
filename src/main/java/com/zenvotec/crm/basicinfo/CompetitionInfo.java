package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Name lookups over the competition tables, plus the brand and goods ids cached in
 * table_other_single_things.
 */
public class CompetitionInfo {
	/**
	 * 根据品牌id获取品牌名称.
	 * @param brandId 品牌ID
	 * @param sqlite SQLiteDatabase
	 * @return String 品牌名称
	 */
	public static String getCompetitionName(int brandId, SQLiteDatabase sqlite) {
		// Null when the brand id is not found; only the first matching row is read.
		Cursor cur = sqlite.query("table_basic_competition", null, "competitionid"
								+ "=?", new String[] { String.valueOf(brandId) }, null, null, null);
		String name = null;
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			name = cur.getString(cur.getColumnIndex("competitionname"));
		}
		if (cur != null) {
			cur.close();
		}
		return name;
	}
	
	/**
	 * 根据竞品商品id获取竞品商品名称.
	 * @param cId 竞品商品ID
	 * @param brandId 品牌ID
	 * @param sqlite SQLiteDatabase
	 * @return String 竞品商品名称
	 */
	public static String getCompetitionGoodsName(int cId, int brandId, SQLiteDatabase sqlite) {
		// Both the goods id and the brand id must match.
		Cursor cur = sqlite.query("table_basic_competition_commodity", null, "id"
								+ "=? and " + "competitionid" + "=?", 
								new String[] { String.valueOf(cId), String.valueOf(brandId) }, 
								null, null, null);
		String name = null;
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			name = cur.getString(cur.getColumnIndex("name"));
		}
		if (cur != null) {
			cur.close();
		}
		return name;
	}
	
	/**
	 * 取得所有竞品列表.
	 * @param sqlite SQLiteDatabase
	 * @param idList 品牌ID列表
	 * @param nameList 品牌名称列表
	 */
	public static void getCompetitionBrandList(SQLiteDatabase sqlite, ArrayList<Integer> idList, ArrayList<String> nameList) {
		// The lists are filled in step, so equal indexes belong to one brand; if either list is
		// null neither is touched.
		if (idList != null && nameList != null) {
			idList.clear();
			nameList.clear();
			Cursor cur = sqlite.query("table_basic_competition", null, null, null, null, null, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					idList.add(cur.getInt(cur.getColumnIndex("competitionid")));
					nameList.add(cur.getString(cur.getColumnIndex("competitionname")));
				} while (cur.moveToNext());
			}
			if (cur != null) {
				cur.close();
			}
		}
	}
	
	/**
	 * 取得本地缓存的竞品品牌ID.
	 * @param mSQLiteDatabase SQLiteDatabase
	 * @return int 本地缓存的竞品品牌ID
	 */
	public static int getLocalBrandId(SQLiteDatabase mSQLiteDatabase) {
		Cursor cur = mSQLiteDatabase.query("table_other_single_things", null, null, null, null, null, null);
		// Integer.MIN_VALUE means no cached id. A row whose id1 is null is also reported as
		// MIN_VALUE; any stored value comes back as is: stored 5 yields 5, stored -3 yields
		// -3.
		int brandId = Integer.MIN_VALUE;
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			brandId = cur.getInt(cur.getColumnIndex("id1"));
			if (cur.isNull(cur.getColumnIndex("id1"))) {
				brandId = Integer.MIN_VALUE;
			}
		}
		if (cur != null) {
			cur.close();
		}
		return brandId;
	}
	
	/**
	 * 将竞品品牌ID，保存至本地缓存.
	 * @param mSQLiteDatabase SQLiteDatabase
	 * @param brandId 品牌ID
	 */
	public static void setLocalBrandId(SQLiteDatabase mSQLiteDatabase, int brandId) {
		ContentValues cv = new ContentValues();
		cv.put("id1", brandId);
		// The update has no where clause and rewrites id1 in every row, leaving id2 alone; insert
		// happens only on an empty table.
		Cursor cur = mSQLiteDatabase.query("table_other_single_things", null, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			mSQLiteDatabase.update("table_other_single_things", cv, null, null);
		} else {
			mSQLiteDatabase.insert("table_other_single_things", null, cv);
		}
		if (cur != null) {
			cur.close();
		}
	}
	
	/**
	 * 取得本地缓存的竞品品牌商品ID.
	 * @param mSQLiteDatabase SQLiteDatabase
	 * @return int 本地缓存的竞品品牌商品ID
	 */
	public static int getLocalGoodsId(SQLiteDatabase mSQLiteDatabase) {
		Cursor cur = mSQLiteDatabase.query("table_other_single_things", null, null, null, null, null, null);
		int goodsId = Integer.MIN_VALUE;
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			goodsId = cur.getInt(cur.getColumnIndex("id2"));
			// Same rule as getLocalBrandId: a null id2 means no cached id.
			if (cur.isNull(cur.getColumnIndex("id2"))) {
				goodsId = Integer.MIN_VALUE;
			}
		}
		if (cur != null) {
			cur.close();
		}
		return goodsId;
	}
	
	/**
	 * 将竞品品牌商品ID，保存至本地缓存.
	 * @param mSQLiteDatabase SQLiteDatabase
	 * @param goodsId 商品ID
	 */
	public static void setLocalGoodsId(SQLiteDatabase mSQLiteDatabase, int goodsId) {
		ContentValues cv = new ContentValues();
		cv.put("id2", goodsId);
		Cursor cur = mSQLiteDatabase.query("table_other_single_things", null, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			mSQLiteDatabase.update("table_other_single_things", cv, null, null);
		} else {
			mSQLiteDatabase.insert("table_other_single_things", null, cv);
		}
		if (cur != null) {
			cur.close();
		}
	}
}
