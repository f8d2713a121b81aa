package com.zenvotec.crm.basicinfo;

/**
 * A shop already visited, from the Dn_R_QueryVisitedShopAck form (table_basic_visitedshop).
 */
public class FormVisitedShop {
	private int shopID;
	private int isIgnore;
	private String startTime;

	public int getShopID() {
		return shopID;
	}

	public void setShopID(int shopID) {
		this.shopID = shopID;
	}

	public int getIsIgnore() {
		return isIgnore;
	}

	public void setIsIgnore(int isIgnore) {
		this.isIgnore = isIgnore;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
}
