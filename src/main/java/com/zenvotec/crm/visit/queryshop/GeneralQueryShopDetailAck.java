/*
 * Plain holder with a getter and setter for each of five fields: code, serial number, ack type,
 * error message and a GeneralQueryShopDetailResultForm. It has no other logic, so each field stays
 * at its Java default, 0 or null, until its setter is called.
 */
package com.zenvotec.crm.visit.queryshop;

/**
 * 用于根据商家ID查询的总体响应对象
 *
 */
public class GeneralQueryShopDetailAck {
	private int code;
	private int serialNum;
	private int ackType;
	private String errMsg;
	private GeneralQueryShopDetailResultForm form;
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public int getSerialNum() {
		return serialNum;
	}
	public void setSerialNum(int serialNum) {
		this.serialNum = serialNum;
	}
	public int getAckType() {
		return ackType;
	}
	public void setAckType(int ackType) {
		this.ackType = ackType;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	public GeneralQueryShopDetailResultForm getForm() {
		return form;
	}
	public void setForm(GeneralQueryShopDetailResultForm form) {
		this.form = form;
	}
	
}
