/*
 * Handles the No button of the no-players dialog by leaving through the player centre's own
 * onBackPressed, so its slide-out transition also applies.
 */
package com.pritanor.pritanor.activities;

import android.content.DialogInterface;

class ExitOnClickListener implements DialogInterface.OnClickListener
{
    public ExitOnClickListener(PlayersLoadedCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {
        callback.loader.playerCentre.onBackPressed();
    }

    final PlayersLoadedCallback callback;
}
