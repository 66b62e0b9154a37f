/*
 * Robolectric tests for the statistics screens: a player's totals on the X01 and cricket tabs, the
 * player's match history list, a single stored match, and sharing a screenshot. The helpers row
 * and store write matches and playerHistory rows straight into the database the way the games
 * write them; PlayersTest reuses both. Screens are built from intents carrying the player as a
 * parcel extra, and expected values are read by view id name through ScreenHelpers.text. That lets
 * each array pair an id suffix with the exact text expected on screen, so every expected number
 * below can be traced from the stored rows.
 */
package com.pritanor.pritanor.activities;

import static com.pritanor.pritanor.activities.ScreenHelpers.savePlayers;
import static com.pritanor.pritanor.activities.ScreenHelpers.start;
import static com.pritanor.pritanor.activities.ScreenHelpers.startNext;
import static com.pritanor.pritanor.activities.ScreenHelpers.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.pritanor.pritanor.R;

import app.cricket.MatchRecord;
import app.cricket.Player;
import app.cricket.PlayerHistory;
import app.random.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatisticsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The score goes into avgMatch as a total, which the screens divide by turns. For example, 300
     * over 20 turns is 15.0 per turn, times three is a three-dart average of 45.0; for cricket, 30
     * over 12 gives 2.5 marks per round.
     */
    static PlayerHistory row(int playerId, int score, int turns, int legs, int sets, int bestLeg) {
        PlayerHistory history = new PlayerHistory();
        history.setPlayerId(playerId);
        history.setAvgMatch(score);
        history.setTurnsMatch(turns);
        history.setTotalLegs(legs);
        history.setTotalSets(sets);
        history.setBestLeg(bestLeg);
        return history;
    }

    /** A match row, then one history row per player, written as the games write them. */
    static void store(Context context, int id, int mode, int winner, PlayerHistory... rows) {
        MatchRecord match = new MatchRecord();
        match.setId(id);
        match.setWinnerId(winner);
        match.setPlayerCount(rows.length);
        match.setMatchDate("0" + id + " January 2026 - 10:00");
        match.setTargetScore(mode == 2 ? 0 : 501);
        match.setMatchMode(mode);
        AppUtils.insertRecord(context, "matches", MatchRecord.toContentValues(match));
        for (PlayerHistory history : rows) {
            // Each history row takes the current row count as its recordId, so ids run 0, 1, 2 and
            // so on across all store calls in a test.
            history.setRecordId(PlayerHistory.loadAll(context).size());
            history.setMatchId(id);
            history.setScoreCricket(mode == 2 ? 2 : 1);
            AppUtils.insertRecord(context, "playerHistory", PlayerHistory.toContentValues(history));
        }
    }

    /** Each test has its own external cache, but FileProvider keeps the first one's in a static. */
    static void forgetProviderRoots() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Share: the screenshot file is written and sent through the FileProvider in a chooser. */
    static void assertShares(Activity activity) throws Exception {
        forgetProviderRoots();
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.pritanor.pritanor.provider", uri.getAuthority());
        assertEquals("/screenshots/playerscreenshot.png", uri.getPath());
        File file = new File(activity.getExternalCacheDir(), "screenshots/playerscreenshot.png");
        try (InputStream in = new FileInputStream(file)) {
            Bitmap shot = BitmapFactory.decodeStream(in);
            assertEquals(activity.getWindow().getDecorView().getWidth(), shot.getWidth());
        }
    }

    /** The player's match history, then a tap on the row at position. */
    static MatchStatisticsActivity openMatch(Context context, int playerId, int position) {
        Intent intent = new Intent(context, PlayerMatchesActivity.class).putExtra(Player.EXTRA_KEY, Player.loadById(context, playerId));
        PlayerMatchesActivity history = start(PlayerMatchesActivity.class, intent);
        ListView list = history.findViewById(R.id.playerMatchesListView);
        list.performItemClick(list.getChildAt(position), position, position);
        assertFalse(shadowOf(history).peekNextStartedActivity().getBooleanExtra("534", true));
        return startNext(history, MatchStatisticsActivity.class);
    }

    /**
     * Ann (id 1) plays X01 matches 0 and 1 and cricket matches 2 and 3; she wins match 0 and match
     * 2.
     */
    @Test
    public void playerStatisticsShowBothTabsShareAndOpenHistory() throws Exception {
        savePlayers("Ann", "Bea");
        PlayerHistory first = row(1, 300, 20, 3, 1, 15);
        first.setTons(4);
        first.setTonForties(2);
        first.setTonEighties(1);
        first.setHighestCheckout(120);
        first.setDoublesHit(3);
        first.setDoublesAimed(8);
        store(context, 0, 1, 1, first, row(2, 280, 20, 1, 0, 18));
        PlayerHistory second = row(1, 340, 20, 2, 0, 0);
        second.setTons(1);
        second.setHighestCheckout(40);
        second.setDoublesHit(4);
        second.setDoublesAimed(12);
        store(context, 1, 1, 2, second, row(2, 400, 20, 3, 1, 12));
        store(context, 2, 2, 1, row(1, 30, 12, 2, 1, 9), row(2, 20, 12, 0, 0, 0));
        // A cricket match without a leg won stores best leg 0: no best leg.
        store(context, 3, 2, 2, row(1, 30, 12, 0, 0, 0), row(2, 36, 12, 2, 1, 8));

        Intent intent = new Intent(context, PlayerStatisticsActivity.class).putExtra(Player.EXTRA_KEY, Player.loadById(context, 1));
        PlayerStatisticsActivity statistics = start(PlayerStatisticsActivity.class, intent);
        assertEquals("Ann", text(statistics, R.id.playerStatisticsNameTextView));
        // Traced from the rows: legs 3+2=5; doubles (3+4)/(8+12)=7/20=35%; scores (300+340) over
        // 40 turns give 16.0 and three times that, 48.0; the best match average is 340/20*3=51.0;
        // 100Plus counts tons 4+1=5; the best leg is 15, because the stored 0 counts as no best
        // leg.
        String[] x01 = {"MatchesPlayed", "2", "MatchWins", "1", "SetWins", "1", "LegWins", "5",
                "1DartAverage", "16.0", "3DartAverage", "48.0", "DoublesHit", "7/20", "DoublesPercentage", "35%",
                "HighestCheckout", "120", "BestLeg501", "15", "BestMatchAverage", "51.0",
                "100Plus", "5", "140Plus", "2", "180s", "1"};
        // In cricket, both of Ann's matches score 30 over 12, giving 2.5. Legs are 2+0 and the
        // best leg is 9, because match 3 stores 0.
        String[] cricket = {"MatchesPlayed", "2", "MatchWins", "1", "LegWins", "2", "SetWins", "1",
                "AverageMarksPerRound", "2.5", "BestLegNoTurns", "9", "BestMatchAverage", "2.5"};
        for (int i = 0; i < x01.length; i += 2)
            assertEquals(x01[i], x01[i + 1], text(statistics, "playerStatistics" + x01[i]));

        // Switching tabs inflates the cricket layout, so the check first confirms that one of its
        // views exists.
        statistics.findViewById(R.id.playerStatisticsCricketButton).performClick();
        assertTrue(statistics.findViewById(R.id.cricketPlayerStatsAverageMarksPerRound) != null);
        for (int i = 0; i < cricket.length; i += 2)
            assertEquals(cricket[i], cricket[i + 1], text(statistics, "playerStatistics" + cricket[i]));
        // Switching back shows the X01 values again.
        statistics.findViewById(R.id.playerStatisticsX01Button).performClick();
        assertEquals("48.0", text(statistics, R.id.playerStatistics3DartAverage));

        assertShares(statistics);

        statistics.findViewById(R.id.playerStatisticsHistoryButton).performClick();
        PlayerMatchesActivity matches = startNext(statistics, PlayerMatchesActivity.class);
        // The history lists all four of Ann's matches, from both modes.
        assertEquals(4, ((ListView) matches.findViewById(R.id.playerMatchesListView)).getCount());
    }

    @Test
    public void matchHistoryListsNewestFirstAndOpensStoredMatches() throws Exception {
        String[] names = {"Ann", "Bea", "Cat", "Dan"};
        savePlayers(names);
        // Matches 0 to 5: X01 then cricket, for two, three and four players; the last player wins,
        // but match 0 is a draw.
        for (int id = 0; id < 6; id++) {
            // Even ids are X01 (mode 1) and odd ids cricket (mode 2); ids 0 to 5 have 2, 2, 3, 3,
            // 4 and 4 players.
            int mode = id % 2 + 1;
            PlayerHistory[] rows = new PlayerHistory[2 + id / 2];
            for (int p = 0; p < rows.length; p++) {
                // Player p+1 gets 10*(p+1) legs and p sets. X01 rows score 540 over 30 turns
                // (54.0); cricket rows score 30 over 12 (2.5).
                rows[p] = mode == 2 ? row(p + 1, 30, 12, 10 * (p + 1), p, 9) : row(p + 1, 540, 30, 10 * (p + 1), p, 15);
                rows[p].setDoublesHit(3);
                rows[p].setDoublesAimed(8);
            }
            // Winner 83947 matches none of the stored player ids 1 to 4; the test expects match 0
            // to show as a draw.
            store(context, id, mode, id == 0 ? 83947 : rows.length, rows);
        }

        Intent intent = new Intent(context, PlayerMatchesActivity.class).putExtra(Player.EXTRA_KEY, Player.loadById(context, 1));
        PlayerMatchesActivity history = start(PlayerMatchesActivity.class, intent);
        ListView list = history.findViewById(R.id.playerMatchesListView);
        // Ann is in every match, so all six are listed, newest first; the first row is match 5,
        // cricket with four players.
        assertEquals(6, list.getCount());
        assertEquals("CRICKET - 05 January 2026 - 10:00", text(history, R.id.playerMatchGameTextView));
        assertEquals("Ann, Bea, Cat, Dan", text(history, R.id.playerMatchPlayersTextView));

        MatchStatisticsActivity statistics = null;
        for (int position = 0; position < 6; position++) {
            // Because the list runs newest first, position 0 is match 5 and position 5 is match 0.
            int id = 5 - position;
            boolean cricket = id % 2 == 1;
            int players = 2 + id / 2;
            statistics = openMatch(context, 1, position);
            assertEquals((cricket ? "CRICKET" : "501") + " - 0" + id + " January 2026 - 10:00",
                    text(statistics, R.id.matchStatisticsDateTextView));
            // A draw shows a single space; otherwise the last player's name appears in upper case.
            assertEquals(id == 0 ? " " : names[players - 1].toUpperCase() + " WON THE MATCH",
                    text(statistics, R.id.matchStatsWonTheMatchTextView));
            // X01 and cricket use different view id prefixes for the same columns.
            String column = cricket ? "matchStatsPlayer" : "matchStatsX01Player";
            for (int n = 1; n <= players; n++) {
                assertEquals(names[n - 1], text(statistics, "matchStatsTextView" + n));
                assertEquals(String.valueOf(10 * n), text(statistics, column + n + "Legs"));
                assertEquals(String.valueOf(n - 1), text(statistics, column + n + "Sets"));
                assertEquals(cricket ? "2.5" : "54.0", text(statistics, column + n + (cricket ? "AvgMpr" : "Avg")));
                assertEquals(cricket ? "9" : "15", text(statistics, column + n + "BestLeg"));
                // 3 of 8 doubles is 37.5%, which appears as 37%.
                if (!cricket)
                    assertEquals("3/8\n37%", text(statistics, column + n + "Doubles"));
            }
        }
        assertShares(statistics);
    }

    /**
     * Ann (id 1) has no history rows, because both stored matches hold only Bea's rows.
     */
    @Test
    public void playerWithoutMatchesShowsZerosAndNotAvailable() {
        savePlayers("Ann", "Bea");
        store(context, 0, 1, 2, row(2, 300, 20, 3, 1, 15));
        store(context, 1, 2, 2, row(2, 30, 12, 2, 1, 9));

        Intent intent = new Intent(context, PlayerStatisticsActivity.class).putExtra(Player.EXTRA_KEY, Player.loadById(context, 1));
        PlayerStatisticsActivity statistics = start(PlayerStatisticsActivity.class, intent);
        // With no matches, counts and averages show zero and best legs show N/A.
        String[] x01 = {"MatchesPlayed", "0", "MatchWins", "0", "LegWins", "0", "1DartAverage", "0.0",
                "3DartAverage", "0.0", "DoublesHit", "0/0", "DoublesPercentage", "0%", "HighestCheckout", "0",
                "BestLeg501", "N/A", "BestMatchAverage", "0.0", "180s", "0"};
        String[] cricket = {"MatchesPlayed", "0", "MatchWins", "0", "LegWins", "0",
                "AverageMarksPerRound", "0.0", "BestLegNoTurns", "N/A", "BestMatchAverage", "0.0"};
        for (int i = 0; i < x01.length; i += 2)
            assertEquals(x01[i], x01[i + 1], text(statistics, "playerStatistics" + x01[i]));
        statistics.findViewById(R.id.playerStatisticsCricketButton).performClick();
        for (int i = 0; i < cricket.length; i += 2)
            assertEquals(cricket[i], cricket[i + 1], text(statistics, "playerStatistics" + cricket[i]));
    }

    @Test
    public void storedMatchWithoutTurnsOrLegsShowsZerosAndNotAvailable() {
        // Ann (id 1) has one X01 match and one cricket match, both with no turns and no legs; she
        // is the stored winner of both.
        savePlayers("Ann", "Bea");
        // An X01 match of 301 stores best leg 999; a player without turns has no average.
        store(context, 0, 1, 1, row(1, 0, 0, 0, 0, 999), row(2, 100, 10, 0, 0, 999));
        store(context, 1, 2, 1, row(1, 0, 0, 0, 0, 0), row(2, 30, 12, 1, 0, 0));

        // Position 1 is match 0, the X01 match, because the list runs newest first. Bea's average
        // is 100/10*3=30.0, and a best leg of 999 shows as N/A.
        MatchStatisticsActivity statistics = openMatch(context, 1, 1);
        assertEquals("0.0", text(statistics, R.id.matchStatsX01Player1Avg));
        assertEquals("30.0", text(statistics, R.id.matchStatsX01Player2Avg));
        assertEquals("0/0\n0%", text(statistics, R.id.matchStatsX01Player1Doubles));
        assertEquals("N/A", text(statistics, R.id.matchStatsX01Player1BestLeg));
        assertEquals("ANN WON THE MATCH", text(statistics, R.id.matchStatsWonTheMatchTextView));

        // Position 0 is cricket match 1, where both players store best leg 0, which shows as N/A.
        statistics = openMatch(context, 1, 0);
        assertEquals("0.0", text(statistics, R.id.matchStatsPlayer1AvgMpr));
        assertEquals("2.5", text(statistics, R.id.matchStatsPlayer2AvgMpr));
        assertEquals("N/A", text(statistics, R.id.matchStatsPlayer1BestLeg));
        assertEquals("N/A", text(statistics, R.id.matchStatsPlayer2BestLeg));

        // Ann's statistics: a match without turns counts as average 0 beside a played one, and
        // the cricket tab opens.
        store(context, 2, 1, 1, row(1, 300, 20, 1, 0, 15), row(2, 280, 20, 0, 0, 18));
        Intent intent = new Intent(context, PlayerStatisticsActivity.class).putExtra(Player.EXTRA_KEY, Player.loadById(context, 1));
        PlayerStatisticsActivity player = start(PlayerStatisticsActivity.class, intent);
        assertEquals("23.0", text(player, R.id.playerStatistics3DartAverage));
        player.findViewById(R.id.playerStatisticsCricketButton).performClick();
        assertEquals("0.0", text(player, R.id.playerStatisticsAverageMarksPerRound));
    }
}
