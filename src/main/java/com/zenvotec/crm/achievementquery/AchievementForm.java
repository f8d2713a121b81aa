/*
 * One result row of the achievement query, holding four text values that AchievementQueryParser
 * copies from one element of the reply's Form array. It is Serializable so
 * AchievementQueryActivity can pass the row list to the result screen in a Bundle.
 */
package com.zenvotec.crm.achievementquery;

import java.io.Serializable;

public class AchievementForm implements Serializable{
	
	/**
	 * Filled from the row's "Name" key. All four values stay as the reply's strings and are never
	 * parsed as numbers.
	 */
	private String mCommodityName;
	private String mAmount;
	private String mStandardAmount;
	private String mAssessAmount;
	
	public String getCommodityName() {
		return mCommodityName;
	}
	public void setCommodityName(String mCommodityName) {
		this.mCommodityName = mCommodityName;
	}
	public String getAmount() {
		return mAmount;
	}
	public void setAmount(String mAmount) {
		this.mAmount = mAmount;
	}
	public String getStandardAmount() {
		return mStandardAmount;
	}
	public void setStandardAmount(String mStandardAmount) {
		this.mStandardAmount = mStandardAmount;
	}
	public String getAssessAmount() {
		return mAssessAmount;
	}
	public void setAssessAmount(String mAssessAmount) {
		this.mAssessAmount = mAssessAmount;
	}

}
