/*
 * Runs in the background thread started by onCreate. It shows the progress bar, loads the players
 * into the player centre, then hands control to PlayersLoadedCallback on the UI thread.
 */
package com.pritanor.pritanor.activities;

import android.app.Activity;
import android.view.View;

import app.cricket.Player;

class PlayerLoader implements Runnable
{
    public PlayerLoader(PlayerCentreActivity playerCentre, Activity activity)
    {
        this.playerCentre = playerCentre;
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // View changes must be posted to the UI thread from here.
        activity.runOnUiThread(() -> playerCentre.progressBar.setVisibility(View.VISIBLE));

        playerCentre.players = Player.loadPlayers(activity);

        activity.runOnUiThread(new PlayersLoadedCallback(this));
    }

    final PlayerCentreActivity playerCentre;
    final Activity activity;
}
