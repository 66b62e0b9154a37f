/*
 * Deletes the player at the swiped position from the database, along with the matches and history
 * rows that refer to it. It then restarts the player centre so the list is rebuilt from the
 * database.
 */
package com.pritanor.pritanor.activities;

import android.content.DialogInterface;

import util.DatabaseHelper;

import app.cricket.Player;

class ConfirmDeleteListener implements DialogInterface.OnClickListener
{
    public ConfirmDeleteListener(SwipeMenuItemClickListener listener, int position)
    {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {
        DatabaseHelper db = new DatabaseHelper(listener.callback.loader.activity, "PritaNor.db", null, true);

        // Matches are deleted first because their IDs are found through playerHistory. If the
        // history rows went first, the subquery would find nothing and the matches would remain.
        String deleteMatchesSQL = "DELETE FROM matches WHERE ID IN (SELECT matchID FROM playerHistory WHERE playerID = " + ((Player)listener.callback.loader.playerCentre.players.get(position)).getId() + ")";
        String deleteMatchHistorySQL = "DELETE FROM playerHistory WHERE playerID = " + ((Player)listener.callback.loader.playerCentre.players.get(position)).getId();
        String deletePlayersSQL = "DELETE FROM players WHERE ID = " + ((Player)listener.callback.loader.playerCentre.players.get(position)).getId();

        db.execSQL(deleteMatchesSQL);
        db.execSQL(deleteMatchHistorySQL);
        db.execSQL(deletePlayersSQL);

        db.close();

        // Finishing and relaunching with the same intent runs onCreate again, which reloads
        // players, so the deleted entry is gone from the list.
        listener.callback.loader.playerCentre.finish();
        listener.callback.loader.playerCentre.startActivity(listener.callback.loader.playerCentre.getIntent());
        listener.callback.loader.playerCentre.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    final SwipeMenuItemClickListener listener;
    final int position;
}
