package com.zenvotec.framework.utils;

/**
 * Observer that GpsWork tells when the GPS is switched on or off.
 */
public interface GpsStatusListener {
	public void onGpsStatusChanged(boolean on);
}
