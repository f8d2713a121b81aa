package com.zenvotec.map.utils;

/**
 * 颜色 (0..255 each).
 */
public class Color {
	public int a = 255;
	public int r;
	public int g;
	public int b;
}
