/*
 * Bean for the begin and end numbers bounding a query result, bound into DnQueryProtocol.
 */
package com.zenvotec.framework.common;

public class ResultNo {
	//查询开始单号
	private int BeginNo;
	//查询结束单号
	private int EndNo;
	public int getBeginNo() {
		return BeginNo;
	}
	public void setBeginNo(int beginNo) {
		BeginNo = beginNo;
	}
	public int getEndNo() {
		return EndNo;
	}
	public void setEndNo(int endNo) {
		EndNo = endNo;
	}
}
