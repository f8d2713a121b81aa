/*
 * Holds one decoded single-form reply: operation type, serial number, acknowledgement type with
 * its error text, and a form of the caller's type. ParserFormProtocol fills the scalar fields
 * through fastjson and then sets the form separately.
 */
package com.zenvotec.framework.common;

//对应的单据详情
public class DnFormProtocol<T> implements AppType{
	//操作类型
	private String mOperType;
	//流水号
	private int mSerialNum;
	//应答类型(0:无法办理 1:受理成功)
	private int mAckType;
	//无法办理原因
	private String mErrMsg;
	//单据详情（返回不同的类型）
	private T mForm;
	public void setOperType(String operType) {
		mOperType = operType;
	}
	public String getOperType() {
		return mOperType;
	}
	public void setSerialNum(int serialNum) {
		mSerialNum = serialNum;
	}
	public int getSerialNum() {
		return mSerialNum;
	}
	public void setAckType(int ackType) {
		mAckType = ackType;
	}
	public int getAckType() {
		return mAckType;
	}
	public void setErrMsg(String errMsg) {
		mErrMsg = errMsg;
	}
	public String getErrMsg() {
		return mErrMsg;
	}
	public void setForm(T form) {
		mForm = form;
	}
	public T getForm() {
		return mForm;
	}
}
