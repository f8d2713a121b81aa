/*
 * Stand-in for the Baidu map and location SDK (not the real SDK): only the members the app calls.
 * Built by the stand-in LocationClient from an android.location.Location of the GPS provider.
 */
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkException = 63;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private final double latitude;
	private final double longitude;
	private final float radius;
	private final float direction;

	BDLocation(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		radius = location.hasAccuracy() ? location.getAccuracy() : 0f;
		direction = location.hasBearing() ? location.getBearing() : 0f;
	}

	/** A fix from the GPS provider. */
	public int getLocType() {
		return TypeGpsLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getDirection() {
		return direction;
	}

	/** No indoor positioning. */
	public String getFloor() {
		return null;
	}

	/** The stand-in has no address data. */
	public String getAddrStr() {
		return null;
	}

	public String getLocationDescribe() {
		return null;
	}

	public String getNetworkLocationType() {
		return null;
	}

	public int getOperators() {
		return 0;
	}
}
