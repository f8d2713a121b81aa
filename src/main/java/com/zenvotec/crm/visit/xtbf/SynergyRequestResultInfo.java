/*
 * Holds a co-visit request result as five plain ints (ack type, error type, plan ID, shop ID and
 * repeat) with getters and setters and no logic. Each field is 0 until set.
 */
package com.zenvotec.crm.visit.xtbf;

public class SynergyRequestResultInfo {
	private int ackType;
	private int errorType;
	private int planID;
	private int shopID;
	private int repeat;
	
	public int getAckType() {
		return ackType;
	}
	
	public void setAckType(int ackType) {
		this.ackType = ackType;
	}
	
	public int getErrorType() {
		return errorType;
	}
	
	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}
	
	public int getPlanID() {
		return planID;
	}
	
	public void setPlanID(int planID) {
		this.planID = planID;
	}
	
	public int getShopID() {
		return shopID;
	}
	
	public void setShopID(int shopID) {
		this.shopID = shopID;
	}
	
	public int getRepeat() {
		return repeat;
	}
	
	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}
	
	
}
