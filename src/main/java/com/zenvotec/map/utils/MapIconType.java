package com.zenvotec.map.utils;

/**
 * 地图图标类型; the ordinal is the image id handed to the renderer.
 */
public enum MapIconType {
	POI_MARKER,
	POI_MARKER_BIG
}
