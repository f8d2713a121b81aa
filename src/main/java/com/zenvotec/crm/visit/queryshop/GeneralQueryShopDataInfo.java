/*
 * Holds the search fields for shop queries, which GeneralQueryShopAsynTask copies into its
 * QueryInfo array by position. Text fields start as empty strings, so unset ones go out as ""
 * rather than null; range is left at Java's default 0.
 */
package com.zenvotec.crm.visit.queryshop;

/**
 * 通用页面的查询条件的数据对象
 *
 */
public class GeneralQueryShopDataInfo {
	public int range;
	public String shortName;
	public String shopName;
	public String responsable;
	public String linkMobile;
	public String address;
	public String street;
	public String shopProperty;
	public int areaID; 
	public int peopleID;
	public int channelID;
	public String feeStartDate;
	public String feeEndDate;
	public int kaSystemID;
	
	public GeneralQueryShopDataInfo() {
		shortName = "";
		shopName = "";
		responsable = "";
		linkMobile = "";
		address = ""; 
		street = "";
		shopProperty = "";
		areaID = 0;
		peopleID = 0;
		channelID = 0;
		feeStartDate = "";
		feeEndDate = "";
		kaSystemID = 0;
	}
}
