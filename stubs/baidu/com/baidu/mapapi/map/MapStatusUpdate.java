/*
 * Stand-in for the Baidu map and location SDK (not the real SDK): only the members the app calls.
 */
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
	private final MapStatus mStatus;

	MapStatusUpdate(MapStatus status) {
		mStatus = status;
	}

	/** The status after this update; parts the update leaves unset keep their current value. */
	MapStatus apply(MapStatus current) {
		return new MapStatus(mStatus.target != null ? mStatus.target : current.target,
				Float.isNaN(mStatus.zoom) ? current.zoom : mStatus.zoom);
	}
}
