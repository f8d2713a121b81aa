/*
 * Holds one work-plan entry for a date: plan types and targets for morning and afternoon, plus a
 * state. ManagerWorkPlanInfoParser fills it from the query reply, and being Serializable lets the
 * activity pass it to WorkPlanCommitActivity inside an Intent.
 */
package com.zenvotec.crm.workplan;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

public class ManagerWorkPlanForm implements Serializable,AppType
{
	/**
	 * Field names match the JSON keys the parser reads. Every int field is 0 when its key is
	 * missing, because the parser uses optInt.
	 */
	private String Date;		//日期
	private int AMPlanType;		//上午计划类型
	private int PMPlanType;		//下午计划类型
	private int AMTarget;		//上午目标
	private int PMTarget;		//下午目标
	private int State;			//状态
	
	public String getDate()
	{
		return Date;
	}
	public void setDate(String date)
	{
		Date = date;
	}
	public int getAMPlanType()
	{
		return AMPlanType;
	}
	public void setAMPlanType(int aMPlanType)
	{
		AMPlanType = aMPlanType;
	}
	public int getPMPlanType()
	{
		return PMPlanType;
	}
	public void setPMPlanType(int pMPlanType)
	{
		PMPlanType = pMPlanType;
	}
	public int getAMTarget()
	{
		return AMTarget;
	}
	public void setAMTarget(int aMTarget)
	{
		AMTarget = aMTarget;
	}
	public int getPMTarget()
	{
		return PMTarget;
	}
	public void setPMTarget(int pMTarget)
	{
		PMTarget = pMTarget;
	}
	public int getState()
	{
		return State;
	}
	public void setState(int state)
	{
		State = state;
	}
}
