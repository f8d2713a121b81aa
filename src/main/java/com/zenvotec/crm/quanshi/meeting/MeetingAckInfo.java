/*
 * Plain holder for one meeting-operation reply. It carries the ack type, serial number, meeting
 * ID, error message, two pcodes, operation type and customer name. MeetingAckInfoParser fills it,
 * and callers read it back through the getters.
 */
package com.zenvotec.crm.quanshi.meeting;

public class MeetingAckInfo {
	/**
	 * Fields keep their defaults (0 or null) for any value the parser never sets, such as the Form
	 * values when the reply has no Form.
	 */
	private int AckType;
	private int SerialNum;
	private int MeetingID;
	private String ErrMsg;
	private String Pcode1;
	private String Pcode2;
	private String OperType;
	private String 	CustomerName;
	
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
	public void setMeetingID(int meetingID) {
		MeetingID = meetingID;
	}
	public int getMeetingID() {
		return MeetingID;
	}
	public void setPcode1(String pcode1) {
		Pcode1 = pcode1;
	}
	public String getPcode1() {
		return Pcode1;
	}
	public void setPcode2(String pcode2) {
		Pcode2 = pcode2;
	}
	public String getPcode2() {
		return Pcode2;
	}
	public void setCustomerName(String customerName) {
		CustomerName = customerName;
	}
	public String getCustomerName() {
		return CustomerName;
	}
}
