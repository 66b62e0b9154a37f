/*
 * Lists the saved players. onCreate loads fonts and the default image, then starts a PlayerLoader
 * thread. Once that thread has filled players, PlayersLoadedCallback runs on the UI thread,
 * attaches the adapter and wires the tap, swipe and dialog listeners. Those listeners reach back
 * into this activity's package-visible fields. onResume also reloads players and attaches a fresh
 * adapter.
 */
package com.pritanor.pritanor.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.pritanor.pritanor.R;

import java.util.ArrayList;
import java.util.List;

import app.random.AppUtils;
import app.cricket.Player;
import com.baoyz.swipemenulistview.SwipeMenuCreator;

public class PlayerCentreActivity extends PritaNorActivity
{
    Typeface boldTypeface;
    Typeface boldItalicTypeface;

    ProgressBar progressBar;

    Bitmap defaultPlayerBitmap;

    /**
     * The listeners index into this list by row position. Both PlayerLoader and onResume reassign
     * it.
     */
    List players = new ArrayList();

    ArrayAdapter adapter;

    SwipeMenuListView playerListView;
    SwipeMenuCreator menuCreator;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AppUtils.setScreenOrientation(this, false);

        setContentView(R.layout.activity_player_centre);

        defaultPlayerBitmap = Player.loadDefaultImage(this.getApplicationContext());
        boldItalicTypeface = AppUtils.loadFont(this, "Exo-BoldItalic.ttf");
        boldTypeface = AppUtils.loadFont(this, "Exo-Bold.ttf");

        AppUtils.setupToolbar(this, getResources().getString(R.string.activity_player_centre_title), boldItalicTypeface);

        progressBar = findViewById(R.id.playerCentreProgressBar);
        playerListView = findViewById(R.id.playerCentreListView);

        // Stays null until PlayerLoader assigns the loaded list from its background thread.
        players = null;

        // The activity is passed twice: once as the player centre and once as the Activity used
        // for runOnUiThread and loading.
        new Thread(new PlayerLoader(this, this)).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.playercentremenu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_add_user:
                Intent intent = new Intent(this.getApplicationContext(), AddPlayerActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        // Reverse slide, mirroring the slide-in used when screens are opened from here.
        overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        playerListView = findViewById(R.id.playerCentreListView);

        // onResume also runs right after onCreate and on return from the add or statistics
        // screens. This synchronous reload on the UI thread therefore picks up any newly added
        // player.
        players = Player.loadPlayers(this);

        // use the list view layout for each row in the list view
        PlayerListAdapter playerAdapter = new PlayerListAdapter(this, players, boldTypeface);

        // An empty list leaves any earlier adapter in place. getViewTypeCount returns getCount,
        // and ListView rejects a view type count below one.
        if (players.size() > 0)
        {
            playerListView.setAdapter(playerAdapter);
        }
    }

    class PlayerListAdapter extends ArrayAdapter
    {
        private List players;
        private Typeface typeface;

        public PlayerListAdapter(Context context, List players, Typeface typeface)
        {
            super(context, R.layout.player_data_layout, players);

            this.players = players;
            this.typeface = typeface;
        }

        /**
         * Each position is its own view type, so a recycled row only comes back for the same
         * position.
         */
        @Override
        public int getItemViewType(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder;

            // A new row inflates the layout once and caches its views in a ViewHolder tag, so
            // later calls skip findViewById.
            if (convertView == null)
            {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.player_data_layout, parent, false);
                viewHolder.nameTextView = convertView.findViewById(R.id.playerDataNameTextView);
                viewHolder.nameTextView.setTypeface(this.typeface);
                viewHolder.imageView = convertView.findViewById(R.id.playerDataImageView);

                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            Player player = (Player)this.players.get(position);

            viewHolder.nameTextView.setText(player.getName());

            // Players without a stored image fall back to the bitmap loaded in onCreate.
            Bitmap bitmap = player.getImageOrNull(getContext());

            if (bitmap != null)
                viewHolder.imageView.setImageBitmap(bitmap);
            else
                viewHolder.imageView.setImageBitmap(defaultPlayerBitmap);

            return convertView;
        }

        @Override
        public int getViewTypeCount()
        {
            // This matches getItemViewType: positions 0 to count minus one need count types, so
            // five players give five types.
            return getCount();
        }

        private class ViewHolder
        {
            TextView nameTextView;
            ImageView imageView;
        }
    }
}
