/*
 * Holds a parsed go-away acknowledgement: ack type, serial number, operation type, error message,
 * and a RecentlyLeaveForm carrying the server's GoAwayID. GoAwayInfoParser sets all five; an
 * instance left unset keeps 0 for ints and null for the rest.
 */
package com.zenvotec.crm.declare;

public class GoAwayInfo {

    private String mOperType;
    private int mSerialNum;
    private int mAckType;
    private String mErrMsg;
    private RecentlyLeaveForm mRecentlyLeaveForm;

    public String getOperType() {
        return mOperType;
    }
    public void setOperType(String operType) {
        this.mOperType = operType;
    }
    public int getSerialNum() {
        return mSerialNum;
    }
    public void setSerialNum(int serialNum) {
        this.mSerialNum = serialNum;
    }
    public int getAckType() {
        return mAckType;
    }
    public void setAckType(int ackType) {
        this.mAckType = ackType;
    }
    public String getErrMsg() {
        return mErrMsg;
    }
    public void setErrMsg(String errMsg) {
        this.mErrMsg = errMsg;
    }
    
    /**
     * The accessors use "Form", matching the reply key the form object is read from.
     */
    public RecentlyLeaveForm getForm() {
        return mRecentlyLeaveForm;
    }
    public void setForm(RecentlyLeaveForm recentlyLeaveForm) {
        this.mRecentlyLeaveForm = recentlyLeaveForm;
    }
}
