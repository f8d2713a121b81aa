/*
 * Serves commodity names to a wheel picker from two lists matched by position, one of integer ids
 * and one of names. The row count comes from the id list while the text comes from the name list,
 * so both are expected to have the same length.
 */
package com.zenvotec.crm.wheelview;

import java.util.ArrayList;

/**
 * 商品选择器模型,可以返回值
 */
public class CommodityWheelAdapter implements WheelAdapter
{    
    // 商品列表
    private ArrayList<Integer> idList = null;
    
    private ArrayList<String> nameList = null;

    /**
     * Default constructor
     */
    public CommodityWheelAdapter()
    {
    	idList = null;
    	nameList = null;
    }
    
    /**
     * Constructor
     */
    public CommodityWheelAdapter(ArrayList<Integer> ids, ArrayList<String> names)
    {
        this.idList = ids;
        this.nameList = names;
    }
    

    // implementation
    @Override
    public String getItem(int index)
    {
    	// A missing name list or an index past its end yields null.
    	if ((nameList != null) && (index < nameList.size()))
    	{
    		return nameList.get(index);
    	}
    	
        return null;
    }

    @Override
    public int getItemsCount()
    {
        return idList != null ? idList.size() : 0;
    }
    
    @Override
    public int getItemId(int index)
    {
    	if ((idList != null) && (index < idList.size()))
    	{
    		return idList.get(index);
    	}
    	
    	return 0;
    }

    @Override
    public int getMaximumLength()
    {
    	int len = 0;
    	int max = 0;
    	
    	// Scans every name for the longest: names "ab" and "abcd" give 4, and a null or empty list
    	// gives 0.
    	if ((nameList != null) && (nameList.size() > 0)) {
    		for (int i = 0; i < nameList.size(); i++) {
    			len = nameList.get(i).length();
    			if (max <= len) max = len;
    		}
    	} else {
    		max = len;
    	}
    	
    	return max;
    }
}
