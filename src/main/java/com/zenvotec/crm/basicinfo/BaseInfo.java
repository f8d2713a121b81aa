/*
 * Keeps one row per data type in table_work_timeversion, holding its ack type, paging window
 * (beginNo, endNo), a download flag (is_updata) and a time version with its rule (time_type).
 * initBaseInfo seeds or refreshes these rows from BASEINFO_ARRAY. The other methods read a row
 * into a BaseInfoObj by request or ack type and write it back keyed on data_type. A flag of 0
 * marks a type still to download, so isBaseInfoUpdateFinish and setBaseInfoUpdated both work off
 * that value. getTimeStr derives the time version from time_type, either at insert or each time a
 * row is read by data type.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.framework.utils.GpsUtils;

public class BaseInfo {
	public static final int MAX_REQUEST_NUM = 500000;			// 每次请求条数为最大500000条
	/**
	 * Used by initBaseInfo as the endNo of the first page; beginNo starts at 1, so the first
	 * window is rows 1 to 500.
	 */
	public static final int PER_REQUEST_NUM = 500;				// 每次请求的条数为500条
	private int code;
	
	// 时间版本类型：0 取本地时间版本，1 当天日期，2 当天零点，3 固定日期
	public static final  BaseInfoObj[] BASEINFO_ARRAY = {
		new BaseInfoObj("Up_R_QueryRoute", "Dn_R_QueryRouteAck", 1, 0),
		new BaseInfoObj("Up_R_QueryPromotioner", "Dn_R_QueryPromotionerAck", 2, 0),
		new BaseInfoObj("Up_R_QueryCommoditySort", "Dn_R_QueryCommoditySortAck", 3, 0),
		new BaseInfoObj("Up_R_QueryBasicCommodityInfo", "Dn_R_QueryBasicCommodityInfoAck", 4, 0),
		new BaseInfoObj("Up_R_QueryCompetition", "Dn_R_QueryCompetitionAck", 5, 0),
		new BaseInfoObj("Up_R_QueryCompetitionCommodity", "Dn_R_QueryCompetitionCommodityAck", 6, 0),
		new BaseInfoObj("Up_R_QueryFranchiser", "Dn_R_QueryFranchiserAck", 7, 0),
		new BaseInfoObj("Up_R_QueryChannel", "Dn_R_QueryChannelAck", 8, 0),
		new BaseInfoObj("Up_R_QueryChannelType", "Dn_R_QueryChannelTypeAck", 9, 0),
		new BaseInfoObj("Up_R_QueryPolicyDisplay", "Dn_R_QueryPolicyDisplayAck", 10, 0),
		new BaseInfoObj("Up_R_QueryDisplayRegiste", "Dn_R_QueryDisplayRegisteAck", 11, 0),
		new BaseInfoObj("Up_R_QueryShopCommodity", "Dn_R_QueryShopCommodityAck", 12, 3),
		new BaseInfoObj("Up_R_QueryItem", "Dn_R_QueryItemAck", 13, 0),
		new BaseInfoObj("Up_R_QuerySystemCode", "Dn_R_QuerySystemCodeAck", 14, 0),
		new BaseInfoObj("Up_R_QueryPerformPlan", "Dn_R_QueryPerformPlanAck", 15, 0),
		new BaseInfoObj("Up_R_QueryDeliverSKU", "Dn_R_QueryDeliverSKUAck", 16, 0),
		new BaseInfoObj("Up_R_QuerySatrapShop", "Dn_R_QuerySatrapShopAck", 17, 0),
		new BaseInfoObj("Up_R_QueryShopSale", "Dn_R_QueryShopSaleAck", 18, 2),
		new BaseInfoObj("Up_R_QueryVisitedShop", "Dn_R_QueryVisitedShopAck", 19, 3),
		new BaseInfoObj("Up_R_QueryKAVisit", "Dn_R_QueryKAVisitAck", 21, 2),
		new BaseInfoObj("Up_R_QueryShop", "Dn_R_QueryShopAck", 23, 0),
		new BaseInfoObj("Up_R_QueryDeliver", "Dn_R_QueryDeliverAck", 24, 0),	// 客户配送
		new BaseInfoObj("Up_R_InstockAssetQuery", "Dn_R_InstockAssetQueryAck", 25, 3),	// 网点库房资产信息下载
		new BaseInfoObj("Up_R_ManAssetQuery", "Dn_R_ManAssetQueryAck", 26, 3),	// 按维护设备信息
		new BaseInfoObj("Up_R_AssetRepairQuery", "Dn_R_AssetRepairQueryAck", 27, 3),	// 设备维修信息下载
		new BaseInfoObj("Up_R_QueryPolicyPromotion2", "Dn_R_QueryPolicyPromotion2Ack", 28, 0),
		new BaseInfoObj("Up_R_QueryDistrict", "Dn_R_QueryDistrictAck", 29, 0),
		new BaseInfoObj("Up_R_QueryShopSKUTarget2", "Dn_R_QueryShopSKUTarget2Ack", 30, 0),
		new BaseInfoObj("Up_R_QueryShopSelfCheck2", "Dn_R_QueryShopSelfCheck2Ack", 31, 0),
		new BaseInfoObj("Up_R_QueryShopSKULimit2", "Dn_R_QueryShopSKULimit2Ack", 32, 0),
		new BaseInfoObj("Up_R_GroupQuery", "Dn_R_GroupQueryAck", 33, 0),	// 代表所属组信息
		new BaseInfoObj("Up_R_GroupPersonQuery", "Dn_R_GroupPersonQueryAck", 34, 0),	// 代表所属组人员信息
		new BaseInfoObj("Up_R_QuerySatrapPlan", "Dn_R_QuerySatrapPlanAck", 35, 0),
		new BaseInfoObj("Up_R_QuerySelfInfo", "Dn_R_QuerySelfInfoAck", 36, 0),				// 自身信息下载
		new BaseInfoObj("Up_R_QueryKASystemInfo", "Dn_R_QueryKASystemInfoAck", 37, 0),		// KA系统信息下载
		new BaseInfoObj("Up_R_QueryHomePageInfo", "Dn_R_QueryHomePageInfoAck", 38, 0),		// 主页信息下载
		new BaseInfoObj("Up_R_QueryKAShelfSKUInfo", "Dn_R_QueryKAShelfSKUInfoAck", 39, 0),	// 客户货架商品信息下载
		new BaseInfoObj("Up_R_QueryCommodityPriceRange", "Dn_R_QueryCommodityPriceRangeAck", 40, 0),
		new BaseInfoObj("Up_R_QueryHighestInThreeMonths", "Dn_R_QueryHighestInThreeMonthsAck", 41, 0),
		new BaseInfoObj("Up_R_QueryDisplayToolInfo", "Dn_R_QueryDisplayToolInfoAck", 42, 0),	// 陈列工具下载
		new BaseInfoObj("Up_R_QueryParameterSetting2", "Dn_R_QueryParameterSetting2Ack", 43, 0)	// 参数设置
	};
	
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
	
	/**
	 * 初始化基础信息时间版本表
	 * @param sqLiteDatabase
	 */
	public static void initBaseInfo(SQLiteDatabase sqLiteDatabase) {
		// Stays empty when no list is configured, and then every type gets is_updata 0, that is,
		// pending download.
		String basetypeArray[] = new String[0];
		ContentValues cv = new ContentValues();
		
		// A semicolon-separated list of request type names; null or empty means no list.
		String upBasePro = Global.G.getUpBasePro();
		if(upBasePro != null && upBasePro.length() > 0){
			basetypeArray = upBasePro.split(";");
		}
		
		for(int i=0; i<BASEINFO_ARRAY.length; i++){
			int timeType = BASEINFO_ARRAY[i].getTmverType();
			String dataType = BASEINFO_ARRAY[i].getBaseinfoType();			
			boolean updateFlag = false;
			
			// The same ContentValues is reused for every type, so clearing stops a "time" value
			// put for an earlier inserted row from overwriting the stored time of a later updated
			// row.
			cv.clear();
			
			// With a list, only the listed types stay pending (0) and all others are marked 1.
			// Example: "Up_R_QueryRoute;Up_R_QueryShop" leaves those two at 0 and the rest at 1.
			if(basetypeArray.length > 0){
				updateFlag = true;
				
				for(int j=0; j<basetypeArray.length; j++){
					if(dataType.equals(basetypeArray[j])){
						updateFlag = false;
						break;
					}
				}
			}
			cv.put("data_type", BASEINFO_ARRAY[i].getBaseinfoType());
			cv.put("ack_type", BASEINFO_ARRAY[i].getAckDataType());
			// Every call restarts paging at 1 to 500, for existing rows as well as new ones.
			cv.put("beginNo", 1);															// 开始请求条数
			cv.put("endNo", PER_REQUEST_NUM);												// 每次每页的条数
			if(updateFlag == true){ // 不在列表中的基础信息，初始化时不自动下载
				cv.put("is_updata", 1);
			}
			else{
				cv.put("is_updata", 0);
			}
			cv.put("time_type", timeType);
			
			// An existing row keeps its stored time; only a new row gets a computed one.
			if(BaseInfoReferUtil.isExistbyStr(sqLiteDatabase, "table_work_timeversion", "data_type", dataType) == true){
				sqLiteDatabase.update("table_work_timeversion", cv, "data_type=?", new String[] { dataType });
			}
			else{
				// No row exists yet here, so type 0 reads the default "2000-01-01 00:00:00", and
				// type 2 turns that default into today's midnight unless today is that date.
				String timestr = getTimeStr(sqLiteDatabase, dataType, timeType);
				cv.put("time", timestr);
				sqLiteDatabase.insert("table_work_timeversion", null, cv);
			}
		}
	}
	
	/**
	 * 通过dataType获取基础信息
	 * @param sqLiteDatabase
	 * @param dataType
	 * @return BaseInfoObj，不存在时为null
	 */
	public static BaseInfoObj getBaseInfoByType(SQLiteDatabase sqLiteDatabase, String dataType){
		// Stays null when no row matches, which is how callers can tell a type is unknown.
		BaseInfoObj item = null;
		
		Cursor cur = sqLiteDatabase.query("table_work_timeversion", null, "data_type=?", new String[] {dataType}, null, null, null);
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			item = new BaseInfoObj();
			
			item.setBaseinfoType(dataType);
			item.setAckDataType(cur.getString(cur.getColumnIndex("ack_type")));
			item.setBeginNo(cur.getInt(cur.getColumnIndex("beginNo")));
			item.setEndNo(cur.getInt(cur.getColumnIndex("endNo")));
			item.setUpdated(cur.getInt(cur.getColumnIndex("is_updata")));
			item.setCurTimeVer(cur.getString(cur.getColumnIndex("time")));		
			item.setTmverType(cur.getInt(cur.getColumnIndex("time_type")));
			// Types other than 0 get their time recomputed on every read, so type 1 gives today's
			// date, type 2 today's midnight unless the stored value is already today, and type 3
			// the fixed date. The stored value is returned only for type 0.
			if(item.getTmverType() != 0){
				item.setCurTimeVer(getTimeStr(sqLiteDatabase, dataType, item.getTmverType()));
			}
		}
		if(cur != null){
			cur.close();
		}
		return item;
	}
	
	/**
	 * 通过AckdataType获取基础信息
	 * @param sqLiteDatabase
	 * @param ackType
	 * @return BaseInfoObj
	 */
	public static BaseInfoObj getBaseInfoByAckType(SQLiteDatabase sqLiteDatabase, String ackType){
		// Never null. On a miss the caller gets a default object whose baseinfoType and
		// ackDataType are null and whose time is the class default. Unlike getBaseInfoByType, the
		// stored time is returned without applying time_type.
		BaseInfoObj item = new BaseInfoObj();
		Cursor cur = sqLiteDatabase.query("table_work_timeversion", null, "ack_type=?", new String[] {ackType}, null, null, null);
		
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			
			item.setBaseinfoType(cur.getString(cur.getColumnIndex("data_type")));
			item.setAckDataType(ackType);
			item.setBeginNo(cur.getInt(cur.getColumnIndex("beginNo")));
			item.setEndNo(cur.getInt(cur.getColumnIndex("endNo")));
			item.setUpdated(cur.getInt(cur.getColumnIndex("is_updata")));
			item.setCurTimeVer(cur.getString(cur.getColumnIndex("time")));
			item.setTmverType(cur.getInt(cur.getColumnIndex("time_type")));
		}
		
		if(cur != null){
			cur.close();
		}
		
		return item;
	}
	
	/**
	 * Upsert keyed on data_type that writes all seven columns, including time. An item read by
	 * getBaseInfoByType therefore persists its recomputed time.
	 */
	public static void saveBaseInfo(SQLiteDatabase sqLiteDatabase, BaseInfoObj item) {
		ContentValues cv = new ContentValues();
		
		cv.put("data_type", item.getBaseinfoType());
		cv.put("ack_type", item.getAckDataType());
		cv.put("beginNo", item.getBeginNo());
		cv.put("endNo", item.getEndNo());
		cv.put("is_updata", item.isUpdated());
		cv.put("time", item.getCurTimeVer());
		cv.put("time_type", item.getTmverType());
		
		if(BaseInfoReferUtil.isExistbyStr(sqLiteDatabase, "table_work_timeversion", "data_type", item.getBaseinfoType()) == true){
			sqLiteDatabase.update("table_work_timeversion", cv, "data_type=?", new String[] { item.getBaseinfoType() });
		}
		else{
			sqLiteDatabase.insert("table_work_timeversion", null, cv);
		}
	}
	
	/**
	 * 基础信息是否更新完成.
	 * @param sqLiteDatabase
	 * @return boolean 
	 */
	public static boolean isBaseInfoUpdateFinish(SQLiteDatabase sqLiteDatabase) {
		
		// Finished means no row still has the pending flag 0; an empty table or a null cursor also
		// counts as finished.
		Cursor cur = sqLiteDatabase.query("table_work_timeversion", null, "is_updata"
				+" =? ", new String[] { "0"}, null, null, null);
		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.close();
				return false;
			}
			cur.close();
		}
		return true;
	}
	
	/**
	 * Only rows still on their first page (beginNo 1, as initBaseInfo leaves them) are examined.
	 */
	public static void setBaseInfoUpdated(SQLiteDatabase sqLiteDatabase) {
		Cursor cur = sqLiteDatabase.query("table_work_timeversion", null, "beginNo"
				+" =? ", new String[] { "1"}, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String dataType = cur.getString(cur.getColumnIndex("data_type"));
				// Going through getBaseInfoByType and saveBaseInfo means a row with time_type
				// other than 0 also gets its recomputed time written back along with the flag.
				BaseInfoObj item = getBaseInfoByType(sqLiteDatabase, dataType);
				if(item != null && item.isUpdated() == 0){
					item.setUpdated(1);
					saveBaseInfo(sqLiteDatabase, item);
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
	}
	
	/**
	 * 获取本地的时间版本
	 * @param sqLiteDatabase
	 * @param type table_work_timeversion中的data_type
	 * @return timeversion
	 */
	public static String getTimeVersionFromDB(SQLiteDatabase sqLiteDatabase, String type){
		// Default returned when no row matches or the query throws. A matching row returns its
		// stored text unchanged.
		String time = "2000-01-01 00:00:00";
		Cursor cur = null;
		try{
			 cur = sqLiteDatabase.query(true, "table_work_timeversion", null, "data_type=?",new String[] { type }, null, null, null, null);
			if(cur != null && cur.getCount() > 0){
				cur.moveToFirst();
				time = cur.getString(cur.getColumnIndex("time"));
			}
		}
		catch(Exception e){
			if(cur != null){
				cur.close();
			}
			time = "2000-01-01 00:00:00";
			return time;
		}
		
		if(cur != null){
			cur.close();
		}
		
		return time;
	}
	
	
	/**
	 * Type 2 normalises the stored value to today's midnight, type 1 takes GpsUtils.getDate(),
	 * type 3 is a fixed date with no time part, and 0 or any other value returns the stored value
	 * as is.
	 */
	private static String getTimeStr(SQLiteDatabase sqLiteDatabase, String dataType, int timeType) {
		String timeversion;
		if(timeType == 2){
			String timeversionlocal = getTimeVersionFromDB(sqLiteDatabase, dataType);
			timeversion = getTimeVersion(timeversionlocal);
		}
		else if(timeType == 1){
			timeversion = GpsUtils.getDate();
		}
		else if(timeType == 3){
			timeversion = "2000-01-01";
		}
		else{
			timeversion = getTimeVersionFromDB(sqLiteDatabase, dataType);
		}
		return timeversion;
	}
	
	// 本地时间版本不是今天时，返回今天零点
	private static String getTimeVersion(String time){
		// Compares the text before the first space with GpsUtils.getDate(). Example: stored
		// "2000-01-01 00:00:00" on any other day returns that day's date plus " 00:00:00"; a value
		// already dated today is returned unchanged. The input must contain a space, or substring
		// gets index -1 and throws.
		int index = time.indexOf(" ");
		String result = time.substring(0, index);
		if(!result.equals(GpsUtils.getDate())){
			result = GpsUtils.getDate();
			result +=" 00:00:00";
			return result;
		}
		
		return time;
	}
}
