package com.zenvotec.crm.notice;

import com.zenvotec.crm.basicinfo.ExternData;
import com.zenvotec.crm.basicinfo.ResultNo;

import java.util.ArrayList;

/**
 * Holder for a notice query ack: ack type, result range, extern data and the form list.
 */
public class NoticeInfo {
	private int ackType;
	private ResultNo resultNo;
	private ExternData externData;
	private ArrayList<FormMsgNotice> form;
	
	public int getAckType() {
		return ackType;
	}
	public void setAckType(int ackType) {
		this.ackType = ackType;
	}
	public ResultNo getResultNo() {
		return resultNo;
	}
	public void setResultNo(ResultNo resultNo) {
		this.resultNo = resultNo;
	}
	public ExternData getExternData() {
		return externData;
	}
	public void setExternData(ExternData externData) {
		this.externData = externData;
	}
	public ArrayList<FormMsgNotice> getFormFile() {
		return form;
	}
	public void setFormFile(ArrayList<FormMsgNotice> form) {
		this.form = form;
	}
}
