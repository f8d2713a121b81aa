package com.zenvotec.crm.visit.lastinfo;

/**
 * One line of the last promotion order: commodity id with its big- and small-package counts.
 */
public class LastPromotionInfo {
	private int commodityId;
	private int bigNum;
	private int smallNum;

	public LastPromotionInfo(int commodityId, int bigNum, int smallNum) {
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
