/*
 * Mutable, serializable holder for one display policy's details and its execution answer.
 * FeeExcuteDb copies only policyId, isExcuting, policyCode and selectValue to and from
 * table_work_fee_excute, so the dates, names, display fields and commodities travel only in
 * memory. Every date is kept as a plain string and is never parsed here.
 */
package com.zenvotec.crm.areaquery.feeExcute.bean;

import java.io.Serializable;

public class FeeExcuteBean implements Serializable {
	
	/**
	 * The only string field with a non-null default, so getFranchiserName returns an empty string
	 * until it is set.
	 */
	private String franchiserName = ""; //甲商名称
	private String policyStartDate; //政策开始时间
	private String policyFinishDate; //政策结束时间
	private int policyId;
	/**
	 * FeeExcuteDb writes this value to, and reads it from, the table column named policyName, not
	 * a policyCode column.
	 */
	private String policyCode;
	private String displayType;
	private String displayDays;
	private String registerDate;
	private String commoditys;
	private String executeStartDate;//陈列开始时间
	private String executeFinishDate;//陈列结束时间
	private String policyNameStr;
	
	/**
	 * Starts at -1, like selectValue, so a bean that was never set can be told apart from a stored
	 * 0 or 1.
	 */
	private int isExcuting = -1;//陈列类型
	/**
	 * FeeExcuteDb saves and restores this value with the row, so a selection is restored exactly
	 * as it was stored.
	 */
	private int selectValue = -1;//下拉框选择值
	
	
	public int getSelectValue() {
		return selectValue;
	}
	public void setSelectValue(int selectValue) {
		this.selectValue = selectValue;
	}
	public int getIsExcuting() {
		return isExcuting;
	}
	public void setIsExcuting(int isExcuting) {
		this.isExcuting = isExcuting;
	}
	public int getPolicyId() {
		return policyId;
	}
	public void setPolicyId(int policyId) {
		this.policyId = policyId;
	}
	public String getPolicyCode() {
		return policyCode;
	}
	public void setPolicyCode(String policyCode) {
		this.policyCode = policyCode;
	}
	public String getDisplayType() {
		return displayType;
	}
	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}
	public String getDisplayDays() {
		return displayDays;
	}
	public void setDisplayDays(String displayDays) {
		this.displayDays = displayDays;
	}
	public String getRegisterDate() {
		return registerDate;
	}
	public void setRegisterDate(String registerDate) {
		this.registerDate = registerDate;
	}
	public String getCommoditys() {
		return commoditys;
	}
	public void setCommoditys(String commoditys) {
		this.commoditys = commoditys;
	}
	public String getExecuteStartDate() {
		return executeStartDate;
	}
	public void setExecuteStartDate(String executeStartDate) {
		this.executeStartDate = executeStartDate;
	}
	public String getExecuteFinishDate() {
		return executeFinishDate;
	}
	public void setExecuteFinishDate(String executeFinishDate) {
		this.executeFinishDate = executeFinishDate;
	}
	public String getPolicyNameStr() {
		return policyNameStr;
	}
	public void setPolicyNameStr(String policyNameStr) {
		this.policyNameStr = policyNameStr;
	}
	public String getPolicyStartDate() {
		return policyStartDate;
	}
	public void setPolicyStartDate(String policyStartDate) {
		this.policyStartDate = policyStartDate;
	}
	public String getPolicyFinishDate() {
		return policyFinishDate;
	}
	public void setPolicyFinishDate(String policyFinishDate) {
		this.policyFinishDate = policyFinishDate;
	}
	public String getFranchiserName() {
		return franchiserName;
	}
	public void setFranchiserName(String franchiserName) {
		this.franchiserName = franchiserName;
	}
}
