package com.zenvotec.crm.visit.allibaba;

/**
 * An order placed in the external order app during a visit, as table_work_allibaba_order keeps
 * it: visit start time, shop, order id and time, and the staff id the app answered with.
 */
public class AllibabaOrderBean {
	private String visitId;
	private int shopId;
	private String orderId;
	private String orderTime;
	private String tenantStaffId;

	public String getVisitId() {
		return visitId;
	}
	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}
	public int getShopId() {
		return shopId;
	}
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public String getTenantStaffId() {
		return tenantStaffId;
	}
	public void setTenantStaffId(String tenantStaffId) {
		this.tenantStaffId = tenantStaffId;
	}
}
