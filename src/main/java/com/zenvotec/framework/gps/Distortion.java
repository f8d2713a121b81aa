package com.zenvotec.framework.gps;

/**
 * 加偏算法: WGS-84 → GCJ-02 (国测局坐标), computed with the standard public formula (Krasovsky 1940
 * ellipsoid). Coordinates are ints in 1/1024 arc-second (degrees × 3600 × 1024). Points outside
 * China are not offset.
 */
public class Distortion {
	private static final double UNITS_PER_DEGREE = 3600.0 * 1024.0;
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	/**
	 * @param result receives lon, lat and flag (0: success, -1: coordinates out of range)
	 * @param wgFlag 0: (re)initialise, 1: convert. The formula keeps no state, so both convert.
	 * @param wgLon WGS-84 longitude
	 * @param wgLat WGS-84 latitude
	 * @param wgHeight altitude in metres, wgWeek and wgTime the GPS week and second of week: the
	 *        public formula does not use them
	 */
	public static void wgtochina(DistortionResult result, int wgFlag, int wgLon, int wgLat,
			int wgHeight, int wgWeek, int wgTime) {
		double lon = wgLon / UNITS_PER_DEGREE;
		double lat = wgLat / UNITS_PER_DEGREE;
		if (lon < -180 || lon > 180 || lat < -90 || lat > 90) {
			result.flag = -1;
			return;
		}
		if (outOfChina(lon, lat)) {
			result.lon = wgLon;
			result.lat = wgLat;
			result.flag = 0;
			return;
		}
		double dLat = transformLat(lon - 105.0, lat - 35.0);
		double dLon = transformLon(lon - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		result.lon = (int) Math.round((lon + dLon) * UNITS_PER_DEGREE);
		result.lat = (int) Math.round((lat + dLat) * UNITS_PER_DEGREE);
		result.flag = 0;
	}

	private static boolean outOfChina(double lon, double lat) {
		return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
