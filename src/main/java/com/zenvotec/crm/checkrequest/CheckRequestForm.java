/*
 * Plain serializable record for one inspection issue: shop and record IDs plus text for the
 * detail, date, inspector and score. Being Serializable lets single forms and ArrayLists of them
 * travel between activities as intent extras.
 */
package com.zenvotec.crm.checkrequest;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

public class CheckRequestForm implements AppType, Serializable {

	private int ShopID; 
	private int RecordID; 
	private String CheckRequest;//查访详情 
	private String CheckDate;//查访日期 
	private String CheckPerson;//查访人
	private String CheckScore;//查访得分
	/**
	 * CheckRequestInfoParser does not set this field, and the list screen looks the name up by
	 * ShopID instead.
	 */
	private String shopName;//店名
	
	public int getShopID() {
		return ShopID;
	}
	public void setShopID(int shopID) {
		ShopID = shopID;
	}
	public int getRecordID() {
		return RecordID;
	}
	public void setRecordID(int recordID) {
		RecordID = recordID;
	}
	public String getCheckRequest() {
		return CheckRequest;
	}
	public void setCheckRequest(String checkRequest) {
		CheckRequest = checkRequest;
	}
	public String getCheckDate() {
		return CheckDate;
	}
	public void setCheckDate(String checkDate) {
		CheckDate = checkDate;
	}
	public String getCheckPerson() {
		return CheckPerson;
	}
	public void setCheckPerson(String checkPerson) {
		CheckPerson = checkPerson;
	}
	public String getCheckScore() {
		return CheckScore;
	}
	public void setCheckScore(String checkScore) {
		CheckScore = checkScore;
	}
	
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	@Override
	public String toString() {
		// Joins all seven fields; any unset string appears as "null".
		return "CheckRequestForm [ShopID=" + ShopID + ", RecordID=" + RecordID
				+ ", CheckRequest=" + CheckRequest + ", CheckDate=" + CheckDate
				+ ", CheckPerson=" + CheckPerson + ", CheckScore=" + CheckScore
				+ ", shopName=" + shopName + "]";
	}
	
	
}
