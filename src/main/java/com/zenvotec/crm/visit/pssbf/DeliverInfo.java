package com.zenvotec.crm.visit.pssbf;

/**
 * One row of the distributor visit list: distributor id, name and visit flag.
 */
public class DeliverInfo {
	private int deliverId;
	private String deliverName;
	private int isVisit;

	public int getDeliverId() {
		return deliverId;
	}

	public void setDeliverId(int deliverId) {
		this.deliverId = deliverId;
	}

	public String getDeliverName() {
		return deliverName;
	}

	public void setDeliverName(String deliverName) {
		this.deliverName = deliverName;
	}

	public void setIsVisit(int isVisit) {
		this.isVisit = isVisit;
	}
}
