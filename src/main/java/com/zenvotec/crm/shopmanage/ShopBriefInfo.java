/*
 * Holds one shop's id, name, short name, address and the integer read from the IsMonitorPoint
 * column, as filled by SelectShopActivity's loader. It is Serializable so that lists of it can be
 * put into a saved-state Bundle.
 */
package com.zenvotec.crm.shopmanage;

import java.io.Serializable;

public class ShopBriefInfo implements Serializable{
	private String mShopName;
	private int mShopId;
	private String mAddress;
	private String mShortName;
	private int isMornitor;

	public int getShopId() {
		return mShopId;
	}

	public void setShopId(int cusID) {
		mShopId = cusID;
	}

	public String getShopName() {
		return mShopName;
	}

	public void setShopName(String cusName) {
		mShopName = cusName;
	}

	public String getShortName() {
		return mShortName;
	}

	public void setShortName(String shortName) {
		this.mShortName = shortName;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String address) {
		mAddress = address;
	}

	public int getIsMornitor() {
		return isMornitor;
	}

	public void setIsMornitor(int isMornitor) {
		this.isMornitor = isMornitor;
	}

}
