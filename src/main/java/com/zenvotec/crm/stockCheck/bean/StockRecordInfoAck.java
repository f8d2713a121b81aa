/*
 * Carries a parsed stock-record reply: an ack type, the ResultNo and ExternData blocks, and a list
 * of StockRecordBean rows, with plain getters and setters.
 */
package com.zenvotec.crm.stockCheck.bean;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;

import java.util.ArrayList;

public class StockRecordInfoAck {
	private int mAckType;
	private ResultNo mResultNo;
	private ExternData mExternData;
	/**
	 * Null until setForm runs; getForm returns this same list, not a copy.
	 */
	private ArrayList<StockRecordBean> mForm;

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

	public ArrayList<StockRecordBean> getForm() {
		return mForm;
	}

	public void setForm(ArrayList<StockRecordBean> mForm) {
		this.mForm = mForm;
	}

}
