package com.zenvotec.engine.map;

/**
 * 栅格计算. Coordinates are ints in 1/1024 arc-second (degrees × 3600 × 1024). At each ratio
 * (0: 1:10,000 ... 11: 1:50,000,000) one map pixel covers a fixed number of those units; map pixels
 * count eastwards (x) and northwards (y) from 0°, 0°. A grid is GRID_SIZE × GRID_SIZE map pixels,
 * and a point inside a grid is given from its left (x) and top (y) edges.
 */
public class MapUtils {
	public static final int GRID_SIZE = 256;

	/** Scale denominator of each ratio, in units of 10,000. */
	private static final int[] RATIO_SCALE = {1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000};

	/** 1/1024 arc-second units per map pixel at 1:10,000 (about 2.7 m on the ground). */
	private static final int UNITS_PER_PIXEL_10K = 90;

	public static int unitsPerPixel(byte ratio) {
		int idx = Math.max(0, Math.min(RATIO_SCALE.length - 1, ratio));
		return UNITS_PER_PIXEL_10K * RATIO_SCALE[idx];
	}

	/** Map pixel (x, y) that holds the point. */
	public static int[] wgs842Pixel(byte ratio, int lon, int lat) {
		int upp = unitsPerPixel(ratio);
		return new int[] {Math.floorDiv(lon, upp), Math.floorDiv(lat, upp)};
	}

	/** Longitude and latitude of the centre of map pixel (x, y). */
	public static int[] pixel2Wgs84(byte ratio, int x, int y) {
		int upp = unitsPerPixel(ratio);
		return new int[] {x * upp + upp / 2, y * upp + upp / 2};
	}

	/** Grid that holds map pixel (x, y). */
	public static MapGridId calcGridIdOfPixel(int x, int y) {
		return new MapGridId(Math.floorDiv(x, GRID_SIZE), Math.floorDiv(y, GRID_SIZE));
	}

	public static MapGridId calcGridId(byte ratio, int lon, int lat) {
		int[] pixel = wgs842Pixel(ratio, lon, lat);
		return calcGridIdOfPixel(pixel[0], pixel[1]);
	}

	/** Position of the point inside its grid: x from the left edge, y from the top edge (0..255). */
	public static int[] calcGridPos(byte ratio, int lon, int lat) {
		int[] pixel = wgs842Pixel(ratio, lon, lat);
		MapGridId id = calcGridIdOfPixel(pixel[0], pixel[1]);
		return new int[] {pixel[0] - id.idLon * GRID_SIZE, (id.idLat + 1) * GRID_SIZE - 1 - pixel[1]};
	}
}
