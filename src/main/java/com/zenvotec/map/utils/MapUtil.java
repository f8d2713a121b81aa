package com.zenvotec.map.utils;

import android.graphics.Point;

import com.zenvotec.crm.common.Constant;
import com.zenvotec.engine.map.MapGridId;
import com.zenvotec.engine.map.MapScope;
import com.zenvotec.engine.map.MapUtils;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.hardware.HardWare;

/**
 * 地图屏幕计算. Screen points are pixels from the top-left corner of the view; the reference point
 * of a scope is at the middle of the width and screenPercent % down the height. Map pixels grow
 * northwards, screen pixels downwards.
 */
public class MapUtil {
	private static final int MAX_LON = 180 * 3600 * 1024;
	private static final int MAX_LAT = 90 * 3600 * 1024;
	private static final byte MIN_RATIO = 0;
	private static final byte MAX_RATIO = (byte) (RatioUtil.Ratio.values().length - 1);

	/**
	 * 放大 (more detail: the next smaller ratio). False when already at the most detailed ratio.
	 */
	public static boolean ZoomOut(MapScope mapScope, MapOpPara mapOpPara) {
		if (mapScope.ratio <= MIN_RATIO) {
			return false;
		}
		mapScope.ratio--;
		mapOpPara.currentRatio = mapScope.ratio;
		return true;
	}

	/**
	 * 放大, keeping the scope's extent on a screen of the given size.
	 */
	public static boolean ZoomOut(MapScope mapScope, MapOpPara mapOpPara, int[] axis) {
		setScreen(mapScope, axis);
		return ZoomOut(mapScope, mapOpPara);
	}

	/**
	 * 缩小 (less detail: the next larger ratio). False when already at the largest ratio.
	 */
	public static boolean ZoomIn(MapScope mapScope, MapOpPara mapOpPara) {
		if (mapScope.ratio >= MAX_RATIO) {
			return false;
		}
		mapScope.ratio++;
		mapOpPara.currentRatio = mapScope.ratio;
		return true;
	}

	public static boolean ZoomIn(MapScope mapScope, MapOpPara mapOpPara, int[] axis) {
		setScreen(mapScope, axis);
		return ZoomIn(mapScope, mapOpPara);
	}

	private static void setScreen(MapScope mapScope, int[] axis) {
		mapScope.pWidth = axis[0] / 2;
		mapScope.pHeight = axis[1] * mapScope.percent / 100;
	}

	/**
	 * 比例尺文字, e.g. ratio 1 gives "1:2万".
	 */
	public static String getRatioValue(byte ratio) {
		int idx = Math.max(MIN_RATIO, Math.min(MAX_RATIO, ratio));
		return "1:" + RatioUtil.Ratio.values()[idx].getValue() + "万";
	}

	/**
	 * 参考点的屏幕位置.
	 */
	public static int[] getReflocPt(MapScope mapScope, int[] axis, int screenPercent) {
		return new int[] {axis[0] / 2, axis[1] * screenPercent / 100};
	}

	/**
	 * Screen position of the top-left corner of the grid that holds the reference point.
	 */
	public static Point getReflocLeftPt(MapScope mapScope, int[] axis, int screenPercent) {
		int[] ref = getReflocPt(mapScope, axis, screenPercent);
		int[] refPixel = mapScope.wgs842Pixel(mapScope.refLon, mapScope.refLat);
		MapGridId refId = MapUtils.calcGridId(mapScope.ratio, mapScope.refLon, mapScope.refLat);
		int left = refId.idLon * MapUtils.GRID_SIZE;
		int top = (refId.idLat + 1) * MapUtils.GRID_SIZE;
		return new Point(ref[0] + (left - refPixel[0]), ref[1] - (top - refPixel[1]));
	}

	/**
	 * 屏幕点 → 经纬度.
	 */
	public static int[] pixel2Wgs84(MapScope mapScope, int[] axis, int screenPercent, int x, int y) {
		int[] ref = getReflocPt(mapScope, axis, screenPercent);
		int[] refPixel = mapScope.wgs842Pixel(mapScope.refLon, mapScope.refLat);
		return mapScope.pixel2Wgs84(refPixel[0] + (x - ref[0]), refPixel[1] - (y - ref[1]));
	}

	/**
	 * 经纬度 → 屏幕点.
	 */
	public static int[] getWGS2XY(MapScope mapScope, int[] axis, int screenPercent, int lon, int lat) {
		int[] ref = getReflocPt(mapScope, axis, screenPercent);
		int[] refPixel = mapScope.wgs842Pixel(mapScope.refLon, mapScope.refLat);
		int[] pixel = mapScope.wgs842Pixel(lon, lat);
		return new int[] {ref[0] + (pixel[0] - refPixel[0]), ref[1] - (pixel[1] - refPixel[1])};
	}

	/**
	 * ARGB.
	 */
	public static int color2int(Color color) {
		return ((color.a & 0xFF) << 24) | ((color.r & 0xFF) << 16) | ((color.g & 0xFF) << 8) | (color.b & 0xFF);
	}

	/**
	 * Sine of an angle in degrees.
	 */
	public static double sin(int degree) {
		return Math.sin(Math.toRadians(degree));
	}

	/**
	 * The reference point after a drag of (disx, disy) screen pixels, worked on the given scope: for
	 * each axis the new longitude or latitude, or 0 when the drag would take it out of range.
	 */
	public static int[] mapScopeOutRange(int disx, int disy, MapScope mapScope, MapOpPara mapOpPara) {
		int[] loc = mapScope.wgs842Pixel(mapScope.refLon, mapScope.refLat);
		int[] lonlat = mapScope.pixel2Wgs84(loc[0] + disx / mapOpPara.multiple, loc[1] - disy / mapOpPara.multiple);
		int[] xy = new int[2];
		xy[0] = (lonlat[0] > 0 && lonlat[0] <= MAX_LON) ? lonlat[0] : 0;
		xy[1] = (lonlat[1] > 0 && lonlat[1] <= MAX_LAT) ? lonlat[1] : 0;
		return xy;
	}

	/**
	 * 是否有地图数据: mapver.dat under Constant.MAP_DIR, or at the same place on the external SD card.
	 */
	public static boolean isZenvotecMapExist() {
		if (FileManager.fileIsExist(Constant.MAP_DIR + "mapver.dat")) {
			return true;
		}
		String rootPath = HardWare.getExtSDCardPath();
		return rootPath != null
				&& FileManager.fileIsExist(rootPath + Constant.MAP_DIR.substring(Constant.ROOT_DIR.length()) + "mapver.dat");
	}
}
