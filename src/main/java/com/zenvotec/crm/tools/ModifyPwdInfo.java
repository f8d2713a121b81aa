/*
 * Holds the fields of a password-change reply; ModifyPwdActivity reads only AckType, treating 1 as
 * success.
 */
package com.zenvotec.crm.tools;

public class ModifyPwdInfo {
	private int AckType;
	private String ErrMsg;
	private String OperType;
	private int SerialNum;
	public String getOperType() {
		return OperType;
	}
	public void setOperType(String operType) {
		OperType = operType;
	}
	public int getSerialNum() {
		return SerialNum;
	}
	public void setSerialNum(int serialNum) {
		SerialNum = serialNum;
	}
	public int getAckType() {
		return AckType;
	}
	public void setAckType(int ackType) {
		AckType = ackType;
	}
	public String getErrMsg() {
		return ErrMsg;
	}
	public void setErrMsg(String errMsg) {
		ErrMsg = errMsg;
	}
}
