/*
 * Holds the result of one issue query as built by CheckRequestInfoParser: the ack type, the
 * returned row range, the total reported by the server and the list of issue forms.
 */
package com.zenvotec.crm.checkrequest;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;

import java.util.ArrayList;

public class CheckRequestInfo {
	private int mAckType;
	private ResultNo mResultNo;
	private ExternData mExternData;
	/**
	 * Holds each form from the response's "Form" array, in response order; it is null until
	 * setForm is called.
	 */
	private ArrayList<CheckRequestForm> mForm;
	
	public int getAckType() {
		return mAckType;
	}
	public void setAckType(int mAckType) {
		this.mAckType = mAckType;
	}
	public ResultNo getResultNo() {
		return mResultNo;
	}
	public void setResultNo(ResultNo mResultNo) {
		this.mResultNo = mResultNo;
	}
	public ExternData getExternData() {
		return mExternData;
	}
	public void setExternData(ExternData mExternData) {
		this.mExternData = mExternData;
	}
	public ArrayList<CheckRequestForm> getForm() {
		return mForm;
	}
	public void setForm(ArrayList<CheckRequestForm> mForm) {
		this.mForm = mForm;
	}
}
