// Stand-in for com.baoyz:swipemenulistview (not served by any registry): builds the menu of one row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator
{
    void create(SwipeMenu menu);
}
