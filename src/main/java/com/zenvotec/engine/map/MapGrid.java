package com.zenvotec.engine.map;

/**
 * 地图栅格数据. loadType says where the grid came from (1: network, 2: local map file). Two grids
 * are equal when id, ratio and loadType match.
 */
public class MapGrid {
	public int loadType;
	public byte ratio;
	public MapGridId gridId = new MapGridId();
	public MapElement[] regionObj;
	public MapElement[] roadObj;
	public MapElement[] poiObj;
	public MapElement[] railObj;
	public MapElement[] borderLineObj;

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof MapGrid))
			return false;
		MapGrid other = (MapGrid) obj;
		return loadType == other.loadType && ratio == other.ratio && gridId.equals(other.gridId);
	}

	@Override
	public int hashCode() {
		return (31 * (31 * loadType + ratio)) + gridId.hashCode();
	}
}
