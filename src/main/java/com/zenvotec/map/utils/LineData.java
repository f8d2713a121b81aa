/*
 * Carries the drawing data for one line: an int array of longitude and latitude values, a length,
 * a line width, a color and a type. The constructor sets all of these, and each can be replaced
 * later through its setter.
 */
package com.zenvotec.map.utils;

/**
 * 线路信息
 */
public class LineData {
	private int[] lonlat;
	private int length;
	private int linewidth;
	private int color;
	private int type;

	public LineData(int[] lonlat, int length, int linewidth, int color, int type) {
		// The array reference is stored as given, so later changes the caller makes to it show
		// through getLonlat.
		this.lonlat = lonlat;
		this.length = length;
		this.linewidth = linewidth;
		this.color = color;
		this.type = type;
	}

	public int[] getLonlat() {
		return lonlat;
	}

	public void setLonlat(int[] lonlat) {
		this.lonlat = lonlat;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getLinewidth() {
		return linewidth;
	}

	public void setLinewidth(int linewidth) {
		this.linewidth = linewidth;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
