package com.zenvotec.map.utils;

import com.zenvotec.engine.map.MapGrid;
import com.zenvotec.engine.map.MapScope;

/**
 * 地图加载器.
 */
public interface MapLoader {

	interface MapLoadCallback {
		void downloadFinished(MapGrid[] list);

		void downloadFailure(String failcode);
	}

	/** Loads the grids of the scope and hands them to the callback. */
	void load(MapScope mapScope, MapLoadCallback callback);

	/** Name of the POI near the point, or null. */
	String searchName(byte ratio, int lon, int lat);
}
