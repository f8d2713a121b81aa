/*
 * Serializable result of a shop search, filled by GeneralQueryShopParser. It holds the ack type, a
 * total count, begin and end numbers, and one page of GeneralQueryShopForm entries.
 */
package com.zenvotec.crm.visit.queryshop;

import java.io.Serializable;
import java.util.ArrayList;

public class GeneralQueryShopInfoAck implements Serializable{
	private int ackType;// 应答类型
	/**
	 * total, beginNo and endNo stay 0 when AckType is not 1.
	 */
	private int total;//数量
	private int beginNo;//编号
	private int endNo;//编号
	/**
	 * Stays null unless the reply's AckType was 1.
	 */
	private ArrayList<GeneralQueryShopForm> forms;//门店信息列表

	public int getAckType() {
		return ackType;
	}

	public void setAckType(int ackType) {
		this.ackType = ackType;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getBeginNo() {
		return beginNo;
	}

	public void setBeginNo(int beginNo) {
		this.beginNo = beginNo;
	}

	public int getEndNo() {
		return endNo;
	}

	public void setEndNo(int endNo) {
		this.endNo = endNo;
	}

	public ArrayList<GeneralQueryShopForm> getForms() {
		return forms;
	}

	public void setForms(ArrayList<GeneralQueryShopForm> forms) {
		this.forms = forms;
	}

}
