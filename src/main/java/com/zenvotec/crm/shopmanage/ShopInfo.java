package com.zenvotec.crm.shopmanage;

/**
 * A shop as listed in data maintenance, new-shop and delete-shop lists: id, name, the pending
 * operation and its check state from the server.
 */
public class ShopInfo {
	private int shopID;
	private String shopName;
	private int operType;
	private int checkState;
	private String checkStateDes;
	private int applyId;
	private int isMornitor;
	private int isPotential;

	public int getShopID() {
		return shopID;
	}

	public void setShopID(int shopID) {
		this.shopID = shopID;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public int getOperType() {
		return operType;
	}

	public void setOperType(int operType) {
		this.operType = operType;
	}

	public int getCheckState() {
		return checkState;
	}

	public void setCheckState(int checkState) {
		this.checkState = checkState;
	}

	public String getCheckStateDes() {
		return checkStateDes;
	}

	public void setCheckStateDes(String checkStateDes) {
		this.checkStateDes = checkStateDes;
	}

	public int getApplyId() {
		return applyId;
	}

	public void setApplyId(int applyId) {
		this.applyId = applyId;
	}

	public int getIsMornitor() {
		return isMornitor;
	}

	public void setIsMornitor(int isMornitor) {
		this.isMornitor = isMornitor;
	}

	public int getIsPotential() {
		return isPotential;
	}

	public void setIsPotential(int isPotential) {
		this.isPotential = isPotential;
	}
}
