/*
 * Serializable bean grouping a picture's visit type, picture type, object id, event flag, other id
 * and other flag; the accessors only store and return these values. visitType starts at 0,
 * otherFlag at an empty string, and the int fields at 0.
 */
package com.zenvotec.crm.photomanage;

import java.io.Serializable;

public class PicSumInfo implements Serializable{
	
	private int visitType = 0;
	private int picType ;
	private int objId ;
	private int eventFlag ;
	private int otherId ;
	private String otherFlag = "";
	
	
	public String getOtherFlag() {
		return otherFlag;
	}
	public void setOtherFlag(String otherFlag) {
		this.otherFlag = otherFlag;
	}
	public int getVisitType() {
		return visitType;
	}
	public void setVisitType(int visitType) {
		this.visitType = visitType;
	}

	public int getPicType() {
		return picType;
	}
	public void setPicType(int picType) {
		this.picType = picType;
	}
	public int getObjId() {
		return objId;
	}
	public void setObjId(int objId) {
		this.objId = objId;
	}
	public int getEventFlag() {
		return eventFlag;
	}
	public void setEventFlag(int eventFlag) {
		this.eventFlag = eventFlag;
	}
	public void setOtherId(int otherId) {
		this.otherId = otherId;
	}
	public int getOtherId() {
		return otherId;
	}
	@Override
	public String toString() {
		return "PicSumInfo [visitType=" + visitType + ", picType=" + picType
				+ ", objId=" + objId + ", eventFlag=" + eventFlag + ", otherId="
				+ otherId + "]";
	}
	
	
}
