package com.zenvotec.crm.visit.stock;

/**
 * One row of VisitNewStockActivity's list: a stock name.
 */
public class NewStockInfo {
	private String stockName;

	public String getStockName() {
		return stockName;
	}
}
