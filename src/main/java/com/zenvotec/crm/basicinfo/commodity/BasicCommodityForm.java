/*
 * Holds one commodity's catalogue data (ids, names, codes, box packing factor, price strings,
 * unit, type, barcode and several integer markers) as a serializable bean. Each field has a getter
 * and a setter, and toString is for logging. CommodityPriceRangeDB.getTotalList gets instances
 * from Commodity.getCommodity and only checks them against null.
 */
package com.zenvotec.crm.basicinfo.commodity;

import java.io.Serializable;

public class BasicCommodityForm implements Serializable{

	/**
	 * Fixed at 1, so Java serialization treats all builds of this class as compatible; an
	 * incompatible field change without a new value makes reading older serialized instances fail.
	 */
	private static final long serialVersionUID = 1L;
	
	private int mSortID;//隶属
	private int mCommodityID;//商品id
	/**
	 * Text fields start as "" rather than null, so getters return an empty string until a setter
	 * stores something else.
	 */
	private String mScaleName = "";///规格型号
	private int mScaleID;//规格型号id
	private String mCommodityName = "";//商品名称
	private int mNameID;//商品id
	private String mCommodityCode = "";//商品编码
	/**
	 * Plain int with no range check; it is 0 until set, so code dividing by it must guard against
	 * zero.
	 */
	private int mBots;//装箱 系数(听/箱)
	/**
	 * Prices are kept as text rather than numbers; callers must parse them, and "" means no value
	 * was set.
	 */
	private String mBoxPrice = "";//箱价(元/箱)
	private String mBotPrice = "";//听价
	private String mUnit = "";//单位
	private int mType;//类型
	private String mBarCode = "";//条码
	private String mChannelPrice = "";//渠道价
	/**
	 * A double, so fractional quantities are allowed, unlike the int fields above.
	 */
	private double Quantity;
	private int Flag;//0:非新品，1：新品
	/**
	 * Unlike the other text fields this has no initializer, so getProductinDate returns null until
	 * set.
	 */
	private String ProductinDate;//入市日期
	/**
	 * Separate from Flag; nothing in this class keeps the two consistent.
	 */
	private int newProduct;
	private int hasStore;//是否仓库销售 1有；0无
	private int promotions;//1晋升的商品
	public double getQuantity() {
		return Quantity;
	}


	/**
	 * The capitalised fields are assigned without "this." because the parameter names differ from
	 * them only in case.
	 */
	public void setQuantity(double quantity) {
		Quantity = quantity;
	}


	public int getFlag() {
		return Flag;
	}


	public void setFlag(int flag) {
		Flag = flag;
	}


	public String getProductinDate() {
		return ProductinDate;
	}


	public void setProductinDate(String productinDate) {
		ProductinDate = productinDate;
	}


	public int getSortID() {
		return mSortID;
	}


	public void setSortID(int sortID) {
		this.mSortID = sortID;
	}


	public int getCommodityID() {
		return mCommodityID;
	}


	public void setCommodityID(int commodityID) {
		this.mCommodityID = commodityID;
	}


	public String getScaleName() {
		return mScaleName;
	}


	public void setScaleName(String scaleName) {
		this.mScaleName = scaleName;
	}


	public int getScaleID() {
		return mScaleID;
	}


	public void setScaleID(int scaleID) {
		this.mScaleID = scaleID;
	}


	public String getCommodityName() {
		return mCommodityName;
	}


	public void setCommodityName(String commodityName) {
		this.mCommodityName = commodityName;
	}


	public int getNameID() {
		return mNameID;
	}


	public void setNameID(int nameID) {
		this.mNameID = nameID;
	}


	public String getCommodityCode() {
		return mCommodityCode;
	}


	public void setCommodityCode(String commodityCode) {
		this.mCommodityCode = commodityCode;
	}


	public int getBots() {
		return mBots;
	}


	public void setBots(int bots) {
		this.mBots = bots;
	}


	public String getBoxPrice() {
		return mBoxPrice;
	}


	public void setBoxPrice(String boxPrice) {
		this.mBoxPrice = boxPrice;
	}


	public String getBotPrice() {
		return mBotPrice;
	}


	public void setBotPrice(String botPrice) {
		this.mBotPrice = botPrice;
	}


	public String getUnit() {
		return mUnit;
	}


	public void setUnit(String unit) {
		this.mUnit = unit;
	}


	public int getType() {
		return mType;
	}


	public void setType(int type) {
		this.mType = type;
	}


	public String getBarCode() {
		return mBarCode;
	}


	public void setBarCode(String barCode) {
		this.mBarCode = barCode;
	}


	public String getChannelPrice() {
		return mChannelPrice;
	}


	public void setChannelPrice(String channelPrice) {
		this.mChannelPrice = channelPrice;
	}

	public int getNewProduct() {
		return newProduct;
	}


	public void setNewProduct(int newProduct) {
		this.newProduct = newProduct;
	}


	public int getHasStore() {
		return hasStore;
	}


	public void setHasStore(int hasStore) {
		this.hasStore = hasStore;
	}

	
	public int getPromotions() {
		return promotions;
	}

	
	public void setPromotions(int promotions) {
		this.promotions = promotions;
	}

	
	/**
	 * Covers the m-prefixed fields plus newProduct, hasStore and promotions; Quantity, Flag and
	 * ProductinDate are not included in the output.
	 */
	@Override
	public String toString() {
		return "BasicCommodityForm [mSortID=" + mSortID + ", mCommodityID="
				+ mCommodityID + ", mScaleName=" + mScaleName + ", mScaleID="
				+ mScaleID + ", mCommodityName=" + mCommodityName
				+ ", mNameID=" + mNameID + ", mCommodityCode=" + mCommodityCode
				+ ", mBots=" + mBots + ", mBoxPrice=" + mBoxPrice
				+ ", mBotPrice=" + mBotPrice + ", mUnit=" + mUnit + ", mType="
				+ mType + ", mBarCode=" + mBarCode + ", mChannelPrice="
				+ mChannelPrice + ", newProduct=" + newProduct + ", hasStore="
				+ hasStore + ", promotions=" + promotions + "]";
	}
	

}
