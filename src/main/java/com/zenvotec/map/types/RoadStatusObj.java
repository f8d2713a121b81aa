/*
 * Describes one road-status line: a status code, a road level and the ordered coordinate points
 * that draw it. It is the element type of a grid's line array, and toString expands the points
 * through each point's own toString.
 */
package com.zenvotec.map.types;

import java.util.Arrays;

/*
 * 路况线数据
 */
public class RoadStatusObj {
	// 路况状态
	private int status;
	// 道路等级
	private int roadLevel;
	// 坐标点
	private RoadStatusCoord[] roadStatusCoord;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRoadLevel() {
		return roadLevel;
	}

	public void setRoadLevel(int roadLevel) {
		this.roadLevel = roadLevel;
	}

	public RoadStatusCoord[] getRoadStatusCoord() {
		return roadStatusCoord;
	}

	public void setRoadStatusCoord(RoadStatusCoord[] roadStatusCoord) {
		this.roadStatusCoord = roadStatusCoord;
	}

	@Override
	public String toString() {
		return "RoadStatusObj [status=" + status + ", roadLevel=" + roadLevel
				+ ", roadStatusCoord=" + Arrays.toString(roadStatusCoord) + "]";
	}

}
