/*
 * Plain bean for the extra data of a query reply, carried inside DnQueryProtocol.
 */
package com.zenvotec.framework.common;

public class ExternData {
	//查询总数量
	private int Total;
	//在店客户数量,可为空
	private int shopCount;
	//时间和版本,可为空
	private String TimeVersion;

	public int getTotal() {
		return Total;
	}
	public void setTotal(int total) {
		Total = total;
	}
	public int getShopCount() {
		return shopCount;
	}
	public void setShopCount(int shopCount) {
		this.shopCount = shopCount;
	}
	public String getTimeVersion() {
		return TimeVersion;
	}
	public void setTimeVersion(String timeVersion) {
		TimeVersion = timeVersion;
	}
}
