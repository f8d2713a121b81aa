/*
 * Carries one parsed work-plan query reply: the ack type, result numbering, total and list of
 * forms, all set by ManagerWorkPlanInfoParser.
 */
package com.zenvotec.crm.workplan;

import com.zenvotec.framework.common.ExternData;
import com.zenvotec.framework.common.ResultNo;

import java.util.ArrayList;

public class ManagerWorkPlanInfo
{
	private int mAckType;								//应答类型
	private ResultNo mResultNo;								//分包号
	private ExternData mExternData;								//分包总标识
	/**
	 * Holds one entry per element of the reply's Form array, but the activity uses only the first.
	 */
	private ArrayList<ManagerWorkPlanForm> mForm;				//不定长数据包
	
	public int getAckType()
	{
		return mAckType;
	}
	public void setAckType(int mAckType)
	{
		this.mAckType = mAckType;
	}
	public ResultNo getResultNo()
	{
		return mResultNo;
	}
	public void setResultNo(ResultNo mResultNo)
	{
		this.mResultNo = mResultNo;
	}
	public ExternData getExternData()
	{
		return mExternData;
	}
	public void setExternData(ExternData mExternData)
	{
		this.mExternData = mExternData;
	}
	public ArrayList<ManagerWorkPlanForm> getForm()
	{
		return mForm;
	}
	public void setForm(ArrayList<ManagerWorkPlanForm> mForm)
	{
		this.mForm = mForm;
	}
}
