// Stand-in for com.baoyz:swipemenulistview (not served by any registry): a ListView whose row shows its menu, from the creator, on a left swipe.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class SwipeMenuListView extends ListView
{
    public interface OnMenuItemClickListener
    {
        /** Returns false to close the menu. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private final int touchSlop;

    /** The menu shown over row openPosition, or null. */
    private SwipeMenu openMenu;
    private int openPosition;

    private float downX;
    private float downY;
    private int downPosition;
    /** The menu item the gesture began on, or -1. */
    private int tappedIndex = -1;
    private boolean swiping;

    public SwipeMenuListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator)
    {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener)
    {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        int action = ev.getActionMasked();
        float x = ev.getX();
        float y = ev.getY();
        if (action == MotionEvent.ACTION_DOWN)
        {
            downX = x;
            downY = y;
            downPosition = pointToPosition((int) x, (int) y);
            swiping = false;
            tappedIndex = menuItemAt(x, y);
            if (tappedIndex < 0)
                closeMenu();
        }
        else if (action == MotionEvent.ACTION_MOVE && tappedIndex < 0 && !swiping && menuCreator != null
                && downPosition != INVALID_POSITION && downX - x > touchSlop && downX - x > Math.abs(y - downY))
        {
            // A left swipe: the list must not take it for a tap or a scroll.
            swiping = true;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }

        if (tappedIndex < 0 && !swiping)
            return super.dispatchTouchEvent(ev);

        if (action == MotionEvent.ACTION_UP)
        {
            if (swiping)
                openMenu(downPosition);
            else if (menuItemAt(x, y) == tappedIndex && !onMenuItemClickListener.onMenuItemClick(openPosition, openMenu, tappedIndex))
                closeMenu();
        }
        return true;
    }

    private void openMenu(int position)
    {
        openMenu = new SwipeMenu();
        menuCreator.create(openMenu);
        openPosition = position;
        invalidate();
    }

    private void closeMenu()
    {
        openMenu = null;
        invalidate();
    }

    /** The row the menu is shown over, or null when none is open or the row is scrolled away. */
    private View openRow()
    {
        return openMenu == null ? null : getChildAt(openPosition - getFirstVisiblePosition());
    }

    /** Items sit side by side in the order added, the last at the row's right edge. */
    private Rect itemBounds(View row, int index)
    {
        int right = row.getRight();
        for (int i = openMenu.items.size() - 1; i > index; i--)
            right -= openMenu.items.get(i).width;
        return new Rect(right - openMenu.items.get(index).width, row.getTop(), right, row.getBottom());
    }

    private int menuItemAt(float x, float y)
    {
        View row = openRow();
        for (int i = 0; row != null && i < openMenu.items.size(); i++)
        {
            if (itemBounds(row, i).contains((int) x, (int) y))
                return i;
        }
        return -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        View row = openRow();
        for (int i = 0; row != null && i < openMenu.items.size(); i++)
        {
            SwipeMenuItem item = openMenu.items.get(i);
            Rect bounds = itemBounds(row, i);
            item.background.setBounds(bounds);
            item.background.draw(canvas);
            Drawable icon = item.context.getDrawable(item.icon);
            int halfWidth = icon.getIntrinsicWidth() / 2;
            int halfHeight = icon.getIntrinsicHeight() / 2;
            icon.setBounds(bounds.centerX() - halfWidth, bounds.centerY() - halfHeight, bounds.centerX() + halfWidth, bounds.centerY() + halfHeight);
            icon.draw(canvas);
        }
    }
}
