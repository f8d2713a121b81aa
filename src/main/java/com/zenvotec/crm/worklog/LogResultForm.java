/*
 * Holds one upload acknowledgement: its ack type, current and total pack numbers, and log date.
 */
package com.zenvotec.crm.worklog;

public class LogResultForm {
	// 上传日志应答类型, 1-分包上传
	private int mAckType;
	private int mCurPack;
	private int mTotalPack;
	private String mDate;
	
	public String getDate() {
		return mDate;
	}
	
	public void setDate(String s) {
		mDate = s;
	}
	
	public int getAckType() {
		return mAckType;
	}
	
	public void setAckType(int type) {
		mAckType = type;
	}
	
	public int getTotalPack() {
		return mTotalPack;
	}
	
	public void setTotalPack(int total) {
		mTotalPack = total;
	}
	
	public int getCurPack() {
		return mCurPack;
	}
	
	public void setCurPack(int cur) {
		mCurPack = cur;
	}
	
	@Override
	public String toString() {
		// For pack 2 of 5 the text ends in ", 2/5".
		return String.format("LogResult: %s, %d/%d", 
				mDate, mCurPack, mTotalPack);
	}
}
