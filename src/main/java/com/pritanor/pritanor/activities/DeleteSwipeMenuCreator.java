/*
 * Builds the swipe menu shown behind each player row. It holds a single delete item with the
 * delete colour as its background, a delete icon and a fixed width. SwipeMenuItemClickListener
 * handles taps on it.
 */
package com.pritanor.pritanor.activities;

import android.graphics.drawable.ColorDrawable;

import com.pritanor.pritanor.R;

import androidx.core.content.ContextCompat;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

class DeleteSwipeMenuCreator implements SwipeMenuCreator
{
    public DeleteSwipeMenuCreator(PlayersLoadedCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void create(SwipeMenu menu)
    {
        SwipeMenuItem deleteItem = new SwipeMenuItem(this.callback.loader.playerCentre.getApplicationContext());
        deleteItem.setBackground(new ColorDrawable(ContextCompat.getColor(this.callback.loader.playerCentre.getApplicationContext(), R.color.delete)));
        deleteItem.setWidth(200);
        deleteItem.setIcon(R.drawable.material_delete);

        // As the only item, it sits at menu index 0.
        menu.addMenuItem(deleteItem);
    }

    final PlayersLoadedCallback callback;
}
