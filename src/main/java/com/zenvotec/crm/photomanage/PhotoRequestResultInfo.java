/*
 * Holds the identifiers of one photo request result: visit id, photo type, append id, photo index
 * and photo id. They are exposed as public fields and through getters and setters that only read
 * or write them.
 */
package com.zenvotec.crm.photomanage;

public class PhotoRequestResultInfo
{
	public int visitId;//拜访标识符
	
	public int photoType;
	public int appendId;
	public int photoIndex;
	public int photoId;
	
	public int getVisitId() {
		return visitId;
	}
	public void setVisitId(int visitId) {
		this.visitId = visitId;
	}
	public int getPhotoType() {
		return photoType;
	}
	public void setPhotoType(int photoType) {
		this.photoType = photoType;
	}
	public int getAppendId() {
		return appendId;
	}
	public void setAppendId(int appendId) {
		this.appendId = appendId;
	}
	public int getPhotoIndex() {
		return photoIndex;
	}
	public void setPhotoIndex(int photoIndex) {
		this.photoIndex = photoIndex;
	}
	public int getPhotoId() {
		return photoId;
	}
	public void setPhotoId(int photoId) {
		this.photoId = photoId;
	}
	
	
}
