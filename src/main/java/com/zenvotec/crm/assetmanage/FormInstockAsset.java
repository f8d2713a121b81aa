/*
 * A bean for one in-stock asset row, with the same three fields as the columns InstockAssetDB
 * reads and writes. Strings start as "" and ints start at 0.
 */
package com.zenvotec.crm.assetmanage;

import java.io.Serializable;

public class FormInstockAsset implements Serializable{
	private static final long serialVersionUID = -4446527073559807717L;

	private int AssetId;
	private int AssetType;
	private String  AssetNo ="";

	public int getAssetId() {
		return AssetId;
	}
	public void setAssetId(int assetId) {
		AssetId = assetId;
	}
	public int getAssetType() {
		return AssetType;
	}
	public void setAssetType(int assetType) {
		AssetType = assetType;
	}
	public String getAssetNo() {
		return AssetNo;
	}
	public void setAssetNo(String assetNo) {
		AssetNo = assetNo;
	}
}
