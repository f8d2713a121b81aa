package com.zenvotec.crm.visit.sdzf;

//查询门店数据信息
public class QueryShopBySpreaderDataInfo {

	/**
	 * Every field starts as "", so a field that is never set is sent as an empty string, not null.
	 */
	public String shortName="";//简称
	public String shopName="";//门店名称
	public String responsable="";//法人
	public String linkMobile="";//门店电话
	public String address="";//门店地址
}
