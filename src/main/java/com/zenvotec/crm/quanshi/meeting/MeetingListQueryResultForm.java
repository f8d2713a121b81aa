/*
 * Serializable record for one meeting in a list-query reply; MeetingListQueryParser fills every
 * field from the JSON key of the same name, and instances are grouped by the date part of
 * StartTime.
 */
package com.zenvotec.crm.quanshi.meeting;

import java.io.Serializable;

/**
 * 会议列表查询结果的form
 * 
 */
public class MeetingListQueryResultForm implements Serializable {
	private static final long serialVersionUID = 1L;
	private int MeetingId;
	private String Title;
	/**
	 * The parser uses the first ten characters of this value as the grouping key, so it must be at
	 * least that long when parsed.
	 */
	private String StartTime;
	private String EndTime;
	/**
	 * Kept as the raw string from the reply; the parser does not split it.
	 */
	private String InviteeId;
	/**
	 * Email and Mobile are stored as ints read with optInt, so a missing or non-numeric value
	 * becomes 0.
	 */
	private int Email;
	private String Pcode1;
	private String Pcode2;
	private int PresiderId;
	private int Mobile;
	private int PassType;
	
	public void setMeetingId(int MeetingId) {
		this.MeetingId = MeetingId;
	}
	public int getMeetingId() {
		return MeetingId;
	}
	public void setTitle(String Title) {
		this.Title = Title;
	}
	public String getTitle() {
		return Title;
	}
	public void setStartTime(String StartTime) {
		this.StartTime = StartTime;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setEndTime(String EndTime) {
		this.EndTime = EndTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setInviteeId(String InviteeId) {
		this.InviteeId = InviteeId;
	}
	public String getInviteeId() {
		return InviteeId;
	}
	public void setEmail(int Email) {
		this.Email = Email;
	}
	public int getEmail() {
		return Email;
	}
	public void setPcode1(String pcode1) {
		Pcode1 = pcode1;
	}
	public String getPcode1() {
		return Pcode1;
	}
	public void setPcode2(String pcode2) {
		Pcode2 = pcode2;
	}
	public String getPcode2() {
		return Pcode2;
	}
	public void setPresiderId(int presiderId) {
		PresiderId = presiderId;
	}
	public int getPresiderId() {
		return PresiderId;
	}
	public void setMobile(int mobile) {
		Mobile = mobile;
	}
	public int getMobile() {
		return Mobile;
	}
	public void setPassType(int PassType) {
		this.PassType = PassType;
	}
	public int getPassType() {
		return PassType;
	}
	
}
