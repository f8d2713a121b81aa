/*
 * Plain holder for paging and time version values of a server reply: ack type, begin and end
 * numbers, total and time version. The time version starts as an empty string and the numbers as
 * 0.
 */
package com.zenvotec.crm.basicinfo;

public class BaseinfoAckInfo {
	private	int mAckType;		// 应答类型
	private int mBeginNo;		// 起始条数
	private int mEndNo;			// 结束条数
	private int mTotal;			// 服务器端总条数
	private String mTimeVersion = "";	// 服务器端时间版本
	
	public int getAckType() {
		return mAckType;
	}
	public void setAckType(int mAckType) {
		this.mAckType = mAckType;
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
	public String getTimeVersion() {
		return mTimeVersion;
	}
	public void setTimeVersion(String mTimeVersion) {
		this.mTimeVersion = mTimeVersion;
	}
}
