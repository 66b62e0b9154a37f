package com.pritanor.pritanor.activities;

import android.graphics.drawable.ColorDrawable;

import com.pritanor.pritanor.R;

import androidx.core.content.ContextCompat;
import u0.a_2;
import u0.b_2;
import u0.c_2;

/**
 * Builds the swipe menu for each row: a single item using the delete colour and the
 * material_delete drawable.
 */
class DeleteSwipeMenuCreator implements b_2
{
    public DeleteSwipeMenuCreator(PlayersLoadedCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void a(a_2 menu)
    {
        c_2 deleteItem = new c_2(this.callback.loader.playerCentre.getApplicationContext());
        // ContextCompat resolves the colour resource the same way on every API level.
        deleteItem.g(new ColorDrawable(ContextCompat.getColor(this.callback.loader.playerCentre.getApplicationContext(), R.color.delete)));
        deleteItem.i(200);
        deleteItem.h(R.drawable.material_delete);

        menu.a(deleteItem);
    }

    final PlayersLoadedCallback callback;
}
