/*
 * Serializable holder for one road-show plan row, filled by RoadShow from the PlanId, Date,
 * Address, Time, Driver, Mobile and Content columns.
 */
package com.zenvotec.crm.basicinfo.roadshow;

import java.io.Serializable;

public class RoadShowForm implements Serializable {
	/**
	 * Holds the PlanId column, which parserRoadShow uses to decide between update and insert.
	 */
	private int   mPlanID;      //计划ID
	private String  mDate;      //地堆日期
    private String mAddress;     //地堆地址
    private String mTime;      //地堆时间
    private String mDriver;       //司机
    private String mMobile;      //电话
    private String mContent;       //地堆内容
	public int getPlanID() {
		return mPlanID;
	}
	public void setPlanID(int mPlanID) {
		this.mPlanID = mPlanID;
	}
	public String getDate() {
		return mDate;
	}
	public void setDate(String mDate) {
		this.mDate = mDate;
	}
	public String getAddress() {
		return mAddress;
	}
	public void setAddress(String mAddress) {
		this.mAddress = mAddress;
	}
	public String getTime() {
		return mTime;
	}
	public void setTime(String mTime) {
		this.mTime = mTime;
	}
	public String getDriver() {
		return mDriver;
	}
	public void setDriver(String mDriver) {
		this.mDriver = mDriver;
	}
	public String getMobile() {
		return mMobile;
	}
	public void setMobile(String mMobile) {
		this.mMobile = mMobile;
	}
	public String getContent() {
		return mContent;
	}
	public void setContent(String mContent) {
		this.mContent = mContent;
	}
	
   
}
