package com.zenvotec.crm.visit.lastinfo;

/**
 * Reply to a last-visit query as LastVisitParser fills it: AckType 1 with the form on success,
 * Code on a Dn_Exception reply.
 */
public class QueryLastVisitInfoAck {
	private int ackType;
	private int serialNum;
	private String errMsg;
	private int code;
	private LastVisitForm form;

	public int getAckType() {
		return ackType;
	}
	public void setAckType(int ackType) {
		this.ackType = ackType;
	}
	public void setSerialNum(int serialNum) {
		this.serialNum = serialNum;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public LastVisitForm getForm() {
		return form;
	}
	public void setForm(LastVisitForm form) {
		this.form = form;
	}
}
