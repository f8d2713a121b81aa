package com.zenvotec.crm.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical picker wheel: VISIBLE_ITEMS rows of the adapter's items, the middle row being the
 * current item, which a vertical drag moves. With setCyclic(true) the first item follows the
 * last one. The label is drawn right of the current item.
 */
public class WheelView extends View
{
    /** Rows shown at once; the middle one is the current item. */
    private static final int VISIBLE_ITEMS = 5;

    /** Text size in pixels. Callers set it before the wheel is laid out. */
    public int TEXT_SIZE = 24;

    private WheelAdapter adapter;

    private int currentItem = 0;

    private boolean isCyclic = false;

    private String label;

    private Paint textPaint;

    private Paint bandPaint;

    /** Distance the rows are dragged from their resting place, in pixels. */
    private float scrollingOffset = 0;

    private float lastTouchY;

    public WheelView(Context context)
    {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        bandPaint = new Paint();
        bandPaint.setColor(0xFFE0E8F0);
    }

    /**
     * A current item beyond the new adapter's end goes back to 0 without telling any listener.
     */
    public void setAdapter(WheelAdapter adapter)
    {
        this.adapter = adapter;
        if (currentItem >= getItemsCount())
        {
            currentItem = 0;
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic)
    {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void setLabel(String label)
    {
        this.label = label;
        invalidate();
    }

    public int getCurrentItem()
    {
        return currentItem;
    }

    /**
     * An index out of range wraps round on a cyclic wheel (the item count becomes 0) and is
     * ignored otherwise, as is any index while the adapter is empty.
     */
    public void setCurrentItem(int index)
    {
        int count = getItemsCount();
        if (count == 0)
        {
            return;
        }
        if (index < 0 || index >= count)
        {
            if (!isCyclic)
            {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index != currentItem)
        {
            int old = currentItem;
            currentItem = index;
            invalidate();
            onItemChanged(old, index);
        }
    }

    /**
     * Called after the current item changed; WheelAreaView passes it on to its listeners.
     */
    protected void onItemChanged(int oldValue, int newValue)
    {
    }

    private int getItemsCount()
    {
        return adapter != null ? adapter.getItemsCount() : 0;
    }

    private int getItemHeight()
    {
        return TEXT_SIZE * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        textPaint.setTextSize(TEXT_SIZE);
        int width = 0;
        int count = getItemsCount();
        for (int i = 0; i < count; i++)
        {
            String text = adapter.getItem(i);
            if (text != null)
            {
                width = Math.max(width, (int) textPaint.measureText(text));
            }
        }
        if (label != null)
        {
            width += 2 * (int) textPaint.measureText(label) + TEXT_SIZE;
        }
        width += 2 * TEXT_SIZE + getPaddingLeft() + getPaddingRight();
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, bandPaint);

        int count = getItemsCount();
        if (count == 0)
        {
            return;
        }
        textPaint.setTextSize(TEXT_SIZE);
        // Baseline of a row centred at y is y minus half of ascent plus descent.
        float textShift = -(textPaint.ascent() + textPaint.descent()) / 2f;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++)
        {
            int index = currentItem + i;
            if (isCyclic)
            {
                index = ((index % count) + count) % count;
            }
            else if (index < 0 || index >= count)
            {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null)
            {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset;
            if (i == 0)
            {
                textPaint.setColor(Color.BLACK);
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            }
            else
            {
                textPaint.setColor(0xFF888888);
                textPaint.setTypeface(Typeface.DEFAULT);
            }
            canvas.drawText(text, centerX, y + textShift, textPaint);
            if (i == 0 && label != null)
            {
                float x = centerX + textPaint.measureText(text) / 2f + TEXT_SIZE / 4f
                        + textPaint.measureText(label) / 2f;
                canvas.drawText(label, x, y + textShift, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled() || getItemsCount() == 0)
        {
            return false;
        }
        int itemHeight = getItemHeight();
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            lastTouchY = event.getY();
            if (getParent() != null)
            {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            scrollingOffset += event.getY() - lastTouchY;
            lastTouchY = event.getY();
            // Dragging down by a whole row brings the previous item to the middle.
            int steps = (int) (scrollingOffset / itemHeight);
            if (steps != 0)
            {
                scrollingOffset -= steps * itemHeight;
                moveBy(-steps);
            }
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // The rows settle on the nearest item.
            if (scrollingOffset > itemHeight / 2f)
            {
                moveBy(-1);
            }
            else if (scrollingOffset < -itemHeight / 2f)
            {
                moveBy(1);
            }
            scrollingOffset = 0;
            invalidate();
            break;
        }
        return true;
    }

    private void moveBy(int steps)
    {
        int index = currentItem + steps;
        if (!isCyclic)
        {
            int count = getItemsCount();
            if (index < 0 || index >= count)
            {
                // The ends of a non-cyclic wheel stop the drag.
                index = Math.max(0, Math.min(count - 1, index));
                scrollingOffset = 0;
            }
        }
        setCurrentItem(index);
    }
}
