package com.zenvotec.crm.visit.sdzf;

import java.io.Serializable;

/**
 * One shop of the spreader query result: shop id and name. Serializable, as the list travels
 * in an Intent.
 */
public class QueryShopBySpreaderForm implements Serializable {
	private static final long serialVersionUID = 1L;
	private int shopID;
	private String shopName;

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
}
