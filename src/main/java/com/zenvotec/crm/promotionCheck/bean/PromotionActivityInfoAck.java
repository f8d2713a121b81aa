/*
 * Carries one parsed reply: the ack type, the result range, the extern total and the list of
 * forms. Each parser builds and returns an instance of it, or returns null when the reply type
 * does not match.
 */
package com.zenvotec.crm.promotionCheck.bean;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;

import java.util.ArrayList;

public class PromotionActivityInfoAck {
	private int AckType;
	private ResultNo  mResultNo;
	private ExternData mExternData;
	/**
	 * Stays null until setForm is called; each parser sets a new list, which is empty when the
	 * reply holds no forms.
	 */
	private ArrayList<PromotionActivityForm> mForm;
	public int getAckType() {
		return AckType;
	}
	public void setAckType(int ackType) {
		AckType = ackType;
	}
	public ResultNo getResultNo() {
		return mResultNo;
	}
	public void setResultNo(ResultNo resultNo) {
		mResultNo = resultNo;
	}
	public ExternData getExternData() {
		return mExternData;
	}
	public void setExternData(ExternData externData) {
		mExternData = externData;
	}
	public ArrayList<PromotionActivityForm> getForm() {
		return mForm;
	}
	public void setForm(ArrayList<PromotionActivityForm> form) {
		mForm = form;
	}
}
