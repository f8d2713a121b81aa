/*
 * Holds one franchiser record as plain mutable fields, each reached through its own getter and
 * setter, with no validation, conversion or other logic between them, so every value read back is
 * exactly the last one stored. Int fields read 0 and most string fields read null until set, while
 * the two commodity strings start empty instead. Two accessor pairs carry names that differ from
 * the fields they touch; those are noted where they occur.
 */
package com.zenvotec.crm.basicinfo;

public class FormFranchiser
{
	
	/**
	 * Unset, this reads 0, and the class does not tell that apart from a real ID of 0.
	 */
	private int FranchiserID;
	private String FranchiserName;
	private String ShortName;
	/**
	 * Starts as an empty string rather than null, so it can be concatenated or compared without a
	 * null check until a setter stores null.
	 */
	private String StrCommodityID = ""; // 经销商经营商品
	private String strAgencyName = ""; // 经销商经营商品名称
	private String Address;
	private String LinkMan;
	private String LinkMobile;
	private String ResponsableMan;
	private int areaID;
	private int channelID;
	private int S;
	private int X;
	private int Y;
	/**
	 * An int left unset reads 0, which is none of the three listed codes.
	 */
	private int Flag; // 标志 1 新增，2 修改，3 无效
	private String orgType;
	private String enrollAddr;
	private int fwcGroupID;
	private String fwcGroupName;
	/**
	 * Read and written through getMonthSale and setMonthSale, not through an accessor pair named
	 * after mSale.
	 */
	private int mSale;                        //月最低销售任务
	private String franchiserLevel;			//经销商级别
	
	public String getFranchiserName()
	{
		return FranchiserName;
	}
	
	public void setFranchiserName(String franchiserName)
	{
		FranchiserName = franchiserName;
	}
	
	public String getShortName()
	{
		return ShortName;
	}
	
	public void setShortName(String shortName)
	{
		ShortName = shortName;
	}
	
	public String getAddress()
	{
		return Address;
	}
	
	public void setAddress(String address)
	{
		Address = address;
	}
	
	public int getFranchiserID()
	{
		return FranchiserID;
	}
	
	public void setFranchiserID(int franchiserID)
	{
		FranchiserID = franchiserID;
	}
	
	public String getLinkMan()
	{
		return LinkMan;
	}
	
	public void setLinkMan(String linkMan)
	{
		LinkMan = linkMan;
	}
	
	public String getLinkMobile()
	{
		return LinkMobile;
	}
	
	public void setLinkMobile(String linkMobile)
	{
		LinkMobile = linkMobile;
	}
	
	public String getResponsableMan()
	{
		return ResponsableMan;
	}
	
	public void setResponsableMan(String responsableMan)
	{
		ResponsableMan = responsableMan;
	}
	
	public String getStrCommodityID()
	{
		return StrCommodityID;
	}
	
	public void setStrCommodityID(String strCommodityID)
	{
		StrCommodityID = strCommodityID;
	}
	
	/**
	 * This getter and the setter below are named for agency commodities, but they read and write
	 * strAgencyName.
	 */
	public String getStrAgencyCommodity()
	{
		return strAgencyName;
	}
	
	public void setStrAgencyCommodity(String strAgencyName)
	{
		// The this. qualifier is needed here because the parameter has the same name as the field.
		this.strAgencyName = strAgencyName;
	}
	
	public void setAreaID(int areaID)
	{
		this.areaID = areaID;
	}
	
	public int getAreaID()
	{
		return areaID;
	}
	
	public void setChannelID(int channelID)
	{
		this.channelID = channelID;
	}
	
	public int getChannelID()
	{
		return channelID;
	}
	
	public int getS()
	{
		return S;
	}
	
	public void setS(int s)
	{
		S = s;
	}
	
	public int getX()
	{
		return X;
	}
	
	public void setX(int x)
	{
		X = x;
	}
	
	public int getY()
	{
		return Y;
	}
	
	public void setY(int y)
	{
		Y = y;
	}
	
	public int getFlag()
	{
		return Flag;
	}
	
	public void setFlag(int flag)
	{
		Flag = flag;
	}
	
	public void setOrgType(String orgType) {
		this.orgType = orgType;
	}

	public String getOrgType() {
		return orgType;
	}

	public void setEnrollAddr(String enrollAddr) {
		this.enrollAddr = enrollAddr;
	}

	public String getEnrollAddr() {
		return enrollAddr;
	}
	
	public void setFwcGroupID(int fwcGroupID) {
		this.fwcGroupID = fwcGroupID;
	}
	
	public int getFwcGroupID() {
		return fwcGroupID;
	}
	
	public void setFwcGroupName(String fwcGroupName) {
		this.fwcGroupName = fwcGroupName;
	}
	
	public String getFwcGroupName() {
		return fwcGroupName;
	}

	public int getMonthSale() {
		return mSale;
	}

	public void setMonthSale(int sale) {
		this.mSale = sale;
	}
	
	public String getFranchiserLevel() {
		return franchiserLevel;
	}

	public void setFranchiserLevel(String franchiserLevel) {
		this.franchiserLevel = franchiserLevel;
	}

}
