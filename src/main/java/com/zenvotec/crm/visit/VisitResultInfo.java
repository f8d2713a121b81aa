/*
 * Plain holder for the values VisitParser extracts from a visit reply. Every field is an int that
 * stays 0 unless its setter is called, so 0 also stands for a value the reply did not contain.
 */
package com.zenvotec.crm.visit;

public class VisitResultInfo {
	private int mVisitId;  //拜访ID 也可理解为拜访记录ID
	
	private int mShopId;  //拜访门店ID
	
	private int mAckType;
	
	private int mRepeat;  //是否重复拜访
	
	/**
	 * VisitParser fills this from the Code field of exception replies. VisitService treats any
	 * non-zero value as an error to show the user.
	 */
	private int mErrorType;
	//拜访应答里的订单ID或库存ID
	
	private int mOtherId;

	/**
	 * For some visit types VisitService copies this into the photo table as the event ID.
	 */
	private int mPlanID;

	public int getVisitId() {
		return mVisitId;
	}

	public void setVisitId(int mVisitId) {
		this.mVisitId = mVisitId;
	}

	public int getShopId() {
		return mShopId;
	}

	public void setShopId(int storeId) {
		this.mShopId = storeId;
	}

	public int getAckType() {
		return mAckType;
	}

	public void setAckType(int mAckType) {
		this.mAckType = mAckType;
	}

	public int getRepeat() {
		return mRepeat;
	}

	public void setRepeat(int mRepeat) {
		this.mRepeat = mRepeat;
	}

	public int getErrorType() {
		return mErrorType;
	}

	public void setErrorType(int errorType) {
		this.mErrorType = errorType;
	}

	public int getOtherId() {
		return mOtherId;
	}

	public void setOtherId(int otherId) {
		this.mOtherId = otherId;
	}
	public int getPlanID() {
		return mPlanID;
	}
	public void setPlanID(int PlanID) {
		this.mPlanID = PlanID;
	}
	@Override
	public String toString() {
		return "VisitResultInfo [mVisitId=" + mVisitId + ", mShopId="
				+ mShopId + ", mAckType=" + mAckType + ", mRepeat=" + mRepeat
				+ ", mErrorType=" + mErrorType + ", mOtherId=" + mOtherId
				+ ", mPlanID=" + mPlanID + "]";
	}
	
}
