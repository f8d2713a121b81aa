package com.zenvotec.crm.basicinfo.channel;

/**
 * One channel type of table_basic_channeltype.
 */
public class ChannelTypeForm {
	private int channelTypeID;
	private String channelTypeName;
	private int parentID;
	private String codeName;

	public int getChannelTypeID() {
		return channelTypeID;
	}

	public void setChannelTypeID(int channelTypeID) {
		this.channelTypeID = channelTypeID;
	}

	public String getChannelTypeName() {
		return channelTypeName;
	}

	public void setChannelTypeName(String channelTypeName) {
		this.channelTypeName = channelTypeName;
	}

	public int getParentID() {
		return parentID;
	}

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}

	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}
}
