/*
 * Picks a three-dart score for a computer opponent in an x01 leg and returns it as text. The
 * constructor sets a target average from the profile id: a fixed table covers difficulties 1 to
 * 10, and difficulty 0 reads the opponent's recent match history. nextThrow parses the remaining
 * score from x01View and hands it to pickTarget or predictThrow. pickTarget steps through the
 * ascending throwValues list, starting from the target average's index and moving up when the
 * match average lags the target and down otherwise. predictThrow decides whether to score the
 * whole remainder or take a stepped pick. Both read the leg and match counters inherited from
 * Player2.
 */
package app.cricket;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import logging.Logger;
import app.random.AppUtils;

import com.pritanor.pritanor.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BotPlayer2 extends Player2 {
    /**
     * Profile id minus 1000. 0 selects a target taken from history, and 1 to 10 select the fixed
     * targets in the switch.
     */
    int difficulty;
    private SettingsData settings;
    /**
     * Ascending candidate scores. pickTarget finds the target average by exact match among these,
     * so a target not in the list is treated as sitting one past the last index.
     */
    private List throwValues;
    private float targetAverage;
    private int lastIndex;
    private int prevIndex;
    boolean botTurnDone;
    int opponentId;
    /**
     * The screen whose score text view nextThrow parses. detachView clears it.
     */
    public View x01View;

    BotPlayer2(Context context, View view, SettingsData settingsData, Player profile, CricketSectionViews sectionViews, Player2 opponent) {
        super(profile, sectionViews);
        this.throwValues = new ArrayList();
        this.lastIndex = 0;
        this.prevIndex = 0;
        this.botTurnDone = false;
        this.opponentId = 0;
        this.x01View = view;
        this.settings = settingsData;
        this.opponentId = opponent.getProfileId();
        // Example: profile id 1005 gives difficulty 5, and id 1000 gives 0.
        this.difficulty = profile.getId() - 1000;
        Logger.log("DARTBOT DIFFICULTY LEVEL: " + this.difficulty);
        this.throwValues.add(3);
        this.throwValues.add(5);
        this.throwValues.add(7);
        this.throwValues.add(11);
        this.throwValues.add(15);
        this.throwValues.add(17);
        this.throwValues.add(20);
        this.throwValues.add(21);
        this.throwValues.add(22);
        this.throwValues.add(26);
        this.throwValues.add(30);
        this.throwValues.add(36);
        this.throwValues.add(40);
        this.throwValues.add(41);
        this.throwValues.add(42);
        this.throwValues.add(45);
        this.throwValues.add(50);
        this.throwValues.add(55);
        this.throwValues.add(60);
        this.throwValues.add(62);
        this.throwValues.add(65);
        this.throwValues.add(66);
        this.throwValues.add(68);
        this.throwValues.add(70);
        this.throwValues.add(76);
        this.throwValues.add(79);
        this.throwValues.add(80);
        this.throwValues.add(81);
        this.throwValues.add(83);
        this.throwValues.add(85);
        this.throwValues.add(90);
        this.throwValues.add(95);
        this.throwValues.add(100);
        this.throwValues.add(105);
        this.throwValues.add(120);
        this.throwValues.add(121);
        this.throwValues.add(135);
        this.throwValues.add(140);
        this.throwValues.add(160);
        this.throwValues.add(180);
        if (this.difficulty == 0) {
            initFromHistory(context);
        } else {
            // Stays in force only for difficulties outside 1 to 10. For example, 12 gives 120,
            // which is a list entry, while 11 gives 110, which is not.
            this.targetAverage = ((float) this.difficulty) * 10.0f;
            switch (this.difficulty) {
                case 1:
                    this.targetAverage = 17.0f;
                    break;
                case 2:
                    targetAverage = 22.0f;
                    break;
                case 3:
                    targetAverage = 36.0f;
                    break;
                case 4:
                    targetAverage = 45.0f;
                    break;
                case 5:
                    targetAverage = 55.0f;
                    break;
                case 6:
                    targetAverage = 65.0f;
                    break;
                case 7:
                    targetAverage = 76.0f;
                    break;
                case 8:
                    targetAverage = 85.0f;
                    break;
                case 9:
                    targetAverage = 95.0f;
                    break;
                case 10:
                    targetAverage = 105.0f;
                    break;
            }
        }
    }

    private int roundedAverage() {
        // Divides the stored match average by the match dart count and scales it by three. With
        // averageInMatch 0 and no darts, 0/0 is NaN, and Math.round turns that into 0.
        float avg3 = (averageInMatch / dartsInMatch) * 3;
        return Math.round(avg3);
    }

    private boolean rollDoubleIn() {
        // A higher target shrinks the upper bound, which makes a roll below 5 likelier. Target 55
        // rounds to 6 and gives a bound of 10, target 17 gives 14, and any target above 100 gives
        // 6.
        double rand = (double) AppUtils.randomInt(1, 5 + (this.targetAverage > 100.0f ? 1 : 11 - Math.round(this.targetAverage / 10.0f)));
        return rand < 5.0d;
    }

    private int predictThrow(int currentScore) {
        float predictedAvg;
        boolean takeWhole = false;
        int pick;
        // Three-dart average for the current leg. With no points and no darts, 0/0 is NaN and the
        // target average stands in.
        float lastAvg = ((float) pointsInLeg / dartsInLeg) * 3;
        if (Float.isNaN(lastAvg)) {
            lastAvg = (float) this.targetAverage;
        }
        // The three-dart average if this score were added as three darts. For example,
        // pointsInLeg 300, dartsInLeg 12 and currentScore 60 give 360 / 15 × 3 = 72.
        predictedAvg = ((pointsInLeg + (float) currentScore) / (dartsInLeg + 3)) * 3;
        Logger.log("PREDICTED AVERAGE: " + predictedAvg);
        // A remainder more than 40% above the leg average is taken whole only by bots with a
        // target above 95, on a roll of 3 or less out of 1 to 20. For example, lastAvg 50 sends
        // any remainder above 70 into this branch.
        if (((double) currentScore) > ((double) lastAvg) * 1.4d) {
            if (this.targetAverage > 95.0f && AppUtils.randomInt(1, 20) <= 3) {
                takeWhole = true;
            }
        } else if (((double) predictedAvg) < ((double) this.targetAverage) * 0.95d || AppUtils.randomInt(1, 6) <= 3) {
            takeWhole = true;
        }
        if (takeWhole) {
            // The roll is drawn but its result is not used
            AppUtils.randomInt(1, 3);
            pick = currentScore;
        } else {
            // A pick that would leave less than 2 points is cut back. For example, currentScore 40
            // with pick 60 gives 24, 32 or 36, and currentScore 12 gives 10 or 8.
            pick = pickTarget();
            int twoLessPoints = currentScore - 2;
            if (pick > twoLessPoints) {
                if (currentScore < 20) {
                    if (currentScore < 8 || AppUtils.randomInt(1, 6) > 3) {
                        pick = twoLessPoints;
                    } else {
                        pick = currentScore - 4;
                    }
                } else {
                    int roll = AppUtils.randomInt(1, 6);
                    if (roll <= 2) {
                        pick = currentScore - 16;
                    } else if (roll <= 4) {
                        pick = currentScore - 8;
                    } else {
                        pick = currentScore - 4;
                    }
                }
            }
        }
        return pick;
    }

    private int pickTarget() {
        boolean belowTarget = false;
        int growBy = 0;
        int targetIndex;
        int steps = 0;
        // Index of the target average in the list, or the list size if absent
        for (targetIndex = 0; targetIndex < this.throwValues.size() && ((Integer) this.throwValues.get(targetIndex)).intValue() != this.targetAverage; targetIndex++) {
        }
        // Below the target the bot steps to higher list values, and at or above it to lower ones.
        if (((float) roundedAverage()) < this.targetAverage) {
            belowTarget = true;
        }
        if (belowTarget) {
            growBy = 1;
        } else {
            growBy = -1;
        }
        // Rolls above 4 move 0 to 2 places, rolls of 3 or 4 move 3 to 8 places, and rolls of 1 or
        // 2 move 5 to 12 places.
        int rnd = AppUtils.randomInt(1, 8);
        if (rnd > 2) {
            if (rnd > 4) {
                steps = AppUtils.randomInt(0, 2);
            } else {
                steps = AppUtils.randomInt(3, 8);
            }
        } else {
            steps = AppUtils.randomInt(5, 12);
        }
        steps *= growBy;
        // Clamped to the list bounds. For example, target 55 sits at index 17, and moving up 2
        // places gives 62. A target absent from the list starts at index 40, so moving up returns
        // 180.
        int pickIndex = targetIndex + steps;
        if (pickIndex >= 0) {
            if (pickIndex > this.throwValues.size() - 1) {
                pickIndex = this.throwValues.size() - 1;
            }
        } else {
            pickIndex = 0;
        }
        return ((Integer) this.throwValues.get(pickIndex)).intValue();
    }

    /**
     * Sets targetAverage from up to the three most recent matches of the player whose id is
     * opponentId.
     */
    private void initFromHistory(Context context) {
        float sum = 0.0f;
        int count = 0;
        int recentMatches = 0;
        List playerHistoryList = PlayerHistory.loadForPlayer(context, this.opponentId);
        // Adds up match averages and turn counts over the last three, two or one entries,
        // whichever the list size allows.
        if (playerHistoryList.size() > 2) {
            sum += ((PlayerHistory) playerHistoryList.get(playerHistoryList.size() - 1)).getAvgMatch();
            count = 0 + ((PlayerHistory) playerHistoryList.get(playerHistoryList.size() - 1)).getTurnsMatch();
            sum += ((PlayerHistory) playerHistoryList.get(playerHistoryList.size() - 2)).getAvgMatch();
            count += ((PlayerHistory) playerHistoryList.get(playerHistoryList.size() - 2)).getTurnsMatch();
            sum += ((PlayerHistory) playerHistoryList.get(playerHistoryList.size() - 3)).getAvgMatch();
            count += ((PlayerHistory) playerHistoryList.get(playerHistoryList.size() - 3)).getTurnsMatch();
            recentMatches = 3;
        } else if (playerHistoryList.size() > 1) {
            sum += ((PlayerHistory) playerHistoryList.get(playerHistoryList.size() - 1)).getAvgMatch();
            count = 0 + ((PlayerHistory) playerHistoryList.get(playerHistoryList.size() - 1)).getTurnsMatch();
            sum += ((PlayerHistory) playerHistoryList.get(playerHistoryList.size() - 2)).getAvgMatch();
            count += ((PlayerHistory) playerHistoryList.get(playerHistoryList.size() - 2)).getTurnsMatch();
            recentMatches = 2;
        } else if (playerHistoryList.size() > 0) {
            sum += ((PlayerHistory) playerHistoryList.get(playerHistoryList.size() - 1)).getAvgMatch();
            count = 0 + ((PlayerHistory) playerHistoryList.get(playerHistoryList.size() - 1)).getTurnsMatch();
            recentMatches = 1;
        }
        if (recentMatches != 0) {
            // For example, a sum of 120 over 6 turns gives 20 times 3, which is 60.
            int calculatedAvg = Math.round((sum / ((float) count)) * 3.0f);
            Logger.log("RECENT AVERAGE: " + sum);
            Logger.log("RECENT TURNS: " + count);
            Logger.log("FINAL RECENT AVERAGE: " + calculatedAvg);
            Integer highestIntBelowRecent = 3;
            Iterator it = this.throwValues.iterator();
            while (it.hasNext()) {
                int value = ((Integer) it.next()).intValue();
                // Snaps to the nearer of the two neighbouring list values, and a tie goes to the
                // lower one. For example, 64 becomes 65 because 1 is less than 2, while 61 becomes
                // 60 because the distances tie at 1.
                if (value >= calculatedAvg) {
                    if (value - calculatedAvg < calculatedAvg - highestIntBelowRecent.intValue()) {
                        this.targetAverage = (float) value;
                    } else {
                        this.targetAverage = (float) highestIntBelowRecent.intValue();
                    }
                    return;
                }
                highestIntBelowRecent = Integer.valueOf(value);
            }
            return;
        }
        // With no history the target falls back to 15, and a dialog is shown whose OK button only
        // dismisses it.
        this.targetAverage = 15.0f;
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(R.string.first_match_dialog_title);
        alert.setMessage(R.string.first_match_x01_dialog_message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    String nextThrow() {
        boolean doubleInHit = false;
        int bestThrow = 0;
        int currentScore = 0;
        // An empty score text leaves currentScore at 0.
        if (!String.valueOf(((TextView) this.x01View.findViewById(R.id.x01ScoreTextView)).getText()).equalsIgnoreCase("")) {
            currentScore = Integer.parseInt(String.valueOf(((TextView) this.x01View.findViewById(R.id.x01ScoreTextView)).getText()));
        }
        // At the start of a double-in leg, a throw is computed only when rollDoubleIn returns
        // true. Otherwise 0 is entered.
        if (currentScore == settings.getTargetScore() && settings.getDoubleIn() == 1) {
            doubleInHit = rollDoubleIn();
            if (doubleInHit) {
                // Remainders of 159 and up skip predictThrow, so the bot never tries to take them
                // whole.
                if (currentScore >= 159) {
                    bestThrow = pickTarget();
                } else {
                    bestThrow = predictThrow(currentScore);
                }
            }
        } else if (currentScore >= 159) {
            bestThrow = pickTarget();
        } else {
            bestThrow = predictThrow(currentScore);
        }
        // A throw that would leave exactly 1 point, or would exceed the remainder, becomes
        // currentScore minus 2. For example, 41 remaining with bestThrow 40 returns 39.
        if (((double) bestThrow) <= ((double) currentScore) - 2.0d || bestThrow == currentScore) {
            return String.valueOf(bestThrow);
        }
        return String.valueOf(currentScore - 2);
    }
}
