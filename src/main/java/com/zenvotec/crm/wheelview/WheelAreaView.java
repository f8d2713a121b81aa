package com.zenvotec.crm.wheelview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * WheelView of one area level (province, city or county) whose listeners hear every change of
 * the current item, so the next level can be reloaded.
 */
public class WheelAreaView extends WheelView
{
    private List<OnWheelAreaChangedListener> changingListeners = new ArrayList<OnWheelAreaChangedListener>();

    public WheelAreaView(Context context)
    {
        super(context);
    }

    public WheelAreaView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WheelAreaView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void addChangingListener(OnWheelAreaChangedListener listener)
    {
        changingListeners.add(listener);
    }

    @Override
    protected void onItemChanged(int oldValue, int newValue)
    {
        // A listener may reload this wheel's adapter, so iterate over a copy.
        for (OnWheelAreaChangedListener listener : new ArrayList<OnWheelAreaChangedListener>(changingListeners))
        {
            listener.onChanged(this, oldValue, newValue);
        }
    }
}
