package com.zenvotec.crm.visit.advicesale;

/**
 * Quantities of one commodity in the visit's normal sales order (table_work_sales_order):
 * sold and gift counts in big and small packages, kept as the text the rows show.
 */
public class FormOrderInfo {
	private int commodityId;
	private String bigNum = "";
	private String smallNum = "";
	private String giftBigNum = "";
	private String giftSmallNum = "";

	public void setCommodityId(int commodityId) {
		this.commodityId = commodityId;
	}
	public String getBigNum() {
		return bigNum;
	}
	public void setBigNum(String bigNum) {
		this.bigNum = bigNum;
	}
	public String getSmallNum() {
		return smallNum;
	}
	public void setSmallNum(String smallNum) {
		this.smallNum = smallNum;
	}
	public void setGiftBigNum(String giftBigNum) {
		this.giftBigNum = giftBigNum;
	}
	public void setGiftSmallNum(String giftSmallNum) {
		this.giftSmallNum = giftSmallNum;
	}
}
