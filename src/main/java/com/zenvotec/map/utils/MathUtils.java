package com.zenvotec.map.utils;

/**
 * 数学工具.
 */
public class MathUtils {
	private static final double EARTH_RADIUS = 6378137.0; // 米
	private static final double UNITS_PER_DEGREE = 3600.0 * 1024.0;

	/**
	 * 取无符号值: the byte read as 0..255, e.g. (byte)0xF0 gives 240.
	 */
	public static int calcComplement(byte b) {
		return b & 0xFF;
	}

	/**
	 * 两点间的地面距离(米), great-circle (haversine) on the WGS-84 equatorial radius. Coordinates are
	 * in 1/1024 arc-second (degrees × 3600 × 1024).
	 */
	public static int calcEarthSpace(int lon1, int lat1, int lon2, int lat2) {
		double radLat1 = Math.toRadians(lat1 / UNITS_PER_DEGREE);
		double radLat2 = Math.toRadians(lat2 / UNITS_PER_DEGREE);
		double dLat = radLat2 - radLat1;
		double dLon = Math.toRadians((lon2 - lon1) / UNITS_PER_DEGREE);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (int) Math.round(2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h))));
	}
}
