/*
 * Holds one page of a shop query reply: the result type, the total match count, the first and last
 * record numbers of the page, and the rows. Only plain getters and setters, and the row list is
 * handed in and out as one reference.
 */
package com.zenvotec.crm.visit.sdzf;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryShopBySpreaderAck implements Serializable{
	private int ackType;//查询结果类型 1－成功
	private int total;//查询结果的条数
	private int beginNo;//本次查询的起始记录序号
	private int endNo;//本次查询的终止记录序号
	/**
	 * The search screen reads this list only after total is above zero. It is never filled here,
	 * so it stays null until setForms is called.
	 */
	private ArrayList<QueryShopBySpreaderForm> forms;//业务数据
	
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
	public ArrayList<QueryShopBySpreaderForm> getForms() {
		return forms;
	}
	public void setForms(ArrayList<QueryShopBySpreaderForm> forms) {
		this.forms = forms;
	}
	
	
}
