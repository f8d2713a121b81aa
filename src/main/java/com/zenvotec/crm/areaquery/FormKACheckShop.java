/*
 * Holds the check record for one KA shop visit: shop id, visit time, text blocks for SKU, display,
 * occupancy, requirement, display tool and policy info, and int flags. FormKACheckShopDB stores a
 * subset of these fields keyed by shop id and enterTime, and rebuilds an instance from a row.
 */
package com.zenvotec.crm.areaquery;

public class FormKACheckShop {
	/**
	 * shopID, enterTime and require start as 0 and "" rather than null; the other reference fields
	 * start null.
	 */
	private int shopID = 0;
	private String enterTime = "";
	private String skuInfo;
	private String displayInfo;
	private String occupancyInfo;	
	private String require = "";
	private int isPush;
	private int channelId;
	/**
	 * Score is text, unlike the int ids and flags.
	 */
	private String Score;
	private int checkType;
	private int isAsset;
	private int isDisplay;
	private String DisplayToolInfo;
	/**
	 * Starts at 2 rather than 0, so a record whose flag is never set reads 2.
	 */
	private int IsDisplayTool = 2;
    private String PolicyListInfo;
    
    public String getPolicyListInfo() {
		return PolicyListInfo;
	}
	public void setPolicyListInfo(String policyListInfo) {
		PolicyListInfo = policyListInfo;
	}
	public int getIsDisplayTool() {
		return IsDisplayTool;
	}
	public void setIsDisplayTool(int isDisplayTool) {
		IsDisplayTool = isDisplayTool;
	}
	public String getDisplayToolInfo() {
		return DisplayToolInfo;
	}
	public void setDisplayToolInfo(String displayToolInfo) {
		DisplayToolInfo = displayToolInfo;
	}
	public int getShopID() {
		return shopID;
	}
	public void setShopID(int shopID) {
		this.shopID = shopID;
	}
	/**
	 * FormKACheckShopDB writes this as the visitid column; when read back it holds the stored
	 * visit id with its last nine characters removed.
	 */
	public String getEnterTime() {
		return enterTime;
	}
	public void setEnterTime(String enterTime) {
		this.enterTime = enterTime;
	}
	public String getSkuInfo() {
		return skuInfo;
	}
	public void setSkuInfo(String skuInfo) {
		this.skuInfo = skuInfo;
	}
	public String getDisplayInfo() {
		return displayInfo;
	}
	public void setDisplayInfo(String displayInfo) {
		this.displayInfo = displayInfo;
	}
	public String getOccupancyInfo() {
		return occupancyInfo;
	}
	public void setOccupancyInfo(String occupancyInfo) {
		this.occupancyInfo = occupancyInfo;
	}
	public String getRequire() {
		return require;
	}
	public void setRequire(String require) {
		this.require = require;
	}
	public int getIsPush() {
		return isPush;
	}
	public void setIsPush(int isPush) {
		this.isPush = isPush;
	}
	public int getChannelId() {
		return channelId;
	}
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
	
	
	public String getScore() {
		return Score;
	}
	public void setScore(String score) {
		Score = score;
	}
	public int getCheckType() {
		return checkType;
	}
	public void setCheckType(int checkType) {
		this.checkType = checkType;
	}
		
	public int getIsAsset() {
		return isAsset;
	}
	public void setIsAsset(int isAsset) {
		this.isAsset = isAsset;
	}
	public int getIsDisplay() {
		return isDisplay;
	}
	public void setIsDisplay(int isDisplay) {
		this.isDisplay = isDisplay;
	}
	/**
	 * Leaves out DisplayToolInfo, IsDisplayTool and PolicyListInfo.
	 */
	@Override
	public String toString() {
		return "FormKACheckShop [checkType=" + checkType + ", shopID="
				+ shopID + ", enterTime=" + enterTime + ", skuInfo=" + skuInfo
				+ ", displayInfo=" + displayInfo + ", occupancyInfo="
				+ occupancyInfo + ", require=" + require + ", isPush=" + isPush
				+ ", channelId=" + channelId + ", Score=" + Score
				+ ", isAsset=" + isAsset + ", isDisplay=" + isDisplay + "]";
	}


}
