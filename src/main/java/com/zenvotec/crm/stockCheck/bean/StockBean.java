/*
 * Holds one stock-check line for a commodity: its dealer and warehouse IDs, a check type, a
 * quantity, a presence value and two result strings. The visit time, end time and production date
 * are kept as unparsed strings, so their format is never checked here. It is Serializable, and
 * StockAck and StockQuantityBean hold lists of it.
 */
package com.zenvotec.crm.stockCheck.bean;

import java.io.Serializable;

public class StockBean implements Serializable{

    /**
     * This has the same serialVersionUID value as StockBasicBean. Java matches the value together
     * with the class name, so the two classes never accept each other's data.
     */
    private static final long serialVersionUID = -8048010498916874717L;
    //商品ID
    private int CommodityID;
    /**
     * CheckType, like the other ints here, defaults to 0 until a setter runs, and no range is
     * enforced.
     */
    private int CheckType;
    //经销商ID
    private int DeliverId;
    //仓库ID
    private int StoreHouseId;
    //拜访时间
    private String VisitTime;
    //截止时间
    private String EndTime;
    //生产日期
    private String ProductDateTime;
    /**
     * stockResult and uploadStockResult are separate strings. Setting one never changes the other.
     */
    private String stockResult;
    //数量
    private double Quantity;
    //是否存在
    private int  hasStock;
    private String uploadStockResult;
	public String getUploadStockResult() {
		return uploadStockResult;
	}

	public void setUploadStockResult(String uploadStockResult) {
		this.uploadStockResult = uploadStockResult;
	}

	public String getStockResult() {
		return stockResult;
	}

	public void setStockResult(String stockResult) {
		this.stockResult = stockResult;
	}

	public int getHasStock() {
		return hasStock;
	}

	public void setHasStock(int hasStock) {
		this.hasStock = hasStock;
	}

	public String getVisitTime() {
		return VisitTime;
	}

	public void setVisitTime(String visitTime) {
		VisitTime = visitTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public int getDeliverId() {
		return DeliverId;
	}

	public void setDeliverId(int deliverId) {
		DeliverId = deliverId;
	}

	public int getStoreHouseId() {
		return StoreHouseId;
	}

	public void setStoreHouseId(int storeHouseId) {
		StoreHouseId = storeHouseId;
	}

	public int getCheckType() {
		return CheckType;
	}

	public void setCheckType(int checkType) {
		CheckType = checkType;
	}

	public int getCommodityID() {
		return CommodityID;
	}

	public void setCommodityID(int commodityID) {
		CommodityID = commodityID;
	}

	public String getProductDateTime() {
		return ProductDateTime;
	}

	public void setProductDateTime(String productDateTime) {
		ProductDateTime = productDateTime;
	}

	public double getQuantity() {
		return Quantity;
	}

	public void setQuantity(double quantity) {
		Quantity = quantity;
	}

	
}
