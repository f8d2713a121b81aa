/*
 * Plain holder for an acknowledgement record with a result code, operation type, serial number,
 * acknowledgement type and error message; each field has a getter and setter that store or return
 * it unchanged, with no checks.
 */
package com.zenvotec.crm.visit.bean;

public class RouteVisitInfoAckInfo {
	/**
	 * Fields start with an upper-case letter, so each setter assigns directly, without needing
	 * this.
	 */
	private int Result;
	private String OperType;
	private int SerialNum;
	private int AckType;
	private String ErrMsg;
	
	public int getResult() {
		return Result;
	}
	public void setResult(int result) {
		Result = result;
	}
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
