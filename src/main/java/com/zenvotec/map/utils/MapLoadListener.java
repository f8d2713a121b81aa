package com.zenvotec.map.utils;

import com.zenvotec.engine.map.MapScope;

/**
 * What the map view asks of its owner.
 */
public interface MapLoadListener {
	/** Long press at screen point (x, y). */
	void showPopupView(MapScope mapScope, int x, int y);

	/** Reload the map for the new scope. */
	void beginLoad(MapScope mapScope);

	/** The ratio changed. */
	void zoomToRatio(byte ratio);
}
