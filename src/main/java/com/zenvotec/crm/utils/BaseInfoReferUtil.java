/*
 * Reads and writes the local SQLite tables behind shop visits. It looks up commodity sorts and
 * shop, channel and franchiser relations, decides whether a policy applies to a shop, and packs
 * one visit's work records into the delimited strings and JSON arrays of a VisitDataInfo for
 * upload. setVisitData is the packing entry point: it picks private set* collectors by visit type,
 * and each collector queries the rows matching the shop id and the visit start time. Collectors
 * append to fields of the one shared VisitDataInfo, so the results build on whatever those fields
 * already hold. The other public methods start and store visits in table_basic_visitedshop,
 * maintain routes and new-shop applications, count pending uploads, and clear base, overdue or
 * unfinished data, always working on a SQLiteDatabase the caller has opened.
 */
package com.zenvotec.crm.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.areaquery.CollectedPrice;
import com.zenvotec.crm.areaquery.FormYLCheckShopDB;
import com.zenvotec.crm.areaquery.feeExcute.bean.FeeExcuteBean;
import com.zenvotec.crm.areaquery.feeExcute.dbManager.FeeExcuteDb;
import com.zenvotec.crm.areaquery.helpCheck.bean.HelpDisplayToolBean;
import com.zenvotec.crm.areaquery.helpCheck.dbManager.HelpDisplayToolDb;
import com.zenvotec.crm.areaquery.propertyCode.bean.PropertyCodeBean;
import com.zenvotec.crm.areaquery.propertyCode.dbmanager.PropertyCodeDb;
import com.zenvotec.crm.assetmanage.AssetStatusChangeDB;
import com.zenvotec.crm.assetmanage.FormAssetRepair;
import com.zenvotec.crm.basicinfo.FormNewShopItem;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.basicinfo.channel.Channel;
import com.zenvotec.crm.basicinfo.channel.ChannelForm;
import com.zenvotec.crm.basicinfo.channel.ChannelType;
import com.zenvotec.crm.basicinfo.display.DisplayRegiste;
import com.zenvotec.crm.basicinfo.display.DisplayRegisteForm;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.tools.SignatureActivity;
import com.zenvotec.crm.visit.VisitDataInfo;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.crm.visit.addressMap.db.ShopGPSDB;
import com.zenvotec.crm.visit.allibaba.AllibabaOrderBean;
import com.zenvotec.crm.visit.allibaba.AllibabaOrderDB;
import com.zenvotec.crm.visit.checkstore.CheckStoreDB;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static helpers: it has no fields, so all state lives in the database, in the
 * VisitDataInfo passed in, or in the one that CrmApplication holds.
 */
public class BaseInfoReferUtil {
	
	/**
	 * Returns the sortname of the sort row with this id. It returns the literal 任意 when sortid is
	 * 0, when no row matches, or when the query throws; sortid 0 never touches the database.
	 */
	public static String getCommoditySortName(SQLiteDatabase sqlite, int sortid){
		String strSort="任意";
		if(sortid!=0){
			Cursor cursorsort = null;
			try {
				// sortid is an int, so it is concatenated into the selection directly without
				// quoting or a bound argument.
				cursorsort=sqlite.query(true, "table_basic_commoditysort",
						null, "sortid="+sortid, null, null, null, null, null);
			} catch (Exception e) {
				if (cursorsort != null) {
					cursorsort.close();
				}
			}
			
			// Only the first matching row is read; a cursor left null by a failed query falls
			// through to the default value.
			if (cursorsort!=null && cursorsort.moveToFirst()) {
				strSort = cursorsort.getString(cursorsort.getColumnIndex("sortname"));
			}
			if (cursorsort != null) {
				cursorsort.close();
				cursorsort = null;
			}
		}
		return strSort;
	}
	
	/**
	 * Collects every commodity in the sort and in all of its descendant sorts, ordered by
	 * commodityname, into three arrays that share one index. Descendants are found breadth-first.
	 * Example: sort 5 with children 7 and 8, where 7 has child 12, gives the id list [5, 7, 8, 12]
	 * and then the commodities of those four sorts. With sortid 0 there is no sort filter, and
	 * every commodity is returned.
	 */
	public static ScaleNamecommodityCodeObj getCommodityNameandcommodityCodebySortId(SQLiteDatabase sqlite, int sortid){
		ScaleNamecommodityCodeObj obj = new ScaleNamecommodityCodeObj();
		String[] nameArray = null;
		String[] barcodeArray = null;
		Integer[] commidityIdArray = null;
		Cursor cursor = null;
		
		String sortlist="";
		if(sortid!=0){
			ArrayList<Integer> sortidarray=new ArrayList<Integer>();
			sortidarray.add(sortid);
			// size() is read again on each pass, so child ids appended inside the loop are
			// themselves queried for children later in the same loop.
			for (int i = 0; i < sortidarray.size(); i++) {
				try {
					 cursor = sqlite.query(true, "table_basic_commoditysort",
							null, "psortid=" + String.valueOf(sortidarray.get(i)),
							null, null, null, null, null);
				} catch (Exception e) {
					if (cursor != null) {
						cursor.close();
					}
				}
				
				if (cursor.moveToFirst()) {
					do {
						int id=cursor.getInt(cursor.getColumnIndex("sortid"));
						sortidarray.add(id);
					} while (cursor.moveToNext());
				}
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
			// ArrayList.toString gives "[5, 7, 8, 12]"; cutting the first and last character
			// leaves "5, 7, 8, 12", ready for the SQL IN list.
			sortlist=sortidarray.toString();
			sortlist=sortlist.substring(1, sortlist.length()-1);
		}
		
		// 品项信息
		try {
		// An empty selection string means no where clause, so for sortid 0 the whole commodity
		// table is returned, still sorted by name.
		cursor = sqlite.query(true, "table_basic_commodity", null, sortid==0?"":"sortid in ("+sortlist+")", null, null, null,
				"commodityname", null);
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (cursor!=null && cursor.moveToFirst()) {
			// All three arrays are sized from the same row count and filled at the same index, so
			// position i names one commodity in each. When no row matches they stay null.
			nameArray=new String[cursor.getCount()];
			barcodeArray=new String[cursor.getCount()];
			commidityIdArray=new Integer[cursor.getCount()];
			int index = 0;
			do {
				String name = cursor.getString(cursor.getColumnIndex("commodityname"));
				nameArray[index]=name;
				
				String barcode=cursor.getString(cursor.getColumnIndex("commoditycode"));
				barcodeArray[index]=barcode;
				
				int id=cursor.getInt(cursor.getColumnIndex("commodityid"));
				commidityIdArray[index]=id;
				index++;
			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		obj.nameArray=nameArray;
		obj.barcodeArray=barcodeArray;
		obj.commidityIdArray=commidityIdArray;
		return obj;
	}
	
	
    // 判断政策是否生效
    public static boolean isPolicyCanExist(SQLiteDatabase sqlite, int shopid, String channel, String franchiser){
    	// Returns true only when the shop exists, its channel type falls under one of the policy's
    	// channels (see isOwntoChannel), and one of the shop's franchiser ids equals the id part
    	// of some policy entry. franchiser is a semicolon list whose entries carry the id before
    	// the first comma; for example "12,A;15,B" gives ids 12 and 15. A shop with no franchiser
    	// ids never qualifies.
    	boolean result = false;
    	FormShopItem shopinfo = ShopManageUtil.getShopDetail(sqlite, shopid);
    	if(shopinfo != null){
    		int channleid = shopinfo.getChannelID();
    		String strfranchiser = shopinfo.getStrFranchiserID();
    		boolean isfranshier = false;
    		if(strfranchiser!=null && strfranchiser.length()>0){
    			String[] franshiserIdArr = strfranchiser.split(";");
    			if(franshiserIdArr == null || franshiserIdArr[0] == null)
        			return result;
    			for(String value: franshiserIdArr){
    				 int franchiserid = GpsUtils.strToInt(value);
    				 String[] franchiserArray = franchiser.split(";");
    				 for(int i=0; i<franchiserArray.length; i++){
    					 // Only the text before the first comma of a policy entry is compared.
    					 // Both sides are converted with GpsUtils.strToInt, so the match is
    					 // numeric rather than textual.
    					 if(franchiserid == GpsUtils.strToInt(franchiserArray[i].split(",")[0])){
    						 isfranshier = true;
    						 break;
    					 }
    				 } 
    			}
    		}
    		if(isOwntoChannel(sqlite, channleid, channel) && isfranshier)
    			result = true;
    	}
    	return result;
    }
    
    // 判断政策是否生效
    public static boolean isDisplayPolicyValid(SQLiteDatabase sqlite, int shopid, String channel, String franchiser){
    	// Looser check used for display policies. An empty franchiser list or an empty channel
    	// list on the policy counts as matching any shop. Franchiser ids are compared as whole
    	// strings, not as ints. Example: policy franchiser "3;9", shop franchisers "9;11" and
    	// channel "" give true; the same franchisers with a channel list that does not cover the
    	// shop's channel type give false. A missing shop gives false.
    	boolean result = false;
    	FormShopItem shopinfo = ShopManageUtil.getShopDetail(sqlite, shopid);
    	// 店铺信息为空
    	if(shopinfo == null)
    		return result;
    	
		int channleid = shopinfo.getChannelID();
		String strfranchiser = shopinfo.getStrFranchiserID();
		boolean isfranshier = false;
		// 政策的经销商非空
		if(franchiser!=null && franchiser.length()>0){
			// The shop's list is split only when the policy names franchisers. An empty shop list
			// splits into one empty element, which can only equal an empty policy entry.
			String[] franshiserIdArr = strfranchiser.split(";");
			if(franshiserIdArr == null || franshiserIdArr[0] == null)
    			return result;
			// 政策经销商同店铺经销商是否有匹配
			String[] polFranchiserArray = franchiser.split(";");
			for(int i=0; i<polFranchiserArray.length; i++){
				 for(int j = 0; j < franshiserIdArr.length; j++){
				 	// 匹配存在，政策关联的经销商有效
					 if(polFranchiserArray[i].equals(franshiserIdArr[j])){
						 isfranshier = true;
						 break;
					 }
				 } 
			}
		}else{ // 政策的经销商为空，视为经销商有效
			isfranshier = true; 
		}
		// 政策对应渠道不为空
		if(channel!=null && channel.length()>0){
			if(isOwntoChannel(sqlite, channleid, channel) && isfranshier)
				result = true;
		}else{
			// 政策对应渠道为空，经销商有效，该陈列政策有效
			if(isfranshier)
				result = true;
		}
    	return result;
    }
    
	// 判断店铺是否属于给定渠道集合，如果给定的是父渠道，则所有子渠道都属于该父渠道；如果给定的是子渠道，则不属于他的父渠道
	private static boolean isOwntoChannel(SQLiteDatabase sqlite, int channleid, String channel) {
		// Loads the shop's channel row, takes its channel type, and walks up through parent
		// channel types until one of them is in the semicolon-separated list or a parent id of 0
		// ends the search. Example: shop type 31 with parent 3: list "31" matches at once, list
		// "3" matches on the first step up, and list "4" ends false when the parent lookup returns
		// 0. A missing channel row gives false.
		boolean result = false;
		String[] array = channel.split(";");
		// 二级及以下渠道
		ChannelForm channelForm = Channel.getChannelInfoByChannelId(sqlite, channleid);
		if (channelForm == null)
			return result;
		// 渠道类型
		int chaneltype = channelForm.getChannelTypeID();
		// 查找给定渠道
		for (int i = 0; i < array.length; i++) {
			if (chaneltype == GpsUtils.strToInt(array[i]))
				return true;
		}
		// The loop leaves only through a match or a 0 parent, so it depends on every parent chain
		// ending at 0.
		do {
			chaneltype = ChannelType.getParentIdByChannelTypeId(sqlite, chaneltype);
			if (chaneltype == 0)
				return result;
			for (int i = 0; i < array.length; i++) {
				if (chaneltype == GpsUtils.strToInt(array[i]))
					return true;
			}
		} while (true);
	}
    
    // 判断表 tablename 中是否存在满足条件的记录
    public static boolean isExistByCondition(SQLiteDatabase sqlite, String tablename, String condition, String[] strAry){
    	// Runs a distinct query with the given selection and bind arguments and reports whether at
    	// least one row came back. A query that throws leaves the cursor null and gives false. The
    	// isExistby* helpers below build their selections as "column=?" clauses and pass through
    	// here: column names become part of the SQL text, while values are bound.
    	Cursor cursor = null;
		try {
			cursor = sqlite.query(true, tablename, null, condition, strAry, null, null, null, null);
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			cursor.close();
			return true;
		}else {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			return false;
		}
    }
    
	/**
	 * Example: isExistbyId(db, "table_basic_shop", "shopid", 5) runs the selection "shopid=?" with
	 * argument "5".
	 */
	public static boolean isExistbyId(SQLiteDatabase sqlite, String tablename, String columnname, int id) {
		return isExistByCondition(sqlite, tablename, columnname + "=?", new String[] { String.valueOf(id) });
	}

	/**
	 * The two conditions are joined with AND, and both ints are bound as their decimal strings.
	 */
	public static boolean isExistby2Id(SQLiteDatabase sqlite, String tablename,
			String columnname, int id,String columnname2,int id2) {
		return isExistByCondition(sqlite, tablename, columnname + "=? and "
				+ columnname2 + "=?", new String[] { String.valueOf(id),
				String.valueOf(id2) });
	}

	public static boolean isExistbyIdAndStr(SQLiteDatabase sqlite, String tablename,
			String columnname, int id,String columnname2,String str) {
		return isExistByCondition(sqlite, tablename, columnname + "=? and "
				+ columnname2 + "=?", new String[] { String.valueOf(id),str});
	}
	
	public static boolean isExistbyIdAndStr2(SQLiteDatabase sqlite, String tablename,
			String columnname, String str,String columnname2,String str2) {
		return isExistByCondition(sqlite, tablename, columnname + "=? and "
				+ columnname2 + "=?", new String[] {str,str2});
	}
	
	public static boolean isExistbyStr(SQLiteDatabase sqlite, String tablename,String columnname, String str) {
		return isExistByCondition(sqlite, tablename, columnname + "=?", new String[] { str});
	}
	
	/**
	 * Overload whose second value is already text. storeVisitData uses it to match newshopid
	 * together with the start-time string.
	 */
	public static boolean isExistby2Id(SQLiteDatabase sqlite, String tablename,
			String columnname, int id,String columnname2,String id2Str) {
		return isExistByCondition(sqlite, tablename, columnname + "=? and "
				+ columnname2 + "=?", new String[] { String.valueOf(id),
				id2Str});
	}
    
    /**
     * Fills visitDataInfo with the stored records of one visit, choosing collectors by visitType,
     * an ordinal of Config.VisitType; a type not listed here leaves the object unchanged.
     * Collectors match rows on the visit's startTime, which acts as the visit key, and most of
     * them also on shopid. Many collectors append with +=, so calling this twice on the same
     * object repeats the data.
     */
    public static void setVisitData(SQLiteDatabase mSQLiteDatabase, int shopid, VisitDataInfo visitDataInfo){
        if(visitDataInfo.visitType == Config.VisitType.JGBF.ordinal()){
        	//拜访笔记
        	setHTMemoRecord(mSQLiteDatabase, shopid, visitDataInfo);
        	//签收信息
        	setCheckStoreString(mSQLiteDatabase, shopid, visitDataInfo);
        	//销售信息
        	setYLSaleString(mSQLiteDatabase, shopid, visitDataInfo);
            //奖品信息
        	setGiftString(mSQLiteDatabase, shopid, visitDataInfo);
        	//特促投入
        	setYLPromotionSalesString(mSQLiteDatabase, shopid, visitDataInfo);
        	//陈列奖品及费用
        	setDisplayAwardString(mSQLiteDatabase, shopid, visitDataInfo);
        	// The award and money strings are read from the same display-register rows as
        	// setDisplayObj: rows with State=3 recorded in this visit.
        	setDisplayMoneyString(mSQLiteDatabase, shopid, visitDataInfo);
    		// 陈列信息
    		setDisplayObj(mSQLiteDatabase,shopid,visitDataInfo);
    		//置换产品
    		setChangeCommodityString(mSQLiteDatabase,shopid,visitDataInfo);
    		//退货产品
    		setReturnCommodityString(mSQLiteDatabase,shopid,visitDataInfo);
    		//终端自评
    		setSelfEvaluation(mSQLiteDatabase,shopid,visitDataInfo);
    		
    		// 代表处下发的整改反馈
    		setRectificFeedback(mSQLiteDatabase, shopid, visitDataInfo);
    		// 终端gps 编码
    		setShopGPSInfo(mSQLiteDatabase, shopid, visitDataInfo);
    		// 阿里巴巴合作伙伴
    		setAllibabaOrder(mSQLiteDatabase, shopid, visitDataInfo);
    		// Price collection comes straight from CheckStoreDB by start time and replaces
    		// whatever priceCollect held before.
    		visitDataInfo.priceCollect = CheckStoreDB.getShopPriceItem(mSQLiteDatabase, shopid, visitDataInfo.startTime);
        } else if(visitDataInfo.visitType == Config.VisitType.YL_KAXC.ordinal()){//商场巡查
    		// 拜访笔记
        	setHTMemoRecord(mSQLiteDatabase, shopid, visitDataInfo);
        	//订货计划
        	setOrderPlanString(mSQLiteDatabase, shopid, visitDataInfo);
        	//竞品
        	setCompetitionString(mSQLiteDatabase, shopid, visitDataInfo);
        	//商品管理
        	setCommodityManageString(mSQLiteDatabase, shopid, visitDataInfo);
        	//促销员管理
        	setPromotionString(mSQLiteDatabase, shopid, visitDataInfo);
        	// Communication records of the mall patrol go into shopCommunication as [item, result]
        	// pairs.
        	setKAShopCommunicationRecord(mSQLiteDatabase, shopid, visitDataInfo);
        	//陈列奖品及费用
        	setDisplayAwardString(mSQLiteDatabase, shopid, visitDataInfo);
        	setDisplayMoneyString(mSQLiteDatabase, shopid, visitDataInfo);
    		// 陈列信息
    		setDisplayObj(mSQLiteDatabase,shopid,visitDataInfo);
    		//终端自评
    		setKASelfEvaluation(mSQLiteDatabase,shopid,visitDataInfo);
    		
    		// Rectification feedback is matched on the visit time alone; the shop id plays no part
    		// in that query.
    		setRectificFeedback(mSQLiteDatabase, shopid, visitDataInfo);
    		// 终端gps 编码
    		setShopGPSInfo(mSQLiteDatabase, shopid, visitDataInfo);
        } else if(visitDataInfo.visitType == Config.VisitType.YL_SDZF.ordinal()){//商代走访
        	//拜访笔记
        	setHTMemoRecord(mSQLiteDatabase, shopid, visitDataInfo);
        	//竞品
        	setCompetitionString(mSQLiteDatabase, shopid, visitDataInfo);
        	//商品管理
        	setSDZFCommodityManageString(mSQLiteDatabase, shopid, visitDataInfo);
        }
        else if(visitDataInfo.visitType == Config.VisitType.YL_WBBF.ordinal()){//外包拜访
        	//销售信息
        	setYLSaleString(mSQLiteDatabase, shopid, visitDataInfo);
            //奖品信息
        	setGiftString(mSQLiteDatabase, shopid, visitDataInfo);
        	//特促投入
        	setYLPromotionSalesString(mSQLiteDatabase, shopid, visitDataInfo);
        	//陈列奖品及费用
        	setDisplayAwardString(mSQLiteDatabase, shopid, visitDataInfo);
        	setDisplayMoneyString(mSQLiteDatabase, shopid, visitDataInfo);
    		// 陈列信息
    		setDisplayObj(mSQLiteDatabase,shopid,visitDataInfo);
    		//铺货核查信息
    		setCheckStoreString(mSQLiteDatabase, shopid, visitDataInfo);
    		//终端自评
    		setSelfEvaluation(mSQLiteDatabase,shopid,visitDataInfo);
    		
    		setRectificFeedback(mSQLiteDatabase, shopid, visitDataInfo);
    		// 终端gps 编码
    		setShopGPSInfo(mSQLiteDatabase, shopid, visitDataInfo);
    		// 阿里巴巴合作伙伴
    		setAllibabaOrder(mSQLiteDatabase, shopid, visitDataInfo);
    		//采价
    		visitDataInfo.priceCollect = CheckStoreDB.getShopPriceItem(mSQLiteDatabase, shopid, visitDataInfo.startTime);
        } else if(visitDataInfo.visitType == Config.VisitType.YL_LYC.ordinal()){//路演车到点
        	// Road-show visits pass their shop id into the planid parameter, and every sales row
        	// of the visit is included whatever its type.
        	setYLRoadShowString(mSQLiteDatabase, shopid, visitDataInfo);
        }else if(visitDataInfo.visitType == Config.VisitType.CHECK_SHOP.ordinal()){
        	// Check visits read table_work_yl_checkshop first; if that table has no row for the
        	// visit, setCheckShop falls back to the KA check table.
        	setCheckShop(mSQLiteDatabase, shopid, visitDataInfo);
        }else if (visitDataInfo.visitType == Config.VisitType.PROMOTION_CHECK.ordinal()) {
			// Promotion-check visits also rebuild the visit's photo list string (see
			// setPromotionCheckShop).
			setPromotionCheckShop(mSQLiteDatabase, shopid, visitDataInfo);
		}
    }
    /**
     * 收集陈列信息
     */
    private static void setDisplayObj(SQLiteDatabase mSQLiteDatabase, int shopid, VisitDataInfo visitDataInfo){
        // Each registered display with State=3 in this visit becomes one JSON array of nine
        // values, in this order: display id, position, mode code, mode, begin time, end time, gift
        // type, shelf code and franchiser id. The array has no keys, so the position of each value
        // is its only meaning and the order must be kept.
        Cursor cursor = mSQLiteDatabase.query(true, "table_other_display_register", null, "ShopID=" + shopid + " and State=3 and " + "visittime=?", new String[] { visitDataInfo.startTime }, null, null, null, null);
        if(cursor!=null&&cursor.getCount()>0){
        	cursor.moveToFirst();
        	do{
                JSONArray obj = new JSONArray();
            	obj.put(cursor.getInt(cursor.getColumnIndex("DisplayID")));
            	obj.put(cursor.getString(cursor.getColumnIndex("Pos")));
            	obj.put(cursor.getString(cursor.getColumnIndex("ModeCode")));
            	obj.put(cursor.getString(cursor.getColumnIndex("Mode")));
            	obj.put(cursor.getString(cursor.getColumnIndex("begintime")));
            	obj.put(cursor.getString(cursor.getColumnIndex("endtime")));
            	obj.put(cursor.getInt(cursor.getColumnIndex("GiftType")));
            	obj.put(cursor.getString(cursor.getColumnIndex("shelf_code")));
            	obj.put(cursor.getInt(cursor.getColumnIndex("franchiser_id")));
            	
            	visitDataInfo.displayInfo.put(obj);
        	}while(cursor.moveToNext());
        }
        if(cursor != null){
        	cursor.close();
        	cursor = null;
        }
    }
    /**
     * 收集陈列奖品
     */
    private static void setDisplayAwardString(SQLiteDatabase mSQLiteDatabase, int shopid, VisitDataInfo visitDataInfo){
        
        // Only rows with GiftType 1 contribute. Their straward text is split on semicolons, and
        // each piece is prefixed with the display id. Example: display 7 with straward "a;b"
        // appends "7,a;7,b;", and the last semicolon is cut after the loop.
        Cursor cursor = mSQLiteDatabase.query(true, "table_other_display_register", null, "ShopID=" + shopid + " and State=3 and " + "visittime=?", new String[] { visitDataInfo.startTime }, null, null, null, null);
        if(cursor!=null&&cursor.getCount()>0){
        	cursor.moveToFirst();
        	do{
        		if(cursor.getInt(cursor.getColumnIndex("GiftType"))==1){
        			String[] objarray=cursor.getString(cursor.getColumnIndex("straward")).split(";");
        			for(int i=0;i<objarray.length;i++){
        				visitDataInfo.displayCommodityInfo +=cursor.getInt(cursor.getColumnIndex("DisplayID"))+ ",";
        				visitDataInfo.displayCommodityInfo += objarray[i]+ ";";
        			}
        		}
        	}while(cursor.moveToNext());
        	// The trim runs once, after all rows. When no row had GiftType 1 and the field started
        	// empty, there is nothing to cut.
        	if(visitDataInfo.displayCommodityInfo.length()>0){
        		visitDataInfo.displayCommodityInfo = visitDataInfo.displayCommodityInfo.substring(0, visitDataInfo.displayCommodityInfo.length()-1);
        	}
        }
        if(cursor != null){
        	cursor.close();
        	cursor = null;
        }
    }
    /**
     * 收集陈列费用
     */
    private static void setDisplayMoneyString(SQLiteDatabase mSQLiteDatabase, int shopid, VisitDataInfo visitDataInfo){
        // Appends one "displayId,StrMoney;" pair per row; for example two rows give "7,100;9,50"
        // after the trim. StrMoney is copied as stored, and a null value turns into the text null
        // through Java string concatenation.
        Cursor cursor = mSQLiteDatabase.query(true, "table_other_display_register", null, "ShopID=" + shopid + " and State=3 and " + "visittime=?", new String[] { visitDataInfo.startTime }, null, null, null, null);
        if(cursor!=null&&cursor.getCount()>0){
        	cursor.moveToFirst();
        	do{
            	visitDataInfo.displayMoneyInfo +=cursor.getInt(cursor.getColumnIndex("DisplayID"))+ ",";
            	visitDataInfo.displayMoneyInfo +=cursor.getString(cursor.getColumnIndex("StrMoney"))+ ";";
        	}while(cursor.moveToNext());
        	if(visitDataInfo.displayMoneyInfo.length()>0){
        		visitDataInfo.displayMoneyInfo = visitDataInfo.displayMoneyInfo.substring(0, visitDataInfo.displayMoneyInfo.length()-1);
        	}
        }
        if(cursor != null){
        	cursor.close();
        	cursor = null;
        }
    }
    
    /**
     * 终端自评
     */
    private static void setSelfEvaluation(SQLiteDatabase mSQLiteDatabase, int shopid, VisitDataInfo visitDataInfo){
        // Self-evaluation data is read only when the visit is marked as self-checked. Otherwise
        // displayExecution, priceCom and the fee execution data keep their earlier values.
        if(visitDataInfo.isSelfCheck == 0){
            return;
        }
        // visitid is compared with the visit's startTime, so in this table the start time serves
        // as the visit id.
        Cursor cursor = mSQLiteDatabase.query(true, "table_work_yl_checkshop", null, "shopid=" + shopid + " and visitid =? ", new String[] { visitDataInfo.startTime }, null, null, null, null);
        if(cursor!=null&&cursor.getCount()>0){
        	cursor.moveToFirst();
			
    		// Both arrays are parsed inside one try block: if displayexecution fails to parse,
    		// priceCom is not assigned either, and the exception is only printed.
    		try {
    			visitDataInfo.displayExecution = new JSONArray(cursor.getString(cursor.getColumnIndex("displayexecution")));
        		visitDataInfo.priceCom = new JSONArray(cursor.getString(cursor.getColumnIndex("pricecom")));
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    		// Fee execution records are gathered only when a self-check row exists for the visit.
    		setFeeExcuteInfo(mSQLiteDatabase,shopid,visitDataInfo);
        }
        if(cursor != null){
        	cursor.close();
        	cursor = null;
        }
    }
    /**
     * KA终端自评
     */
    private static void setKASelfEvaluation(SQLiteDatabase mSQLiteDatabase, int shopid, VisitDataInfo visitDataInfo){
    	if(visitDataInfo.isSelfCheck == 0){
    		return;
    	}
    	Cursor cursor = mSQLiteDatabase.query(true, "table_work_yl_checkshop", null, "shopid=" + shopid + " and visitid =? ", new String[] { visitDataInfo.startTime }, null, null, null, null);
    	if(cursor!=null&&cursor.getCount()>0){
    		cursor.moveToFirst();
    		
    		// Besides the JSON fields shared with setSelfEvaluation, the KA variant copies
    		// per-category integer values for the milk, porridge and coffee packs, plus the asset
    		// and display flags, from the same row.
    		visitDataInfo.milkPET = cursor.getInt(cursor.getColumnIndex("milkpet"));
    		visitDataInfo.milkPET15 = cursor.getInt(cursor.getColumnIndex("milkpetfiteen"));
    		visitDataInfo.milkTP = cursor.getInt(cursor.getColumnIndex("milktp"));
    		visitDataInfo.porridgeCAN = cursor.getInt(cursor.getColumnIndex("porridgecan"));
    		visitDataInfo.porridge = cursor.getInt(cursor.getColumnIndex("porridge"));
    		visitDataInfo.porridgeJP = cursor.getInt(cursor.getColumnIndex("porridgejp"));
    		visitDataInfo.coffeeCAN = cursor.getInt(cursor.getColumnIndex("coffeecan"));
    		visitDataInfo.coffeePET = cursor.getInt(cursor.getColumnIndex("coffeepet"));
    		visitDataInfo.isAsset = cursor.getInt(cursor.getColumnIndex("isasset"));
    		visitDataInfo.isDisplay = cursor.getInt(cursor.getColumnIndex("isdisplay"));
    		try {
    			visitDataInfo.displayExecution = new JSONArray(cursor.getString(cursor.getColumnIndex("displayexecution")));
    			visitDataInfo.priceCom = new JSONArray(cursor.getString(cursor.getColumnIndex("pricecom")));
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    		setFeeExcuteInfo(mSQLiteDatabase,shopid,visitDataInfo);
    	}
    	if(cursor != null){
    		cursor.close();
    		cursor = null;
    	}
    }
    /**
     * KA终端信息(陈列// 占位)
     */
    private static void setCheckShop(SQLiteDatabase mSQLiteDatabase, int shopid, VisitDataInfo visitDataInfo){
    	// When the visit has a YL check-shop row, its values are copied, its JSON columns are
    	// parsed (empty text gives an empty array), priceCollect is rebuilt from the collectprice
    	// text, and helper display tool, fee execution and property code data are added. When
    	// there is no such row, the whole job is handed to setKACheckShop instead.
    	Cursor cursor = mSQLiteDatabase.query(true, "table_work_yl_checkshop", null, "shopid=" + shopid + " and visitid =? ", new String[] { visitDataInfo.startTime }, null, null, null, null);
    	if(cursor != null && cursor.getCount() > 0){
    		cursor.moveToFirst();
    		
    		visitDataInfo.checkType = cursor.getInt(cursor.getColumnIndex("checktype"));
    		visitDataInfo.milkPET = cursor.getInt(cursor.getColumnIndex("milkpet"));
    		visitDataInfo.milkPET15 = cursor.getInt(cursor.getColumnIndex("milkpetfiteen"));
    		visitDataInfo.milkTP = cursor.getInt(cursor.getColumnIndex("milktp"));
    		visitDataInfo.porridgeCAN = cursor.getInt(cursor.getColumnIndex("porridgecan"));
    		visitDataInfo.porridge = cursor.getInt(cursor.getColumnIndex("porridge"));
    		visitDataInfo.porridgeJP = cursor.getInt(cursor.getColumnIndex("porridgejp"));
    		visitDataInfo.coffeeCAN = cursor.getInt(cursor.getColumnIndex("coffeecan"));
    		visitDataInfo.coffeePET = cursor.getInt(cursor.getColumnIndex("coffeepet"));
    		
    		try {
    			String str = cursor.getString(cursor.getColumnIndex("displayexecution"));
    			// TextUtils.isEmpty is true for both null and empty text, so a blank column gives
    			// an empty array instead of a parse error.
    			if(!TextUtils.isEmpty(str))
    				visitDataInfo.displayExecution = new JSONArray(str);
    			else
    				visitDataInfo.displayExecution = new JSONArray();
    			str = cursor.getString(cursor.getColumnIndex("pricecom"));
    			if(!TextUtils.isEmpty(str))
    				visitDataInfo.priceCom = new JSONArray(str);
    			else
    				visitDataInfo.priceCom = new JSONArray();
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    		
    		visitDataInfo.posmBrandCom = cursor.getInt(cursor.getColumnIndex("posmbrandcom"));
    		visitDataInfo.posmPriceCom = cursor.getInt(cursor.getColumnIndex("posmpricecom"));
    		
    		visitDataInfo.milkAge = cursor.getInt(cursor.getColumnIndex("milkage"));
    		visitDataInfo.milkAgeT= cursor.getInt(cursor.getColumnIndex("milkagetree"));
    		visitDataInfo.porridgeAge = cursor.getInt(cursor.getColumnIndex("porridgeage"));
    		visitDataInfo.porridgeAgeT= cursor.getInt(cursor.getColumnIndex("porridgeagetree"));
    		visitDataInfo.coffeeAge = cursor.getInt(cursor.getColumnIndex("coffeeage"));
    		visitDataInfo.coffeeAgeT= cursor.getInt(cursor.getColumnIndex("coffeeagetree"));
    		
    		visitDataInfo.require = cursor.getString(cursor.getColumnIndex("require"));
    		visitDataInfo.isPush = cursor.getInt(cursor.getColumnIndex("ispush"));
    		visitDataInfo.isAsset = cursor.getInt(cursor.getColumnIndex("isasset"));
    		visitDataInfo.isDisplay = cursor.getInt(cursor.getColumnIndex("isdisplay"));
    		
    		visitDataInfo.channelId = cursor.getInt(cursor.getColumnIndex("channelid"));
    		
    		String priceStr = cursor.getString(cursor.getColumnIndex("collectprice"));
    		// FormYLCheckShopDB.parserCollectPrice decodes the stored text. Each CollectedPrice
    		// becomes [commodityId, buyPrice, promotionPrice, boxSellPrice] in a new priceCollect
    		// array, so earlier content is dropped.
    		List<CollectedPrice> list = FormYLCheckShopDB.parserCollectPrice(priceStr);
    		visitDataInfo.priceCollect = new JSONArray();
    		for(CollectedPrice item: list){
    			JSONArray obj = new JSONArray();
    			obj.put(item.getCommodityId());
    			obj.put(item.getBuyPrice());
    			obj.put(item.getPromotionPrice());
    			obj.put(item.getBoxSellPrice());
    			visitDataInfo.priceCollect.put(obj);
    		}
    		setHelpDisplayToolInfo(mSQLiteDatabase,shopid,visitDataInfo);
    		setFeeExcuteInfo(mSQLiteDatabase,shopid,visitDataInfo);
    		setPropertyCode(mSQLiteDatabase, shopid, visitDataInfo);
    	}else{
    		// The YL cursor is closed before falling back to the KA table query.
    		if(cursor != null)
    			cursor.close();
    		setKACheckShop(mSQLiteDatabase, shopid, visitDataInfo);
    	}
    	if(cursor != null){
    		cursor.close();
    		cursor = null;
    	}
    }
    /**
     * 现场检查(PM检查)
     */
    private static void setPromotionCheckShop(SQLiteDatabase mSQLiteDatabase, int shopid, final VisitDataInfo visitDataInfo) {
    	// Copies the promotion count, performance score, detail id and total score from the
    	// visit's promotion-check row, if there is one. It then always rebuilds
    	// promotionCheckPhoto from the photos stored locally for this shop, start time and visit
    	// type. Entries have the form picType&otherFlag and are joined with |; for example two
    	// photos give "5&0|6&1".
    	Cursor cursor = mSQLiteDatabase.query(true, "table_work_promotion_check",
				null, "shopId=" + shopid + " and visitId =? ",
				new String[] { visitDataInfo.startTime }, null, null,
				null, null);
    	if (cursor != null && cursor.getCount() > 0) {
    		cursor.moveToFirst();
    		visitDataInfo.promotionNums = cursor.getInt(cursor.getColumnIndex("promotionNums"));
    		visitDataInfo.performanceScore = cursor.getString(cursor.getColumnIndex("performanceScore"));
    		visitDataInfo.camDetailID = cursor.getInt(cursor.getColumnIndex("camDetailId"));
    		// The performanceTotalScore column feeds the promotionTotalScore field.
    		visitDataInfo.promotionTotalScore = cursor.getInt(cursor.getColumnIndex("performanceTotalScore"));
		}else if (cursor != null) {
			cursor.close();
		}
    	if (cursor != null) {
			cursor.close();
			cursor = null;
		}
    	
    	// Reset first, so a visit without photos sends empty text rather than a list left from
    	// earlier.
    	visitDataInfo.promotionCheckPhoto = "";
    	List<PicSumInfo> list =PhotoUtil.getLocalListPhotoId(mSQLiteDatabase, shopid,
				visitDataInfo.getStartTime(), visitDataInfo.getVisitType());
    	
    	if (list != null && list.size() > 0) {
			StringBuilder strPhoto = new StringBuilder();
			for (int i = 0; i < list.size(); i++) {
				PicSumInfo info = list.get(i);
				// The | separator is added after every entry except the last, so the string never
				// ends with a separator.
				if (i != list.size() - 1) {// 不是最后一项时加分隔符
					strPhoto.append(info.getPicType())
							.append("&")
							.append(info.getOtherFlag())
							.append("|");
				} else {
					strPhoto.append(info.getPicType())
							.append("&")
							.append(info.getOtherFlag());
				}
			}
			visitDataInfo.promotionCheckPhoto = strPhoto.toString();
		}
	}
    /**
     * KA终端信息(KA检查)
     */
    private static void setKACheckShop(SQLiteDatabase mSQLiteDatabase, int shopid, VisitDataInfo visitDataInfo){
    	// Fallback for check visits that have no YL row. It copies the check type, the display and
    	// occupancy JSON, the requirement and the flags from table_work_ka_checkshop when a row
    	// exists. Shelf SKU, helper display tool and fee execution data are added in every case,
    	// even when no KA row exists.
    	Cursor cursor = mSQLiteDatabase.query(true, "table_work_ka_checkshop", null, "shopid=" + shopid + " and visitid =? ", new String[] { visitDataInfo.startTime }, null, null, null, null);
    	if (cursor != null && cursor.getCount() > 0) {
    		cursor.moveToFirst();
    		visitDataInfo.checkType = cursor.getInt(cursor.getColumnIndex("checktype"));
    		try {
    			visitDataInfo.displayInfoJson = new JSONArray(cursor.getString(cursor.getColumnIndex("displayinfo")));
    			visitDataInfo.occupancyInfoJson = new JSONArray(cursor.getString(cursor.getColumnIndex("occupancyinfo")));
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    		visitDataInfo.require = cursor.getString(cursor.getColumnIndex("require"));
    		visitDataInfo.isPush = cursor.getInt(cursor.getColumnIndex("ispush"));
    		visitDataInfo.channelId = cursor.getInt(cursor.getColumnIndex("channelid"));
    		visitDataInfo.isAsset = cursor.getInt(cursor.getColumnIndex("isasset"));
    		visitDataInfo.isDisplay = cursor.getInt(cursor.getColumnIndex("isdisplay"));
    	}
    	
    	if(cursor != null){
    		cursor.close();
    	}
    	
    	setSkuInfo(mSQLiteDatabase, shopid, visitDataInfo);
    	setHelpDisplayToolInfo(mSQLiteDatabase,shopid,visitDataInfo);
    	setFeeExcuteInfo(mSQLiteDatabase,shopid,visitDataInfo);
    }
    
    /**
     * Builds feeExcuteInfoJson from today's fee execution records for the shop, found by
     * GpsUtils.getDate() rather than by the visit start time. Each record becomes [policyId,
     * policyCode, selectValue]. A new array is always assigned, empty when there are no records,
     * so nothing from an earlier call is kept.
     */
    private static void setFeeExcuteInfo(SQLiteDatabase mSQLiteDatabase, int shopid, VisitDataInfo visitDataInfo){
    	List<FeeExcuteBean> list = FeeExcuteDb.getFeeExcuteRecord(mSQLiteDatabase, GpsUtils.getDate(), shopid);
    	JSONArray temp = new JSONArray();
    	if(list != null && list.size() > 0){
    		for(int i = 0;i < list.size();i++){
    			JSONArray feeExcuteItem = new JSONArray();
    			FeeExcuteBean bean = list.get(i);
    			feeExcuteItem.put(bean.getPolicyId());
    			feeExcuteItem.put(bean.getPolicyCode());
    			feeExcuteItem.put(bean.getSelectValue());
    			temp.put(feeExcuteItem);
    		}
    	}
    	visitDataInfo.feeExcuteInfoJson = temp;
    }
    
	/**
	 * Encodes the helper display tool records of this visit. No records gives isHelpDisplayTool 2
	 * and empty text. A single record with isDisplayTool 0 gives 0 and empty text. Otherwise the
	 * flag is 1, and the records with isDisplayTool 1 are written as id&nums pairs joined with |;
	 * for example "4&2|6&1".
	 */
	private static void setHelpDisplayToolInfo(SQLiteDatabase mSQLiteDatabase, int shopid, VisitDataInfo visitDataInfo) {
		List<HelpDisplayToolBean> list = HelpDisplayToolDb.getDisplayToolRecord(mSQLiteDatabase, visitDataInfo.getStartTime(),
				shopid);
		if (list != null && list.size() > 0) {
			visitDataInfo.isHelpDisplayTool = 1;
			if (list.size() == 1 && list.get(0).getIsDisplayTool() == 0) {
				visitDataInfo.isHelpDisplayTool = 0;
				visitDataInfo.helpDisplayToolInfo = "";
			} else {
				StringBuffer buff = new StringBuffer();
				for (int i = 0; i < list.size(); i++) {
					HelpDisplayToolBean item = list.get(i);
					if (item.getIsDisplayTool() == 1) {
						// A separator is appended after each kept record, except the one at the
						// last index of the full list.
						if (i != list.size() - 1) {
							buff.append(item.getId()).append("&").append(item.getNums()).append("|");
						} else {
							buff.append(item.getId()).append("&").append(item.getNums());
						}
					}

				}
				visitDataInfo.helpDisplayToolInfo = buff.toString();
			}
		} else {
			// 代表处协助陈列
			visitDataInfo.isHelpDisplayTool = 2;
			visitDataInfo.helpDisplayToolInfo = "";
		}
	}
    
	
	
	/**
	 * Encodes property code records as code&isSame&handCode entries joined with semicolons. When
	 * isSame is 1 the hand code slot stays empty, as in "C1&1&"; otherwise the hand code follows,
	 * as in "C2&0&H2". Null records are skipped. With no records, propertyCode keeps its previous
	 * value.
	 */
	private static void setPropertyCode(SQLiteDatabase mSQLiteDatabase, int shopid, VisitDataInfo visitDataInfo) {
		List<PropertyCodeBean> list = PropertyCodeDb.getRecord(mSQLiteDatabase, visitDataInfo.getStartTime(), shopid);
		if (list != null && list.size() > 0) {
			StringBuffer buff = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				PropertyCodeBean item = list.get(i);
				if (item != null) {
					if (item.getIsSame() == 1) {
						if (i != list.size() - 1) {
							buff.append(item.getCode()).append("&").append(item.getIsSame())
							.append("&").append("").append(";");
						} else {
							buff.append(item.getCode()).append("&").append(item.getIsSame())
							.append("&").append("");
						}
					} else {
						if (i != list.size() - 1) {
							buff.append(item.getCode()).append("&").append(item.getIsSame()).append("&")
									.append(item.getHandCode()).append(";");
						} else {
							buff.append(item.getCode()).append("&").append(item.getIsSame()).append("&")
									.append(item.getHandCode());
						}
					}
				}
			}
			visitDataInfo.propertyCode = buff.toString();
		}
	}
    
    /**
     * Each shelf SKU row holds a JSON array in its result column. The rows are parsed into a new
     * skuInfoJson; a row that fails to parse is left out while the other rows are still added.
     * With no rows, skuInfoJson is not assigned.
     */
    private static void setSkuInfo(SQLiteDatabase mSQLiteDatabase, int shopid, VisitDataInfo visitDataInfo){
    	Cursor cursor = mSQLiteDatabase.query(true, "table_work_kashelfsku", null, "shopid=" + shopid + " and visittime =? ", new String[] { visitDataInfo.startTime }, null, null, null, null);
    	if(cursor != null && cursor.getCount() > 0){
    		cursor.moveToFirst();
    		
    		visitDataInfo.skuInfoJson = new JSONArray();
    		
    		do {
    			try {
    				visitDataInfo.skuInfoJson.put(new JSONArray(cursor.getString(cursor.getColumnIndex("result"))));
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		} while (cursor.moveToNext());
    	}
    	if(cursor != null){
    		cursor.close();
    		cursor = null;
    	}
    }
    /**
     * 代表处下发的整改反馈
     */
    private static void setRectificFeedback(SQLiteDatabase mSQLiteDatabase, int shopid, VisitDataInfo visitDataInfo){
        // Appends [recordId, feedbackType, improveDes, unimproveDes] for every saved check request
        // with this visit time. The shopid argument is not used in the query.
        Cursor cursor = mSQLiteDatabase.query(true, "table_work_save_check_request",
                null, "visittime =? ", new String[] { visitDataInfo.startTime }, null, null, null, null);
        if(cursor!=null&&cursor.getCount()>0){
        	cursor.moveToFirst();
        	do{
        	    JSONArray obj = new JSONArray();
            	obj.put(cursor.getInt(cursor.getColumnIndex("recordid")));
            	obj.put(cursor.getInt(cursor.getColumnIndex("feedbacktype")));
            	obj.put(cursor.getString(cursor.getColumnIndex("improvedes")));
            	obj.put(cursor.getString(cursor.getColumnIndex("unimprovedes")));
            	visitDataInfo.rectificFeedback.put(obj);
        	}while(cursor.moveToNext());
        }
        if(cursor != null){
        	cursor.close();
        	cursor = null;
        }
    }
    /**
     * 终端gps 编码
     */
    private static void setShopGPSInfo(SQLiteDatabase mSQLiteDatabase, int shopid, VisitDataInfo visitDataInfo) {
    	// Delegates to the ShopGPSDB singleton, and its result replaces shopGpsInfo.
    	visitDataInfo.shopGpsInfo = ShopGPSDB.getInstance().getShopGPS(mSQLiteDatabase, shopid);
	}
    /**
     * 阿里巴巴合作伙伴
     */
    private static void setAllibabaOrder(SQLiteDatabase mSQLiteDatabase, int shopid, VisitDataInfo visitDataInfo) {
    	// The order id and order time are copied from the order record found for this visit's
    	// start time.
    	AllibabaOrderBean temp = AllibabaOrderDB.getAllibabaOrder(mSQLiteDatabase, visitDataInfo.getStartTime());
    	visitDataInfo.alibabaOrderId = temp.getOrderId();
    	visitDataInfo.alibabaOrderTime = temp.getOrderTime();
	}
    /**
     * 收集顾客签收信息
     */
    private static void setCheckStoreString(SQLiteDatabase mSQLiteDatabase, int shopid, VisitDataInfo visitDataInfo){
        // Builds checkStore as product records joined with semicolons, each holding ten comma
        // fields: commodity id, big and small count, competitor big and small count, hasstore,
        // product date, promotion flag, promotion start and promotion end. The hasstore column
        // decides whether a row is expanded from its stored result text or read field by field.
        Cursor cursor = mSQLiteDatabase.query(true, "table_work_check_store", null, "shopid=" + shopid + " and " + "visittime=?", new String[] { visitDataInfo.startTime }, null, null, null, null);
        if(cursor!=null&&cursor.getCount()>0){
        	cursor.moveToFirst();
        	do{
				String result = "";
				String diviedTag = ",";
				String endTag = ";";
				String resultDb = cursor.getString(cursor.getColumnIndex("result"));
				int hasStore = cursor.getInt(cursor.getColumnIndex("hasstore"));
				int bPromotion = cursor.getInt(cursor.getColumnIndex("bpromotion"));
				String promotionStartDate = cursor.getString(cursor
						.getColumnIndex("prostartdate"));
				String promotionEndDate = cursor.getString(cursor
						.getColumnIndex("proendtdate"));
				// For hasStore 1, the stored result text holds several four-field product entries;
				// an entry whose comma split does not give exactly four parts is skipped.
				if (hasStore == 1) {
					if (!TextUtils.isEmpty(resultDb)) {
						String[] resultArray = GpsUtils.stringToArray(
								resultDb, ";");
						for (String item : resultArray) {
							String[] valueArray = GpsUtils.stringToArray(item,
									diviedTag);
							if (valueArray == null || valueArray.length != 4)
								continue;

							// Zeros fill the two competitor slots, and the fourth stored field
							// lands in the product-date slot. Example: entry "101,2,3,X" with
							// bPromotion 0 and dates S and E gives "101,2,3,0,0,1,X,0,S,E;".
							result += valueArray[0] + diviedTag + valueArray[1]
									+ diviedTag + valueArray[2] + diviedTag
									+ "0" + diviedTag + "0" + diviedTag
									+ hasStore + diviedTag + valueArray[3] + diviedTag + bPromotion +
									diviedTag + promotionStartDate +  diviedTag + promotionEndDate + endTag;
						}
						visitDataInfo.checkStore += result;
					}

				} else {
					// Otherwise the row itself describes one product. Null competitor counts are
					// written as empty fields, so each record keeps the same number of commas.
					visitDataInfo.checkStore += cursor.getInt(cursor.getColumnIndex("commdityid")) + ",";
					visitDataInfo.checkStore += cursor.getString(cursor.getColumnIndex("bignum")) + ",";
					visitDataInfo.checkStore += cursor.getString(cursor.getColumnIndex("smallnum")) + ",";
					String competeBigNum = cursor.getString(cursor.getColumnIndex("competebignum"));
					competeBigNum = (competeBigNum == null ? "" : competeBigNum);
					visitDataInfo.checkStore += competeBigNum + ",";
					String competeSmallNum = cursor.getString(cursor.getColumnIndex("competesmallnum"));
					competeSmallNum = (competeSmallNum == null ? "" : competeSmallNum);
					visitDataInfo.checkStore += competeSmallNum + ",";
					String store = cursor.getString(cursor.getColumnIndex("hasstore"));
					visitDataInfo.checkStore += store + ",";
					visitDataInfo.checkStore += cursor.getString(cursor.getColumnIndex("productdate")) + ",";
					visitDataInfo.checkStore += bPromotion + ",";
					visitDataInfo.checkStore += cursor.getString(cursor.getColumnIndex("prostartdate")) + ",";
					visitDataInfo.checkStore += cursor.getString(cursor.getColumnIndex("proendtdate")) + ";";
				}
            
        	}while(cursor.moveToNext());
        	// One trailing semicolon is cut after all rows, so the string ends without a
        	// separator.
        	if(visitDataInfo.checkStore.length() > 0){
                visitDataInfo.checkStore = visitDataInfo.checkStore.substring(0, visitDataInfo.checkStore.length()-1);
            }
        }
    	if (cursor != null) {
    		cursor.close();
    		cursor = null;
    	}
    }
    /**
     * 终端退货信息
     */
    private static void setReturnCommodityString(SQLiteDatabase mSQLiteDatabase, int shopid, VisitDataInfo visitDataInfo){
        // Appends commodityId,bignum,smallnum for each returned product; for example two rows give
        // "101,2,0;102,1,5" after the trim.
        Cursor cursor = mSQLiteDatabase.query(true, "table_work_return_commodity", null, "shopid=" + shopid + " and " + "visittime=?", new String[] { visitDataInfo.startTime }, null, null, null, null);
        if(cursor!=null&&cursor.getCount()>0){
        	cursor.moveToFirst();
        	do{
               visitDataInfo.returnCommodity += cursor.getInt(cursor.getColumnIndex("commdityid")) + ",";
               visitDataInfo.returnCommodity += cursor.getString(cursor.getColumnIndex("bignum")) + ",";
               visitDataInfo.returnCommodity += cursor.getString(cursor.getColumnIndex("smallnum")) + ";";
            
        	}while(cursor.moveToNext());
        	if(visitDataInfo.returnCommodity.length() > 0){
        		visitDataInfo.returnCommodity = visitDataInfo.returnCommodity.substring(0, visitDataInfo.returnCommodity.length()-1);
        	}
        }
        if(cursor != null){
        	cursor.close();
        	cursor = null;
        }
    }

    /**
     * 终止N连单陈列
     * @param planid
     * @param visitDataInfo
     */
    private static void setYLTerminateDisplayMsgString(SQLiteDatabase mSQLiteDatabase, int planid, VisitDataInfo visitDataInfo) {
        // Collects display rows with state 3 from table_other_yl_display for this visit as
        // displayId,enddate,money entries joined with semicolons. The planid argument is matched
        // against the shopid column. ylTerminateDisplay is assigned, not appended to, and only
        // when at least one row exists.
        StringBuffer sb = new StringBuffer(200);
        Cursor cursor = mSQLiteDatabase.query(true, "table_other_yl_display", null, "shopid = " + planid
                + " and visittime=? and state = 3", new String[] { visitDataInfo.getStartTime() }, null, null, null, null);
        if(cursor!=null&&cursor.getCount()>0){
        	cursor.moveToFirst();
        	do{
            	sb.append(cursor.getInt(cursor.getColumnIndex("display_id")));
            	sb.append(',');
            	sb.append(cursor.getString(cursor.getColumnIndex("enddate")));
            	sb.append(',');
            	sb.append(cursor.getString(cursor.getColumnIndex("money")));
            	sb.append(';');
        	}while(cursor.moveToNext());
        	if(sb.length() > 0){
        		visitDataInfo.ylTerminateDisplay = sb.substring(0, sb.length() - 1);
        	}
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }
    /**
     * 商品置换信息
     */
    private static void setChangeCommodityString(SQLiteDatabase mSQLiteDatabase, int shopid, VisitDataInfo visitDataInfo){
        // Each swap row gives six fields: the first commodity id with its big and small counts,
        // then the second commodity id with its counts, for example "101,1,0,205,1,0".
        Cursor cursor = mSQLiteDatabase.query(true, "table_work_change_commodity", null, "shopid=" + shopid + " and " + "visittime=?", new String[] { visitDataInfo.startTime }, null, null, null, null);
        if(cursor!=null&&cursor.getCount()>0){
        	cursor.moveToFirst();
        	do{
        	   visitDataInfo.changeCommodity += cursor.getInt(cursor.getColumnIndex("commdityid1")) + ",";
               visitDataInfo.changeCommodity += cursor.getString(cursor.getColumnIndex("bignum1")) + ",";
               visitDataInfo.changeCommodity += cursor.getString(cursor.getColumnIndex("smallnum1")) + ",";
               visitDataInfo.changeCommodity += cursor.getInt(cursor.getColumnIndex("commdityid2")) + ",";
               visitDataInfo.changeCommodity += cursor.getString(cursor.getColumnIndex("bignum2")) + ",";
               visitDataInfo.changeCommodity += cursor.getString(cursor.getColumnIndex("smallnum2")) + ";";
            
        	}while(cursor.moveToNext());
        	if(visitDataInfo.changeCommodity.length() > 0){
        		visitDataInfo.changeCommodity = visitDataInfo.changeCommodity.substring(0, visitDataInfo.changeCommodity.length()-1);
        	}
        }
        if(cursor != null){
        	cursor.close();
        	cursor = null;
        }
    }
    /**
     * 特促投入
     */
    private static void setYLPromotionSalesString(SQLiteDatabase mSQLiteDatabase, int shopid, VisitDataInfo visitDataInfo){
        // Processes the sales-order rows of type 1 for this visit. Each row gets a group number i
        // that starts at 1. Its buystring, giftstring and other_giftstring entries are rewritten
        // into groupOrder, groupGift and otherGift, each prefixed with i and the row's policy id.
        // For every entry, the delivery triple taken from the entry's fields 3 to 5 is registered
        // as a promotion order title through setPromotionSaleTitle.
        Cursor cursor = mSQLiteDatabase.query(true, "table_work_sales_order", null,
                        "shopid=" + shopid + " and type = 1"
                        + " and visittime=?", new String[]{visitDataInfo.startTime}, null, null, null, null);
        if(cursor!=null&&cursor.getCount()>0){
        	cursor.moveToFirst();
        	int i=1;
        	do{
        		String order = cursor.getString(cursor.getColumnIndex("buystring"));
            	String gift = cursor.getString(cursor.getColumnIndex("giftstring"));
            	// 关予N连单访问的额外订单
            	String otherGift = cursor.getString(cursor.getColumnIndex("other_giftstring")); 
            	int policyid = cursor.getInt(cursor.getColumnIndex("policyid")); 
            	int type = cursor.getInt(cursor.getColumnIndex("type")); 
            	
            	int[] deliverInfo = new int[3];
        		deliverInfo[0] = cursor.getInt(cursor.getColumnIndex("franshierid"));
        		deliverInfo[1] = cursor.getInt(cursor.getColumnIndex("deliverid"));
        		deliverInfo[2] = cursor.getInt(cursor.getColumnIndex("deliverType"));
        		
            	if(!TextUtils.isEmpty(order)){
            		String[] array = order.split(";");
            		for(int j = 0; j < array.length; j++){
            			String[] itemAry = GpsUtils.yxStringSplit(array[j], ',');
            			String orderDetail = "";
            			// Buy entries need at least seven comma fields; shorter ones produce
            			// neither a title nor output.
            			if(itemAry == null || itemAry.length <= 6)
            				continue;
            			deliverInfo[0] = GpsUtils.strToInt(itemAry[3]);
            			deliverInfo[1] = GpsUtils.strToInt(itemAry[4]);
            			deliverInfo[2] = GpsUtils.strToInt(itemAry[5]);
            			// 获取订单抬头信息
            			setPromotionSaleTitle(visitDataInfo, deliverInfo, type, policyid);            			
            			// Field 3, which fills deliverInfo[0], is dropped while the other fields
            			// stay. An entry a,b,c,F,D,T,x with group 1 and policy 40 therefore adds
            			// "1,40,a,b,c,D,T,x;" to groupOrder; F is kept only in the title.
            			for(int k = 0; k < itemAry.length; k++){
        					// 跳过配送信息，重新组装配送信息
            				if(k != 3)
            					orderDetail += itemAry[k] + ",";
            			}
            			if(orderDetail.length()>0){
            				orderDetail=orderDetail.substring(0,orderDetail.length()-1);
            			}
						visitDataInfo.groupOrder += i + ",";
						visitDataInfo.groupOrder += policyid + ",";
            			visitDataInfo.groupOrder += orderDetail + ";";
            		}
            	}
            	if(!TextUtils.isEmpty(gift)){
            		String[] array = gift.split(";");
            		for(int j = 0; j < array.length; j++){
            			String[] itemAry = GpsUtils.yxStringSplit(array[j], ',');
            			String orderDetail = "";
            			// Gift entries need at least eight comma fields; shorter ones are skipped.
            			if(itemAry == null || itemAry.length <= 7)
            				continue;
            			deliverInfo[0] = GpsUtils.strToInt(itemAry[3]);
            			deliverInfo[1] = GpsUtils.strToInt(itemAry[4]);
            			deliverInfo[2] = GpsUtils.strToInt(itemAry[5]);
            			setPromotionSaleTitle(visitDataInfo, deliverInfo, type, policyid);
            			for(int k = 0; k < itemAry.length; k++){
        					// 跳过配送信息，重新组装
            				if(k != 3)
            					orderDetail += itemAry[k] + ",";
            			}
            			if(orderDetail.length()>0){
            				orderDetail=orderDetail.substring(0,orderDetail.length()-1);
            			}
						visitDataInfo.groupGift += i + ",";
						visitDataInfo.groupGift += policyid + ",";
            			visitDataInfo.groupGift += orderDetail + ";";
            		}
            	}
            	
            	if(!TextUtils.isEmpty(otherGift)){
            		String[] array = otherGift.split(";");
            		for(int j = 0; j < array.length; j++){
            			String[] itemAry = GpsUtils.yxStringSplit(array[j], ',');
            			// Extra gift entries need at least six fields. Only fields 0, 1, 2, 4 and
            			// 5 are kept, and a fixed 1 is inserted before field 5. Example with group
            			// 2, policy 40 and entry a,b,c,F,D,q: otherGift gains "2,40,a,b,c,D,1,q;".
            			if(itemAry == null || itemAry.length <= 5)
            				continue;
            			// 额外订单的送货方式固定为送货
            			deliverInfo[0] = GpsUtils.strToInt(itemAry[3]);
            			deliverInfo[1] = GpsUtils.strToInt(itemAry[4]);
            			deliverInfo[2] = 1;
            			setPromotionSaleTitle(visitDataInfo, deliverInfo, type, policyid);
						visitDataInfo.otherGift += i + ",";
						visitDataInfo.otherGift += policyid + ",";
						visitDataInfo.otherGift += itemAry[0] + ",";
						visitDataInfo.otherGift += itemAry[1] + ",";
						visitDataInfo.otherGift += itemAry[2] + ",";
						visitDataInfo.otherGift += itemAry[4] + ",";
						visitDataInfo.otherGift += "1" + ",";
						visitDataInfo.otherGift += itemAry[5] + ";";
            		}
            	}
            	// The group number grows once per database row, not per entry, so all entries from
            	// one row share it.
            	i++;
        	}while(cursor.moveToNext());
        	// Each of the three strings loses only its own last semicolon; a string that received
        	// no entries and started empty is left alone.
        	if(visitDataInfo.groupGift.length() > 0){
        		visitDataInfo.groupGift = visitDataInfo.groupGift.substring(0, visitDataInfo.groupGift.length()-1);
        	}
        	if(visitDataInfo.groupOrder.length() > 0){
        		visitDataInfo.groupOrder = visitDataInfo.groupOrder.substring(0, visitDataInfo.groupOrder.length()-1);
        	}
        	if(visitDataInfo.otherGift.length() > 0){
        		visitDataInfo.otherGift = visitDataInfo.otherGift.substring(0, visitDataInfo.otherGift.length()-1);
        	}
        }
        if(cursor != null){
        	cursor.close();
        	cursor = null;
        }
    }
    /**
     * 订货计划
     */
    private static void setOrderPlanString(SQLiteDatabase mSQLiteDatabase, int shopid, VisitDataInfo visitDataInfo){
        // Appends commodityId,bignum,smallnum for each planned product to planOrder, with the last
        // semicolon cut afterwards.
        Cursor cursor = mSQLiteDatabase.query(true, "table_work_orderplan", null, "shopid=" + shopid + " and " + "visittime=?", new String[] { visitDataInfo.startTime }, null, null, null, null);
        if(cursor!=null&&cursor.getCount()>0){
        	cursor.moveToFirst();
        	do{
        	   visitDataInfo.planOrder += cursor.getInt(cursor.getColumnIndex("commdityid")) + ",";
               visitDataInfo.planOrder += cursor.getString(cursor.getColumnIndex("bignum")) + ",";
               visitDataInfo.planOrder += cursor.getString(cursor.getColumnIndex("smallnum")) + ";";
            
        	}while(cursor.moveToNext());
        	if(visitDataInfo.planOrder.length() > 0){
        		visitDataInfo.planOrder = visitDataInfo.planOrder.substring(0, visitDataInfo.planOrder.length()-1);
        	}
        }
        if(cursor != null){
        	cursor.close();
        	cursor = null;
        }
    }
    /**
	 * 竞品
	 */
	private static void setCompetitionString(SQLiteDatabase mSQLiteDatabase,
			int shopid, VisitDataInfo visitDataInfo) {
		// Each competitor row becomes [serialId, promotionType, promotionPrice] in
		// competeCommodity. Putting at explicit indexes can throw JSONException, which is only
		// printed.
		Cursor cursor = mSQLiteDatabase.query(true, "table_work_competition",
				null, "shopid=" + shopid + " and visittime=?",
				new String[] { visitDataInfo.getStartTime() }, null, null,
				null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				JSONArray obj = new JSONArray();
				try {
					obj.put(0, cursor.getInt(cursor.getColumnIndex("serialid")));
					obj.put(1, cursor.getString(cursor.getColumnIndex("promotiontype")));
					obj.put(2, cursor.getString(cursor.getColumnIndex("promotionprice")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				visitDataInfo.competeCommodity.put(obj);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
	}

    /**
     * 商品管理
     */
    private static void setCommodityManageString(SQLiteDatabase mSQLiteDatabase, int shopid, VisitDataInfo visitDataInfo){
        // Each row gives the commodity id, the produce date (empty when null), the big and small
        // price, the big and small stock, and num; YL_KAXC visits add hasstore as an eighth field.
        // The trim needs no length check, because this branch runs only after at least one row has
        // appended text.
        Cursor cursor = mSQLiteDatabase.query(true, "table_work_commodity_manage", null, "shopid=" + shopid + " and " + "visittime=?", new String[] { visitDataInfo.startTime }, null, null, null, null);
        if(cursor!=null&&cursor.getCount()>0){
        	cursor.moveToFirst();
        	do{
        	   visitDataInfo.priceManager += cursor.getInt(cursor.getColumnIndex("commdityid")) + ",";
        	   String strProduceDate = cursor.getString(cursor.getColumnIndex("producedate"));
        	   strProduceDate = (strProduceDate == null ? "":strProduceDate);
        	   visitDataInfo.priceManager += strProduceDate  + ",";
               visitDataInfo.priceManager += cursor.getString(cursor.getColumnIndex("bigprice")) + ",";
               visitDataInfo.priceManager += cursor.getString(cursor.getColumnIndex("smallprice")) + ",";
               visitDataInfo.priceManager += cursor.getString(cursor.getColumnIndex("stockbig")) + ",";
               visitDataInfo.priceManager += cursor.getString(cursor.getColumnIndex("stocksmall")) + ",";
               if(visitDataInfo.visitType == Config.VisitType.YL_KAXC.ordinal()){
                   visitDataInfo.priceManager += cursor.getString(cursor.getColumnIndex("num")) + ",";
                   visitDataInfo.priceManager += cursor.getString(cursor.getColumnIndex("hasstore")) + ";";
               }else{
                   visitDataInfo.priceManager += cursor.getString(cursor.getColumnIndex("num")) + ";";
               }
            
        	}while(cursor.moveToNext());
        	//truncate data
        	visitDataInfo.priceManager = visitDataInfo.priceManager.substring(0, visitDataInfo.priceManager.length()- 1);
        }
        if(cursor != null){
        	cursor.close();
        	cursor = null;
        }
    }
    /**
     * 商品管理
     */
    private static void setSDZFCommodityManageString(SQLiteDatabase mSQLiteDatabase, int shopid, VisitDataInfo visitDataInfo){
        // Three fields per row: commodity id, big price (empty when null) and price type. They are
        // appended to the same priceManager field that setCommodityManageString uses.
        Cursor cursor = mSQLiteDatabase.query(true, "table_work_commodity_manage", null, "shopid=" + shopid + " and " + "visittime=?", new String[] { visitDataInfo.startTime }, null, null, null, null);
        if(cursor!=null&&cursor.getCount()>0){
        	cursor.moveToFirst();
        	do{
        		visitDataInfo.priceManager += cursor.getInt(cursor.getColumnIndex("commdityid")) + ",";
        		String price = cursor.getString(cursor.getColumnIndex("bigprice"));
        		price = (price == null ? "" : price);
        		visitDataInfo.priceManager += price + ",";
        		visitDataInfo.priceManager += cursor.getInt(cursor.getColumnIndex("pricetype")) + ";";
        		
        	}while(cursor.moveToNext());
        	//truncate data
        	visitDataInfo.priceManager = visitDataInfo.priceManager.substring(0, visitDataInfo.priceManager.length()- 1);
        }
        if(cursor != null){
        	cursor.close();
        	cursor = null;
        }
    }
    /**
     * 促销员管理
     */
    private static void setPromotionString(SQLiteDatabase mSQLiteDatabase, int shopid, VisitDataInfo visitDataInfo){
    	// Each promoter row becomes [personId, status, communication, other] in discountMan.
    	Cursor cursor = mSQLiteDatabase.query(true, "table_work_promotioner_manage", null, "shopid=" + shopid + " and " + "visittime=?", new String[] { visitDataInfo.startTime }, null, null, null, null);
    	if(cursor!=null&&cursor.getCount()>0){
    		cursor.moveToFirst();
    		do{
    			JSONArray obj = new JSONArray();
    			try {
    				obj.put(0, cursor.getInt(cursor.getColumnIndex("personid")));
    				obj.put(1, cursor.getInt(cursor.getColumnIndex("status")));
    				obj.put(2, cursor.getString(cursor.getColumnIndex("communication")));
    				obj.put(3, cursor.getString(cursor.getColumnIndex("other")));
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    			visitDataInfo.discountMan.put(obj);
    		}while(cursor.moveToNext());
    	}
    	if(cursor != null){
    		cursor.close();
    		cursor = null;
    	}
    }
    /**
     * @param mSQLiteDatabase
     * @param flag 是否有订单
     */
    public static void storeVisitData(SQLiteDatabase mSQLiteDatabase, int flag){
		// Writes the visit held by CrmApplication, not one passed in, into
		// table_basic_visitedshop, setting hasorder to flag. The row is updated when one with the
		// same newshopid and start time exists; otherwise a new row is inserted. The update itself
		// is keyed on starttime alone.
		Database db = new Database();
		ContentValues cv = new ContentValues();
		VisitDataInfo visitInfo = CrmApplication.getApp().getVisitInfo();
		cv.put("shopid", visitInfo.shopId);
		cv.put("routeid", Global.G.getRouteId());
		cv.put("userid", PrefsSys.getUserId());
		cv.put("newshopid", visitInfo.newShopId);
		cv.put("deliverid", visitInfo.deliverId);
		cv.put("franchiserid", visitInfo.franchiserId);
		if (visitInfo.startpos != null) {
			// Positions are stored as the bytes of their JSON text; getSatrapVisitData and
			// setStartVisitData read them back with new String(blob).
			cv.put("startpos", visitInfo.startpos.toString().getBytes());
		}
		cv.put("starttime", visitInfo.startTime);
		if (visitInfo.endpos != null) {
			cv.put("endpos", visitInfo.endpos.toString().getBytes());
		}
		cv.put("endtime", visitInfo.endTime);
		cv.put("jumpexcuse", visitInfo.jumpExcuse);
		cv.put("visittype", visitInfo.visitType);
		cv.put("remark", visitInfo.memoString);
		cv.put("isselfcheck", visitInfo.isSelfCheck);
		// Each store resets isupload to 0, so a visit that is saved again is queued for upload
		// again.
		cv.put("isupload", 0);
		cv.put("hasorder", flag);
		boolean hasVisited = isExistby2Id(mSQLiteDatabase, "table_basic_visitedshop", "newshopid", visitInfo.newShopId, "starttime", visitInfo.startTime);
		if (hasVisited) {
			db.UpData(mSQLiteDatabase, cv, "table_basic_visitedshop", "starttime", visitInfo.startTime);
		}else {
			db.AddData(mSQLiteDatabase, cv, "table_basic_visitedshop");
		}
    }
    
    /**
	 * 笔记管理
	 */
	private static void setHTMemoRecord(SQLiteDatabase mSQLiteDatabase,
			int shopid, VisitDataInfo visitDataInfo) {
		// Each note row becomes [memoRecordType, memoRecordInfo] in notebook.
		Cursor cursor = mSQLiteDatabase.query(true,
				"table_work_mdbf_memorecord", null, "shopid = " + shopid
						+ " and visittime=?", new String[] { visitDataInfo
						.getStartTime() }, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				JSONArray obj = new JSONArray();
				try {
					String type = cursor.getString(cursor.getColumnIndex("memorecordtype"));
					obj.put(0, type);
					obj.put(1, cursor.getString(cursor.getColumnIndex("memorecordinfo")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				visitDataInfo.notebook.put(obj);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
	}

	/**
     * @param mSQLiteDatabase
     * @param shopid
     * @param visitDataInfo
     */
    private static void setYLSaleString(SQLiteDatabase mSQLiteDatabase, int shopid, VisitDataInfo visitDataInfo){
        // Normal order lines are the sales-order rows of type 0 whose big and small quantities do
        // not sum to zero. Each line becomes commodityId,big,small,deliverId,deliverType; and
        // registers its franchiser, deliver and type triple as an order title. Example: commodity
        // 101 with quantities 2 and 0, franchiser 5, deliver 8 and deliver type 1 appends
        // "101,2,0,8,1;" and adds the title "5,8,1,0".
        Cursor cursor = mSQLiteDatabase.query(true, "table_work_sales_order", null,
                        "shopid=" + shopid + " and type = 0"
                        + " and visittime=?",
                new String[]{visitDataInfo.startTime}, null, null, null, null);
        if(cursor!=null&&cursor.getCount()>0){
        	cursor.moveToFirst();
        	do{
        		int commodityid = cursor.getInt(cursor.getColumnIndex("commdityid"));
        		int bignum = GpsUtils.strToInt(cursor.getString(cursor.getColumnIndex("bignum")));
        		int smallnum = GpsUtils.strToInt(cursor.getString(cursor.getColumnIndex("smallnum")));
            	int type = cursor.getInt(cursor.getColumnIndex("type"));
            	// A line whose quantities sum to zero adds nothing: no order text, no title and no
            	// work log entry.
            	if((bignum+smallnum)!=0){
            		visitDataInfo.normalOrder += commodityid + ",";
            		visitDataInfo.normalOrder += bignum + ",";
            		visitDataInfo.normalOrder += smallnum + ",";
            		// 送货信息
            		int[] deliverInfo = new int[3];
                	deliverInfo[0] = cursor.getInt(cursor.getColumnIndex("franshierid"));
                	deliverInfo[1] = cursor.getInt(cursor.getColumnIndex("deliverid"));
                	deliverInfo[2] = cursor.getInt(cursor.getColumnIndex("deliverType"));
                	// 按订单抬头拆单设置
            		visitDataInfo.normalOrder += deliverInfo[1] + ",";
            		visitDataInfo.normalOrder += deliverInfo[2] + ";";
            		// 订单抬头设置
            		setSaleTitle(visitDataInfo, deliverInfo, type, -1);
					// The delivery triple and the title list so far are written to the work log
					// for each line.
					String tmp = String.format("%d,%d,%d", deliverInfo[0],deliverInfo[1],deliverInfo[2]);
            		WorklogManage.saveWorklog(0, shopid, tmp + ", curTitle:" + visitDataInfo.orderTitle, 1);
            	}
            
        	}while(cursor.moveToNext());
        	//truncate data
        	if(visitDataInfo.normalOrder.length() > 0){
        		visitDataInfo.normalOrder = visitDataInfo.normalOrder.substring(0, visitDataInfo.normalOrder.length()-1);
        	}
        }
        if(cursor != null){
        	cursor.close();
        	cursor = null;
        }
    }
    /**
     * @param mSQLiteDatabase
     * @param shopid
     * @param visitDataInfo
     */
    private static void setGiftString(SQLiteDatabase mSQLiteDatabase, int shopid, VisitDataInfo visitDataInfo){
        // Reads the same type-0 rows as setYLSaleString but uses the gift quantities, writing to
        // orderAward. Gift lines also register order titles, so a delivery used only for gifts
        // still gets a title.
        Cursor cursor = mSQLiteDatabase.query(true, "table_work_sales_order", null,
                        "shopid=" + shopid + " and type = 0"
                        + " and visittime=?",
                new String[]{visitDataInfo.startTime}, null, null, null, null);
        if(cursor!=null&&cursor.getCount()>0){
        	cursor.moveToFirst();
        	do{
        		int commodityid = cursor.getInt(cursor.getColumnIndex("commdityid"));
            	int bignum = GpsUtils.strToInt(cursor.getString(cursor.getColumnIndex("giftbignum")));
            	int smallnum = GpsUtils.strToInt(cursor.getString(cursor.getColumnIndex("giftsmallnum")));
            	int type = cursor.getInt(cursor.getColumnIndex("type"));
            	if((bignum+smallnum)!=0){
            		visitDataInfo.orderAward += commodityid + ",";
            		visitDataInfo.orderAward += bignum + ",";
            		visitDataInfo.orderAward += smallnum + ",";
            		// 送货信息
            		int[] deliverInfo = new int[3];
                	deliverInfo[0] = cursor.getInt(cursor.getColumnIndex("franshierid"));
                	deliverInfo[1] = cursor.getInt(cursor.getColumnIndex("deliverid"));
                	deliverInfo[2] = cursor.getInt(cursor.getColumnIndex("deliverType"));
                	// 按订单抬头拆单设置
            		visitDataInfo.orderAward += deliverInfo[1] + ",";
            		visitDataInfo.orderAward += deliverInfo[2] + ";";
            		// 订单抬头设置
            		setSaleTitle(visitDataInfo, deliverInfo, type, -1);
            	}
            
        	}while(cursor.moveToNext());
        	//truncate
        	if(visitDataInfo.orderAward.length() > 0){
        		visitDataInfo.orderAward = visitDataInfo.orderAward.substring(0, visitDataInfo.orderAward.length()-1);
        	}
        }
        if(cursor != null){
        	cursor.close();
        	cursor = null;
        }
    }
    /**
     * @param mSQLiteDatabase
     * @param planid
     * @param visitDataInfo
     */
    private static void setYLRoadShowString(SQLiteDatabase mSQLiteDatabase, int planid, VisitDataInfo visitDataInfo){
        // Every sales row of the visit is included whatever its type or quantity, with no delivery
        // fields and no order titles.
        Cursor cursor = mSQLiteDatabase.query(true, "table_work_sales_order", null,
    			"shopid=" + planid + " and " + "visittime=?",
    			new String[]{visitDataInfo.startTime}, null, null, null, null);
        if(cursor!=null&&cursor.getCount()>0){
        	cursor.moveToFirst();
        	do{
        		int commodityid = cursor.getInt(cursor.getColumnIndex("commdityid"));
        		visitDataInfo.normalOrder += commodityid + ",";
        		visitDataInfo.normalOrder += cursor.getString(cursor.getColumnIndex("bignum")) + ",";
        		visitDataInfo.normalOrder += cursor.getString(cursor.getColumnIndex("smallnum")) + ";";
            
        	}while(cursor.moveToNext());
        	//truncate
        	if(visitDataInfo.normalOrder.length() > 0){
        		visitDataInfo.normalOrder = visitDataInfo.normalOrder.substring(0, visitDataInfo.normalOrder.length()-1);
        	}
        }
        if(cursor != null){
        	cursor.close();
        	cursor = null;
        }
    }
    /**
     * 终端沟通记录
     * @param mSQLiteDatabase
     * @param shopid
     * @param visitDataInfo
     */
    private static void setKAShopCommunicationRecord(SQLiteDatabase mSQLiteDatabase, int shopid, VisitDataInfo visitDataInfo){
    	Cursor cursor = mSQLiteDatabase.query(true, "table_work_shop_communication", null, "shopid = " + shopid + " and " + "visittime=?", new String[] { visitDataInfo.getStartTime() }, null, null, null, null);
    	if(cursor!=null&&cursor.getCount()>0){
    		cursor.moveToFirst();
    		do{
    			JSONArray obj = new JSONArray();
    			try {
    				obj.put(0, cursor.getString(cursor.getColumnIndex("item")));
    				obj.put(1, cursor.getString(cursor.getColumnIndex("result")));
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    			visitDataInfo.shopCommunication.put(obj);
    		}while(cursor.moveToNext());
    	}
    	if(cursor != null){
    		cursor.close();
    		cursor = null;
    	}
    }
    /**
     * 获取 N连单的陈列执行信息
     * @param mSQLiteDatabase
     * @param planid
     * @param visitDataInfo
     */
    private static void setYLExecuteDisplayMsgString(SQLiteDatabase mSQLiteDatabase, int planid, VisitDataInfo visitDataInfo) {
        // Display rows of this visit with state 1 become displayId,startdate,enddate entries
        // joined with semicolons. The result is assigned to ylExecuteDisplay, not appended, and
        // only when rows exist.
        StringBuffer sb = new StringBuffer(200);
        Cursor cursor = mSQLiteDatabase.query(true, "table_other_yl_display", null, "shopid = " + planid
                + " and " + "visittime=?" + " and state = 1", new String[] { visitDataInfo.getStartTime() },
                null, null, null, null);
        if(cursor!=null&&cursor.getCount()>0){
        	cursor.moveToFirst();
    		do{
            	sb.append(cursor.getInt(cursor.getColumnIndex("display_id")));
            	sb.append(',');
            	sb.append(cursor.getString(cursor.getColumnIndex("startdate")));
            	sb.append(',');
            	sb.append(cursor.getString(cursor.getColumnIndex("enddate")));
            	sb.append(';');
    		}while(cursor.moveToNext());
        	if(sb.length() > 0){
        		visitDataInfo.ylExecuteDisplay = sb.substring(0, sb.length() - 1);
        	}
    	}
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    /**
     * 获取 N连单的陈列取消信息
     * @param mSQLiteDatabase
     * @param shopid
     * @param visitDataInfo
     */
    private static void setYLCancelDisplayMsgString(SQLiteDatabase mSQLiteDatabase, int shopid, VisitDataInfo visitDataInfo) {
        // Rows with state 2 contribute only their display ids, for example "4;9".
        StringBuffer sb = new StringBuffer(200);
        Cursor cursor = mSQLiteDatabase.query(true, "table_other_yl_display", null, "shopid = " + shopid
                + " and " + "visittime=?" + " and state = 2", new String[] { visitDataInfo.getStartTime() },
                null, null, null, null);
        if(cursor!=null&&cursor.getCount()>0){
        	cursor.moveToFirst();
    		do{
            	sb.append(cursor.getInt(cursor.getColumnIndex("display_id")));
            	sb.append(';');
    		}while(cursor.moveToNext());
        	if(sb.length() > 0){
        		visitDataInfo.ylCancelDisplay = sb.substring(0, sb.length() - 1);
        	}
    	}
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    /**
     * 所有需要陈列登记的政策
     * @return
     */
    public static Integer[] getRegisterPolicyIdArray(SQLiteDatabase mSQLiteDatabase, int shopid, boolean isNeedPhoto){
        // Returns the display ids of the shop's registrations that are still in force; state 2 is
        // always excluded. With isNeedPhoto, today must lie between the begin and end date.
        // Without it, only an end date not before today is required, so displays that have not
        // started yet count too. Dates are compared as text with compareTo, so the stored dates
        // and GpsUtils.getDate() must share one zero-padded format.
        String today = GpsUtils.getDate();
        Integer[] result = new Integer[0];
        ArrayList<Integer> policyIdArray = new ArrayList<Integer>();
        ArrayList<DisplayRegisteForm> formList = DisplayRegiste.getDisplayRegisteFormByID(mSQLiteDatabase, shopid);
        int sizeForm = formList.size();
        DisplayRegisteForm form;
        int policyid;
        String beginDate, enddate;
        int state;
        for(int i = 0; i< sizeForm; i++){
            form = formList.get(i);
            policyid = form.getDisplayID();
            beginDate = form.getBeginTime();
            enddate = form.getEndTime();
            state = form.getState();
            // 生成拍照计划
            if(isNeedPhoto){
                if(beginDate.compareTo(today) <= 0 
                        && today.compareTo(enddate) <= 0
                        && state != 2){
                    policyIdArray.add(policyid);
                }
            } else { // 建卡
                if(today.compareTo(enddate) <= 0 && state != 2){
                    policyIdArray.add(policyid);
                }
            }
        }
        if (policyIdArray != null) {
            result = new Integer[policyIdArray.size()];
            policyIdArray.toArray(result);
        }
        return result;
    }
    
    /**
     * Sets isfinish to status on table_work_photo rows chosen by type. Type 0 takes rows with
     * eventflag 0 and pictype 801 and also gives them eventflag flag. Type 1 takes pictype 801
     * rows that already carry eventflag flag. Any other type takes rows with eventflag flag and
     * any other pictype.
     */
    public static void setPhotoStatus(SQLiteDatabase mSQLiteDatabase, int flag, int status, int type){
	    ContentValues cv= new ContentValues();
	    cv.put("isfinish", status);
	    String strWhere;
		if (type == 0) {
			cv.put("eventflag", flag);
			strWhere = "eventflag=0 and pictype=801";
		} else if (type == 1){
			strWhere = "eventflag=" + flag + " and pictype=801";
		} else {
			strWhere = "eventflag=" + flag + " and pictype<>801";
		}
		mSQLiteDatabase.update("table_work_photo", cv, strWhere, null);
	}
    
    /**
     * Adds num to today's photo counter kept in PrefsSys; the database and application arguments
     * are not used.
     */
    public static void storePhotoNum(SQLiteDatabase mSQLiteDatabase, CrmApplication application, int num){
    	int oldNum = PrefsSys.getTodayTakePhotoNum();
    	PrefsSys.setTodayTakePhotoNum(oldNum + num);
    }
    
    /**
     * Returns [franchiserId, deliverId, type] for the delivery point that supplies goodsid to this
     * shop, or all zeros when the shop is missing. Candidates are the shop's primary deliver ids
     * with type 1 and its secondary ids with type 2; the first row whose semicolon list
     * commodityids contains goodsid wins. If no deliver row exists at all, the shop's first
     * franchiser and first primary deliver id are used with type 1, and a work log entry is saved.
     * If rows exist but none lists the goods, the result stays zeros.
     */
    public static int[] getDeliverInfoByGoodsId(SQLiteDatabase mSQLiteDatabase, int shopid, int goodsid){
		int[] deliverInfo = new int[3];
		// 表 basic_shop 有 ";"号，不能为 ？ 条件
	    FormShopItem formshopItem = ShopManageUtil.getShopDetail(mSQLiteDatabase, shopid);
	    if(formshopItem != null){
	    	// 主送货
	    	String deliverIds = Arrays.toString(formshopItem.getStrDeliverID().split(";"));
	    	deliverIds=deliverIds.substring(1, deliverIds.length()-1);
	    	// 为二级送货
	    	String secondDeliverIds = formshopItem.getStrSecondDeliverID();
	    	secondDeliverIds = Arrays.toString(secondDeliverIds.split(";"));
	    	secondDeliverIds = secondDeliverIds.substring(1, secondDeliverIds.length()-1);
	    	Cursor cursor = mSQLiteDatabase.query(true, "table_basic_deliver", null, "(deliverid in ("+deliverIds+") and type = 1) or (deliverid in ("+secondDeliverIds+") and type = 2)", null, null, null, null, null);
	    	if(cursor != null && cursor.getCount() > 0){
	    		cursor.moveToFirst();
	    		do {
		    		String strCommodityIds = cursor.getString(cursor.getColumnIndex("commodityids"));
		    		String[] commodityIdArray = strCommodityIds.split(";");
		    		int i;
					for (i = 0; i < commodityIdArray.length; i++) {
						if(goodsid == GpsUtils.strToInt(commodityIdArray[i])){
							deliverInfo[0] = cursor.getInt(cursor.getColumnIndex("franshierid"));
							deliverInfo[1] = cursor.getInt(cursor.getColumnIndex("deliverid"));
							deliverInfo[2] = cursor.getInt(cursor.getColumnIndex("type"));
							break;
						}
					}
					// i below the length means the inner loop stopped on a match, so the outer
					// scan ends at the first supplying row.
					if (i < commodityIdArray.length) {
						break;
					}
				} while (cursor.moveToNext());
	    	}else {
	    		int[] idAry = GpsUtils.parseNumberString(formshopItem.getStrFranchiserID(), ";", 0);
	    		if (idAry != null && idAry.length > 0) {
	    			deliverInfo[0] = idAry[0];
	    		}
	    		idAry = GpsUtils.parseNumberString(formshopItem.getStrDeliverID(), ";", 0);
	    		if (idAry != null && idAry.length > 0) {
					deliverInfo[1] = idAry[0];
				}
	    		// 异常情况
	    		deliverInfo[2] = 1;
	    		WorklogManage.saveWorklog(7, shopid, "goodsId: "+goodsid, 2);
			}
	    	if (cursor != null) {
				cursor.close();
			}
	    }
    	return  deliverInfo;
    }
	
	/**
	 * Unlike getCommoditySortName, returns empty text when no row matches, and it queries even for
	 * sortid 0.
	 */
	public static String getSortName(SQLiteDatabase mSQLiteDatabase, int sortid){
		Cursor cursor = mSQLiteDatabase.query(true, "table_basic_commoditysort", null, "sortid=" + sortid, null, null, null, null, null);
		
		String sortname = "";
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			sortname = cursor.getString(cursor.getColumnIndex("sortname"));
		}
		if(cursor != null){
			cursor.close();
			cursor = null;
		}
		return sortname;
	}
	
	// 清除当前时间不包含的数据
	public static void cleanNotTodayTables(SQLiteDatabase mSQLiteDatabase) {
		// Daily cleanup. It empties the temporary shop and sales tables and deletes one named
		// single-things entry and the display registrations with flag 4. It then removes the shops
		// of unsubmitted applications, followed by the application rows themselves. Finally it
		// clears uploaded overdue data and visits and photos that were never finished.
		Database db = new Database();
        db.clearTable(mSQLiteDatabase, "table_basic_shopsale");
        db.clearTable(mSQLiteDatabase, "table_work_temp_shopitem");
        db.clearTable(mSQLiteDatabase, "table_work_temp_arrange_shopitem");
        db.DeleteDataByStr(mSQLiteDatabase, "table_other_single_things", "name", Constant.typeName[7]);
        db.DeleteDataByCondition(mSQLiteDatabase, "table_basic_display_registe", "flag", 4);
        
        // This must run before the next line: it reads the submit_flag -1 application rows to find
        // which shops to delete, and those rows are deleted right after.
        clearNotSubmitShop(mSQLiteDatabase);
        db.DeleteDataByCondition(mSQLiteDatabase, "table_work_add_newshop", "submit_flag", -1);
        clearOverdueData(mSQLiteDatabase, db);
       clearUnusefulData(mSQLiteDatabase, db); 
       
	}
	
	/**
	 * Removes visits that were started but never ended, and photos that were never finished.
	 */
	private static void clearUnusefulData(SQLiteDatabase mSQLiteDatabase, Database db){
		clearUnusefulVisitData(mSQLiteDatabase, db);
		clearUnusefulPhoto(mSQLiteDatabase, db);
	}
	
	/**
	 * Photo ids with isfinish 0 are collected first and deleted only after the cursor is closed,
	 * so no rows are removed while the cursor over the same table is open. Each id loses its file
	 * through PhotoUtil.deletePhoto and then its table row.
	 */
	private static void clearUnusefulPhoto(SQLiteDatabase mSQLiteDatabase, Database db) {
		Cursor cursor = null;
		ArrayList<Integer> ids = new ArrayList<Integer>();
		
    	try {
			cursor = mSQLiteDatabase.query(true, "table_work_photo", null, "isfinish= 0", null,
					null, null, null, null);
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		// 无效照片
		if (cursor!= null&&cursor.getCount()>0&&cursor.moveToFirst()) {
			do {
				int id = cursor.getInt(cursor.getColumnIndex("photoid"));
				ids.add(id);
			} while (cursor.moveToNext());
		}
		
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		int id;
		for (int i = 0; i < ids.size(); i++) {
			id = ids.get(i);
			// 删除本地图片及表中对应记录
			PhotoUtil.deletePhoto(id);
			db.DeleteDataByCondition(mSQLiteDatabase, "table_work_photo", "photoid", id);
		}
	}
	
	/**
	 * A visit row without an end time was started but never finished, whatever its date. Its
	 * detail data is deleted by start time during the scan; its visitedshop row is deleted after
	 * the cursor is closed.
	 */
	private static void clearUnusefulVisitData(SQLiteDatabase mSQLiteDatabase, Database db){
		Cursor cursor = null;
		ArrayList<String> timearray = new ArrayList<String>();
		timearray.clear();
		try {
			cursor = mSQLiteDatabase.query(true, "table_basic_visitedshop", null, null, null,
					null, null, null, null);
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			do{
				String endTime = cursor.getString(cursor.getColumnIndex("endtime"));
				if (endTime == null || endTime.length() == 0) {// 结束时间为空
					String stime = cursor.getString(cursor.getColumnIndex("starttime"));
					timearray.add(stime);
					
					VisitDataUtil.deleteVisitDataByVisitTime(mSQLiteDatabase, stime);
				}
			}while(cursor.moveToNext());
		}
		
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		
		if(timearray != null && timearray.size() > 0){
			for(int i = 0;i < timearray.size();i++){
				db.DeleteDataByStr(mSQLiteDatabase, "table_basic_visitedshop", "starttime", timearray.get(i));
			}
		}
	}
	
	/**
	 * Uploaded photos (isupload 1) are removed whatever their date. Signature images (pictype 69)
	 * have only their file deleted, by name, through SignatureActivity, and keep their table row.
	 * Other photos lose both file and row.
	 */
	private static void clearOverduePhoto(SQLiteDatabase mSQLiteDatabase, Database db){
		Cursor cursor = null;
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ids.clear();
		try {
			cursor = mSQLiteDatabase.query(true, "table_work_photo", null, "isupload = 1"
					, null, null, null, null, null);
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		int id;
		int phototType;
		String photoName;
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			do{
				// The photo type decides how the local file is found: by name for signatures, by
				// photo id for everything else.
				phototType = cursor.getInt(cursor.getColumnIndex("pictype"));
				// 删除签名本地文件
				if (phototType == 69) {// 签名图片
					photoName = cursor.getString(cursor.getColumnIndex("name"));
					SignatureActivity.deletePhoto(photoName);
				}else {
					id = cursor.getInt(cursor.getColumnIndex("photoid"));
					// 删除本地图片及表中对应记录
					PhotoUtil.deletePhoto(id);
					ids.add(id);
				}
			}while(cursor.moveToNext());
		}
		
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		
		if(ids != null && ids.size() > 0){
			for (int i = 0; i < ids.size(); i++) {
				db.DeleteDataByCondition(mSQLiteDatabase, "table_work_photo", "photoid", ids.get(i));
			}
		}
	}

	/**
	 * Deletes the rows of table_other_ct_visit_msg that are uploaded and whose start time is not
	 * today according to GpsUtils.isTimeownToday; rows from today stay even when uploaded.
	 */
	private static void clearOverdueCXVisitData(SQLiteDatabase mSQLiteDatabase, Database db){
		Cursor cursor = null;
		String time = null;
		ArrayList<String> timearray = new ArrayList<String>();
		timearray.clear();
		try {
			cursor = mSQLiteDatabase.query(true, "table_other_ct_visit_msg", null, null, null,
					null, null, null, null);
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			do{
				time = cursor.getString(cursor.getColumnIndex("starttime"));
				if(!GpsUtils.isTimeownToday(time)){
					if(cursor.getInt(cursor.getColumnIndex("isupload")) == 1){
						timearray.add(time);
					}
				}
			}while(cursor.moveToNext());
		}
		
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		
		if(timearray != null && timearray.size() > 0){
			for(int i = 0;i < timearray.size();i++){
				db.DeleteDataByStr(mSQLiteDatabase, "table_other_ct_visit_msg", "starttime", timearray.get(i));
			}
		}
	}
	
	/**
	 * Same rule as clearOverdueCXVisitData, applied to table_work_deliver_visit: only uploaded
	 * rows whose start time is not today are deleted.
	 */
	private static void clearOverdueDeliverVisitData(SQLiteDatabase mSQLiteDatabase, Database db){
		Cursor cursor = null;
		String time = null;
		ArrayList<String> timearray = new ArrayList<String>();
		timearray.clear();
		try {
			cursor = mSQLiteDatabase.query(true, "table_work_deliver_visit", null, null, null,
					null, null, null, null);
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			do{
				time = cursor.getString(cursor.getColumnIndex("starttime"));
				if(!GpsUtils.isTimeownToday(time)){
					if(cursor.getInt(cursor.getColumnIndex("isupload")) == 1){
						timearray.add(time);
					}
				}
			}while(cursor.moveToNext());
		}
		
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		
		if(timearray != null && timearray.size() > 0){
			for(int i = 0;i < timearray.size();i++){
				db.DeleteDataByStr(mSQLiteDatabase, "table_work_deliver_visit", "starttime", timearray.get(i));
			}
		}
	}
	// 清除已上传的过期数据
	private static void clearOverdueData(SQLiteDatabase mSQLiteDatabase, Database db) {
		// The two inspection tables keep today's uploaded rows, while regular visits and photos
		// are removed as soon as they are uploaded (see clearOverdueVisitData and
		// clearOverduePhoto).
		clearOverdueCXVisitData(mSQLiteDatabase, db);
		clearOverdueDeliverVisitData(mSQLiteDatabase, db);
		clearOverdueVisitData(mSQLiteDatabase, db);
		clearOverduePhoto(mSQLiteDatabase, db);
	}

	/**
	 * Removes every uploaded visit whatever its date. Detail data is deleted by start time through
	 * VisitDataUtil during the scan, and the visitedshop rows are deleted after the cursor is
	 * closed.
	 */
	private static void clearOverdueVisitData(SQLiteDatabase mSQLiteDatabase,
			Database db) {
		Cursor cursor = null;
		String time = null;
		ArrayList<String> timearray = new ArrayList<String>();
		timearray.clear();
		try {
			cursor = mSQLiteDatabase.query(true, "table_basic_visitedshop", null, null, null,
					null, null, null, null);
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			do{
				if(cursor.getInt(cursor.getColumnIndex("isupload")) == 1){
					time = cursor.getString(cursor.getColumnIndex("starttime"));
					timearray.add(time);

					VisitDataUtil.deleteVisitDataByVisitTime(mSQLiteDatabase, time);
				}
			}while(cursor.moveToNext());
		}
			
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		
		if(timearray != null && timearray.size() > 0){
			for(int i = 0;i < timearray.size();i++){
				db.DeleteDataByStr(mSQLiteDatabase, "table_basic_visitedshop", "starttime", timearray.get(i));
			}
		}
	}
	
	/**
	 * <p class="bold">目标</p>
	 * <p>清除未签收的新增店铺</p>
	 * @param sqlite
	 */
	private static void clearNotSubmitShop(SQLiteDatabase sqlite) {
		// For every application still flagged -1, deletes the table_basic_shop row with the same
		// shop id; the caller deletes the application rows afterwards.
		Cursor cursor = sqlite.query("table_work_add_newshop", null, "submit_flag=?", new String[]{"-1"}, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				int shopid = cursor.getInt(cursor.getColumnIndex("shopid"));
				sqlite.delete("table_basic_shop", "shopid=?", new String[]{String.valueOf(shopid)});
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
	}
	/**
	 * <p class="bold">目标</p>
	 * <p>获取当日和未上传签到签收信息条数</p>
	 * @param sqLiteDatabase
	 * @return 数组大小为2，第一个为：当日签到签收信息条数，第二个为未上传签到签收信息条数
	 */
	public static int[] getSignNum(SQLiteDatabase sqLiteDatabase) {
		// One pass over table_work_time_manage counts the rows not uploaded (isupload other than
		// 1) and the rows whose date text equals GpsUtils.getDate(); a row can count in both. An
		// empty table gives {0, 0}.
		int[] num = new int[2];
		int todayNum = 0;//当日签到签收信息条数
		int unSendNum = 0;//未上传签到签收信息条数
		Cursor cursor = sqLiteDatabase.query(true, "table_work_time_manage", null, null, null, null, null, null, null);
		if (cursor != null  && cursor.getCount() > 0) {
			String date;
			String curDate = GpsUtils.getDate();
			if (cursor.moveToFirst()) {
				do {
					date = cursor.getString(cursor.getColumnIndex("date"));
					if (cursor.getInt(cursor.getColumnIndex("isupload")) != 1) {
						unSendNum++;
					}
					// equals is called on the column value, so every row is expected to have a
					// non-null date.
					if (date.equals(curDate)) {
						todayNum++;
					}
				} while (cursor.moveToNext());
			}
		}
		
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		
		num[0] = todayNum;
		num[1] = unSendNum;
		
		return num;
	}
	/**
	 * <p class="bold">目标</p>
	 * <p>获取未上传的图片的总数</p>
	 * @param sqLiteDatabase
	 * @return
	 */
	public static int getUnuploadPhotoNum(SQLiteDatabase sqLiteDatabase) {
		// Counts photos that are not uploaded and are finished (isfinish not 0) and whose file,
		// named photo id plus ".jpg", still exists in Constant.FILE_IMAGE_DIR. Rows whose file is
		// gone are not counted.
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.query(true, "table_work_photo", null, "isupload=? and isfinish<>?", new String[]{"0", "0"}, null, null, null, null);
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		int num = 0;
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				int photoId = cursor.getInt(cursor.getColumnIndex("photoid"));
				if (FileManager.fileIsExist(Constant.FILE_IMAGE_DIR + photoId
						+ ".jpg")) {
					num++;
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		return num;
	}
	/**
	 * <p class="bold">目标</p>
	 * <p>
	 * 获取指定线路未上传的图片的总数
	 * </p>
	 * @param sqLiteDatabase
	 * @return
	 */
	public static int getUnuploadPhotoNumByRouteId(SQLiteDatabase sqLiteDatabase, int routeId) {
		// Same count as getUnuploadPhotoNum, limited to rows of the given route id.
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.query(true, "table_work_photo", null,
					"isupload=? and isfinish<>? and routeid=? ", new String[] { "0", "0", String.valueOf(routeId) }, null, null, null, null);
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		int num = 0;
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				int photoId = cursor.getInt(cursor.getColumnIndex("photoid"));
				if (FileManager.fileIsExist(Constant.FILE_IMAGE_DIR + photoId
						+ ".jpg")) {
					num++;
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		return num;
	}
	
	/**
	 * <p class="bold">目标</p>
	 * <p>
	 *  获取所有有未提交图片的线路
	 * </p>
	 * @param sqLiteDatabase
	 * @return
	 */
	public static ArrayList<Integer> getUnuploadPhotoRoutIdArr(SQLiteDatabase sqLiteDatabase){
		// Returns the distinct route ids, in first-seen order, of the photos that
		// getUnuploadPhotoNum would count. Duplicates are filtered with a linear scan of the list
		// built so far.
		ArrayList<Integer> routeIdArr = new ArrayList<Integer>();
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.query(true, "table_work_photo", null,
					"isupload=? and isfinish<>?", new String[] { "0", "0" },
					null, null, null, null);
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		int routeId;
		int photoId;
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				photoId = cursor.getInt(cursor.getColumnIndex("photoid"));
				routeId = cursor.getInt(cursor.getColumnIndex("routeid"));
				if (FileManager.fileIsExist(Constant.FILE_IMAGE_DIR + photoId
						+ ".jpg")) {
					if (routeIdArr.size() > 0) {
						boolean bContain = false;
						for (Integer item : routeIdArr) {
							// item is an Integer and routeId an int, so == unboxes item and
							// compares values.
							if (item == routeId) {
								bContain = true;
								break;
							}
						}
						if (!bContain) {
							routeIdArr.add(routeId);
						}
					} else {
						routeIdArr.add(routeId);
					}
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		return routeIdArr;
	}

	/**
	 * <p class="bold">目标</p>
	 * <p>获取当前未上传的稽查记录</p>
	 * @param uploadlist
	 */
	public static int getSatrapVisitData(SQLiteDatabase mSQLiteDatabase, LinkedList<VisitDataInfo> uploadlist){
		// Turns every inspection row not yet uploaded into a new VisitDataInfo, appends it to
		// uploadlist, and returns how many were added. shopid fills both shopId and newShopId,
		// positions are parsed from JSON stored as bytes, and score is a comma list parsed into an
		// int array; for example "3,5,0" gives {3, 5, 0}.
		Cursor cursor = mSQLiteDatabase.query(true, "table_other_ct_visit_msg", null, "isupload=0", null, null, null, null, null);
		int count = 0;
		if(cursor!=null&&cursor.getCount()>0){
			cursor.moveToFirst();
			do{
				VisitDataInfo visitDataInfo = new VisitDataInfo();
				visitDataInfo.visitType = cursor.getInt(cursor.getColumnIndex("visittype"));
				visitDataInfo.attr = cursor.getInt(cursor.getColumnIndex("attr"));
				visitDataInfo.planID = cursor.getInt(cursor.getColumnIndex("planid"));
				visitDataInfo.personID = cursor.getInt(cursor.getColumnIndex("personid"));
				
				visitDataInfo.shopId = cursor.getInt(cursor.getColumnIndex("shopid"));
				visitDataInfo.newShopId = cursor.getInt(cursor.getColumnIndex("shopid"));
				try {
					// Both positions share one try block: if endpos fails to parse, startpos is
					// not read either.
					visitDataInfo.endpos = new JSONObject(new String(cursor.getBlob(cursor.getColumnIndex("endpos"))));
					visitDataInfo.startpos = new JSONObject(new String(cursor.getBlob(cursor.getColumnIndex("startpos"))));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				visitDataInfo.startTime = cursor.getString(cursor.getColumnIndex("starttime"));
				visitDataInfo.endTime = cursor.getString(cursor.getColumnIndex("endtime"));
				
				visitDataInfo.skuNum = cursor.getInt(cursor.getColumnIndex("sukNum"));
				visitDataInfo.posNum = cursor.getInt(cursor.getColumnIndex("posNum"));
				
				visitDataInfo.memo = cursor.getString(cursor.getColumnIndex("memo"));
				String scoresStr = cursor.getString(cursor.getColumnIndex("score"));
				//score array
				String[] scorearray = scoresStr.split(",");
				int[] scores = new int[scorearray.length];
				for (int i = 0; i < scorearray.length; i++) {
					scores[i] = GpsUtils.strToInt(scorearray[i]);
				}
				visitDataInfo.scores = scores;
				
				int visitType = cursor.getInt(cursor.getColumnIndex("visittype"));
				visitDataInfo.visitType = visitType;
				if(visitDataInfo.visitType ==Config.VisitType.YL_XTBF.ordinal()){
					
				}
				uploadlist.add(visitDataInfo);
				count++;
			}while(cursor.moveToNext());
		
		}
		if(cursor != null){
			cursor.close();
			cursor = null;
		}
		return count;
	}
	/**
	 * 客代走店
	 * @param mSQLiteDatabase
	 * @param uploadlist
	 * @return
	 */
	public static int getDeliverVisitData(SQLiteDatabase mSQLiteDatabase, LinkedList<VisitDataInfo> uploadlist){
		// Same pattern for deliver visits not yet uploaded. planid supplies shopId, newShopId and
		// planID, and the remaining text columns are copied through their setters unchanged.
		// Returns the number of visits added.
		Cursor cursor = mSQLiteDatabase.query(true, "table_work_deliver_visit", null, "isupload=0", null, null, null, null, null);
		int count = 0;
		if(cursor!=null&&cursor.getCount()>0){
			cursor.moveToFirst();
			do{
				VisitDataInfo visitDataInfo = new VisitDataInfo();
				visitDataInfo.visitType = cursor.getInt(cursor.getColumnIndex("visittype"));
				visitDataInfo.shopId = cursor.getInt(cursor.getColumnIndex("planid"));
				visitDataInfo.newShopId = cursor.getInt(cursor.getColumnIndex("planid"));
				visitDataInfo.setPlanID(cursor.getInt(cursor.getColumnIndex("planid")));
				visitDataInfo.setDeliverId(cursor.getInt(cursor.getColumnIndex("deliverid")));
				try {
					visitDataInfo.setEndpos(new JSONObject(new String(cursor.getBlob(cursor.getColumnIndex("endpos")))));
					visitDataInfo.setStartpos(new JSONObject(new String(cursor.getBlob(cursor.getColumnIndex("startpos")))));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				visitDataInfo.setStartTime(cursor.getString(cursor.getColumnIndex("starttime")));
				visitDataInfo.setEndTime(cursor.getString(cursor.getColumnIndex("endtime")));
				visitDataInfo.setDeliverSuggest(cursor.getString(cursor.getColumnIndex("deliverSuggest")));
				
				//provide
				visitDataInfo.setProvideStr(cursor.getString(cursor.getColumnIndex("provide")));
				visitDataInfo.setGoalStr(cursor.getString(cursor.getColumnIndex("goal")));
				visitDataInfo.setDeliveryStr(cursor.getString(cursor.getColumnIndex("delivery")));
				visitDataInfo.setStockStr(cursor.getString(cursor.getColumnIndex("stock")));
				visitDataInfo.setPreDueNum(cursor.getString(cursor.getColumnIndex("preDueNum")));
				visitDataInfo.setPreDueDispose(cursor.getString(cursor.getColumnIndex("preDueDispose")));
				visitDataInfo.setComplaintNum(cursor.getString(cursor.getColumnIndex("complaintNum")));
				visitDataInfo.setComplaintDispose(cursor.getString(cursor.getColumnIndex("complaintDispose")));
				visitDataInfo.setInterviewSuggest(cursor.getString(cursor.getColumnIndex("interviewSuggest")));
				visitDataInfo.setMarketStr(cursor.getString(cursor.getColumnIndex("marketmanage")));
				visitDataInfo.setFinanceStr(cursor.getString(cursor.getColumnIndex("financemanage")));
				uploadlist.add(visitDataInfo);
				count++;
			}while(cursor.moveToNext());
		
		}
		if(cursor != null){
			cursor.close();
			cursor = null;
		}
		return count;
	}
	
	/**
	* <p class="bold">目标</p>
	* get shop name
	* @param mSQLiteDatabase
	* @param shopid
	* @return
	 */
	public static String getShopName(SQLiteDatabase mSQLiteDatabase, int shopid){
		// Positive ids are looked up in shopid, zero or negative ones in tempshopid, the same
		// split that getNewShopIdByTempId uses. Returns the shortname, or empty text when no row
		// matches.
		Cursor cursor = null;
		if (shopid>0) {
			cursor = mSQLiteDatabase.query(true, "table_basic_shop", null, "shopid=" + shopid, null, null, null, null, null);
		}else {
			cursor = mSQLiteDatabase.query(true, "table_basic_shop", null, "tempshopid=" + shopid, null, null, null, null, null);
		}
		
		String shopName = "";
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			shopName = cursor.getString(cursor.getColumnIndex("shortname"));
		}
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		return shopName;
	}
	
	/**
	* <p class="bold">目标</p>
	*<p>按shopId查找table_work_add_newshop表中记录</p>
	* @param sqLiteDatabase
	* @param shopId
	 */
	public static FormNewShopItem queryNewShopTable(SQLiteDatabase sqLiteDatabase, int shopId){
		// Returns the first application row that qualifies. For a positive shop id only rows with
		// opertype other than 0 qualify; for zero or negative ids any row does. Returns null when
		// none qualifies.
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.query(true, "table_work_add_newshop",
					null, "shopid=?", new String[] { String.valueOf(shopId) }, null, null, null, null);
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		FormNewShopItem item=null;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				int operType = cursor.getInt(cursor.getColumnIndex("opertype"));
				// Rows that fail the test are passed over, and the loop stops at the first row
				// that is mapped.
				if (shopId <= 0 || operType != 0) {
					item = new FormNewShopItem();
					item.setShopId(cursor.getInt(cursor.getColumnIndex("shopid")));
					item.setRecId(cursor.getInt(cursor.getColumnIndex("_id")));
					item.setOperType(cursor.getInt(cursor.getColumnIndex("opertype")));
					item.setPrevShopId(cursor.getInt(cursor.getColumnIndex("prev_shopid")));
					item.setNextShopId(cursor.getInt(cursor.getColumnIndex("next_shopid")));
					item.setIsJoinRoute(cursor.getInt(cursor.getColumnIndex("isjoinroute")));
					item.setTime(cursor.getString(cursor.getColumnIndex("time")));
					item.setIsCollectPos(cursor.getInt(cursor.getColumnIndex("ismodify")));
					item.setSubmitFlag(cursor.getInt(cursor.getColumnIndex("submit_flag")));
					item.setRouteId(cursor.getInt(cursor.getColumnIndex("routeid")));
					item.setUserId(cursor.getInt(cursor.getColumnIndex("userid")));
					item.setApplyId(cursor.getInt(cursor.getColumnIndex("ApplyId")));
					try {
						item.setPos(new JSONObject(cursor.getString(cursor.getColumnIndex("pos"))));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		
		return item;
	}
	
	/**
	* <p class="bold">目标</p>
	*<p>按ApplyId查找table_work_add_newshop表中记录</p>
	* @param sqLiteDatabase
	* @param applyId
	 */
	public static FormNewShopItem queryNewShopTable2(SQLiteDatabase sqLiteDatabase, int applyId){
		// Looks up an application by ApplyId and maps the first row without any opertype filter;
		// null when no row exists. The ismodify column feeds setIsCollectPos.
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.query(true, "table_work_add_newshop",
					null, "ApplyId=?", new String[] { String.valueOf(applyId) }, null, null, null, null);
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		FormNewShopItem item=null;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			item = new FormNewShopItem();
			item.setShopId(cursor.getInt(cursor.getColumnIndex("shopid")));
			item.setRecId(cursor.getInt(cursor.getColumnIndex("_id")));
			item.setOperType(cursor.getInt(cursor.getColumnIndex("opertype")));
			item.setPrevShopId(cursor.getInt(cursor.getColumnIndex("prev_shopid")));
			item.setNextShopId(cursor.getInt(cursor.getColumnIndex("next_shopid")));
			item.setIsJoinRoute(cursor.getInt(cursor.getColumnIndex("isjoinroute")));
			item.setTime(cursor.getString(cursor.getColumnIndex("time")));
			item.setIsCollectPos(cursor.getInt(cursor.getColumnIndex("ismodify")));
			item.setSubmitFlag(cursor.getInt(cursor.getColumnIndex("submit_flag")));
			item.setRouteId(cursor.getInt(cursor.getColumnIndex("routeid")));
			item.setUserId(cursor.getInt(cursor.getColumnIndex("userid")));
			item.setApplyId(cursor.getInt(cursor.getColumnIndex("ApplyId")));
			try {
				item.setPos(new JSONObject(cursor.getString(cursor.getColumnIndex("pos"))));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		
		return item;
	}
	/**
	 * 签到
	 * @param mSQLiteDatabase
	 * @param crmApplication
	 * @param shopID
	 * @param visitType
	 * @throws JSONException
	 */
	public static void setStartVisitData(SQLiteDatabase mSQLiteDatabase, CrmApplication crmApplication, int shopID, int visitType, final VisitDataInfo visitdatainfo) throws JSONException {
		// Starts or resumes a visit. It first looks for a row of the same visit type with this id
		// as shopid or newshopid, started today and not yet ended; if one exists, its ids, start
		// time and start position are loaded into visitdatainfo and nothing is written. Otherwise
		// a new start time, position and franchiser and deliver ids are filled in, and a new row
		// is inserted. A second check-in of the same type on the same day therefore keeps the
		// first start time.
		int newshopId = shopID;
		
		// 获取新的店铺ID
		if(shopID < 0){
			// A negative id is mapped to the real shop id when table_basic_shop already has one
			// for it; otherwise it stays negative.
			newshopId = BaseInfoReferUtil.getNewShopIdByTempId(mSQLiteDatabase, shopID);
		}
		Cursor cursor = mSQLiteDatabase.query(true, "table_basic_visitedshop", null,
				"newshopid=" + shopID + " or shopid=" + shopID, null, null,
				null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				String endTime = cursor.getString(cursor.getColumnIndex("endtime"));
				if(endTime == null || endTime.length() <= 0){
					String startTime = cursor.getString(cursor.getColumnIndex("starttime"));
					if (startTime != null && GpsUtils.isTimeownToday(startTime)) {
						int curtype = cursor.getInt(cursor.getColumnIndex("visittype"));
						if (curtype == visitType) {
							visitdatainfo.newShopId = cursor.getInt(cursor.getColumnIndex("newshopid"));
							//当遭遇NewshopID为无效的时候
							if (visitdatainfo.newShopId < 0 && newshopId > 0) {
								// The stored row still holds a negative id while a real one is now
								// known, so every visited row with this shopid gets the real
								// newshopid.
								updateVisitedShopNewId(mSQLiteDatabase, shopID, newshopId);
								visitdatainfo.newShopId = newshopId;
							}
							visitdatainfo.shopId = cursor.getInt(cursor
									.getColumnIndex("shopid"));
							visitdatainfo.franchiserId = cursor.getInt(cursor
									.getColumnIndex("franchiserid"));
							visitdatainfo.deliverId = cursor.getInt(cursor
									.getColumnIndex("deliverid"));
							visitdatainfo.startTime = cursor.getString(cursor
									.getColumnIndex("starttime"));
							
							byte[] startpos = cursor.getBlob(cursor
							.getColumnIndex("startpos"));
							// A stored start position is used first. Only when none is stored and
							// the object has no position yet is the shop's saved position taken.
							if (startpos != null && startpos.length > 0) {
								visitdatainfo.startpos = new JSONObject(new String(
								startpos));
							}
							else if(visitdatainfo.startpos.length() == 0)
								visitdatainfo.startpos = Position.getPosJSONObject(visitdatainfo.newShopId);
							// Closed here because the early return skips the close further down.
							cursor.close();
							return;
						}
					}
				}
				
			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
			cursor = null;
		}

		// For a new visit, newShopId holds the mapped id while shopId keeps the id passed in,
		// which may be negative.
		visitdatainfo.newShopId = newshopId;
		visitdatainfo.shopId = shopID;
		visitdatainfo.startTime = GpsUtils.getDateTime();
		if(visitdatainfo.startpos.length() == 0)
			visitdatainfo.startpos = Position.getPosJSONObject(shopID);
		
		BaseInfoReferUtil.setFransierIdAndDeliverId(mSQLiteDatabase, visitdatainfo);
		
		Database db = new Database();
		ContentValues cv = new ContentValues();

		cv.put("shopid", visitdatainfo.shopId);
		cv.put("routeid", Global.G.getRouteId());
		cv.put("userid", PrefsSys.getUserId());
		cv.put("newshopid", visitdatainfo.newShopId);
		cv.put("deliverid", visitdatainfo.deliverId);
		cv.put("franchiserid", visitdatainfo.franchiserId);
		cv.put("startpos", visitdatainfo.startpos.toString().getBytes());
		cv.put("starttime", visitdatainfo.startTime);
		// The visit type column is taken from the application's current visit, not from the
		// visitType argument.
		cv.put("visittype", crmApplication.getVisitInfo().visitType);
		
		db.AddData(mSQLiteDatabase, cv, "table_basic_visitedshop");
	}
	
	/**
	 * Positive ids are returned unchanged. For other ids, returns the shopid of the
	 * table_basic_shop row whose tempshopid equals it, or the input itself when no row matches.
	 */
	public static int getNewShopIdByTempId(SQLiteDatabase mSQLiteDatabase, int shopid){
	    int newshopid = shopid;
	    if(shopid > 0){
	        return newshopid;
	    }
    	Cursor cursor = mSQLiteDatabase.query(true, "table_basic_shop", null, "tempshopid=" + shopid, null, null, null, null, null);
    	if (cursor != null && cursor.getCount() > 0) {
    		cursor.moveToFirst();
    		newshopid = cursor.getInt(cursor.getColumnIndex("shopid"));
    	}
    	if (cursor != null) {
    		cursor.close();
    	}
    	return newshopid;
	}
	/**
	* <p class="bold">目标</p>
	* <p>
	* 为客代走店和拜访过的店铺设置经销商ID、送货点ID
	* </p>
	* @param mSQLiteDatabase
	* @param visitdatainfo
	 */
	public static void setFransierIdAndDeliverId(SQLiteDatabase mSQLiteDatabase, final VisitDataInfo visitdatainfo) {
		// Takes the first id of the shop's semicolon-separated deliver list and franchiser list
		// from the base shop table; for example deliver "8;9" sets deliverId 8. A field stays
		// unchanged when the shop is missing or its list is null or empty.
		FormShopItem formshopItem = ShopManageUtil.getShopDetailFromBasicTable(mSQLiteDatabase, visitdatainfo.shopId);
		if (formshopItem != null) {
			if (formshopItem.getStrDeliverID() != null && formshopItem.getStrDeliverID().length() > 0) {
				String[] deliveridarray = formshopItem.getStrDeliverID().split(";");
				if (deliveridarray != null && deliveridarray.length > 0) {
					visitdatainfo.deliverId = GpsUtils.strToInt(deliveridarray[0]);
				}
			}

			if (formshopItem.getStrFranchiserID() != null && formshopItem.getStrFranchiserID().length() > 0) {
				String[] franshierarrray = formshopItem.getStrFranchiserID().split(";");
				if (franshierarrray != null && franshierarrray.length > 0) {
					visitdatainfo.franchiserId = GpsUtils.strToInt(franshierarrray[0]);
				}
			}
		}
	}
	
	/**
	* <p class="bold">目标</p>
	* <p>记录拜访记录</p>
	* @param mSQLiteDatabase
	* @param shopname
	* @param isContractVisit 0 临时拜访，1 跳过拜访，其他 正常拜访
	 */
	public static void saveVisitRecord(SQLiteDatabase mSQLiteDatabase, String shopname, int isContractVisit){
		// Appends a readable log row with today's date, the current time and a label chosen by
		// isContractVisit. The label is stored as text, not as a code.
		String visitTypeString = "临时拜访";
		if (isContractVisit == 0) {
			visitTypeString = "临时拜访";
		}else if (isContractVisit == 1) {
			visitTypeString = "跳过拜访";
		}else {
			visitTypeString = "正常拜访";
		}
		Database db = new Database();
		ContentValues cv = new ContentValues();
		cv.put("date", GpsUtils.getDate());
		cv.put("shotname", shopname);
		cv.put("time", GpsUtils.getDTime());
		cv.put("visittype", visitTypeString);

		db.AddData(mSQLiteDatabase, cv, "table_work_visitrecord");
	}
	/**
	* <p class="bold">目标</p>
	* <p>重置基础库和电子档案更新时间</p>
	* @param isUserChange 是否切换用户，true切换用户清除全部信息，，false不清除数据业务表，如T_QueryMsgNotice 和UP_QueryFile信息
	 */
    public static void resetTimeVersion(SQLiteDatabase sqLiteDatabase, boolean isUserChange) {
		// Sets the timestamps in table_work_timeversion back to one fixed early value. When the
		// user changes, every row is reset; otherwise the Up_R_QueryMsgNotice and Up_QueryFile
		// rows keep their times.
		ContentValues cv = new ContentValues();
		cv.put("time",
				"2000-01-01 00:00:00");
		String whereClause = null;
		String[] args = null;
		if (!isUserChange) {
			whereClause = "data_type!=? and data_type!=?";
			args = new String[]{"Up_R_QueryMsgNotice", "Up_QueryFile"};
		}
		sqLiteDatabase.update("table_work_timeversion", cv, whereClause, args);
	}
	
    /**
     * Replaces newshopid on every visited row whose shopid equals oldShopID.
     */
    public static void updateVisitedShopNewId(SQLiteDatabase sqLiteDatabase, int oldShopID, int newShopID){
		Database db = new Database();
		ContentValues cv = new ContentValues();
		cv.put("newshopid", newShopID);
		db.UpData(sqLiteDatabase, cv, "table_basic_visitedshop", "shopid", oldShopID);//更新店铺ID
    }
    /**
     * 修改主数据visitType值错的数据
     * @param sqLiteDatabase
     */
    public static void updateVisitedByVisitType(SQLiteDatabase sqLiteDatabase){
		// One-off data repair, logged before and after. It marks the visited row with one fixed
		// start time as uploaded, then sets visittype from 10 to 8 on all visited rows not yet
		// uploaded.
		WorklogManage.saveWorklog(
				7, 1,
				"测试代码-用于修改 拜访类型值出错的问题-----开始修改", 2);
		Database db = new Database();
		ContentValues cv = new ContentValues();
		cv.put("isupload", 1);
		db.UpData(sqLiteDatabase, cv, "table_basic_visitedshop", "starttime", "2021-08-21 10:15:12");
		
		
		ContentValues updateValues = new ContentValues();
		updateValues.put("visittype", 8);
		
		// 条件设置
		String condition = "visittype =? "
			            + " and isupload =? ";

		String[] whereArgs = new String[] { "10", "0" };
		Database.update(sqLiteDatabase, "table_basic_visitedshop", updateValues, condition, whereArgs);
		WorklogManage.saveWorklog(
				7, 1,
				"测试代码-用于修改 拜访类型值出错的问题-----修改完成", 2);
    }
    
    /**
     * Moves photos from the old id to the new one by rewriting eventflag, the column these helpers
     * use to tie a photo to its shop or application.
     */
    public static void updatePhotoMsgNewId(SQLiteDatabase sqLiteDatabase, int oldShopID, int newShopID){
		Database db = new Database();
		ContentValues cv = new ContentValues();
		cv.put("eventflag", newShopID);
		db.UpData(sqLiteDatabase, cv, "table_work_photo", "eventflag", oldShopID);//更新店铺ID
    }
	/**
	* <p class="bold">目标</p>
	* <p>新增店铺效验后，插入到当天路线库</p>
	* @param mSQLiteDatabase
	* @param shopid
	* @param needRouteOrder
	 */
	public static int[] addNewShopToRoute(SQLiteDatabase mSQLiteDatabase,int shopid, boolean needRouteOrder){
    	// Inserts shopid into today's weekday route and returns {previousShopId, nextShopId}, with
    	// 0 where there is no neighbour. With needRouteOrder, the shop goes in at index
    	// VisitDataUtil.getRouteNextIndex, right after the shops already visited. Without it, the
    	// shop goes first and both neighbours are returned as 0. Example: route "11;12;13" with
    	// next index 1 becomes "11;S;12;13" and returns {11, 12}. A missing route row is inserted
    	// rather than updated.
    	String strShopIds = "";
    	int preShopId=0;
    	int nextShopId=0;
		int[] result = new int[2];
		boolean isRouteExist = false;
		Cursor cursor = mSQLiteDatabase.query(true, "table_basic_route", null,
				"weektype=" + GpsUtils.getWeekday(), null, null, null, null, null);
		if (cursor != null&&cursor.getCount() > 0) {
			cursor.moveToFirst();
			strShopIds = cursor.getString(cursor.getColumnIndex("strshopid"));// 线路店铺id
			isRouteExist = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		String[] shopIds;

		// Empty route text has to give an empty array, because splitting empty text yields one
		// empty element.
		if (strShopIds.length() == 0) {
			shopIds = new String[] {};
		}else {
			shopIds = strShopIds.split(";");
		}
		String newStr = "";
		if (needRouteOrder) {
			//设置前置店铺和后置店铺
			int curVisitShopIndex = VisitDataUtil.getRouteNextIndex(mSQLiteDatabase);
			if (shopIds.length > 0 && strShopIds.length() > 0) {
				if (curVisitShopIndex == 0) {// 没有拜访过店铺，也就是插入首位
					preShopId = 0;
					nextShopId = GpsUtils.strToInt(shopIds[0]);
				}else if (shopIds.length == curVisitShopIndex) {// 最后一家
					preShopId = GpsUtils.strToInt(shopIds[curVisitShopIndex - 1]);
					nextShopId = 0;
				}else if (shopIds.length >= curVisitShopIndex + 1){//两家店铺中间
					preShopId = GpsUtils.strToInt(shopIds[curVisitShopIndex - 1]);
					nextShopId = GpsUtils.strToInt(shopIds[curVisitShopIndex]);
				}
			}
			
			// The three branches cover an index of 0, an index equal to the route length, and an
			// index strictly between them, so the index is expected to stay within that range.
			// With an empty route the first two branches both run, and both put the shop at
			// position 0.
			String[] newShopIdArray = new String[shopIds.length + 1];
			if (curVisitShopIndex == 0) {
				newShopIdArray[0] = shopid + "";
				System.arraycopy(shopIds, 0, newShopIdArray, 1, shopIds.length);
			}
			if (curVisitShopIndex == shopIds.length) {
				System.arraycopy(shopIds, 0, newShopIdArray, 0, shopIds.length);
				newShopIdArray[newShopIdArray.length - 1] = shopid + "";
			}
			if (curVisitShopIndex > 0 && curVisitShopIndex < shopIds.length) {
				System.arraycopy(shopIds, 0, newShopIdArray, 0, curVisitShopIndex);
				newShopIdArray[curVisitShopIndex] = shopid + "";
				System.arraycopy(shopIds, curVisitShopIndex, newShopIdArray,
				curVisitShopIndex + 1, shopIds.length - curVisitShopIndex);
			}
			for (int i = 0; i < newShopIdArray.length - 1; i++) {
				newStr += newShopIdArray[i] + ";";
			}
			newStr += newShopIdArray[newShopIdArray.length - 1];
		}else {
			// Without ordering the shop is put first; for example "11;12" becomes "S;11;12", and
			// an empty route becomes just "S".
			newStr += shopid;
			if (strShopIds.length() != 0) {
				newStr += ";" + strShopIds;
			}
		}
		ContentValues routeValues = new ContentValues();
		routeValues.put("strshopid", newStr);
		routeValues.put("weektype", GpsUtils.getWeekday());
		Database db = new Database();
		if (isRouteExist) {
			db.UpData(mSQLiteDatabase, routeValues, "table_basic_route", "weektype", GpsUtils.getWeekday());
		}else {
			db.AddData(mSQLiteDatabase, routeValues, "table_basic_route");
		}
		
		result[0] = preShopId;
		result[1] = nextShopId;
		return result;
	}
	/**
	* <p class="bold">目标</p>
	* <p>清除基础库数据表</p>
	* @param mSQLiteDatabase
	* @param isAutoUpdate 是否自动更新，若是自动更新，另外清除缺口店铺表
	 */
    public static void clearBaseInfoTable(SQLiteDatabase mSQLiteDatabase, boolean isAutoUpdate){
    	// Deletes base data. Shops with shopid 0 or above are removed, while shops with negative
    	// ids stay. table_basic_satrapplan is cleared only for automatic updates.
    	Database db = new Database();
    	if (isAutoUpdate) {
    		db.clearTable(mSQLiteDatabase, "table_basic_satrapplan");
		}
    	mSQLiteDatabase.execSQL("DELETE FROM table_basic_shop WHERE shopid>= 0");
		        
        db.clearTable(mSQLiteDatabase, "table_basic_yl_promotion");
        db.clearTable(mSQLiteDatabase, "table_basic_route");
        db.clearTable(mSQLiteDatabase, "table_basic_commoditysort");
        db.clearTable(mSQLiteDatabase, "table_basic_commodity");
        db.clearTable(mSQLiteDatabase, "table_basic_deliver");
        db.clearTable(mSQLiteDatabase, "table_basic_franchiser");
        db.clearTable(mSQLiteDatabase, "table_basic_channeltype");
        db.clearTable(mSQLiteDatabase, "table_basic_channel");
        db.clearTable(mSQLiteDatabase, "table_basic_usercode");
        db.clearTable(mSQLiteDatabase, "table_basic_promotioner");
        
        db.clearTable(mSQLiteDatabase, "table_basic_competition");
        db.clearTable(mSQLiteDatabase, "table_basic_competition_commodity");
        db.clearTable(mSQLiteDatabase, "table_basic_policydisplay");
        db.clearTable(mSQLiteDatabase, "table_basic_display_registe");
        db.clearTable(mSQLiteDatabase, "table_basic_querycalendar");
        db.clearTable(mSQLiteDatabase, "table_basic_shopsale");
        db.clearTable(mSQLiteDatabase, "table_basic_deliversku");
        db.clearTable(mSQLiteDatabase, "table_basic_satrapshop");
        db.clearTable(mSQLiteDatabase, "table_basic_instockasset");
        db.clearTable(mSQLiteDatabase, "table_basic_manasset");
        db.clearTable(mSQLiteDatabase, "table_basic_asset_repair");
        db.clearTable(mSQLiteDatabase, "table_basic_district");
        db.clearTable(mSQLiteDatabase, "table_basic_group_person");
        db.clearTable(mSQLiteDatabase, "table_basic_group");
        db.clearTable(mSQLiteDatabase, "table_basic_shopsku_target");
        db.clearTable(mSQLiteDatabase, "table_basic_shopselfcheck");
        db.clearTable(mSQLiteDatabase, "table_basic_shopsku_limit");
        db.clearTable(mSQLiteDatabase, "table_basic_selfinfo");
        db.clearTable(mSQLiteDatabase, "table_basic_kasystem");
        db.clearTable(mSQLiteDatabase, "table_basic_systemcode");
        //工作量系数
        db.clearTable(mSQLiteDatabase, "table_basic_workperformance");
        //商品最高最低价
        db.clearTable(mSQLiteDatabase, "table_basic_commodity_price_range");
        //商品当日最高销量
        db.clearTable(mSQLiteDatabase, "table_basic_commodity_saled_max");
        db.clearTable(mSQLiteDatabase, "table_basic_help_display_tool");
        db.clearTable(mSQLiteDatabase, "table_basic_parameter_setting");
    }
    /**
     * <p class="bold">目标</p>
     * <p>清除其他业务数据表</p>
     * 
     * @param mSQLiteDatabase
     */
	public static void clearOtherDataTable(SQLiteDatabase mSQLiteDatabase) {
		// Empties the business work tables below outright; unlike cleanNotTodayTables, it does not
		// look at upload state or dates.
		Database db = new Database();
		db.clearTable(mSQLiteDatabase,
				"table_work_add_newshop");
		db.clearTable(mSQLiteDatabase,
				"table_work_temp_shopitem");
		db.clearTable(mSQLiteDatabase,
				"table_work_temp_arrange_shopitem");
		db.clearTable(mSQLiteDatabase,
				"table_other_msg_notice");
		db.clearTable(mSQLiteDatabase,
				"table_work_memomanage");
		db.clearTable(mSQLiteDatabase,
				"table_work_link_pos_msg");
        db.clearTable(mSQLiteDatabase,
                "table_work_time_manage");
        db.clearTable(mSQLiteDatabase,
				"table_work_help_display_tool");
        //清除费用执行信息表
        db.clearTable(mSQLiteDatabase,
        		"table_work_fee_excute");
        //清除KA终端信息明细表
        db.clearTable(mSQLiteDatabase,
        		"table_work_ka_checkshop");
        //清除kaskuSku信息表
        db.clearTable(mSQLiteDatabase,
        		"table_work_kashelfsku");
        //清除终端gps 编码
        db.clearTable(mSQLiteDatabase,
				"table_work_shop_gps");
		//清除阿里巴巴合作订单
		db.clearTable(mSQLiteDatabase,
				"table_work_allibaba_order");
        //清除现场检查表
        db.clearTable(mSQLiteDatabase,
				"table_work_promotion_check");
        //清除阿里巴巴提交失败记录
        db.clearTable(mSQLiteDatabase,
				"table_work_allibaba_net_error");
        //清除性质编码
        db.clearTable(mSQLiteDatabase,
				"table_work_property_code");
        db.clearTable(mSQLiteDatabase,
				"table_work_check_stock");
        db.clearTable(mSQLiteDatabase,
				"table_work_upload_check_stock");
	}
	/**
	* <p class="bold">目标</p>
	* <p>拆单，由订单提交的时候调用</p>
	* @param visitDataInfo
	* @param deliverInfo
	* @param orderType
	 */
	private static void setSaleTitle(VisitDataInfo visitDataInfo, int[] deliverInfo, int orderType, int policyid){
		// Adds the order title franchiser,deliver,type,key to orderTitle unless it is already
		// there, joining titles with semicolons. key is 0 for ordinary orders and the policy id
		// for any other order type, so orders are split both by delivery and by policy. Example:
		// with orderTitle "5,8,1,0" and type 0, triple (5,8,1) adds nothing, while triple (5,9,1)
		// gives "5,8,1,0;5,9,1,0".
		boolean bExist = false;
		if (orderType != 0)
			orderType = policyid;
		String[] orderTitleArray = visitDataInfo.orderTitle.split(";");
		// 是否存在新生成的传入的抬头订单
		for (int i = 0; i < orderTitleArray.length; i++) {
			String[] tempTitle = orderTitleArray[i].split(",");
			// Only well-formed four-field titles are compared; splitting an empty orderTitle gives
			// one empty piece, which never matches.
			if (tempTitle != null && tempTitle.length == 4 
				&&GpsUtils.strToInt(tempTitle[0]) == deliverInfo[0]
				&&GpsUtils.strToInt(tempTitle[1]) == deliverInfo[1]
				&&GpsUtils.strToInt(tempTitle[2]) == deliverInfo[2]
				&&GpsUtils.strToInt(tempTitle[3]) == orderType) {
				bExist = true;
				break;
			}
		}
		// 不存在，添加
		if (!bExist) {
		    if(visitDataInfo.orderTitle.length() > 0){
		        visitDataInfo.orderTitle += ";";
		    }
		    visitDataInfo.orderTitle += deliverInfo[0] + "," + deliverInfo[1] + "," + deliverInfo[2] + "," + orderType;
            
        }
	}
	/**
	 * <p class="bold">目标</p>
	 * <p>促销订单拆单</p>
	 * @param visitDataInfo
	 * @param deliverInfo
	 * @param orderType
	 */
	private static void setPromotionSaleTitle(VisitDataInfo visitDataInfo, int[] deliverInfo, int orderType, int policyid){
		// Same duplicate check, kept in the separate promitionOrderTitle list.
		// setYLPromotionSalesString reads only type-1 rows, so the fourth field there is always
		// the policy id.
		boolean bExist = false;
		if (orderType != 0)
			orderType = policyid;
		String[] orderTitleArray = visitDataInfo.promitionOrderTitle.split(";");
		// 是否存在新生成的传入的抬头订单
		for (int i = 0; i < orderTitleArray.length; i++) {
			String[] tempTitle = orderTitleArray[i].split(",");
			if (tempTitle != null && tempTitle.length == 4 
					&&GpsUtils.strToInt(tempTitle[0]) == deliverInfo[0]
							&&GpsUtils.strToInt(tempTitle[1]) == deliverInfo[1]
									&&GpsUtils.strToInt(tempTitle[2]) == deliverInfo[2]
											&&GpsUtils.strToInt(tempTitle[3]) == orderType) {
				bExist = true;
				break;
			}
		}
		// 不存在，添加
		if (!bExist) {
			if(visitDataInfo.promitionOrderTitle.length() > 0){
				visitDataInfo.promitionOrderTitle += ";";
			}
			visitDataInfo.promitionOrderTitle += deliverInfo[0] + "," + deliverInfo[1] + "," + deliverInfo[2] + "," + orderType;
			
		}
	}
	/**
	* <p class="bold">目标</p>
	* <p>是否需要拍照
	 * @param mSQLiteDatabase
	 * @param shopid
	 * @return true 需要
	 */
	public static boolean isTakePhoto(SQLiteDatabase mSQLiteDatabase, int shopid) {
		// True only when the shop row exists and its IsTakePhoto column is 1; a missing shop or a
		// failed query gives false.
		Cursor cursor = null;
		try {
			cursor = mSQLiteDatabase.query(true, "table_basic_shop", null, "shopid=" + shopid, null, null, null, null,
					null);
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		boolean result = false;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int flag = cursor.getInt(cursor.getColumnIndex("IsTakePhoto"));
			cursor.close();
			cursor = null;
			if (flag == 1) {
				//1 需要拍照
				return true;
			}
		} else {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return result;
	}
	/**
	 * 收集资产异动信息
	 */
	public static void setAssetChangeString(SQLiteDatabase mSQLiteDatabase, VisitDataInfo visitDataInfo){
		// Sorts the visit's asset status changes by the text of their approve type code. A 报修申请
		// entry gives a thirteen-field repair array, plus a change entry with first value 7 and
		// empty reason when its repair status text is 修理完毕. Any other entry gives a five-field
		// change array. Each change's approve type code must exist in the ApproveType map, because
		// the lookup result is dereferenced directly.
		JSONArray aryDataChange = new JSONArray();
		JSONArray aryDataRepair = new JSONArray();
		JSONArray aryItemChange = new JSONArray();
		JSONArray aryItemRepair = new JSONArray();
    	HashMap<Integer, String> approveTypeMap = Auxinfo.getUserCode(mSQLiteDatabase, "ApproveType");
    	HashMap<Integer, String> repairTypeMap = Auxinfo.getUserCode(mSQLiteDatabase, "RepairOrderStatus");
    	ArrayList<FormAssetRepair> statusChangeList = AssetStatusChangeDB.getAssetChangeList(mSQLiteDatabase, visitDataInfo.startTime);
		try {
			for (int i = 0; i < statusChangeList.size(); i++) {
				FormAssetRepair temp = statusChangeList.get(i);
				if(approveTypeMap.get(temp.getAssetApply()).equals("报修申请")){//报修
					JSONArray repairItem = new JSONArray();
		    		repairItem.put(0, temp.getRepairId());
		    		repairItem.put(1, temp.getApplyDate());
		    		repairItem.put(2, temp.getAssetApply());
		    		repairItem.put(3, temp.getAssetId());
		    		repairItem.put(4, temp.getProblem());
		    		repairItem.put(5, temp.getRepairAddress());
		    		
		    		repairItem.put(6, temp.getAddressDetail());
		    		repairItem.put(7, temp.getRepairMan());
		    		repairItem.put(8, temp.getTel());
		    		repairItem.put(9, temp.getRepairTime());
		    		repairItem.put(10, temp.getRepairStatus());
		    		
		    		repairItem.put(11, temp.getRepairContent());
		    		repairItem.put(12, temp.getReason());
		    		
		    		aryDataRepair.put(repairItem);
		    		String repairType = repairTypeMap.get(temp.getRepairStatus());
		    		if(!TextUtils.isEmpty(repairType)){
		    			if(repairType.equals("修理完毕")){
		    				JSONArray changeItem = new JSONArray();
		    				changeItem.put(0, 7);
		    				changeItem.put(1, temp.getAssetId());
		    				changeItem.put(2, "");//原因
		    				changeItem.put(3, 0);//更换资产ID
		    				changeItem.put(4, "");//未上卡的退单号id
		    				aryDataChange.put(changeItem);
						}
					}
				}else{//非报修
					JSONArray changeItem = new JSONArray();
		    		changeItem.put(0, temp.getAssetApply());
		    		changeItem.put(1, temp.getAssetId());
		    		changeItem.put(2, temp.getReason());
		    		changeItem.put(3, temp.getChangeAssetId());
		    		changeItem.put(4, temp.getBackBillNo());
		    		aryDataChange.put(changeItem);
				}
				
			}
			
			//填充到指定位置
			visitDataInfo.otherAry.put(0, aryDataChange);
			visitDataInfo.otherAry.put(1, aryDataRepair);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Moves the base shop row from tempShopId to shopId, and stores the application id, check
	 * state and oper type on it.
	 */
	public static void updateBasicShopInfo(SQLiteDatabase sqLiteDatabase, int tempShopId, int shopId, int applyId, int checkState, int operType){
		Database db = new Database();
		ContentValues cv = new ContentValues();
		
		cv.put("shopid", shopId);
		cv.put("ApplyId", applyId);
		cv.put("CheckState", checkState);
		cv.put("OperType", operType);
		
		db.UpData(sqLiteDatabase, cv, "table_basic_shop", "shopid", tempShopId);
	}
	/**
	 * Same as updateBasicShopInfo, but the shop id stays as it is.
	 */
	public static void updateBasicShopInfo2(SQLiteDatabase sqLiteDatabase, int tempShopId, int applyId, int checkState, int operType){
		Database db = new Database();
		ContentValues cv = new ContentValues();
		cv.put("ApplyId", applyId);
		cv.put("CheckState", checkState);
		cv.put("OperType", operType);
		
		db.UpData(sqLiteDatabase, cv, "table_basic_shop", "shopid", tempShopId);
	}
	/**
	 * Same as updateBasicShopInfo2, and also stores the check state description.
	 */
	public static void updateBasicShopInfo3(SQLiteDatabase sqLiteDatabase, int tempShopId, int applyId, int checkState,String checkStateDes, int operType){
		Database db = new Database();
		ContentValues cv = new ContentValues();
		cv.put("ApplyId", applyId);
		cv.put("CheckState", checkState);
		cv.put("CheckStateDes", checkStateDes);
		cv.put("OperType", operType);
		
		db.UpData(sqLiteDatabase, cv, "table_basic_shop", "shopid", tempShopId);
	}
	/**
	 * Finds the shop by its old application id and replaces that id with newApplyId, together with
	 * check state and oper type.
	 */
	public static void updateBasicShopInfo4(SQLiteDatabase sqLiteDatabase, int applyId, int newApplyId, int checkState, int operType){
		Database db = new Database();
		ContentValues cv = new ContentValues();
		
		cv.put("ApplyId", newApplyId);
		cv.put("CheckState", checkState);
		cv.put("OperType", operType);
		
		db.UpData(sqLiteDatabase, cv, "table_basic_shop", "ApplyId", applyId);
	}
	/**
	 * Deletes only the application row keyed by the temporary shop id; the base shop row stays.
	 */
	public static void delShopIno(SQLiteDatabase mSQLiteDatabase, int tempShopId){
		Database db = new Database();
		db.DeleteDataByCondition(mSQLiteDatabase, "table_work_add_newshop", "ShopID", tempShopId);
	}
	/**
	 * Deletes both the base shop row and the application row that carry this application id.
	 */
	public static void delShopIno2(SQLiteDatabase mSQLiteDatabase, int applyId){
		Database db = new Database();
		db.DeleteDataByCondition(mSQLiteDatabase, "table_basic_shop", "ApplyId", applyId);
		db.DeleteDataByCondition(mSQLiteDatabase, "table_work_add_newshop", "ApplyId", applyId);
	}
	
	/**
	 * submit_flag is the value that clearNotSubmitShop (-1) and checkNotSubmitShop (1) filter on.
	 */
	public static void updateAddShopSubmitFlag(SQLiteDatabase sqLiteDatabase, int shopId, int submit){
		Database db = new Database();
		ContentValues cv = new ContentValues();
		
		cv.put("submit_flag", submit);
		db.UpData(sqLiteDatabase, cv, "table_work_add_newshop", "shopid", shopId);
	}
	
	/**
	 * Moves the application row from the temporary id to shopId and stores the application id with
	 * it.
	 */
	public static void updateAddShopApplyId(SQLiteDatabase sqLiteDatabase, int tempShopId, int shopId, int applyId){
		Database db = new Database();
		ContentValues cv = new ContentValues();
		
		cv.put("ApplyId", applyId);
		cv.put("shopid", shopId);
		db.UpData(sqLiteDatabase, cv, "table_work_add_newshop", "shopid", tempShopId);
	}
	public static void updateAddShopApplyId2(SQLiteDatabase sqLiteDatabase, int tempShopId, int applyId){
		Database db = new Database();
		ContentValues cv = new ContentValues();
		
		cv.put("ApplyId", applyId);
		db.UpData(sqLiteDatabase, cv, "table_work_add_newshop", "shopid", tempShopId);
	}
	
	/**
	 * Moves finished photos of the given type from shopId to applyId.
	 */
	public static void updateAddShopPhotoEventflag(SQLiteDatabase sqLiteDatabase, int applyId, int shopId, int type){
		ContentValues cv= new ContentValues();
		cv.put("eventflag", applyId);
		sqLiteDatabase.update("table_work_photo", cv, "eventflag=" + Integer.toString(shopId) + " and pictype = " + type + " and isfinish=1", null);
	}
	
	/**
	 * Result of getCommodityNameandcommodityCodebySortId: index i of each array describes the same
	 * commodity, and all three arrays are null when no commodity matched.
	 */
	public static class ScaleNamecommodityCodeObj{
		public String[] nameArray;
		public String[] barcodeArray;
		public Integer[] commidityIdArray;
	}
	
	/**
	 * <p>是否存在已签收未提交的门店</p>
	 * @param sqlite
	 * @return
	 */
	public static boolean checkNotSubmitShop(SQLiteDatabase sqlite) {
		// True when any application row has submit_flag 1, the counterpart of the -1 rows that
		// clearNotSubmitShop removes.
		Cursor cursor = sqlite.query("table_work_add_newshop", null, "submit_flag=?", new String[]{"1"}, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			return true;
		}if (cursor != null) {
			cursor.close();
		}
		return false;
	}
}
