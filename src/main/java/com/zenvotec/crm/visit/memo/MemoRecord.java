/*
 * Holds one memo's type and detail text as a mutable pair, which the add screen fills from its
 * spinner and text field before saving.
 */
package com.zenvotec.crm.visit.memo;

public class MemoRecord {
	public String memoType;
	public String memoInfo;
	public String getMemoType() {
		return memoType;
	}
	public void setMemoType(String memoType) {
		this.memoType = memoType;
	}
	public String getMemoInfo() {
		return memoInfo;
	}
	public void setMemoInfo(String memoInfo) {
		this.memoInfo = memoInfo;
	}
	
}
