/*
 * Serializable value object for one promotion gift: who delivers and supplies it, which commodity,
 * category, brand and scale it is, its type, its box and bottle quantities, and its name and unit
 * price. Through its data list an item can hold further items of the same type, so the gifts of
 * one level can form a tree. Every accessor just stores or returns a field.
 */
package com.zenvotec.crm.basicinfo.promotion;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 促销政策赠品实体表
 * 
 */
public class FormPromotionGiftItem implements AppType,Serializable
{
	private static final long serialVersionUID = 1L;
	
	private int deliverId;//递送商ID
	private String deliverName;//递送商名称
	
	private int commodityId;// 赠品商品Id
	private int sortId;//品类ID
	private int portId;//品牌ID
	private int scaleId;//规格ID
	
	private int giftType;// 赠品类型
	/**
	 * Box and bottle counts are separate ints; nothing here converts one into the other or keeps
	 * them consistent.
	 */
	private int boxNum;// 箱数
	private int botNum;// 瓶数
	
	private int franchiserId;// 赠品供应商
	private String giftName;// 赠品名称
	/**
	 * The price is kept as text, so any arithmetic on it needs parsing by the caller.
	 */
	private String giftPrice;// 赠品单价
	private String franchiserName;//供应商名称
	private String scale;//规格
	
	/**
	 * Nested items are serialized together with their parent because ArrayList is Serializable;
	 * the list is null until setData is called and is shared by reference.
	 */
	private ArrayList<FormPromotionGiftItem> data;//阶梯内赠品数组
	


	public String getFranchiserName()
	{
		return franchiserName;
	}

	public void setFranchiserName(String franchiserName)
	{
		this.franchiserName = franchiserName;
	}

	public int getFranchiserId()
	{
		return franchiserId;
	}

	public void setFranchiserId(int franchiserId)
	{
		this.franchiserId = franchiserId;
	}

	public int getDeliverId()
	{
		return deliverId;
	}

	public void setDeliverId(int deliverId)
	{
		this.deliverId = deliverId;
	}

	public String getDeliverName()
	{
		return deliverName;
	}

	public void setDeliverName(String deliverName)
	{
		this.deliverName = deliverName;
	}

	public ArrayList<FormPromotionGiftItem> getData()
	{
		return data;
	}

	public void setData(ArrayList<FormPromotionGiftItem> data)
	{
		this.data = data;
	}

	public String getScale()
	{
		return scale;
	}

	public void setScale(String scale)
	{
		this.scale = scale;
	}

	public int getSortId()
	{
		return sortId;
	}

	public int getPortId()
	{
	    return portId;
	}

	public void setPortId(int portId)
	{
	    this.portId = portId;
	}

	public void setSortId(int sortId)
	{
		this.sortId = sortId;
	}

	public int getScaleId()
	{
		return scaleId;
	}

	public void setScaleId(int scaleId)
	{
		this.scaleId = scaleId;
	}

	/**
	 * giftType is an unchecked int, so any meaning of its values comes from the callers.
	 */
	public int getGiftType()
	{
		return giftType;
	}

	public void setGiftType(int giftType)
	{
		this.giftType = giftType;
	}

	public int getCommodityId()
	{
		return commodityId;
	}

	public void setCommodityId(int commodityId)
	{
		this.commodityId = commodityId;
	}

	public String getGiftName()
	{
		return giftName;
	}

	public void setGiftName(String giftName)
	{
		this.giftName = giftName;
	}



	public int getBoxNum()
	{
		return boxNum;
	}

	public void setBoxNum(int boxNum)
	{
		this.boxNum = boxNum;
	}

	public int getBotNum()
	{
		return botNum;
	}

	public void setBotNum(int botNum)
	{
		this.botNum = botNum;
	}

	public String getGiftPrice()
	{
		return giftPrice;
	}

	public void setGiftPrice(String giftPrice)
	{
		this.giftPrice = giftPrice;
	}
	
	
}
