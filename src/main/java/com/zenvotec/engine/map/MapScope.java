package com.zenvotec.engine.map;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图显示范围: the reference point (refLon, refLat) sits on the screen at pWidth from the left and
 * pHeight from the top, which is percent % of the screen height; the screen is 2 × pWidth wide.
 */
public class MapScope implements Cloneable {
	public int percent;
	public byte ratio;
	public int pWidth;
	public int pHeight;
	public int refLon;
	public int refLat;

	/** Map pixel of the point at this scope's ratio. */
	public int[] wgs842Pixel(int lon, int lat) {
		return MapUtils.wgs842Pixel(ratio, lon, lat);
	}

	/** Longitude and latitude of a map pixel at this scope's ratio. */
	public int[] pixel2Wgs84(int x, int y) {
		return MapUtils.pixel2Wgs84(ratio, x, y);
	}

	/**
	 * Ids of the grids the screen covers, row by row from the south-west.
	 */
	public MapGridId[] calcGridIdArray() {
		int[] ref = wgs842Pixel(refLon, refLat);
		int height = (percent > 0) ? pHeight * 100 / percent : pHeight * 2;
		MapGridId first = MapUtils.calcGridIdOfPixel(ref[0] - pWidth, ref[1] - (height - pHeight));
		MapGridId last = MapUtils.calcGridIdOfPixel(ref[0] + pWidth, ref[1] + pHeight);
		List<MapGridId> ids = new ArrayList<MapGridId>();
		for (int lat = first.idLat; lat <= last.idLat; lat++) {
			for (int lon = first.idLon; lon <= last.idLon; lon++) {
				ids.add(new MapGridId(lon, lat));
			}
		}
		return ids.toArray(new MapGridId[0]);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
