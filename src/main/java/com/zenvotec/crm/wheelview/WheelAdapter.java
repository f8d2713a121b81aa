package com.zenvotec.crm.wheelview;

/**
 * Items of a WheelView or WheelAreaView.
 */
public interface WheelAdapter
{
    /** Number of items. */
    public int getItemsCount();

    /** Text shown for the item, or null for an index out of range. */
    public String getItem(int index);

    /** Id of the item. */
    public int getItemId(int index);

    /** Length of the longest item text, or 0 when not known. */
    public int getMaximumLength();
}
