/*
 * Checks the stored data the game screens use: players with their pictures, the shared defaults
 * row and the clean-up of match history. saveMatch writes a match row plus one playerHistory row
 * per player id, so a test can build matches whose history rows cover some or all of their
 * players. AppUtils.deleteMatchHistory is then checked to keep only matches with a history row for
 * each player, and to clear the history once the players table is empty.
 */
package app.cricket;

import static com.pritanor.pritanor.activities.ScreenHelpers.savePlayer;
import static com.pritanor.pritanor.activities.ScreenHelpers.savePlayers;
import static com.pritanor.pritanor.activities.ScreenHelpers.solid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import app.random.AppUtils;
import util.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StorageTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The match gets a fixed date, a target of 501 and mode 1; each history row takes the current
     * row count plus 100 as its record id, so rows written in one call get different ids.
     */
    static void saveMatch(Context context, int id, int players, int... playerIds) {
        MatchRecord match = new MatchRecord();
        match.setId(id);
        match.setPlayerCount(players);
        match.setMatchDate("01 January 2026 - 10:00");
        match.setTargetScore(501);
        match.setMatchMode(1);
        AppUtils.insertRecord(context, "matches", MatchRecord.toContentValues(match));
        for (int playerId : playerIds) {
            PlayerHistory history = new PlayerHistory();
            history.setRecordId(PlayerHistory.loadAll(context).size() + 100);
            history.setPlayerId(playerId);
            history.setMatchId(id);
            AppUtils.insertRecord(context, "playerHistory", PlayerHistory.toContentValues(history));
        }
    }

    @Test
    public void playerIsSavedWithPictureLoadedAndRenamed() {
        // Saved under id 4, so loadById(context, 4) below finds the same player.
        savePlayer(4, "Ann", 3, solid(8, 8, Color.RED));

        List<Player> players = Player.loadPlayers(context);
        assertEquals(1, players.size());
        Player loaded = players.get(0);
        assertEquals("Ann", loaded.getName());
        assertEquals(3, loaded.getScoreMode());
        // The stored picture is loaded back with its size and colour, checked at its centre pixel.
        Bitmap image = loaded.getImageOrNull(context);
        assertEquals(8, image.getWidth());
        assertEquals(Color.RED, image.getPixel(4, 4));

        loaded.setName("Bea");
        // Updating row 4 renames the player in place: the list still has one player.
        AppUtils.updateRecord(context, "players", 4, Player.toContentValues(context, loaded));
        assertEquals("Bea", Player.loadById(context, 4).getName());
        assertEquals(1, Player.loadPlayers(context).size());
    }

    @Test
    public void defaultsLoadAndChangePerGame() {
        SettingsData settings = SettingsData.load(context);
        // A fresh database gives one set, a 501 target, checkouts and voice on, double in off and
        // cutthroat off.
        assertEquals(1, settings.getNoSets());
        assertEquals(501, settings.getTargetScore());
        assertTrue(settings.isCheckoutsOn());
        assertTrue(settings.isVoiceOn());
        assertEquals(0, settings.getDoubleIn());
        assertFalse(settings.isCutthroatOn());

        settings.setNoSets(3);
        settings.setTargetScore(301);
        settings.setCheckoutsOn(0);
        settings.setDoubleIn(1);
        settings.setCNoLegs(5);
        // The false flag writes the X01 columns only, so the cricket leg count set just before is
        // not stored and still loads as 1.
        AppUtils.updateRecord(context, "defaults", 1, SettingsData.toContentValues(settings, false));
        SettingsData x01 = SettingsData.load(context);
        assertEquals(3, x01.getNoSets());
        assertEquals(301, x01.getTargetScore());
        assertFalse(x01.isCheckoutsOn());
        assertEquals(1, x01.getDoubleIn());
        assertEquals(1, x01.getCNoLegs());

        x01.setCNoLegs(5);
        x01.setCutthroatOn(1);
        x01.setNoSets(7);
        // The true flag writes the cricket columns only: the leg count and cutthroat are stored
        // while the X01 set count stays at 3, not 7.
        AppUtils.updateRecord(context, "defaults", 1, SettingsData.toContentValues(x01, true));
        SettingsData cricket = SettingsData.load(context);
        assertEquals(5, cricket.getCNoLegs());
        assertTrue(cricket.isCutthroatOn());
        assertEquals(3, cricket.getNoSets());
    }

    @Test
    public void cleanUpKeepsWholeMatchesAndClearsDataWithoutPlayers() {
        savePlayers("Ann", "Bea");
        // Match 0 has a history row for both of its two players; match 1 has one row for two
        // players and match 2 two rows for three.
        saveMatch(context, 0, 2, 1, 2);
        saveMatch(context, 1, 2, 1);
        saveMatch(context, 2, 3, 1, 2);

        // Only match 0 has a history row for each of its players, so it and its two rows are all
        // that remain.
        AppUtils.deleteMatchHistory(context);
        List<MatchRecord> matches = MatchRecord.loadAll(context);
        assertEquals(1, matches.size());
        assertEquals(0, matches.get(0).getId());
        assertEquals(2, PlayerHistory.loadAll(context).size());

        DatabaseHelper helper = new DatabaseHelper(context, "PritaNor.db", null, true);
        // With the players table emptied, the next clean-up removes every match and history row
        // but leaves the defaults row as it was.
        helper.execSQL("DELETE FROM players");
        helper.close();
        AppUtils.deleteMatchHistory(context);
        assertTrue(MatchRecord.loadAll(context).isEmpty());
        assertTrue(PlayerHistory.loadAll(context).isEmpty());
        assertEquals(501, SettingsData.load(context).getTargetScore());
    }
}
