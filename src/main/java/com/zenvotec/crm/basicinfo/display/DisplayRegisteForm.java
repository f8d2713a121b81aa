/*
 * Plain holder for one display registration row, filled field by field by DisplayRegiste's cursor
 * mapper and read back through matching getters and setters.
 */
package com.zenvotec.crm.basicinfo.display;

public class DisplayRegisteForm {
	private int DisplayID;
	private int ShopID;
	private int GiftType;
	private int State;
	private int Flag;
	private int score;
	/**
	 * setForm in DisplayRegiste never sets this field, so after a database read it stays 0 unless
	 * a caller sets it.
	 */
	private int forecastSale;
	private String Pos;
	private String Mode;
	private String StrAward;
	private String StrMoney;
	private String BeginTime;
	private String EndTime;
	private String Advice;
	private String VisitTime;
	/**
	 * Receives the rid column in DisplayRegiste.setForm, so it carries the record's RID value
	 * under a different name.
	 */
	private int enID;
	private int displayType;
	/**
	 * Starts as an empty string rather than null, so getDemand returns "" until set; the same
	 * holds for the shelf code and franchiser name, while the other String fields start as null.
	 */
	private String mDemand = "";
	private String mDisplayShelfCode = "";
	/**
	 * 配送商id
	 */
	private int franchiserId;
	/**
	 * 配送商名称
	 */
	private String franchiserName = "";
	
	public int getDisplayID() {
		return DisplayID;
	}
	public void setDisplayID(int displayID) {
		DisplayID = displayID;
	}
	public int getEnID() {
		return enID;
	}
	public void setEnID(int enID) {
		this.enID = enID;
	}
	public int getShopID() {
		return ShopID;
	}
	public void setShopID(int shopID) {
		ShopID = shopID;
	}
	public String getBeginTime() {
		return BeginTime;
	}
	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public String getPos() {
		return Pos;
	}
	public void setPos(String pos) {
		Pos = pos;
	}
	public String getMode() {
		return Mode;
	}
	public void setMode(String mode) {
		Mode = mode;
	}
	public int getGiftType() {
		return GiftType;
	}
	public void setGiftType(int giftType) {
		GiftType = giftType;
	}
	public String getStrAward() {
		return StrAward;
	}
	public void setStrAward(String strAward) {
		StrAward = strAward;
	}
	public String getStrMoney() {
		return StrMoney;
	}
	public void setStrMoney(String strMoney) {
		StrMoney = strMoney;
	}
	public String getAdvice() {
		return Advice;
	}
	public void setAdvice(String advice) {
		Advice = advice;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	public int getFlag() {
		return Flag;
	}
	public void setFlag(int flag) {
		Flag = flag;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public String getVisitTime() {
		return VisitTime;
	}
	public void setVisitTime(String visitTime) {
		VisitTime = visitTime;
	}
	public int getDisplayType() {
		return displayType;
	}
	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}
	
	public int getForecastSale() {
		return forecastSale;
	}
	public void setForecastSale(int forecastSale) {
		this.forecastSale = forecastSale;
	}
	
	public String getDemand() {
		return mDemand;
	}
	public void setDemand(String demand) {
		this.mDemand = demand;
	}
	
	public String getDisplayShelfCode() {
		return mDisplayShelfCode;
	}
	public void setDisplayShelfCode(String displayShelfCode) {
		this.mDisplayShelfCode = displayShelfCode;
	}
	public int getFranchiserId() {
		return franchiserId;
	}
	public void setFranchiserId(int franchiserId) {
		this.franchiserId = franchiserId;
	}
	public String getFranchiserName() {
		return franchiserName;
	}
	public void setFranchiserName(String franchiserName) {
		this.franchiserName = franchiserName;
	}
}
