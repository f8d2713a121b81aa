/*
 * Serves province names to a wheel picker from a list of maps, reading each row's "str" entry and
 * optionally passing it through a format pattern. Only the province list and the format are
 * stored; the city and county lists are accepted by the constructors but not kept.
 */
package com.zenvotec.crm.wheelview;

import java.util.ArrayList;
import java.util.Map;

/**
 * 省份选择器模型,可以返回值
 */
public class ProvinceWheelAdapter implements WheelAdapter
{
    private String format;

    public static final int DEFAULT_MAX_VALUE = 9;

    // 省份列表
    private ArrayList<Map<String, Object>> provinceList;
    /**
     * Default constructor
     */
    public ProvinceWheelAdapter()
    {
    	this(null, null, null);
    }

    /**
     * Constructor
     *
     * @param provinceList
     *            省份列表
     */
    public ProvinceWheelAdapter(ArrayList<Map<String, Object>> provinceList, ArrayList<Map<String, Object>> cityList, ArrayList<Map<String, Object>> countyList)
    {
    	// Delegates with a null format, so names come back unformatted.
    	this(provinceList, cityList, countyList, null);
    }

    /**
     * Constructor
     *
     * @param provinceList
     *            省份列表
     * @param format
     */
    public ProvinceWheelAdapter(ArrayList<Map<String, Object>> provinceList, ArrayList<Map<String, Object>> cityList,
    		ArrayList<Map<String, Object>> countyList, String format)
    {
    	this.provinceList = provinceList;
        this.format = format;
    }

    // implementation
    @Override
    public int getItemId(int index)
    {
    	return 0;
    }


    @Override
    public String getItem(int index)
    {
        // The bounds check makes indexes outside the list, including negative ones, return null
        // instead of throwing.
        if (index >= 0 && index < getItemsCount())
        {
            String value = provinceList.get(index).get("str").toString();
            // With format "(%s)" and a row whose "str" is Z, the result is "(Z)"; with no format
            // the text is returned as is.
            return format != null ? String.format(format, value) : value;
        }

        return null;
    }

    @Override
    public int getItemsCount()
    {
        return provinceList.size();
    }

    @Override
	public int getMaximumLength() {
		return 0;
	}
}
