/*
 * Lets the user pick one stored player and one dartbot, then starts a match against the bot.
 * onCreate loads the players and bots into public lists, reads the game mode from the extras and
 * calls refreshButtons; on its first call that method moves the first bot into selectedBot as a
 * default. Tapping an empty slot sets pickerMode and adds PlayerPickerFragment over the screen.
 * Tapping a filled slot puts the entry back in its list and clears the slot. The start button
 * packs both choices into a bundle and opens the X01 or cricket scoring screen in play mode 7.
 */
package com.pritanor.pritanor.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.cricket.BotPlayer;
import app.cricket.Player;
import app.random.AppPrefs;
import app.random.AppUtils;

import com.pritanor.pritanor.R;

import fragments.PlayerPickerFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DartbotSelectActivity extends PritaNorActivity  {

    /**
     * Null means the player slot is empty. Tapping the filled slot adds this player back to
     * players.
     */
    public Player selectedPlayer = null;
    public Player selectedBot = null;
    public List<Player> players;
    public List<Player> bots;
    // Set to 1 before picking a player and to 100 before picking a dartbot
    public int pickerMode = 0;
    /**
     * True until refreshButtons has placed the default bot once. After that, clearing the bot slot
     * leaves it empty instead of filling it again.
     */
    public boolean defaultBotPending = true;
    // 1 = X01, 2 = cricket
    public int gameMode = 2;

    /**
     * Fills the default bot if it is still due, then sets each button's text and background from
     * its slot, then sorts both lists by ascending id. The sort puts returned entries back in
     * order: with players [2, 5], returning player 3 appends it to give [2, 5, 3], which sorts to
     * [2, 3, 5].
     */
    public void refreshButtons(Context context) {
        if (selectedBot == null) {
            if (defaultBotPending) {
                // The default is whichever bot createAllBots lists first. It is removed from bots
                // so it cannot also be offered in the picker.
                selectedBot = bots.get(0);
                bots.remove(0);
                defaultBotPending = false;
            }
        }
        Button playerSelectButton = findViewById(R.id.playerSelectButton);
        Button dartbotSelectButton = findViewById(R.id.dartbotSelectButton);
        if (selectedPlayer != null) {
            playerSelectButton.setText(selectedPlayer.getName());
            playerSelectButton.setBackground(ContextCompat.getDrawable(context, R.drawable.player_select_button_selected_bg));
        } else {
            playerSelectButton.setText(getResources().getString(R.string.empty));
            playerSelectButton.setBackground(ContextCompat.getDrawable(context, R.drawable.player_select_button_bg));
        }
        if (selectedBot != null) {
            dartbotSelectButton.setText(selectedBot.getName());
            dartbotSelectButton.setBackground(ContextCompat.getDrawable(context, R.drawable.player_select_button_selected_bg));
        } else {
            dartbotSelectButton.setText(getResources().getString(R.string.empty));
            dartbotSelectButton.setBackground(ContextCompat.getDrawable(context, R.drawable.player_select_button_bg));
        }
        // Ascending order by id, found by subtracting the ids.
        Collections.sort(players, new Comparator<Player>() {
            public int compare(Player o1, Player o2) {
                return compareById(o1, o2);
            }
            private int compareById(Player o1, Player o2) {
                return o1.getId() - o2.getId();
            }
        });
        Collections.sort(bots, new Comparator<Player>() {
            public int compare(Player o1, Player o2) {
                return compareById(o1, o2);
            }
            private int compareById(Player o1, Player o2) {
                return o1.getId() - o2.getId();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AppUtils.setScreenOrientation(this, false);
        setContentView(R.layout.activity_dartbot_select);

        Typeface exo_boldItalic = AppUtils.loadFont(this, "Exo-BoldItalic.ttf");
        AppUtils.setupToolbar(this, getResources().getString(R.string.activity_player_select_title), exo_boldItalic);

        // Show a pop-up about the new dartbot unless the user chose not to see it again
        if (AppPrefs.isNewDartbotDialogEnabled(this)) {
            // Only the negative button stores anything. OK just closes the dialog, so it shows
            // again the next time the screen opens.
            AlertDialog.Builder builder = new AlertDialog.Builder(DartbotSelectActivity.this);
            builder.setTitle(R.string.new_dartbot_dialog_title);
            builder.setMessage(R.string.new_dartbot_dialog_message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The button only closes the dialog
                        }
                    })
                    .setNegativeButton(R.string.dont_show_again, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("736", false);
                            editor.apply();
                        }
                    }).show();
        }


        // Both lists must exist before refreshButtons, which takes the first bot and sorts both
        // lists.
        players = Player.loadPlayers(this);

        bots = BotPlayer.createAllBots();

        // Without extras the game mode stays cricket (2). With extras that lack the key, getInt
        // gives 0, which matches neither case in the start handler.
        if (getIntent().getExtras() != null) {
            gameMode = getIntent().getExtras().getInt("2002");
        }

        final TextView label = findViewById(R.id.selectPlayerAndDartbotLevelTextView);
        final Button startButton = findViewById(R.id.startMatchButton);
        final Button playerSelectButton = findViewById(R.id.playerSelectButton);
        final Button dartbotSelectButton = findViewById(R.id.dartbotSelectButton);
        Typeface exo_bold_italic = AppUtils.loadFont(this, "Exo-BoldItalic.ttf");
        Typeface labelTypeface = AppUtils.loadFont(this, "Exo-BoldItalic.ttf");
        label.setTypeface(labelTypeface);
        playerSelectButton.setTypeface(exo_bold_italic);
        dartbotSelectButton.setTypeface(exo_bold_italic);
        startButton.setTypeface(exo_bold_italic);

        // This first call puts the default bot into its slot.
        refreshButtons(this);

        playerSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPlayer == null) {
                    // An empty list gets a toast instead of the picker.
                    if (players.size() == 0) {
                        Toast.makeText(getApplicationContext(),
                                R.string.no_players_left_message,
                                Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // pickerMode is set before the fragment is added, with 1 for a player and
                        // 100 for a dartbot.
                        pickerMode = 1;
                        Fragment playerPickerFragment = new PlayerPickerFragment();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(
                                android.R.anim.fade_in,
                                android.R.anim.fade_out,
                                android.R.anim.fade_in,
                                android.R.anim.fade_out);
                        // Added over the whole content view and put on the back stack, so the back
                        // key closes the picker before leaving the screen.
                        transaction.add(android.R.id.content, playerPickerFragment);
                        transaction.addToBackStack(null);
                        // Commit the transaction
                        transaction.commit();
                    }
                } else {
                    // Clearing the slot puts the player back in the list; refreshButtons then
                    // empties the button and sorts the list again.
                    players.add(selectedPlayer);
                    selectedPlayer = null;
                    refreshButtons(getApplicationContext());
                }
            }
        });

        dartbotSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedBot == null) {
                    if (bots.size() == 0) {
                        Toast.makeText(getApplicationContext(),
                                R.string.no_players_left_message,
                                Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        pickerMode = 100;
                        Fragment playerPickerFragment = new PlayerPickerFragment();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(
                                android.R.anim.fade_in,
                                android.R.anim.fade_out,
                                android.R.anim.fade_in,
                                android.R.anim.fade_out);
                        transaction.add(android.R.id.content, playerPickerFragment);
                        transaction.addToBackStack(null);
                        // Commit the transaction
                        transaction.commit();
                    }
                } else {
                    // Same as clearing the player slot: the bot goes back into bots and the slot
                    // shows empty.
                    bots.add(selectedBot);
                    selectedBot = null;
                    refreshButtons(getApplicationContext());
                }

            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This local list hides the players field; it holds only the chosen pair.
                ArrayList<Player> players = new ArrayList<>();
                Bundle bundle = new Bundle();
                int count = 0;
                if (selectedPlayer != null) {
                    players.add(selectedPlayer);
                    count++;
                }
                if (selectedBot != null) {
                    players.add(selectedBot);
                    count++;
                }
                // Each slot adds at most one, so 2 means both a player and a bot are chosen.
                if (count >= 2) {
                    bundle.putSerializable("playersListKey", players);
                    Intent intent = null;
                    // Any game mode other than 1 or 2 leaves intent null, and nothing starts.
                    switch (gameMode) {
                        case 1:
                            intent = new Intent(getBaseContext(), X01Activity.class);
                            break;
                        case 2:
                            intent = new Intent(getBaseContext(), ScoreCricketActivity.class);
                            break;
                    }
                    if (intent != null) {
                        // Play mode 7 is a match against the dartbot
                        intent.putExtra("play_mode", 7);
                        // The pair is stored under "playersListKey" inside a bundle, and that
                        // bundle is sent under "playersBundleKey".
                        intent.putExtra("playersBundleKey", bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
                    }
                } else {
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

}
