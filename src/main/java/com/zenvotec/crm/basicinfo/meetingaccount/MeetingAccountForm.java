/*
 * Serializable holder for one meeting-account row, with one field per table column;
 * MeetingAccount.setForm fills it from a cursor and the readers hand it out. The accessors only
 * store and return values, with no checks.
 */
package com.zenvotec.crm.basicinfo.meetingaccount;

import java.io.Serializable;

public class MeetingAccountForm implements Serializable {

	/**
	 * getAllAccountInfo compares this value with PrefsSys.getUserId() to leave the current user
	 * out of its lists.
	 */
	private int CrmUserId;
	private String Email;
	private String LoginName;
	private String Mobile;
	private int OrgId;
	private String Password;
	private String PersonName;
	private int UserId;
	/**
	 * Holds the stored sort key that orders the list returned by getAllAccountInfo.
	 */
	private String Alpha;

	public void setCrmUserId(int crmUserId) {
		CrmUserId = crmUserId;
	}

	public int getCrmUserId() {
		return CrmUserId;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getEmail() {
		return Email;
	}

	public void setLoginName(String loginName) {
		LoginName = loginName;
	}

	public String getLoginName() {
		return LoginName;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setOrgId(int orgId) {
		OrgId = orgId;
	}

	public int getOrgId() {
		return OrgId;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getPassword() {
		return Password;
	}

	public void setPersonName(String personName) {
		PersonName = personName;
	}

	public String getPersonName() {
		return PersonName;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public int getUserId() {
		return UserId;
	}

	public void setAlpha(String alpha) {
		Alpha = alpha;
	}

	public String getAlpha() {
		return Alpha;
	}
}
