/*
 * Holds one visit's check-shop record as a serializable bean with one getter and setter per field.
 * FormYLCheckShopDB.getCheckForm and getCheckFormRecord build it from a row of
 * table_work_yl_checkshop. They map enterTime to the visitid column and parse the collectprice
 * text into collectedPriceList. Those readers set none of isAsset, isDisplay, IsDisplayTool,
 * DisplayToolInfo or PolicyListInfo, so a form read from the table keeps those fields' defaults.
 * No setter validates or cross-checks a value.
 */
package com.zenvotec.crm.areaquery;

import java.io.Serializable;
import java.util.ArrayList;

public class FormYLCheckShop implements Serializable {

	private static final long serialVersionUID = 1L;
	
	// 盘店
	private int checkType;             // 巡店类型
	private int shopID;                // 商超ID
	/**
	 * enterTime doubles as the visit id: it is written to and matched against the visitid column,
	 * and getCheckFormRecord sets it to the visit id with its last nine characters cut off.
	 */
	private String enterTime = "";     // 拜访时间
	/**
	 * Prices are kept as ints, so they hold whole values only; the table declares their columns
	 * INTEGER as well.
	 */
	private int milkPET;	           // 奶系列PET售价
	private int milkPET15;             // 奶系列PET15%售价
	private int milkTP;                // 奶系列TP售价
	private int porridgeCAN;           // 粥系列CAN售价
	private int porridgeJP;            // 粥系列C风味售价
	private int porridge;              // 粥系列G风味售价
	private int coffeePET;             // 咖啡系列PET售价
	private int coffeeCAN;             // 咖啡系列CAN售价
	private String displayExecution = ""; // 端架执行情况
	private String priceCom = "";         // 竞品售价
	private int posmBrandCom;          // DM单/POSM-品牌竞争	
	private int posmPriceCom;          // DM单/POSM-价格竞争
	private int milkAge;               // 奶系列年份
	private int milkAgeT;              // 奶系列老树
	private int porridgeAge;           // 粥系列年份
	private int porridgeAgeT;          // 粥系列老树
	private int coffeeAge;             // 咖啡系列年份
	private int coffeeAgeT;            // 咖啡系列老树
	private String require = "";           // 针对现场的具体要求
	private int isPush;                // 是否主推
	private int channelId;             // 渠道ID
	/**
	 * Score, DisplayToolInfo and PolicyListInfo start as null, unlike the other String fields that
	 * start as "", so callers must null-check them.
	 */
	private String Score;              // 评分
	
	/**
	 * Starts at 2 rather than 0; no table column backs it, so a form loaded from the database
	 * still holds 2 unless a caller sets it.
	 */
	private int IsDisplayTool = 2;           // 是否有夹子/展架(是/否/不知道)
	private String DisplayToolInfo;	   // 陈列执行状况
	private String PolicyListInfo;	   // 终端政策清单
	/**
	 * Null until set; forms built by FormYLCheckShopDB always receive a list, possibly empty,
	 * because parserCollectPrice never returns null.
	 */
	private ArrayList<CollectedPrice> collectedPriceList; //采集价格
	
	/**
	 * The table has isasset and isdisplay columns, but the DB readers do not load them, so loaded
	 * forms show 0 here.
	 */
	private int isAsset;               //是否有固定资产
	private int isDisplay;            //是否有陈列
	
	public String getPolicyListInfo() {
		return PolicyListInfo;
	}
	public void setPolicyListInfo(String policyListInfo) {
		PolicyListInfo = policyListInfo;
	}
	public int getIsDisplayTool() {
		return IsDisplayTool;
	}
	public void setIsDisplayTool(int isDisplayTool) {
		IsDisplayTool = isDisplayTool;
	}
	public String getDisplayToolInfo() {
		return DisplayToolInfo;
	}
	public void setDisplayToolInfo(String displayToolInfo) {
		DisplayToolInfo = displayToolInfo;
	}
	public int getCheckType() {
		return checkType;
	}
	public void setCheckType(int checkType) {
		this.checkType = checkType;
	}
	public int getShopID() {
		return shopID;
	}
	public void setShopID(int shopID) {
		this.shopID = shopID;
	}
	public String getEnterTime() {
		return enterTime;
	}
	public void setEnterTime(String enterTime) {
		this.enterTime = enterTime;
	}
	public int getMilkPET() {
		return milkPET;
	}
	public void setMilkPET(int milkPET) {
		this.milkPET = milkPET;
	}
	public int getMilkTP() {
		return milkTP;
	}
	public void setMilkTP(int milkTP) {
		this.milkTP = milkTP;
	}
	public int getPorridgeCAN() {
		return porridgeCAN;
	}
	public void setPorridgeCAN(int porridgeCAN) {
		this.porridgeCAN = porridgeCAN;
	}
	public int getPorridge() {
		return porridge;
	}
	public void setPorridge(int porridge) {
		this.porridge = porridge;
	}
	public int getCoffeeCAN() {
		return coffeeCAN;
	}
	public void setCoffeeCAN(int coffeeCAN) {
		this.coffeeCAN = coffeeCAN;
	}
	public int getCoffeePET() {
		return coffeePET;
	}
	public void setCoffeePET(int coffeePET) {
		this.coffeePET = coffeePET;
	}
	public String getDisplayExecution() {
		return displayExecution;
	}
	public void setDisplayExecution(String displayExecution) {
		this.displayExecution = displayExecution;
	}
	public String getPriceCom() {
		return priceCom;
	}
	public void setPriceCom(String priceCom) {
		this.priceCom = priceCom;
	}
	public int getPosmBrandCom() {
		return posmBrandCom;
	}
	public void setPosmBrandCom(int posmBrandCom) {
		this.posmBrandCom = posmBrandCom;
	}
	public int getPosmPriceCom() {
		return posmPriceCom;
	}
	public void setPosmPriceCom(int posmPriceCom) {
		this.posmPriceCom = posmPriceCom;
	}
	public int getMilkAge() {
		return milkAge;
	}
	public void setMilkAge(int milkAge) {
		this.milkAge = milkAge;
	}
	public int getPorridgeAge() {
		return porridgeAge;
	}
	public void setPorridgeAge(int porridgeAge) {
		this.porridgeAge = porridgeAge;
	}
	public int getCoffeeAge() {
		return coffeeAge;
	}
	public void setCoffeeAge(int coffeeAge) {
		this.coffeeAge = coffeeAge;
	}
	/**
	 * May return null on a loaded form, because the reader copies the require column without the
	 * null-to-"" step it applies to displayExecution and priceCom.
	 */
	public String getRequire() {
		return require;
	}
	public void setRequire(String require) {
		this.require = require;
	}
	public int getIsPush() {
		return isPush;
	}
	public void setIsPush(int isPush) {
		this.isPush = isPush;
	}
	public int getChannelId() {
		return channelId;
	}
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
	public String getScore() {
		return Score;
	}
	public void setScore(String score) {
		Score = score;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes made through the result show up in
	 * this form.
	 */
	public ArrayList<CollectedPrice> getCollectedPriceList() {
		return collectedPriceList;
	}
	public void setCollectedPriceList(ArrayList<CollectedPrice> collectedPriceList) {
		this.collectedPriceList = collectedPriceList;
	}
	
	public int getMilkAgeT() {
		return milkAgeT;
	}
	public void setMilkAgeT(int milkAgeT) {
		this.milkAgeT = milkAgeT;
	}
	public int getPorridgeAgeT() {
		return porridgeAgeT;
	}
	public void setPorridgeAgeT(int porridgeAgeT) {
		this.porridgeAgeT = porridgeAgeT;
	}
	public int getCoffeeAgeT() {
		return coffeeAgeT;
	}
	public void setCoffeeAgeT(int coffeeAgeT) {
		this.coffeeAgeT = coffeeAgeT;
	}
	
	public int getMilkPET15() {
		return milkPET15;
	}
	public void setMilkPET15(int milkPET15) {
		this.milkPET15 = milkPET15;
	}
	public int getPorridgeJP() {
		return porridgeJP;
	}
	public void setPorridgeJP(int porridgeJP) {
		this.porridgeJP = porridgeJP;
	}
	public int getIsAsset() {
		return isAsset;
	}
	public void setIsAsset(int isAsset) {
		this.isAsset = isAsset;
	}
	
	public int getIsDisplay() {
		return isDisplay;
	}
	public void setIsDisplay(int isDisplay) {
		this.isDisplay = isDisplay;
	}
	
}
