/*
 * Holds the fields of a leave acknowledgement reply as LeaveInfoParser fills them.
 */
package com.zenvotec.crm.declare;

public class LeaveInfo {
    private String mOperType;
    private int mSerialNum;
    private int mAckType;
    private String mErrMsg;
	/**
	 * The parser sets only LeaveID on this form.
	 */
	private RecentlyLeaveForm mRecentlyLeaveForm;
	
	public LeaveInfo() {
		super();
	}

	public String getOperType() {
		return mOperType;
	}

	public void setOperType(String operType) {
		mOperType = operType;
	}

	public int getSerialNum() {
		return mSerialNum;
	}

	public void setSerialNum(int serialNum) {
		mSerialNum = serialNum;
	}

	public int getAckType() {
		return mAckType;
	}

	public void setAckType(int ackType) {
		mAckType = ackType;
	}

	public String getErrMsg() {
		return mErrMsg;
	}

	public void setErrMsg(String errMsg) {
		mErrMsg = errMsg;
	}
	
	public RecentlyLeaveForm getForm(){
		return mRecentlyLeaveForm;
	}
	public void setForm(RecentlyLeaveForm recentlyLeaveForm){
		 mRecentlyLeaveForm = recentlyLeaveForm;  
	}
}
