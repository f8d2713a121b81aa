/*
 * Stand-in for the Baidu map and location SDK (not the real SDK): only the members the app calls.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
	LatLng location;
	int radius;

	public ReverseGeoCodeOption location(LatLng location) {
		this.location = location;
		return this;
	}

	public ReverseGeoCodeOption radius(int radius) {
		this.radius = radius;
		return this;
	}
}
