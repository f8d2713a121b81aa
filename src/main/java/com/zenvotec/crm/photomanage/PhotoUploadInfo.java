/*
 * Mutable holder for one photo upload. PhotoUploadAsyncTask reads the photo type, visit type, id,
 * total length, offset and photo bytes to build each chunk, and for the first chunk it also reads
 * the time, the coordinates and the remark. Setters store the references they are given, so the
 * arrays are shared with the caller rather than copied.
 */
package com.zenvotec.crm.photomanage;

import org.json.JSONArray;

public class PhotoUploadInfo {

	private int mVisitId;
	private int mObjId;
	/**
	 * Kept as a string: it is sent as 30 bytes for the string-id photo types and parsed to an int
	 * for the others.
	 */
	private String mPhotoId;
	private int mOtherId;
	private int mPhotoType;
	private int mVisitType;
	private int mShopId;
	private JSONArray mPicOtherItemArray;
	private String mVisitTime;
	private int mIndex;
	
	/**
	 * mTotalLen is the full photo size and mOffset is where the next chunk starts; their
	 * difference sets the chunk length.
	 */
	private int mTotalLen;
	private int mOffset;
	/**
	 * Default 6-byte time; the upload task writes the whole array, so setting an array of another
	 * length changes the record size.
	 */
	private byte[] mTime = new byte[6];
	private int mLon;
	private int mLat;
	/**
	 * Only the first 40 bytes are sent, so an array passed to the setter needs at least that many.
	 */
	private byte[] mRemark = new byte[100];
	/**
	 * Holds the whole photo, not one chunk; the upload task copies its slice starting at mOffset.
	 */
	private byte[] mPhotodata ;
	private int mDatalen;
	
	public int getShopId() {
		return mShopId;
	}
	public void setShopId(int mShopId) {
		this.mShopId = mShopId;
	}
	public int getVisitId() {
		return mVisitId;
	}
	public void setVisitId(int mVisitId) {
		this.mVisitId = mVisitId;
	}
	public int getObjId() {
		return mObjId;
	}
	public void setObjId(int mObjId) {
		this.mObjId = mObjId;
	}
	public int getOtherId() {
		return mOtherId;
	}
	public void setOtherId(int mOtherId) {
		this.mOtherId = mOtherId;
	}
	public int getIndex() {
		return mIndex;
	}
	public void setIndex(int mIndex) {
		this.mIndex = mIndex;
	}
	public String getVisitTime() {
		return mVisitTime;
	}
	public void setVisitTime(String mVisitTime) {
		this.mVisitTime = mVisitTime;
	}
	public JSONArray getPicOtherItemArray() {
		return mPicOtherItemArray;
	}
	public void setPicOtherItemArray(JSONArray mPicOtherItemArray) {
		this.mPicOtherItemArray = mPicOtherItemArray;
	}
	public String getPhotoId() {
		return mPhotoId;
	}
	public void setPhotoId(String mPhotoId) {
		this.mPhotoId = mPhotoId;
	}
	public void setPhotoType(int mPhotoType) {
		this.mPhotoType = mPhotoType;
	}
	public int getPhotoType() {
		return mPhotoType;
	}
	public void setVisitType(int mVisitType) {
		this.mVisitType = mVisitType;
	}
	public int getVisitType() {
		return mVisitType;
	}
	public void setTotalLen(int mTotalLen) {
		this.mTotalLen = mTotalLen;
	}
	public int getTotalLen() {
		return mTotalLen;
	}
	public void setOffset(int mOffset) {
		this.mOffset = mOffset;
	}
	public int getOffset() {
		return mOffset;
	}
	public void setLon(int mLon) {
		this.mLon = mLon;
	}
	public int getLon() {
		return mLon;
	}
	public void setLat(int mLat) {
		this.mLat = mLat;
	}
	public int getLat() {
		return mLat;
	}
	public void setDatalen(int mDatalen) {
		this.mDatalen = mDatalen;
	}
	public int getDatalen() {
		return mDatalen;
	}
	public void setTime(byte[] mTime) {
		this.mTime = mTime;
	}
	public byte[] getTime() {
		return mTime;
	}
	public void setRemark(byte[] mRemark) {
		this.mRemark = mRemark;
	}
	public byte[] getRemark() {
		return mRemark;
	}
	public void setPhotodata(byte[] mPhotodata) {
		this.mPhotodata = mPhotodata;
	}
	public byte[] getPhotodata() {
		return mPhotodata;
	}
	
	@Override
	public String toString(){
		return "PhotoInfo: uploadId=" + mPhotoId + "," + "size=" + mTotalLen + "," + "offset=" + mOffset;
	}
}
