/*
 * Represents one finished match as a row of the matches table and moves it between game objects,
 * ContentValues and cursor rows. The two create methods read existing rows through loadAll to pick
 * the next id, copy the winner and player count from the game, stamp the current local time as
 * text and set the mode. toContentValues builds the column map for inserting, and loadAll reads
 * rows back by column position. The order ID, winnerID, noPlayers, matchDate, targetScore,
 * matchMode must therefore match the table layout.
 */
package app.cricket;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import util.DatabaseHelper;
import logging.Logger;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One row of the "matches" table. matchMode is 1 for X01 records (createFromGame) and 2 for
 * cricket records (createFromCricketGame).
 */
public class MatchRecord implements Serializable {
    private int id;
    private int winnerId;
    private int playerCount;
    private String matchDate;
    private int targetScore;
    private int matchMode;

    /**
     * The new id is one more than the id of the last row loadAll returned, so the result depends
     * on row order: ids 0, 1, 2 give 3, and an empty table gives 0. Cricket records store
     * targetScore 0.
     */
    public static MatchRecord createFromCricketGame(Context context, CricketGame game) {
        List<MatchRecord> records = loadAll(context);
        int matchId = 0;

        for (MatchRecord r : records ) {
            matchId = r.getId()+1;
        }

        MatchRecord result = new MatchRecord();
        result.setId(matchId);
        result.setWinnerId(game.getWinnerId());
        result.setPlayerCount(game.countActivePlayers());

        Calendar c = Calendar.getInstance();
        // The pattern uses the default locale, so the month name comes out in the device language,
        // and the date is kept as formatted text, not as a timestamp.
        SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy - HH:mm");
        result.setMatchDate(df.format(c.getTime()));
        result.setTargetScore(0);
        result.setMatchMode(2);

        return result;
    }

    /**
     * Uses the same id rule as the cricket version, and the target score comes from the game's
     * match config.
     */
    public static MatchRecord createFromGame(Context context, X01GameController game) {
        List<MatchRecord> records = loadAll(context);
        int matchId = 0;

        for (MatchRecord r : records ) {
            matchId = r.getId()+1;
        }

        MatchRecord result = new MatchRecord();
        result.setId(matchId);
        result.setWinnerId(game.getWinnerId());
        result.setPlayerCount(game.countPlayers());

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy - HH:mm");
        result.setMatchDate(df.format(c.getTime()));
        result.setTargetScore(game.getMatchConfig().getTargetScore());
        result.setMatchMode(1);

        return result;
    }

    /**
     * The keys are the matches column names. Any exception, such as one from a null record, is
     * logged and the method returns null instead of a map, so callers must check for null before
     * inserting.
     */
    public static ContentValues toContentValues(MatchRecord record) {
        ContentValues values = new ContentValues();

        try {
            values.put("ID", record.getId());
            values.put("winnerID", record.getWinnerId());
            values.put("noPlayers", record.getPlayerCount());
            values.put("matchDate", record.getMatchDate());
            values.put("targetScore", record.getTargetScore());
            values.put("matchMode", record.getMatchMode());

        }catch(Exception e){
            Logger.log("Exception error: Couldn't create ContentValues");
            e.printStackTrace();
            values = null;
        }
        return values;
    }

    public static List<MatchRecord> loadAll(Context context) {
        DatabaseHelper h = new DatabaseHelper(context, "PritaNor.db", null, true);
        Cursor c = h.query("matches", null, null, null, null, null, null);

        List<MatchRecord> result = new ArrayList<>();

        // Each column is read as a string and parsed. A row whose numeric columns fail to parse is
        // logged and skipped, and the rest of the load goes on.
        if (c.moveToFirst()) {
            do {

                try {
                    MatchRecord record = new MatchRecord();
                    record.setId(Integer.parseInt(c.getString(0)));
                    record.setWinnerId(Integer.parseInt(c.getString(1)));
                    record.setPlayerCount(Integer.parseInt(c.getString(2)));
                    record.setMatchDate(c.getString(3));
                    record.setTargetScore(Integer.parseInt(c.getString(4)));
                    record.setMatchMode(Integer.parseInt(c.getString(5)));

                    result.add(record);
                } catch (Exception e) {
                    Logger.log("Couldn't create match history from DB");
                }

            } while(c.moveToNext());
        }

        c.close();
        h.close();

        return result;
    }

    public int getId() {
        return id;
    }

    public String getMatchDate() {
        return matchDate;
    }

    public int getMatchMode() {
        return matchMode;
    }

    public int getPlayerCount() {
        return playerCount;
    }

    public int getTargetScore() {
        return targetScore;
    }

    public int getWinnerId() {
        return winnerId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMatchDate(String matchDate) {
        this.matchDate = matchDate;
    }

    public void setMatchMode(int matchMode) {
        this.matchMode = matchMode;
    }

    public void setPlayerCount(int playerCount) {
        this.playerCount = playerCount;
    }

    public void setTargetScore(int targetScore) {
        this.targetScore = targetScore;
    }

    public void setWinnerId(int winnerId) {
        this.winnerId = winnerId;
    }
}
