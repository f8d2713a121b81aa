package com.zenvotec.framework.gps;

/**
 * 定位结果（百度定位）.
 * Coordinates are degrees × 3600 × 1000; locType 0: no fix, 1: GPS, 2: network or offline.
 * Texts start empty, never null, because the time is handed to date parsing.
 */
public class FormLocation {
	private int locType = 0;
	private int longitude = 0;
	private int latitude = 0;
	private String address = "";
	private String addressDescribe = "";
	private String time = "";

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public int getLongitude() {
		return longitude;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	public int getLatitude() {
		return latitude;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddressDescribe() {
		return addressDescribe;
	}

	public void setAddressDescribe(String addressDescribe) {
		this.addressDescribe = addressDescribe;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
