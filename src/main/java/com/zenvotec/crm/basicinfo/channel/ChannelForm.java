/*
 * Plain holder for one row of the channel table, filled by Channel.setForm and read by callers
 * such as ChannelType.checkChannelType.
 */
package com.zenvotec.crm.basicinfo.channel;

public class ChannelForm {

	/**渠道类型 -1终端渠道  -2分销商渠道*/
	public static final int TERMINAL_CHANNEL = 1;
	public static final int WHOLE_SALE_CHANNEL = 2;
	/**渠道类型表主键ID，相当于 ChannelTypeId*/
	private int mChannelTypeID;
	/**渠道代码相当于 ChannelCode*/
	private String mCodeName;
	/**渠道定义名称 相当于 ChannelName*/
	private String mChannelDefine;
	/**渠道ID*/
	private int mChannelID;
	/**走访类型*/
	private int mVisitType;
	/*配送类型*/
	private int mDeliverType;
	/*该渠道已使用次数*/
	private int mUsedNum;
	
	/**
	 * ChannelType.checkChannelType starts from this value when it walks up the parentid chain.
	 */
	public int getChannelTypeID() {
		return mChannelTypeID;
	}


	public void setChannelTypeID(int channelTypeID) {
		mChannelTypeID = channelTypeID;
	}


	public String getCodeName() {
		return mCodeName;
	}


	public void setCodeName(String codeName) {
		mCodeName = codeName;
	}


	public int getChannelID() {
		return mChannelID;
	}


	public void setChannelID(int channelID) {
		mChannelID = channelID;
	}


	public String getChannelDefine() {
		return mChannelDefine;
	}


	public void setChannelDefine(String channelDefine) {
		mChannelDefine = channelDefine;
	}


	public int getVisitType() {
		return mVisitType;
	}


	public void setVisitType(int visitType) {
		mVisitType = visitType;
	}
	
	/**
	 * Channel.getAllChannelInfo(db, deliverType) compares this with the requested type, and a
	 * requested 0 keeps every channel.
	 */
	public int getDeliverType() {
		return mDeliverType;
	}


	public void setDeliverType(int type) {
		mDeliverType = type;
	}


	/**
	 * Mirrors used_num, which is 0 for newly inserted rows and orders Channel's list readers from
	 * highest to lowest.
	 */
	public int getUsedNum() {
		return mUsedNum;
	}


	public void setUsedNum(int num) {
		this.mUsedNum = num;
	}

	
}
