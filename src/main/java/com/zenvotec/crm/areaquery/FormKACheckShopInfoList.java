/*
 * Holds the result of a KA check-shop query reply, shaped like FormCheckShopInfoList but holding
 * FormKACheckShop entries: ack type, BeginNo/EndNo range, Total and the list. Nothing is
 * validated; unset fields stay null or 0, and toString prints each in turn.
 */
package com.zenvotec.crm.areaquery;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;

import java.util.ArrayList;

public class FormKACheckShopInfoList {
	private int  AckType;
	private ResultNo ResultNo;
	private ExternData ExternData;
	private ArrayList<FormKACheckShop> form;

	public int getAckType() {
		return AckType;
	}
	public void setAckType(int ackType) {
		AckType = ackType;
	}
	public ResultNo getResultNo() {
		return ResultNo;
	}
	public void setResultNo(ResultNo resultNo) {
		ResultNo = resultNo;
	}
	public ExternData getExternData() {
		return ExternData;
	}
	public void setExternData(ExternData externData) {
		ExternData = externData;
	}
	public ArrayList<FormKACheckShop> getForm() {
		return form;
	}
	public void setForm(ArrayList<FormKACheckShop> form) {
		this.form = form;
	}

	@Override
	public String toString() {
		return "FormKACheckShopInfoList [AckType=" + AckType + ", ResultNo="
				+ ResultNo + ", ExternData=" + ExternData + ", form=" + form
				+ "]";
	}
	
}
