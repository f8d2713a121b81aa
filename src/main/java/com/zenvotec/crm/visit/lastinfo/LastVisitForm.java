package com.zenvotec.crm.visit.lastinfo;

/**
 * One shop's last-visit record, as the last-visit reply and the basic-data download carry it and
 * as table_basic_shopsale keeps it (one row per ShopID and type).
 */
public class LastVisitForm {
	private int type;
	private int shopID;
	private String lastVisitTime;
	private String lastPromotion;
	private String lastOrder;
	private String lastStock;
	private String lastMemo;
	private String lastMatter;
	private String lastOrderTime;
	private String lastSKU;
	private String unOrderSKU;
	private String lastSixTimesAvgOrder;
	private String lastPrimary;
	private String lastPlanOrder;
	private String lastPhoneOrder;
	private String saleCommodity;
	private String lastCheck;
	private String mLastMajorGoods;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getShopID() {
		return shopID;
	}
	public void setShopID(int shopID) {
		this.shopID = shopID;
	}
	public String getLastVisitTime() {
		return lastVisitTime;
	}
	public void setLastVisitTime(String lastVisitTime) {
		this.lastVisitTime = lastVisitTime;
	}
	public String getLastPromotion() {
		return lastPromotion;
	}
	public void setLastPromotion(String lastPromotion) {
		this.lastPromotion = lastPromotion;
	}
	public String getLastOrder() {
		return lastOrder;
	}
	public void setLastOrder(String lastOrder) {
		this.lastOrder = lastOrder;
	}
	public String getLastStock() {
		return lastStock;
	}
	public void setLastStock(String lastStock) {
		this.lastStock = lastStock;
	}
	public String getLastMemo() {
		return lastMemo;
	}
	public void setLastMemo(String lastMemo) {
		this.lastMemo = lastMemo;
	}
	public String getLastMatter() {
		return lastMatter;
	}
	public void setLastMatter(String lastMatter) {
		this.lastMatter = lastMatter;
	}
	public String getLastOrderTime() {
		return lastOrderTime;
	}
	public void setLastOrderTime(String lastOrderTime) {
		this.lastOrderTime = lastOrderTime;
	}
	public String getLastSKU() {
		return lastSKU;
	}
	public void setLastSKU(String lastSKU) {
		this.lastSKU = lastSKU;
	}
	public String getunOrderSKU() {
		return unOrderSKU;
	}
	public void setunOrderSKU(String unOrderSKU) {
		this.unOrderSKU = unOrderSKU;
	}
	public String getLastSixTimesAvgOrder() {
		return lastSixTimesAvgOrder;
	}
	public void setLastSixTimesAvgOrder(String lastSixTimesAvgOrder) {
		this.lastSixTimesAvgOrder = lastSixTimesAvgOrder;
	}
	public String getLastPrimary() {
		return lastPrimary;
	}
	public void setLastPrimary(String lastPrimary) {
		this.lastPrimary = lastPrimary;
	}
	public String getLastPlanOrder() {
		return lastPlanOrder;
	}
	public void setLastPlanOrder(String lastPlanOrder) {
		this.lastPlanOrder = lastPlanOrder;
	}
	public String getLastPhoneOrder() {
		return lastPhoneOrder;
	}
	public void setLastPhoneOrder(String lastPhoneOrder) {
		this.lastPhoneOrder = lastPhoneOrder;
	}
	public String getSaleCommodity() {
		return saleCommodity;
	}
	public void setSaleCommodity(String saleCommodity) {
		this.saleCommodity = saleCommodity;
	}
	public String getLastCheck() {
		return lastCheck;
	}
	public void setLastCheck(String lastCheck) {
		this.lastCheck = lastCheck;
	}
	public String getmLastMajorGoods() {
		return mLastMajorGoods;
	}
	public void setmLastMajorGoods(String mLastMajorGoods) {
		this.mLastMajorGoods = mLastMajorGoods;
	}
}
