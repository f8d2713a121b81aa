/*
 * Serializable holder for four meeting-list query values (app id, direct type, email account,
 * start date) with plain getters and setters and no validation; the async task in this package
 * builds its request from positional parameters and does not read this form.
 */
package com.zenvotec.crm.quanshi.meeting;

import java.io.Serializable;

/**
 * 会议列表请求数据的form
 * 
 */
public class MeetingListQueryForm implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private int appId;
	private int directType;
	private String emailAccount;
	private String startDate;

	public void setAppId(int AppId) {
		this.appId = AppId;
	}
	public int getAppId() {
		return appId;
	}
	public void setDirectType(int DirectType) {
		this.directType = DirectType;
	}
	public int getDirectType() {
		return directType;
	}
	public void setEmailAccount(String EmailAccount) {
		this.emailAccount = EmailAccount;
	}
	public String getEmailAccount() {
		return emailAccount;
	}
	public void setStartDate(String StartDate) {
		this.startDate = StartDate;
	}
	public String getStartDate() {
		return startDate;
	}
	
	
}
