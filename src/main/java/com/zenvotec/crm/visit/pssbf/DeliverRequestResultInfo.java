/*
 * Carries the outcome of a delivery request: an ack type, an error type, a plan id, a delivery id
 * and a repeat marker. All five are ints that default to 0 and are read and written through plain
 * accessors that do no checking.
 */
package com.zenvotec.crm.visit.pssbf;

public class DeliverRequestResultInfo {
	private int ackType;					// 返回类型
	
	private int errorType;
	
	private int planID;
	private int deliverID;

	private int repeat;                  // 标记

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

	public int getDeliverID() {
		return deliverID;
	}

	public void setDeliverID(int deliverID) {
		this.deliverID = deliverID;
	}

	public int getRepeat() {
		return repeat;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}
	
	
}
