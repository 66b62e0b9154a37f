/*
 * Represents a human player stored in the players table and loads players, their pictures and the
 * players of a match from the database. Rows are read by position: column 0 is the id, 1 the name,
 * 2 the image blob and 3 the score mode. A lookup that finds no players row falls back to
 * BotPlayer.createBot, and getAllPlayers joins the stored players with the fixed bot list. Each
 * load method opens its own DatabaseHelper and closes it together with its cursor.
 */
package app.cricket;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pritanor.pritanor.R;

import util.DatabaseHelper;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Player implements Serializable {
    private int id;
    private String name;
    /**
     * Used only when saving. The load methods never fill it, and pictures are read back through
     * getImage.
     */
    private Bitmap image;
    private int scoreMode;

    public static String EXTRA_KEY = "PLAYERDATA";

    /**
     * Converts the in-memory picture to PNG bytes, substituting the default image when none is
     * set, and then clears the field. A second call for the same object therefore stores the
     * default picture.
     */
    public static ContentValues toContentValues(Context context, Player player) {
        ContentValues values = new ContentValues();

        values.put("ID", player.getId());
        values.put("playerName", player.getName());
        values.put("playerImage", toPngBytes(context, player.image));

        values.put("scoreMode", player.getScoreMode());
        player.image = null;

        return values;
    }

    /**
     * Stored players come first, followed by the eleven bots from BotPlayer.createAllBots.
     */
    public static List getAllPlayers(Context context) {
        List players = loadPlayers(context);

        players.addAll(BotPlayer.createAllBots());

        return players;
    }

    public static byte[] toPngBytes(Context context, Bitmap image) {
        if (image == null) {
            image = loadDefaultImage(context);
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 has no effect on the output.
        image.compress(Bitmap.CompressFormat.PNG, 0, bos);

        return bos.toByteArray();
    }

    public static Bitmap loadDefaultImage(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.defaultplayer);
    }

    /**
     * Returns the first players row with this id that parses, skipping the image column. If no
     * such row exists or none parse, the id goes to BotPlayer.createBot, so bot ids resolve
     * without a database row.
     */
    public static Player loadById(Context context, int id) {
        DatabaseHelper h = new DatabaseHelper(context, "PritaNor.db", null, true);

        Cursor c = h.rawQuery("SELECT * FROM players WHERE ID = " + id);

        if (c.moveToFirst()) {
            do {

                try {
                    Player result = new Player();
                    result.setId(Integer.parseInt(c.getString(0)));
                    result.setName(c.getString(1));
                    result.setScoreMode(Integer.parseInt(c.getString(3)));

                    // The cursor and helper are closed here because the method returns from inside
                    // the loop.
                    c.close();
                    h.close();
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } while (c.moveToNext());

        }

        // not found in players, so maybe it is a bot
        c.close();
        h.close();
        return BotPlayer.createBot(id);
    }

    public static List loadPlayers(Context context) {
        DatabaseHelper h = new DatabaseHelper(context, "PritaNor.db", null, true);
        Cursor c = h.query("players", null, null, null, null, null, null);

        List result = new ArrayList<>();

        if (c.moveToFirst()) {
            do {

                try {
                    Player p = new Player();
                    p.setId(Integer.parseInt(c.getString(0)));
                    p.setName(c.getString(1));
                    p.setScoreMode(Integer.parseInt(c.getString(3)));

                    result.add(p);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } while(c.moveToNext());
        }

        c.close();
        h.close();

        return result;
    }

    /**
     * Scans the whole playerHistory table and keeps the rows whose column 2 equals matchId. For
     * each one it loads the player id in column 1, in table order.
     */
    public static List loadForMatch(Context context, int matchId) {
        DatabaseHelper h = new DatabaseHelper(context, "PritaNor.db", null, true);

        Cursor c = h.query("playerHistory", null, null, null, null, null, null);

        List result = new ArrayList<>();

        if (c.moveToFirst()) {
            do {

                try {
                    if (Integer.parseInt(c.getString(2)) == matchId) {
                        Player p = loadById(context, Integer.parseInt(c.getString(1)));
                        result.add(p);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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

    /**
     * Reads the blob from column 2 of the players row. A null blob throws on blob.length and, like
     * a decoding exception or running out of memory, yields the default image; a missing row does
     * too. The finally block closes the cursor and helper on every return from the try.
     */
    public Bitmap getImage(Context context) {
        if (this instanceof BotPlayer) {
            return ((BotPlayer) this).getImage(context);
        } else {
            DatabaseHelper h = new DatabaseHelper(context, "PritaNor.db", null, true);

            Cursor c = h.rawQuery("SELECT * FROM players WHERE ID = " + getId());

            if (c.moveToFirst()) {
                try {
                    byte[] blob = c.getBlob(2);
                    return BitmapFactory.decodeByteArray(blob, 0, blob.length);
                } catch (Exception e) {
                    return loadDefaultImage(context);
                } catch (OutOfMemoryError error) {
                    return loadDefaultImage(context);
                } finally {
                    c.close();
                    h.close();
                }
            }

            c.close();
            h.close();
        }

        return loadDefaultImage(context);
    }

    /**
     * Does the same lookup as getImage but returns null for a missing row or any failure, so
     * callers can tell a stored picture from none. Bots still get their drawable, because
     * BotPlayer does not override this method.
     */
    public Bitmap getImageOrNull(Context context) {
        if (this instanceof BotPlayer) {
            return ((BotPlayer) this).getImage(context);
        } else {
            DatabaseHelper h = new DatabaseHelper(context, "PritaNor.db", null, true);

            Cursor c = h.rawQuery("SELECT * FROM players WHERE ID = " + getId());

            if (c.moveToFirst()) {
                try {
                    byte[] blob = c.getBlob(2);
                    return BitmapFactory.decodeByteArray(blob, 0, blob.length);
                } catch (Exception e) {
                    return null;
                } catch (OutOfMemoryError error) {
                    return null;
                } finally {
                    c.close();
                    h.close();
                }
            }

            c.close();
            h.close();
        }

        return null;
    }

    public String getName() {
        return name;
    }

    public int getScoreMode() {
        return scoreMode;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    // values below 3 are stored as 1, all others as 3
    public void setScoreMode(int scoreMode) {
        if (scoreMode < 3) {
            this.scoreMode = 1;
        } else {
            this.scoreMode = 3;
        }
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
