/*
 * Loads map grids for a visible scope from local storage through a lazily created engine loader
 * and returns them through a callback. load records the scope and the callback, checks the SD
 * card, computes the grid ids and requests them. The loader's notifier then collects the grids
 * with non-negative ids and calls downloadFinished. searchName finds a POI name near a point in
 * that point's grid, and it needs an earlier load because it uses the loader field.
 */
package com.zenvotec.map.utils;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.engine.map.MapElement;
import com.zenvotec.engine.map.MapGrid;
import com.zenvotec.engine.map.MapGridId;
import com.zenvotec.engine.map.MapGridManager;
import com.zenvotec.engine.map.MapScope;
import com.zenvotec.engine.map.MapUtils;
import com.zenvotec.framework.hardware.HardWare;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

public class LocalMapLoader implements MapLoader {

	private CrmApplication app;
	private MapGridManager.Loader loader;
	private MapScope mapScope;
	private MapLoadCallback callback;
	private MapGridId[] gridArray = null;
	private MapGrid[] mapgrids;

	public LocalMapLoader(CrmApplication app) {
		this.app = app;
	}

	@Override
	public void load(MapScope mapScope, MapLoadCallback callback) {

		this.mapScope = mapScope;
		this.callback = callback;

		// A missing card only reports downloadFailure, and the request below is still sent.
		InsertSDCard();

		gridArray = mapScope.calcGridIdArray();
		if (loader == null) {
			createLoader();
		}
		loader.reqLoad(false, (byte) 2, mapScope.ratio, gridArray);
	}

	/**
	 * 判断sd卡是否插入
	 */
	private void InsertSDCard() {

		if (!HardWare.isSDCardAvailable()) {
			callback.downloadFailure("请插入sd卡");
		}
	}

	public void createLoader() {
		loader = MapGridManager.createLoader(false,
				new MapGridManager.ILoadNotifier() {
					@Override
					public void notifyResult(boolean succeed) {
						// The notifier ignores the succeed flag and reads the gridArray, mapScope
						// and callback fields as they are at the moment it fires.
						mapgrids = new MapGrid[gridArray.length];
						List<MapGrid> list = new LinkedList<MapGrid>();
						for (int i = 0; i < gridArray.length; i++) {
							if (gridArray[i].idLat >= 0
									&& gridArray[i].idLon >= 0) {
								MapGrid mapgrid = loader.getMapGrid(
										(byte) 0, mapScope.ratio,
										gridArray[i]);
								if (mapgrid != null) {
									list.add(mapgrid);
								}
							}
						}
						callback.downloadFinished(list.toArray(new MapGrid[0]));
						mapgrids = null;
					}
				});
		loader.setApplication(app);
	}

	@Override
	public String searchName(byte ratio, int lon, int lat) {
		MapGridId mapGridId = MapUtils.calcGridId(ratio, lon, lat);
		int[] relativeXY = MapUtils.calcGridPos(ratio, lon, lat);
		MapGrid mapGrid = loader.getMapGrid((byte) 0, ratio, mapGridId);
		if (mapGrid == null) {
			return null;
		}
		MapElement[] poilist = mapGrid.poiObj;
		for (MapElement mapElement : poilist) {
			if (near(mapElement.points, relativeXY)) {
				try {
					// Names are decoded as GB2312 bytes. Only the first nearby POI is tried, and a
					// decoding failure falls through the break and returns null.
					return new String(mapElement.name, "gb2312");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			}
		}

		return null;
	}

	/**
	 * Squared-distance test on grid-relative positions: with dest (3,4) and src (0,0), 9 + 16 = 25
	 * is at most 100, so the point counts as near.
	 */
	private boolean near(byte[] dest, int[] src) {
		return (dest[0] - src[0]) * (dest[0] - src[0]) + (dest[1] - src[1])
				* (dest[1] - src[1]) <= 10 * 10;
	}

}
