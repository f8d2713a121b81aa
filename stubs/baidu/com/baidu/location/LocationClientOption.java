/*
 * Stand-in for the Baidu map and location SDK (not the real SDK): only the members the app calls.
 */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	public enum BDLocationPurpose {
		Sport
	}

	int scanSpan = 0;

	/** Interval between fixes in ms; the stand-in asks the LocationManager for updates at it. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setProdName(String prodName) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void SetIgnoreCacheException(boolean ignore) {
	}

	public void setEnableSimulateGps(boolean enable) {
	}

	public void setOpenAutoNotifyMode() {
	}

	public void setIsNeedLocationDescribe(boolean isNeed) {
	}

	public void setLocationPurpose(BDLocationPurpose purpose) {
	}
}
