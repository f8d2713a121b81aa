/*
 * Holds the server-check options shared by the settings screen and the check service. Until values
 * are loaded, every check is off, the period and trigger count are 3 and the contact strings are
 * empty.
 */
package com.zenvotec.crm.checkServer;

import java.io.Serializable;

public class CheckSettingForm implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean isCheckLogin = false;
	private boolean isCheckLink = false;
	private boolean isCheckPhoto = false;
	/**
	 * These numeric defaults apply only when no setting is saved; a saved setting that lacks the
	 * key is read as 0 instead.
	 */
	private int checkPeriod = 3;
	private int triggerCount = 3;
	private String sms = "";
	private String tel = "";
	private String smsContent = "";

	public boolean isCheckLogin() {
		return isCheckLogin;
	}

	public void setCheckLogin(boolean isCheckLogin) {
		this.isCheckLogin = isCheckLogin;
	}

	public boolean isCheckLink() {
		return isCheckLink;
	}

	public void setCheckLink(boolean isCheckLink) {
		this.isCheckLink = isCheckLink;
	}

	public boolean isCheckPhoto() {
		return isCheckPhoto;
	}

	public void setCheckPhoto(boolean isCheckPhoto) {
		this.isCheckPhoto = isCheckPhoto;
	}

	public int getCheckPeriod() {
		return checkPeriod;
	}

	public void setCheckPeriod(int checkPeriod) {
		this.checkPeriod = checkPeriod;
	}

	public int getTriggerCount() {
		return triggerCount;
	}

	public void setTriggerCount(int triggerCount) {
		this.triggerCount = triggerCount;
	}

	/**
	 * The three string getters turn null into an empty string, so callers can call length()
	 * without a null check.
	 */
	public String getSms() {
		return sms == null ? "" : sms;
	}

	public void setSms(String sms) {
		this.sms = sms;
	}

	public String getTel() {
		return tel == null ? "" : tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getSmsContent() {
		return smsContent == null ? "" : smsContent;
	}

	public void setSmsContent(String smsContent) {
		this.smsContent = smsContent;
	}

}
