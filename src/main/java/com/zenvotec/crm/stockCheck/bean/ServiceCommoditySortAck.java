/*
 * Carries a parsed commodity-category reply with plain accessors. It holds an ack type, the
 * ResultNo and ExternData blocks, and a list of FormCommoditySort rows.
 */
package com.zenvotec.crm.stockCheck.bean;

import com.zenvotec.crm.basicinfo.FormCommoditySort;
import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;

import java.util.ArrayList;

public class ServiceCommoditySortAck {
	private int mAckType;
	private ResultNo mResultNo;
	private ExternData mExternData;
	/**
	 * The list is kept by reference and is null until setForm runs.
	 */
	private ArrayList<FormCommoditySort> mForm;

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

	public ArrayList<FormCommoditySort> getForm() {
		return mForm;
	}

	public void setForm(ArrayList<FormCommoditySort> mForm) {
		this.mForm = mForm;
	}

}
