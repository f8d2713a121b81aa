package com.zenvotec.crm.declare;

/**
 * Result of one sign request as built by SignInfoParser; SignAsyncTask passes it to the handler in
 * msg.obj, or null when posting or parsing fails.
 */
public class SignInfo {
    private String mOperType;
    private int mSerialNum;
    private int mAckType;
    private String mErrMsg;
    private RecentlyLeaveForm mform;

    /** @return the mOperType */
    public String getOperType() {
        return mOperType;
    }

    /** @param operType the mOperType to set */
    public void setOperType(String operType) {
        mOperType = operType;
    }

    /** @return the mSerialNum */
    public int getSerialNum() {
        return mSerialNum;
    }

    /** @param serialNum the mSerialNum to set */
    public void setSerialNum(int serialNum) {
        mSerialNum = serialNum;
    }

    /** @return the mAckType */
    public int getAckType() {
        return mAckType;
    }

    /** @param ackType the mAckType to set */
    public void setAckType(int ackType) {
        mAckType = ackType;
    }

    /** @return the mErrMsg */
    public String getErrMsg() {
        return mErrMsg;
    }

    /** @param errMsg the mErrMsg to set */
    public void setErrMsg(String errMsg) {
        mErrMsg = errMsg;
    }

	public RecentlyLeaveForm getForm() {
		return mform;
	}

	public void setForm(RecentlyLeaveForm form) {
		this.mform = form;
	}

}
