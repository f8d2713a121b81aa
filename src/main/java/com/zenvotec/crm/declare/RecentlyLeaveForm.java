/*
 * Holds one leave form as received from the server. RecentlyLeaveInfoParser fills its type,
 * check-in time, reason, state, begin time and end time. LeaveInfoParser sets only its LeaveID.
 */
package com.zenvotec.crm.declare;

public class RecentlyLeaveForm {
    private int mLeaveID;
    private int mReportID;
    private int mGoAwayID;
    private String mActivityReportType;
    /**
     * Read as 1 through 6 by LeaveDetailActivity, and any other value shows the training label.
     */
    private int mType;
    private int mRepeat;
    /**
     * Time values are kept as the strings received and shown unchanged, with no date parsing.
     */
    private String mCheckInTime;   
    private String mBeginTime;        
    private String mEndTime;
    private String mRemark;
    private String mReason;
    /**
     * 1 is shown as pending, 2 as approved, and anything else as rejected.
     */
    private int mState;
    private String mUpTime;
    
    public RecentlyLeaveForm() {
        super();
    }
    public String getUpTime() {
        return mUpTime;
    }
    public void setUpTime(String upTime) {
        this.mUpTime = upTime;
    }
    public String getCheckInTime() {
        return mCheckInTime;
    }
    public void setCheckInTime(String checkInTime) {
        this.mCheckInTime = checkInTime;
    }
	public String getBeginTime() {
		return mBeginTime;
	}
	public void setBeginTime(String beginTime) {
		this.mBeginTime = beginTime;
	}
	public String getEndTime() {
		return mEndTime;
	}
	public void setEndTime(String endTime) {
		this.mEndTime = endTime;
	}
	public String getRemark() {
		return mRemark;
	}
	public void setRemark(String emark) {
		this.mRemark = emark;
	}
	
	
	public String getReason() {
		return mReason;
	}
	public void setReason(String reason) {
		this.mReason = reason;
	}
	public int getState() {
		return mState;
	}
	public void setState(int state) {
		this.mState = state;
	}
	
    public int getLeaveID() {
        return mLeaveID;
    }
    public void setLeaveID(int leaveID) {
        this.mLeaveID = leaveID;
    }
    public int getReportID() {
        return mReportID;
    }
    public void setReportID(int reportID) {
        this.mReportID = reportID;
    }
    public int getGoAwayID() {
        return mGoAwayID;
    }
    public void setGoAwayID(int goAwayID) {
        this.mGoAwayID = goAwayID;
    }
    public String getActivityReportType() {
        return mActivityReportType;
    }
    public void setActivityReportType(String activityReportType) {
        this.mActivityReportType = activityReportType;
    }
    public int getType() {
        return mType;
    }
    public void setType(int type) {
        this.mType = type;
    }
    public int getRepeat() {
        return mRepeat;
    }
    public void setRepeat(int repeat) {
        this.mRepeat = repeat;
    }
}
