/*
 * Holds one row of a stock-check record. It has the check's ID, number and time, the dealer and
 * commodity names, the unit name, a production date, and three quantities: recorded, real and
 * difference. It is Serializable, and StockHistoryBean and StockRecordInfoAck hold lists of it.
 */
package com.zenvotec.crm.stockCheck.bean;

import java.io.Serializable;

public class StockRecordBean implements Serializable {
    /**
     * serialVersionUID is fixed at 1. Serialized rows stay readable only while the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;
    //盘点ID
    private int StockCheckID;
    //配送商名称
    private String DeliverName;
    //盘点单号
    private String CheckNO;
    //盘点时间
    private String CheckTime;
    //商品ID
    private int CommodityID;
    //商品名称
    private String CommodityName;
    //计量名称
    private String ScaleName;
    //生产日期
    private String ProductDate;
    //记录数量
    private double RecordNums;
    //实际数量
    private double RealNums;
    //差异数量
    private double DiffNums;

	/**
	 * The getters and setters only store and return values. The time and date fields are strings
	 * and are never parsed or checked here.
	 */
	public int getStockCheckID() {
		return StockCheckID;
	}
	public void setStockCheckID(int stockCheckID) {
		StockCheckID = stockCheckID;
	}
	public String getDeliverName() {
		return DeliverName;
	}
	public void setDeliverName(String deliverName) {
		DeliverName = deliverName;
	}
	public String getCheckNO() {
		return CheckNO;
	}
	public void setCheckNO(String checkNO) {
		CheckNO = checkNO;
	}
	public String getCheckTime() {
		return CheckTime;
	}
	public void setCheckTime(String checkTime) {
		CheckTime = checkTime;
	}
	public int getCommodityID() {
		return CommodityID;
	}
	public void setCommodityID(int commodityID) {
		CommodityID = commodityID;
	}
	public String getCommodityName() {
		return CommodityName;
	}
	public void setCommodityName(String commodityName) {
		CommodityName = commodityName;
	}
	public String getScaleName() {
		return ScaleName;
	}
	public void setScaleName(String scaleName) {
		ScaleName = scaleName;
	}
	public double getRecordNums() {
		return RecordNums;
	}
	public String getProductDate() {
		return ProductDate;
	}
	public void setProductDate(String productDate) {
		ProductDate = productDate;
	}
	public void setRecordNums(double recordNums) {
		RecordNums = recordNums;
	}
	public double getRealNums() {
		return RealNums;
	}
	public void setRealNums(double realNums) {
		RealNums = realNums;
	}
	/**
	 * DiffNums is stored as given and is not computed from the other two quantities. For example,
	 * setting RecordNums to 10 and RealNums to 8 leaves DiffNums at 0 until setDiffNums(2) is
	 * called.
	 */
	public double getDiffNums() {
		return DiffNums;
	}
	public void setDiffNums(double diffNums) {
		DiffNums = diffNums;
	}
	
	

}
