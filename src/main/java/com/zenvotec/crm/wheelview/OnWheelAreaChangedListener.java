package com.zenvotec.crm.wheelview;

/**
 * Told when the current item of a WheelAreaView changes, by a drag or by setCurrentItem.
 */
public interface OnWheelAreaChangedListener
{
    public void onChanged(WheelAreaView wheel, int oldValue, int newValue);
}
