/*
 * Wraps a list of StockRecordBean rows in one Serializable object, so a whole stock history can be
 * passed as a single value.
 */
package com.zenvotec.crm.stockCheck.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class StockHistoryBean implements Serializable{
    private static final long serialVersionUID = 2692433108597058991L;
    /**
     * Null until setmDataList runs; the getter returns the same list.
     */
    private ArrayList<StockRecordBean> mDataList;
	public ArrayList<StockRecordBean> getmDataList() {
		return mDataList;
	}
	public void setmDataList(ArrayList<StockRecordBean> mDataList) {
		this.mDataList = mDataList;
	}
   
}
