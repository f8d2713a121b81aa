/*
 * Serializable bean describing one shop, read back from an Intent extra by
 * CollectCommodityPriceActivity for its channel and sale record. Each field has a plain getter and
 * setter. Nothing is validated or derived, and toString prints every field.
 */
package com.zenvotec.crm.areaquery;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

public class DisplayCheckShopForm implements AppType, Serializable{
	/**
	 * Int fields stay 0 until set, and string fields other than linkMobile stay null.
	 */
	private int ShopID; 
	private int PersonID;
	private String ShopName;
	private String ShopAddress;  
	/**
	 * The price collection screen passes this on to its price dialog as the channel id.
	 */
	private int Channel;    
	private int Grade;      
	private String PrevSaled;       
	private String MonthSaled;     
	private String LastVisit;     
	private String VisitFreq;	    
	private int Score;		   
	private int SelfScore;	   
	private String PolicyList;    
	private int PropertyCount; 
	private String PropertyType; 
	private String DeposityMoney;
	private String PropertyCode; 
	private String CheckDate;	
	/**
	 * Int flags such as IsVisited and isExist read 0 until a setter runs; nothing in this class
	 * interprets their values.
	 */
	private int IsVisited;
	private int KAShopTypeID;
	private int TodayScore;  // 当日积分
	private int KASysID;  // KA系统ID
	private int PromoterCount;  // 促销员数量
	private int isNeedPrice; // 该门店是否需要进行价格采集
	/**
	 * Parsed by the price collection screen as commodity ids separated by ';'.
	 */
	private String saleRecord;  // 销售记录
	private String SKUOrderRecord;  // SKU压单记录
	private int IsNeedCheckDisplay;		// 是否需要陈列检查
	/**
	 * Starts as an empty string, unlike the other string fields.
	 */
	private String linkMobile = "";  // 门店联系电话
	private String collectShopInfoDate;  // 上次采集门店资料的时间
	private int isExist;
	private String ChannelPlan;
	
	public int getIsNeedCheckDisplay() {
		return IsNeedCheckDisplay;
	}

	public void setIsNeedCheckDisplay(int isNeedCheckDisplay) {
		IsNeedCheckDisplay = isNeedCheckDisplay;
	}

	public int getShopID() {
		return ShopID;
	}
 
	public void setShopID(int shopID) {
		this.ShopID = shopID;
	}
 
	public int getPersonID() {
		return PersonID;
	}
 
	public void setPersonID(int personID) {
		this.PersonID = personID;
	}
 
	public String getShopName() {
		return ShopName;
	}
 
	public void setShopName(String shopName) {
		this.ShopName = shopName;
	}
 
	public String getShopAddress() {
		return ShopAddress;
	}
 
	public void setShopAddress(String shopAddress) {
		this.ShopAddress = shopAddress;
	}
 
	public int getChannel() {
		return Channel;
	}
 
	public void setChannel(int channel) {
		this.Channel = channel;
	}
 
	public int getGrade() {
		return Grade;
	}
 
	public void setGrade(int grade) {
		this.Grade = grade;
	}
 
	public String getPrevSaled() {
		return PrevSaled;
	}
 
	public void setPrevSaled(String prevSaled) {
		this.PrevSaled = prevSaled;
	}
 
	public String getMonthSaled() {
		return MonthSaled;
	}
 
	public void setMonthSaled(String monthSaled) {
		this.MonthSaled = monthSaled;
	}
 
	public String getLastVisit() {
		return LastVisit;
	}
 
	public void setLastVisit(String lastVisit) {
		this.LastVisit = lastVisit;
	}
 
	public String getVisitFreq() {
		return VisitFreq;
	}
 
	public void setVisitFreq(String visitFreq) {
		this.VisitFreq = visitFreq;
	}
 
	public int getScore() {
		return Score;
	}
 
	public void setScore(int score) {
		this.Score = score;
	}
 
	public int getSelfScore() {
		return SelfScore;
	}
 
	public void setSelfScore(int selfScore) {
		this.SelfScore = selfScore;
	}
 
	public String getPolicyList() {
		return PolicyList;
	}
 
	public void setPolicyList(String policyList) {
		this.PolicyList = policyList;
	}
 
	public int getPropertyCount() {
		return PropertyCount;
	}
 
	public void setPropertyCount(int propertyCount) {
		this.PropertyCount = propertyCount;
	}
 
	public String getPropertyType() {
		return PropertyType;
	}
 
	public void setPropertyType(String propertyType) {
		this.PropertyType = propertyType;
	}
 
	public   String getDeposityMoney() {
		return DeposityMoney;
	}
 
	public void setDeposityMoney(String deposityMoney) {
		this.DeposityMoney = deposityMoney;
	}
 
	public String getPropertyCode() {
		return PropertyCode;
	}
 
	public void setPropertyCode(String propertyCode) {
		this.PropertyCode = propertyCode;
	}
 
	public String getCheckDate() {
		return CheckDate;
	}
 
	public void setCheckDate(String checkDate) {
		this.CheckDate = checkDate;
	}
 
	public int getIsVisited() {
		return IsVisited;
	}
 
	public void setIsVisited(int isVisited) {
		this.IsVisited = isVisited;
	}
 
	public int getKAShopTypeID() {
		return KAShopTypeID;
	}
 
	public void setKAShopTypeID(int kAShopTypeID) {
		KAShopTypeID = kAShopTypeID;
	}
 
	public int getTodayScore() {
		return TodayScore;
	}
 
	public void setTodayScore(int todayScore) {
		TodayScore = todayScore;
	}
 
	public int getKASysID() {
		return KASysID;
	}
 
	public void setKASysID(int kASysID) {
		KASysID = kASysID;
	}
 
	public int getPromoterCount() {
		return PromoterCount;
	}
 
	public void setPromoterCount(int promoterCount) {
		PromoterCount = promoterCount;
	}

	public int getIsNeedPrice() {
		return isNeedPrice;
	}

	/**
	 * The parameter name differs from the field, but the value is stored in isNeedPrice.
	 */
	public void setIsNeedPrice(int isNeedCollectPrice) {
		this.isNeedPrice = isNeedCollectPrice;
	}

	/**
	 * Returned as stored; callers split it themselves, and a null value reaches that split
	 * unchanged.
	 */
	public String getSaleRecord() {
		return saleRecord;
	}

	public void setSaleRecord(String saledCommoditys) {
		this.saleRecord = saledCommoditys;
	}
	
	public String getLinkMobile() {
		return linkMobile;
	}

	public void setLinkMobile(String linkMobile) {
		this.linkMobile = linkMobile;
	}
	
	public String getCollectShopInfoDate() {
		return collectShopInfoDate;
	}

	public void setCollectShopInfoDate(String collectShopInfoDate) {
		this.collectShopInfoDate = collectShopInfoDate;
	}

	public int getIsExist() {
		return isExist;
	}

	public void setIsExist(int isExist) {
		this.isExist = isExist;
	}

	public String getChannelPlan() {
		return ChannelPlan;
	}

	public void setChannelPlan(String channelPlan) {
		this.ChannelPlan = channelPlan;
	}
	
	public String getSKUOrderRecord() {
		return SKUOrderRecord;
	}

	public void setSKUOrderRecord(String sKUOrderRecord) {
		SKUOrderRecord = sKUOrderRecord;
	}

	/**
	 * Builds a one-line description of every field, mostly in declaration order but with
	 * SKUOrderRecord and IsNeedCheckDisplay placed last.
	 */
	@Override
	public String toString() {
		return "DisplayCheckShopForm [ShopID=" + ShopID + ", PersonID="
				+ PersonID + ", ShopName=" + ShopName + ", ShopAddress="
				+ ShopAddress + ", Channel=" + Channel + ", Grade=" + Grade
				+ ", PrevSaled=" + PrevSaled + ", MonthSaled=" + MonthSaled
				+ ", LastVisit=" + LastVisit + ", VisitFreq=" + VisitFreq
				+ ", Score=" + Score + ", SelfScore=" + SelfScore
				+ ", PolicyList=" + PolicyList + ", PropertyCount="
				+ PropertyCount + ", PropertyType=" + PropertyType
				+ ", DeposityMoney=" + DeposityMoney + ", PropertyCode="
				+ PropertyCode + ", CheckDate=" + CheckDate + ", IsVisited="
				+ IsVisited + ", KAShopTypeID=" + KAShopTypeID
				+ ", TodayScore=" + TodayScore + ", KASysID=" + KASysID
				+ ", PromoterCount=" + PromoterCount + ", isNeedPrice="
				+ isNeedPrice + ", saleRecord=" + saleRecord + ", linkMobile="
				+ linkMobile + ", collectShopInfoDate=" + collectShopInfoDate
				+ ", isExist=" + isExist + ", ChannelPlan=" + ChannelPlan
				+ ", SKUOrderRecord=" + SKUOrderRecord + ", IsNeedCheckDisplay=" + IsNeedCheckDisplay+ "]";
	}
}
