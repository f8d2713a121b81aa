/*
 * Serializable holder for one shop's detail record. parserTempShopInfo fills it from a JSON Form,
 * setting a field only when its key is present, so absent strings stay null and absent numbers
 * stay 0. saveDataToDB then copies it into table_work_temp_shopitem, writing null strings other
 * than lastMemo as empty text.
 */
package com.zenvotec.crm.visit.sdzf;

import java.io.Serializable;

public class QueryShopDetailBySpreaderForm implements Serializable{
	
	private String customerCode; 		//顾客代码
	private String customerName;		//顾客名称
	private String shortName; 		//顾客简称
	private int shopID; 					//门店ID
	/**
	 * Neither parserTempShopInfo nor saveDataToDB reads or writes vt, so on that path it stays 0.
	 */
	private int vt;				//车销销售员ID
	/**
	 * Filled from the JSON key ChannelID and stored in column channelid.
	 */
	private int channleID;		// 渠道
	private int policyID;			//定价策略ID
	private String responsableMan; 	//联系人
	private String linkMobile; 	//联系方式
	private String customerAddress; 	//门店地址
	private String strFranchiserID; //加盟商
	private String strDeliverID; //配送商
	/**
	 * Read from the JSON key State and written to column state.
	 */
	private int Status; //门店状态
	/**
	 * S, X and Y come from the same-named JSON keys through optInt and go to columns s, x and y;
	 * being ints, any fractional part in the reply is dropped.
	 */
	private int S; //大区ID
	private int X; //经度
	private int Y; //纬度
    /**
     * Stored as is, so a missing LastMemo puts null, not empty text, into the lastmemo column.
     */
    private String lastMemo;// 门店备注
	
	public String getCustomerCode() {
		return customerCode;
	}
	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public int getShopID() {
		return shopID;
	}
	public void setShopID(int shopID) {
		this.shopID = shopID;
	}
	public int getVt() {
		return vt;
	}
	public void setVt(int vt) {
		this.vt = vt;
	}
	public int getChannleID() {
		return channleID;
	}
	public void setChannleID(int channleID) {
		this.channleID = channleID;
	}
	public int getPolicyID() {
		return policyID;
	}
	public void setPolicyID(int policyID) {
		this.policyID = policyID;
	}
	public String getResponsableMan() {
		return responsableMan;
	}
	public void setResponsableMan(String responsableMan) {
		this.responsableMan = responsableMan;
	}
	public String getLinkMobile() {
		return linkMobile;
	}
	public void setLinkMobile(String linkMobile) {
		this.linkMobile = linkMobile;
	}
	public String getCustomerAddress() {
		return customerAddress;
	}
	public void setCustomerAddress(String customerAddress) {
		this.customerAddress = customerAddress;
	}
	public String getStrFranchiserID() {
		return strFranchiserID;
	}
	public void setStrFranchiserID(String strFranchiserID) {
		this.strFranchiserID = strFranchiserID;
	}
	public String getStrDeliverID() {
		return strDeliverID;
	}
	public void setStrDeliverID(String strDeliverID) {
		this.strDeliverID = strDeliverID;
	}
	public String getLastMemo() {
		return lastMemo;
	}
	public void setLastMemo(String lastMemo) {
		this.lastMemo = lastMemo;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public int getS() {
		return S;
	}
	public void setS(int s) {
		S = s;
	}
	public int getX() {
		return X;
	}
	public void setX(int x) {
		X = x;
	}
	public int getY() {
		return Y;
	}
	public void setY(int y) {
		Y = y;
	}

	
}
