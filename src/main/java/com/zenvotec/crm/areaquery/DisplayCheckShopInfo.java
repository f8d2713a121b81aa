/*
 * Holds one reply carrying a list of shops: an acknowledgement type, a result code, extra data and
 * the DisplayCheckShopForm list, each set and read through plain accessors.
 */
package com.zenvotec.crm.areaquery;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;

import java.util.ArrayList;

public class DisplayCheckShopInfo{
	private int mAckType;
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
	public ArrayList<DisplayCheckShopForm> getForm() {
		return mForm;
	}
	public void setForm(ArrayList<DisplayCheckShopForm> mForm) {
		this.mForm = mForm;
	}
	/**
	 * Declared after their accessors; all three stay null until set.
	 */
	private ResultNo mResultNo;
	private ExternData mExternData;
	private ArrayList<DisplayCheckShopForm> mForm;
	@Override
	public String toString() {
		return "DisplayCheckShopInfo [mAckType=" + mAckType + ", mResultNo="
				+ mResultNo + ", mExternData=" + mExternData + ", mForm="
				+ mForm + "]";
	}
	
}
