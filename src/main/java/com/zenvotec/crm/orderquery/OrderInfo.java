/*
 * Serializable wrapper for an order query reply, holding the ack type, the result number range,
 * the extra data and the list of OrderForm records. Being Serializable lets the reply travel in
 * Intents or a Bundle. Java serialization then also requires the ResultNo and ExternData objects
 * it holds to be serializable at runtime.
 */
package com.zenvotec.crm.orderquery;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderInfo implements Serializable{
	
	private int mAckType;

	private ResultNo mResultNo;

	private ExternData mExternData;
	
	/**
	 * Null until setOrderForm is called; the getter returns the same list reference, not a copy.
	 */
	private ArrayList<OrderForm> mOrderForm;

	public int getAckType() {
		return mAckType;
	}

	public void setAckType(int ackType) {
		this.mAckType = ackType;
	}

	public ResultNo getResultNo() {
		return mResultNo;
	}

	public void setResultNo(ResultNo info) {
		this.mResultNo = info;
	}

	public ExternData getExternData() {
		return mExternData;
	}

	public void setExternData(ExternData info) {
		this.mExternData = info;
	}

	public ArrayList<OrderForm> getOrderForm() {
		return mOrderForm;
	}

	public void setOrderForm(ArrayList<OrderForm> form) {
		this.mOrderForm = form;
	}
}
