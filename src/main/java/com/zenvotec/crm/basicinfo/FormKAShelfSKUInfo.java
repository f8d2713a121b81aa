/*
 * Holds one KA shelf SKU row as four ints, which FormKAShelfSKUDB.setForm fills from the columns
 * of the same names. The class is Serializable with a fixed serialVersionUID, and toString lists
 * all four values.
 */
package com.zenvotec.crm.basicinfo;

import java.io.Serializable;

public class FormKAShelfSKUInfo implements Serializable {

	private static final long serialVersionUID = -2340841020262352716L;

	private int KASysID;
	private int ChannelID;
	private int CommodityID;
	private int Flag;
	public int getKASysID() {
		return KASysID;
	}
	public void setKASysID(int kASysID) {
		KASysID = kASysID;
	}
	public int getChannelID() {
		return ChannelID;
	}
	public void setChannelID(int channelID) {
		ChannelID = channelID;
	}
	public int getCommodityID() {
		return CommodityID;
	}
	public void setCommodityID(int commodityID) {
		CommodityID = commodityID;
	}
	public int getFlag() {
		return Flag;
	}
	public void setFlag(int flag) {
		Flag = flag;
	}
	@Override
	public String toString() {
		return "FormKAShelfSKUInfo [KASysID=" + KASysID + ", ChannelID="
				+ ChannelID + ", CommodityID=" + CommodityID + ", Flag=" + Flag
				+ "]";
	}
	
	
}
