/*
 * Holds the outcome of checking one shop's recorded details as a plain serializable bean. It keeps
 * the check type, the shop id, int flags for whether the shop exists and whether its name,
 * address, phone and channel are correct, and the shop's name, phone, postcode, village, address,
 * city, district, tower type and channel. Each field is read and written only through its own
 * getter and setter, and no method validates a value or links one field to another.
 */
package com.zenvotec.crm.areaquery;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/**
 * Implements Serializable with a fixed serialVersionUID, so adding, removing or retyping fields
 * changes which previously serialized copies can still be read into this class.
 */
public class FormShopinfoCheck implements AppType,Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * checkType and shopId start at 0, and no setter rejects 0 or negative values, so callers
     * decide what an unset id means.
     */
    private int checkType;
	private int shopId;
    /**
     * The five is* fields are plain ints rather than booleans, so any value a caller stores is
     * kept unchanged; each defaults to 0.
     */
    private int isExist;
    private int isNameCorrect;
    private int isAddressCorrect;
    private int isTelCorrect;
    private int isChannelCorrect;
    /**
     * The String fields start as "", so their getters return non-null until a setter is given
     * null.
     */
    private String shopName = "";
    private String shopTel = "";
    private String postcode = "";
    private String villageName = "";
    private String shopAddress = "";
    /**
     * cityId and districtId are long while towerType and channelId are int, so ids copied in must
     * match these setter types.
     */
    private long cityId;
    private long districtId;
    private int towerType;
    private int channelId;
    
	public int getCheckType() {
		return checkType;
	}
	public void setCheckType(int checkType) {
		this.checkType = checkType;
	}
	public int getShopId() {
		return shopId;
	}
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	public int getIsExist() {
		return isExist;
	}
	public void setIsExist(int isExist) {
		this.isExist = isExist;
	}
	public int getIsNameCorrect() {
		return isNameCorrect;
	}
	public void setIsNameCorrect(int isNameCorrect) {
		this.isNameCorrect = isNameCorrect;
	}
	public int getIsAddressCorrect() {
		return isAddressCorrect;
	}
	public void setIsAddressCorrect(int isAddressCorrect) {
		this.isAddressCorrect = isAddressCorrect;
	}
	public int getIsTelCorrect() {
		return isTelCorrect;
	}
	public void setIsTelCorrect(int isTelCorrect) {
		this.isTelCorrect = isTelCorrect;
	}
	public int getIsChannelCorrect() {
		return isChannelCorrect;
	}
	public void setIsChannelCorrect(int isChannelCorrect) {
		this.isChannelCorrect = isChannelCorrect;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getShopTel() {
		return shopTel;
	}
	public void setShopTel(String shopTel) {
		this.shopTel = shopTel;
	}
	public String getPostcode() {
		return postcode;
	}
	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}
	public String getVillageName() {
		return villageName;
	}
	public void setVillageName(String villageName) {
		this.villageName = villageName;
	}
	public String getShopAddress() {
		return shopAddress;
	}
	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}
	public long getCityId() {
		return cityId;
	}
	public void setCityId(long cityId) {
		this.cityId = cityId;
	}
	public long getDistrictId() {
		return districtId;
	}
	public void setDistrictId(long districtId) {
		this.districtId = districtId;
	}
	public int getTowerType() {
		return towerType;
	}
	public void setTowerType(int towerType) {
		this.towerType = towerType;
	}
	public int getChannelId() {
		return channelId;
	}
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
	/**
	 * Prints every field except checkType and shopId, so objects for different shops or check
	 * types can print identically.
	 */
	@Override
	public String toString() {
		return "FormShopinfoCheck [isExist=" + isExist + ", isNameCorrect="
				+ isNameCorrect + ", isAddressCorrect=" + isAddressCorrect
				+ ", isTelCorrect=" + isTelCorrect + ", isChannelCorrect="
				+ isChannelCorrect + ", shopName=" + shopName + ", shopTel="
				+ shopTel + ", postcode=" + postcode + ", villageName="
				+ villageName + ", shopAddress=" + shopAddress + ", cityId="
				+ cityId + ", districtId=" + districtId + ", towerType="
				+ towerType + ", channelId=" + channelId + "]";
	}
}
