/*
 * Holds the values parsed from an upload acknowledgement: the server's total length, offset and
 * data length, plus a numeric photo id that keeps its default 0 for string-id uploads.
 */
package com.zenvotec.crm.photomanage;

public class PhotoUploadResultInfo {
	private int photoId;
	private int totalLen;
	private int offset;
	private int datalen;
	public int getPhotoId() {
		return photoId;
	}
	public void setPhotoId(int photoId) {
		this.photoId = photoId;
	}
	public int getTotalLen() {
		return totalLen;
	}
	public void setTotalLen(int totalLen) {
		this.totalLen = totalLen;
	}
	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	public int getDatalen() {
		return datalen;
	}
	public void setDatalen(int datalen) {
		this.datalen = datalen;
	}
	

}
