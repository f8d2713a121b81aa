/*
 * Holds one row of promotion-check data as a serializable bean with no logic beyond getters and
 * setters. Each parser in this package fills a different subset of its fields, and
 * PromotionStepDataDb.getData fills only PromotionNums and PerformanceScore, so any field a source
 * did not set keeps its default of 0 or null.
 */
package com.zenvotec.crm.promotionCheck.bean;

import java.io.Serializable;

/**
 * Serializable with a fixed serialVersionUID of 1, so a serialized instance stays readable only
 * while the field layout stays compatible.
 */
public class PromotionActivityForm implements Serializable {
	private static final long serialVersionUID = 1L;
	private int		ShopID;				//网点ID
	private String  ShopName;			//网点名称	
	private String  ShopAddress;		//网点地址
	private String  ShopGrade;			//网点星级
	/**
	 * Stored as a plain int code exactly as the shop query returns it.
	 */
	private int		Channel;			//渠道
	private int		Memo;				//备忘
	private int		LastOrder;			//最后写单
	private String  Post;				//岗位
	private int		CamDetailID;		//检查详单ID
	private String  CheckDate;			//检查日期
	/**
	 * Stored as an int flag from the "IsVisited" key; a missing key leaves 0.
	 */
	private int		IsVisited;			//拜访标识
	private int		PromotionNums;		//促销期间促销活动数量
	private int		PromotionActivityID;//促销期间促销活动ID
	private String  PromotionActivityName;//促销期间促销活动名称
	/**
	 * Filled only by PromotionActivityShopInfoParser from the "Score" key, and stays 0 on every
	 * other path.
	 */
	private int		Score;
	/**
	 * Filled from the "PerformanceScore" JSON key or the performanceScore database column, and is
	 * the same text that saveData stores as scoreData.
	 */
	private String PerformanceScore;//动态等级评分描述
	
	public int getScore() {
		return Score;
	}
	public void setScore(int score) {
		Score = score;
	}
	public int getCamDetailID() {
		return CamDetailID;
	}
	public void setCamDetailID(int camDetailID) {
		CamDetailID = camDetailID;
	}
	public String getPerformanceScore() {
		return PerformanceScore;
	}
	public void setPerformanceScore(String performanceScore) {
		PerformanceScore = performanceScore;
	}
	public int getShopID() {
		return ShopID;
	}
	public void setShopID(int shopID) {
		ShopID = shopID;
	}
	public String getShopName() {
		return ShopName;
	}
	public void setShopName(String shopName) {
		ShopName = shopName;
	}
	public String getShopAddress() {
		return ShopAddress;
	}
	public void setShopAddress(String shopAddress) {
		ShopAddress = shopAddress;
	}
	public String getShopGrade() {
		return ShopGrade;
	}
	public void setShopGrade(String shopGrade) {
		ShopGrade = shopGrade;
	}
	public int getChannel() {
		return Channel;
	}
	public void setChannel(int channel) {
		Channel = channel;
	}
	public String getCheckDate() {
		return CheckDate;
	}
	public void setCheckDate(String checkDate) {
		CheckDate = checkDate;
	}
	public int getIsVisited() {
		return IsVisited;
	}
	public void setIsVisited(int isVisited) {
		IsVisited = isVisited;
	}
	public int getPromotionNums() {
		return PromotionNums;
	}
	public void setPromotionNums(int promotionNums) {
		PromotionNums = promotionNums;
	}
	public int getPromotionActivityID() {
		return PromotionActivityID;
	}
	public void setPromotionActivityID(int promotionActivityID) {
		PromotionActivityID = promotionActivityID;
	}
	public String getPromotionActivityName() {
		return PromotionActivityName;
	}
	public void setPromotionActivityName(String promotionActivityName) {
		PromotionActivityName = promotionActivityName;
	}
	public int getLastOrder() {
		return LastOrder;
	}
	public void setLastOrder(int lastOrder) {
		LastOrder = lastOrder;
	}
	public int getMemo() {
		return Memo;
	}
	public void setMemo(int memo) {
		Memo = memo;
	}
	public String getPost() {
		return Post;
	}
	public void setPost(String post) {
		Post = post;
	}

}
