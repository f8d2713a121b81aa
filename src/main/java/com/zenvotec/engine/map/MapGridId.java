package com.zenvotec.engine.map;

/**
 * 地图栅格编号: column (idLon, west to east) and row (idLat, south to north) of a grid at one
 * ratio; see MapUtils.
 */
public class MapGridId {
	public int idLon;
	public int idLat;

	public MapGridId() {
	}

	public MapGridId(int idLon, int idLat) {
		this.idLon = idLon;
		this.idLat = idLat;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof MapGridId))
			return false;
		MapGridId other = (MapGridId) obj;
		return idLon == other.idLon && idLat == other.idLat;
	}

	@Override
	public int hashCode() {
		return 31 * idLon + idLat;
	}

	@Override
	public String toString() {
		return "MapGridId [idLon=" + idLon + ", idLat=" + idLat + "]";
	}
}
