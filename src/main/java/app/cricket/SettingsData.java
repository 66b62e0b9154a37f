/*
 * Holds the default match settings read from the defaults table, with separate set and leg counts
 * for X01 and cricket. load fills one object from the table. toContentValues writes back either
 * the cricket or the X01 columns, depending on its flag, so one call updates only one game type's
 * fields. On/off options are kept as ints, and any positive value counts as on.
 */
package app.cricket;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import util.DatabaseHelper;
import logging.Logger;

import java.io.Serializable;

public class SettingsData implements Serializable {
    private int noSets;
    private int noLegs;
    private int cNoSets;
    private int cNoLegs;
    private int targetScore;
    private int checkoutsOn;
    private int voiceOn;
    private int doubleIn;
    private int cutthroatOn;



    /**
     * Returned as the raw int, unlike the other on/off options, which are exposed as booleans.
     */
    public int getDoubleIn() {
        return doubleIn;
    }

    public int getNoLegs() {
        return noLegs;
    }

    public int getNoSets() {
        return noSets;
    }

    public int getTargetScore() {
        return targetScore;
    }

    public boolean isCheckoutsOn() { return checkoutsOn > 0; }

    public boolean isCutthroatOn() { return cutthroatOn > 0; }

    public boolean isVoiceOn() { return voiceOn > 0; }



    /**
     * voiceOn is written in both branches. checkoutsOn, cutthroatOn and voiceOn go in as Booleans
     * from the is methods, while doubleIn goes in as its int. Any exception, such as one from null
     * data, is logged and null is returned.
     */
    public static ContentValues toContentValues(SettingsData data, boolean cricket) {
        ContentValues values = new ContentValues();

        try {
            if (cricket) {
                values.put("cNoSets", data.getCNoSets());
                values.put("cNoLegs", data.getCNoLegs());
                values.put("cutthroatOn", data.isCutthroatOn());
                values.put("voiceOn", data.isVoiceOn());
            } else {
                values.put("noSets", data.getNoSets());
                values.put("noLegs", data.getNoLegs());
                values.put("targetScore", data.getTargetScore());
                values.put("checkoutsOn", data.isCheckoutsOn());
                values.put("doubleIn", data.getDoubleIn());
                values.put("voiceOn", data.isVoiceOn());
            }



        }catch(Exception e){
            Logger.log("Exception error: Couldn't create ContentValues");
            e.printStackTrace();
            values = null;
        }

        return values;
    }

    /**
     * Reads columns 1 to 9 by position and skips column 0. Each row overwrites the same object, so
     * the last row wins, and an empty table leaves every field 0. If a parse fails partway through
     * a row, the values already set from that row are kept.
     */
    public static SettingsData load(Context context) {
        DatabaseHelper h = new DatabaseHelper(context, "PritaNor.db", null, true);
        Cursor c = h.query("defaults", null, null, null, null, null, null);

        SettingsData result = new SettingsData();

        if (c.moveToFirst()) {
            do {

                try {
                    result.setNoSets(Integer.parseInt(c.getString(1)));
                    result.setNoLegs(Integer.parseInt(c.getString(2)));
                    result.setCNoSets(Integer.parseInt(c.getString(3)));
                    result.setCNoLegs(Integer.parseInt(c.getString(4)));
                    result.setTargetScore(Integer.parseInt(c.getString(5)));
                    result.setCheckoutsOn(Integer.parseInt(c.getString(6)));
                    result.setVoiceOn(Integer.parseInt(c.getString(7)));
                    result.setDoubleIn(Integer.parseInt(c.getString(8)));
                    result.setCutthroatOn(Integer.parseInt(c.getString(9)));
                } catch (Exception e) {
                    Logger.log("Couldn't create defaults from DB");
                    e.printStackTrace();
                }

            } while(c.moveToNext());
        }


        c.close();
        h.close();

        return result;
    }



    public int getCNoLegs() {
        return cNoLegs;
    }

    public int getCNoSets() {
        return cNoSets;
    }



    public void setCheckoutsOn(int checkoutsOn) {
        this.checkoutsOn = checkoutsOn;
    }

    public void setCutthroatOn(int cutthroatOn) {
        this.cutthroatOn = cutthroatOn;
    }

    public void setDoubleIn(int doubleIn) {
        this.doubleIn = doubleIn;
    }

    public void setNoLegs(int noLegs) {
        this.noLegs = noLegs;
    }

    public void setNoSets(int noSets) {
        this.noSets = noSets;
    }

    public void setTargetScore(int targetScore) {
        this.targetScore = targetScore;
    }

    public void setVoiceOn(int voiceOn) {
        this.voiceOn = voiceOn;
    }



    public void setCNoLegs(int cNoLegs) {
        this.cNoLegs = cNoLegs;
    }

    public void setCNoSets(int cNoSets) {
        this.cNoSets = cNoSets;
    }


}
