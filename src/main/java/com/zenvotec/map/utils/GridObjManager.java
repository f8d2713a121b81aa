/*
 * Keeps a process-wide cache of map grids in a linked list, newest insertions first, matched
 * through MapGrid equality. Callers put grids that came from the network, then ask which grid ids
 * at a ratio are still missing, or fetch the cached grids. The list is static but is created in
 * the singleton's constructor, so getInstance must run before any put or lookup.
 */
package com.zenvotec.map.utils;

import com.zenvotec.engine.map.MapGrid;
import com.zenvotec.engine.map.MapGridId;

import java.util.LinkedList;
import java.util.List;

/**
 * 单例 栅格缓存
 */
public class GridObjManager {

	private static GridObjManager instance;// 单例对象
	private static LinkedList<MapGrid> gridObjList;
	/**
	 * Eviction happens only when the size is above MAX, and it runs before the insert, so the list
	 * settles at MAX + 1 entries, dropping the oldest insertion each time.
	 */
	private static final int MAX = 400;

	public static GridObjManager getInstance() {
		if (null == instance) {
			instance = new GridObjManager();
		}
		return instance;
	}

	private GridObjManager() {
		gridObjList = new LinkedList<MapGrid>();
	}

	public void put(MapGrid obj) {
		// A grid that is already present is neither re-added nor moved to the front, so the order
		// reflects first insertion, not last use.
		if (!gridObjList.contains(obj)) {
			if (exceedCapcaity()) {
				gridObjList.removeLast();
			}
			gridObjList.addFirst(obj);
		}
	}

	public void putFromNet(MapGrid[] gridObjs) {
		for (MapGrid obj : gridObjs) {
			put(obj);
		}
	}

	/**
	 * 缓存是否溢出
	 */
	private boolean exceedCapcaity() {
		if (gridObjList.size() > MAX) {
			return true;
		}
		return false;
	}

	/**
	 * 获得某个缓存栅格对象
	 */
	public MapGrid getGridObj(MapGridId gridId, byte ratio) {
		// A probe grid with the id, the ratio and loadType 1 lets indexOf match through
		// MapGrid.equals, and MapGrid decides which of those fields count.
		MapGrid grid = new MapGrid();
		grid.gridId = gridId;
		grid.ratio = ratio;
		grid.loadType = 1;
		int index = gridObjList.indexOf(grid);
		if (index != -1) {
			return gridObjList.get(index);
		} else {
			return null;
		}
	}

	/**
	 * 是否该网络缓存中存在该地图栅格
	 */
	public boolean hasGridObj(MapGridId gridId, byte ratio) {
		return getGridObj(gridId, ratio) != null;
	}

	/**
	 * 获得需要下载的列表
	 */
	public List<MapGridId> getDownloadList(List<MapGridId> list, byte ratio) {
		List<MapGridId> downloadlist = new LinkedList<MapGridId>();
		for (MapGridId obj : list) {
			if (!hasGridObj(obj, ratio)) {
				downloadlist.add(obj);
			}
		}
		return downloadlist;
	}

	/**
	 * Applies the same filtering as the list version but returns an array, which is zero-length
	 * when every grid is cached.
	 */
	public MapGridId[] getDownloadList(MapGridId[] grids, byte ratio) {
		List<MapGridId> downloadlist = new LinkedList<MapGridId>();
		for (MapGridId obj : grids) {
			if (!hasGridObj(obj, ratio)) {
				downloadlist.add(obj);
			}
		}
		return downloadlist.toArray(new MapGridId[0]);
	}

	public List<MapGrid> getMapGridList(MapGridId[] gridIds, byte ratio) {
		List<MapGrid> mapGridList = new LinkedList<MapGrid>();
		for (MapGridId grid : gridIds) {
			MapGrid tmpGrid = getGridObj(grid, ratio);
			if (tmpGrid != null) {
				mapGridList.add(tmpGrid);
			}
		}
		return mapGridList;
	}

	public MapGrid[] getMapGridArray(MapGridId[] gridIds, byte ratio) {
		List<MapGrid> gridlist = getMapGridList(gridIds, ratio);
		MapGrid[] gridarray = new MapGrid[gridlist.size()];
		return gridlist.toArray(gridarray);
	}
}
