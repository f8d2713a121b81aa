package com.zenvotec.crm.basicinfo;

/**
 * One row of the Dn_R_QueryDeliverSKUAck form, stored in table_basic_deliversku.
 */
public class FormDeliverSKU {
	private int id;
	private String skuType;
	private String scalename;
	private int sysStock;
	private int flag;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSKUtype() {
		return skuType;
	}

	public void setSKUtype(String skuType) {
		this.skuType = skuType;
	}

	public String getScalename() {
		return scalename;
	}

	public void setScalename(String scalename) {
		this.scalename = scalename;
	}

	public int getSysStock() {
		return sysStock;
	}

	public void setSysStock(int sysStock) {
		this.sysStock = sysStock;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
