/*
 * Keeps the app's global settings in one SharedPreferences file through static getters and
 * setters: screen metrics, button width coefficients, login state and ids, service URLs, counters
 * and notice data. init opens the file named by the caller and caches both the SharedPreferences
 * and one Editor in static fields. Every other method reads or writes through those two fields, so
 * init must run first; only clearPrefsGlobalData checks for this, and the rest throw
 * NullPointerException. Each setter puts one key on the shared editor and commits at once, on the
 * calling thread. Getters return a fixed default when the key is absent.
 */
package com.zenvotec.crm.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import java.io.File;

//全局的Prefs操作类
public class PrefsGlobal {
	/**
	 * Used only by the log line in editCommit, which is gated by DEBUG.
	 */
	private static final String TAG = "PrefsGloal";

	/**
	 * While this is false, editCommit's failure log is never reached, so a failed write is not
	 * reported anywhere.
	 */
	private static final boolean DEBUG = false;

	/**
	 * These are the key names stored in the file; renaming one leaves the old stored value
	 * unreachable, and its getter returns the default instead.
	 */
	private static final String PREFS_WINWIDTH = "winwidth";
	private static final String PREFS_WINHEIGHT = "winheight";
	private static final String PREFS_DENSITY = "density";

	private static final String PREFS_TWOWIDTH = "twowidth";
	private static final String PREFS_FOURWIDTH = "fourwidth";
	private static final String PREFS_ONEBTNWIDTH = "onebtnWidth";
	private static final String PREFS_TWOBTNWIDTH = "twobtnwidth";
	private static final String PREFS_FOURBTNWIDTH = "fourBtnwidth";
	private static final String PREFS_IMEI = "imei";
	private static final String PREFS_ISLOGIN = "islogin";
	private static final String PREFS_ISWEBLOGIN = "isweblogin";
	private static final String PREFS_LOGIN = "login";
	private static final String PREFS_JSON = "json";
	private static final String PREFS_BINARY = "binary";
	private static final String PREFS_MEMONUM = "memonum";
	private static final String PREFS_NOTICENUM = "noticenum";
	private static final String PREFS_VISITTYPE = "visittype";
	private static final String PREFS_VISITTYPEBAK = "visittypeBak";
	private static final String PREFS_ORDERC = "orderc";
	private static final String PREFS_CARD = "card";
	private static final String PREFS_STARTDATE = "startdate";
	private static final String PREFS_PHOTOWIDTH = "photowidth";
	private static final String PREFS_PHOTOHEIGHT = "photoheight";
	private static final String PREFS_DISTRICTUP = "districtup";
	private static final String PREFS_UPBASE = "upbase";
	private static final String PREFS_NOTICE = "notice";
	private static final String PREFS_NOTICESTATE = "noticestate";
	private static final String PREFS_DISTRICTRELATE = "districtrelate";

	/**
	 * The id getters below all return -1 when nothing has been stored under their key.
	 */
	private static final String PREFS_LOGIN_AUTHORID = "loginauthorid";
	private static final String PREFS_WEBLOGIN_AUTHORID = "webloginauthorid";
	private static final String PREFS_LOGIN_CHECKID = "logincheckid";
	private static final String PREFS_WEBLOGIN_CHECKID = "weblogincheckid";
	private static final String PREFS_PERSON_NAME = "personName";
	private static final String PREFS_ROUTE_ID = "routeid";
	private static final String PREFS_CHECKSHOP_CONTROLTYPE = "checkshopcontroltype";
	private static final String PREFS_LOGINUSER_ID = "LoginUserID";

	/**
	 * Set only by init and shared by every getter and setter. The single Editor is reused for all
	 * writes, so any commit also writes whatever another caller has put but not yet committed.
	 */
	private static SharedPreferences prefs;
	private static Editor editor;

	// 初始化操作,使用时必须调用
	public static void init(Context context, String prefersname) {
		// Calling init again replaces both fields, so later reads and writes go to the newly named
		// file; MODE_PRIVATE limits access to this app.
		prefs = context.getSharedPreferences(prefersname, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	/**
	 * Deletes the XML file directly from disk, using a fixed package directory and the file name
	 * PrefsGlobal regardless of the name given to init. The cached prefs and editor are left
	 * untouched, so values already loaded in memory stay readable in this process. The boolean
	 * result of delete is ignored.
	 */
	public static void delPrefsGlobalFile() {
		File file = null;
		String mPath = null;

		mPath = File.separator + "data" + File.separator + "data"
				+ File.separator + "com.zenvotec.crm.yinlu" + File.separator
				+ "shared_prefs" + File.separator + "PrefsGlobal" + ".xml";
		file = new File(mPath);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Removes every key in the file opened by init and commits synchronously, so every getter then
	 * returns its default; before init it does nothing because editor is still null.
	 */
	public static void clearPrefsGlobalData() {
		if (null != editor) {
			editor.clear().commit();
		}
	}

	// 将更改提交到文件
	private static void editCommit(String value) {
		// commit writes synchronously and returns false on failure. The value argument appears
		// only in the log text, which is the sole reason for the String, int and boolean
		// overloads.
		if (!editor.commit() && DEBUG) {
			Log.e(TAG, "editCommit(" + value + ") failed");
		}
	}

	private static void editCommit(int value) {
		if (!editor.commit() && DEBUG) {
			Log.e(TAG, "editCommit(" + value + ") failed");
		}
	}

	private static void editCommit(boolean value) {
		if (!editor.commit() && DEBUG) {
			Log.e(TAG, "editCommit(" + value + ") failed");
		}
	}

	// 屏幕宽度
	public static int getWinWidth() {
		// Returns 480 until setWinWidth stores a value; the height and density getters likewise
		// return their own fixed defaults of 800 and 240.
		return prefs.getInt(PREFS_WINWIDTH, 480);
	}

	public static void setWinWidth(int value) {
		editor.putInt(PREFS_WINWIDTH, value);
		editCommit(value);
	}

	// 屏幕高度
	public static int getWinHeight() {
		return prefs.getInt(PREFS_WINHEIGHT, 800);
	}

	public static void setWinHeight(int value) {
		editor.putInt(PREFS_WINHEIGHT, value);
		editCommit(value);
	}

	// 屏幕密度
	public static int getDensity() {
		return prefs.getInt(PREFS_DENSITY, 240);
	}

	public static void setDensity(int value) {
		editor.putInt(PREFS_DENSITY, value);
		editCommit(value);
	}

	// 2个btn的系数
	public static int getTwoWidth() {
		return prefs.getInt(PREFS_TWOWIDTH, 73);
	}

	public static void setTwoWidth(int value) {
		editor.putInt(PREFS_TWOWIDTH, value);
		editCommit(value);
	}

	// 4个btn的系数
	public static int getFourWidth() {
		return prefs.getInt(PREFS_FOURWIDTH, 85);
	}

	public static void setFourWidth(int value) {
		editor.putInt(PREFS_FOURWIDTH, value);
		editCommit(value);
	}

	// 1个btn的系数
	public static int getOneBtnWidth() {
		return prefs.getInt(PREFS_ONEBTNWIDTH, 427);
	}

	public static void setOneBtnWidth(int value) {
		editor.putInt(PREFS_ONEBTNWIDTH, value);
		editCommit(value);
	}

	// 2个btn的系数
	public static int getTwoBtnWidth() {
		return prefs.getInt(PREFS_TWOBTNWIDTH, 227);
	}

	public static void setTwoBtnWidth(int value) {
		editor.putInt(PREFS_TWOBTNWIDTH, value);
		editCommit(value);
	}

	// 4个btn的系数
	public static int getFourBtnWidth() {
		return prefs.getInt(PREFS_FOURBTNWIDTH, 110);
	}

	public static void setFourBtnWidth(int value) {
		editor.putInt(PREFS_FOURBTNWIDTH, value);
		editCommit(value);
	}

	// imei值
	public static String getIMEI() {
		return prefs.getString(PREFS_IMEI, "123456789abcdef");
	}

	public static void setIMEI(String value) {
		editor.putString(PREFS_IMEI, value);
		editCommit(value);
	}

	// 判断是否已经登陆
	public static boolean getIsLogin() {
		// Returns false until setIsLogin(true) is called. This flag is separate from the
		// web-service flag in getIsWebLogin, so the two must be set independently.
		return prefs.getBoolean(PREFS_ISLOGIN, false);
	}

	public static void setIsLogin(boolean value) {
		editor.putBoolean(PREFS_ISLOGIN, value);
		editCommit(value);
	}

	// 判断是否已经进行webservice的登陆
	public static boolean getIsWebLogin() {
		return prefs.getBoolean(PREFS_ISWEBLOGIN, false);
	}

	public static void setIsWebLogin(boolean value) {
		editor.putBoolean(PREFS_ISWEBLOGIN, value);
		editCommit(value);
	}

	// 登陆Url
	public static String getLoginUrl() {
		// Falls back to a built-in address when unset, whereas getJsonUrl and getBinaryUrl fall
		// back to "", so callers of those two must check for an empty string.
		return prefs.getString(PREFS_LOGIN, "http://mobile.vendor.example:10000");
	}

	public static void setLoginUrl(String value) {
		editor.putString(PREFS_LOGIN, value);
		editCommit(value);
	}

	// 真正Json的Url
	public static String getJsonUrl() {
		return prefs.getString(PREFS_JSON, "");
	}

	public static void setJsonUrl(String value) {
		editor.putString(PREFS_JSON, value);
		editCommit(value);
	}

	// 真正Binary的Url
	public static String getBinaryUrl() {
		return prefs.getString(PREFS_BINARY, "");
	}

	public static void setBinaryUrl(String value) {
		editor.putString(PREFS_BINARY, value);
		editCommit(value);
	}

	// 未返回留言数
	public static int getMemoNum() {
		return prefs.getInt(PREFS_MEMONUM, 0);
	}

	public static void setMemoNum(int value) {
		editor.putInt(PREFS_MEMONUM, value);
		editCommit(value);
	}

	// 未返回通知数
	public static int getNoticeNum() {
		return prefs.getInt(PREFS_NOTICENUM, 0);
	}

	public static void setNoticeNum(int value) {
		editor.putInt(PREFS_NOTICENUM, value);
		editCommit(value);
	}

	// 拜访类型
	public static String getVisitType() {
		// The visit type is kept under two keys, as a String here and as an int in
		// getVisitTypeBak; setting one does not update the other.
		return prefs.getString(PREFS_VISITTYPE, "");
	}

	public static void setVisitType(String value) {
		editor.putString(PREFS_VISITTYPE, value);
		editCommit(value);
	}

	// 拜访类型
	public static int getVisitTypeBak() {
		return prefs.getInt(PREFS_VISITTYPEBAK, 0);
	}

	public static void setVisitTypeBak(int value) {
		editor.putInt(PREFS_VISITTYPEBAK, value);
		editCommit(value);
	}

	// 是否打开订单系数
	public static int getOrderCoefficient() {
		return prefs.getInt(PREFS_ORDERC, 0);
	}

	public static void setOrderCoefficient(int value) {
		editor.putInt(PREFS_ORDERC, value);
		editCommit(value);
	}

	// 上/下班时间
	public static String getTimeCard() {
		// Unlike most string getters here, the default is null, so callers must handle null when
		// no time card has been saved.
		return prefs.getString(PREFS_CARD, null);
	}

	public static void setTimeCard(String value) {
		editor.putString(PREFS_CARD, value);
		editCommit(value);
	}

	// 进入当前一周开始时间
	public static int getStartDate() {
		return prefs.getInt(PREFS_STARTDATE, 0);
	}

	public static void setStartDate(int value) {
		editor.putInt(PREFS_STARTDATE, value);
		editCommit(value);
	}

	// 图片宽度
	public static int getPhotoWidth() {
		return prefs.getInt(PREFS_PHOTOWIDTH, 240);
	}

	public static void setPhotoWidth(int value) {
		editor.putInt(PREFS_PHOTOWIDTH, value);
		editCommit(value);
	}

	// 图片高度
	public static int getPhotoHeight() {
		return prefs.getInt(PREFS_PHOTOHEIGHT, 320);
	}

	public static void setPhotoHeight(int value) {
		editor.putInt(PREFS_PHOTOHEIGHT, value);
		editCommit(value);
	}

	// 是否需要更新路线选择的省市区
	public static boolean getIsDistrictUpdate() {
		return prefs.getBoolean(PREFS_DISTRICTUP, false);
	}

	public static void setIsDistrictUpdate(boolean value) {
		editor.putBoolean(PREFS_DISTRICTUP, value);
		editCommit(value);
	}

	// 升级的基础文件.
	public static String getUpBasePro() {
		return prefs.getString(PREFS_UPBASE, "");
	}

	public static void setUpBasePro(String value) {
		editor.putString(PREFS_UPBASE, value);
		editCommit(value);
	}

	// 记录系统公告
	public static String getNoticeArray() {
		return prefs.getString(PREFS_NOTICE, "");
	}

	public static void setNoticeArray(String value) {
		editor.putString(PREFS_NOTICE, value);
		editCommit(value);
	}

	// 记录系统公告是否读过
	public static String[] getNoticeState() {
		// Both a missing key and an empty stored string yield null rather than an empty array.
		// Otherwise the text is split on commas, so "1,0,1" gives {"1","0","1"}.
		String state = prefs.getString(PREFS_NOTICESTATE, null);
		if (state == null || state.equals(""))
			return null;
		else
			return state.split(",");
	}

	/**
	 * Joins the array with commas into one string, so {"1","0","1"} becomes "1,0,1"; a null or
	 * empty array stores "", which getNoticeState reads back as null. An element that contains a
	 * comma comes back as several entries, and a null element is stored as the text null. Trailing
	 * empty elements are lost on reading because split drops them.
	 */
	public static void setNoticeState(String[] value) {
		String state = "";
		if (value != null) {
			for (int i = 0; i < value.length; i++) {
				state += value[i];
				// Adds a separator after every element except the last, so no trailing comma is
				// written.
				if (i < value.length - 1)
					state += ",";
			}
		}
		editor.putString(PREFS_NOTICESTATE, state);
		editCommit(state);
	}

	// 记录省市区的相关信息
	public static String getDistrictRelate() {
		return prefs.getString(PREFS_DISTRICTRELATE, "");
	}

	public static void setDistrictRelate(String value) {
		editor.putString(PREFS_DISTRICTRELATE, value);
		editCommit(value);
	}

	public static int getLoginAuthorId() {
		return prefs.getInt(PREFS_LOGIN_AUTHORID, -1);
	}

	public static void setLoginAuthorId(int value) {
		editor.putInt(PREFS_LOGIN_AUTHORID, value);
		editCommit(value);
	}

	public static int getWebLoginAuthorId() {
		return prefs.getInt(PREFS_WEBLOGIN_AUTHORID, -1);
	}

	public static void setWebLoginAuthorId(int value) {
		editor.putInt(PREFS_WEBLOGIN_AUTHORID, value);
		editCommit(value);
	}

	public static int getLoginCheckId() {
		return prefs.getInt(PREFS_LOGIN_CHECKID, -1);
	}

	public static void setLoginCheckId(int value) {
		editor.putInt(PREFS_LOGIN_CHECKID, value);
		editCommit(value);
	}

	public static int getWebLoginCheckId() {
		return prefs.getInt(PREFS_WEBLOGIN_CHECKID, -1);
	}

	public static void setWebLoginCheckId(int value) {
		editor.putInt(PREFS_WEBLOGIN_CHECKID, value);
		editCommit(value);
	}

	public static String getPersonName() {
		return prefs.getString(PREFS_PERSON_NAME, "");
	}

	public static void setPersonName(String value) {
		editor.putString(PREFS_PERSON_NAME, value);
		editCommit(value);
	}

	public static int getCheckshopControlType() {
		return prefs.getInt(PREFS_CHECKSHOP_CONTROLTYPE, -1);
	}

	public static void setCheckshopControlType(int value) {
		editor.putInt(PREFS_CHECKSHOP_CONTROLTYPE, value);
		editCommit(value);
	}

	public static int getRouteId() {
		return prefs.getInt(PREFS_ROUTE_ID, -1);
	}

	public static void setRouteId(int value) {
		editor.putInt(PREFS_ROUTE_ID, value);
		editCommit(value);
	}

	public static int getLoginUserId() {
		return prefs.getInt(PREFS_LOGINUSER_ID, -1);
	}

	public static void setLoginUserId(int value) {
		editor.putInt(PREFS_LOGINUSER_ID, value);
		editCommit(value);
	}
}
