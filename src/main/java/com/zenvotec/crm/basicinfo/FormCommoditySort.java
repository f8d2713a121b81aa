/*
 * Plain holder of a sort name with its SortID, PSortID and Flag values. It has getters and setters
 * only, with no checks or logic.
 */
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
	public void setPSortID(int pSortID) {
		PSortID = pSortID;
	}
	public int getFlag() {
		return Flag;
	}
	public void setFlag(int flag) {
		Flag = flag;
	}
	
}
