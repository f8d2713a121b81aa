package com.zenvotec.framework.gps;

/**
 * 加偏结果. lon/lat in the units GpsLocation uses (1/1024 arc-second); flag 0 means success.
 */
public class DistortionResult {
	public int lon;
	public int lat;
	public int flag;
}
