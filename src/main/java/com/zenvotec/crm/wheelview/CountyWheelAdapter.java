/*
 * Serves county or district names to a wheel picker from a list of maps, reading each row's "str"
 * entry and optionally passing it through a format pattern. Only the county list and the format
 * are stored; the province and city lists are accepted by the constructors but not kept.
 */
package com.zenvotec.crm.wheelview;

import java.util.ArrayList;
import java.util.Map;

/**
 * 县或区域选择器模型,可以返回值
 */
public class CountyWheelAdapter implements WheelAdapter
{
    private String format;
    public static final int DEFAULT_MAX_VALUE = 9;
    // 县区列表
    private ArrayList<Map<String, Object>> countyList;

    /**
     * Default constructor
     */
    public CountyWheelAdapter()
    {}
    
    /**
     * Constructor
     * 
     * @param countyList 县区列表
     */
    public CountyWheelAdapter(ArrayList<Map<String, Object>> provinceList, ArrayList<Map<String, Object>> cityList, ArrayList<Map<String, Object>> countyList)
    {
        this(provinceList, cityList, countyList, null);
        this.countyList = countyList;
    }

    /**
     * Constructor
     * 
     * @param countyList 县区列表
     * @param format
     */
    public CountyWheelAdapter(ArrayList<Map<String, Object>> provinceList, ArrayList<Map<String, Object>> cityList, ArrayList<Map<String, Object>> countyList, String format)
    {
        this.countyList = countyList;
        this.format = format;
    }

    // implementation

    @Override
    public String getItem(int index)
    {
        // The bounds check makes indexes outside the list, including negative ones, return null
        // instead of throwing.
        if (index >= 0 && index < getItemsCount())
        {
            String zone = countyList.get(index).get("str").toString();
            // With format "<%s>" and a row whose "str" is Y, the result is "<Y>"; with no format
            // the text is returned as is.
            return format != null ? String.format(format, zone) : zone;
        }
        
        return null;
    }

    @Override
    public int getItemsCount()
    {
        return countyList.size();
    }
    
    @Override
    public int getItemId(int index)
    {
    	// Every row reports id 0.
    	return 0;
    }
    
    @Override
	public int getMaximumLength() {
		return 0;
	}
}
