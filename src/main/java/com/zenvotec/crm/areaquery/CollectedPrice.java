/*
 * Serializable record of the prices collected for one commodity, matched to table rows by
 * commodityId; lists of these come from FormYLCheckShop and are turned into text for storage.
 */
package com.zenvotec.crm.areaquery;

import java.io.Serializable;

public class CollectedPrice implements Serializable{
	private static final long serialVersionUID = 2047975903164893680L;
	
	private int commodityId;
	/**
	 * All four prices are kept as text and start empty rather than null, so an unset price reads
	 * as an empty string.
	 */
	private String buyPrice = "";
	private String promotionPrice = "";
	private String boxSellPrice = "";
	private String botSellPrice = "";
	
	public CollectedPrice(){}
	
	public int getCommodityId() {
		return commodityId;
	}
	public void setCommodityId(int commodityId) {
		this.commodityId = commodityId;
	}
	public String getBuyPrice() {
		return buyPrice;
	}
	public void setBuyPrice(String buyPrice) {
		this.buyPrice = buyPrice;
	}
	public String getPromotionPrice() {
		return promotionPrice;
	}
	public void setPromotionPrice(String promotionPrice) {
		this.promotionPrice = promotionPrice;
	}
	public String getBoxSellPrice() {
		return boxSellPrice;
	}
	public void setBoxSellPrice(String boxSellPrice) {
		this.boxSellPrice = boxSellPrice;
	}
	public String getBotSellPrice() {
		return botSellPrice;
	}
	public void setBotSellPrice(String botSellPrice) {
		this.botSellPrice = botSellPrice;
	}
}
