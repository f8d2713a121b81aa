package com.zenvotec.map.utils;

/**
 * 线类型; the ordinal is the type handed to the renderer.
 */
public enum MapLineType {
	MULTIPOINT,
	TWOPOINT
}
