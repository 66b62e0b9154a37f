/*
 * Runs on the UI thread once PlayerLoader finishes. It hides the progress bar and builds the list
 * adapter. It then shows the players or, when there are none, a dialog offering to add one or
 * leave. Finally it wires row taps, the delete swipe menu and its click handler, passing itself so
 * each listener can reach the player centre through loader.
 */
package com.pritanor.pritanor.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.pritanor.pritanor.R;

class PlayersLoadedCallback implements Runnable
{
    public PlayersLoadedCallback(PlayerLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public void run()
    {
        loader.playerCentre.progressBar.setVisibility(View.GONE);

        loader.playerCentre.adapter = loader.playerCentre.new PlayerListAdapter(loader.activity, loader.playerCentre.players, this.loader.playerCentre.boldTypeface);

        if (loader.playerCentre.players.size() > 0)
        {
            loader.playerCentre.playerListView.setAdapter(loader.playerCentre.adapter);
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.loader.playerCentre);
            // The dialog can't be dismissed any other way, so the user has to choose between
            // adding a player and exiting.
            builder.setCancelable(false);
            builder.setTitle(R.string.no_players_dialog_title);
            builder.setMessage(R.string.no_players_dialog_message)
                    .setPositiveButton(android.R.string.yes, new AddPlayerOnClickListener(this))
                    .setNegativeButton(android.R.string.no, new ExitOnClickListener(this))
                    .show();
        }

        // These listeners are wired even when the list is empty.
        loader.playerCentre.menuCreator = new DeleteSwipeMenuCreator(this);

        loader.playerCentre.playerListView.setOnItemClickListener(new PlayerItemClickListener(this));
        loader.playerCentre.playerListView.setMenuCreator(loader.playerCentre.menuCreator);
        loader.playerCentre.playerListView.setOnMenuItemClickListener(new SwipeMenuItemClickListener(this));
    }

    final PlayerLoader loader;
}
