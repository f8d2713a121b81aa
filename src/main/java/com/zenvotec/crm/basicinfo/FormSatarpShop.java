package com.zenvotec.crm.basicinfo;

/**
 * One row of the Dn_R_QuerySatrapShopAck form (a shop of the satrap plan), as QueryAckInfoParser
 * reads it before writing table_basic_satrapshop.
 */
public class FormSatarpShop {
	private String customerName;
	private String shortName;
	private int shopID;
	private int channelID;
	private int policyID;
	private String responsableMan;
	private String linkMobile;
	private String customerAddress;
	private String strFranchiserID;
	private String strDeliverID;
	private String peopleName;
	private String phone;
	private int defineChannel;
	private int kaid;
	private int monthVisitedTime;
	private String area;
	private int visitCyc;
	private int visitCycNum;
	private int visitFreg;
	private int state;
	private int s;
	private int x;
	private int y;
	private int flag;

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

	public int getChannelID() {
		return channelID;
	}

	public void setChannelID(int channelID) {
		this.channelID = channelID;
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

	public String getPeopleName() {
		return peopleName;
	}

	public void setPeopleName(String peopleName) {
		this.peopleName = peopleName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getDefineChannel() {
		return defineChannel;
	}

	public void setDefineChannel(int defineChannel) {
		this.defineChannel = defineChannel;
	}

	public int getKAID() {
		return kaid;
	}

	public void setKAID(int kaid) {
		this.kaid = kaid;
	}

	public int getMonthVisitedTime() {
		return monthVisitedTime;
	}

	public void setMonthVisitedTime(int monthVisitedTime) {
		this.monthVisitedTime = monthVisitedTime;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public int getVisitCyc() {
		return visitCyc;
	}

	public void setVisitCyc(int visitCyc) {
		this.visitCyc = visitCyc;
	}

	public int getVisitCycNum() {
		return visitCycNum;
	}

	public void setVisitCycNum(int visitCycNum) {
		this.visitCycNum = visitCycNum;
	}

	public int getVisitFreg() {
		return visitFreg;
	}

	public void setVisitFreg(int visitFreg) {
		this.visitFreg = visitFreg;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getS() {
		return s;
	}

	public void setS(int s) {
		this.s = s;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
