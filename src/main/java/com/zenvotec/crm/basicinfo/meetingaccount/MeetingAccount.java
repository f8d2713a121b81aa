/*
 * Keeps a local SQLite table of meeting accounts in step with server data and reads it back as
 * MeetingAccountForm objects. parserAccount walks a JSON array and, for each record, deletes,
 * updates or inserts the row matched by crmUserId, userId and OrgId. The three readers query the
 * same table and share setForm to copy one cursor row into a form. Two of them use
 * PrefsSys.getUserId(): one to drop the current user from a list, the other to look that user up.
 */
package com.zenvotec.crm.basicinfo.meetingaccount;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingAccount {

	public static void parserAccount(SQLiteDatabase sqlite, JSONArray formArr)
			throws JSONException {
		// One ContentValues is reused for every record, and each non-delete record puts all nine
		// keys again, so no value carries over from the previous record.
		ContentValues cv = new ContentValues();
		// A row is identified by the triple crmUserId, userId and OrgId, and this one selection
		// drives the existence check, the update and the delete.
		String selection = "crmUserId = ? and userId = ?  and OrgId = ? ";
		for (int i = 0; i < formArr.length(); i++) {
			JSONObject node = formArr.getJSONObject(i);
			// optInt and optString give 0 and an empty string for missing keys, so a record
			// without OrgId matches rows whose OrgId is 0.
			int userId = node.optInt("UserId");
			int crmUserId = node.optInt("CrmUserId");
			String loginName = node.optString("LoginName");
			String password = node.optString("Password");
			String personName = node.optString("PersonName");
			int orgId = node.optInt("OrgId");
			String email = node.optString("Email");
			String mobile = node.optString("Mobile");
			int flag = node.optInt("Flag");

			String[] selectionArgs = new String[] { String.valueOf(crmUserId),
					String.valueOf(userId), String.valueOf(orgId) };
			boolean isExist = BaseInfoReferUtil.isExistByCondition(sqlite,
					"table_other_querymeetingaccount", selection, selectionArgs);
			// Flag 3 removes the matching row, for example the one with CrmUserId 5, UserId 12 and
			// OrgId 3; any other flag value upserts it.
			if (flag == 3) {
				// 删除
				if (isExist) {
					Database.delete(sqlite, "table_other_querymeetingaccount",
							selection, selectionArgs);
				}
			} else {
				cv.put("userId", userId);
				cv.put("crmUserId", crmUserId);
				cv.put("loginName", loginName);
				cv.put("Password", password);
				cv.put("PersonName", personName);
				cv.put("OrgId", orgId);
				cv.put("Email", email);
				cv.put("Mobile", mobile);
				// The alpha column is derived from personName and is the sort key used by
				// getAllAccountInfo.
				cv.put("alpha", GpsUtils.name2PinyinSzmStr(personName));
				if (isExist) {// 已存在，更新
					Database.update(sqlite, "table_other_querymeetingaccount",
							cv, selection, selectionArgs);
				} else {
					// 插入
					Database.insert(sqlite, "table_other_querymeetingaccount",
							cv);
				}
			}
		}
	}

	public static ArrayList<MeetingAccountForm> getAllAccountInfo(
			SQLiteDatabase sqlite, int orgId) {
		ArrayList<MeetingAccountForm> formList = new ArrayList<MeetingAccountForm>();
		Cursor cur = null;
		// Distinct rows of one organisation, ordered by alpha.
		cur = Database.query(sqlite, true,
				"table_other_querymeetingaccount", null, "OrgId=?", new String[] { String.valueOf(orgId)},
				null, null, "alpha", null);// 根据OrgId取数据
		MeetingAccountForm form;
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				form = new MeetingAccountForm();
				setForm(cur, form);
				// Inside a do-while, continue still evaluates moveToNext, so skipping the current
				// user's row does not end the loop.
				int crmId = PrefsSys.getUserId();
				//剔除自己
				if(crmId == form.getCrmUserId())
					continue;
				formList.add(form);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		// Never null: a null cursor or no matching rows gives an empty list.
		return formList;
	}

	/**
	 * Returns the first row with this userId, or null when there is none.
	 */
	public static MeetingAccountForm getMeetingAccountInfoByUserId(
			SQLiteDatabase sqlite, int userId) {
		MeetingAccountForm form = null;
		Cursor cur = null;
		cur = Database.query(sqlite, true,
				"table_other_querymeetingaccount", null, "userId=?", new String[] { String.valueOf(userId) },
				null, null, null, null);// 根据userId取数据
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			form = new MeetingAccountForm();
			setForm(cur, form);
		}
		if (cur != null) {
			cur.close();
		}
		return form;
	}

	/**
	 * Looks up the current user's row by PrefsSys.getUserId() through SQLiteDatabase directly; if
	 * the query throws, cur stays null and the method returns null.
	 */
	public static MeetingAccountForm getMeetingAccountByCrmuserId(
			SQLiteDatabase sqlite) {
		MeetingAccountForm form = null;
		Cursor cur = null;
		try {
			cur = sqlite.query(true, "table_other_querymeetingaccount", null,
					"crmUserId = ? ", new String[] { String.valueOf(PrefsSys
							.getUserId()) }, null, null, null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			form = new MeetingAccountForm();
			setForm(cur, form);
		}
		if (cur != null) {
			cur.close();
		}
		return form;
	}

	/**
	 * Copies the row the cursor is positioned on into form, by column name; the caller must
	 * position the cursor first, and nothing happens if either argument is null.
	 */
	private static void setForm(Cursor cur, MeetingAccountForm form) {
		if (cur != null && form != null) {
			form.setCrmUserId(cur.getInt(cur.getColumnIndex("crmUserId")));
			form.setEmail(cur.getString(cur.getColumnIndex("Email")));
			form.setLoginName(cur.getString(cur.getColumnIndex("loginName")));
			form.setOrgId(cur.getInt(cur.getColumnIndex("OrgId")));
			form.setPassword(cur.getString(cur.getColumnIndex("Password")));
			form.setPersonName(cur.getString(cur.getColumnIndex("PersonName")));
			form.setUserId(cur.getInt(cur.getColumnIndex("userId")));
			form.setMobile(cur.getString(cur.getColumnIndex("Mobile")));
			form.setAlpha(cur.getString(cur.getColumnIndex("alpha")));
		}
	}
}
