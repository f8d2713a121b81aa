package com.zenvotec.crm.login;

/**
 * Reply to the phone usage upload (Dn_R_PhoneApplyInfoAck).
 */
public class PhoneApplyAckInfo {
	private int mAckType;
	private int mSerialNum;
	private String mErrMsg;
	private int mResult;
	private int mRepeat;

	public int getAckType() {
		return mAckType;
	}

	public void setAckType(int ackType) {
		mAckType = ackType;
	}

	public void setSerialNum(int serialNum) {
		mSerialNum = serialNum;
	}

	public void setErrMsg(String errMsg) {
		mErrMsg = errMsg;
	}

	public void setResult(int result) {
		mResult = result;
	}

	public void setRepeat(int repeat) {
		mRepeat = repeat;
	}
}
