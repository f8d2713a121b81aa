package com.zenvotec.crm.login;

/**
 * One row of the sales ranking sent with the web login reply.
 */
public class SalesTopInfo {
	private int mNo;
	private String mName;
	private int mSale;

	public void setNo(int no) {
		mNo = no;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setSale(int sale) {
		mSale = sale;
	}
}
