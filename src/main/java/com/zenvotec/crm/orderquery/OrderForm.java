package com.zenvotec.crm.orderquery;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The order lines of one shop: the ordered goods and the gifts, as OrderQueryParser groups them.
 * Serializable so it can travel as the "Data" extra.
 */
public class OrderForm implements Serializable {
	private int mShopId;
	private String mShopName;
	private ArrayList<CommodityForm> mOrderInfoList;
	private ArrayList<CommodityForm> mGiftInfoList;

	public int getShopId() {
		return mShopId;
	}
	public void setShopId(int shopId) {
		this.mShopId = shopId;
	}
	public String getShopName() {
		return mShopName;
	}
	public void setShopName(String shopName) {
		this.mShopName = shopName;
	}
	public ArrayList<CommodityForm> getOrderInfoList() {
		return mOrderInfoList;
	}
	public void setOrderInfoList(ArrayList<CommodityForm> list) {
		this.mOrderInfoList = list;
	}
	public ArrayList<CommodityForm> getGiftInfoList() {
		return mGiftInfoList;
	}
	public void setGiftInfoList(ArrayList<CommodityForm> list) {
		this.mGiftInfoList = list;
	}
}
