/*
 * Carries a parsed dealer reply: an ack type, the ResultNo and ExternData blocks, and a list of
 * DeliverBean rows, each with a getter and setter.
 */
package com.zenvotec.crm.stockCheck.bean;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;

import java.util.ArrayList;

public class ServiceDeliverAck {
	private int mAckType;
	private ResultNo mResultNo;
	private ExternData mExternData;
	/**
	 * Null until setForm runs; getForm hands back this same list, not a copy.
	 */
	private ArrayList<DeliverBean> mForm;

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

	public ArrayList<DeliverBean> getForm() {
		return mForm;
	}

	public void setForm(ArrayList<DeliverBean> mForm) {
		this.mForm = mForm;
	}

}
