/*
 * Stores and reads shop display registration records in the SQLite table
 * table_basic_display_registe. parserDisplayRegister walks a JSON array from the server and
 * upserts or deletes one row per element, keyed by the DisplayID and ShopID pair. The three
 * getters query that table by the pair, by ShopID, or by displaytype plus ShopID, and copy each
 * cursor row into a DisplayRegisteForm through the shared setForm mapper.
 * updateDisplayRegisterShopId moves every row from one ShopID value to another.
 */
package com.zenvotec.crm.basicinfo.display;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisplayRegiste {
	/**
	 * 终端陈列基础信息登记数据解析入库
	 * @param sqlite
	 * @param formArr
	 * @throws JSONException
	 */
	public static void parserDisplayRegister(SQLiteDatabase sqlite,JSONArray formArr) throws JSONException {
		boolean isExist = false;
		// One ContentValues is reused for every element, but each non-delete pass puts every key
		// again, so no value carries over from the previous record.
		ContentValues cv = new ContentValues();
		// The same pair condition drives the existence check, the delete and the update, so a
		// record is identified only by DisplayID together with ShopID.
		String selection = "DisplayID = ? and ShopID = ?";

		for (int i = 0; i < formArr.length(); i++) {
			JSONObject node = formArr.getJSONObject(i);
			// optInt and optString do not throw on a missing key; they yield 0 and an empty
			// string, so an absent field is stored as 0 or "" rather than rejected.
			int displayID = node.optInt("DisplayID");
			int rID = node.optInt("RID");
			String pos = node.optString("Pos");
			int shopID = node.optInt("ShopID");
			int giftType = node.optInt("GiftType");
			int istate = node.optInt("State");
			String mode = node.optString("Mode");
			String endTime = node.optString("EndTime");
			String beginTime = node.optString("BeginTime");
			String strAward = node.optString("StrAward");
			int Score = node.optInt("Score");
			String strMoney = node.optString("StrMoney");
			String advice = node.optString("Advice");
			int displayType  = node.optInt("DisplayType");
			String demand = node.optString("Demand");
			String shelfCode = node.optString("DisplayShelfCode");
			
			/**
			 * 配送商名称
			 */
			String franchiserName  = node.optString("FranchiserName");
			int flag = node.optInt("Flag");
			// Existence is checked before branching on Flag, because both the delete and the
			// update/insert choice depend on it.
			isExist = BaseInfoReferUtil.isExistByCondition(sqlite, "table_basic_display_registe", selection, new String[] { String.valueOf(displayID), String.valueOf(shopID) });
			// Flag 3 removes the row; if no row matches the pair, the element is skipped and
			// nothing is written.
			if (flag == 3) {
				if (isExist) {
					Database.delete(sqlite,"table_basic_display_registe", selection, new String[] { String.valueOf(displayID), String.valueOf(shopID) });
				}
			}else {
				cv.put("begintime", beginTime);
				cv.put("Advice", advice);
				cv.put("DisplayID", displayID);
				cv.put("endtime", endTime);
				cv.put("GiftType", giftType);
				cv.put("Mode", mode);
				cv.put("Pos", pos);
				cv.put("rid", rID);
				cv.put("score", Score);
				cv.put("ShopID", shopID);
				cv.put("State", istate);
				cv.put("straward", strAward);
				cv.put("StrMoney", strMoney);
				cv.put("displaytype", displayType);
				cv.put("Demand", demand);
				cv.put("shelf_code", shelfCode);
				// franchiser_id is always written as 0 here, whatever the JSON holds; only
				// FranchiserName comes from the input.
				cv.put("franchiser_id", 0);
				cv.put("FranchiserName", franchiserName);
				cv.put("flag", flag);

				// Example: DisplayID 5 and ShopID 12 already stored means the existing row is
				// rewritten in place; a new pair becomes a new row, keeping one row per pair.
				if (isExist) {
					Database.update(sqlite, "table_basic_display_registe", cv, selection, new String[] {
							String.valueOf(displayID), String.valueOf(shopID) });
				} else {
					Database.insert(sqlite, "table_basic_display_registe", cv);
				}
			}
		}
	}
	/**
	 * 获取终端陈列登记，根据店铺ID与陈列ID
	 * @param sqlite
	 * @param shopID
	 * @param displayID
	 * @return
	 */
	public static DisplayRegisteForm getDisplayRegisteFormBy2ID(SQLiteDatabase sqlite,int shopID,int displayID) {
		Cursor cur = null;
		DisplayRegisteForm form = null;
		String columns[] = null;
		String selections = "DisplayID = ? and ShopID = ?";
		String[] selectionArgs = new String[] { String.valueOf(displayID), String.valueOf(shopID) };
		cur = Database.query(sqlite, true, "table_basic_display_registe",
				columns, selections, selectionArgs, null, null, null, null);
		// Returns null when nothing matches; if several rows share the pair, only the first is
		// mapped.
		if (cur != null) {
			if (cur.getCount()>0) {
				cur.moveToFirst();
				form = new DisplayRegisteForm();
				setForm(cur, form);
			}
			cur.close();
			cur = null;
		}
		return form;
	}
	/**
	 * 获取终端陈列登记列表，根据店铺ID
	 * @param sqlite
	 * @param shopID
	 * @return
	 */
	public static ArrayList<DisplayRegisteForm> getDisplayRegisteFormByID(SQLiteDatabase sqlite, int shopID) {
		Cursor cur = null;
		ArrayList<DisplayRegisteForm> formList = new ArrayList<DisplayRegisteForm>();
		String columns[] = null;
		String selections = "ShopID = ?";
		String[] selectionArgs = new String[] { String.valueOf(shopID) };
		// Unlike getDisplayRegisteFormBy2ID, this returns an empty list, not null, when the shop
		// has no rows.
		cur = Database.query(sqlite, true, "table_basic_display_registe", columns, selections, selectionArgs, null, null, null, null);
		if (cur != null) {
			if (cur.getCount()>0) {
				cur.moveToFirst();
				do {
					DisplayRegisteForm form = new DisplayRegisteForm();
					setForm(cur, form);
					formList.add(form);
				} while (cur.moveToNext());
			}
			cur.close();
		}
		return formList;
	}
	
	/**
	 * 根据终端陈列类型获取终端陈列登记列表
	 * @param  sqlite 数据库
	 * @param shopID  
	 * @param displayType  终端陈列类型
	 * @return formList 
	 */
	public static ArrayList<DisplayRegisteForm> getDisplayRegisteFormByType(SQLiteDatabase sqlite, int shopID, int displayType) {
		Cursor cur = null;
		ArrayList<DisplayRegisteForm> formList = new ArrayList<DisplayRegisteForm>();
		String columns[] = null;
		// Narrows the ShopID lookup further to a single display type; the result is again an empty
		// list when nothing matches.
		String selections = "displaytype = ? and ShopID = ?";
		String[] selectionArgs = new String[] { String.valueOf(displayType), String.valueOf(shopID) };
		cur = Database.query(sqlite, true, "table_basic_display_registe", columns, selections, selectionArgs, null, null, null, null);
		if (cur != null) {
			if (cur.getCount()>0) {
				cur.moveToFirst();
				do {
					DisplayRegisteForm form = new DisplayRegisteForm();
					setForm(cur, form);
					formList.add(form);
				} while (cur.moveToNext());
			}
			cur.close();
		}
		return formList;
	}
	/**
	 * 更新终端陈列登记中的仓库ID字段
	 * @param shopId
	 */
	public static void updateDisplayRegisterShopId(SQLiteDatabase sqlite, int shopId, int newShopId) {
		ContentValues value = new ContentValues();
		value.put("ShopID", newShopId);
		// Every row whose ShopID equals shopId is rewritten to newShopId; when none match, the
		// table is unchanged.
		sqlite.update("table_basic_display_registe", value, "ShopID=?",new String[] { String.valueOf(shopId) });
	}
	
	/**
	 * 游标到类的转换
	 * @param cur
	 * @param form
	 */
	private static void setForm(Cursor cur,DisplayRegisteForm form) {
		// Maps lower-case and mixed-case column names to form fields; note that the rid column
		// fills enID and the flag column fills Flag.
		if (cur != null && form != null) {
			form.setAdvice(cur.getString(cur.getColumnIndex("Advice")));
			form.setBeginTime(cur.getString(cur.getColumnIndex("begintime")));
			form.setDisplayID(cur.getInt(cur.getColumnIndex("DisplayID")));
			form.setEndTime(cur.getString(cur.getColumnIndex("endtime")));
			form.setEnID(cur.getInt(cur.getColumnIndex("rid")));
			form.setFlag(cur.getInt(cur.getColumnIndex("flag")));
			form.setGiftType(cur.getInt(cur.getColumnIndex("GiftType")));
			form.setMode(cur.getString(cur.getColumnIndex("Mode")));
			form.setPos(cur.getString(cur.getColumnIndex("Pos")));
			form.setScore(cur.getInt(cur.getColumnIndex("score")));
			form.setShopID(cur.getInt(cur.getColumnIndex("ShopID")));
			form.setState(cur.getInt(cur.getColumnIndex("State")));
			form.setStrAward(cur.getString(cur.getColumnIndex("straward")));
			form.setStrMoney(cur.getString(cur.getColumnIndex("StrMoney")));
			form.setVisitTime(cur.getString(cur.getColumnIndex("visittime")));
			form.setDisplayType(cur.getInt(cur.getColumnIndex("displaytype")));
			form.setDemand(cur.getString(cur.getColumnIndex("Demand")));
			form.setDisplayShelfCode(cur.getString(cur.getColumnIndex("shelf_code")));
			form.setFranchiserId(cur.getInt(cur.getColumnIndex("franchiser_id")));
			form.setFranchiserName(cur.getString(cur.getColumnIndex("FranchiserName")));
		}
	}
}
