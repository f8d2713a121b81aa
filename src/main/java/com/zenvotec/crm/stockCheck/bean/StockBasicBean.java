/*
 * Serializable holder for a single commodity ID, with a getter and a setter and nothing else.
 */
package com.zenvotec.crm.stockCheck.bean;

import java.io.Serializable;

public class StockBasicBean implements Serializable{

    private static final long serialVersionUID = -8048010498916874717L;
	//商品ID
	private int CommodityID;

	public int getCommodityID() {
		return CommodityID;
	}

	public void setCommodityID(int commodityID) {
		CommodityID = commodityID;
	}

}
