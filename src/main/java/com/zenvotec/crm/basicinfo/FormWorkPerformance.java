package com.zenvotec.crm.basicinfo;

/**
 * One row of the work performance (Dn_R_QueryHomePageInfoAck): by Type 1 and 2 the brand rows,
 * 3 the total, 4 the new-shop count and 5 the description.
 */
public class FormWorkPerformance {
	private int type;
	private String target;
	private String amount;
	private String rate;
	private String newShopCount;
	private String describe;
	private int flag;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getNewShopCount() {
		return newShopCount;
	}

	public void setNewShopCount(String newShopCount) {
		this.newShopCount = newShopCount;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
