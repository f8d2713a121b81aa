/*
 * Carries a parsed group display policy query reply: the acknowledgement type, the returned result
 * range, the reported total and the list of policy entries. GroupDisplayPolicyInfoParser fills
 * each of these through the setters, and the query task passes the finished object to its Handler.
 */
package com.zenvotec.crm.areaquery;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;

import java.util.ArrayList;

public class GroupDisplayPolicyInfo {
	private int mAckType;//应答结果类型
	
	private ResultNo mResultNo;//结果编号
	private ExternData mExternData;//数据包内容
	private ArrayList<GroupDisplayPolicyForm> mForm;//查询结果
	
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
	public ArrayList<GroupDisplayPolicyForm> getForm() {
		return mForm;
	}
	public void setForm(ArrayList<GroupDisplayPolicyForm> mForm) {
		this.mForm = mForm;
	}
}
