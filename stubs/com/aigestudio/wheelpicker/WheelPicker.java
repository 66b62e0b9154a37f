// Stand-in for com.aigestudio:wheelpicker (not served by any registry): a View that lists its data around the selected item; a vertical drag selects another.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class WheelPicker extends View
{
    /** Rows shown: the selected item in the middle and two either side. */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<?> data = Collections.emptyList();
    private int currentPosition;
    /** How far the current drag has moved the list up, in pixels. */
    private float dragOffset;
    private float downY;

    public WheelPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<?> data)
    {
        this.data = data;
        requestLayout();
        invalidate();
    }

    public void setTypeface(Typeface typeface)
    {
        paint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    public void setSelectedItemPosition(int position)
    {
        currentPosition = position;
        invalidate();
    }

    public int getCurrentItemPosition()
    {
        return currentPosition;
    }

    private float itemHeight()
    {
        return getHeight() / (float) VISIBLE_ITEMS;
    }

    /** The item at the middle row, taking the drag into account. */
    private int positionAtMiddle()
    {
        int position = Math.round(currentPosition + dragOffset / itemHeight());
        return Math.max(0, Math.min(data.size() - 1, position));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        float widest = 0;
        for (Object item : data)
            widest = Math.max(widest, paint.measureText(String.valueOf(item)));
        float lineHeight = paint.getFontSpacing() * 1.5f;
        setMeasuredDimension(resolveSize((int) (widest + lineHeight), widthMeasureSpec),
                resolveSize((int) (lineHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        float middle = currentPosition + dragOffset / itemHeight();
        int selected = positionAtMiddle();
        float baselineShift = -(paint.ascent() + paint.descent()) / 2;
        for (int i = 0; i < data.size(); i++)
        {
            paint.setColor(i == selected ? Color.BLACK : Color.GRAY);
            canvas.drawText(String.valueOf(data.get(i)), getWidth() / 2f,
                    getHeight() / 2f + (i - middle) * itemHeight() + baselineShift, paint);
        }
    }

    /**
     * On release the wheel jumps straight to the row nearest the middle, with no fling or settling
     * scroll, unlike the library's WheelPicker, which keeps scrolling after a fling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset = downY - event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentPosition = positionAtMiddle();
                dragOffset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
