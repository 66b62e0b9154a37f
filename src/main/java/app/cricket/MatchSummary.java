/*
 * Pairs a stored match with up to four of its players for a per-player history list. loadForPlayer
 * selects every match the given player appears in through playerHistory, highest id first. For
 * each match it builds a MatchRecord and resolves the players through Player.loadForMatch.
 */
package app.cricket;

import android.content.Context;
import android.database.Cursor;

import util.DatabaseHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MatchSummary implements Serializable {
    private MatchRecord match;
    public Player player1;
    public Player player2;
    public Player player3;
    public Player player4;

    /**
     * Fills the slots in list order. A list of size 0 or more than 4 matches no case, so all four
     * slots stay null.
     */
    public MatchSummary(MatchRecord match, List<Player> players) {
        this.match = match;
        switch (players.size()) {
            case 1:
                this.player1 = players.get(0);
                break;
            case 2:
                this.player1 = players.get(0);
                this.player2 = players.get(1);
                break;
            case 3:
                this.player1 = players.get(0);
                this.player2 = players.get(1);
                this.player3 = players.get(2);
                break;
            case 4:
                this.player1 = players.get(0);
                this.player2 = players.get(1);
                this.player3 = players.get(2);
                this.player4 = players.get(3);
                break;
        }
    }

    public static List<MatchSummary> loadForPlayer(Context context, int playerId) {
        DatabaseHelper h = new DatabaseHelper(context, "PritaNor.db", null, true);
        // The player id is joined into the SQL text as an int, and ORDER BY ID DESC puts the
        // highest match id first.
        Cursor c = h.rawQuery("SELECT * FROM matches WHERE ID IN " +
                "(SELECT matchID FROM playerHistory WHERE playerID = " + playerId + ") ORDER BY ID DESC");

        List<MatchSummary> result = new ArrayList<>();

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

                    // Opens more database connections for each match: one to scan playerHistory
                    // and one for each player found.
                    List<Player> players = Player.loadForMatch(context, record.getId());
                    result.add(new MatchSummary(record, players));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } while(c.moveToNext());

        }

        c.close();
        h.close();

        return result;
    }

    public MatchRecord getMatch() {
        return match;
    }

    /**
     * Counts the non-null slots, so it reflects how many players the constructor kept, not the
     * player count stored in MatchRecord.
     */
    public int countPlayers() {
        int c = 0;
        if (player1 != null) { c++; }
        if (player2 != null) { c++; }
        if (player3 != null) { c++; }
        if (player4 != null) { c++; }

        return c;
    }
}
