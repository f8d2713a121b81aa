/*
 * Mutable data holder with an int id and four public string fields.
 */
package com.zenvotec.crm.visit.displaypolicy;

public class GiftCommodityInfo {
	public int id;
	public String bignum;
	public String bignumTotal;
	public String smallnum;
	public String smallnumTotal;
}
