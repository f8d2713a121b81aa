package com.zenvotec.crm.visit.queryshop;

import java.io.Serializable;

/**
 * One shop of the general shop query result. Serializable, as the list travels in an Intent.
 */
public class GeneralQueryShopForm implements Serializable {
	private static final long serialVersionUID = 1L;
	private int shopID;// 商店id
	private String shopName;// 商店名称
	private int s;// 所在地id
	private int x;// 经度
	private int y;// 纬度
	private int areaID;// 区域ID
	private String town;// 街道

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

	public void setS(int s) {
		this.s = s;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setAreaID(int areaID) {
		this.areaID = areaID;
	}

	public void setTown(String town) {
		this.town = town;
	}
}
