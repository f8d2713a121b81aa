package com.zenvotec.crm.photomanage;

import java.io.Serializable;

/**
 * One photo of a visit or an asset as ReviewPhotoActivity shows it: the photo id, the URL the
 * server gave for it, its time, remark and photo type. Serializable so a list of them can travel
 * as the "Data" extra.
 */
public class FormVisitPhotos implements Serializable {
	private String PhotoId;
	private String PhotoUrl;
	private String PhotoTime;
	private String Remark;
	private int PhotoType;

	public String getPhotoId() {
		return PhotoId;
	}
	public void setPhotoId(String photoId) {
		PhotoId = photoId;
	}
	public String getPhotoUrl() {
		return PhotoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		PhotoUrl = photoUrl;
	}
	public String getPhotoTime() {
		return PhotoTime;
	}
	public String getRemark() {
		return Remark;
	}
	public int getPhotoType() {
		return PhotoType;
	}
}
