/*
 * Holds the stored buying and selling price bounds for one commodity.
 * CommodityPriceRangeDB.setItem fills it from a database row, and getPriceRangeItem and
 * getTotalList return it to callers. All bounds are kept as strings, exactly as they arrive.
 */
package com.zenvotec.crm.basicinfo.commodity;

import java.io.Serializable;

public class CommodityPriceRange implements Serializable{

	/**
	 * Fixed at 1 so serialized instances stay readable across builds with compatible fields.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 0 until set; CommodityPriceRangeDB treats a commodity id of 0 as "no commodity" and returns
	 * no row for it.
	 */
	private int commodityID = 0;//商品ID
	/**
	 * Bounds start as "", but setItem may replace them with null when the database column holds
	 * NULL, so callers should handle both.
	 */
	private String boxBuyMinSec = "";//箱收货秒差下限
	private String boxBuyMaxSec = "";//箱收货秒差上限
	private String boxSellMinSec = "";//箱出秒差下限
	private String boxSellMaxSec = "";//箱出秒差上限
	private String boxBuyMin = "";//箱收货价格下限
	private String boxBuyMax = "";//箱收货价格上限
	private String boxSellMin = "";//箱销售价格下限
	private String boxSellMax = "";//箱销售价格上限
	private String botSellMin = "";//听销售价格下限
	private String botSellMax = "";//听销售价格上限
	

	public int getCommodityID() {
		return commodityID;
	}

	public void setCommodityID(int commodityID) {
		this.commodityID = commodityID;
	}

	public String getBoxBuyMinSec() {
		return boxBuyMinSec;
	}

	public void setBoxBuyMinSec(String boxBuyMinSec) {
		this.boxBuyMinSec = boxBuyMinSec;
	}

	public String getBoxBuyMaxSec() {
		return boxBuyMaxSec;
	}

	public void setBoxBuyMaxSec(String boxBuyMaxSec) {
		this.boxBuyMaxSec = boxBuyMaxSec;
	}

	public String getBoxSellMinSec() {
		return boxSellMinSec;
	}

	public void setBoxSellMinSec(String boxSellMinSec) {
		this.boxSellMinSec = boxSellMinSec;
	}

	public String getBoxSellMaxSec() {
		return boxSellMaxSec;
	}

	public void setBoxSellMaxSec(String boxSellMaxSec) {
		this.boxSellMaxSec = boxSellMaxSec;
	}

	public String getBoxBuyMin() {
		return boxBuyMin;
	}

	public void setBoxBuyMin(String boxBuyMin) {
		this.boxBuyMin = boxBuyMin;
	}

	public String getBoxBuyMax() {
		return boxBuyMax;
	}

	public void setBoxBuyMax(String boxBuyMax) {
		this.boxBuyMax = boxBuyMax;
	}

	public String getBoxSellMin() {
		return boxSellMin;
	}

	public void setBoxSellMin(String boxSellMin) {
		this.boxSellMin = boxSellMin;
	}

	public String getBoxSellMax() {
		return boxSellMax;
	}

	public void setBoxSellMax(String boxSellMax) {
		this.boxSellMax = boxSellMax;
	}

	public String getBotSellMin() {
		return botSellMin;
	}

	public void setBotSellMin(String botSellMin) {
		this.botSellMin = botSellMin;
	}

	public String getBotSellMax() {
		return botSellMax;
	}

	public void setBotSellMax(String botSellMax) {
		this.botSellMax = botSellMax;
	}

	/**
	 * Lists every bound together with commodityID, giving a one-line dump for logging.
	 */
	@Override
	public String toString() {
		return "CommodityPriceRange [commodityID=" + commodityID
				+ ", boxBuyMinSec=" + boxBuyMinSec + ", boxBuyMaxSec="
				+ boxBuyMaxSec + ", boxSellMinSec=" + boxSellMinSec
				+ ", boxSellMaxSec=" + boxSellMaxSec + ", boxBuyMin="
				+ boxBuyMin + ", boxBuyMax=" + boxBuyMax + ", boxSellMin="
				+ boxSellMin + ", boxSellMax=" + boxSellMax + ", botSellMin="
				+ botSellMin + ", botSellMax=" + botSellMax + "]";
	}
	

}
