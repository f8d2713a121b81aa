package com.zenvotec.crm.basicinfo;

/**
 * A display agreement of a shop, as kept in table_other_query_yl_display.
 */
public class FormYLDisplay {
	private int displayID;
	private int policyID;
	private int shopID;
	private int displayDays;
	private int giftType;
	private int state;
	private int flag;
	private String title;
	private String demand;
	private String strCommodity;
	private String money;
	private String policyBeginTime;
	private String policyEndTime;
	private String execBeginTime;
	private String execEndTime;

	public int getDisplayID() {
		return displayID;
	}

	public void setDisplayID(int displayID) {
		this.displayID = displayID;
	}

	public int getPolicyID() {
		return policyID;
	}

	public void setPolicyID(int policyID) {
		this.policyID = policyID;
	}

	public int getShopID() {
		return shopID;
	}

	public void setShopID(int shopID) {
		this.shopID = shopID;
	}

	public int getDisplayDays() {
		return displayDays;
	}

	public void setDisplayDays(int displayDays) {
		this.displayDays = displayDays;
	}

	public int getGiftType() {
		return giftType;
	}

	public void setGiftType(int giftType) {
		this.giftType = giftType;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDemand() {
		return demand;
	}

	public void setDemand(String demand) {
		this.demand = demand;
	}

	public String getStrCommodity() {
		return strCommodity;
	}

	public void setStrCommodity(String strCommodity) {
		this.strCommodity = strCommodity;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPolicyBeginTime() {
		return policyBeginTime;
	}

	public void setPolicyBeginTime(String policyBeginTime) {
		this.policyBeginTime = policyBeginTime;
	}

	public String getPolicyEndTime() {
		return policyEndTime;
	}

	public void setPolicyEndTime(String policyEndTime) {
		this.policyEndTime = policyEndTime;
	}

	public String getExecBeginTime() {
		return execBeginTime;
	}

	public void setExecBeginTime(String execBeginTime) {
		this.execBeginTime = execBeginTime;
	}

	public String getExecEndTime() {
		return execEndTime;
	}

	public void setExecEndTime(String execEndTime) {
		this.execEndTime = execEndTime;
	}
}
