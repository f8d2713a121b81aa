/*
 * Stand-in for the Baidu map and location SDK (not the real SDK): only the members the app calls.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
