package com.zenvotec.engine.map;

/**
 * 地图要素 (region, road, poi, rail, border line) of one grid: its type, its name (gb2312 bytes)
 * and its points, two bytes (x, y within the grid) per point.
 */
public class MapElement {
	public byte type;
	public byte[] name;
	public byte[] points;
}
