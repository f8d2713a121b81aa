/*
 * Serializable value object grouping the gift items of one promotion level with that level's index
 * and delivery mode; the items list is stored by reference, as given.
 */
package com.zenvotec.crm.basicinfo.promotion;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;
import java.util.List;

/**
 * 促销政策阶梯赠品条目
 * 
 */
public class FormPromotionLevelGift implements AppType, Serializable
{
	private static final long serialVersionUID = 1L;
	
	private int levelIndex;//阶梯
	private int mode;//送货方式
	/**
	 * Declared as List, so serialization succeeds only if the list passed in is itself
	 * serializable.
	 */
	private List<FormPromotionGiftItem> items;//赠品条目
	

	public int getMode()
	{
		return mode;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public int getLevelIndex()
	{
		return levelIndex;
	}

	public void setLevelIndex(int levelIndex)
	{
		this.levelIndex = levelIndex;
	}

	public List<FormPromotionGiftItem> getItems()
	{
		return items;
	}

	public void setItems(List<FormPromotionGiftItem> items)
	{
		this.items = items;
	}

}
