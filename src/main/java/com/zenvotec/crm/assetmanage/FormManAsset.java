/*
 * Holds one managed-asset record, with fields that match the columns of the table ManAssetDB
 * creates, one for one. ManAssetDB.setForm fills it from a cursor row and saveInstockAsset writes
 * it back as a new row. Each getter and setter reads or overwrites its field directly, with no
 * validation. Dates and the deposit amount are kept as strings as given, and ints start at 0.
 */
package com.zenvotec.crm.assetmanage;

import java.io.Serializable;

public class FormManAsset implements Serializable{

	/**
	 * A fixed serialized-form version. Keep it unless a field change must break compatibility with
	 * previously serialized instances.
	 */
	private static final long serialVersionUID = -7913094279773793820L;

	private int AssetId;
	private int AssetApply;
	private int CheckStatus;
	private int AssetType;
	private String AssetNo = "";
	private int AssetStatus;
	private int AssetSafe;
	private int ShopId;
	private String ShopName = "";
	private String ContractNo = "";
	private String BeginDate = "";
	private String EndDate = "";
	/**
	 * Deposit is text, while DepositId and DepositTypeId are ints, matching the TEXT and INTEGER
	 * column types declared in ManAssetDB.
	 */
	private String Deposit = "";
	private int DepositId;
	private int HasReceipt;
	/**
	 * Remark and the other string fields start as "", so a form saved without calling their
	 * setters still writes non-null text into the TEXT columns.
	 */
	private String Remark = "";
	private String PhotoIds = "";
	/**
	 * saveInstockAsset writes LocalAdd, but the JSON parser in ManAssetDB never sets that column.
	 * Rows loaded from JSON therefore leave it empty.
	 */
	private int LocalAdd;
	private String DepositType = "";
	private int DepositTypeId;
	
	public int getAssetId() {
		return AssetId;
	}
	public void setAssetId(int assetId) {
		AssetId = assetId;
	}
	public int getAssetApply() {
		return AssetApply;
	}
	public void setAssetApply(int assetApply) {
		AssetApply = assetApply;
	}
	public int getCheckStatus() {
		return CheckStatus;
	}
	public void setCheckStatus(int checkStatus) {
		CheckStatus = checkStatus;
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
	public int getAssetStatus() {
		return AssetStatus;
	}
	public void setAssetStatus(int assetStatus) {
		AssetStatus = assetStatus;
	}
	public int getAssetSafe() {
		return AssetSafe;
	}
	public void setAssetSafe(int assetSafe) {
		AssetSafe = assetSafe;
	}
	public int getShopId() {
		return ShopId;
	}
	public void setShopId(int shopId) {
		ShopId = shopId;
	}
	public String getShopName() {
		return ShopName;
	}
	public void setShopName(String shopName) {
		ShopName = shopName;
	}
	public String getContractNo() {
		return ContractNo;
	}
	public void setContractNo(String contractNo) {
		ContractNo = contractNo;
	}
	public String getBeginDate() {
		return BeginDate;
	}
	public void setBeginDate(String beginDate) {
		BeginDate = beginDate;
	}
	public String getEndDate() {
		return EndDate;
	}
	public void setEndDate(String endDate) {
		EndDate = endDate;
	}
	public String getDeposit() {
		return Deposit;
	}
	public void setDeposit(String deposit) {
		Deposit = deposit;
	}
	public int getDepositId() {
		return DepositId;
	}
	public void setDepositId(int depositId) {
		DepositId = depositId;
	}
	public int getHasReceipt() {
		return HasReceipt;
	}
	public void setHasReceipt(int hasReceipt) {
		HasReceipt = hasReceipt;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getPhotoIds() {
		return PhotoIds;
	}
	public void setPhotoIds(String photoIds) {
		PhotoIds = photoIds;
	}
	public int getLocalAdd() {
		return LocalAdd;
	}
	public void setLocalAdd(int localAdd) {
		LocalAdd = localAdd;
	}
	public String getDepositType() {
		return DepositType;
	}
	public void setDepositType(String depositType) {
		DepositType = depositType;
	}
	public int getDepositTypeId() {
		return DepositTypeId;
	}
	public void setDepositTypeId(int depositTypeId) {
		DepositTypeId = depositTypeId;
	}
	
	
}
