package com.zenvotec.crm.visit.lastinfo;

/**
 * One line of the last order: commodity id with its big- and small-package counts.
 */
public class LastOrderInfo {
	private int commodityId;
	private int bigNum;
	private int smallNum;

	public LastOrderInfo(int commodityId, int bigNum, int smallNum) {
		this.commodityId = commodityId;
		this.bigNum = bigNum;
		this.smallNum = smallNum;
	}

	public int getCommodityId() {
		return commodityId;
	}
	public int getBigNum() {
		return bigNum;
	}
	public int getSmallNum() {
		return smallNum;
	}
}
