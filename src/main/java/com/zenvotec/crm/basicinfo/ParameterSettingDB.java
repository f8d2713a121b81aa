/*
 * Stores server-supplied parameters as type/value/flag rows in table_basic_parameter_setting and
 * reads them back by type. parserParameterSetting clears the table and reloads it in full from the
 * JSON array, logging each type and value through WorklogManage. getParamSettingValue is the
 * shared lookup: the GPS, accuracy and temp getters each pass it a fixed type key, and the two GPS
 * getters turn the returned string into a boolean.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.worklog.WorklogManage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参数设置表<br>
 * 文件名：ParameterSettingDB.java<br>
 */
public class ParameterSettingDB {
	// 参数设置表TABLE_BASIC_PARAMETER_SETTING
	public static final String TABLE_BASIC_PARAMETER_SETTING = "table_basic_parameter_setting";

	public interface ParameterSettingColumns extends BaseColumns {
		public static final String TABLE_TYPE = "type";
		public static final String TABLE_VALUE = "value";
		public static final String TABLE_FLAG = "flag";
	}

	// 参数设置表parameter setting 建表语句
	public static final String CREATE_TABLE_BASIC_PARAMETER_SETTING = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_BASIC_PARAMETER_SETTING + " (_id INTEGER PRIMARY KEY,"
			+ "type TEXT," + "value TEXT," + "flag INTEGER" + ")";

	/**
	 * These keys are matched exactly against the type column, so they must equal the Type strings
	 * the server sends.
	 */
	public final static String PARAMETER_NEEDCHECKGPS = "NeedCheckGPS";// 是否检测gps标识
	public final static String PARAMETER_NEEDCHECKGPSINFO = "NeedCheckGPSInfo";// 是否检测gps定位
	public final static String PARAMETER_POSITIONINGACCURACY = "PositioningAccuracy";// 定位精度
	public final static String PARAMETER_WBBF_TEMP = "WbbfTemp";
	public final static String PARAMETER_JGBF_TEMP = "JgbfTemp";
	/**
	 * 解析参数设置表 <br>
	 * 函数名：parserParameterSetting <br>
	 * 输入： SQLiteDatabase sqLiteDatabase Database db <br>
	 * JSONArray formArr <br>
	 * 输出：void <br>
	 */
	public static void parserParameterSetting(SQLiteDatabase sqLiteDatabase,
			Database db, JSONArray formArr) throws JSONException {
		// 参数设置表
		FormParameterSetting form;
		// The table is cleared before parsing starts. An empty array therefore leaves it empty,
		// and a JSONException partway through leaves it cleared with no rows added.
		ArrayList<FormParameterSetting> forms = new ArrayList<FormParameterSetting>();
		// 清空参数设置参数表
		db.clearTable(sqLiteDatabase, TABLE_BASIC_PARAMETER_SETTING);

		for (int i = 0; i < formArr.length(); i++) {
			form = new FormParameterSetting();
			JSONObject jsonObject = formArr.getJSONObject(i);
			String type = jsonObject.optString("Type");
			form.setType(type);
			String value = jsonObject
					.optString("Value");
			form.setValue(value);
			int flag = jsonObject.optInt("Flag");
			form.setFlag(flag);

			// Each parsed entry is logged with its type and value before being queued for
			// insertion.
			WorklogManage
					.saveWorklog(
							3,
							0,
							"ParameterSettingDB   parserParameterSetting() "
									+ "参数设置Type："
									+ type
									+ "参数设置 value: "
									+ value, 1);

			forms.add(form);
		}

		// Add Data
		if (forms.size() > 0) {
			// One ContentValues is reused, and all three keys are overwritten for every row before
			// it is added.
			ContentValues cv = new ContentValues();

			for (int i = 0; i < forms.size(); i++) {

				cv.put(ParameterSettingColumns.TABLE_TYPE, forms.get(i)
						.getType());
				cv.put(ParameterSettingColumns.TABLE_VALUE, forms.get(i)
						.getValue());

				cv.put(ParameterSettingColumns.TABLE_FLAG, forms.get(i)
						.getFlag());

				// Each row is added on its own. If the server sends the same type twice, two rows
				// are stored, and the getters read only the first.
				db.AddData(sqLiteDatabase, cv, TABLE_BASIC_PARAMETER_SETTING);
			}
		}

	}

	/**
	 * 查询参数设置表 <br>
	 * 函数名：getParameterSetting <br>
	 * 输入： SQLiteDatabase sqLiteDatabase String type <br>
	 * 输出：FormParameterSetting <br>
	 */
	public static FormParameterSetting getParameterSetting(
			SQLiteDatabase sqLiteDatabase, String type) {
		Cursor cur = null;

		FormParameterSetting form = null;
		try {
			cur = sqLiteDatabase.query(true, TABLE_BASIC_PARAMETER_SETTING,
					null, ParameterSettingColumns.TABLE_TYPE + " =? ",
					new String[] { type }, null, null, null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		// Only the first row for the type is read. Returns null when the type is absent or the
		// query threw.
		if ((null != cur) && (cur.getCount() > 0)) {
			cur.moveToFirst();
			form = new FormParameterSetting();
			form.setType(cur.getString(cur
					.getColumnIndex(ParameterSettingColumns.TABLE_TYPE)));
			form.setValue(cur.getString(cur
					.getColumnIndex(ParameterSettingColumns.TABLE_VALUE)));
			form.setFlag(cur.getInt(cur
					.getColumnIndex(ParameterSettingColumns.TABLE_FLAG)));

		}
		if (cur != null) {
			cur.close();
		}
		return form;
	}

	/**
	 * 获得参数设置表中指定项的值
	 * 
	 * @return 未找到时返回空字符串
	 */
	public static String getParamSettingValue(SQLiteDatabase sqLiteDatabase,
			String type) {
		Cursor cur = null;
		// The empty-string default is what callers get when the type has no row or the query
		// throws.
		String value = "";

		try {
			cur = sqLiteDatabase.query(true, TABLE_BASIC_PARAMETER_SETTING,
					null, ParameterSettingColumns.TABLE_TYPE + " =? ",
					new String[] { type }, null, null, null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		if ((null != cur) && (cur.getCount() > 0)) {
			cur.moveToFirst();
			value = cur.getString(cur
					.getColumnIndex(ParameterSettingColumns.TABLE_VALUE));
		}
		if (cur != null) {
			cur.close();
		}
		return value;
	}

	/**
	 * 获得参数设置表中“是否检测GPS”参数信息
	 * 
	 * @return true-需要检测GPS false-不需要检测GPS
	 */
	public static boolean getParamNeedCheckGps(SQLiteDatabase sqLiteDatabase) {
		boolean needCheckGps = false;
		// Only the exact string "1" gives true. For example, "0", "true" or a missing entry (empty
		// string) all give false.
		if (getParamSettingValue(sqLiteDatabase, PARAMETER_NEEDCHECKGPS)
				.equals("1")) {
			needCheckGps = true;
		} else {
			needCheckGps = false;
		}
		return needCheckGps;
	}

	/**
	 * 获得参数设置表中“是否检测GPS定位”参数信息
	 * 
	 * @return true-需要检测GPSInfo false-不需要检测GPSInfo
	 */
	public static boolean getParamGPSInfo(SQLiteDatabase sqLiteDatabase) {
		boolean needCheckGps = false;
		// Same "1"-only rule as the GPS flag above, applied to the NeedCheckGPSInfo entry.
		if (getParamSettingValue(sqLiteDatabase, PARAMETER_NEEDCHECKGPSINFO)
				.equals("1")) {
			needCheckGps = true;
		} else {
			needCheckGps = false;
		}
		return needCheckGps;
	}

	/**
	 * 获得参数设置表中“定位精度”参数信息
	 * 
	 */
	public static String getParamAccuracy(SQLiteDatabase sqLiteDatabase) {

		// Returns the stored string unconverted, or an empty string when the parameter is not set.
		return getParamSettingValue(sqLiteDatabase,
				PARAMETER_POSITIONINGACCURACY);
	}

	/**
	 * 获得参数设置表中“WbbfTemp”参数信息
	 * 
	 */
	public static String getParamWbbfTemp(SQLiteDatabase sqLiteDatabase) {

		return getParamSettingValue(sqLiteDatabase,
				PARAMETER_WBBF_TEMP);
	}

	/**
	 * 获得参数设置表中“JgbfTemp”参数信息
	 * 
	 */
	public static String getParamJgbfTemp(SQLiteDatabase sqLiteDatabase) {

		return getParamSettingValue(sqLiteDatabase,
				PARAMETER_JGBF_TEMP);
	}

}
