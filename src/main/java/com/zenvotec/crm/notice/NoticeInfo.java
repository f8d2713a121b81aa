/*
 * Plain holder for a notice query reply: the ack type, the returned result range, extra data such
 * as the total and the time version, and a list of notices. The accessors for the list are named
 * getFormFile and setFormFile, while the field itself is form.
 */
package com.zenvotec.crm.notice;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;

import java.util.ArrayList;

public class NoticeInfo {
	private int ackType;
	private ResultNo resultNo;
	private ExternData externData;
	private ArrayList<InfoNotice> form;
	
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
	/**
	 * These read and replace the same list reference that the form field holds; no copy is made.
	 */
	public ArrayList<InfoNotice> getFormFile() {
		return form;
	}
	public void setFormFile(ArrayList<InfoNotice> form) {
		this.form = form;
	}
}
