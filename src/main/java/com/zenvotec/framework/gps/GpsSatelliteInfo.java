/*
 * Holds one satellite's readings copied from a GpsSatellite; the fields are package-private so
 * GpsLocation can overwrite them in place, and other code reads them through the getters.
 */
package com.zenvotec.framework.gps;

/**
 * GPS系统的卫星信息.
 *
 */
public class GpsSatelliteInfo {
	int prn;
	int azimuth;
	int elevation;
	int snr;
	boolean hasAlmanac;
	boolean hasEphemeris;
	boolean usedInFix;
	
	public int getPrn() {
		return prn;
	}
	
	public int getAzimuth() {
		return azimuth;
	}
	
	public int getElevation() {
		return elevation;
	}
	
	public int getSnr() {
		return snr;
	}
	
	public boolean hasAlmanac() {
		return hasAlmanac;
	}
	
	public boolean hasEphemeris() {
		return hasEphemeris;
	}
	
	public boolean usedInFix() {
		return usedInFix;
	}
}
