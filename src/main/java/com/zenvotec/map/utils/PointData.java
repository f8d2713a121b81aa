package com.zenvotec.map.utils;

/**
 * 地图上的点: position (1/1024 arc-second), icon, name and number shown on it.
 */
public class PointData {
	private int lon;
	private int lat;
	private int imageid;
	private String name;
	private int no;

	public PointData(int lon, int lat, int imageid, String name, int no) {
		this.lon = lon;
		this.lat = lat;
		this.imageid = imageid;
		this.name = name;
		this.no = no;
	}

	public int getLon() {
		return lon;
	}

	public int getLat() {
		return lat;
	}

	public int getImageid() {
		return imageid;
	}

	public String getName() {
		return name;
	}

	public int getNo() {
		return no;
	}
}
