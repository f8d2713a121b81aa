package com.zenvotec.crm.worklog;

/**
 * One pack of a day's worklog for upload; packs are numbered from 1 to mTotalPack.
 */
public class WorklogForm {
	private String mLogDate;
	private int mTotalPack;
	private int mCurPack;
	private String mLog;

	public String getLogDate() {
		return mLogDate;
	}

	public void setLogDate(String date) {
		mLogDate = date;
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

	public String getLog() {
		return mLog;
	}

	public void setLog(String log) {
		mLog = log;
	}
}
