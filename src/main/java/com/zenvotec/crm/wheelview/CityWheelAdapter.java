/*
 * Serves city names to a wheel picker from a list of maps, reading each row's "str" entry and
 * optionally passing it through a format pattern. Only the city list and the format are stored;
 * the province and county lists are accepted by the constructors but not kept.
 */
package com.zenvotec.crm.wheelview;

import java.util.ArrayList;
import java.util.Map;

/**
 * 城市选择器模型,可以返回值
 */
public class CityWheelAdapter implements WheelAdapter
{
    private String format;
    
    public static final int DEFAULT_MAX_VALUE = 9;
    
    // 城市列表
    private ArrayList<Map<String, Object>> cityList;

    /**
     * Default constructor
     */
    public CityWheelAdapter()
    {
    	this(null, null, null);
    }
    
    /**
     * Constructor
     * 
     * @param cityList
     *            城市列表
     */
    public CityWheelAdapter(ArrayList<Map<String, Object>> provinceList, ArrayList<Map<String, Object>> cityList, ArrayList<Map<String, Object>> countyList)
    {
    	this(provinceList, cityList, countyList, null);
        this.cityList = cityList;
    }

    /**
     * Constructor
     * 
     * @param cityList
     *            城市列表
     * @param format
     */
    public CityWheelAdapter(ArrayList<Map<String, Object>> provinceList, ArrayList<Map<String, Object>> cityList, ArrayList<Map<String, Object>> countyList, String format)
    {
        this.cityList = cityList;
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
            String value = cityList.get(index).get("str").toString();
            // With format "[%s]" and a row whose "str" is X, the result is "[X]"; with no format
            // the text is returned as is.
            return format != null ? String.format(format, value) : value;
        }
        
        return null;
    }

    @Override
    public int getItemsCount()
    {
        return cityList.size();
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
