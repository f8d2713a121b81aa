/*
 * Stand-in for the Baidu map and location SDK (not the real SDK): only the members the app calls.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	/** The stand-in needs no set-up: does nothing. */
	public static void initialize(Context context) {
	}

	/** The stand-in hands on positions as the device reports them: does nothing. */
	public static void setCoordType(CoordType coordType) {
	}
}
