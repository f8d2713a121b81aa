package com.zenvotec.map.utils;

/**
 * GPS定位信息
 */
public class GpsData {
	// 车速
	public int Speed;
	// 车方向
	public int Dir;
	// 纬度
	public int Lat;
	// 经度
	public int Lon;
	// GPS数据有效状态
	public String Status;
	// GPS时间
	public String DT;
}
