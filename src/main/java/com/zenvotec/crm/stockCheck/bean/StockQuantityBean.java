/*
 * Wraps a list of StockBean rows in one Serializable object, so a set of stock lines can travel as
 * a single value.
 */
package com.zenvotec.crm.stockCheck.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class StockQuantityBean implements Serializable{
    private static final long serialVersionUID = 934470852907965057L;
    /**
     * Null until setmDataList runs; the list is held by reference.
     */
    private ArrayList<StockBean> mDataList;
	public ArrayList<StockBean> getmDataList() {
		return mDataList;
	}
	public void setmDataList(ArrayList<StockBean> mDataList) {
		this.mDataList = mDataList;
	}
   
}
