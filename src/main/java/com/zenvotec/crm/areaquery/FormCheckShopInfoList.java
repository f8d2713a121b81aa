/*
 * Holds the result of a check-shop query reply: the ack type, the BeginNo/EndNo range from
 * ResultNo, the Total in ExternData and the list of FormYLCheckShop entries. Fields are set one by
 * one through setters and none is checked, so unset ones stay null or 0.
 */
package com.zenvotec.crm.areaquery;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;

import java.util.ArrayList;

public class FormCheckShopInfoList {
	private int  AckType;
	private ResultNo ResultNo;
	private ExternData ExternData;
	private ArrayList<FormYLCheckShop> form;
	
	
	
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
	public ArrayList<FormYLCheckShop> getForm() {
		return form;
	}
	public void setForm(ArrayList<FormYLCheckShop> form) {
		this.form = form;
	}
	
	
	@Override
	public String toString() {
		return "FormCheckShopInfoList [AckType=" + AckType + ", ResultNo="
				+ ResultNo + ", ExternData=" + ExternData + ", form=" + form
				+ "]";
	}
	
	
}
