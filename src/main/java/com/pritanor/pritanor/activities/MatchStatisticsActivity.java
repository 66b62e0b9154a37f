/*
 * Shows the statistics screen for one finished match, in a cricket layout or an X01 layout for two
 * to four players. onCreate reads a MatchRecord from the intent. A boolean extra then decides the
 * source of player data: either per-player game objects from a nested bundle, or players and their
 * PlayerHistory rows loaded from storage for the match id. It then finds the winner's name among
 * all stored players and picks one of six layouts by match mode and player count. Last, it calls
 * updateCricketStats or updateX01Stats with the same flag to fill each player column. The two
 * sources fill separate field sets that the update methods read, so onCreate must fill them and
 * set the content view before those calls.
 */
package com.pritanor.pritanor.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pritanor.pritanor.R;

import logging.Logger;
import app.cricket.CricketPlayer;
import app.cricket.MatchRecord;
import app.cricket.Player;
import app.cricket.PlayerHistory;
import app.cricket.Player2;
import app.random.AppUtils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds two parallel sets of per-player fields, one per data source. Only the set that matches
 * usesBundledPlayers is filled; the other stays null. Each update block checks its source for null
 * before touching the views, so unused columns are skipped.
 */
public class MatchStatisticsActivity extends PritaNorActivity {

    /**
     * Set from the intent extra keyed "435". Later steps in onCreate read its mode, player count,
     * id, winner id, date and target score from it, so the rest of onCreate depends on this extra
     * being present.
     */
    MatchRecord match;
    /**
     * Marker value for "no winner found". winnerName starts equal to it and changes only when a
     * stored player's id equals the match winner id. The check before the winner text compares
     * back against it, ignoring case, to decide whether to print a winner line.
     */
    static String defaultWinnerName = "PLAYER";
    String winnerName = defaultWinnerName;

    // X01
    Player2 x01Player1Data, x01Player2Data, x01Player3Data, x01Player4Data;

    // CRICKET
    CricketPlayer cricketPlayer1Data, cricketPlayer2Data, cricketPlayer3Data, cricketPlayer4Data;

    // stored players and their match statistics
    Player player1, player2, player3, player4;
    /**
     * Fields for the stored-data path. onCreate copies player1..4 and player1Stats..4 by index
     * from the loaded lists, and only when usesBundledPlayers is false. Slots beyond the match's
     * player count stay null, and the update methods skip any column whose player or stats field
     * is null.
     */
    PlayerHistory player1Stats, player2Stats, player3Stats, player4Stats;

    /**
     * Starts false. It is overwritten only inside the match-extra branch of onCreate. The same
     * value picks the loading path in onCreate and is then passed as usesFullPlayerData to both
     * update methods, so the field set that was filled is the one that gets read.
     */
    boolean usesBundledPlayers = false;

    /**
     * Both typefaces are loaded at the start of onCreate, before any view uses them. The Exo face
     * styles the date line. The LCD face styles the winner line and every numeric statistic in the
     * update methods.
     */
    Typeface exoBoldFont;
    Typeface lcdFont;

    /**
     * Routes the system back action and the toolbar home button through one exit path, so both
     * leave with the same slide animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super, so the slide-in-left/slide-out-right pair replaces the default
        // transition for the finish that super started.
        overridePendingTransition(R.anim.slideinleft,R.anim.slideoutright);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Runs before the fonts, the data loading and setContentView, so it takes effect before
        // any layout is inflated.
        AppUtils.setScreenOrientation(this, false);

        // Fonts are loaded by asset file name through AppUtils. Both fields must be set before the
        // update methods run, because every statistic view gets setTypeface(lcdFont).
        exoBoldFont = AppUtils.loadFont(this, "Exo-Bold.ttf");
        lcdFont = AppUtils.loadFont(this, "LiquidCrystal-Bold.otf");

        // Stay empty on the bundled path. On the stored path, players holds the match's players in
        // load order and playersStats gets one history row per player at the same index.
        List<Player> players = new ArrayList<Player>();
        List<PlayerHistory> playersStats = new ArrayList<PlayerHistory>();

        // The match record arrives as a Serializable extra keyed "435". All bundle handling below
        // happens only inside this check.
        if (getIntent().getSerializableExtra("435") != null) { // MATCH RECORD
            match = (MatchRecord) getIntent().getSerializableExtra("435");
            Bundle bundle;

            // The extra keyed "534" is cast to Boolean and unboxed into the field. True selects
            // the bundled per-player objects; false leads to the stored-player lookup further
            // down.
            usesBundledPlayers = (Boolean) getIntent().getSerializableExtra("534");

            // Default empty lists. They are replaced by the deserialized list from the inner
            // bundle, which can also come back null; the null checks below cover that case.
            List<CricketPlayer> cricketPlayersBundle = new ArrayList<>();
            List<Player2> x01PlayersBundle = new ArrayList<>();

            if (getIntent().getExtras() != null) {
                bundle = getIntent().getExtras();
                // The extras contain a nested Bundle stored under "playersBundleKey". The player
                // list sits inside that inner bundle under the same key, so the next
                // getSerializable reads from the inner bundle, not the top-level extras.
                bundle = bundle.getBundle("playersBundleKey");
                if (usesBundledPlayers) {
                    // Throughout this class, match mode 2 is handled as cricket: the CRICKET date
                    // label, the cricket layouts and updateCricketStats. Every other mode is
                    // handled as X01, so the serialized list must hold CricketPlayer items for
                    // mode 2 and Player2 items otherwise.
                    if (match.getMatchMode() == 2) {
                       cricketPlayersBundle = (ArrayList<CricketPlayer>) bundle.getSerializable("playersBundleKey");
                        if (cricketPlayersBundle != null) {
                            // Copies list positions into the numbered fields in order. A list of
                            // size 3 fills fields 1 to 3 and leaves field 4 null. A size of 0 or
                            // above 4 matches no case, so every cricket field stays null and
                            // updateCricketStats fills no column.
                            switch (cricketPlayersBundle.size()) {
                                case 1:
                                    cricketPlayer1Data = cricketPlayersBundle.get(0);
                                    break;
                                case 2:
                                    cricketPlayer1Data = cricketPlayersBundle.get(0);
                                    cricketPlayer2Data = cricketPlayersBundle.get(1);
                                    break;
                                case 3:
                                    cricketPlayer1Data = cricketPlayersBundle.get(0);
                                    cricketPlayer2Data = cricketPlayersBundle.get(1);
                                    cricketPlayer3Data = cricketPlayersBundle.get(2);
                                    break;
                                case 4:
                                    cricketPlayer1Data = cricketPlayersBundle.get(0);
                                    cricketPlayer2Data = cricketPlayersBundle.get(1);
                                    cricketPlayer3Data = cricketPlayersBundle.get(2);
                                    cricketPlayer4Data = cricketPlayersBundle.get(3);
                                    break;
                            }
                        }
                   } else {
                        // Same unpacking as the cricket branch but for Player2 objects. Its result
                        // feeds updateX01Stats through x01Player1Data..4.
                        x01PlayersBundle = (ArrayList<Player2>) bundle.getSerializable("playersBundleKey");
                        if (x01PlayersBundle != null) {
                            // Fills x01Player1Data..4 from positions 0..3. Example: a two-item
                            // list sets fields 1 and 2, so only columns 1 and 2 of the X01 layout
                            // are filled. Sizes outside 1 to 4 leave every X01 field null.
                            switch (x01PlayersBundle.size()) {
                                case 1:
                                    x01Player1Data = x01PlayersBundle.get(0);
                                    break;
                                case 2:
                                    x01Player1Data = x01PlayersBundle.get(0);
                                    x01Player2Data = x01PlayersBundle.get(1);
                                    break;
                                case 3:
                                    x01Player1Data = x01PlayersBundle.get(0);
                                    x01Player2Data = x01PlayersBundle.get(1);
                                    x01Player3Data = x01PlayersBundle.get(2);
                                    break;
                                case 4:
                                    x01Player1Data = x01PlayersBundle.get(0);
                                    x01Player2Data = x01PlayersBundle.get(1);
                                    x01Player3Data = x01PlayersBundle.get(2);
                                    x01Player4Data = x01PlayersBundle.get(3);
                                    break;
                            }
                        }
                   }
               }
            }
        }

        // Builds the header line. A cricket match gives "CRICKET - " followed by the match date.
        // An X01 match puts its target score first, so a target of 501 gives "501 - " followed by
        // the date.
        String date;

        if(match.getMatchMode()==2)
            date = "CRICKET" + " - " + match.getMatchDate();
        else
            date = String.valueOf(match.getTargetScore()) + " - " + match.getMatchDate();

        // The stored path fetches this match's players by match id. The order of that list decides
        // which numbered column each player occupies in the layout.
        if (!usesBundledPlayers) {
            // GET PLAYERS
            players = Player.loadForMatch(this, match.getId());

            // GET PLAYER STATISTICS
            switch (match.getPlayerCount()) {
                // The player count decides how many history rows are looked up. Each lookup pairs
                // the match with the id at the same list index, so playersStats[i] belongs to
                // players[i]. A count outside 2 to 4 adds no rows.
                case 2:
                    playersStats.add(PlayerHistory.findForMatch(this, match, players.get(0).getId()));
                    playersStats.add(PlayerHistory.findForMatch(this, match, players.get(1).getId()));
                    break;
                case 3:
                    playersStats.add(PlayerHistory.findForMatch(this, match, players.get(0).getId()));
                    playersStats.add(PlayerHistory.findForMatch(this, match, players.get(1).getId()));
                    playersStats.add(PlayerHistory.findForMatch(this, match, players.get(2).getId()));
                    break;
                case 4:
                    playersStats.add(PlayerHistory.findForMatch(this, match, players.get(0).getId()));
                    playersStats.add(PlayerHistory.findForMatch(this, match, players.get(1).getId()));
                    playersStats.add(PlayerHistory.findForMatch(this, match, players.get(2).getId()));
                    playersStats.add(PlayerHistory.findForMatch(this, match, players.get(3).getId()));
                    break;
            }
        }

        // DETERMINE WINNER NAME
        List<Player> allGlobalPlayers = Player.getAllPlayers(this);
        // Scans every stored player, not only this match's list, for the match winner id. There is
        // no break, so a later match on the same id overwrites an earlier one. With no match,
        // winnerName keeps the "PLAYER" value.
        for (Player playerTemp : allGlobalPlayers) {
            if (playerTemp.getId() == match.getWinnerId()) {
                winnerName = playerTemp.getName();
            }
        }


        // Copies the loaded lists into the numbered fields for the stored path, reading as many
        // entries as the match's player count. On the bundled path the per-player fields were
        // already set while unpacking, so these branches only log for two-player cricket and do
        // nothing for three or four players.
        switch (match.getPlayerCount()) {
            case 2:
                if (!usesBundledPlayers) {
                    // players
                    player1 = players.get(0);
                    player2 = players.get(1);

                    // player stats
                    player1Stats = playersStats.get(0);
                    player2Stats = playersStats.get(1);
                } else if (match.getMatchMode() == 2) {

                    // Logs the two inputs of the cricket marks-per-round figure, totalMarks and
                    // getTurns, for the first two bundled players. These are the same values
                    // updateCricketStats divides later.
                    Logger.log("MATCH STATS: PLAYER 1: TIMES SCORED: " + cricketPlayer1Data.totalMarks);
                    Logger.log("MATCH STATS: PLAYER 1: TURNS HAD: " + cricketPlayer1Data.getTurns());

                    Logger.log("MATCH STATS: PLAYER 2: TIMES SCORED: " + cricketPlayer2Data.totalMarks);
                    Logger.log("MATCH STATS: PLAYER 2: TURNS HAD: " + cricketPlayer2Data.getTurns());


                }
                break;
            case 3:
                if (!usesBundledPlayers) {
                    // players
                    player1 = players.get(0);
                    player2 = players.get(1);
                    player3 = players.get(2);

                    // player stats
                    player1Stats = playersStats.get(0);
                    player2Stats = playersStats.get(1);
                    player3Stats = playersStats.get(2);
                } else if (match.getMatchMode() == 2) {

                }
                break;
            case 4:
                if (!usesBundledPlayers) {
                    // players
                    player1 = players.get(0);
                    player2 = players.get(1);
                    player3 = players.get(2);
                    player4 = players.get(3);

                    // player stats
                    player1Stats = playersStats.get(0);
                    player2Stats = playersStats.get(1);
                    player3Stats = playersStats.get(2);
                    player4Stats = playersStats.get(3);
                } else if (match.getMatchMode() == 2) {

                }
                break;
        }

        // The layout has to be set before any findViewById call below. Each of the six layouts is
        // expected to provide the shared view ids used here and in the update methods, such as the
        // winner text, the date text, the logo, and the picture and name views of each column.
        if(match.getMatchMode()==2) {
            switch(match.getPlayerCount()) {
                case 2:
                    setContentView(R.layout.activity_cricket_match_statistics_2_player);
                    break;
                case 3:
                    setContentView(R.layout.activity_cricket_match_statistics_3_player);
                    break;
                case 4:
                    setContentView(R.layout.activity_cricket_match_statistics_4_player);
                    break;
            }
        } else {
            switch(match.getPlayerCount()) {
                case 2:
                    setContentView(R.layout.activity_x01_match_statistics_2_player);
                    break;
                case 3:
                    setContentView(R.layout.activity_x01_match_statistics_3_player);
                    break;
                case 4:
                    setContentView(R.layout.activity_x01_match_statistics_4_player);
                    break;
            }
        }

        // When no winner was resolved, the winner line is set to a single space. Because the test
        // ignores case, a stored winner whose name equals "PLAYER" in any case also gets the blank
        // line. Otherwise the upper-cased name is joined with the won_the_match string resource
        // and shown in the LCD face.
        if (winnerName.equalsIgnoreCase(defaultWinnerName)) {
            ((TextView) findViewById(R.id.matchStatsWonTheMatchTextView)).setText(" ");

        } else {
            ((TextView) findViewById(R.id.matchStatsWonTheMatchTextView)).setText(winnerName.toUpperCase() + " " + getResources().getString(R.string.won_the_match));
            ((TextView) findViewById(R.id.matchStatsWonTheMatchTextView)).setTypeface(lcdFont);
        }

        ((TextView) findViewById(R.id.matchStatisticsDateTextView)).setText(date);
        ((TextView) findViewById(R.id.matchStatisticsDateTextView)).setTypeface(exoBoldFont, Typeface.BOLD);

        // Tilts the logo image by 45 degrees each time the screen is created.
        findViewById(R.id.matchStatsLogoImageView).setRotation(45f);

        // update the UI
        if (match.getMatchMode() == 2) {
            // Passes the same flag that chose the loading path, so the update method reads the
            // field set onCreate just filled.
            updateCricketStats(usesBundledPlayers);
        } else {
            updateX01Stats(usesBundledPlayers);
        }

        // The toolbar is set up last, once the content view exists. It uses its own bold-italic
        // font and takes its title from a string resource.
        Typeface setupTitleFont = AppUtils.loadFont(this, "Exo-BoldItalic.ttf");
        AppUtils.setupToolbar(this, this.getResources().getString(R.string.activity_match_statistics_title), setupTitleFont);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.matchstatisticsmenu, menu);
        // Returning true shows the inflated menu. The share item and the home button are handled
        // in onOptionsItemSelected.
        return true;
    }

    /**
     * Fills the cricket layout. With usesFullPlayerData true it reads cricketPlayer1Data..4;
     * otherwise it reads the stored player and history fields. A column is touched only when its
     * source is non-null, so absent players leave the layout's default views. In the bundled
     * branch the Legs, Sets and BestLeg views hold getTotalLegs, getTotalSets and getBestLeg.
     */
    void updateCricketStats(boolean usesFullPlayerData) {
        // Holds the current column's unrounded ratio before it is converted to BigDecimal. It is
        // reused by each column in turn.
        double tempCount;

        // With true, data comes from the CricketPlayer objects unpacked from the intent. With
        // false, it comes from the Player and PlayerHistory fields loaded from storage.
        if (usesFullPlayerData) {
            if (cricketPlayer1Data != null) {
                ((ImageView) findViewById(R.id.matchStatsPicture1)).setImageBitmap(cricketPlayer1Data.getPhoto(this.getApplicationContext()));
                ((TextView) findViewById(R.id.matchStatsTextView1)).setText(cricketPlayer1Data.getName());

                // Divides only when both the marks and turns values are positive, so a zero count
                // never reaches the division. Zero marks or zero turns shows the literal 0.0
                // instead.
                if (cricketPlayer1Data.getTotalMarks() > 0 && cricketPlayer1Data.getTurns() > 0) {
                    // Column 1 reads the totalMarks field directly, while the guard uses
                    // getTotalMarks. Example: 13 marks over 7 turns gives 1.857142....
                    tempCount = ((double) cricketPlayer1Data.totalMarks / (double) cricketPlayer1Data.getTurns());
                    if (Double.isNaN(tempCount))
                        tempCount = 0.0;
                    // MathContext(2) keeps two significant digits, not two decimal places, using
                    // the default HALF_UP rounding. 1.857142... becomes 1.9, while a ratio of 12.4
                    // would print as 12.0.
                    BigDecimal bd = new BigDecimal(tempCount).round(new MathContext(2));
                    ((TextView) findViewById(R.id.matchStatsPlayer1AvgMpr)).setText(String.valueOf(bd.doubleValue()));
                } else {
                    ((TextView) findViewById(R.id.matchStatsPlayer1AvgMpr)).setText(String.valueOf(0.0));
                }
                ((TextView) findViewById(R.id.matchStatsPlayer1AvgMpr)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer1AvgMpr)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsPlayer1Legs)).setText(String.valueOf(cricketPlayer1Data.getTotalLegs()));
                ((TextView) findViewById(R.id.matchStatsPlayer1Legs)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer1Legs)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsPlayer1Sets)).setText(String.valueOf(cricketPlayer1Data.getTotalSets()));
                ((TextView) findViewById(R.id.matchStatsPlayer1Sets)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer1Sets)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                // Best leg is printed only when it is positive and not 999. Both 0 and 999 show
                // the na string resource instead.
                if (cricketPlayer1Data.getBestLeg() > 0 && cricketPlayer1Data.getBestLeg() != 999) {
                    ((TextView) findViewById(R.id.matchStatsPlayer1BestLeg)).setText(String.valueOf(cricketPlayer1Data.getBestLeg()));
                } else {
                    ((TextView) findViewById(R.id.matchStatsPlayer1BestLeg)).setText(getResources().getString(R.string.na));
                }
                ((TextView) findViewById(R.id.matchStatsPlayer1BestLeg)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer1BestLeg)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));
            }
            // Column 2 follows the same steps as column 1, writing to the Player2-suffixed views.
            // It is skipped when no second bundled player was unpacked.
            if (cricketPlayer2Data != null) {
                ((ImageView) findViewById(R.id.matchStatsPicture2)).setImageBitmap(cricketPlayer2Data.getPhoto(this.getApplicationContext()));
                ((TextView) findViewById(R.id.matchStatsTextView2)).setText(cricketPlayer2Data.getName());

                if (cricketPlayer2Data.getTotalMarks() > 0 && cricketPlayer2Data.getTurns() > 0) {
                    // Multiplying by 100.0 and then dividing by 100.0 cancel out. The shown
                    // precision comes only from the two-significant-digit rounding below; for
                    // example, 9 marks over 4 turns gives 2.25, which rounds to 2.3.
                    tempCount = (double) cricketPlayer2Data.getTotalMarks() / (double) cricketPlayer2Data.getTurns() * 100.0 / 100.0;
                    if (Double.isNaN(tempCount))
                        tempCount = 0.0;
                    BigDecimal bd = new BigDecimal(tempCount).round(new MathContext(2));
                    ((TextView) findViewById(R.id.matchStatsPlayer2AvgMpr)).setText(String.valueOf(bd.doubleValue()));
                } else {
                    ((TextView) findViewById(R.id.matchStatsPlayer2AvgMpr)).setText(String.valueOf(0.0));
                }
                ((TextView) findViewById(R.id.matchStatsPlayer2AvgMpr)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer2AvgMpr)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsPlayer2Legs)).setText(String.valueOf(cricketPlayer2Data.getTotalLegs()));
                ((TextView) findViewById(R.id.matchStatsPlayer2Legs)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer2Legs)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsPlayer2Sets)).setText(String.valueOf(cricketPlayer2Data.getTotalSets()));
                ((TextView) findViewById(R.id.matchStatsPlayer2Sets)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer2Sets)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                if (cricketPlayer2Data.getBestLeg() > 0 && cricketPlayer2Data.getBestLeg() != 999) {
                    ((TextView) findViewById(R.id.matchStatsPlayer2BestLeg)).setText(String.valueOf(cricketPlayer2Data.getBestLeg()));
                } else {
                    ((TextView) findViewById(R.id.matchStatsPlayer2BestLeg)).setText(getResources().getString(R.string.na));
                }
                ((TextView) findViewById(R.id.matchStatsPlayer2BestLeg)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer2BestLeg)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));
            }
            // Column 3 exists only in the three- and four-player cricket layouts. It is non-null
            // only when the bundled list had at least three entries.
            if (cricketPlayer3Data != null) {
                ((ImageView) findViewById(R.id.matchStatsPicture3)).setImageBitmap(cricketPlayer3Data.getPhoto(this.getApplicationContext()));
                ((TextView) findViewById(R.id.matchStatsTextView3)).setText(cricketPlayer3Data.getName());

                if (cricketPlayer3Data.getTotalMarks() > 0 && cricketPlayer3Data.getTurns() > 0) {
                    // The same marks-per-turn ratio as columns 1 and 2. Example: 20 marks over 8
                    // turns gives exactly 2.5, which rounding keeps as 2.5.
                    tempCount = (double) cricketPlayer3Data.getTotalMarks() / (double) cricketPlayer3Data.getTurns() * 100.0 / 100.0;
                    if (Double.isNaN(tempCount))
                        tempCount = 0.0;

                    BigDecimal bd = new BigDecimal(tempCount).round(new MathContext(2));
                    ((TextView) findViewById(R.id.matchStatsPlayer3AvgMpr)).setText(String.valueOf(bd.doubleValue()));
                } else {
                    ((TextView) findViewById(R.id.matchStatsPlayer3AvgMpr)).setText(String.valueOf(0.0));
                }
                ((TextView) findViewById(R.id.matchStatsPlayer3AvgMpr)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer3AvgMpr)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsPlayer3Legs)).setText(String.valueOf(cricketPlayer3Data.getTotalLegs()));
                ((TextView) findViewById(R.id.matchStatsPlayer3Legs)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer3Legs)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsPlayer3Sets)).setText(String.valueOf(cricketPlayer3Data.getTotalSets()));
                ((TextView) findViewById(R.id.matchStatsPlayer3Sets)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer3Sets)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                // The same best-leg rule as the other columns: positive values other than 999 are
                // printed, and anything else shows the na string.
                if (cricketPlayer3Data.getBestLeg() > 0 && cricketPlayer3Data.getBestLeg() != 999) {
                    ((TextView) findViewById(R.id.matchStatsPlayer3BestLeg)).setText(String.valueOf(cricketPlayer3Data.getBestLeg()));
                } else {
                    ((TextView) findViewById(R.id.matchStatsPlayer3BestLeg)).setText(getResources().getString(R.string.na));
                }
                ((TextView) findViewById(R.id.matchStatsPlayer3BestLeg)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer3BestLeg)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

            }
            // Column 4 is filled only for a four-entry bundled list, which matches the four-player
            // cricket layout.
            if (cricketPlayer4Data != null) {
                ((ImageView) findViewById(R.id.matchStatsPicture4)).setImageBitmap(cricketPlayer4Data.getPhoto(this.getApplicationContext()));
                ((TextView) findViewById(R.id.matchStatsTextView4)).setText(cricketPlayer4Data.getName());

                if (cricketPlayer4Data.getTotalMarks() > 0 && cricketPlayer4Data.getTurns() > 0) {
                    // The ratio for player 4 is computed the same way. For example, 30 marks over
                    // 10 turns gives 3.0, which is shown as 3.0.
                    tempCount = (double) cricketPlayer4Data.getTotalMarks() / (double) cricketPlayer4Data.getTurns() * 100.0 / 100.0;
                    if (Double.isNaN(tempCount))
                        tempCount = 0.0;

                    BigDecimal bd = new BigDecimal(tempCount).round(new MathContext(2));
                    ((TextView) findViewById(R.id.matchStatsPlayer4AvgMpr)).setText(String.valueOf(bd.doubleValue()));
                } else {
                    ((TextView) findViewById(R.id.matchStatsPlayer4AvgMpr)).setText(String.valueOf(0.0));
                }
                ((TextView) findViewById(R.id.matchStatsPlayer4AvgMpr)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer4AvgMpr)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsPlayer4Legs)).setText(String.valueOf(cricketPlayer4Data.getTotalLegs()));
                ((TextView) findViewById(R.id.matchStatsPlayer4Legs)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer4Legs)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsPlayer4Sets)).setText(String.valueOf(cricketPlayer4Data.getTotalSets()));
                ((TextView) findViewById(R.id.matchStatsPlayer4Sets)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer4Sets)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                // Best-leg rule for player 4: positive values other than 999 are printed, and
                // anything else shows na.
                if(cricketPlayer4Data.getBestLeg() > 0 && cricketPlayer4Data.getBestLeg() != 999) {
                    ((TextView) findViewById(R.id.matchStatsPlayer4BestLeg)).setText(String.valueOf(cricketPlayer4Data.getBestLeg()));
                } else {
                    ((TextView) findViewById(R.id.matchStatsPlayer4BestLeg)).setText(getResources().getString(R.string.na));
                }
                ((TextView) findViewById(R.id.matchStatsPlayer4BestLeg)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer4BestLeg)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));
            }

        } else { // stored player statistics

            // The stored branch needs both the Player (for picture and name) and its PlayerHistory
            // row (for the numbers). If either is null, the whole column is skipped.
            if (player1 != null && player1Stats != null) {
                ((ImageView) findViewById(R.id.matchStatsPicture1)).setImageBitmap(player1.getImage(this));
                ((TextView) findViewById(R.id.matchStatsTextView1)).setText(player1.getName());

                // There is no positivity guard here. getAvgMatch is divided by getTurnsMatch
                // directly, and a 0/0 result is NaN, which the next check maps to 0.0. Example: 20
                // over 8 gives 2.5.
                tempCount = (double) player1Stats.getAvgMatch() / (double) player1Stats.getTurnsMatch() * 100.0 / 100.0;
                if (Double.isNaN(tempCount))
                    tempCount = 0.0;
                // Rounds to two significant digits, as in the bundled branch. 2.5 stays 2.5, while
                // 1.857... becomes 1.9.
                BigDecimal bd = new BigDecimal(tempCount).round(new MathContext(2));

                ((TextView) findViewById(R.id.matchStatsPlayer1AvgMpr)).setText(String.valueOf(bd.doubleValue()));
                ((TextView) findViewById(R.id.matchStatsPlayer1AvgMpr)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer1AvgMpr)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsPlayer1Legs)).setText(String.valueOf(player1Stats.getTotalLegs()));
                ((TextView) findViewById(R.id.matchStatsPlayer1Legs)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer1Legs)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsPlayer1Sets)).setText(String.valueOf(player1Stats.getTotalSets()));
                ((TextView) findViewById(R.id.matchStatsPlayer1Sets)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer1Sets)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                // PlayerHistory's best leg follows the same display rule: positive values other
                // than 999 are printed, and 0 or 999 gives na.
                if (player1Stats.getBestLeg() > 0 && player1Stats.getBestLeg() != 999) {
                    ((TextView) findViewById(R.id.matchStatsPlayer1BestLeg)).setText(String.valueOf(player1Stats.getBestLeg()));
                } else {
                    ((TextView) findViewById(R.id.matchStatsPlayer1BestLeg)).setText(getResources().getString(R.string.na));
                }
                ((TextView) findViewById(R.id.matchStatsPlayer1BestLeg)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer1BestLeg)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));
            }

            // Column 2 of the stored branch, built the same way as column 1 from player2 and
            // player2Stats.
            if (player2 != null && player2Stats != null) {
                ((ImageView) findViewById(R.id.matchStatsPicture2)).setImageBitmap(player2.getImage(this));
                ((TextView) findViewById(R.id.matchStatsTextView2)).setText(player2.getName());

                // The same ratio, with the 100.0 factors cancelling. For example, 15 over 6 gives
                // 2.5.
                tempCount = (double) player2Stats.getAvgMatch() / (double) player2Stats.getTurnsMatch() * 100.0 / 100.0;
                if (Double.isNaN(tempCount))
                    tempCount = 0.0;

                BigDecimal bd = new BigDecimal(tempCount).round(new MathContext(2));

                ((TextView) findViewById(R.id.matchStatsPlayer2AvgMpr)).setText(String.valueOf(bd.doubleValue()));
                ((TextView) findViewById(R.id.matchStatsPlayer2AvgMpr)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer2AvgMpr)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsPlayer2Legs)).setText(String.valueOf(player2Stats.getTotalLegs()));
                ((TextView) findViewById(R.id.matchStatsPlayer2Legs)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer2Legs)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsPlayer2Sets)).setText(String.valueOf(player2Stats.getTotalSets()));
                ((TextView) findViewById(R.id.matchStatsPlayer2Sets)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer2Sets)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                if (player2Stats.getBestLeg() > 0 && player2Stats.getBestLeg() != 999) {
                    ((TextView) findViewById(R.id.matchStatsPlayer2BestLeg)).setText(String.valueOf(player2Stats.getBestLeg()));
                } else {
                    ((TextView) findViewById(R.id.matchStatsPlayer2BestLeg)).setText(getResources().getString(R.string.na));
                }
                ((TextView) findViewById(R.id.matchStatsPlayer2BestLeg)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer2BestLeg)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));
            }
            // Column 3 exists only when the match had at least three players, because onCreate
            // sets player3 and player3Stats only for counts 3 and 4.
            if (player3 != null && player3Stats != null) {
                ((ImageView) findViewById(R.id.matchStatsPicture3)).setImageBitmap(player3.getImage(this));
                ((TextView) findViewById(R.id.matchStatsTextView3)).setText(player3.getName());

                // For example, 0 over 0 is NaN and shows 0.0, while 7 over 2 gives 3.5.
                tempCount = (double) player3Stats.getAvgMatch() / (double) player3Stats.getTurnsMatch() * 100.0 / 100.0;
                if (Double.isNaN(tempCount))
                    tempCount = 0.0;

                BigDecimal bd = new BigDecimal(tempCount).round(new MathContext(2));

                ((TextView) findViewById(R.id.matchStatsPlayer3AvgMpr)).setText(String.valueOf(bd.doubleValue()));
                ((TextView) findViewById(R.id.matchStatsPlayer3AvgMpr)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer3AvgMpr)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsPlayer3Legs)).setText(String.valueOf(player3Stats.getTotalLegs()));
                ((TextView) findViewById(R.id.matchStatsPlayer3Legs)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer3Legs)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsPlayer3Sets)).setText(String.valueOf(player3Stats.getTotalSets()));
                ((TextView) findViewById(R.id.matchStatsPlayer3Sets)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer3Sets)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                if (player3Stats.getBestLeg() > 0 && player3Stats.getBestLeg() != 999) {
                    ((TextView) findViewById(R.id.matchStatsPlayer3BestLeg)).setText(String.valueOf(player3Stats.getBestLeg()));
                } else {
                    ((TextView) findViewById(R.id.matchStatsPlayer3BestLeg)).setText(getResources().getString(R.string.na));
                }
                ((TextView) findViewById(R.id.matchStatsPlayer3BestLeg)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer3BestLeg)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));
            }
            // Column 4 is filled only for four-player matches, where onCreate copied the fourth
            // loaded entries.
            if (player4 != null && player4Stats != null) {
                ((ImageView) findViewById(R.id.matchStatsPicture4)).setImageBitmap(player4.getImage(this));
                ((TextView) findViewById(R.id.matchStatsTextView4)).setText(player4.getName());

                // The same division and 0/0 handling as the other stored columns. The rounding
                // below limits the output to two significant digits.
                tempCount = (double) player4Stats.getAvgMatch() / (double) player4Stats.getTurnsMatch() * 100.0 / 100.0;
                if (Double.isNaN(tempCount))
                    tempCount = 0.0;

                BigDecimal bd = new BigDecimal(tempCount).round(new MathContext(2));

                ((TextView) findViewById(R.id.matchStatsPlayer4AvgMpr)).setText(String.valueOf(bd.doubleValue()));
                ((TextView) findViewById(R.id.matchStatsPlayer4AvgMpr)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer4AvgMpr)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsPlayer4Legs)).setText(String.valueOf(player4Stats.getTotalLegs()));
                ((TextView) findViewById(R.id.matchStatsPlayer4Legs)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer4Legs)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsPlayer4Sets)).setText(String.valueOf(player4Stats.getTotalSets()));
                ((TextView) findViewById(R.id.matchStatsPlayer4Sets)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer4Sets)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                if (player4Stats.getBestLeg() > 0 && player4Stats.getBestLeg() != 999) {
                    ((TextView) findViewById(R.id.matchStatsPlayer4BestLeg)).setText(String.valueOf(player4Stats.getBestLeg()));
                } else {
                    ((TextView) findViewById(R.id.matchStatsPlayer4BestLeg)).setText(getResources().getString(R.string.na));
                }
                ((TextView) findViewById(R.id.matchStatsPlayer4BestLeg)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsPlayer4BestLeg)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));
            }
        }
    }

    /**
     * Fills the X01 layout. Per column it sets the picture, the name and nine numbers: average,
     * legs, sets, 100 plus, 140 plus, 180s, best out, doubles and best leg. Bundled data comes
     * from Player2 fields and getters; stored data comes from PlayerHistory getters. Unlike the
     * cricket method, the bundled average is shown as stored, and only the stored average is
     * derived and rounded here.
     */
    void updateX01Stats(boolean usesFullPlayerData) {
        // Used only in the stored branch, where the average is computed from PlayerHistory counts.
        double tempCount;
        if (usesFullPlayerData) {

            // Bundled X01 values go to these views: getTons to 100Plus, getTonForties to
            // 140Plus, getTonEighties to 180s, highestCheckout to BestOut and bestLeg to BestLeg.
            if (x01Player1Data != null) {

                ((ImageView) findViewById(R.id.matchStatsPicture1)).setImageBitmap(x01Player1Data.getAvatar(this));
                ((TextView) findViewById(R.id.matchStatsTextView1)).setText(x01Player1Data.getName());

                // A positive averageInMatch is printed as stored, without rounding. Zero or a
                // negative value shows 0.0.
                if(x01Player1Data.averageInMatch>0)
                    ((TextView)findViewById(R.id.matchStatsX01Player1Avg)).setText(String.valueOf(x01Player1Data.averageInMatch));
                else
                    ((TextView)findViewById(R.id.matchStatsX01Player1Avg)).setText(String.valueOf(0.0));
                ((TextView) findViewById(R.id.matchStatsX01Player1Avg)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player1Avg)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player1Legs)).setText(String.valueOf(x01Player1Data.getTotalLegs()));
                ((TextView) findViewById(R.id.matchStatsX01Player1Legs)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player1Legs)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player1Sets)).setText(String.valueOf(x01Player1Data.getTotalSets()));
                ((TextView) findViewById(R.id.matchStatsX01Player1Sets)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player1Sets)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player1100Plus)).setText(String.valueOf(x01Player1Data.getTons()));
                ((TextView) findViewById(R.id.matchStatsX01Player1100Plus)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player1100Plus)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player1140Plus)).setText(String.valueOf(x01Player1Data.getTonForties()));
                ((TextView) findViewById(R.id.matchStatsX01Player1140Plus)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player1140Plus)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player1180s)).setText(String.valueOf(x01Player1Data.getTonEighties()));
                ((TextView) findViewById(R.id.matchStatsX01Player1180s)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player1180s)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player1BestOut)).setText(String.valueOf(x01Player1Data.highestCheckout));
                ((TextView) findViewById(R.id.matchStatsX01Player1BestOut)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player1BestOut)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                // The doubles view shows "hit/aimed", a line break, then a whole-number
                // percentage. Here hit comes from getDoublesHit and aimed from the doublesAimed field,
                // and a value that is not positive prints as "0".
                String doublesHit = x01Player1Data.getDoublesHit() > 0 ? String.valueOf(x01Player1Data.getDoublesHit()) : "0";
                // Both strings are later parsed back to int for the percentage. A negative count
                // therefore prints and divides as "0", never as its own value.
                String doublesAimed = x01Player1Data.doublesAimed > 0 ? String.valueOf(x01Player1Data.doublesAimed) : "0";
                String doublesPercent = "0%";
                // Here the percentage needs only aimed to be positive, so a hit count of 0 still
                // gives "0%" through the division. Integer division truncates: 3 hit out of 8
                // aimed gives 300 / 8 = 37, so the view shows "3/8" on one line and "37%" below.
                if(x01Player1Data.doublesAimed > 0) {
                    doublesPercent = String.valueOf((Integer.valueOf(doublesHit) * 100) / Integer.valueOf(doublesAimed)) + "%";
                }
                ((TextView) findViewById(R.id.matchStatsX01Player1Doubles)).setText(doublesHit + "/" + doublesAimed + "\n" + doublesPercent);
                ((TextView) findViewById(R.id.matchStatsX01Player1Doubles)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player1Doubles)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                // Reads the bestLeg field directly. Positive values other than 999 are printed,
                // and anything else shows na.
                if(x01Player1Data.bestLeg > 0 && x01Player1Data.bestLeg != 999) {
                    ((TextView) findViewById(R.id.matchStatsX01Player1BestLeg)).setText(String.valueOf(x01Player1Data.bestLeg));
                } else {
                    ((TextView) findViewById(R.id.matchStatsX01Player1BestLeg)).setText(getResources().getString(R.string.na));
                }
                ((TextView) findViewById(R.id.matchStatsX01Player1BestLeg)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player1BestLeg)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

            }

            // Column 2 repeats the column 1 steps for the second bundled Player2.
            if (x01Player2Data != null) {

                ((ImageView) findViewById(R.id.matchStatsPicture2)).setImageBitmap(x01Player2Data.getAvatar(this));
                ((TextView) findViewById(R.id.matchStatsTextView2)).setText(x01Player2Data.getName());

                // A positive averageInMatch is printed unrounded; otherwise 0.0 is shown.
                if(x01Player2Data.averageInMatch > 0)
                    ((TextView)findViewById(R.id.matchStatsX01Player2Avg)).setText(String.valueOf(x01Player2Data.averageInMatch));
                else
                    ((TextView)findViewById(R.id.matchStatsX01Player2Avg)).setText(String.valueOf(0.0));
                ((TextView) findViewById(R.id.matchStatsX01Player2Avg)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player2Avg)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player2Legs)).setText(String.valueOf(x01Player2Data.getTotalLegs()));
                ((TextView) findViewById(R.id.matchStatsX01Player2Legs)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player2Legs)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player2Sets)).setText(String.valueOf(x01Player2Data.getTotalSets()));
                ((TextView) findViewById(R.id.matchStatsX01Player2Sets)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player2Sets)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player2100Plus)).setText(String.valueOf(x01Player2Data.getTons()));
                ((TextView) findViewById(R.id.matchStatsX01Player2100Plus)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player2100Plus)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player2140Plus)).setText(String.valueOf(x01Player2Data.getTonForties()));
                ((TextView) findViewById(R.id.matchStatsX01Player2140Plus)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player2140Plus)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player2180s)).setText(String.valueOf(x01Player2Data.getTonEighties()));
                ((TextView) findViewById(R.id.matchStatsX01Player2180s)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player2180s)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player2BestOut)).setText(String.valueOf(x01Player2Data.highestCheckout));
                ((TextView) findViewById(R.id.matchStatsX01Player2BestOut)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player2BestOut)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                // The same hit/aimed formatting as column 1: each count becomes "0" unless it is
                // positive.
                String doublesHit = x01Player2Data.getDoublesHit() > 0 ? String.valueOf(x01Player2Data.getDoublesHit()) : "0";
                String doublesAimed = x01Player2Data.doublesAimed > 0 ? String.valueOf(x01Player2Data.doublesAimed) : "0";
                String doublesPercent = "0%";
                // Example: 5 hit out of 12 aimed gives 500 / 12 = 41, so the view shows "5/12" and
                // "41%".
                if(x01Player2Data.doublesAimed > 0) {
                    doublesPercent = String.valueOf((Integer.valueOf(doublesHit) * 100) / Integer.valueOf(doublesAimed)) + "%";
                }
                ((TextView) findViewById(R.id.matchStatsX01Player2Doubles)).setText(doublesHit + "/" + doublesAimed + "\n" + doublesPercent);
                ((TextView) findViewById(R.id.matchStatsX01Player2Doubles)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player2Doubles)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                // Best-leg rule for player 2: printed if positive and not 999, otherwise na.
                if(x01Player2Data.bestLeg > 0 && x01Player2Data.bestLeg != 999) {
                    ((TextView) findViewById(R.id.matchStatsX01Player2BestLeg)).setText(String.valueOf(x01Player2Data.bestLeg));
                } else {
                    ((TextView) findViewById(R.id.matchStatsX01Player2BestLeg)).setText(getResources().getString(R.string.na));
                }
                ((TextView) findViewById(R.id.matchStatsX01Player2BestLeg)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player2BestLeg)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

            }

            // Column 3 is filled only when the bundled list had at least three Player2 entries.
            if (x01Player3Data != null) {

                ((ImageView) findViewById(R.id.matchStatsPicture3)).setImageBitmap(x01Player3Data.getAvatar(this));
                ((TextView) findViewById(R.id.matchStatsTextView3)).setText(x01Player3Data.getName());

                // The bundled average is copied as is. A value of 0 or below shows 0.0.
                if(x01Player3Data.averageInMatch>0)
                    ((TextView)findViewById(R.id.matchStatsX01Player3Avg)).setText(String.valueOf(x01Player3Data.averageInMatch));
                else
                    ((TextView)findViewById(R.id.matchStatsX01Player3Avg)).setText(String.valueOf(0.0));
                ((TextView) findViewById(R.id.matchStatsX01Player3Avg)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player3Avg)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player3Legs)).setText(String.valueOf(x01Player3Data.getTotalLegs()));
                ((TextView) findViewById(R.id.matchStatsX01Player3Legs)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player3Legs)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player3Sets)).setText(String.valueOf(x01Player3Data.getTotalSets()));
                ((TextView) findViewById(R.id.matchStatsX01Player3Sets)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player3Sets)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player3100Plus)).setText(String.valueOf(x01Player3Data.getTons()));
                ((TextView) findViewById(R.id.matchStatsX01Player3100Plus)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player3100Plus)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player3140Plus)).setText(String.valueOf(x01Player3Data.getTonForties()));
                ((TextView) findViewById(R.id.matchStatsX01Player3140Plus)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player3140Plus)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player3180s)).setText(String.valueOf(x01Player3Data.getTonEighties()));
                ((TextView) findViewById(R.id.matchStatsX01Player3180s)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player3180s)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player3BestOut)).setText(String.valueOf(x01Player3Data.highestCheckout));
                ((TextView) findViewById(R.id.matchStatsX01Player3BestOut)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player3BestOut)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                // Builds the doubles text for player 3 in the same format: hit/aimed, a line
                // break, then the truncated percentage.
                String doublesHit = x01Player3Data.getDoublesHit() > 0 ? String.valueOf(x01Player3Data.getDoublesHit()) : "0";
                String doublesAimed = x01Player3Data.doublesAimed > 0 ? String.valueOf(x01Player3Data.doublesAimed) : "0";
                String doublesPercent = "0%";
                // Example: 1 hit out of 3 aimed gives 100 / 3 = 33, shown as "1/3" and "33%".
                if(x01Player3Data.doublesAimed > 0) {
                    doublesPercent = String.valueOf((Integer.valueOf(doublesHit) * 100) / Integer.valueOf(doublesAimed)) + "%";
                }
                ((TextView) findViewById(R.id.matchStatsX01Player3Doubles)).setText(doublesHit + "/" + doublesAimed + "\n" + doublesPercent);
                ((TextView) findViewById(R.id.matchStatsX01Player3Doubles)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player3Doubles)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                // Best-leg rule for player 3: printed if positive and not 999, otherwise na.
                if(x01Player3Data.bestLeg > 0 && x01Player3Data.bestLeg != 999) {
                    ((TextView) findViewById(R.id.matchStatsX01Player3BestLeg)).setText(String.valueOf(x01Player3Data.bestLeg));
                } else {
                    ((TextView) findViewById(R.id.matchStatsX01Player3BestLeg)).setText(getResources().getString(R.string.na));
                }
                ((TextView) findViewById(R.id.matchStatsX01Player3BestLeg)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player3BestLeg)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

            }

            // Column 4 is filled only for a four-entry bundled list.
            if (x01Player4Data != null) {

                ((ImageView) findViewById(R.id.matchStatsPicture4)).setImageBitmap(x01Player4Data.getAvatar(this));
                ((TextView) findViewById(R.id.matchStatsTextView4)).setText(x01Player4Data.getName());

                // Averages of 0 or below show 0.0. Positive values print unrounded, as in the
                // other bundled columns.
                if(x01Player4Data.averageInMatch > 0)
                    ((TextView)findViewById(R.id.matchStatsX01Player4Avg)).setText(String.valueOf(x01Player4Data.averageInMatch));
                else
                    ((TextView)findViewById(R.id.matchStatsX01Player4Avg)).setText(String.valueOf(0.0));
                ((TextView) findViewById(R.id.matchStatsX01Player4Avg)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player4Avg)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player4Legs)).setText(String.valueOf(x01Player4Data.getTotalLegs()));
                ((TextView) findViewById(R.id.matchStatsX01Player4Legs)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player4Legs)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player4Sets)).setText(String.valueOf(x01Player4Data.getTotalSets()));
                ((TextView) findViewById(R.id.matchStatsX01Player4Sets)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player4Sets)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player4100Plus)).setText(String.valueOf(x01Player4Data.getTons()));
                ((TextView) findViewById(R.id.matchStatsX01Player4100Plus)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player4100Plus)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player4140Plus)).setText(String.valueOf(x01Player4Data.getTonForties()));
                ((TextView) findViewById(R.id.matchStatsX01Player4140Plus)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player4140Plus)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player4180s)).setText(String.valueOf(x01Player4Data.getTonEighties()));
                ((TextView) findViewById(R.id.matchStatsX01Player4180s)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player4180s)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player4BestOut)).setText(String.valueOf(x01Player4Data.highestCheckout));
                ((TextView) findViewById(R.id.matchStatsX01Player4BestOut)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player4BestOut)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                // Doubles text for player 4, built the same way as for the other bundled columns.
                String doublesHit = x01Player4Data.getDoublesHit() > 0 ? String.valueOf(x01Player4Data.getDoublesHit()) : "0";
                String doublesAimed = x01Player4Data.doublesAimed > 0 ? String.valueOf(x01Player4Data.doublesAimed) : "0";
                String doublesPercent = "0%";
                // Example: 2 hit out of 2 aimed gives 200 / 2 = 100, shown as "2/2" and "100%".
                if(x01Player4Data.doublesAimed > 0) {
                    doublesPercent = String.valueOf((Integer.valueOf(doublesHit) * 100) / Integer.valueOf(doublesAimed)) + "%";
                }
                ((TextView) findViewById(R.id.matchStatsX01Player4Doubles)).setText(doublesHit + "/" + doublesAimed + "\n" + doublesPercent);
                ((TextView) findViewById(R.id.matchStatsX01Player4Doubles)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player4Doubles)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                // Best-leg rule for player 4: printed if positive and not 999, otherwise na.
                if(x01Player4Data.bestLeg > 0 && x01Player4Data.bestLeg != 999) {
                    ((TextView) findViewById(R.id.matchStatsX01Player4BestLeg)).setText(String.valueOf(x01Player4Data.bestLeg));
                } else {
                    ((TextView) findViewById(R.id.matchStatsX01Player4BestLeg)).setText(getResources().getString(R.string.na));
                }
                ((TextView) findViewById(R.id.matchStatsX01Player4BestLeg)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player4BestLeg)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

            }

        } else { // stored player statistics

            // The stored X01 branch needs both the player and its history row before touching
            // column 1.
            if (player1 != null && player1Stats != null) {
                ((ImageView) findViewById(R.id.matchStatsPicture1)).setImageBitmap(player1.getImage(this));
                ((TextView) findViewById(R.id.matchStatsTextView1)).setText(player1.getName());

                // The quotient of getAvgMatch over getTurnsMatch is multiplied by 3.0, and the
                // 100.0 factors cancel. Example: 400 over 9 is 44.44..., times 3 is 133.33...,
                // which two-significant-digit rounding turns into 1.3E+2 and then prints as 130.0.
                tempCount = 3.0 * ((double) player1Stats.getAvgMatch() / (double) player1Stats.getTurnsMatch() * 100.0 / 100.0);
                if (Double.isNaN(tempCount))
                    tempCount = 0.0;

                // Keeps only two significant digits. Averages of 100 or more lose their units
                // digit, as in the 133.33... to 130.0 example.
                BigDecimal bd = new BigDecimal(tempCount).round(new MathContext(2));

                ((TextView) findViewById(R.id.matchStatsX01Player1Avg)).setText(String.valueOf(bd.doubleValue()));
                ((TextView) findViewById(R.id.matchStatsX01Player1Avg)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player1Avg)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player1Legs)).setText(String.valueOf(player1Stats.getTotalLegs()));
                ((TextView) findViewById(R.id.matchStatsX01Player1Legs)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player1Legs)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player1Sets)).setText(String.valueOf(player1Stats.getTotalSets()));
                ((TextView) findViewById(R.id.matchStatsX01Player1Sets)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player1Sets)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player1100Plus)).setText(String.valueOf(player1Stats.getTons()));
                ((TextView) findViewById(R.id.matchStatsX01Player1100Plus)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player1100Plus)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player1140Plus)).setText(String.valueOf(player1Stats.getTonForties()));
                ((TextView) findViewById(R.id.matchStatsX01Player1140Plus)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player1140Plus)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player1180s)).setText(String.valueOf(player1Stats.getTonEighties()));
                ((TextView) findViewById(R.id.matchStatsX01Player1180s)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player1180s)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player1BestOut)).setText(String.valueOf(player1Stats.getHighestCheckout()));
                ((TextView) findViewById(R.id.matchStatsX01Player1BestOut)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player1BestOut)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                // Uses the getDoublesHit and getDoublesAimed getters of the history row.
                // Non-positive counts print as "0".
                String doublesHit = player1Stats.getDoublesHit() > 0 ? String.valueOf(player1Stats.getDoublesHit()) : "0";
                String doublesAimed = player1Stats.getDoublesAimed() > 0 ? String.valueOf(player1Stats.getDoublesAimed()) : "0";
                String doublesPercent = "0%";
                // Unlike the bundled branch, this requires both counts to be positive. 0 hit out
                // of 6 aimed skips the division and keeps "0%". Example: 4 out of 10 gives 40%.
                if(player1Stats.getDoublesHit() > 0 && player1Stats.getDoublesAimed() > 0) {
                    doublesPercent = String.valueOf((Integer.valueOf(doublesHit) * 100) / Integer.valueOf(doublesAimed)) + "%";
                }
                ((TextView) findViewById(R.id.matchStatsX01Player1Doubles)).setText(doublesHit + "/" + doublesAimed + "\n" + doublesPercent);
                ((TextView) findViewById(R.id.matchStatsX01Player1Doubles)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player1Doubles)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                // History best leg for player 1: printed if positive and not 999, otherwise na.
                if (player1Stats.getBestLeg() > 0 && player1Stats.getBestLeg() != 999) {
                    ((TextView) findViewById(R.id.matchStatsX01Player1BestLeg)).setText(String.valueOf(player1Stats.getBestLeg()));
                } else {
                    ((TextView) findViewById(R.id.matchStatsX01Player1BestLeg)).setText(getResources().getString(R.string.na));
                }
                ((TextView) findViewById(R.id.matchStatsX01Player1BestLeg)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player1BestLeg)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

            }

            // Column 2 of the stored X01 branch, read from player2 and player2Stats.
            if (player2 != null && player2Stats != null) {
                ((ImageView) findViewById(R.id.matchStatsPicture2)).setImageBitmap(player2.getImage(this));
                ((TextView) findViewById(R.id.matchStatsTextView2)).setText(player2.getName());

                // The same value as column 1, with the factor of 3.0 applied last instead of
                // first. Example: 300 over 10 is 30.0, times 3 gives 90.0.
                tempCount = (double) player2Stats.getAvgMatch() / (double) player2Stats.getTurnsMatch() * 100.0 / 100.0 * 3.0;
                if (Double.isNaN(tempCount))
                    tempCount = 0.0;

                BigDecimal bd = new BigDecimal(tempCount).round(new MathContext(2));

                ((TextView) findViewById(R.id.matchStatsX01Player2Avg)).setText(String.valueOf(bd.doubleValue()));
                ((TextView) findViewById(R.id.matchStatsX01Player2Avg)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player2Avg)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player2Legs)).setText(String.valueOf(player2Stats.getTotalLegs()));
                ((TextView) findViewById(R.id.matchStatsX01Player2Legs)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player2Legs)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player2Sets)).setText(String.valueOf(player2Stats.getTotalSets()));
                ((TextView) findViewById(R.id.matchStatsX01Player2Sets)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player2Sets)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player2100Plus)).setText(String.valueOf(player2Stats.getTons()));
                ((TextView) findViewById(R.id.matchStatsX01Player2100Plus)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player2100Plus)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player2140Plus)).setText(String.valueOf(player2Stats.getTonForties()));
                ((TextView) findViewById(R.id.matchStatsX01Player2140Plus)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player2140Plus)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player2180s)).setText(String.valueOf(player2Stats.getTonEighties()));
                ((TextView) findViewById(R.id.matchStatsX01Player2180s)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player2180s)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player2BestOut)).setText(String.valueOf(player2Stats.getHighestCheckout()));
                ((TextView) findViewById(R.id.matchStatsX01Player2BestOut)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player2BestOut)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                // Formats player 2's stored doubles the same way as player 1's.
                String doublesHit = player2Stats.getDoublesHit() > 0 ? String.valueOf(player2Stats.getDoublesHit()) : "0";
                String doublesAimed = player2Stats.getDoublesAimed() > 0 ? String.valueOf(player2Stats.getDoublesAimed()) : "0";
                String doublesPercent = "0%";
                // Both counts must be positive before dividing. Example: 7 out of 20 gives 700 /
                // 20 = 35%.
                if(player2Stats.getDoublesHit() > 0 && player2Stats.getDoublesAimed() > 0) {
                    doublesPercent = String.valueOf((Integer.valueOf(doublesHit) * 100) / Integer.valueOf(doublesAimed)) + "%";
                }
                ((TextView) findViewById(R.id.matchStatsX01Player2Doubles)).setText(doublesHit + "/" + doublesAimed + "\n" + doublesPercent);
                ((TextView) findViewById(R.id.matchStatsX01Player2Doubles)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player2Doubles)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                // Best-leg rule for player 2: printed if positive and not 999, otherwise na.
                if (player2Stats.getBestLeg() > 0 && player2Stats.getBestLeg() != 999) {
                    ((TextView) findViewById(R.id.matchStatsX01Player2BestLeg)).setText(String.valueOf(player2Stats.getBestLeg()));
                } else {
                    ((TextView) findViewById(R.id.matchStatsX01Player2BestLeg)).setText(getResources().getString(R.string.na));
                }
                ((TextView) findViewById(R.id.matchStatsX01Player2BestLeg)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player2BestLeg)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

            }

            // Column 3 exists only when onCreate loaded at least three players.
            if (player3 != null && player3Stats != null) {
                ((ImageView) findViewById(R.id.matchStatsPicture3)).setImageBitmap(player3.getImage(this));
                ((TextView) findViewById(R.id.matchStatsTextView3)).setText(player3.getName());

                // Example: 250 over 10 is 25.0, times 3 gives 75.0, which two significant digits
                // keep as 75.0.
                tempCount = (double) player3Stats.getAvgMatch() / (double) player3Stats.getTurnsMatch() * 100.0 / 100.0 * 3.0;
                if (Double.isNaN(tempCount))
                    tempCount = 0.0;

                BigDecimal bd = new BigDecimal(tempCount).round(new MathContext(2));

                ((TextView) findViewById(R.id.matchStatsX01Player3Avg)).setText(String.valueOf(bd.doubleValue()));
                ((TextView) findViewById(R.id.matchStatsX01Player3Avg)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player3Avg)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player3Legs)).setText(String.valueOf(player3Stats.getTotalLegs()));
                ((TextView) findViewById(R.id.matchStatsX01Player3Legs)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player3Legs)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player3Sets)).setText(String.valueOf(player3Stats.getTotalSets()));
                ((TextView) findViewById(R.id.matchStatsX01Player3Sets)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player3Sets)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player3100Plus)).setText(String.valueOf(player3Stats.getTons()));
                ((TextView) findViewById(R.id.matchStatsX01Player3100Plus)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player3100Plus)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player3140Plus)).setText(String.valueOf(player3Stats.getTonForties()));
                ((TextView) findViewById(R.id.matchStatsX01Player3140Plus)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player3140Plus)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player3180s)).setText(String.valueOf(player3Stats.getTonEighties()));
                ((TextView) findViewById(R.id.matchStatsX01Player3180s)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player3180s)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player3BestOut)).setText(String.valueOf(player3Stats.getHighestCheckout()));
                ((TextView) findViewById(R.id.matchStatsX01Player3BestOut)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player3BestOut)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                // Doubles text for player 3, with each non-positive count shown as "0".
                String doublesHit = player3Stats.getDoublesHit() > 0 ? String.valueOf(player3Stats.getDoublesHit()) : "0";
                String doublesAimed = player3Stats.getDoublesAimed() > 0 ? String.valueOf(player3Stats.getDoublesAimed()) : "0";
                String doublesPercent = "0%";
                // Example: 1 hit out of 6 aimed gives 100 / 6 = 16, shown as "16%".
                if(player3Stats.getDoublesHit() > 0 && player3Stats.getDoublesAimed() > 0) {
                    doublesPercent = String.valueOf((Integer.valueOf(doublesHit) * 100) / Integer.valueOf(doublesAimed)) + "%";
                }
                ((TextView) findViewById(R.id.matchStatsX01Player3Doubles)).setText(doublesHit + "/" + doublesAimed + "\n" + doublesPercent);
                ((TextView) findViewById(R.id.matchStatsX01Player3Doubles)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player3Doubles)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                // Best-leg rule for player 3: printed if positive and not 999, otherwise na.
                if (player3Stats.getBestLeg() > 0 && player3Stats.getBestLeg() != 999) {
                    ((TextView) findViewById(R.id.matchStatsX01Player3BestLeg)).setText(String.valueOf(player3Stats.getBestLeg()));
                } else {
                    ((TextView) findViewById(R.id.matchStatsX01Player3BestLeg)).setText(getResources().getString(R.string.na));
                }
                ((TextView) findViewById(R.id.matchStatsX01Player3BestLeg)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player3BestLeg)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

            }

            // Column 4 is filled only for four-player matches, where player4 and player4Stats were
            // set.
            if (player4 != null && player4Stats != null) {
                ((ImageView) findViewById(R.id.matchStatsPicture4)).setImageBitmap(player4.getImage(this));
                ((TextView) findViewById(R.id.matchStatsTextView4)).setText(player4.getName());

                // The same formula as columns 2 and 3. A 0/0 result becomes NaN and shows 0.0.
                tempCount = (double) player4Stats.getAvgMatch() / (double) player4Stats.getTurnsMatch() * 100.0 / 100.0 * 3.0;
                if (Double.isNaN(tempCount))
                    tempCount = 0.0;

                BigDecimal bd = new BigDecimal(tempCount).round(new MathContext(2));

                ((TextView) findViewById(R.id.matchStatsX01Player4Avg)).setText(String.valueOf(bd.doubleValue()));
                ((TextView) findViewById(R.id.matchStatsX01Player4Avg)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player4Avg)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player4Legs)).setText(String.valueOf(player4Stats.getTotalLegs()));
                ((TextView) findViewById(R.id.matchStatsX01Player4Legs)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player4Legs)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player4Sets)).setText(String.valueOf(player4Stats.getTotalSets()));
                ((TextView) findViewById(R.id.matchStatsX01Player4Sets)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player4Sets)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player4100Plus)).setText(String.valueOf(player4Stats.getTons()));
                ((TextView) findViewById(R.id.matchStatsX01Player4100Plus)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player4100Plus)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player4140Plus)).setText(String.valueOf(player4Stats.getTonForties()));
                ((TextView) findViewById(R.id.matchStatsX01Player4140Plus)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player4140Plus)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player4180s)).setText(String.valueOf(player4Stats.getTonEighties()));
                ((TextView) findViewById(R.id.matchStatsX01Player4180s)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player4180s)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                ((TextView) findViewById(R.id.matchStatsX01Player4BestOut)).setText(String.valueOf(player4Stats.getHighestCheckout()));
                ((TextView) findViewById(R.id.matchStatsX01Player4BestOut)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player4BestOut)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                // Doubles text for player 4, in the same hit/aimed and percentage format.
                String doublesHit = player4Stats.getDoublesHit() > 0 ? String.valueOf(player4Stats.getDoublesHit()) : "0";
                String doublesAimed = player4Stats.getDoublesAimed() > 0 ? String.valueOf(player4Stats.getDoublesAimed()) : "0";
                String doublesPercent = "0%";
                // Division happens only when both counts are positive. Example: 9 out of 12 gives
                // 900 / 12 = 75%.
                if(player4Stats.getDoublesHit() > 0 && player4Stats.getDoublesAimed() > 0) {
                    doublesPercent = String.valueOf((Integer.valueOf(doublesHit) * 100) / Integer.valueOf(doublesAimed)) + "%";
                }
                ((TextView) findViewById(R.id.matchStatsX01Player4Doubles)).setText(doublesHit + "/" + doublesAimed + "\n" + doublesPercent);
                ((TextView) findViewById(R.id.matchStatsX01Player4Doubles)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player4Doubles)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));

                // Best-leg rule for player 4: printed if positive and not 999, otherwise na.
                if (player4Stats.getBestLeg() > 0 && player4Stats.getBestLeg() != 999) {
                    ((TextView) findViewById(R.id.matchStatsX01Player4BestLeg)).setText(String.valueOf(player4Stats.getBestLeg()));
                } else {
                    ((TextView) findViewById(R.id.matchStatsX01Player4BestLeg)).setText(getResources().getString(R.string.na));
                }
                ((TextView) findViewById(R.id.matchStatsX01Player4BestLeg)).setTypeface(lcdFont);
                ((TextView) findViewById(R.id.matchStatsX01Player4BestLeg)).setTextColor(ContextCompat.getColor(this, R.color.lcdDisplayGreen));


            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The toolbar home button goes through onBackPressed, so it gets the same slide animation
        // as the system back action.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_share) {
            // Share BUTTON
            AppUtils.shareScreenshot(this);
            // The share item hands this activity to AppUtils.shareScreenshot and consumes the
            // click.
            return true;
        }

        // Any other item falls through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }
}
