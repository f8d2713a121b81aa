/*
 * Holds one integer road-status point, with x as longitude and y as latitude, and prints it as a
 * bracketed pair.
 */
package com.zenvotec.map.types;

/*
 * 路况时点坐标信息
 */
public class RoadStatusCoord {
	// 坐标x(经度)
	private int ptX;
	// 坐标y(纬度)
	private int ptY;

	public int getPtX() {
		return ptX;
	}

	public void setPtX(int ptX) {
		this.ptX = ptX;
	}

	public int getPtY() {
		return ptY;
	}

	public void setPtY(int ptY) {
		this.ptY = ptY;
	}

	@Override
	public String toString() {
		return "points:[" + ptX + "," + ptY + "]";
	}

}
