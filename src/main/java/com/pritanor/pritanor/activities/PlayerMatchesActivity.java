/*
 * Reads the Player passed in the intent, loads that player's match summaries once, and shows one
 * row per summary through MatchListAdapter. The matches field is the same list the adapter
 * displays, so a tapped row's position picks the matching summary, whose match is handed to
 * MatchStatisticsActivity. Back and the toolbar home arrow both finish with the same slide-out
 * animation.
 */
package com.pritanor.pritanor.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.cricket.MatchSummary;
import app.cricket.Player;
import app.random.AppUtils;

import com.pritanor.pritanor.R;

import java.util.List;

/**
 * Lists the stored matches of the player passed under Player.EXTRA_KEY, newest first. Tapping a
 * match opens its statistics from the stored data.
 */
public class PlayerMatchesActivity extends PritaNorActivity {

    /**
     * Filled in onCreate before any tap can arrive; the adapter is given this same list, so list
     * positions and row positions agree.
     */
    List<MatchSummary> matches;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AppUtils.setScreenOrientation(this, false);
        setContentView(R.layout.activity_player_matches);

        Typeface exo_boldItalic = AppUtils.loadFont(this, "Exo-BoldItalic.ttf");
        Typeface exo_bold = AppUtils.loadFont(this, "Exo-Bold.ttf");
        AppUtils.setupToolbar(this, getResources().getString(R.string.activity_player_matches_title), exo_boldItalic);

        // The extra must be present: getSerializableExtra returns null when it is missing, and the
        // getId call would then throw a NullPointerException.
        Player player = (Player) getIntent().getSerializableExtra(Player.EXTRA_KEY);
        matches = MatchSummary.loadForPlayer(this, player.getId());

        ListView matchListView = findViewById(R.id.playerMatchesListView);
        matchListView.setAdapter(new MatchListAdapter(this, matches, exo_bold));

        matchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), MatchStatisticsActivity.class);
                // The match goes under key "435", and the tapped position indexes matches
                // directly.
                intent.putExtra("435", matches.get(position).getMatch());
                // false: the statistics screen loads the players and figures from the database.
                intent.putExtra("534", false);
                startActivity(intent);
                // Slides in from the right, the mirror of the back animation.
                overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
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
     * One row per match: the game ("CRICKET" or the X01 target) with the date, then the players.
     */
    class MatchListAdapter extends ArrayAdapter<MatchSummary> {
        private Typeface typeface;

        MatchListAdapter(Context context, List<MatchSummary> matches, Typeface typeface) {
            super(context, R.layout.player_match_row, matches);
            this.typeface = typeface;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is, so every text and typeface below is set again on
            // each call; otherwise a row would keep the previous match's labels.
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.player_match_row, parent, false);
            MatchSummary summary = getItem(position);
            TextView gameTextView = convertView.findViewById(R.id.playerMatchGameTextView);
            TextView playersTextView = convertView.findViewById(R.id.playerMatchPlayersTextView);
            gameTextView.setTypeface(typeface);
            playersTextView.setTypeface(typeface);

            // Same label as the statistics screen's date line.
            if (summary.getMatch().getMatchMode() == 2)
                gameTextView.setText("CRICKET" + " - " + summary.getMatch().getMatchDate());
            else
                gameTextView.setText(String.valueOf(summary.getMatch().getTargetScore()) + " - " + summary.getMatch().getMatchDate());

            // Non-null slots are joined with ", " and empty slots are skipped; for example,
            // player1 "A", player2 "B" and two null slots give "A, B".
            String names = "";
            Player[] slots = {summary.player1, summary.player2, summary.player3, summary.player4};
            for (Player p : slots) {
                // The first name found starts the string, so there is no leading separator.
                if (p != null)
                    names = names.isEmpty() ? p.getName() : names + ", " + p.getName();
            }
            playersTextView.setText(names);
            return convertView;
        }
    }
}
