/*
 * Holds one warehouse as its dealer ID, warehouse ID and name, with Serializable getters and
 * setters. StoreHouseAck carries lists of these.
 */
package com.zenvotec.crm.stockCheck.bean;

import java.io.Serializable;

public class StoreHouseBean implements Serializable{
    /**
     * A fixed serialVersionUID keeps serialized instances compatible while these three fields keep
     * their names and types.
     */
    private static final long serialVersionUID = -3128798534791650240L;
    //经销商ID
    private int DeliverID;
    //仓库ID
    private int StoreHouseID;
    //仓库名称
    private String StoreHouseName;
	public int getDeliverID() {
		return DeliverID;
	}
	public void setDeliverID(int deliverID) {
		DeliverID = deliverID;
	}
	public int getStoreHouseID() {
		return StoreHouseID;
	}
	public void setStoreHouseID(int storeHouseID) {
		StoreHouseID = storeHouseID;
	}
	public String getStoreHouseName() {
		return StoreHouseName;
	}
	public void setStoreHouseName(String storeHouseName) {
		StoreHouseName = storeHouseName;
	}
    
}
