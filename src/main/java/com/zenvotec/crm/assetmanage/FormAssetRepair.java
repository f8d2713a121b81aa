/*
 * Holds one asset repair request as a plain mutable bean. Each private field has a getter and
 * setter that read or overwrite it directly, with no checks or conversion. Dates, times, phone
 * number and photo references are kept as strings exactly as set. The int fields are ids or codes
 * whose meanings are fixed outside this class. Implementing Serializable lets the whole record be
 * handled as one serialized object.
 */
package com.zenvotec.crm.assetmanage;

import java.io.Serializable;

public class FormAssetRepair implements Serializable{
	/**
	 * A fixed version id keeps previously serialized instances readable after the class is
	 * recompiled. Change it only when a field change must break compatibility with that stored
	 * data.
	 */
	private static final long serialVersionUID = 1756546903575742751L;

	/**
	 * Int fields start at 0 when never set, so reading 0 does not show whether a setter was ever
	 * called.
	 */
	private int RepairId;
	/**
	 * String fields default to the empty string rather than null, so an unset value reads back as
	 * "". The setters still accept null and store it unchanged.
	 */
	private String ApplyDate="";
	private int AssetApply;
	private int AssetId;
	private String  AssetNo="";
	private String  Problem="";
	private String  RepairAddress ="";
	private String  AddressDetail ="";
	/**
	 * Unlike the other string fields, this one has no initializer. getVisitTime therefore returns
	 * null until setVisitTime is called, and callers that concatenate or compare it must allow for
	 * that.
	 */
	private String VisitTime;
	private String  RepairMan ="";
	private String  Tel ="";
	private String  RepairTime ="";
	private int RepairStatus;
	private String  RepairContent ="";
	private String  Reason ="";
	private int ChangeAssetId;
	private String BackBillNo = "";
	private int LocalChange;
	private String PhotoIds = "";
	
	
	public String getVisitTime() {
		return VisitTime;
	}
	public void setVisitTime(String visitTime) {
		VisitTime = visitTime;
	}
	public int getRepairId() {
		return RepairId;
	}
	public void setRepairId(int repairId) {
		RepairId = repairId;
	}
	public String getApplyDate() {
		return ApplyDate;
	}
	public void setApplyDate(String applyDate) {
		ApplyDate = applyDate;
	}
	public int getAssetApply() {
		return AssetApply;
	}
	public void setAssetApply(int assetApply) {
		AssetApply = assetApply;
	}
	public int getAssetId() {
		return AssetId;
	}
	public void setAssetId(int assetId) {
		AssetId = assetId;
	}
	public String getAssetNo() {
		return AssetNo;
	}
	public void setAssetNo(String assetNo) {
		AssetNo = assetNo;
	}
	public String getProblem() {
		return Problem;
	}
	public void setProblem(String problem) {
		Problem = problem;
	}
	public String getRepairAddress() {
		return RepairAddress;
	}
	public void setRepairAddress(String repairAddress) {
		RepairAddress = repairAddress;
	}
	public String getAddressDetail() {
		return AddressDetail;
	}
	public void setAddressDetail(String addressDetail) {
		AddressDetail = addressDetail;
	}
	public String getRepairMan() {
		return RepairMan;
	}
	public void setRepairMan(String repairMan) {
		RepairMan = repairMan;
	}
	public String getTel() {
		return Tel;
	}
	public void setTel(String tel) {
		Tel = tel;
	}
	public String getRepairTime() {
		return RepairTime;
	}
	public void setRepairTime(String repairTime) {
		RepairTime = repairTime;
	}
	public int getRepairStatus() {
		return RepairStatus;
	}
	public void setRepairStatus(int repairStatus) {
		RepairStatus = repairStatus;
	}
	public String getRepairContent() {
		return RepairContent;
	}
	public void setRepairContent(String repairContent) {
		RepairContent = repairContent;
	}
	public String getReason() {
		return Reason;
	}
	public void setReason(String reason) {
		Reason = reason;
	}
	public int getChangeAssetId() {
		return ChangeAssetId;
	}
	public void setChangeAssetId(int changeAssetId) {
		ChangeAssetId = changeAssetId;
	}
	public String getBackBillNo() {
		return BackBillNo;
	}
	public void setBackBillNo(String backBillNo) {
		BackBillNo = backBillNo;
	}
	public int getLocalChange() {
		return LocalChange;
	}
	public void setLocalChange(int localChange) {
		LocalChange = localChange;
	}
	public String getPhotoIds() {
		return PhotoIds;
	}
	public void setPhotoIds(String photoIds) {
		PhotoIds = photoIds;
	}
	
}
