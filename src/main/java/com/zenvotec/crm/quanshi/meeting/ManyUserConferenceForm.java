/*
 * Serializable data holder for a many-user conference request: an app id, password, site URL, host
 * user name and participant emails, each with a plain getter and setter.
 */
package com.zenvotec.crm.quanshi.meeting;

import java.io.Serializable;
import java.lang.reflect.Array;

public class ManyUserConferenceForm implements Serializable {

	/**
	 * The fixed version id keeps serialized instances readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	// 帐号申请编号
	private int appId;

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getAppId() {
		return appId;
	}

	// 帐号申请密码
	private String password;

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	// 帐号申请网址
	private String siteUrl;

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	// 会议主持用户名称
	private String userName;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	// 参与会议用户邮箱
	private Array userEmails;

	/**
	 * The emails are kept as the given java.lang.reflect.Array reference; the setter stores it
	 * without copying.
	 */
	public void setUserEmails(Array userEmails) {
		this.userEmails = userEmails;
	}

	public Array getUserEmails() {
		return userEmails;
	}
}
