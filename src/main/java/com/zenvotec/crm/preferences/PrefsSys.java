/*
 * Keeps the app's settings and session values in one Android SharedPreferences file, through
 * static getter and setter pairs that each map to one string key. init must run first. It opens
 * the file under the given name and caches both the SharedPreferences instance and a single shared
 * Editor, which every setter reuses. Each setter puts one value and then commits synchronously
 * through editCommit, so the write is on disk when the setter returns. Each getter reads with its
 * own fallback value. setupDefaults seeds a subset of keys once, clearPrefsSysData wipes all keys,
 * and delPrefsSysFile removes the backing XML file by a fixed path.
 */
package com.zenvotec.crm.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvotec.framework.utils.GpsUtils;

import java.io.File;

public class PrefsSys {
	private static final String TAG = "PrefsSys";

	private static final boolean DEBUG = false;
	/**
	 * The key strings are the stored format, because each getter and setter pair reads and writes
	 * through the same constant. Changing a string's value leaves earlier stored data under the
	 * old key, where this class can no longer reach it. Renaming only the constant changes nothing
	 * on disk.
	 */
	private static final String PREFERENCES_VER = "version";
	private static final String PREFERENCES_LOGIN = "login";
	private static final String PREFERENCES_JSON = "json";
	private static final String PREFERENCES_BINARY = "binary";
	private static final String PREFERENCES_UPGRADE_URL = "upgradeurl";
	private static final String PREFERENCES_UPGRADE_VER = "upgradever";
	private static final String PREFERENCES_USERNAME = "username";
	private static final String PREFERENCES_PASSWORD = "password";
	private static final String PREFERENCES_USERTYPE = "usertype";
	private static final String PERFERENCES_LON = "lon";
	private static final String PERFERENCES_LAT = "lat";
	private static final String PERFERENCES_GPSTIME = "gpstime";
	private static final String PERFERENCES_BAIDULON = "baidugpslon";
	private static final String PERFERENCES_BAIDULAT = "baidugpslat";
	private static final String PERFERENCES_BAIDUGPSDESC = "baidudescribe";
	private static final String PERFERENCES_BAIDUGPSTIME = "baidugpstime";
	private static final String PREFERENCES_SYSTEMDATE = "systemdate";
	/**
	 * The REFERENCES_ ids below all read back as -1 when their key is absent. Of these, only the
	 * new-shop id is also seeded by setupDefaults.
	 */
	private static final String REFERENCES_NEWSHOPID = "new_shopid";
	private static final String REFERENCES_PROMOTIONID = "new_promotionid";
	private static final String REFERENCES_FREEZERID = "new_freezerid";
	private static final String REFERENCES_BRANDID = "new_brandid";
	private static final String REFERENCES_COMPETITIONID = "new_competitionid";
	private static final String PREFERENCES_USERID = "userid";
	private static final String PREFERENCES_ORDEROFFICIENT = "orderofficient";
	private static final String PREFERENCES_STARTDATE = "startdate";
	private static final String PREFERENCES_TIMECARD = "timecard";
	private static final String PREFERENCES_RIGHT = "right";
	private static final String PREFERENCES_IS_PROMPT = "isprompt";
	private static final String PREFERENCES_MAP_IS_PROMPT = "mapisprompt";
	private static final String PREFERENCES_DATABASE_VER = "databasever";
	private static final String PREFERENCES_ORDERSERIAL = "orderserial";
	private static final String PREFERENCES_SALESMANCODE = "salesmancode";
	/**
	 * These counters are stored as plain ints and the class keeps no date alongside them. Any
	 * daily reset has to be done by callers through the setters.
	 */
	private static final String PREFERENCES_TODAY_TAKE_PHOTO_NUM = "todaytakephotonum";
	private static final String PREFERENCES_TODAY_SEND_SHOP_NUM = "todaysendshopnum";
	private static final String PREFERENCES_EN = "en";
	private static final String PREFERENCES_RANGE = "range";
	private static final String PREFERENCES_SHORTNAME = "shortName";
	private static final String PREFERENCES_SHOPNAME = "shopName";
	private static final String PREFERENCES_RESPONSABLE = "responsable";
	private static final String PREFERENCES_LINKMOBILE = "linkMobile";
	private static final String PREFERENCES_ADDRESS = "address";
	private static final String PREFERENCES_STREET = "street";
	private static final String PREFERENCES_SHOPPROPERTY = "shopProperty";
	private static final String PREFERENCES_AREAID = "areaID";
	private static final String PREFERENCES_PEOPLEID = "peopleID";
	private static final String PREFERENCES_CHANNELID = "channelID";
	private static final String PREFERENCES_FEESTARTDATE = "feeStartDate";
	private static final String PREFERENCES_FEEENDDATE = "feeEndDate";
	private static final String PREFERENCES_ORDERQUERYTYPE = "orderQueryType";
	private static final String PREFERENCES_ACHIEVEQUERYTYPE = "achieveQueryType";
	private static final String PREFERENCES_ORDERTIME = "ordertime";
	private static final String PREFERENCES_SHOPMODE = "shopmode";
	private static final String PREFERENCES_DIFFERMILLIONTIME = "differ_milliontime";

	private static final String PREFERENCES_LOGINTIME = "logintime";
	private static final String PREFERENCES_LOGOUTTIME = "logouttime";
	private static final String PREFERENCES_LOGINBATTERY = "loginbattery";
	private static final String PREFERENCES_LOGOUTBATTERY = "logoutbattery";
	private static final String PREFERENCES_BATTERY = "battery";
	private static final String PREFERENCES_PHOTOSOUND = "photosound";
	private static final String PREFERENCES_PHOTOFLASH = "photoflash";
	private static final String PREFERENCES_ISYAXONCAMERA = "isyaxoncamera";
	private static final String PREFERENCES_ISOFFLINELOGIN = "isofflinelogin";
	private static final String PREFERENCES_LYCSTARTTIME = "lycstarttime";
	private static final String PREFERENCES_LYCENDTIME = "lycendtime";
	private static final String PREFSSYS_CHECK_SETTING = "check_setting";
	private static final String PREFSSYS_CARSALE_TIME = "carsale_time";
	private static final String PREFSSYS_IS_CHECK_RUN = "is_check_run";
	private static final String PREFERENCES_ACCOUNT_TIMEVER = "accounttimever";
	private static final String PREFERENCES_GROUP_TIMEVER = "grouptimever";
	private static final String PREFERENCES_CHECK_SCORE = "check_score";
	private static final String PREFERENCES_CHECK_KA = "check_ka";
	private static final String PREFERENCES_FLOW = "flow";
	private static final String PREFERENCES_UP_PREV_LOG = "up_prev_log";
	private static final String PREFERENCES_LOGINUGENE = "loginugene";
	private static final String PREFERENCES_LOGINCHECKUGENE = "logincheckugene";
	private static final String PREFERENCES_ZENVOTEC_CAMERA = "zenvotec_camera";
	private static final String PREFERENCES_START_CHECK_GPS = "start_check_gps";
	private static final String PREFERENCES_START_CHECK_GPSINFO = "start_check_gpsInfo";
	/**
	 * This is a prefix only: setLever and getLever append a promotion id to it, giving one key per
	 * promotion.
	 */
	private static final String PREFERENCES_LEVER = "lever";
	private static final String PREFERENCES_POS_TIME_LIMIT = "PostTimeLimit";
	private static final String PREFERENCES_VISIT_SHOPID = "visit_shopid";
	private static final String PREFERENCES_VISIT_ISTEMP = "visit_istemp";
	private static final String PREFERENCES_VISIT_ISJUMP = "visit_isjump";
	private static final String PREFERENCES_VISIT_ISKASHOP = "visit_iskashop";
	private static final String PREFERENCES_LOCATION_MODE = "location_mode";
	private static final String PREFERENCES_GPS_POSITIONING_ACCURACY = "gps_PositioningAccuracy";
	private static final String PREFERENCES_ALLIBABA_ORDER = "allibaba_order";
	private static final String PREFERENCES_ALLIBABA_ORDER_COMMIT = "allibaba_order_commit";
	private static final String PREFERENCES_ALLIBABA_ORDER_STATUS = "allibaba_order_status";
	private static final String PREFERENCES_ALLIBABA_STATUS_INFO = "allibaba_status_info";
	private static final String PREFERENCES_ALLIBABA_ORDERID = "allibaba_orderid";
	private static final String PREFERENCES_ALLIBABA_STOREID = "allibaba_storeid";
	private static final String PREFERENCES_ALLIBABA_TENANTSTAFFID = "allibaba_tenantstaffid";
	private static final String PREFERENCES_ALLIBABA_ORDERTIME = "allibaba_ordertime";
	
	private static final String PREFERENCES_SHOP_JGBF_SAYHELlO = "jgbf_issayhello";
	private static final String PREFERENCES_SHOP_WBBF_SALES = "wbbf_issales";
	/**
	 * This is a prefix only: the press-sale flag methods append a shop id and a date string to it,
	 * giving one key per pair.
	 */
	private static final String PREFERENCES_SHOP_WBBF_PRESS_SALE = "shop_wbbf_press_sale";

	private static final String REFERENCES_PHOTONO = "photono";
	
	private static final String  PREFS_UPLOGINTIEM = "upLoginTime";
	
	//visit sign
	private static final String PREFERENCES_SHOP_VISITTYPE = "shop_visittype";

	/**
	 * Null until init. Every method except clearPrefsSysData and delPrefsSysFile dereferences
	 * these fields without a check, so calling one of them before init throws
	 * NullPointerException.
	 */
	private static SharedPreferences prefsSys = null;
	/**
	 * One Editor is shared by all setters, and puts accumulate on it until the next commit. That
	 * is why every setter commits right after its put. A put left uncommitted would be written by
	 * whichever commit comes next.
	 */
	private static SharedPreferences.Editor editorSys = null;

	/**
	 * This can be called again. It replaces both fields, so later calls read and write the file
	 * named by the latest prefersname. Edits still pending on the old editor are never committed.
	 */
	public static void init(Context context, String prefersname) {
		prefsSys = context.getSharedPreferences(prefersname,
				android.content.Context.MODE_PRIVATE);
		editorSys = prefsSys.edit();
	}
	
	/**
	 * Builds an absolute path to PrefsSys.xml in a fixed app data directory and deletes that file
	 * if it exists. It targets only that file name, so it matches what init opened only when
	 * prefersname was PrefsSys. The cached prefsSys and editorSys stay in place. Values already
	 * loaded can therefore still be read through the getters in this process, and a later commit
	 * through editorSys writes the file again.
	 */
	public static void delPrefsSysFile(){
		String mPath = File.separator + "data" + File.separator + "data"+File.separator + "com.zenvotec.crm.yinlu"
				+ File.separator + "shared_prefs"+File.separator+"PrefsSys"+".xml";
		File file = new File(mPath);
		if(file.exists()){
			file.delete();
		}
	}
	
	//清除数据
	public static void clearPrefsSysData(){
		// This is the only method that guards against running before init; in that case it does
		// nothing. After a clear every key is gone and the getters fall back to their own defaults
		// until setupDefaults is called again. For example, getUserType then returns 6 rather than
		// the seeded 0.
		if(editorSys!=null){
			editorSys.clear().commit();
		}
	}

	/**
	 * Seeds each listed key only when it is absent, so stored values are never overwritten and
	 * calling this again changes nothing already set. All puts go out in the single commit at the
	 * end.
	 */
	public static void setupDefaults() {
		// Seeds do not always match the getters' fallbacks, so whether setupDefaults has run
		// changes what some getters return. Here usertype is seeded as 0, while getUserType falls
		// back to 6.
		if (false == prefsSys.contains(PREFERENCES_USERNAME)) {
			editorSys.putString(PREFERENCES_USERNAME, "");
		}
		if (false == prefsSys.contains(PREFERENCES_PASSWORD)) {
			editorSys.putString(PREFERENCES_PASSWORD, "");
		}

		if (false == prefsSys.contains(PREFERENCES_USERTYPE)) {
			editorSys.putInt(PREFERENCES_USERTYPE, 0);
		}

		if (false == prefsSys.contains(PERFERENCES_LON)) {
			editorSys.putInt(PERFERENCES_LON, 0);
		}
		if (false == prefsSys.contains(PERFERENCES_LAT)) {
			editorSys.putInt(PERFERENCES_LAT, 0);
		}
		if (false == prefsSys.contains(PERFERENCES_GPSTIME)) {
			// getGpstime falls back to an empty string, so this seeded timestamp string is what
			// callers see once setupDefaults has run, until setGpstime overwrites it.
			editorSys.putString(PERFERENCES_GPSTIME, "2000-01-01 00:00:00");
		}

		// Same pattern as gpstime: seeded with a fixed date string, while getSystemDate alone
		// would return empty.
		if (false == prefsSys.contains(PREFERENCES_SYSTEMDATE)) {
			editorSys.putString(PREFERENCES_SYSTEMDATE, "2000-01-01");
		}

		if (false == prefsSys.contains(PREFERENCES_LOCATION_MODE)) {
			editorSys.putInt(PREFERENCES_LOCATION_MODE, 0);
		}

		// Where seed and fallback agree, as with photono at 1 or orderofficient at 10, seeding
		// only makes the key present. The value read is the same either way.
		if (false == prefsSys.contains(REFERENCES_PHOTONO)) {
			editorSys.putInt(REFERENCES_PHOTONO, 1);
		}

		// Seeded as 0, but getUserId falls back to 1. A store that has been seeded therefore reads
		// 0, and a cleared store reads 1.
		if (false == prefsSys.contains(PREFERENCES_USERID)) {
			editorSys.putInt(PREFERENCES_USERID, 0);
		}

		if (false == prefsSys.contains(REFERENCES_NEWSHOPID)) {
			editorSys.putInt(REFERENCES_NEWSHOPID, -1);
		}

		if (false == prefsSys.contains(PREFERENCES_TIMECARD)) {
			// Seeded as the list 1,2,3,4, but getTimecard falls back to empty when the key is
			// absent. Code that splits this value sees either form depending on whether seeding
			// ran.
			editorSys.putString(PREFERENCES_TIMECARD, "1,2,3,4");
		}

		if (false == prefsSys.contains(PREFERENCES_ORDEROFFICIENT)) {
			editorSys.putInt(PREFERENCES_ORDEROFFICIENT, 10);
		}

		if (false == prefsSys.contains(PREFERENCES_STARTDATE)) {
			editorSys.putInt(PREFERENCES_STARTDATE, 1);
		}

		if (false == prefsSys.contains(PREFERENCES_RIGHT)) {
			editorSys.putString(PREFERENCES_RIGHT, "");
		}

		if (false == prefsSys.contains(PREFERENCES_IS_PROMPT)) {
			editorSys.putInt(PREFERENCES_IS_PROMPT, 0);
		}

		if (false == prefsSys.contains(PREFERENCES_MAP_IS_PROMPT)) {
			editorSys.putInt(PREFERENCES_MAP_IS_PROMPT, 0);
		}

		if (false == prefsSys.contains(PREFERENCES_DATABASE_VER)) {
			editorSys.putInt(PREFERENCES_DATABASE_VER, 1);
		}

		if (false == prefsSys.contains(PREFERENCES_ORDERSERIAL)) {
			editorSys.putString(PREFERENCES_ORDERSERIAL, "00");
		}

		if (false == prefsSys.contains(PREFERENCES_TODAY_TAKE_PHOTO_NUM)) {
			editorSys.putInt(PREFERENCES_TODAY_TAKE_PHOTO_NUM, 0);
		}

		if (false == prefsSys.contains(PREFERENCES_TODAY_SEND_SHOP_NUM)) {
			editorSys.putInt(PREFERENCES_TODAY_SEND_SHOP_NUM, 0);
		}

		if (false == prefsSys.contains(PREFERENCES_SHOPMODE)) {
			editorSys.putString(PREFERENCES_SHOPMODE, "ST");
		}
		if (false == prefsSys.contains(PREFERENCES_EN)) {
			editorSys.putString(PREFERENCES_EN, "");
		}

		if (false == prefsSys.contains(PREFERENCES_RANGE)) {
			editorSys.putInt(PREFERENCES_RANGE, 3);
		}

		if (false == prefsSys.contains(PREFERENCES_SHORTNAME)) {
			editorSys.putString(PREFERENCES_SHORTNAME, "");
		}
		if (false == prefsSys.contains(PREFERENCES_SHOPNAME)) {
			editorSys.putString(PREFERENCES_SHOPNAME, "");
		}

		if (false == prefsSys.contains(PREFERENCES_RESPONSABLE)) {
			editorSys.putString(PREFERENCES_RESPONSABLE, "");
		}
		if (false == prefsSys.contains(PREFERENCES_LINKMOBILE)) {
			editorSys.putString(PREFERENCES_LINKMOBILE, "");
		}
		if (false == prefsSys.contains(PREFERENCES_ADDRESS)) {
			editorSys.putString(PREFERENCES_ADDRESS, "");
		}
		if (false == prefsSys.contains(PREFERENCES_STREET)) {
			editorSys.putString(PREFERENCES_STREET, "");
		}
		if (false == prefsSys.contains(PREFERENCES_SHOPPROPERTY)) {
			editorSys.putString(PREFERENCES_SHOPPROPERTY, "");
		}

		if (false == prefsSys.contains(PREFERENCES_AREAID)) {
			editorSys.putInt(PREFERENCES_AREAID, 0);
		}
		if (false == prefsSys.contains(PREFERENCES_PEOPLEID)) {
			editorSys.putInt(PREFERENCES_PEOPLEID, 0);
		}
		if (false == prefsSys.contains(PREFERENCES_CHANNELID)) {
			editorSys.putInt(PREFERENCES_CHANNELID, 0);
		}
		if (false == prefsSys.contains(PREFERENCES_FEESTARTDATE)) {
			editorSys.putString(PREFERENCES_FEESTARTDATE, "");
		}
		if (false == prefsSys.contains(PREFERENCES_FEEENDDATE)) {
			editorSys.putString(PREFERENCES_FEEENDDATE, "");
		}

		if (false == prefsSys.contains(PREFERENCES_LOGINTIME)) {
			editorSys.putString(PREFERENCES_LOGINTIME, "");
		}

		if (false == prefsSys.contains(PREFERENCES_LOGOUTTIME)) {
			editorSys.putString(PREFERENCES_LOGOUTTIME, "");
		}

		if (false == prefsSys.contains(PREFERENCES_LOGINBATTERY)) {
			editorSys.putInt(PREFERENCES_LOGINBATTERY, 0);
		}

		if (false == prefsSys.contains(PREFERENCES_LOGOUTBATTERY)) {
			editorSys.putInt(PREFERENCES_LOGOUTBATTERY, 0);
		}

		if (false == prefsSys.contains(PREFERENCES_BATTERY)) {
			editorSys.putInt(PREFERENCES_BATTERY, 0);
		}
		if (false == prefsSys.contains(PREFERENCES_LYCSTARTTIME)) {
			editorSys.putString(PREFERENCES_LYCSTARTTIME, "");
		}

		if (false == prefsSys.contains(PREFERENCES_LYCENDTIME)) {
			editorSys.putString(PREFERENCES_LYCENDTIME, "");
		}
		// commit returns false when the write fails. Nothing is done with that result, so the
		// caller of setupDefaults is not told whether the seeds were saved.
		if (editorSys.commit()) {

		}
		
	}

	/**
	 * Writes every put pending on editorSys to disk, synchronously on the calling thread. The
	 * argument is never read, and the four overloads differ only in its type. Which overload a
	 * setter picks therefore makes no difference, for example when boolean setters pass an empty
	 * string. A false result from commit is not acted on.
	 */
	private static void editCommit(final String pateText) {
		if (!editorSys.commit()) {
		}
	}

	private static void editCommit(final int pateText) {
		if (!editorSys.commit()) {
		}
	}

	private static void editCommit(final boolean pateText) {
		if (!editorSys.commit()) {
		}
	}

	private static void editCommit(final long pateText) {
		if (!editorSys.commit()) {
		}
	}

	public static String getVersion() {
		return prefsSys.getString(PREFERENCES_VER, "");
	}

	/**
	 * Overwrites whatever is stored, without checks. getVersion returns empty until the first
	 * call.
	 */
	public static void setVersion(String version) {
		editorSys.putString(PREFERENCES_VER, version);
		editCommit(version);
	}

	/**
	 * Falls back to a built-in server address when no login URL is stored. The other URL getters
	 * below fall back to an empty string instead.
	 */
	public static String getLoginUrl() {
		return prefsSys.getString(PREFERENCES_LOGIN,
				"http://mobile.crm-server.example:10000");
	}

	public static void setLoginUrl(String value) {
		editorSys.putString(PREFERENCES_LOGIN, value);
		editCommit(value);
	}

	public static String getJsonUrl() {
		return prefsSys.getString(PREFERENCES_JSON, "");
	}

	public static void setJsonUrl(String value) {
		editorSys.putString(PREFERENCES_JSON, value);
		editCommit(value);
	}

	public static String getBinaryUrl() {
		return prefsSys.getString(PREFERENCES_BINARY, "");
	}

	public static void setBinaryUrl(String value) {
		editorSys.putString(PREFERENCES_BINARY, value);
		editCommit(value);
	}

	public static String getUpgradeUrl() {
		return prefsSys.getString(PREFERENCES_UPGRADE_URL, "");
	}

	public static void setUpgradeUrl(String value) {
		editorSys.putString(PREFERENCES_UPGRADE_URL, value);
		editCommit(value);
	}

	public static String getUpgradeVer() {
		return prefsSys.getString(PREFERENCES_UPGRADE_VER, "");
	}

	public static void setUpgradeVer(String value) {
		editorSys.putString(PREFERENCES_UPGRADE_VER, value);
		editCommit(value);
	}

	/**
	 * Not masked, unlike the password. The stored value is read back exactly as given.
	 */
	public static void setUserName(String value) {
		editorSys.putString(PREFERENCES_USERNAME, value);
		editCommit(value);
	}

	public static String getUserName() {
		return prefsSys.getString(PREFERENCES_USERNAME, "");
	}

	// stored masked; getPassword applies the same mask to read it back
	public static void setPassword(String value) {
		// An empty password is stored as is, without the mask. A null value throws here because
		// equals is called on it.
		if (!value.equals("")) {
			// The mask is applied to the bytes from getBytes, which uses the default charset.
			// getPassword converts the same way, so the two sides only agree while both keep this
			// conversion.
			value = GpsUtils.handleDataMask(value.getBytes());
		}
		editorSys.putString(PREFERENCES_PASSWORD, value);
		editCommit(value);
	}

	public static String getPassword() {
		String value = prefsSys.getString(PREFERENCES_PASSWORD, "");
		// An unset or cleared password comes back as the empty fallback. The check keeps it empty
		// rather than passing it through the mask.
		if (!value.equals("")) {
			value = GpsUtils.handleDataMask(value.getBytes());
		}
		return value;
	}

	public static void setUserType(int value) {
		editorSys.putInt(PREFERENCES_USERTYPE, value);
		editCommit(value);
	}

	public static int getUserType() {
		// 6 is returned only when the key is absent. After setupDefaults has run, the seeded 0 is
		// returned instead.
		return prefsSys.getInt(PREFERENCES_USERTYPE, 6);
	}

	/**
	 * Longitude and latitude are held as ints. The fallback 0 is also the value setupDefaults
	 * seeds.
	 */
	public static void setLon(int value) {
		editorSys.putInt(PERFERENCES_LON, value);
		editCommit(value);
	}

	public static int getLon() {
		return prefsSys.getInt(PERFERENCES_LON, 0);
	}

	public static void setLat(int value) {
		editorSys.putInt(PERFERENCES_LAT, value);
		editCommit(value);
	}

	public static int getLat() {
		return prefsSys.getInt(PERFERENCES_LAT, 0);
	}

	public static void setGpstime(String value) {
		editorSys.putString(PERFERENCES_GPSTIME, value);
		editCommit(value);
	}

	public static String getGpstime() {
		return prefsSys.getString(PERFERENCES_GPSTIME, "");
	}

	public static void setBaiduGpstime(String value) {
		editorSys.putString(PERFERENCES_BAIDUGPSTIME, value);
		editCommit(value);
	}

	/**
	 * Only this getter carries the timestamp fallback, because setupDefaults does not seed this
	 * key. The plain GPS time gets the same string only through seeding.
	 */
	public static String getBaiduGpstime() {
		return prefsSys.getString(PERFERENCES_BAIDUGPSTIME,
				"2000-01-01 00:00:00");
	}

	public static void setSystemDate(String value) {
		editorSys.putString(PREFERENCES_SYSTEMDATE, value);
		editCommit(value);
	}

	public static String getSystemDate() {
		return prefsSys.getString(PREFERENCES_SYSTEMDATE, "");
	}

	public static void setShareLocateMode(int value) {
		editorSys.putInt(PREFERENCES_LOCATION_MODE, value);
		editCommit(value);
	}

	public static int getShareLocateMode() {
		return prefsSys.getInt(PREFERENCES_LOCATION_MODE, 0);
	}

	/**
	 * Seeded as 1 and read back as 1 when absent.
	 */
	public static void setPhotoNo(int value) {
		editorSys.putInt(REFERENCES_PHOTONO, value);
		editCommit(value);
	}

	public static int getPhotoNo() {
		return prefsSys.getInt(REFERENCES_PHOTONO, 1);
	}

	public static void setNewShopId(int value) {
		editorSys.putInt(REFERENCES_NEWSHOPID, value);
		editCommit(value);
	}

	/**
	 * -1 is both the seed and the fallback, so a reading of -1 means no id has been stored.
	 */
	public static int getNewShopId() {
		return prefsSys.getInt(REFERENCES_NEWSHOPID, -1);
	}

	public static void setPromotionId(int value) {
		editorSys.putInt(REFERENCES_PROMOTIONID, value);
		editCommit(value);
	}

	/**
	 * Not seeded by setupDefaults, so -1 here comes only from this fallback. The freezer, brand
	 * and competition ids below follow the same rule.
	 */
	public static int getPromotionId() {
		return prefsSys.getInt(REFERENCES_PROMOTIONID, -1);
	}

	public static void setFreezerId(int value) {
		editorSys.putInt(REFERENCES_FREEZERID, value);
		editCommit(value);
	}

	public static int getFreezerId() {
		return prefsSys.getInt(REFERENCES_FREEZERID, -1);
	}

	public static void setBrandId(int value) {
		editorSys.putInt(REFERENCES_BRANDID, value);
		editCommit(value);
	}

	public static int getBrandId() {
		return prefsSys.getInt(REFERENCES_BRANDID, -1);
	}

	public static void setCompetitionId(int value) {
		editorSys.putInt(REFERENCES_COMPETITIONID, value);
		editCommit(value);
	}

	public static int getCompetitionId() {
		return prefsSys.getInt(REFERENCES_COMPETITIONID, -1);
	}

	public static void setUserId(int value) {
		editorSys.putInt(PREFERENCES_USERID, value);
		editCommit(value);
	}

	public static int getUserId() {
		return prefsSys.getInt(PREFERENCES_USERID, 1);
	}

	public static void setOrderCoeffeient(int value) {
		editorSys.putInt(PREFERENCES_ORDEROFFICIENT, value);
		editCommit(value);
	}

	/**
	 * Not seeded differently from its fallback: both are 10.
	 */
	public static int getOrderCoeffeient() {
		return prefsSys.getInt(PREFERENCES_ORDEROFFICIENT, 10);
	}

	public static void setStartDate(int value) {
		editorSys.putInt(PREFERENCES_STARTDATE, value);
		editCommit(value);
	}

	public static int getStartDate() {
		return prefsSys.getInt(PREFERENCES_STARTDATE, 1);
	}

	public static void setTimecard(String value) {
		editorSys.putString(PREFERENCES_TIMECARD, value);
		editCommit(value);
	}

	public static String getTimecard() {
		return prefsSys.getString(PREFERENCES_TIMECARD, "");
	}

	public static void setRight(String value) {
		editorSys.putString(PREFERENCES_RIGHT, value);
		editCommit(value);
	}

	public static String getRight() {
		return prefsSys.getString(PREFERENCES_RIGHT, "");
	}

	public static void setIsPrompt(int value) {
		editorSys.putInt(PREFERENCES_IS_PROMPT, value);
		editCommit(value);
	}

	public static int getIsPrompt() {
		return prefsSys.getInt(PREFERENCES_IS_PROMPT, 0);
	}

	public static void setMapIsPrompt(int value) {
		editorSys.putInt(PREFERENCES_MAP_IS_PROMPT, value);
		editCommit(value);
	}

	public static int getMapIsPrompt() {
		return prefsSys.getInt(PREFERENCES_MAP_IS_PROMPT, 0);
	}

	public static void setDatabaseVer(int value) {
		editorSys.putInt(PREFERENCES_DATABASE_VER, value);
		editCommit(value);
	}

	public static int getDatabaseVer() {
		return prefsSys.getInt(PREFERENCES_DATABASE_VER, 1);
	}

	/**
	 * Kept as a string, so a value such as 00 keeps its leading zero. The seed and the fallback
	 * are both 00.
	 */
	public static void setOrderSerial(String value) {
		editorSys.putString(PREFERENCES_ORDERSERIAL, value);
		editCommit(value);
	}

	public static String getOrderSerial() {
		return prefsSys.getString(PREFERENCES_ORDERSERIAL, "00");
	}

	public static void setSalesManCode(String value) {
		editorSys.putString(PREFERENCES_SALESMANCODE, value);
		editCommit(value);
	}

	public static String getSalesManCode() {
		return prefsSys.getString(PREFERENCES_SALESMANCODE, "");
	}

	/**
	 * Overwrites the count. Incrementing it means a get followed by a set, and those are two
	 * separate steps.
	 */
	public static void setTodayTakePhotoNum(int value) {
		editorSys.putInt(PREFERENCES_TODAY_TAKE_PHOTO_NUM, value);
		editCommit(value);
	}

	public static int getTodayTakePhotoNum() {
		return prefsSys.getInt(PREFERENCES_TODAY_TAKE_PHOTO_NUM, 0);
	}

	public static void setTodaySendShopNum(int value) {
		editorSys.putInt(PREFERENCES_TODAY_SEND_SHOP_NUM, value);
		editCommit(value);
	}

	public static int getTodaySendShopNum() {
		return prefsSys.getInt(PREFERENCES_TODAY_SEND_SHOP_NUM, 0);
	}

	public static void setEN(String value) {
		editorSys.putString(PREFERENCES_EN, value);
		editCommit(value);
	}

	public static String getEN() {
		return prefsSys.getString(PREFERENCES_EN, "");
	}

	/**
	 * setRang and getRange share the range key. 3 is both the seed and the fallback.
	 */
	public static void setRang(int value) {
		editorSys.putInt(PREFERENCES_RANGE, value);
		editCommit(value);
	}

	public static int getRange() {
		return prefsSys.getInt(PREFERENCES_RANGE, 3);
	}

	public static void setShortName(String value) {
		editorSys.putString(PREFERENCES_SHORTNAME, value);
		editCommit(value);
	}

	public static String getShortName() {
		return prefsSys.getString(PREFERENCES_SHORTNAME, "");
	}

	public static void setShopName(String value) {
		editorSys.putString(PREFERENCES_SHOPNAME, value);
		editCommit(value);
	}

	public static String getShopName() {
		return prefsSys.getString(PREFERENCES_SHOPNAME, "");
	}

	public static void setResponsable(String value) {
		editorSys.putString(PREFERENCES_RESPONSABLE, value);
		editCommit(value);
	}

	public static String getResponsable() {
		return prefsSys.getString(PREFERENCES_RESPONSABLE, "");
	}

	public static void setStreet(String value) {
		editorSys.putString(PREFERENCES_STREET, value);
		editCommit(value);
	}

	public static String getStreet() {
		return prefsSys.getString(PREFERENCES_STREET, "");
	}

	public static void setAddress(String value) {
		editorSys.putString(PREFERENCES_ADDRESS, value);
		editCommit(value);
	}

	public static String getAddress() {
		return prefsSys.getString(PREFERENCES_ADDRESS, "");
	}

	public static void setLinkMobile(String value) {
		editorSys.putString(PREFERENCES_LINKMOBILE, value);
		editCommit(value);
	}

	public static String getLinkMobile() {
		return prefsSys.getString(PREFERENCES_LINKMOBILE, "");
	}

	public static void setShopProperty(String value) {
		editorSys.putString(PREFERENCES_SHOPPROPERTY, value);
		editCommit(value);
	}

	public static String getShopProperty() {
		return prefsSys.getString(PREFERENCES_SHOPPROPERTY, "");
	}

	public static void setPeopleID(int value) {

		editorSys.putInt(PREFERENCES_PEOPLEID, value);
		editCommit(value);
	}

	/**
	 * Seeded as 0, which is also the fallback. The area and channel ids below behave the same way.
	 */
	public static int getPeopleID() {
		return prefsSys.getInt(PREFERENCES_PEOPLEID, 0);
	}

	public static void setAreaId(int value) {
		editorSys.putInt(PREFERENCES_AREAID, value);
		editCommit(value);
	}

	public static int getAreaId() {
		return prefsSys.getInt(PREFERENCES_AREAID, 0);
	}

	public static void setChannelId(int value) {
		editorSys.putInt(PREFERENCES_CHANNELID, value);
		editCommit(value);
	}

	/**
	 * getChnannelId reads the key that setChannelId writes.
	 */
	public static int getChnannelId() {
		return prefsSys.getInt(PREFERENCES_CHANNELID, 0);
	}

	public static void setFeeStartDate(String value) {
		editorSys.putString(PREFERENCES_FEESTARTDATE, value);
		editCommit(value);
	}

	public static String getFeeStartDate() {
		return prefsSys.getString(PREFERENCES_FEESTARTDATE, "");
	}

	public static void setFeeEndDate(String value) {
		editorSys.putString(PREFERENCES_FEEENDDATE, value);
		editCommit(value);
	}

	public static String getFeeEndDate() {
		return prefsSys.getString(PREFERENCES_FEEENDDATE, "");
	}

	/**
	 * ST is both the fallback and the seed, so an empty store and a seeded store read the same.
	 */
	public static String getShopMode() {
		return prefsSys.getString(PREFERENCES_SHOPMODE, "ST");
	}

	public static void setShopMode(String value) {
		editorSys.putString(PREFERENCES_SHOPMODE, value);
		editCommit(value);
	}

	/**
	 * Not seeded, and 0 when absent. getAchieveQueryType works the same way on its own key.
	 */
	public static int getOrderQueryType() {
		return prefsSys.getInt(PREFERENCES_ORDERQUERYTYPE, 0);

	}

	public static void setOrderQueryType(int value) {
		editorSys.putInt(PREFERENCES_ORDERQUERYTYPE, value);
		editCommit(value);
	}

	public static int getAchieveQueryType() {
		return prefsSys.getInt(PREFERENCES_ACHIEVEQUERYTYPE, 0);

	}

	public static void setAchieveQueryType(int value) {
		editorSys.putInt(PREFERENCES_ACHIEVEQUERYTYPE, value);
		editCommit(value);
	}

	public static void setOrderTime(String value) {
		editorSys.putString(PREFERENCES_ORDERTIME, value);
		editCommit(value);
	}

	public static String getOrderTime() {
		return prefsSys.getString(PREFERENCES_ORDERTIME, "");
	}
	
	public static void setUpLoginTime(String value){
		editorSys.putString(PREFS_UPLOGINTIEM, value);
		editCommit(value);
	}
	
	/**
	 * Falls back to the fixed timestamp string rather than empty, since setupDefaults does not
	 * seed this key.
	 */
	public static String getUpLoginTime(){
		return prefsSys.getString(PREFS_UPLOGINTIEM, "2000-01-01 00:00:00");
	}

	/**
	 * setLogininTime writes the key that getLoginTime reads. Both login and logout times are
	 * seeded as empty strings.
	 */
	public static void setLogininTime(String value) {
		editorSys.putString(PREFERENCES_LOGINTIME, value);
		editCommit(value);
	}

	public static String getLoginTime() {
		return prefsSys.getString(PREFERENCES_LOGINTIME, "");
	}

	public static void setLoginoutTime(String value) {
		editorSys.putString(PREFERENCES_LOGOUTTIME, value);
		editCommit(value);
	}

	public static String getLoginoutTime() {
		return prefsSys.getString(PREFERENCES_LOGOUTTIME, "");
	}

	/**
	 * Battery values are stored as ints, and their seeds and fallbacks are all 0.
	 */
	public static void setLoginBattery(int value) {
		editorSys.putInt(PREFERENCES_LOGINBATTERY, value);
		editCommit(value);
	}

	public static int getLoginBattery() {
		return prefsSys.getInt(PREFERENCES_LOGINBATTERY, 0);
	}

	public static void setLogoutBattery(int value) {
		editorSys.putInt(PREFERENCES_LOGOUTBATTERY, value);
		editCommit(value);
	}

	public static int getLogoutBattery() {
		return prefsSys.getInt(PREFERENCES_LOGOUTBATTERY, 0);
	}

	public static void setBattery(int value) {
		editorSys.putInt(PREFERENCES_BATTERY, value);
		editCommit(value);
	}

	public static int getBattery() {
		return prefsSys.getInt(PREFERENCES_BATTERY, 0);
	}

	public static boolean getPhotoSound() {
		return prefsSys.getBoolean(PREFERENCES_PHOTOSOUND, false);
	}

	/**
	 * Passing an empty string only selects the String overload of editCommit. What gets committed
	 * is the boolean just put.
	 */
	public static void setPhotoSound(boolean value) {
		editorSys.putBoolean(PREFERENCES_PHOTOSOUND, value);
		editCommit("");
	}

	/**
	 * Falls back to 2 and is not seeded, so it reads 2 until setPhotoFlash stores another value.
	 */
	public static int getPhotoFlash() {
		return prefsSys.getInt(PREFERENCES_PHOTOFLASH, 2);
	}

	public static void setPhotoFlash(int value) {
		editorSys.putInt(PREFERENCES_PHOTOFLASH, value);
		editCommit(value);
	}

	public static boolean getIsZenvotecCamera() {
		// Defaults to true, unlike the other boolean flags here. The key "isyaxoncamera" is
		// separate from the int key "zenvotec_camera" behind getZenvotecCamera, and setting one does not
		// change the other.
		return prefsSys.getBoolean(PREFERENCES_ISYAXONCAMERA, true);
	}

	public static void setIsZenvotecCamera(boolean value) {
		editorSys.putBoolean(PREFERENCES_ISYAXONCAMERA, value);
		editCommit("");
	}

	/**
	 * false when absent. Not seeded, and removed again by clearPrefsSysData.
	 */
	public static boolean getIsOfflineLogin() {
		return prefsSys.getBoolean(PREFERENCES_ISOFFLINELOGIN, false);
	}

	public static void setIsOfflineLogin(boolean value) {
		editorSys.putBoolean(PREFERENCES_ISOFFLINELOGIN, value);
		editCommit("");
	}
	
	/**
	 * Stored as a long, so it must be written with putLong and read with getLong. Reading this key
	 * with getInt would throw ClassCastException. The value is 0 until set.
	 */
	public static long getDifferTime(){
		return prefsSys.getLong(PREFERENCES_DIFFERMILLIONTIME, 0);
	}
	
	public static void setDifferTime(long differTimeMilliSecond){
		editorSys.putLong(PREFERENCES_DIFFERMILLIONTIME, differTimeMilliSecond);
		editCommit("");
	}

	public static void setLycStartTime(String value) {
		editorSys.putString(PREFERENCES_LYCSTARTTIME, value);
		editCommit(value);
	}

	public static String getLycStartime() {
		return prefsSys.getString(PREFERENCES_LYCSTARTTIME, "");

	}

	public static void setLycEndTime(String value) {
		editorSys.putString(PREFERENCES_LYCENDTIME, value);
		editCommit(value);
	}

	public static String getLycEndTime() {
		return prefsSys.getString(PREFERENCES_LYCENDTIME, "");
	}

	public static String getCheckSetting() {
		return prefsSys.getString(PREFSSYS_CHECK_SETTING, "");
	}

	public static void setCheckSetting(String setting) {
		editorSys.putString(PREFSSYS_CHECK_SETTING, setting);
		editCommit(setting);
	}

	/**
	 * false until setCheckRun stores true. Not seeded.
	 */
	public static boolean isCheckRun() {
		return prefsSys.getBoolean(PREFSSYS_IS_CHECK_RUN, false);
	}

	public static void setCheckRun(boolean isRun) {
		editorSys.putBoolean(PREFSSYS_IS_CHECK_RUN, isRun);
		editCommit(isRun);
	}
	
	public static String getCarSaleTime() {
		return prefsSys.getString(PREFSSYS_CARSALE_TIME, "");
	}
	
	/**
	 * Stored as an opaque string, with empty meaning never set.
	 */
	public static void setCarSaleTime(String value) {
		editorSys.putString(PREFSSYS_CARSALE_TIME, value);
		editCommit(value);
	}
	
    public static void setAccountTimeVerson(String value) {
        editorSys.putString(PREFERENCES_ACCOUNT_TIMEVER, value);
        editCommit(value);
    }

    /**
     * Returns empty until setAccountTimeVerson has stored a value. The group version below works
     * the same way on its own key.
     */
    public static String getAccountTimeVerson() {
        return prefsSys.getString(PREFERENCES_ACCOUNT_TIMEVER, "");
    }
    
    public static void setGroupTimeVerson(String value){
    	editorSys.putString(PREFERENCES_GROUP_TIMEVER, value);
    	editCommit(value);
    }
    
    public static String getGroupTimeVerson(){
    	return prefsSys.getString(PREFERENCES_GROUP_TIMEVER, "");
    }
    
    /**
     * setCheckStore and getCheckStore use the key check_score.
     */
    public static void setCheckStore(String value) {
        editorSys.putString(PREFERENCES_CHECK_SCORE, value);
        editCommit(value);
    }

    public static String getCheckStore() {
        return prefsSys.getString(PREFERENCES_CHECK_SCORE, "");
    }

    public static void setCheckKa(String value) {
        editorSys.putString(PREFERENCES_CHECK_KA, value);
        editCommit(value);
    }

    public static String getCheckKa() {
        return prefsSys.getString(PREFERENCES_CHECK_KA, "");
    }

	/**
	 * A long key like the time difference: it must be read with getLong, and it reads 0 until set.
	 */
	public static long getFlow() {
		return prefsSys.getLong(PREFERENCES_FLOW, 0);
	}

	public static void setFlow(long value) {
		editorSys.putLong(PREFERENCES_FLOW, value);
		editCommit(value);
	}

	/**
	 * Falls back to 1 rather than 0 when absent, and is not seeded.
	 */
	public static int getUpPrevLog() {
		return prefsSys.getInt(PREFERENCES_UP_PREV_LOG, 1);
	}

	public static void setUpPrevLog(int state) {
		editorSys.putInt(PREFERENCES_UP_PREV_LOG, state);
		editCommit(state);
	}

	public static int getLoginUgene() {
		return prefsSys.getInt(PREFERENCES_LOGINUGENE, 0);
	}

	public static void setLoginUgene(int uGene) {
		editorSys.putInt(PREFERENCES_LOGINUGENE, uGene);
		editCommit(uGene);
	}

	public static int getLoginCheckUgene() {
		return prefsSys.getInt(PREFERENCES_LOGINCHECKUGENE, 0);
	}

	public static void setLoginCheckUgene(int uGene) {
		editorSys.putInt(PREFERENCES_LOGINCHECKUGENE, uGene);
		editCommit(uGene);
	}

	public static void setZenvotecCamera(int value) {
		editorSys.putInt(PREFERENCES_ZENVOTEC_CAMERA, value);
		editCommit(value);
	}

	/**
	 * Falls back to 1 when absent, and is not seeded.
	 */
	public static int getZenvotecCamera() {
		return prefsSys.getInt(PREFERENCES_ZENVOTEC_CAMERA, 1);
	}
	
	public static void setStartCheckGps(boolean value) {
		editorSys.putBoolean(PREFERENCES_START_CHECK_GPS, value);
		editCommit(value);
	}

	/**
	 * false when absent and not seeded.
	 */
	public static boolean getStartCheckGps() {
		return prefsSys.getBoolean(PREFERENCES_START_CHECK_GPS, false);
	}

	/**
	 * Stores one value per promotion under the key lever followed by the decimal promotion id.
	 * Promotion 12 uses lever12, and an id of -1 would use lever-1. Different ids give different
	 * strings, so values for different promotions do not overwrite each other.
	 */
	public static void setLever(int value, int promotionId) {
		editorSys.putInt(PREFERENCES_LEVER + promotionId, value);
		editCommit(value);
	}

	/**
	 * Returns 0 for any promotion id that was never passed to setLever.
	 */
	public static int getLever(int promotionId) {
		return prefsSys.getInt(PREFERENCES_LEVER + promotionId, 0);
	}

	public static void setPostTimeLimit(String value) {
		editorSys.putString(PREFERENCES_POS_TIME_LIMIT, value);
		editCommit(value);
	}

	/**
	 * Kept as a string with fallback 3, so callers parse it themselves. A non-numeric string that
	 * was stored is returned unchanged.
	 */
	public static String getPostTimeLimit() {
		return prefsSys.getString(PREFERENCES_POS_TIME_LIMIT, "3");
	}

	public static void setVisitShopId(int value) {
		editorSys.putInt(PREFERENCES_VISIT_SHOPID, value);
		editCommit(value);
	}

	/**
	 * Returns 0 until a shop id is stored. The temp, jump and shop-type flags below are separate
	 * keys that each fall back to false.
	 */
	public static int getVisitShopId() {
		return prefsSys.getInt(PREFERENCES_VISIT_SHOPID, 0);
	}

	public static void setVisitIsTemp(boolean value) {
		editorSys.putBoolean(PREFERENCES_VISIT_ISTEMP, value);
		editCommit(value);
	}

	public static boolean getVisitIsTemp() {
		return prefsSys.getBoolean(PREFERENCES_VISIT_ISTEMP, false);
	}

	public static void setVisitIsJump(boolean value) {
		editorSys.putBoolean(PREFERENCES_VISIT_ISJUMP, value);
		editCommit(value);
	}

	public static boolean getVisitIsJump() {
		return prefsSys.getBoolean(PREFERENCES_VISIT_ISJUMP, false);
	}

	public static void setVisitIsKaShop(boolean value) {
		editorSys.putBoolean(PREFERENCES_VISIT_ISKASHOP, value);
		editCommit(value);
	}

	public static boolean getVisitIsKaShop() {
		return prefsSys.getBoolean(PREFERENCES_VISIT_ISKASHOP, false);
	}

	/**
	 * The order flag, the commit flag, and the status, id, store, staff and time strings below are
	 * independent keys. Each setter commits only its own key, so a run of these calls is written
	 * step by step, not as one unit.
	 */
	public static void setAllibabaOrder(boolean value) {
		editorSys.putBoolean(PREFERENCES_ALLIBABA_ORDER, value);
		editCommit(value);
	}

	public static boolean getAllibabaOrder() {
		return prefsSys.getBoolean(PREFERENCES_ALLIBABA_ORDER, false);
	}

	public static void setAllibabaOrderCommit(boolean value) {
		editorSys.putBoolean(PREFERENCES_ALLIBABA_ORDER_COMMIT, value);
		editCommit(value);
	}

	public static boolean getAllibabaOrderCommit() {
		return prefsSys.getBoolean(PREFERENCES_ALLIBABA_ORDER_COMMIT, false);
	}

	public static void setAllibabaOrderStatus(String value) {
		editorSys.putString(PREFERENCES_ALLIBABA_ORDER_STATUS, value);
		editCommit(value);
	}

	public static String getAllibabaOrderStatus() {
		return prefsSys.getString(PREFERENCES_ALLIBABA_ORDER_STATUS, "");
	}

	public static void setAllibabaOrderStatusInfo(String value) {
		editorSys.putString(PREFERENCES_ALLIBABA_STATUS_INFO, value);
		editCommit(value);
	}

	public static String getAllibabaOrderStatusInfo() {
		return prefsSys.getString(PREFERENCES_ALLIBABA_STATUS_INFO, "");
	}

	public static void setAllibabaOrderId(String value) {
		editorSys.putString(PREFERENCES_ALLIBABA_ORDERID, value);
		editCommit(value);
	}

	public static String getAllibabaOrderId() {
		return prefsSys.getString(PREFERENCES_ALLIBABA_ORDERID, "");
	}

	public static void setAllibabaStoreId(String value) {
		editorSys.putString(PREFERENCES_ALLIBABA_STOREID, value);
		editCommit(value);
	}

	public static String getAllibabaStoreId() {
		return prefsSys.getString(PREFERENCES_ALLIBABA_STOREID, "");
	}

	public static void setAllibabaTenantStaffId(String value) {
		editorSys.putString(PREFERENCES_ALLIBABA_TENANTSTAFFID, value);
		editCommit(value);
	}

	public static String getAllibabaTenantStaffId() {
		return prefsSys.getString(PREFERENCES_ALLIBABA_TENANTSTAFFID, "");
	}

	public static void setAllibabaOrderTime(String value) {
		editorSys.putString(PREFERENCES_ALLIBABA_ORDERTIME, value);
		editCommit(value);
	}

	public static String getAllibabaOrderTime() {
		return prefsSys.getString(PREFERENCES_ALLIBABA_ORDERTIME, "");
	}

	public static void setShopVisitType(String value) {
		editorSys.putString(PREFERENCES_SHOP_VISITTYPE, value);
		editCommit(value);
	}

	/**
	 * Returns empty until a visit type is stored. Not seeded.
	 */
	public static String getShopVisitType() {
		return prefsSys.getString(PREFERENCES_SHOP_VISITTYPE, "");
	}

	/**
	 * false when absent. The sales flag below follows the same rule with its own fixed key.
	 */
	public static boolean getJGBFSayHello() {
		return prefsSys.getBoolean(PREFERENCES_SHOP_JGBF_SAYHELlO, false);
	}

	public static void setJGBFSayHello(boolean value) {
		editorSys.putBoolean(PREFERENCES_SHOP_JGBF_SAYHELlO, value);
		editCommit("");
	}

	public static boolean getWBBFSales() {
		return prefsSys.getBoolean(PREFERENCES_SHOP_WBBF_SALES, false);
	}

	public static void setWBBFSales(boolean value) {
		editorSys.putBoolean(PREFERENCES_SHOP_WBBF_SALES, value);
		editCommit("");
	}

	/**
	 * The setter and getter below say CheckCheck in their names, but both use this one key.
	 */
	private static final String PREFERENCES_PROMOTION_CHECK_TOTAL_SCORE = "promotion_check_total_score";

	public static void setPromotionCheckCheckTotalScore(String value) {
		editorSys.putString(PREFERENCES_PROMOTION_CHECK_TOTAL_SCORE, value);
		editCommit(value);
	}

	public static String getPromotionCheckCheckTotalScore() {
		return prefsSys.getString(PREFERENCES_PROMOTION_CHECK_TOTAL_SCORE, "");
	}
	/**
	 * One flag per shop and date string. The key is the prefix, then the decimal shopId, then
	 * date, so shopId 12 with date d gives shop_wbbf_press_sale12d. Pairs that were never set read
	 * false.
	 */
	public static boolean getWBBFPressSale(int shopId, String date) {
		return prefsSys.getBoolean(
				PREFERENCES_SHOP_WBBF_PRESS_SALE + shopId + date, false);
	}
	/**
	 * The shopId and date string must match those given to the getter character for character.
	 * Otherwise the flag is stored under a different key and the getter keeps returning false.
	 */
	public static void setWBBFPressSale(boolean value, int shopId, String date) {
		editorSys.putBoolean(PREFERENCES_SHOP_WBBF_PRESS_SALE + shopId + date,
				value);
		editCommit("");		
	}
}
