/*
 * Serializable record for one commodity line of an order, so lists of it can travel inside Intents
 * and saved state, as OrderDetailActivity does. OrderDetailActivity renders each record as name,
 * scale, ordered quantity with big unit, order type and state, plus the confirmed quantity when it
 * is positive.
 */
package com.zenvotec.crm.orderquery;

import java.io.Serializable;

public class CommodityForm implements Serializable {
	
	private String mCommodityName;
	
	private String mCommodityScale;
	
	/**
	 * Ordered quantity; when displayed it is followed directly by the big unit.
	 */
	private int mOrderNum;
	
	/**
	 * Confirmed quantity; OrderDetailActivity displays it only when it is greater than zero.
	 */
	private int mAffirmNum;
	
	private String mBigUnit;
	
	private String mOrderType;
	
	/**
	 * This int is separate from the string mOrderType; setCommodityType writes it through a
	 * parameter named orderType.
	 */
	private int mCommodityType;
	
	private String mState;

	public String getCommodityName() {
		return mCommodityName;
	}

	public void setCommodityName(String commodityName) {
		this.mCommodityName = commodityName;
	}

	public String getCommodityScale() {
		return mCommodityScale;
	}

	public void setCommodityScale(String commodityScale) {
		this.mCommodityScale = commodityScale;
	}

	public int getOrderNum() {
		return mOrderNum;
	}

	public void setOrderNum(int num) {
		this.mOrderNum = num;
	}

	public int getAffirmNum() {
		return mAffirmNum;
	}

	public void setAffirmNum(int num) {
		this.mAffirmNum = num;
	}

	public String getBigUnit() {
		return mBigUnit;
	}

	public void setBigUnit(String unit) {
		this.mBigUnit = unit;
	}

	public String getOrderType() {
		return mOrderType;
	}

	public void setOrderType(String orderType) {
		this.mOrderType = orderType;
	}
	
	public int getCommodityType() {
		return mCommodityType;
	}

	public void setCommodityType(int orderType) {
		this.mCommodityType = orderType;
	}

	public String getState() {
		return mState;
	}

	public void setState(String state) {
		this.mState = state;
	}
}
