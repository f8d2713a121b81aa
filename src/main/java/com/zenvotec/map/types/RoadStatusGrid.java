/*
 * Groups the road-status lines of one map grid at one map ratio: the grid id, a segment count and
 * the array of line objects. Equality and hash code use only the grid id and the ratio, so two
 * instances with different line data count as the same key in hashed collections.
 */
package com.zenvotec.map.types;

import com.zenvotec.engine.map.MapGridId;

import java.util.Arrays;

/*
 *渲染Grid信息
 */
public class RoadStatusGrid {
	// 栅格Id
	private MapGridId gridID;
	// 路况栅格内的路段个数
	private int rdSNO;
	// 路况线数据
	private RoadStatusObj[] roadStatusObj;
	// 地图比例尺
	private byte mapRatio;

	public MapGridId getGridID() {
		return gridID;
	}

	public void setGridID(MapGridId gridID) {
		this.gridID = gridID;
	}

	public int getRdSNO() {
		return rdSNO;
	}

	public void setRdSNO(int rdSNO) {
		this.rdSNO = rdSNO;
	}

	public RoadStatusObj[] getRoadStatusObj() {
		return roadStatusObj;
	}

	public void setRoadStatusObj(RoadStatusObj[] roadStatusObj) {
		this.roadStatusObj = roadStatusObj;
	}

	public void setMapRatio(byte mapRatio) {
		this.mapRatio = mapRatio;
	}

	public byte getMapRatio() {
		return mapRatio;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RoadStatusGrid gridId = (RoadStatusGrid) obj;
		// This dereferences the other object's gridID, so comparing with a grid whose id was never
		// set throws NullPointerException.
		return (gridId.gridID.equals(gridID) && gridId.mapRatio == mapRatio);
	}

	@Override
	public int hashCode() {
		final int prime = 37;
		int result = 17;
		result = prime * result + mapRatio;
		// Example: ratio 2 gives 37 * 17 + 2 = 631, and the result is then 631 * 37 plus the grid
		// id's hash.
		result = result * prime + gridID.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return "RoadStatusGrid [gridID=" + gridID + ", rdSNO=" + rdSNO
				+ ", roadStatusObj=" + Arrays.toString(roadStatusObj)
				+ ", mapRatio=" + mapRatio + "]";
	}

}
