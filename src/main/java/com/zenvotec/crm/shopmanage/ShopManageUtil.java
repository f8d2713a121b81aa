/*
 * Reads shop and franchiser records from the local SQLite database and returns them as display
 * names, FormShopItem or FormFranchiser objects, a row count, or existence flags. A shop can be
 * stored in table_basic_shop, table_work_temp_shopitem or table_work_temp_arrange_shopitem. The
 * combined lookups getShopName, getShopNameForRoute and getShopDetail query the basic table first.
 * They fall back to a temp table only when the first lookup comes back empty. Every method takes
 * the open database as an argument and keeps no state between calls, and each cursor it opens is
 * closed before it returns.
 */
package com.zenvotec.crm.shopmanage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.basicinfo.FormFranchiser;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

/**
 * Holds only static helpers and no static fields, so nothing is cached between lookups and the
 * database passed in must be open for the whole call.
 */
public class ShopManageUtil {
	
	//从基本门店表中获取门店名称，优先取简称，简称为空时取客户名称
	public static String getShopNameFromBasicTable(SQLiteDatabase mSQLiteDatabase,
			int nShopId){
	
		// Stays "" when no row matches, so callers get an empty string rather than null for a
		// missing shop. A found row whose short name and customer name are both null gives null
		// instead.
		String shopName = "";

		String strSQL = null;

		Cursor cur3 = null;

		//门店ID大于0时按shopid查询，否则按tempshopid查询
		if (nShopId > 0) {
			// Example: nShopId 1024 gives the filter shopid=1024. Ids of zero or below take the
			// else branch, so -7 gives tempshopid=-7. The id is concatenated as an int, so the
			// filter value is always a plain number.
			strSQL = "shopid=" + nShopId;
			// Distinct query over all columns with no ordering and no limit. If several rows
			// match, the order SQLite returns decides which row is read.
			cur3 = mSQLiteDatabase.query(true, "table_basic_shop",// 查询的表
					null, // 查询的列
					strSQL, // where子句
					null, // where子句对应的选择参数
					null, // group by
					null, null,// having,order by
					null);// limit
		} else {
			strSQL = "tempshopid=" + nShopId;
			cur3 = mSQLiteDatabase.query(true, "table_basic_shop",// 查询的表
					null, // 查询的列
					strSQL, // where子句
					null, // where子句对应的选择参数
					null, // group by
					null, null,// having,order by
					null);// limit
		}
		// Only the first row is read. A null cursor or zero rows skips to the close and leaves
		// shopName as "".
		if (cur3 != null && cur3.getCount() > 0) {
			cur3.moveToFirst();
			shopName = cur3.getString(cur3.getColumnIndex("shortname"));
			// Example: shortname "" and customername "East Store" returns "East Store". Shortname
			// "ES" returns "ES" without consulting customername.
			if(null==shopName||shopName.length()<=0){
				shopName = cur3.getString(cur3.getColumnIndex("customername"));
			}

		}
		// Closed on both the found and not-found paths, so the method leaves no open cursor
		// behind.
		if (cur3 != null) {
			cur3.close();
		}
		return shopName;
	}
	
	/**
	 * Same name lookup as the basic-table version, but against table_work_temp_shopitem and by
	 * shopid only. There is no tempshopid branch, so zero or negative ids are matched literally
	 * against shopid.
	 */
	public static String getShopNameFromTempTable(SQLiteDatabase mSQLiteDatabase, int nShopId){
		String shopName = "";

		String strSQL = null;

		Cursor cur3 = null;

		strSQL = "shopid=" + nShopId;
		cur3 = mSQLiteDatabase.query(true, "table_work_temp_shopitem",// 查询的表
				null, // 查询的列
				strSQL, // where子句
				null, // where子句对应的选择参数
				null, // group by
				null, null,// having,order by
				null);// limit
		
		// Applies the same short-name-then-customer-name fallback as the basic table. Returns ""
		// when no temp row has this shopid.
		if (cur3 != null && cur3.getCount() > 0) {
			cur3.moveToFirst();

			shopName = cur3.getString(cur3.getColumnIndex("shortname"));
			if(null==shopName||shopName.length()<=0){
				shopName = cur3.getString(cur3.getColumnIndex("customername"));
			}

		}
		if (cur3 != null) {
			cur3.close();
		}
		return shopName;
	}
	
	/**
	 * Reads the single shopname column of table_work_temp_arrange_shopitem instead of the
	 * short/customer name pair, with no fallback. A matching row with a null shopname returns
	 * null.
	 */
	public static String getShopNameFromTempArrangeTable(SQLiteDatabase mSQLiteDatabase, int nShopId){
		String shopName = "";

		String strSQL = null;

		Cursor cur3 = null;

		strSQL = "shopid=" + nShopId;
		cur3 = mSQLiteDatabase.query(true, "table_work_temp_arrange_shopitem",// 查询的表
				null, // 查询的列
				strSQL, // where子句
				null, // where子句对应的选择参数
				null, // group by
				null, null,// having,order by
				null);// limit
		
		if (cur3 != null && cur3.getCount() > 0) {
			cur3.moveToFirst();
			shopName = cur3.getString(cur3.getColumnIndex("shopname"));

		}
		if (cur3 != null) {
			cur3.close();
		}
		return shopName;
	}
	
	
	/**
	 * Example: id 1024 missing from table_basic_shop but present in table_work_temp_shopitem with
	 * shortname "North" returns "North". An id missing from both tables returns "".
	 */
	public static String getShopName(SQLiteDatabase mSQLiteDatabase, int nShopId){
		String shopName = "";
		//先在基本信息表中查询
		shopName = getShopNameFromBasicTable(mSQLiteDatabase,nShopId);
		// The null check is needed because the basic lookup returns null when a found row has both
		// name columns null. That case also falls through to the temp table.
		if(null==shopName||shopName.length()<=0){
			//没有查到再在临时门店表中查询
			shopName = getShopNameFromTempTable(mSQLiteDatabase,nShopId);
		}
		
		return shopName;
	}
    
	/**
	 * Same order as getShopName, but the fallback is the temp arrange table. A shop that exists
	 * only in table_work_temp_shopitem therefore returns "" here.
	 */
	public static String getShopNameForRoute(SQLiteDatabase mSQLiteDatabase, int nShopId){
        String shopName = "";
        //先在基本信息表中查询
        shopName = getShopNameFromBasicTable(mSQLiteDatabase,nShopId);
        if(null==shopName||shopName.length()<=0){
                //没有查到再在临时安排门店表中查询
                shopName = getShopNameFromTempArrangeTable(mSQLiteDatabase,nShopId);
        }
        
        return shopName;
	}
	
	/**
	 * Builds a FormShopItem from the first matching table_basic_shop row, using the same routing:
	 * positive ids match shopid, all others match tempshopid. Returns null, not an empty item,
	 * when nothing matches, and getShopDetail relies on that null to decide on its fallback.
	 */
	public static FormShopItem getShopDetailFromBasicTable(SQLiteDatabase mSQLiteDatabase, int nShopId){
		FormShopItem formShopItem = null;

		String strSQL = null;

		Cursor cur3 = null;

		//门店ID大于0时按shopid查询，否则按tempshopid查询
		if (nShopId > 0) {
			strSQL = "shopid=" + nShopId;
			cur3 = mSQLiteDatabase.query(true, "table_basic_shop",// 查询的表
					null, // 查询的列
					strSQL, // where子句
					null, // where子句对应的选择参数
					null, // group by
					null, null,// having,order by
					null);// limit
		} else {
			strSQL = "tempshopid=" + nShopId;
			cur3 = mSQLiteDatabase.query(true, "table_basic_shop",// 查询的表
					null, // 查询的列
					strSQL, // where子句
					null, // where子句对应的选择参数
					null, // group by
					null, null,// having,order by
					null);// limit
		}

		// The item is created only inside this block, so a non-null result always carries values
		// read from a real row.
		if (cur3 != null && cur3.getCount() > 0) {
			cur3.moveToFirst();

			formShopItem = new FormShopItem();

			String shortName = cur3.getString(cur3
					.getColumnIndex("shortname"));
			formShopItem.setShortName(shortName);

			// areaid is read as a long here, while the temp-table and franchiser readers read
			// their area columns as int.
			long areaId = cur3.getLong(cur3.getColumnIndex("areaid"));
			formShopItem.setAreaId(areaId);

			String bank = cur3.getString(cur3.getColumnIndex("bank"));
			formShopItem.setBank(bank);

			String boss = cur3.getString(cur3.getColumnIndex("boss"));
			formShopItem.setBoss(boss);

			int channelId = cur3.getInt(cur3.getColumnIndex("channelid"));
			formShopItem.setChannelID(channelId);

			String customerAddress = cur3.getString(cur3
					.getColumnIndex("customeraddress"));
			formShopItem.setCustomerAddress(customerAddress);

			String customerCode = cur3.getString(cur3
					.getColumnIndex("customercode"));
			formShopItem.setCustomerCode(customerCode);

			String customerName = cur3.getString(cur3
					.getColumnIndex("customername"));
			formShopItem.setCustomerName(customerName);

			channelId = cur3.getInt(cur3.getColumnIndex("channelid"));
			formShopItem.setChannelID(channelId);

			customerAddress = cur3
					.getString(cur3.getColumnIndex("customeraddress"));
			formShopItem.setCustomerAddress(customerAddress);

			customerCode = cur3.getString(cur3.getColumnIndex("customercode"));
			formShopItem.setCustomerCode(customerCode);

			customerName = cur3.getString(cur3.getColumnIndex("customername"));
			formShopItem.setCustomerName(customerName);

			int isChannelModified = cur3.getInt(cur3
					.getColumnIndex("IsChannelModified"));
			formShopItem.setIsChannelModified(isChannelModified);

			// Column names such as is_second_deilver, secondedeliver and responsableman must match
			// the table exactly. getColumnIndex returns -1 for a name that is not in the result.
			int isSecondDeliver = cur3.getInt(cur3
					.getColumnIndex("is_second_deilver"));
			formShopItem.setIsSecondDeliver(isSecondDeliver);

			String licence = cur3.getString(cur3.getColumnIndex("licence"));
			formShopItem.setLicence(licence);

			String linkMobile = cur3.getString(cur3
					.getColumnIndex("linkmobile"));
			formShopItem.setLinkMobile(linkMobile);

			String postCode = cur3.getString(cur3.getColumnIndex("postcode"));
			formShopItem.setPostcode(postCode);

			String number = cur3.getString(cur3.getColumnIndex("number"));
			formShopItem.setNumber(number);

			int policyId = cur3.getInt(cur3.getColumnIndex("policyid"));
			formShopItem.setPolicyID(policyId);

			String responseMan = cur3.getString(cur3
					.getColumnIndex("responsableman"));
			formShopItem.setResponsableMan(responseMan);

			int s = cur3.getInt(cur3.getColumnIndex("s"));
			formShopItem.setS(s);

			// shopID is taken from the row, not from nShopId. A lookup by a non-positive temp id
			// therefore returns whatever shopid that row holds.
			int shopId = cur3.getInt(cur3.getColumnIndex("shopid"));
			formShopItem.setShopID(shopId);

			int state = cur3.getInt(cur3.getColumnIndex("state"));
			formShopItem.setState(state);

			String strCommodityId = cur3.getString(cur3
					.getColumnIndex("strcommodityid"));
			formShopItem.setStrCommodityID(strCommodityId);

			String strDeliverId = cur3.getString(cur3
					.getColumnIndex("strdeliverid"));
			formShopItem.setStrDeliverID(strDeliverId);

			String strSecondDeliverId = cur3.getString(cur3
					.getColumnIndex("secondedeliver"));
			formShopItem.setStrSecondDeliverID(strSecondDeliverId);

			int delivertype = cur3.getInt(cur3
					.getColumnIndex("delivertype"));
			formShopItem.setDeliverType(delivertype);

			String street = cur3.getString(cur3.getColumnIndex("street"));
			formShopItem.setStreet(street);
			
			String village = cur3.getString(cur3.getColumnIndex("village"));
			formShopItem.setVillage(village);

			String franchiserId = cur3.getString(cur3
					.getColumnIndex("strfranchiserid"));
			formShopItem.setStrFranchiserID(franchiserId);

			String tax = cur3.getString(cur3.getColumnIndex("tax"));
			formShopItem.setTax(tax);

			int townType = cur3.getInt(cur3.getColumnIndex("town_type"));
			formShopItem.setTownType(townType);

			int vt = cur3.getInt(cur3.getColumnIndex("vt"));
			formShopItem.setVT(vt);

			int x = cur3.getInt(cur3.getColumnIndex("x"));
			formShopItem.setX(x);

			int y = cur3.getInt(cur3.getColumnIndex("y"));
			formShopItem.setY(y);
			
			// The fields from IsMonitorPoint through operReason are filled here and in
			// getShopDetailFromBasicTable2, but not by getShopByIndex.
			int nIsMonitorPoint = cur3.getInt(cur3.getColumnIndex("IsMonitorPoint"));
			formShopItem.setIsMonitorPoint(nIsMonitorPoint);
			
			String createTime = cur3.getString(cur3.getColumnIndex("CreateTime"));
			formShopItem.setCreateTime(createTime);
			
			int nIsKA = cur3.getInt(cur3.getColumnIndex("iska"));
			formShopItem.setIsKA(nIsKA);
			
			int nKAType = cur3.getInt(cur3.getColumnIndex("katype"));
			formShopItem.setkAType(nKAType);
			
			int nIsNewProduct = cur3.getInt(cur3.getColumnIndex("isnewproduct"));
			formShopItem.setIsNewProduct(nIsNewProduct);
			
			int nKATypeID = cur3.getInt(cur3.getColumnIndex("katypeid"));
			formShopItem.setKATypeID(nKATypeID);
			
			int nKAShopTypeID = cur3.getInt(cur3.getColumnIndex("kashoptypeid"));
			formShopItem.setKAShopTypeID(nKAShopTypeID);
			
			int nIsCollectPos = cur3.getInt(cur3.getColumnIndex("iscollectpos"));
			formShopItem.setIsCollectPos(nIsCollectPos);
			
			int nIsAlibaba = cur3.getInt(cur3.getColumnIndex("isalibaba"));
			formShopItem.setIsAlibaba(nIsAlibaba);
			
			String prevSaled = cur3.getString(cur3.getColumnIndex("PrevSaled"));
			formShopItem.setPrevSaled(prevSaled);
			
			String monthSaled = cur3.getString(cur3.getColumnIndex("MonthSaled"));
			formShopItem.setMonthSaled(monthSaled);
			
			int nIsPotential = cur3.getInt(cur3.getColumnIndex("IsPotential"));
			formShopItem.setIsPotential(nIsPotential);
			
			int nOperType = cur3.getInt(cur3.getColumnIndex("OperType"));
			formShopItem.setOperType(nOperType);
			
			int nCheckState = cur3.getInt(cur3.getColumnIndex("CheckState"));
			formShopItem.setCheckState(nCheckState);
			
			String checkStateDes = cur3.getString(cur3.getColumnIndex("CheckStateDes"));
			formShopItem.setCheckStateDes(checkStateDes);
			
			int applyId = cur3.getInt(cur3.getColumnIndex("ApplyId"));
			formShopItem.setApplyId(applyId);
			
			String operReason = cur3.getString(cur3.getColumnIndex("operReason"));
			formShopItem.setOperReason(operReason);

		}

		if (cur3 != null) {
			cur3.close();
		}
		return formShopItem;
	}
	
	/**
	 * Uses the same field mapping as getShopDetailFromBasicTable but selects by the ApplyId
	 * column, so the row is found by its application id whatever its shopid or tempshopid. The
	 * first matching row wins, and null means no row has that ApplyId.
	 */
	public static FormShopItem getShopDetailFromBasicTable2(SQLiteDatabase mSQLiteDatabase, int nApplyId){
		FormShopItem formShopItem = null;

		Cursor cur3 = null;

		// Example: nApplyId 58 builds the filter ApplyId=58.
		String strSQL = "ApplyId=" + nApplyId;
		cur3 = mSQLiteDatabase.query(true, "table_basic_shop",// 查询的表
				null, // 查询的列
				strSQL, // where子句
				null, // where子句对应的选择参数
				null, // group by
				null, null,// having,order by
				null);// limit

		if (cur3 != null && cur3.getCount() > 0) {
			cur3.moveToFirst();

			formShopItem = new FormShopItem();

			String shortName = cur3.getString(cur3
					.getColumnIndex("shortname"));
			formShopItem.setShortName(shortName);

			long areaId = cur3.getLong(cur3.getColumnIndex("areaid"));
			formShopItem.setAreaId(areaId);

			String bank = cur3.getString(cur3.getColumnIndex("bank"));
			formShopItem.setBank(bank);

			String boss = cur3.getString(cur3.getColumnIndex("boss"));
			formShopItem.setBoss(boss);

			int channelId = cur3.getInt(cur3.getColumnIndex("channelid"));
			formShopItem.setChannelID(channelId);

			String customerAddress = cur3.getString(cur3
					.getColumnIndex("customeraddress"));
			formShopItem.setCustomerAddress(customerAddress);

			String customerCode = cur3.getString(cur3
					.getColumnIndex("customercode"));
			formShopItem.setCustomerCode(customerCode);

			String customerName = cur3.getString(cur3
					.getColumnIndex("customername"));
			formShopItem.setCustomerName(customerName);

			channelId = cur3.getInt(cur3.getColumnIndex("channelid"));
			formShopItem.setChannelID(channelId);

			customerAddress = cur3
					.getString(cur3.getColumnIndex("customeraddress"));
			formShopItem.setCustomerAddress(customerAddress);

			customerCode = cur3.getString(cur3.getColumnIndex("customercode"));
			formShopItem.setCustomerCode(customerCode);

			customerName = cur3.getString(cur3.getColumnIndex("customername"));
			formShopItem.setCustomerName(customerName);

			int isChannelModified = cur3.getInt(cur3
					.getColumnIndex("IsChannelModified"));
			formShopItem.setIsChannelModified(isChannelModified);

			int isSecondDeliver = cur3.getInt(cur3
					.getColumnIndex("is_second_deilver"));
			formShopItem.setIsSecondDeliver(isSecondDeliver);

			String licence = cur3.getString(cur3.getColumnIndex("licence"));
			formShopItem.setLicence(licence);

			String linkMobile = cur3.getString(cur3
					.getColumnIndex("linkmobile"));
			formShopItem.setLinkMobile(linkMobile);

			String postCode = cur3.getString(cur3.getColumnIndex("postcode"));
			formShopItem.setPostcode(postCode);

			String number = cur3.getString(cur3.getColumnIndex("number"));
			formShopItem.setNumber(number);

			int policyId = cur3.getInt(cur3.getColumnIndex("policyid"));
			formShopItem.setPolicyID(policyId);

			String responseMan = cur3.getString(cur3
					.getColumnIndex("responsableman"));
			formShopItem.setResponsableMan(responseMan);

			int s = cur3.getInt(cur3.getColumnIndex("s"));
			formShopItem.setS(s);

			int shopId = cur3.getInt(cur3.getColumnIndex("shopid"));
			formShopItem.setShopID(shopId);

			int state = cur3.getInt(cur3.getColumnIndex("state"));
			formShopItem.setState(state);

			String strCommodityId = cur3.getString(cur3
					.getColumnIndex("strcommodityid"));
			formShopItem.setStrCommodityID(strCommodityId);

			String strDeliverId = cur3.getString(cur3
					.getColumnIndex("strdeliverid"));
			formShopItem.setStrDeliverID(strDeliverId);

			String strSecondDeliverId = cur3.getString(cur3
					.getColumnIndex("secondedeliver"));
			formShopItem.setStrSecondDeliverID(strSecondDeliverId);

			int delivertype = cur3.getInt(cur3
					.getColumnIndex("delivertype"));
			formShopItem.setDeliverType(delivertype);

			String street = cur3.getString(cur3.getColumnIndex("street"));
			formShopItem.setStreet(street);
			
			String village = cur3.getString(cur3.getColumnIndex("village"));
			formShopItem.setVillage(village);

			String franchiserId = cur3.getString(cur3
					.getColumnIndex("strfranchiserid"));
			formShopItem.setStrFranchiserID(franchiserId);

			String tax = cur3.getString(cur3.getColumnIndex("tax"));
			formShopItem.setTax(tax);

			int townType = cur3.getInt(cur3.getColumnIndex("town_type"));
			formShopItem.setTownType(townType);

			int vt = cur3.getInt(cur3.getColumnIndex("vt"));
			formShopItem.setVT(vt);

			int x = cur3.getInt(cur3.getColumnIndex("x"));
			formShopItem.setX(x);

			int y = cur3.getInt(cur3.getColumnIndex("y"));
			formShopItem.setY(y);
			
			int nIsMonitorPoint = cur3.getInt(cur3.getColumnIndex("IsMonitorPoint"));
			formShopItem.setIsMonitorPoint(nIsMonitorPoint);
			
			String createTime = cur3.getString(cur3.getColumnIndex("CreateTime"));
			formShopItem.setCreateTime(createTime);
			
			int nIsKA = cur3.getInt(cur3.getColumnIndex("iska"));
			formShopItem.setIsKA(nIsKA);
			
			int nKAType = cur3.getInt(cur3.getColumnIndex("katype"));
			formShopItem.setkAType(nKAType);
			
			int nIsNewProduct = cur3.getInt(cur3.getColumnIndex("isnewproduct"));
			formShopItem.setIsNewProduct(nIsNewProduct);
			
			int nKATypeID = cur3.getInt(cur3.getColumnIndex("katypeid"));
			formShopItem.setKATypeID(nKATypeID);
			
			int nKAShopTypeID = cur3.getInt(cur3.getColumnIndex("kashoptypeid"));
			formShopItem.setKAShopTypeID(nKAShopTypeID);
			
			int nIsCollectPos = cur3.getInt(cur3.getColumnIndex("iscollectpos"));
			formShopItem.setIsCollectPos(nIsCollectPos);
			
			int nIsAlibaba = cur3.getInt(cur3.getColumnIndex("isalibaba"));
			formShopItem.setIsAlibaba(nIsAlibaba);
			
			String prevSaled = cur3.getString(cur3.getColumnIndex("PrevSaled"));
			formShopItem.setPrevSaled(prevSaled);
			
			String monthSaled = cur3.getString(cur3.getColumnIndex("MonthSaled"));
			formShopItem.setMonthSaled(monthSaled);
			
			int nIsPotential = cur3.getInt(cur3.getColumnIndex("IsPotential"));
			formShopItem.setIsPotential(nIsPotential);

			
			int nOperType = cur3.getInt(cur3.getColumnIndex("OperType"));
			formShopItem.setOperType(nOperType);
			
			int nCheckState = cur3.getInt(cur3.getColumnIndex("CheckState"));
			formShopItem.setCheckState(nCheckState);
			
			String checkStateDes = cur3.getString(cur3.getColumnIndex("CheckStateDes"));
			formShopItem.setCheckStateDes(checkStateDes);
			
			int applyId = cur3.getInt(cur3.getColumnIndex("ApplyId"));
			formShopItem.setApplyId(applyId);

			String operReason = cur3.getString(cur3.getColumnIndex("operReason"));
			formShopItem.setOperReason(operReason);
		}

		if (cur3 != null) {
			cur3.close();
		}
		return formShopItem;
	}
	
	/**
	 * Loads a table_basic_franchiser row into the shop form type. Only channel, franchiser id,
	 * names, contact, area, address and the s, x and y values are set. The rest of the item keeps
	 * whatever FormShopItem starts with.
	 */
	public static FormShopItem getFranchiserDetailFromBasicTable(SQLiteDatabase mSQLiteDatabase, int nFranchiserID){
		FormShopItem formShopItem = null;
		Cursor cur = mSQLiteDatabase.query(true, "table_basic_franchiser",// 查询的表
				null, // 查询的列
				"FranchiserID="+nFranchiserID, // where子句
				null, // where子句对应的选择参数
				null, // group by
				null, null,// having,order by
				null);// limit
		// Only the first matching franchiser row is used. The cursor is closed below whether or
		// not a row was found.
		if(cur != null && cur.getCount()>0){
			cur.moveToFirst();
			formShopItem = new FormShopItem();
			
			int channelID = cur.getInt(cur.getColumnIndex("channelID"));
			formShopItem.setChannelID(channelID);
			
			// FranchiserID is read as a string because it goes into the item's string franchiser
			// id field.
			String strFranchiserID = cur.getString(cur.getColumnIndex("FranchiserID"));
			formShopItem.setStrFranchiserID(strFranchiserID);
			
			// Columns are renamed on the way in: franchisername becomes customerName, LinkMan
			// becomes responsableMan, and address becomes customerAddress.
			String customerName = cur.getString(cur.getColumnIndex("franchisername"));
			formShopItem.setCustomerName(customerName);
			
			String shortName = cur.getString(cur.getColumnIndex("shortname"));
			formShopItem.setShortName(shortName);
			
			String responsableMan = cur.getString(cur.getColumnIndex("LinkMan"));
			formShopItem.setResponsableMan(responsableMan);
			
			String linkMobile = cur.getString(cur.getColumnIndex("linkmobile"));
			formShopItem.setLinkMobile(linkMobile);
			
			// areaID is read as an int here, whereas the basic-table shop readers read areaid as a
			// long.
			int areaId = cur.getInt(cur.getColumnIndex("areaID"));
			formShopItem.setAreaId(areaId);
			
			String customerAddress = cur.getString(cur.getColumnIndex("address"));
			formShopItem.setCustomerAddress(customerAddress);
			
			int s = cur.getInt(cur.getColumnIndex("s"));
			formShopItem.setS(s);
			
			int x = cur.getInt(cur.getColumnIndex("x"));
			formShopItem.setX(x);
			
			int y = cur.getInt(cur.getColumnIndex("y"));
			formShopItem.setY(y);
		}
		if (cur != null) {
			cur.close();
		}
		return formShopItem;
	}
	
	/**
	 * Reads table_work_temp_shopitem by shopid only and returns null when no row matches. Fields
	 * the temp table lacks, such as boss, village, town type and everything from IsMonitorPoint
	 * on, are not set.
	 */
	public static FormShopItem getShopDetailFromTempTable(SQLiteDatabase mSQLiteDatabase, int nShopId){
		FormShopItem formShopItem = null;

		String strSQL = null;

		Cursor cur3 = null;
		
		strSQL = "shopid=" + nShopId;
		cur3 = mSQLiteDatabase.query(true, "table_work_temp_shopitem",// 查询的表
				null, // 查询的列
				strSQL, // where子句
				null, // where子句对应的选择参数
				null, // group by
				null, null,// having,order by
				null);// limit
		// As with the basic readers, the item exists only when a row was found, and only that
		// first row is mapped.
		if (cur3 != null && cur3.getCount() > 0) {

			cur3.moveToFirst();

			formShopItem = new FormShopItem();

			String shortName = cur3.getString(cur3
					.getColumnIndex("shortname"));
			formShopItem.setShortName(shortName);

			int areaId = cur3.getInt(cur3.getColumnIndex("areaid"));
			formShopItem.setAreaId(areaId);

			String bank = cur3.getString(cur3.getColumnIndex("bank"));
			formShopItem.setBank(bank);

			int channelId = cur3.getInt(cur3.getColumnIndex("channelid"));
			formShopItem.setChannelID(channelId);

			String customerAddress = cur3.getString(cur3
					.getColumnIndex("customeraddress"));
			formShopItem.setCustomerAddress(customerAddress);

			String customerCode = cur3.getString(cur3
					.getColumnIndex("customercode"));
			formShopItem.setCustomerCode(customerCode);

			String customerName = cur3.getString(cur3
					.getColumnIndex("customername"));
			formShopItem.setCustomerName(customerName);

			// Temp column names map onto the basic-table fields: bussinessno to licence,
			// postalcode to postcode, bankaccount to number, and later taxno to tax.
			String licence = cur3.getString(cur3.getColumnIndex("bussinessno"));
			formShopItem.setLicence(licence);

			String linkMobile = cur3.getString(cur3.getColumnIndex("linkmobile"));
			formShopItem.setLinkMobile(linkMobile);

			String postCode = cur3.getString(cur3.getColumnIndex("postalcode"));
			formShopItem.setPostcode(postCode);

			String number = cur3.getString(cur3.getColumnIndex("bankaccount"));
			formShopItem.setNumber(number);

			int policyId = cur3.getInt(cur3.getColumnIndex("policyid"));
			formShopItem.setPolicyID(policyId);

			//临时门店表中没有二级配送信息，使用默认值
			formShopItem.setStrSecondDeliverID("");
			// Every item from this method reports deliver type 1 and an empty second deliver id,
			// whatever the row holds.
			formShopItem.setDeliverType(1);
			
			String responseMan = cur3.getString(cur3
					.getColumnIndex("responsableman"));
			formShopItem.setResponsableMan(responseMan);

			int s = cur3.getInt(cur3.getColumnIndex("s"));
			formShopItem.setS(s);

			int shopId = cur3.getInt(cur3.getColumnIndex("shopid"));
			formShopItem.setShopID(shopId);

			int state = cur3.getInt(cur3.getColumnIndex("state"));
			formShopItem.setState(state);

			String strCommodityId = cur3.getString(cur3
					.getColumnIndex("strcommodityid"));
			formShopItem.setStrCommodityID(strCommodityId);

			String strDeliverId = cur3.getString(cur3
					.getColumnIndex("strdeliverid"));
			formShopItem.setStrDeliverID(strDeliverId);

			String street = cur3.getString(cur3.getColumnIndex("street"));
			formShopItem.setStreet(street);
			
			String franchiserId = cur3.getString(cur3
					.getColumnIndex("strfranchiserid"));
			formShopItem.setStrFranchiserID(franchiserId);

			String tax = cur3.getString(cur3.getColumnIndex("taxno"));
			formShopItem.setTax(tax);

			int vt = cur3.getInt(cur3.getColumnIndex("vt"));
			formShopItem.setVT(vt);

			int x = cur3.getInt(cur3.getColumnIndex("x"));
			formShopItem.setX(x);

			int y = cur3.getInt(cur3.getColumnIndex("y"));
			formShopItem.setY(y);

		}
		if (cur3 != null) {
			cur3.close();
		}
		return formShopItem;
	}

	/**
	 * Returns the basic-table item when one exists, otherwise the temp-table item, otherwise null.
	 * The temp table is consulted only when the basic lookup returns null, and the two are never
	 * merged.
	 */
	public static FormShopItem getShopDetail(SQLiteDatabase mSQLiteDatabase, int nShopId){
		FormShopItem formShopItem = null;
		//先在基本信息表中查询
		formShopItem = getShopDetailFromBasicTable(mSQLiteDatabase, nShopId);
		
		if(null==formShopItem){
			//没有查到再在临时门店表中查询
			formShopItem = getShopDetailFromTempTable(mSQLiteDatabase, nShopId);
			
		}
		
		return formShopItem;
	}

	/**
	 * Checks the basic table on either id column using bound arguments, then falls back to the
	 * temp shop table by shopid. Returns true if either check finds a row.
	 */
	public static boolean isExistByShopId(SQLiteDatabase mSQLiteDatabase, int nShopId){
		boolean bExist = false;
		
		String tableName = "table_basic_shop";
		// Both placeholders get the same id, so 1024 binds shopid=1024 or tempshopid=1024 and the
		// caller need not know which column the id belongs to.
		String condition = "shopid= ? or tempshopid= ?";
		String[] selectArgs = new String[2];
		selectArgs[0] = String.valueOf(nShopId);
		selectArgs[1] = String.valueOf(nShopId);
		
		bExist  = BaseInfoReferUtil.isExistByCondition(mSQLiteDatabase, tableName, condition, selectArgs);
		if(bExist == false){
			tableName = "table_work_temp_shopitem";
			// Here condition holds a column name rather than a where clause, because isExistbyId
			// takes the column and the id as separate arguments.
			condition = "shopid";
			bExist = BaseInfoReferUtil.isExistbyId(mSQLiteDatabase, tableName, condition, nShopId);
		}
		return bExist;
	}
	
	/**
	 * Unlike isExistByShopId, the basic table is checked on shopid only. The temp table is checked
	 * only when the basic check is false, so isExistTemp is never true together with isExistBasic.
	 * Both false means the id was found in neither table.
	 */
	public static isExistShopObj isExistByShopId1(SQLiteDatabase mSQLiteDatabase, int nShopId){
		isExistShopObj obj = new isExistShopObj();
		// Both flags are set to false up front, so a table that is never checked reads as false.
		obj.isExistTemp = false;
		obj.isExistBasic = false;
		
		String tableName = "table_basic_shop";
		String condition = "shopid";
		
		obj.isExistBasic  = BaseInfoReferUtil.isExistbyId(mSQLiteDatabase, tableName, condition, nShopId);
		if(obj.isExistBasic == false){
			tableName = "table_work_temp_shopitem";
			condition = "shopid";
			obj.isExistTemp = BaseInfoReferUtil.isExistbyId(mSQLiteDatabase, tableName, condition, nShopId);
		}
		return obj;
	}
	
	/**
	 * Looks up a basic shop by its _id row key instead of a shop id. It fills only the fields up
	 * to x and y, leaving the later flags, sales and check-state fields unset.
	 */
	public static FormShopItem getShopByIndex(SQLiteDatabase mSQLiteDatabase, int nIndex) {
		FormShopItem formShopItem = null;

		String strSQL = null;

		Cursor cur3 = null;

		// Example: nIndex 3 builds the filter _id=3. The result is null when no row has that key.
		strSQL = "_id=" + nIndex;
		cur3 = mSQLiteDatabase.query(true, "table_basic_shop",// 查询的表
				null, // 查询的列
				strSQL, // where子句
				null, // where子句对应的选择参数
				null, // group by
				null, null,// having,order by
				null);// limit

		if (cur3 != null && cur3.getCount() > 0) {
			cur3.moveToFirst();

			formShopItem = new FormShopItem();

			String shortName = cur3.getString(cur3
					.getColumnIndex("shortname"));
			formShopItem.setShortName(shortName);

			long areaId = cur3.getLong(cur3.getColumnIndex("areaid"));
			formShopItem.setAreaId(areaId);

			String bank = cur3.getString(cur3.getColumnIndex("bank"));
			formShopItem.setBank(bank);

			String boss = cur3.getString(cur3.getColumnIndex("boss"));
			formShopItem.setBoss(boss);

			int channelId = cur3.getInt(cur3.getColumnIndex("channelid"));
			formShopItem.setChannelID(channelId);

			String customerAddress = cur3.getString(cur3
					.getColumnIndex("customeraddress"));
			formShopItem.setCustomerAddress(customerAddress);

			String customerCode = cur3.getString(cur3
					.getColumnIndex("customercode"));
			formShopItem.setCustomerCode(customerCode);

			String customerName = cur3.getString(cur3
					.getColumnIndex("customername"));
			formShopItem.setCustomerName(customerName);

			channelId = cur3.getInt(cur3.getColumnIndex("channelid"));
			formShopItem.setChannelID(channelId);

			customerAddress = cur3
					.getString(cur3.getColumnIndex("customeraddress"));
			formShopItem.setCustomerAddress(customerAddress);

			customerCode = cur3.getString(cur3.getColumnIndex("customercode"));
			formShopItem.setCustomerCode(customerCode);

			customerName = cur3.getString(cur3.getColumnIndex("customername"));
			formShopItem.setCustomerName(customerName);

			int isChannelModified = cur3.getInt(cur3
					.getColumnIndex("IsChannelModified"));
			formShopItem.setIsChannelModified(isChannelModified);

			int isSecondDeliver = cur3.getInt(cur3
					.getColumnIndex("is_second_deilver"));
			formShopItem.setIsSecondDeliver(isSecondDeliver);

			String licence = cur3.getString(cur3.getColumnIndex("licence"));
			formShopItem.setLicence(licence);

			String linkMobile = cur3.getString(cur3
					.getColumnIndex("linkmobile"));
			formShopItem.setLinkMobile(linkMobile);

			String postCode = cur3.getString(cur3.getColumnIndex("postcode"));
			formShopItem.setPostcode(postCode);

			String number = cur3.getString(cur3.getColumnIndex("number"));
			formShopItem.setNumber(number);

			int policyId = cur3.getInt(cur3.getColumnIndex("policyid"));
			formShopItem.setPolicyID(policyId);

			String responseMan = cur3.getString(cur3
					.getColumnIndex("responsableman"));
			formShopItem.setResponsableMan(responseMan);

			int s = cur3.getInt(cur3.getColumnIndex("s"));
			formShopItem.setS(s);

			int shopId = cur3.getInt(cur3.getColumnIndex("shopid"));
			formShopItem.setShopID(shopId);

			int state = cur3.getInt(cur3.getColumnIndex("state"));
			formShopItem.setState(state);

			String strCommodityId = cur3.getString(cur3
					.getColumnIndex("strcommodityid"));
			formShopItem.setStrCommodityID(strCommodityId);

			String strDeliverId = cur3.getString(cur3
					.getColumnIndex("strdeliverid"));
			formShopItem.setStrDeliverID(strDeliverId);

			String strSecondDeliverId = cur3.getString(cur3
					.getColumnIndex("secondedeliver"));
			formShopItem.setStrSecondDeliverID(strSecondDeliverId);

			int delivertype = cur3.getInt(cur3
					.getColumnIndex("delivertype"));
			formShopItem.setDeliverType(delivertype);

			String street = cur3.getString(cur3.getColumnIndex("street"));
			formShopItem.setStreet(street);
			
			String village = cur3.getString(cur3.getColumnIndex("village"));
			formShopItem.setVillage(village);

			String franchiserId = cur3.getString(cur3
					.getColumnIndex("strfranchiserid"));
			formShopItem.setStrFranchiserID(franchiserId);

			String tax = cur3.getString(cur3.getColumnIndex("tax"));
			formShopItem.setTax(tax);

			int townType = cur3.getInt(cur3.getColumnIndex("town_type"));
			formShopItem.setTownType(townType);

			int vt = cur3.getInt(cur3.getColumnIndex("vt"));
			formShopItem.setVT(vt);

			int x = cur3.getInt(cur3.getColumnIndex("x"));
			formShopItem.setX(x);

			int y = cur3.getInt(cur3.getColumnIndex("y"));
			formShopItem.setY(y);

		}

		if (cur3 != null) {
			cur3.close();
		}
		return formShopItem;
	}
	
	/**
	 * Counts the rows of table_basic_shop by stepping through the cursor. An empty table or a null
	 * cursor returns 0.
	 */
	public static int getAllShopNum(SQLiteDatabase mSQLiteDatabase) {
		int nShopNum = 0;
		Cursor cur = mSQLiteDatabase.query(true, "table_basic_shop",// 查询的表
				null, // 查询的列
				null, // where子句
				null, // where子句对应的选择参数
				null, // group by
				null, null,// having,order by
				null);// limit
		if (cur != null && cur.getCount() > 0) {

			cur.moveToFirst();
			// moveToFirst runs before the do/while, so the first row is counted before moveToNext
			// is tried. Three rows give counts 1, 2, 3, and the loop ends when moveToNext returns
			// false.
			do {

				nShopNum++;

			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}	
		return nShopNum;
	}
	
	/**
	 * Returns a FormFranchiser holding the passed id and the row's franchisername, or null when no
	 * franchiser row matches. Only those two fields are filled.
	 */
	public static FormFranchiser getFranchiser(SQLiteDatabase mSQLiteDatabase,int nFranchiserID){
		FormFranchiser franchiser = null;
		Cursor cur = mSQLiteDatabase.query(true, "table_basic_franchiser",// 查询的表
				null, // 查询的列
				"FranchiserID="+nFranchiserID, // where子句
				null, // where子句对应的选择参数
				null, // group by
				null, null,// having,order by
				null);// limit
		if(cur != null && cur.getCount()>0){
			cur.moveToFirst();
			franchiser = new FormFranchiser();
			String strFranchiserName = "";	
			
			strFranchiserName = cur.getString(cur.getColumnIndex("franchisername"));
			
			// The id is set from the argument rather than read from the row. Because of the
			// equality filter, the two hold the same number.
			franchiser.setFranchiserID(nFranchiserID);
			franchiser.setFranchiserName(strFranchiserName);
		}
		if (cur != null) {
			cur.close();
		}
		return franchiser;
	}
	
	/**
	 * Result holder for isExistByShopId1. isExistBasic reports a table_basic_shop match on shopid,
	 * and isExistTemp reports a table_work_temp_shopitem match, which is checked only when the
	 * basic check failed.
	 */
	public static class isExistShopObj{
		public boolean isExistBasic;
		public boolean isExistTemp;
	}
}
