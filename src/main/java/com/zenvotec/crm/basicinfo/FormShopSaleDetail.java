/*
 * Holds a shop's sales summary, which is kept as text, together with the shop's numeric id.
 * Callers must parse or format the values themselves.
 */
package com.zenvotec.crm.basicinfo;

public class FormShopSaleDetail {
	private String monthSaleTarget; // 月目标
	private String monthDoneRate;	// 完成率
	private String lastOrderMoney; // 上次订货金额
	private int shopId;
	/**
	 * Read and written through setAvgSale and getAvgSale, whose names drop the m prefix.
	 */
	private String mAvgSale;
	public String getMonthSaleTarget() {
		return monthSaleTarget;
	}
	public void setMonthSaleTarget(String monthSaleTarget) {
		this.monthSaleTarget = monthSaleTarget;
	}
	public String getMonthDoneRate() {
		return monthDoneRate;
	}
	public void setMonthDoneRate(String monthDoneRate) {
		this.monthDoneRate = monthDoneRate;
	}
	public String getLastOrderMoney() {
		return lastOrderMoney;
	}
	public void setLastOrderMoney(String lastOrderMoney) {
		this.lastOrderMoney = lastOrderMoney;
	}
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	public int getShopId() {
		return shopId;
	}
	public void setAvgSale(String mAvgSale) {
		this.mAvgSale = mAvgSale;
	}
	public String getAvgSale() {
		return mAvgSale;
	}
	

}
