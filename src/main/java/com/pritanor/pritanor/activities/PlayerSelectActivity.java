/*
 * Loads every stored player, takes the game mode from the "2002" extra, and lists the players
 * through PlayerSelectAdapter. Taps add players to or remove them from selectedPlayers, the state
 * the click listener and the adapter share, and every change redraws all rows so the order numbers
 * and highlights stay in step. Start needs at least two picks; it bundles a copy of the picks and
 * opens X01Activity or ScoreCricketActivity with play mode 5.
 */
package com.pritanor.pritanor.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.cricket.Player;
import fragments.PlayerPickerFragment;
import app.random.AppUtils;

import com.pritanor.pritanor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for picking two to four stored players in throwing order, then starting an X01 or
 * cricket match between them.
 */
public class PlayerSelectActivity extends PritaNorActivity {

    /**
     * Loaded once in onCreate; a row's position is its index here.
     */
    List<Player> players;
    /**
     * Picked players in throwing order; a second tap on a row takes that player out again.
     */
    ArrayList<Player> selectedPlayers = new ArrayList<>();
    // 1 = X01, 2 = cricket
    int gameMode = 2;

    /**
     * Kept as a field so the item click listener can call notifyDataSetChanged on it.
     */
    PlayerSelectAdapter adapter;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AppUtils.setScreenOrientation(this, false);
        setContentView(R.layout.activity_player_select);

        Typeface exo_boldItalic = AppUtils.loadFont(this, "Exo-BoldItalic.ttf");
        Typeface exo_bold = AppUtils.loadFont(this, "Exo-Bold.ttf");
        AppUtils.setupToolbar(this, getResources().getString(R.string.activity_player_select_title), exo_boldItalic);

        players = Player.loadPlayers(this);

        // Without extras, gameMode keeps its default of 2, cricket; extras without "2002" make
        // getInt return 0, which matches neither case, so Start then does nothing.
        if (getIntent().getExtras() != null) {
            gameMode = getIntent().getExtras().getInt("2002");
        }

        final TextView hint = findViewById(R.id.playerSelectHintTextView);
        final ListView playerListView = findViewById(R.id.playerSelectListView);
        final Button startButton = findViewById(R.id.playerSelectStartButton);
        hint.setTypeface(exo_boldItalic);
        startButton.setTypeface(exo_boldItalic);

        adapter = new PlayerSelectAdapter(this, players, exo_bold);
        playerListView.setAdapter(adapter);

        playerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A picked player is taken out, and the later ones move up one place. A fifth pick
                // is ignored.
                Player player = players.get(position);
                // The player is a Player object, so remove takes the remove(Object) overload, not
                // the index one; the picks are the same objects as in players, so contains finds
                // them.
                if (selectedPlayers.contains(player))
                    selectedPlayers.remove(player);
                else if (selectedPlayers.size() < 4)
                    selectedPlayers.add(player);
                // All rows are redrawn because one removal renumbers the later picks; for example,
                // removing the first of three picks turns "2." into "1." and "3." into "2.".
                adapter.notifyDataSetChanged();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPlayers.size() >= 2) {
                    Bundle bundle = new Bundle();
                    // A new ArrayList is put in the bundle, so later taps on this screen do not
                    // change the list the match receives.
                    bundle.putSerializable("playersListKey", new ArrayList<>(selectedPlayers));
                    Intent intent = null;
                    switch (gameMode) {
                        case 1:
                            intent = new Intent(getBaseContext(), X01Activity.class);
                            break;
                        case 2:
                            intent = new Intent(getBaseContext(), ScoreCricketActivity.class);
                            break;
                    }
                    // Null only when gameMode is neither 1 nor 2; the tap is then ignored.
                    if (intent != null) {
                        // Play mode 5 is a match between players
                        intent.putExtra("play_mode", 5);
                        intent.putExtra("playersBundleKey", bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
                    }
                } else {
                    // Reached with zero or one pick.
                    Toast.makeText(getApplicationContext(),
                            R.string.not_enough_players_added,
                            Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The picker's row of name and picture; a picked player's row is marked and its name carries
     * its place in the throwing order.
     */
    class PlayerSelectAdapter extends PlayerPickerFragment.PickerAdapter {

        PlayerSelectAdapter(Context context, List<Player> players, Typeface typeface) {
            super(context, players, typeface);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The base adapter sets the plain name and picture on every call, so a recycled row
            // that is no longer picked loses its number prefix here.
            convertView = super.getView(position, convertView, parent);
            Player player = getItem(position);
            // indexOf is zero-based: the second pick gives 1 and is shown as "2. " before the
            // name, and -1 means not picked.
            int order = selectedPlayers.indexOf(player);
            if (order >= 0) {
                ((TextView) convertView.findViewById(R.id.playerDataNameTextView)).setText((order + 1) + ". " + player.getName());
                convertView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.player_select_button_selected_bg));
            } else {
                // Cleared explicitly because rows are recycled; otherwise a picked row's highlight
                // could appear on an unpicked player.
                convertView.setBackground(null);
            }
            return convertView;
        }
    }
}
