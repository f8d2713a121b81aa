/*
 * Holds one coordinate pair as two ints plus two 4-byte encoded arrays, and every setter updates
 * both forms together so the int and byte views stay in step. Int values are encoded by Int2Array
 * into whole degrees, whole minutes and a minute fraction in hundredths, and Array2Int decodes
 * them back. The byte path decodes, then re-encodes, so stored arrays always come from the int.
 * Decoding truncates, so a round trip can lose up to a few units of the int.
 */
package com.zenvotec.framework.utils;

import com.zenvotec.map.utils.MathUtils;

/**
 * 经纬度操作类
 * 
 *
 */
public class Location {
	private int longitude; //经度
	private int latitude;  //纬度
	private byte bLongitude[]; //经度
	private byte bLatitude[];  //纬度
	
	public Location() {		
		longitude = 0;
		latitude = 0;
		// Unlike the other constructors, this one gets fresh arrays from the static factories
		// instead of writing into preallocated ones.
		bLongitude = longitudeInt2Array(longitude);
		bLatitude = latitudeInt2Array(latitude);
	}
	
	public Location(int longitude, int latitude) {
		// The arrays must exist before set, because set writes into them in place.
		bLongitude = new byte[4];
		bLatitude = new byte[4];
		set(longitude, latitude);
	}
	
	public Location(byte[] longitude, byte[] latitude) {
		bLongitude = new byte[4];
		bLatitude = new byte[4];
		set(longitude, latitude);
	}
	
	/**
	 * 设置经纬度
	 * 
	 * @param longitude 经度
	 * @param latitude  纬度 
	 */
	public void set(int longitude, int latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
		longitudeInt2Array(bLongitude, 0, longitude);
		latitudeInt2Array(bLatitude, 0, latitude);
	}
	
	/**
	 * 设置经纬度
	 * 
	 * @param longitude 经度
	 * @param latitude  纬度 
	 */
	public void set(byte[] longitude, byte[] latitude) {
		this.longitude = longitudeArray2Int(longitude);
		this.latitude = latitudeArray2Int(latitude);
		// Re-encoding from the decoded int keeps the stored bytes consistent with the int rather
		// than copying the caller's array.
		longitudeInt2Array(bLongitude, 0, this.longitude);
		latitudeInt2Array(bLatitude, 0, this.latitude);
	}
	
	/**
	 * 设置经度
	 * 
	 * @param longitude 经度
	 */
	public void setLongitude(int longitude) {
		this.longitude = longitude;
		longitudeInt2Array(bLongitude, 0, longitude);
	}
	
	public void setLongitude(byte[] longitude) {
		this.longitude = longitudeArray2Int(longitude);
		longitudeInt2Array(bLongitude, 0, this.longitude);
	}
	
	public void setLongitude(byte[] longitude, int offset) {
		this.longitude = longitudeArray2Int(longitude, offset);
		longitudeInt2Array(bLongitude, 0, this.longitude);
	}
	
	/**
	 * 设置纬度
	 * 
	 * @param latitude  纬度 
	 */
	public void setLatitude(int latitude) {
		this.latitude = latitude;
		latitudeInt2Array(bLatitude, 0, this.latitude);
	}
	
	/**
	 * 设置纬度
	 * 
	 * @param latitude  纬度 
	 */
	public void setLatitude(byte[] latitude) {
		this.latitude = latitudeArray2Int(latitude);
		latitudeInt2Array(bLatitude, 0, this.latitude);
	}
	
	/**
	 * 设置纬度
	 * 
	 * @param latitude  纬度 
	 */
	public void setLatitude(byte[] latitude, int offset) {
		this.latitude = latitudeArray2Int(latitude, offset);
		latitudeInt2Array(bLatitude, 0, this.latitude);
	}
	
	/**
	 * 获取经度
	 * 
	 * @return 经度
	 */
	public int getLongitude() {
		return longitude;
	}
	
	/**
	 * 获取纬度
	 * 
	 * @return 纬度
	 */
	public int getLatitude() {
		return latitude;
	}
	
	/**
	 * 获取经度数组
	 * 
	 * @return 经度byte数组
	 */
	public byte[] getLongitudeArray() {
		// Returns the internal array itself, so its contents change on any later set call.
		return bLongitude;
	}
		
	public void getLongitudeArray(byte[] longitude, int offset) {
		// Copies exactly 4 bytes, so the target needs room from offset to offset + 3.
		System.arraycopy(bLongitude, 0, longitude, offset, 4);
	}
	
	/**
	 * 获取纬度数组
	 * 
	 * @return 纬度byte数组
	 */
	public byte[] getLatitudeArray() {
		return bLatitude;
	}
	
	public void getLatitudeArray(byte[] latitude, int offset) {
		System.arraycopy(bLatitude, 0, latitude, offset, 4);
	}
	
	/**
	 * 经度int转换为4个字节数组 
	 * 
	 * @param longitude 经度
	 * @return 经度byte数组
	 */
	public static byte[] longitudeInt2Array(int longitude) {
		byte[] tmp = new byte[4];
		Int2Array(tmp, 0, longitude);		
		return tmp;
	}
	
	public static void longitudeInt2Array(byte tmp[], int offset, int longitude) {		
		Int2Array(tmp, offset, longitude);
	}
	
	/**
	 * 纬度int转换为4个字节数组
	 * 
	 * @param latitude 纬度
	 * @return 纬度byte数组
	 */
	public static byte[] latitudeInt2Array(int latitude) {
		byte[] tmp = new byte[4];
		Int2Array(tmp, 0, latitude);		
		return tmp;
	}
	
	public static void latitudeInt2Array(byte tmp[], int offset, int latitude) {		
		Int2Array(tmp, offset, latitude);
	}
	
	/**
	 * 经度4个字节数组转换为int
	 * 
	 * @param longitude 经度byte数组
	 * @return 经度整型
	 */
	public static int longitudeArray2Int(byte[] longitude) {
		return Array2Int(longitude, 0);
	}
	
	public static int longitudeArray2Int(byte[] longitude, int offset) {
		return Array2Int(longitude, offset);
	}
	
	/**
	 * 纬度4个字节数组转换为int
	 * 
	 * @param latitude 纬度byte数组
	 * @return 纬度整型
	 */
	public static int latitudeArray2Int(byte[] latitude) {
		return Array2Int(latitude, 0);
	}
	
	public static int latitudeArray2Int(byte[] latitude, int offset) {
		return Array2Int(latitude, offset);
	}
	
	/**
	 * Example: 7587840 gives degrees 2 (7587840 / 3686400), remainder 215040, minutes 3 (215040 /
	 * 61440), leftover 30720, which scales to 5000 and is stored as 50 and 0.
	 */
	private static void Int2Array(byte tmp[], int offset, int degree) {
		// The sign is dropped here, so negative input encodes the same as its absolute value.
		degree = Math.abs(degree);
		
		int d = degree / 3686400;
		tmp[offset + 0] = (byte)d; //最高字节为度(1024 * 3600)
		
		int m = degree % 3686400;
		tmp[offset + 1] = (byte)(m / 61440);
		
		d = m % 61440;
		// Scales the leftover (0 to 61439) to 0 to 9999; the product stays below 614,400,000 and
		// fits an int.
		d = d * 10000 / 61440;
		tmp[offset + 2] = (byte)(d / 100); //0-99
		tmp[offset + 3] = (byte)(d % 100); //0-99;
	}
	
	/**
	 * Reversing the example: bytes 50 and 0 give 5000, which scales back to 30720, plus (2 * 3600
	 * + 3 * 60) * 1024 = 7557120, total 7587840.
	 */
	private static int Array2Int(byte[] tmp, int offset) {
		int d = MathUtils.calcComplement(tmp[offset + 2]) * 100
				+ MathUtils.calcComplement(tmp[offset + 3]);
		d = d * 61440 / 10000;
		return d
				+ (MathUtils.calcComplement(tmp[offset + 0]) * 3600
						+ MathUtils.calcComplement(tmp[offset + 1]) * 60)
				* 1024;		
	}
}
