/*
 * Handles the Yes button of the no-players dialog by opening AddPlayerActivity from the player
 * centre, which it reaches through the callback's loader, with a slide-in-from-right transition.
 */
package com.pritanor.pritanor.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.pritanor.pritanor.R;

class AddPlayerOnClickListener implements DialogInterface.OnClickListener
{
    public AddPlayerOnClickListener(PlayersLoadedCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {
        Intent intent = new Intent(callback.loader.playerCentre.getApplicationContext(), AddPlayerActivity.class);
        callback.loader.playerCentre.startActivity(intent);
        // The transition is set right after startActivity so that it applies to this launch.
        callback.loader.playerCentre.overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
    }

    final PlayersLoadedCallback callback;

}
