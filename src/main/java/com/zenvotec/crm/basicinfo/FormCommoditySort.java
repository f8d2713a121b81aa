package com.zenvotec.crm.basicinfo;

public class FormCommoditySort {
	private String SortName;
	private int SortID;
	private int PSortID;
	private int Flag;
	
	public String getSortName() {
		return SortName;
	}
	public void setSortName(String sortName) {
		SortName = sortName;
	}
	public int getSortID() {
		return SortID;
	}
	public void setSortID(int sortID) {
		SortID = sortID;
	}
	public int getPSortID() {
		return PSortID;
	}
	/**
	 * Writes PSortID although the parameter is named sortID, the same name setSortID uses.
	 */
	public void setPSortID(int sortID) {
		PSortID = sortID;
	}
	public int getFlag() {
		return Flag;
	}
	public void setFlag(int flag) {
		Flag = flag;
	}
	
}
