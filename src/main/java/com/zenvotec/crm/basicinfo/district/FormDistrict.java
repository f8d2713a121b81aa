package com.zenvotec.crm.basicinfo.district;

/**
 * One administrative area of table_basic_district (province, city, county, town...).
 */
public class FormDistrict {
	private long areaId;
	private int type;
	private String areaName;
	private long parentId;
	private String postCode;

	public void setAreaId(long areaId) {
		this.areaId = areaId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}
}
