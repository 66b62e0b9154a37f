package util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database. Callers read columns by position, so each table keeps the column order of
 * onCreate. Every helper opens its own connection, which stays open until close().
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private final SQLiteDatabase db;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, boolean writable) {
        super(context, name, factory, 1);
        db = writable ? getWritableDatabase() : getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE players (ID INTEGER PRIMARY KEY, playerName TEXT, playerImage BLOB, scoreMode INTEGER)");
        db.execSQL("CREATE TABLE matches (ID INTEGER PRIMARY KEY, winnerID INTEGER, noPlayers INTEGER, matchDate TEXT, "
                + "targetScore INTEGER, matchMode INTEGER)");
        db.execSQL("CREATE TABLE playerHistory (ID INTEGER PRIMARY KEY, playerID INTEGER, matchID INTEGER, avgMatch INTEGER, "
                + "turnsMatch INTEGER, totalLegs INTEGER, totalSets INTEGER, tons INTEGER, tonTwenties INTEGER, "
                + "tonForties INTEGER, tonEighties INTEGER, bestLeg INTEGER, highestCheckout INTEGER, doublesHit INTEGER, "
                + "doublesAimed INTEGER, scoreCricket INTEGER)");
        db.execSQL("CREATE TABLE defaults (ID INTEGER PRIMARY KEY, noSets INTEGER, noLegs INTEGER, cNoSets INTEGER, "
                + "cNoLegs INTEGER, targetScore INTEGER, checkoutsOn INTEGER, voiceOn INTEGER, doubleIn INTEGER, "
                + "cutthroatOn INTEGER)");
        db.execSQL("INSERT INTO defaults VALUES (1, 1, 1, 1, 1, 501, 1, 1, 0, 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor rawQuery(String sql) {
        return db.rawQuery(sql, null);
    }

    public long insert(String table, ContentValues values) {
        return db.insert(table, null, values);
    }

    public int update(String table, ContentValues values, int id) {
        return db.update(table, values, "ID = ?", new String[]{String.valueOf(id)});
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    /**
     * Used once no players remain: their matches and history go, the defaults stay.
     */
    public void clearPlayerData() {
        db.delete("playerHistory", null, null);
        db.delete("matches", null, null);
    }

    /**
     * Deletes the matches that have fewer history rows than players, so that a stored match never
     * indexes a missing player.
     */
    public void cleanUpRecords() {
        db.execSQL("DELETE FROM matches WHERE noPlayers > "
                + "(SELECT COUNT(*) FROM playerHistory WHERE playerHistory.matchID = matches.ID)");
    }
}
