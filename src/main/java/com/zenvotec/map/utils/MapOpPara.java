package com.zenvotec.map.utils;

/**
 * 地图操作参数, shared by the map screen, its view and the renderer.
 */
public class MapOpPara {
	/** 旋转角度(度) */
	public int angle;
	/** 当前比例尺 */
	public byte currentRatio;
	/** 放大倍数: the view shows the map magnified by this about the reference point */
	public int multiple;
	/** 操作类型 */
	public int opType;
	/** 参考点在屏幕高度上的百分比 */
	public int screenPercent;
	/** 是否旋转 */
	public boolean isRotate;
	/** GPS跟随时的比例尺 */
	public byte gpsRatio;
	public int k_div;
}
