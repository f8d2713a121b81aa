/*
 * Holds one acknowledgement read from a JSON reply: operation name, serial number, ack type, error
 * text, the integer Result and the Form object it came from. CommonAckParser fills it through the
 * setters.
 */
package com.zenvotec.crm.common;

import com.zenvotec.framework.common.AppType;

import org.json.JSONObject;

public class CommonAck implements AppType {
	private String OperType;						 			//操作名称	string
	private int SerialNum;										//交易流水号	int
	private int AckType;										//应答类型
	private String ErrMsg;									    //错误描述	string
	/**
	 * Mirrors the "Result" key of form; stays 0 when the reply carries no Form.
	 */
	private int result;
	private JSONObject form;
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
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}

	public JSONObject getForm() {
		return form;
	}
	public void setForm(JSONObject form) {
		this.form = form;
	}
	
}
