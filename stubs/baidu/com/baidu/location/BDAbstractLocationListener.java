/*
 * Stand-in for the Baidu map and location SDK (not the real SDK): only the members the app calls.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
	public abstract void onReceiveLocation(BDLocation location);
}
