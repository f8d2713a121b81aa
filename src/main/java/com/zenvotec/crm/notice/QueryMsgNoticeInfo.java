/*
 * Result that NoticeParser builds from a notice query reply and NoticeAsyncTask delivers as
 * msg.obj. It holds the ack type, the result number range, the extra data with total and time
 * version, and the parsed notices. Every field other than ackType stays null unless AckType was 1.
 */
package com.zenvotec.crm.notice;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;

import java.util.ArrayList;

public class QueryMsgNoticeInfo {
	private int ackType;
	private ResultNo resultNo;
	private ExternData externData;
	/**
	 * Null when the reply had no "Form" array; otherwise it holds the notices in array order, each
	 * labelled unread.
	 */
	private ArrayList<InfoNotice> formMsgNotice;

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
	public ArrayList<InfoNotice> getFormMsgNotice() {
		return formMsgNotice;
	}
	public void setFormMsgNotice(ArrayList<InfoNotice> formMsgNotice) {
		this.formMsgNotice = formMsgNotice;
	}
	
}
