package com.zenvotec.crm.basicinfo.deliver;

/**
 * One deliverer (distributor) of table_basic_deliver.
 */
public class DeliverForm {
	private String addr;
	private int areaID;
	private int channelId;
	private String commodityIds;
	private int deliverID;
	private String deliverName;
	private int franshierId;
	private String linkMan;
	private String linkMobile;
	private String shortname;
	private int type;

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setAreaID(int areaID) {
		this.areaID = areaID;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public void setCommodityIds(String commodityIds) {
		this.commodityIds = commodityIds;
	}

	public int getDeliverID() {
		return deliverID;
	}

	public void setDeliverID(int deliverID) {
		this.deliverID = deliverID;
	}

	public String getDeliverName() {
		return deliverName;
	}

	public void setDeliverName(String deliverName) {
		this.deliverName = deliverName;
	}

	public int getFranshierId() {
		return franshierId;
	}

	public void setFranshierId(int franshierId) {
		this.franshierId = franshierId;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

	public String getLinkMobile() {
		return linkMobile;
	}

	public void setLinkMobile(String linkMobile) {
		this.linkMobile = linkMobile;
	}

	public String getShortname() {
		return shortname;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
