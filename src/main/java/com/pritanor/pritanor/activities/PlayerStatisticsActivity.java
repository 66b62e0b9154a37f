/*
 * Shows one player's lifetime statistics, switching between an X01 view and a cricket view.
 * showX01Stats and showCricketStats each load the player's PlayerHistory rows and all MatchRecord
 * rows and keep only the rows of their mode: score-cricket value or match mode 2 for cricket, and
 * any other value for X01. Each then sums counts, tracks maxima and per-match averages, swaps its
 * own inflated layout into the shared container and fills the fields. onCreate loads the fonts and
 * the player, shows X01 first and wires the two mode buttons, which use the x01Mode flag to skip
 * re-rendering the mode already on screen. onResume reloads the player so edits to the name and
 * picture appear, and the menu goes back, shares a screenshot or opens the player editor.
 */
package com.pritanor.pritanor.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.cricket.MatchRecord;
import app.cricket.Player;
import app.cricket.PlayerHistory;
import app.random.AppUtils;

import com.pritanor.pritanor.R;

import logging.Logger;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;

public class PlayerStatisticsActivity extends PritaNorActivity {

    /**
     * Player whose figures are shown. onCreate reloads it by the id from the intent extra, and
     * onResume swaps in the freshly loaded copy with the same id. Both show methods use its id to
     * filter histories and wins.
     */
    public Player		player;

    /**
     * True while the X01 layout is displayed. Each show method sets it first, and the button
     * listeners check it so that tapping the mode already shown does nothing.
     */
    public boolean		x01Mode = true;
    /**
     * Typefaces loaded once in onCreate: bold for the buttons, bold italic for the toolbar and the
     * name, and light for the labels.
     */
    Typeface			boldFont;
    Typeface			boldItalicFont;
    Typeface			lightFont;

    /**
     * Used for every numeric value the show methods write.
     */
    Typeface			digitalFont;

    /**
     * Sums the player's cricket histories and cricket wins and renders them into a freshly
     * inflated cricket layout. The first button passed belongs to this mode and gets black text;
     * the second gets white.
     */
    public void showCricketStats(Context context, final Button cricketButton, final Button x01Button)
    {
        x01Mode = false;
        int    noMatchesPlayed  = 0;
        double totalMatchScore = 0;
        double totalTurnsMatch  = 0;
        double totalAverage     = 0;
        int totalLegs  = 0;
        int totalSets  = 0;
        int matchWins  = 0;
        double tempAverage     = 0;
        double bestMatchAverage = 0.0;
        int bestLegNoTurns = 999; //to know that nothing has been changed (still N/A)

        List<PlayerHistory> histories = PlayerHistory.loadForPlayer(context, this.player.getId());
        for(PlayerHistory history:histories)
        {
            // Only histories whose getScoreCricket() is 2 count here. showX01Stats takes every
            // other value, so each history lands in exactly one view.
            if(history.getScoreCricket() == 2)
            {
                noMatchesPlayed++;
                totalLegs += history.getTotalLegs();
                totalSets += history.getTotalSets();
                totalMatchScore = history.getAvgMatch();
                totalTurnsMatch = history.getTurnsMatch();
                // Per-match figure, for example 90 over 30 turns gives 3.0, and 0 for a match
                // without turns. Best and summed averages both come from this value.
                tempAverage = totalTurnsMatch > 0 ? totalMatchScore / totalTurnsMatch : 0;
                Logger.log("BEST LEG TURNS: " + bestLegNoTurns);
                // Keeps the smallest nonzero best leg, so zero entries never replace it; bests of
                // 18, 0 and 15 leave 15.
                if((history.getBestLeg() < bestLegNoTurns) && history.getBestLeg() != 0)
                    bestLegNoTurns = history.getBestLeg();
                // Highest per-match figure across the counted histories. It starts at 0.0, so a
                // player with no cricket matches shows 0.0.
                if(tempAverage > bestMatchAverage)
                    bestMatchAverage    = tempAverage;
                totalAverage += tempAverage;
            }
        }

        List<MatchRecord> matchRecords = MatchRecord.loadAll(context);
        double averageMark = 0;

        // Wins come from all stored match records, not from the histories. Each record with match
        // mode 2 whose winner id equals this player's id adds one.
        for(MatchRecord matchRecord:matchRecords)
        {
            if(matchRecord.getMatchMode() == 2 ){
                long winnerId = matchRecord.getWinnerId();

                if(winnerId == this.player.getId())
                    matchWins++;
            }
        }

        // Mean of the per-match figures, or 0 when there are no matches or the figures sum to 0.
        // For figures of 3.0 and 2.5, the mean is 2.75.
        averageMark   	  	= !(totalAverage == 0 || noMatchesPlayed == 0) ? totalAverage / (double)noMatchesPlayed : 0;
        BigDecimal roundedAverageMark = new BigDecimal(averageMark);
        // MathContext(2) keeps two significant digits with half-up rounding, not two decimals:
        // 2.75 becomes 2.8 and 12.34 becomes 12.
        roundedAverageMark = roundedAverageMark.round(new MathContext(2));

        cricketButton.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        x01Button.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        LinearLayout containerView = findViewById (R.id.playerStatisticsLinearLayout);
        LayoutInflater layoutInflater = LayoutInflater.from (this);

        // The container holds only the current mode's layout. Clearing it before adding the new
        // one keeps the two layouts from stacking, and the findViewById calls below must run after
        // the add to reach the new views.
        containerView.removeAllViews ();
        containerView.addView (layoutInflater.inflate (R.layout.cricket_player_statistics, null, false));

        TextView tv = findViewById(R.id.cricketPlayerStatsMatchesPlayed);
        tv.setTypeface(this.lightFont);
        tv = findViewById(R.id.cricketPlayerStatsMatchWins);
        tv.setTypeface(this.lightFont);
        tv = findViewById(R.id.cricketPlayerStatsLegWins);
        tv.setTypeface(this.lightFont);
        tv = findViewById(R.id.cricketPlayerStatsSetWins);
        tv.setTypeface(this.lightFont);
        tv = findViewById(R.id.cricketPlayerStatsAverageMarksPerRound);
        tv.setTypeface(this.lightFont);
        tv = findViewById(R.id.cricketPlayerStatsBestLegNoTurns);
        tv.setTypeface(this.lightFont);
        tv = findViewById(R.id.cricketPlayerStatsBestMatchAverage);
        tv.setTypeface(this.lightFont);

        // These value ids also appear in the X01 layout, so the lookups hit whichever layout was
        // just inflated.
        tv = findViewById (R.id.playerStatisticsMatchesPlayed);
        tv.setTypeface(this.digitalFont);
        tv.setText(String.valueOf(noMatchesPlayed));

        tv = findViewById (R.id.playerStatisticsMatchWins);
        tv.setTypeface(this.digitalFont);
        tv.setText(String.valueOf(matchWins));

        tv = findViewById (R.id.playerStatisticsLegWins);
        tv.setTypeface(this.digitalFont);
        tv.setText(String.valueOf(totalLegs));

        tv = findViewById (R.id.playerStatisticsSetWins);
        tv.setTypeface(this.digitalFont);
        tv.setText(String.valueOf(totalSets));

        tv = findViewById (R.id.playerStatisticsAverageMarksPerRound);
        tv.setTypeface(this.digitalFont);
        tv.setText(String.valueOf(roundedAverageMark.doubleValue()));

        tv = findViewById (R.id.playerStatisticsBestLegNoTurns);
        tv.setTypeface(this.digitalFont);
        tv.setText(getResources().getString(R.string.na));
        // bestLegNoTurns is still 999 only when no history had a nonzero best leg, and in that
        // case the N/A string is shown.
        tv.setText((bestLegNoTurns != 999) ? String.valueOf(bestLegNoTurns) : getResources().getString(R.string.na));

        tv = findViewById (R.id.playerStatisticsBestMatchAverage);
        tv.setTypeface(this.digitalFont);
        // Uses the same two-significant-digit rounding as the mean.
        tv.setText(String.valueOf((new BigDecimal(bestMatchAverage)).round(new MathContext(2)).doubleValue()));
    }


    /**
     * Sums the player's X01 histories and non-cricket wins and renders them into a freshly
     * inflated X01 layout. As in the cricket method, the button for this mode comes first and gets
     * black text.
     */
    public void showX01Stats(Context context, final Button x01Button, final Button cricketButton)
    {
        x01Mode = true;
        double average     = 0;

        double bestMatchAverage  = 0;

        int bestLegNoDarts		= 999; //to know that nothing has been changed (still N/A)
        int noMatchesPlayed 	= 0;
        int matchWins 		 	= 0;
        int totalLegs 		 	= 0;
        int totalSets 		 	= 0;
        int ton100	     		= 0;
        int ton140  	 		= 0;
        int ton180   	 		= 0;
        int totalDoublesHit 	= 0;
        int totalDoublesAimed 	= 0;
        int tempHighestCheckout     = 0;
        int highestCheckout         = 0;

        double totalMatchScore = 0;
        double totalTurnsMatch  = 0;
        double totalAverage    = 0;
        double oneDartAverage = 0;
        double tempAverage     = 0;

        List<PlayerHistory> histories = PlayerHistory.loadForPlayer(context, this.player.getId());
        for(PlayerHistory history:histories)
        {
            // Every history whose getScoreCricket() is not 2 counts as X01. Legs, sets, tons and
            // doubles are summed across these histories.
            if(history.getScoreCricket() != 2)
            {
                noMatchesPlayed++;
                totalLegs += history.getTotalLegs();
                totalSets += history.getTotalSets();
                ton100 += history.getTons();
                ton140 += history.getTonForties();
                ton180 += history.getTonEighties();
                totalDoublesHit += history.getDoublesHit();
                totalDoublesAimed += history.getDoublesAimed();
                totalMatchScore = history.getAvgMatch();
                totalTurnsMatch = history.getTurnsMatch();
                // Per-match three-dart figure: getAvgMatch() divided by getTurnsMatch(), then
                // tripled. For 540 over 30 turns that is 18, then 54; a match with no turns gives
                // 0.
                tempAverage = totalTurnsMatch > 0 ? totalMatchScore / totalTurnsMatch : 0;
                tempAverage = (tempAverage * 100) / 100;
                tempAverage = tempAverage * 3;
                // Keeps the largest checkout seen, which stays 0 if no history reports a positive
                // one.
                tempHighestCheckout = history.getHighestCheckout();
                if(tempHighestCheckout>highestCheckout)
                    highestCheckout = tempHighestCheckout;


                if(tempAverage > bestMatchAverage)
                    bestMatchAverage = tempAverage;

                // Smallest nonzero best leg, where 999 means none was found; bests of 21, 0 and 18
                // leave 18.
                if((history.getBestLeg() < bestLegNoDarts) && history.getBestLeg() != 0)
                    bestLegNoDarts = history.getBestLeg();
                totalAverage += tempAverage;
            }
        }

        List<MatchRecord> matchRecords = MatchRecord.loadAll(context);

        // Mean of the per-match three-dart figures, or 0 when there is nothing to average. Figures
        // of 54 and 48 give 51.
        average     = !(totalAverage == 0 || noMatchesPlayed == 0) ? totalAverage / (double)noMatchesPlayed : 0;

        // Shows a NaN result of the division above as 0.
        if(Double.isNaN(average))
            average = 0.0;
        // The one-dart figure is the mean divided by three, so 51 becomes 17.
        oneDartAverage = average/3;
        for(MatchRecord matchRecord:matchRecords)
        {
            // Any match mode other than 2 counts toward X01 wins when its winner id is this
            // player.
            if(matchRecord.getMatchMode() != 2 ){
                long winnerId = matchRecord.getWinnerId();

                if(winnerId == this.player.getId())
                    matchWins++;
            }
        }
        // All three averages are rounded to two significant digits, half up. So 51.5 shows as
        // 52.0, 17.17 as 17.0, and 105.3 as 110.0.
        BigDecimal roundedAverage = new BigDecimal(average);
        roundedAverage = roundedAverage.round(new MathContext(2));
        BigDecimal roundedBestMatchAverage = new BigDecimal(bestMatchAverage);
        roundedBestMatchAverage = roundedBestMatchAverage.round(new MathContext(2));
        BigDecimal roundedOneDartAverage = new BigDecimal(oneDartAverage);
        roundedOneDartAverage = roundedOneDartAverage.round(new MathContext(2));

        x01Button.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        cricketButton.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        LinearLayout containerView = findViewById (R.id.playerStatisticsLinearLayout);
        LayoutInflater layoutInflater = LayoutInflater.from (this);

        // Swapping in this layout lets the shared value ids below resolve to the X01 views.
        containerView.removeAllViews ();
        containerView.addView (layoutInflater.inflate (R.layout.x01_player_statistics, null, false));

        TextView tv = findViewById(R.id.x01PlayerStatsMatchesPlayed);
        tv.setTypeface(this.lightFont);
        tv = findViewById(R.id.x01PlayerStatsMatchWins);
        tv.setTypeface(this.lightFont);
        tv = findViewById(R.id.x01PlayerStatsSetWins);
        tv.setTypeface(this.lightFont);
        tv = findViewById(R.id.x01PlayerStatsLegWins);
        tv.setTypeface(this.lightFont);
        tv = findViewById(R.id.x01PlayerStats1DartAverage);
        tv.setTypeface(this.lightFont);
        tv = findViewById(R.id.x01PlayerStats3DartAverage);
        tv.setTypeface(this.lightFont);
        tv = findViewById(R.id.x01PlayerStatsDoublesHit);
        tv.setTypeface(this.lightFont);
        tv = findViewById(R.id.x01PlayerStatsHighestCheckout);
        tv.setTypeface(this.lightFont);
        tv = findViewById(R.id.x01PlayerStatsBestLeg501);
        tv.setTypeface(this.lightFont);
        tv = findViewById(R.id.x01PlayerStatsBestMatchAverage);
        tv.setTypeface(this.lightFont);
        tv = findViewById(R.id.x01PlayerStats100Plus);
        tv.setTypeface(this.lightFont);
        tv = findViewById(R.id.x01PlayerStats140Plus);
        tv.setTypeface(this.lightFont);
        tv = findViewById(R.id.x01PlayerStats180s);
        tv.setTypeface(this.lightFont);

        tv = findViewById (R.id.playerStatisticsMatchesPlayed);
        tv.setTypeface(this.digitalFont);
        tv.setText(String.valueOf(noMatchesPlayed));

        tv = findViewById (R.id.playerStatisticsMatchWins);
        tv.setTypeface(this.digitalFont);
        tv.setText(String.valueOf(matchWins));

        tv = findViewById (R.id.playerStatisticsSetWins);
        tv.setTypeface(this.digitalFont);
        tv.setText(String.valueOf(totalSets));

        tv = findViewById (R.id.playerStatisticsLegWins);
        tv.setTypeface(this.digitalFont);
        tv.setText(String.valueOf(totalLegs));

        tv = findViewById (R.id.playerStatistics1DartAverage);
        tv.setTypeface(this.digitalFont);
        tv.setText(String.valueOf(roundedOneDartAverage.doubleValue()));

        tv = findViewById (R.id.playerStatistics3DartAverage);
        tv.setTypeface(this.digitalFont);
        tv.setText(String.valueOf(roundedAverage.doubleValue()));

        tv = findViewById (R.id.playerStatisticsDoublesHit);
        tv.setTypeface(this.digitalFont);

        tv = findViewById (R.id.playerStatisticsDoublesPercentage);
        tv.setTypeface(this.digitalFont);

        // Default text for the percentage field when nothing can be divided.
        String doublesPercentage = "0%";

        // When either count is zero, 0% and the counts are shown and the percentage division is
        // skipped.
        if(totalDoublesHit ==0 || totalDoublesAimed==0){
            tv.setText(doublesPercentage);
            tv = findViewById (R.id.playerStatisticsDoublesHit);
            tv.setText(String.valueOf(totalDoublesHit)+"/"+String.valueOf(totalDoublesAimed));
        }
        else {
            tv = findViewById (R.id.playerStatisticsDoublesHit);
            tv.setText(String.valueOf(totalDoublesHit)+"/"+String.valueOf(totalDoublesAimed));
            tv = findViewById (R.id.playerStatisticsDoublesPercentage);
            // Integer division truncates the percentage: 7 of 20 gives 35%, and 1 of 3 gives 33%.
            tv.setText(String.valueOf(totalDoublesHit*100/totalDoublesAimed)+ "%");
        }

        tv = findViewById (R.id.playerStatisticsHighestCheckout);
        tv.setTypeface(this.digitalFont);
        tv.setText(String.valueOf(highestCheckout));


        tv = findViewById (R.id.playerStatisticsBestLeg501);
        tv.setTypeface(this.digitalFont);
        // Shows N/A when the 999 start value was never replaced.
        tv.setText((bestLegNoDarts != 999) ? String.valueOf(bestLegNoDarts) : getResources().getString(R.string.na));

        tv = findViewById (R.id.playerStatisticsBestMatchAverage);
        tv.setTypeface(this.digitalFont);
        tv.setText(String.valueOf(roundedBestMatchAverage.doubleValue()));

        tv = findViewById (R.id.playerStatistics100Plus);
        tv.setTypeface(this.digitalFont);
        tv.setText(String.valueOf(ton100));

        tv = findViewById (R.id.playerStatistics140Plus);
        tv.setTypeface(this.digitalFont);
        tv.setText(String.valueOf(ton140));

        tv = findViewById (R.id.playerStatistics180s);
        tv.setTypeface(this.digitalFont);
        tv.setText(String.valueOf(ton180));
    }

    @Override
    public void onBackPressed ()
    {
        super.onBackPressed ();
        // Set after super.onBackPressed so the slide applies to the closing of this screen.
        overridePendingTransition (R.anim.slideinleft, R.anim.slideoutright);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        AppUtils.setScreenOrientation (this, false);
        this.setContentView (R.layout.activity_player_statistics);

        boldFont 			= AppUtils.loadFont (this, "Exo-Bold.ttf");
        boldItalicFont		= AppUtils.loadFont (this, "Exo-BoldItalic.ttf");
        lightFont 			= AppUtils.loadFont (this, "Exo-Light.ttf");

        digitalFont			= AppUtils.loadFont (this, "LiquidCrystal-Bold.otf");

        AppUtils.setupToolbar (this, this.getResources ().getString (R.string.activity_player_statistics_title),
                boldItalicFont);

        if(getIntent().getSerializableExtra(Player.EXTRA_KEY) != null)
        {
            // Only the id of the passed Player is used; the displayed object is the copy loaded by
            // that id.
            Player passedPlayer = (Player)getIntent().getSerializableExtra(Player.EXTRA_KEY);
            this.player = Player.loadById(this, passedPlayer.getId());
        }

        TextView tv = findViewById (R.id.playerStatisticsNameTextView);
        tv.setTypeface(this.boldItalicFont);
        tv.setText(this.player.getName());

        ImageView image = findViewById (R.id.playerStatisticsImageView);
        image.setImageBitmap(this.player.getImage(this.getApplicationContext()));

        final Button x01Button 	= findViewById (R.id.playerStatisticsX01Button);
        x01Button.setTypeface(boldFont);
        final Button cricketButton = findViewById (R.id.playerStatisticsCricketButton);
        cricketButton.setTypeface(boldFont);
        Button historyButton    = findViewById (R.id.playerStatisticsHistoryButton);
        historyButton.setTypeface(boldFont);

        // Held for the history listener, because inside that listener this refers to the listener
        // object.
        PlayerStatisticsActivity activity = this;

        // X01 is the default view, which matches x01Mode starting as true.
        this.showX01Stats(this.getApplicationContext(), x01Button, cricketButton);

        x01Button.setOnClickListener(
                new View.OnClickListener ()
                {
                    @Override
                    public void onClick (View view)
                    {
                        // Re-renders only when switching away from cricket.
                        if (!x01Mode)
                            showX01Stats(getApplicationContext(), x01Button, cricketButton);
                    }
                });

        cricketButton.setOnClickListener (new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Re-renders only when switching away from X01.
                if(x01Mode)
                    showCricketStats(getApplicationContext(), cricketButton, x01Button);
            }
        });

        historyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent matchIntent = new Intent(activity, PlayerMatchesActivity.class);
                // The history screen receives the whole Player object under Player.EXTRA_KEY.
                matchIntent.putExtra(Player.EXTRA_KEY, PlayerStatisticsActivity.this.player);

                activity.startActivity(matchIntent);
                activity.overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater ().inflate (R.menu.playerstatisticsmenu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
        int id = item.getItemId ();

        switch (id)
        {
            case android.R.id.home:

                this.onBackPressed ();

                return true;

            case R.id.action_share:

                AppUtils.shareScreenshot (this);

                return true;

            case R.id.action_edit_user:

                Intent intent = new Intent (this.getApplicationContext (), AddPlayerActivity.class);
                // The editor receives only the player's id under Player.EXTRA_KEY, whereas the
                // history screen gets the whole Player object.
                intent.putExtra (Player.EXTRA_KEY, this.player.getId ());
                this.startActivity (intent);
                this.overridePendingTransition (R.anim.slideinright, R.anim.slideoutleft);

                return true;

            default:

                return super.onOptionsItemSelected (item);
        }
    }

    @Override
    public void onResume ()
    {
        super.onResume ();

        List<Player> players 	= Player.loadPlayers (this);

        for (int i = 0; i < players.size (); i ++)
            if (players.get (i).getId () == this.player.getId ())
                this.player = players.get (i);

        TextView tv = findViewById (R.id.playerStatisticsNameTextView);
        tv.setTypeface (this.boldItalicFont);
        tv.setText (this.player.getName ());

        // Update the image
        ImageView image = findViewById (R.id.playerStatisticsImageView);
        image.setImageBitmap (this.player.getImage (this.getApplicationContext ()));

        Button x01Button 	= findViewById (R.id.playerStatisticsX01Button);
        x01Button.setTypeface (this.boldFont);
        Button cricketButton = findViewById (R.id.playerStatisticsCricketButton);
        cricketButton.setTypeface (this.boldFont);
        Button historyButton    = findViewById (R.id.playerStatisticsHistoryButton);
        historyButton.setTypeface (this.boldFont);
    }
}
