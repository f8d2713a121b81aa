/*
 * Carries one table_work_timeversion row between BaseInfo's read and save methods, and is also the
 * entry type of BASEINFO_ARRAY. The total and ack time version fields are not read or written by
 * BaseInfo.
 */
package com.zenvotec.crm.basicinfo;

public class BaseInfoObj {	
	private int tmverType;
	private String baseinfoType;	//请求数据类型
	private String ackDataType;	//应答数据类型
	private int mBeginNo;			//数据开始序列号
	private int mEndNo;				//数据结束序列号
	private int mTotal;				//数据总数
	/**
	 * Same default that BaseInfo.getTimeVersionFromDB returns when no row exists, so an unset
	 * object and a missing row look alike.
	 */
	private String curTimeVer = "2000-01-01 00:00:00";		//当前的时间版本
	private String mAckTimeVer = "2000-01-01 00:00:00";	//完成时的时间版本
	private int isUpdated = 0;				// 是否已下载
	
	public BaseInfoObj() {
		
	}
	
	/**
	 * The index argument is ignored. Begin, end and the download flag stay 0 until set.
	 */
	public BaseInfoObj(String baseinfo, String ackDataType, int index, int type) {
		setBaseinfoType(baseinfo);
		setAckDataType(ackDataType);
		setTmverType(type);
	}
	
	public int getTmverType() {
		return tmverType;
	}
	
	public void setTmverType(int tmverType) {
		this.tmverType = tmverType;
	}
	
	public String getBaseinfoType() {
		return baseinfoType;
	}
	
	public void setBaseinfoType(String baseinfoType) {
		this.baseinfoType = baseinfoType;
	}
	
	public String getAckDataType() {
		return ackDataType;
	}
	
	public void setAckDataType(String ackDataType) {
		this.ackDataType = ackDataType;
	}
	
	public int getBeginNo() {
		return mBeginNo;
	}
	public void setBeginNo(int mBeginNo) {
		this.mBeginNo = mBeginNo;
	}
	public int getEndNo() {
		return mEndNo;
	}
	public void setEndNo(int mEndNo) {
		this.mEndNo = mEndNo;
	}
	public int getTotal() {
		return mTotal;
	}
	public void setTotal(int mTotal) {
		this.mTotal = mTotal;
	}
	public String getCurTimeVer() {
		return curTimeVer;
	}
	public void setCurTimeVer(String curTimeVer) {
		this.curTimeVer = curTimeVer;
	}
	public String getAckTimeVer() {
		return mAckTimeVer;
	}
	public void setAckTimeVer(String mTimeVer) {
		this.mAckTimeVer = mTimeVer;
	}
	
	/**
	 * Returns the int stored in is_updata (0 pending, 1 done), not a boolean.
	 */
	public int isUpdated() {
		return isUpdated;
	}
	public void setUpdated(int isUpdated) {
		this.isUpdated = isUpdated;
	}

	@Override
	public String toString() {
		return String.format("%s:, begin:%d, time:%s, ack:%s", baseinfoType, mBeginNo, curTimeVer, ackDataType);
	}
}
