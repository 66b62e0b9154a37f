/*
 * Reacts to a tap on a row's delete swipe item by showing a confirmation dialog that names the
 * player. Yes passes the row position to ConfirmDeleteListener, and No goes to
 * CancelDeleteListener.
 */
package com.pritanor.pritanor.activities;

import androidx.appcompat.app.AlertDialog;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.pritanor.pritanor.R;

import com.baoyz.swipemenulistview.SwipeMenu;

import app.cricket.Player;

class SwipeMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener
{
    public SwipeMenuItemClickListener(PlayersLoadedCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index)
    {
        // position is the row index into players. The message is the resource text, a space, that
        // player's name and a question mark.
        new AlertDialog.Builder(this.callback.loader.playerCentre)
                .setTitle(R.string.delete_player_dialog_title)
                .setMessage(this.callback.loader.playerCentre.getResources().getString(R.string.delete_player_dialog_message) + " " + ((Player)this.callback.loader.playerCentre.players.get(position)).getName() + "?")
                .setPositiveButton(android.R.string.yes, new ConfirmDeleteListener(this, position))
                .setNegativeButton(android.R.string.no, new CancelDeleteListener(this))
                .setIcon(R.mipmap.ic_launcher)
                .show();

        // show does not wait for an answer, so this returns at once, before the user picks a
        // button.
        return true;
    }

    final PlayersLoadedCallback callback;
}
