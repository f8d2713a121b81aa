/*
 * Carries a parsed commodity-info reply with plain accessors. It holds an ack type, the ResultNo
 * and ExternData blocks, and a list of BasicCommodityForm rows.
 */
package com.zenvotec.crm.stockCheck.bean;

import com.zenvotec.crm.basicinfo.commodity.BasicCommodityForm;
import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;

import java.util.ArrayList;

public class ServiceCommodityInfoAck 
{
	private int								mAckType;
	private ResultNo						mResultNo;
	private ExternData						mExternData;
	/**
	 * getForm returns the stored list itself, so a caller's changes show in this object. The list
	 * stays null until setForm is called.
	 */
	private ArrayList<BasicCommodityForm>	mForm;
	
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
	public ArrayList<BasicCommodityForm> getForm() {
		return mForm;
	}
	public void setForm(ArrayList<BasicCommodityForm> mForm) {
		this.mForm = mForm;
	}
	
	
}
