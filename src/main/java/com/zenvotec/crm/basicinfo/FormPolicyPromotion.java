/*
 * Holds one promotion policy as plain fields with getters and setters and no logic, so every rule
 * about codes, dates and counts is left to the caller. The channel, franchiser, commodity and gift
 * lists are each kept as a single string, with separate description strings beside the commodity
 * and gift ones; the class never parses or joins any of them.
 */
package com.zenvotec.crm.basicinfo;

public class FormPolicyPromotion
{
	
	private int PromotionID;
	private String Title;
	private String StrChannel;
	private String StrFranchiser;
	/**
	 * Begin and end times are stored as strings and never parsed or compared, so an end time
	 * before the begin time is accepted.
	 */
	private String BeginTime;
	private String EndTime;
	private int Type;
	/**
	 * An int left unset reads 0, which is the same as the first listed gift type.
	 */
	private int GiftType; //0:货物型  1:积分型  2:现金型
	private String StrCommodity;
	private String StrPromotionGift;
	private String Content;
	private String GiftLevel;
	private int Flag;
	/**
	 * Set independently of StrCommodity; nothing here keeps the two in step.
	 */
	private String strComodityDes;		// 扩展字段：商品名称	
	private String strPromotionGiftDes;	// 扩展字段：促销品名称
	
	/**
	 * Unset, this also reads 0, the first listed mode, so an unset object and one set to that mode
	 * look the same.
	 */
	private int giftMode;					//0表示任选，1表示满送，2表示任意送  
	/**
	 * giftItemsQuantity and giftItemsSmallQuantity are independent ints; nothing checks for
	 * negative values or requires either one to be set.
	 */
	private int giftItemsQuantity;			//满包箱数
	
	private int giftItemsSmallQuantity;		//满送小瓶数
	
	private String giftItems;				//赠品、促销品字符串
	
	/**
	 * The class defines no codes for this int.
	 */
	private int commodityMode;
	
	/**
	 * sortItems and sortItemsCount are set separately, so the count can disagree with what the
	 * string holds.
	 */
	private String sortItems;
	private int sortItemsCount;
	
	public int getPromotionID()
	{
		return PromotionID;
	}
	
	public void setPromotionID(int promotionID)
	{
		PromotionID = promotionID;
	}
	
	public String getTitle()
	{
		return Title;
	}
	
	public void setTitle(String title)
	{
		Title = title;
	}
	
	public String getStrChannel()
	{
		return StrChannel;
	}
	
	public void setStrChannel(String strChannel)
	{
		StrChannel = strChannel;
	}
	
	public String getStrFranchiser()
	{
		return StrFranchiser;
	}
	
	public void setStrFranchiser(String strFranchiser)
	{
		StrFranchiser = strFranchiser;
	}
	
	public String getBeginTime()
	{
		return BeginTime;
	}
	
	public void setBeginTime(String beginTime)
	{
		BeginTime = beginTime;
	}
	
	public String getEndTime()
	{
		return EndTime;
	}
	
	public void setEndTime(String endTime)
	{
		EndTime = endTime;
	}
	
	public int getType()
	{
		return Type;
	}
	
	public void setType(int type)
	{
		Type = type;
	}
	
	
	public int getGiftType() {
		return GiftType;
	}

	public void setGiftType(int giftType) {
		GiftType = giftType;
	}

	public String getStrCommodity()
	{
		return StrCommodity;
	}
	
	public void setStrCommodity(String strCommodity)
	{
		StrCommodity = strCommodity;
	}
	
	public String getStrPromotionGift()
	{
		return StrPromotionGift;
	}
	
	public void setStrPromotionGift(String strPromotionGift)
	{
		StrPromotionGift = strPromotionGift;
	}
	
	public String getContent()
	{
		return Content;
	}
	
	public void setContent(String content)
	{
		Content = content;
	}
	
	public String getGiftLevel()
	{
		return GiftLevel;
	}
	
	public void setGiftLevel(String giftLevel)
	{
		GiftLevel = giftLevel;
	}
	
	public int getFlag()
	{
		return Flag;
	}
	
	public void setFlag(int flag)
	{
		Flag = flag;
	}

	public String getStrComodityDes() {
		return strComodityDes;
	}

	public void setStrComodityDes(String strComodityDes) {
		this.strComodityDes = strComodityDes;
	}

	public String getStrPromotionGiftDes() {
		return strPromotionGiftDes;
	}

	public void setStrPromotionGiftDes(String strPromotionGiftDes) {
		this.strPromotionGiftDes = strPromotionGiftDes;
	}

	public void setGiftMode(int giftMode) {
		this.giftMode = giftMode;
	}

	public int getGiftMode() {
		return giftMode;
	}

	public void setGiftItemsQuantity(int giftItemsQuantity) {
		this.giftItemsQuantity = giftItemsQuantity;
	}

	public int getGiftItemsQuantity() {
		return giftItemsQuantity;
	}

	public void setGiftItemsSmallQuantity(int giftItemsSmallQuantity) {
		this.giftItemsSmallQuantity = giftItemsSmallQuantity;
	}

	public int getGiftItemsSmallQuantity() {
		return giftItemsSmallQuantity;
	}

	public void setGiftItems(String giftItems) {
		this.giftItems = giftItems;
	}

	public String getGiftItems() {
		return giftItems;
	}

	public void setCommodityMode(int commodityMode) {
		this.commodityMode = commodityMode;
	}

	public int getCommodityMode() {
		return commodityMode;
	}

	public void setSortItems(String sortItems) {
		this.sortItems = sortItems;
	}

	public String getSortItems() {
		return sortItems;
	}
	
	public void setSortItemsCount(int sortItemsCount) {
		this.sortItemsCount = sortItemsCount;
	}

	public int getSortItemsCount() {
		return sortItemsCount;
	}

}
