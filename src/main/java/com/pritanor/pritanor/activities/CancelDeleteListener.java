/*
 * Handles the No button of the delete-player dialog by doing nothing, so the dialog closes and the
 * player is kept.
 */
package com.pritanor.pritanor.activities;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener
{
    public CancelDeleteListener(SwipeMenuItemClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {
        //Lets do nothing
    }

    final SwipeMenuItemClickListener listener;
}
