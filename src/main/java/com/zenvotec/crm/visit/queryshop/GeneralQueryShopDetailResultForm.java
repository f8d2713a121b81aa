/*
 * Serializable holder for one shop's detail record.
 * GeneralQueryShopDetailParser.parserTempShopInfo fills it key by key from the reply's Form
 * object, and saveDataToDB reads it back column by column. Fields that are never set stay null or
 * 0. Each field has a plain getter and setter with no checks. repeat and errorType are not set by
 * GeneralQueryShopDetailParser.
 */
package com.zenvotec.crm.visit.queryshop;

import java.io.Serializable;

public class GeneralQueryShopDetailResultForm implements Serializable{
	private String customerCode;//客户编码
	private String customerName;//客户名称
	private String shortName;//客户简称
	/**
	 * Read from the ShopID key; saveDataToDB uses it to find an existing row to update.
	 */
	private int shopID;//门店ID
	private int vt;//店外标志：0：是店内，1：是店外
	/**
	 * Spelled channleID here but exposed through getChannelID and setChannelID, which the parser
	 * and saveDataToDB call.
	 */
	private int channleID;//门店渠道ID
	private int policyID;//归属政策ID
	private String responsableMan;//负责人
	private String linkMobile;//联系电话
	private String customerAddress;//客户地址
	/**
	 * Capitalised fields such as this one are assigned without this in their setters, which works
	 * because the parameter name differs in case.
	 */
	private String Postalcode;//邮政编码
	private int areaID;//区域ID
	private String town;//街道
	private String corporation;//法人代表
	private String BusinessNo;//营业执照号
	private String taxNo;//税务号
	private String bank;//开户行
	private String BankAccounts;//银行账号
	private String strFranchiserID;//加盟商ID列表(例AA,AAR,AAZ)
	private String strDeliverID;//配送商ID列表(例BAA,BBAR,BAAZ,BBBF)
	private String FranchiserName;//加盟商名称列表（例AA,AAR,AAZ）
	private String DeliverName;//配送商名称列表(例BA,BBR,BAZ,BBF)
	private String Area;//片区
	private int Cooperation;//是否有合作意向：0：无合作意向 1：有合作意向
	private String NoCoopReason;//无合作意向原因
	private int VisitCyc;//拜访周期：0：周期无固定周期，1：周期为月，2：周期为周
	private int VisitCycNum;//拜访具体周期值：当拜访周期为1时，周期为1代表单周，周期为2代表双周，周期为3代表单月，周期为4代表双月，周期为n为每N个月拜访一次
	private int VisitFreq;//拜访频率
	private String StrCommodityID;//商品ID列表（例A,BR,AAZ）	
	/**
	 * S, X and Y are ints written straight into the s, x and y columns.
	 */
	private int S;//所在地ID
	private int X;// 经度
	private int Y;// 纬度
	/**
	 * Filled from the reply key State and written to the state column.
	 */
	private int Status;//状态0:无意向，1：有意向，2：已添加
	/**
	 * Not set by GeneralQueryShopDetailParser, so it stays 0 for forms built there.
	 */
	private int repeat;//门店重复
	/**
	 * Likewise left at 0 by GeneralQueryShopDetailParser and not written by saveDataToDB.
	 */
	private int errorType;//错误类型
	/**
	 * Read from the Flag key and saved to the flag column.
	 */
	private int flag;//0表示门店商品为空，1表示不为空
	/**
	 * Read from the CustomerSysID key and saved to customersysid.
	 */
	private int mCustomerSysID;//客户系统id
	
	public String getCustomerCode() {
		return customerCode;
	}
	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	/**
	 * Named getShopId though the field is shopID. saveDataToDB passes its value both to the
	 * existence check and to the update filter.
	 */
	public int getShopId() {
		return shopID;
	}
	public void setShopId(int shopID) {
		this.shopID = shopID;
	}
	public int getVT() {
		return vt;
	}
	public void setVT(int vt) {
		this.vt = vt;
	}
	public int getChannelID() {
		return channleID;
	}
	public void setChannelID(int channleID) {
		this.channleID = channleID;
	}
	/**
	 * getpolicyID and setpolicyID use a lower-case p, and callers must use these exact names.
	 */
	public int getpolicyID() {
		return policyID;
	}
	public void setpolicyID(int policyID) {
		this.policyID = policyID;
	}
	public String getResponsableMan() {
		return responsableMan;
	}
	public void setResponsableMan(String responsableMan) {
		this.responsableMan = responsableMan;
	}
	public String getLinkMobile() {
		return linkMobile;
	}
	public void setLinkMobile(String linkMobile) {
		this.linkMobile = linkMobile;
	}
	public String getCustomerAddress() {
		return customerAddress;
	}
	public void setCustomerAddress(String customerAddress) {
		this.customerAddress = customerAddress;
	}
	public String getPostalcode() {
		return Postalcode;
	}
	public void setPostalcode(String postalcode) {
		Postalcode = postalcode;
	}
	public int getAreaId() {
		return areaID;
	}
	public void setAreaId(int areaID) {
		this.areaID = areaID;
	}
	public String getTown() {
		return town;
	}
	public void setTown(String town) {
		this.town = town;
	}
	public String getCorporation() {
		return corporation;
	}
	public void setCorporation(String corporation) {
		this.corporation = corporation;
	}
	public String getBusinessNo() {
		return BusinessNo;
	}
	public void setBusinessNo(String businessNo) {
		BusinessNo = businessNo;
	}
	public String getTaxNo() {
		return taxNo;
	}
	public void setTaxNo(String taxNo) {
		this.taxNo = taxNo;
	}
	public String getBank() {
		return bank;
	}
	public void setBank(String bank) {
		this.bank = bank;
	}
	public String getBankAccounts() {
		return BankAccounts;
	}
	public void setBankAccounts(String bankAccounts) {
		BankAccounts = bankAccounts;
	}
	public String getStrFranchiserID() {
		return strFranchiserID;
	}
	public void setStrFranchiserID(String strFranchiserID) {
		this.strFranchiserID = strFranchiserID;
	}
	public String getStrDeliverID() {
		return strDeliverID;
	}
	public void setStrDeliverID(String strDeliverID) {
		this.strDeliverID = strDeliverID;
	}
	public String getFranchiserName() {
		return FranchiserName;
	}
	public void setFranchiserName(String franchiserName) {
		FranchiserName = franchiserName;
	}
	public String getDeliverName() {
		return DeliverName;
	}
	public void setDeliverName(String deliverName) {
		DeliverName = deliverName;
	}
	public String getArea() {
		return Area;
	}
	public void setArea(String area) {
		Area = area;
	}
	public int getCooperation() {
		return Cooperation;
	}
	public void setCooperation(int cooperation) {
		Cooperation = cooperation;
	}
	public String getNoCoopReason() {
		return NoCoopReason;
	}
	public void setNoCoopReason(String noCoopReason) {
		NoCoopReason = noCoopReason;
	}
	public int getVisitCyc() {
		return VisitCyc;
	}
	public void setVisitCyc(int visitCyc) {
		VisitCyc = visitCyc;
	}
	public int getVisitCycNum() {
		return VisitCycNum;
	}
	public void setVisitCycNum(int visitCycNum) {
		VisitCycNum = visitCycNum;
	}
	public int getVisitFreq() {
		return VisitFreq;
	}
	public void setVisitFreq(int visitFreq) {
		VisitFreq = visitFreq;
	}
	public String getStrCommodityID() {
		return StrCommodityID;
	}
	public void setStrCommodityID(String strCommodityID) {
		StrCommodityID = strCommodityID;
	}
	public int getS() {
		return S;
	}
	public void setS(int s) {
		S = s;
	}
	public int getX() {
		return X;
	}
	public void setX(int x) {
		X = x;
	}
	public int getY() {
		return Y;
	}
	public void setY(int y) {
		Y = y;
	}
	/**
	 * Returns the value parsed from the State key, kept in the Status field.
	 */
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public int getRepeat() {
		return repeat;
	}
	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}
	public int getErrorType() {
		return errorType;
	}
	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}
	public void setCustomerSysID(int CustomerSysID){
		this.mCustomerSysID = CustomerSysID;
	}
	/**
	 * Returns 0 when the reply had no CustomerSysID key.
	 */
	public int getCustomerSysID(){
		return mCustomerSysID;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public int getFlag() {
		return flag;
	}
}
