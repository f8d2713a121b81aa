package com.zenvotec.crm.login;

import com.zenvotec.crm.login.logdb.LogParamsBean;

/**
 * Reply to the link (heartbeat) request: the server time, or the error code of a Dn_Exception,
 * and the log upload request when the server asks for one.
 */
public class LinkResultInfo {
	private String mTime;
	private boolean mSuc;
	private int mErrorType;
	private LogParamsBean mLogParams;

	public String getTime() {
		return mTime;
	}

	public void setTime(String time) {
		mTime = time;
	}

	public void setSuc(boolean suc) {
		mSuc = suc;
	}

	public int getErrorType() {
		return mErrorType;
	}

	public void setErrorType(int errorType) {
		mErrorType = errorType;
	}

	public LogParamsBean getLogParams() {
		return mLogParams;
	}

	public void setLogParams(LogParamsBean logParams) {
		mLogParams = logParams;
	}
}
