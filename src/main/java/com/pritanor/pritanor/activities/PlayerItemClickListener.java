/*
 * Opens PlayerStatisticsActivity for the tapped row and passes that row's Player from the player
 * centre's list as an intent extra.
 */
package com.pritanor.pritanor.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pritanor.pritanor.R;

import app.cricket.Player;

class PlayerItemClickListener implements AdapterView.OnItemClickListener
{
    public PlayerItemClickListener(PlayersLoadedCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int index, long id)
    {
        Intent intent = new Intent(this.callback.loader.playerCentre.getApplicationContext(), PlayerStatisticsActivity.class);

        // The row index maps straight into players because the attached adapter was built from
        // that same list.
        Player player = (Player)this.callback.loader.playerCentre.players.get(index);
        // The player goes under Player.EXTRA_KEY, so the receiving activity must read it under
        // that same key.
        intent.putExtra(Player.EXTRA_KEY, player);

        this.callback.loader.playerCentre.startActivity(intent);
        // Slides the new screen in from the right, the same transition used for adding a player.
        this.callback.loader.playerCentre.overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
    }

    final PlayersLoadedCallback callback;
}
