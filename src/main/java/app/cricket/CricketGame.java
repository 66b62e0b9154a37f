/*
 * Turns each dart into marks or points through hitSegment and then pushes a TurnCheckpoint, so
 * undo and redo can restore every seat along with the turn, leg and set counters. checkLegWin
 * decides when a leg ends. It either calls finishLeg at once or leaves that to a leg dialog's OK
 * button. finishLeg then settles the leg, the set and the match. updateCurrentPlayer passes play
 * to the next seat and rebinds the buttons for it, and refreshScoreboard redraws the board from
 * player state. A DartBot in seat two plays through runComputerTurn, which blocks the buttons and
 * throws after a delay.
 */
package app.cricket;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import logging.Logger;
import app.random.AppPrefs;
import app.random.AppUtils;
import app.tasks.ButtonDelayTask;
import com.pritanor.pritanor.R;
import com.pritanor.pritanor.activities.HomeActivity;
import com.pritanor.pritanor.activities.MatchStatisticsActivity;
import com.pritanor.pritanor.activities.ScoreCricketActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Drives one cricket match for two to four players, or one human against a DartBot. It handles
 * turn rotation, marks and scoring on 20 to 15 and bull, leg, set and match results, and a
 * per-dart undo/redo history. Players are told apart everywhere by getPlayerId(), so that value
 * must differ between players.
 */
public class CricketGame {
    /**
     * Milliseconds handed to ButtonDelayTask together with the Next button each time a turn is
     * passed on.
     */
    private static int buttonAnimDelayMs = 300;
    /**
     * runComputerTurn posts the bot's whole turn with this delay, so its darts land about 2.5
     * seconds after its turn begins.
     */
    private static int computerThrowDelayMs = 2500;

    /**
     * Set in finishLeg when a leg winner already meets both the leg and the set thresholds.
     * Nothing in this class clears it. It is passed to every later recordTurn call and makes
     * refreshScoreboard show both counters as full, for example "3 of 3".
     */
    private boolean legClinched = false;
    /**
     * Seat from which the current leg's opener was chosen. It starts at 0. updateCurrentPlayer
     * raises it once per finished leg, wraps it at playerCount and then advances one seat from it,
     * so the opening seat rotates from leg to leg.
     */
    private int turnIndex = 0;
    /**
     * Same rotation for sets. It is raised once per finished set and copied into turnIndex, so
     * legs in the new set rotate from that set's opener.
     */
    private int setTurnIndex = 0;
    /**
     * Raised by finishLeg and cleared by the next updateCurrentPlayer call. advanceSet takes
     * precedence over advanceTurn and clears both.
     */
    boolean advanceTurn = false;
    boolean advanceSet = false;

    /**
     * TurnCheckpoint entries in the order they were saved. Entries after historyPosition are redo
     * states, and they survive only until the next saveSnapshot drops them.
     */
    private List undoHistory = new ArrayList();
    /**
     * Seats one to four in play order. Only seats up to playerCount are filled, and in a computer
     * game seat two holds the DartBot.
     */
    private CricketPlayer firstPlayer = null;
    private CricketPlayer secondPlayer = null;
    private CricketPlayer thirdPlayer = null;
    private CricketPlayer fourthPlayer = null;
    /**
     * 1-based seat of the player whose turn it is. It is 0 only before updateCurrentPlayer first
     * runs, and that call turns it into 1 without advancing.
     */
    private int currentPlayerIndex = 0;
    /**
     * Taken from the list size in initPlayers and rewritten by countActivePlayers. The seat wrap
     * in updateCurrentPlayer and the refreshViews switch both read it.
     */
    private int playerCount = 0;
    /**
     * Count of checkpoints up to and including the current one, so the current checkpoint sits at
     * index historyPosition - 1. The constructor's first save makes it 1, which is the floor undo
     * stops at.
     */
    private int historyPosition = 0;
    private int checkpointIndex = 0;
    private int checkpointCount = 0;

    /**
     * finishLeg replaces this with the clinching player's id, and getWinnerId returns it.
     */
    private int winnerId = 83947;
    Typeface boldTypeface;
    ScoreCricketActivity activity;
    private SettingsData match;
    private boolean vsComputer;
    /**
     * currentSet and currentLeg are 1-based and shown as "current of total". Halving setsToWin and
     * legsToWin with integer division gives the thresholds that win a set or the match.
     */
    private int currentSet;
    private int setsToWin;
    private int currentLeg;
    private int legsToWin;

    /**
     * The order of calls matters. initPlayers creates the seats that the other steps read.
     * setupViews sets currentPlayerIndex to 0, so updateCurrentPlayer selects seat one instead of
     * advancing. The final saveSnapshot stores the opening state as the first checkpoint, the one
     * undo can return to.
     */
    public CricketGame(ScoreCricketActivity activity, SettingsData matchSettings, List playerList, boolean vsComputer) {
        this.boldTypeface = AppUtils.loadFont(activity, "Exo-Bold.ttf");
        this.activity = activity;
        this.match = matchSettings;
        this.vsComputer = vsComputer;
        currentSet = 1;
        setsToWin = matchSettings.getCNoSets();
        currentLeg = 1;
        legsToWin = this.match.getCNoLegs();
        initPlayers(playerList);
        setupViews();
        updateCurrentPlayer();
        this.saveSnapshot();
    }

    /**
     * Ends a leg. Mode 0 means player won it, and mode 2 means a draw, where the draw dialog
     * passes the first seat. It updates leg records and awards the set and the match when their
     * thresholds are passed. It then clears the per-leg counters and lets updateCurrentPlayer
     * consume advanceTurn or advanceSet, which moves the opening seat on.
     */
    final void finishLeg(int mode, CricketPlayer player) {
        // Raised before anything else, so every path through here, a drawn leg included, ends with
        // the leg's opener moving one seat on.
        advanceTurn = true;
        Logger.log("TURNS THIS LEG: " + player.turnsThisLeg);
        Logger.log("LOWEST TURN IN LEG: " + player.getBestLeg());


        //find lowest turn score
        if (mode == 0) {
            // turnsThisLeg counts this player's turns in the leg, so this keeps the fewest turns the
            // player has needed to win a leg.
            if (player.turnsThisLeg < player.getBestLeg())
                player.setBestLeg(player.turnsThisLeg);

            //if leg has been won but match (especially set) hasn't...
            if (player.getLegs() + 1 > legsToWin / 2 && (player.getSets() + 1) > setsToWin / 2) {
                // Example: legsToWin 3 and setsToWin 3 both give thresholds of 1, so this holds
                // when the winner's leg and set counts, as they stand before the recordTurn calls
                // below, are each at least 1.
                legClinched = true;
                winnerId = player.getPlayerId();
            }
        }

        // Each seat is matched by id. recordTurn(true, ...) goes to the leg winner and
        // recordTurn(false, ...) to every other filled seat, and all of them receive the
        // legClinched value worked out above.
        if (mode == 0) {
            if (firstPlayer != null) {
                if (player.getPlayerId() == firstPlayer.getPlayerId()) {
                    firstPlayer.recordTurn(true, false, legClinched);
                    if (secondPlayer != null)
                        secondPlayer.recordTurn(false, false, legClinched);
                    if (thirdPlayer != null)
                        thirdPlayer.recordTurn(false, false, legClinched);
                    if (fourthPlayer != null)
                        fourthPlayer.recordTurn(false, false, legClinched);
                }
            }
            if (secondPlayer != null) {
                if (player.getPlayerId() == secondPlayer.getPlayerId()) {
                    secondPlayer.recordTurn(true, false, legClinched);
                    if (firstPlayer != null)
                        firstPlayer.recordTurn(false, false, legClinched);
                    if (thirdPlayer != null)
                        thirdPlayer.recordTurn(false, false, legClinched);
                    if (fourthPlayer != null)
                        fourthPlayer.recordTurn(false, false, legClinched);
                }
            }
            if (thirdPlayer != null) {
                if (player.getPlayerId() == thirdPlayer.getPlayerId()) {
                    thirdPlayer.recordTurn(true, false, legClinched);
                    if (firstPlayer != null)
                        firstPlayer.recordTurn(false, false, legClinched);
                    if (secondPlayer != null)
                        secondPlayer.recordTurn(false, false, legClinched);
                    if (fourthPlayer != null)
                        fourthPlayer.recordTurn(false, false, legClinched);
                }
            }
            if (fourthPlayer != null) {
                if (player.getPlayerId() == fourthPlayer.getPlayerId()) {
                    fourthPlayer.recordTurn(true, false, legClinched);
                    if (firstPlayer != null)
                        firstPlayer.recordTurn(false, false, legClinched);
                    if (secondPlayer != null)
                        secondPlayer.recordTurn(false, false, legClinched);
                    if (thirdPlayer != null)
                        thirdPlayer.recordTurn(false, false, legClinched);
                }
            }
            // Only a won leg moves currentLeg on, so a drawn leg is replayed under the same
            // number.
            currentLeg++;
        } else if (mode == 2) {
            // A drawn leg is taken back out of the match totals. The leg's turns and darts are
            // subtracted from each player, and every seat then gets recordTurn with all flags
            // false.
            activity.speak(match.isVoiceOn(), activity.getResources().getString(R.string.tts_leg_drawn));
            for (CricketPlayer p : this.getPlayers()) {
                // legTurns counts turns and legMarks counts darts in this leg. Both are
                // reset to 0 at the end of this method.
                p.setTurns(p.getTurns() - p.getLegTurns());
                p.totalMarks = p.totalMarks - p.getLegMarks();
            }
            if (firstPlayer != null)
                firstPlayer.recordTurn(false, false, false);
            if (secondPlayer != null)
                secondPlayer.recordTurn(false, false, false);
            if (thirdPlayer != null)
                thirdPlayer.recordTurn(false, false, false);
            if (fourthPlayer != null)
                fourthPlayer.recordTurn(false, false, false);

        }

        // Example: legsToWin 5 gives 5 / 2 = 2, so a player with 3 legs ends the set. The same
        // check also runs after a drawn leg, with the first seat as player.
        if (player.getLegs() > legsToWin / 2) {

            advanceSet = true;
            for (CricketPlayer p : this.getPlayers()) {
                p.takeLegScore();
            }
            // getPlayers builds a new list, so sorting and reversing it here leaves the seats
            // untouched. The comparator orders by legs, and the reverse puts the most legs first.
            List sortedPlayers = getPlayers();
            Comparator legComparator = new java.util.Comparator() {

                public int compareLegs(CricketPlayer object1, CricketPlayer object2) {

                    return object1.getLegs() - object2.getLegs();
                }

                @Override
                public int compare(Object object1, Object object2) {

                    return this.compareLegs((CricketPlayer) object1, (CricketPlayer) object2);

                }
            };

            try {
                // Any exception in this block is printed and skipped, and currentSet and
                // currentLeg still move on below.
                Collections.sort(sortedPlayers, legComparator);
                Collections.reverse(sortedPlayers);

                // The set is awarded only when the leader has strictly more legs than the
                // runner-up. Equal leaders fall through to the drawn-set branch.
                if (((CricketPlayer) sortedPlayers.get(0)).getLegs() > ((CricketPlayer) sortedPlayers.get(1)).getLegs()) {

                    // The set-won dialog appears only while currentSet + 1 < setsToWin. With
                    // setsToWin 3 that means after set 1 only. Its OK button does nothing more
                    // than close it.
                    if (currentSet + 1 < setsToWin) {
                        activity.speak(match.isVoiceOn(), activity.getResources().getString(R.string.tts_set_won) + " " + player.getName());
                        final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                        builder.setCancelable(false);
                        builder.setTitle(R.string.set_won_dialog_title);

                        String message = ((CricketPlayer) sortedPlayers.get(0)).getName() + " " + activity.getResources().getString(R.string.set_won_dialog_message);

                        builder.setMessage(message).setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                    }
                    // The set winner, matched by id against the sorted leader, gets
                    // recordTurn(false, true, ...), and every other filled seat gets
                    // recordTurn(false, false, ...).
                    if (firstPlayer != null) {
                        if (((CricketPlayer) sortedPlayers.get(0)).getPlayerId() == firstPlayer.getPlayerId()) {
                            firstPlayer.recordTurn(false, true, legClinched);
                            if (secondPlayer != null)
                                secondPlayer.recordTurn(false, false, legClinched);
                            if (thirdPlayer != null)
                                thirdPlayer.recordTurn(false, false, legClinched);
                            if (fourthPlayer != null)
                                fourthPlayer.recordTurn(false, false, legClinched);
                        }
                    }
                    if (secondPlayer != null) {
                        if (((CricketPlayer) sortedPlayers.get(0)).getPlayerId() == secondPlayer.getPlayerId()) {
                            secondPlayer.recordTurn(false, true, legClinched);
                            if (firstPlayer != null)
                                firstPlayer.recordTurn(false, false, legClinched);
                            if (thirdPlayer != null)
                                thirdPlayer.recordTurn(false, false, legClinched);
                            if (fourthPlayer != null)
                                fourthPlayer.recordTurn(false, false, legClinched);
                        }
                    }
                    if (thirdPlayer != null) {
                        if (((CricketPlayer) sortedPlayers.get(0)).getPlayerId() == thirdPlayer.getPlayerId()) {
                            thirdPlayer.recordTurn(false, true, legClinched);
                            if (firstPlayer != null)
                                firstPlayer.recordTurn(false, false, legClinched);
                            if (secondPlayer != null)
                                secondPlayer.recordTurn(false, false, legClinched);
                            if (fourthPlayer != null)
                                fourthPlayer.recordTurn(false, false, legClinched);
                        }
                    }
                    if (fourthPlayer != null) {
                        if (((CricketPlayer) sortedPlayers.get(0)).getPlayerId() == fourthPlayer.getPlayerId()) {
                            fourthPlayer.recordTurn(false, true, legClinched);
                            if (firstPlayer != null)
                                firstPlayer.recordTurn(false, false, legClinched);
                            if (secondPlayer != null)
                                secondPlayer.recordTurn(false, false, legClinched);
                            if (thirdPlayer != null)
                                thirdPlayer.recordTurn(false, false, legClinched);
                        }
                    }
                    // Every player's leg count restarts at zero, so the next set's leg comparison
                    // starts level.
                    for (CricketPlayer p : (List<CricketPlayer>) sortedPlayers) {

                        p.setLegs(0);
                    }

                } else {
                    // A tie for most legs only announces a drawn set. No set is recorded, and leg
                    // counts are not reset.
                    activity.speak(match.isVoiceOn(), activity.getResources().getString(R.string.tts_set_drawn) + " " + player.getName());

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            // currentSet moves on after a drawn set as well, so a match can run out of sets with
            // nobody past the set threshold.
            currentSet++;
            currentLeg = 1;
        }

        // Example: with setsToWin 3, 3/2 = 1, so a second set wins the match. The match also ends
        // once the sets are used up, as when three players win a set each.
        if (player.getSets() > setsToWin / 2 || currentSet > setsToWin) {
            // As in the set check, a fresh list is sorted by sets and reversed. A strict lead at
            // the top reports a win for the leader, and a tie at the top reports a draw.
            List sortedPlayers = getPlayers();
            Comparator winComparator = new java.util.Comparator() {

                public int compareSets(CricketPlayer object1, CricketPlayer object2) {

                    return object1.getSets() - object2.getSets();
                }

                @Override
                public int compare(Object object1, Object object2) {

                    return this.compareSets((CricketPlayer) object1, (CricketPlayer) object2);

                }
            };

            try {
                Collections.sort(sortedPlayers, winComparator);
                Collections.reverse(sortedPlayers);
                if (((CricketPlayer) sortedPlayers.get(0)).getSets() > ((CricketPlayer) sortedPlayers.get(1)).getSets()) {
                    showMatchResult(true, (CricketPlayer) sortedPlayers.get(0));

                } else
                    showMatchResult(false, (CricketPlayer) sortedPlayers.get(0));


            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        // Per-leg counters are cleared for every seat whatever the mode, so the next leg counts
        // turns and darts from zero.
        for (CricketPlayer p : this.getPlayers()) {


            p.turnsThisLeg = 0;
            p.setLegTurns(0);
            p.setLegMarks(0);
        }
        // updateCurrentPlayer consumes the raised flag here. Once currentSet has passed setsToWin,
        // it leaves the buttons and the picture alone, and refreshScoreboard redraws the final
        // state.
        updateCurrentPlayer();
        refreshScoreboard();
    }

    /**
     * Saves the match and one history row per player, then shows a non-cancelable dialog with
     * statistics, rematch and finish buttons. hasWon chooses between the win dialog, which names
     * player, and the draw dialog. A NullPointerException while writing player rows stops the
     * remaining rows, but the dialog is still shown.
     */
    private void showMatchResult(boolean hasWon, CricketPlayer player) {
        final MatchRecord thisMatch = MatchRecord.createFromCricketGame(this.activity, this);
        // The match row goes into "matches" first, and each seat's PlayerHistory row is then built
        // against that same MatchRecord.
        AppUtils.insertRecord(activity, "matches", MatchRecord.toContentValues(thisMatch));
        try {
            for (CricketPlayer currentPlayer : this.getPlayers()) {
                PlayerHistory playerRecord = PlayerHistory.fromCricketPlayer(activity, thisMatch, currentPlayer);
                AppUtils.insertRecord(activity, "playerHistory", PlayerHistory.toContentValues(playerRecord));
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }

        View viewStatsButton;
        if (hasWon) {
            activity.speak(match.isVoiceOn(), activity.getResources().getString(R.string.tts_game_won) + " " + player.getName());
            final CricketGame g = this;
            final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setCancelable(false);
            builder.setTitle(R.string.match_complete_dialog_title);

            String message = player.getName() + " " + this.activity.getResources().getString(R.string.match_complete_dialog_message);

            builder.setMessage(message).setPositiveButton(R.string.view_score_summary, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setNegativeButton(R.string.rematch, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A rematch restarts ScoreCricketActivity with the activity's player list and
                    // play mode 7 against the computer or 5 otherwise. It then finishes this
                    // activity so it does not stay on the back stack.
                    Intent intent = new Intent(activity, ScoreCricketActivity.class);
                    int playMode = 0;
                    if (vsComputer) {
                        playMode = 7;
                    } else {
                        playMode = 5;
                    }
                    intent.putExtra("play_mode", playMode);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("playersListKey", (Serializable) activity.getPlayers());
                    intent.putExtra("playersBundleKey", bundle);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
                    activity.finish();
                }
            }).setNeutralButton(R.string.finish, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The clear-task flags make HomeActivity the new root, so back navigation
                    // cannot return to the finished match.
                    Intent intent = new Intent(activity, HomeActivity.class);
                    intent.putExtra("2017", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });
            final AlertDialog alert = builder.create();
            alert.show();
            // getButton is read after show(), once the button exists. Setting a View listener on
            // it replaces the dialog's own click handling, so a tap opens the statistics while the
            // dialog stays open. The empty DialogInterface listener above only makes the button
            // appear.
            viewStatsButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            viewStatsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, MatchStatisticsActivity.class);
                    // The statistics screen gets a MatchRecord built from the game at tap time,
                    // together with cloned players from getPlayersBundle.
                    intent.putExtra("435", MatchRecord.createFromCricketGame(activity, g));
                    intent.putExtra("534", true);
                    intent.putExtra("playersBundleKey", g.getPlayersBundle());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
                }
            });
        } else {
            // The draw branch mirrors the win branch. Its Finish button adds no extra and no
            // transition.
            activity.speak(match.isVoiceOn(), activity.getResources().getString(R.string.tts_game_draw));
            final CricketGame g = this;
            final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setCancelable(false);
            builder.setTitle(R.string.match_draw_dialog_title);

            String message = this.activity.getResources().getString(R.string.match_draw_dialog_message);

            builder.setMessage(message).setPositiveButton(R.string.view_score_summary, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setNegativeButton(R.string.rematch, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(activity, ScoreCricketActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("playersListKey", (Serializable) activity.getPlayers());
                    intent.putExtra("playersBundleKey", bundle);
                    // Same play mode choice as after a win: 7 against the computer, 5 otherwise.
                    intent.putExtra("play_mode", vsComputer ? 7 : 5);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);

                    activity.finish();
                }
            }).setNeutralButton(R.string.finish, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Intent intent = new Intent(activity, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    activity.startActivity(intent);
                    activity.finish();
                }
            });

            final AlertDialog alert = builder.create();
            alert.show();
            viewStatsButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            viewStatsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, MatchStatisticsActivity.class);
                    intent.putExtra("435", MatchRecord.createFromCricketGame(activity, g));
                    intent.putExtra("534", true);
                    intent.putExtra("playersBundleKey", g.getPlayersBundle());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft); //Android page slide animations
                }
            });

        }

    }

    /**
     * Binds the scoring, undo, redo and Next buttons to player for one turn. Each listener
     * captures player, so the next call replaces them all.
     */
    private void bindScoreButtons(final CricketPlayer player) {
        if (this.vsComputer) {
            // In a computer game, a DartBot in seat two is played by runComputerTurn, and the
            // method returns without binding the buttons.
            if (player.getPlayerId() == secondPlayer.getPlayerId()) {
                if (secondPlayer instanceof DartBot) {
                    this.runComputerTurn(((DartBot) player));
                    return;
                }
            }
        }
        // Buttons are bound for every seat in a human game, but only for seat one against the
        // computer.
        if (this.vsComputer == false || player.getPlayerId() == firstPlayer.getPlayerId()) {
            activity.findViewById(R.id.scoreCricket20Button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each scoring button raises that segment's hit counter, applies the dart,
                    // saves a checkpoint and redraws. The checkpoint comes after the dart, so it
                    // holds the new state and undo steps back to the one saved before it.
                    player.setHits20(player.getHits20() + 1);
                    hitSegment(player, "20");
                    saveSnapshot();
                    refreshScoreboard();
                }
            });
            activity.findViewById(R.id.scoreCricket19Button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    player.setHits19(player.getHits19() + 1);
                    hitSegment(player, "19");
                    saveSnapshot();
                    refreshScoreboard();
                }
            });
            activity.findViewById(R.id.scoreCricket18Button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    player.setHits18(player.getHits18() + 1);
                    hitSegment(player, "18");
                    saveSnapshot();
                    refreshScoreboard();

                }
            });
            activity.findViewById(R.id.scoreCricket17Button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    player.setHits17(player.getHits17() + 1);
                    hitSegment(player, "17");
                    saveSnapshot();
                    refreshScoreboard();
                }
            });
            activity.findViewById(R.id.scoreCricket16Button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    player.setHits16(player.getHits16() + 1);
                    hitSegment(player, "16");
                    saveSnapshot();
                    refreshScoreboard();
                }
            });
            activity.findViewById(R.id.scoreCricket15Button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    player.setHits15(player.getHits15() + 1);
                    hitSegment(player, "15");
                    saveSnapshot();
                    refreshScoreboard();
                }
            });
            activity.findViewById(R.id.scoreCricketBullButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    player.setBullHits(player.getBullHits() + 1);
                    hitSegment(player, "bull");
                    saveSnapshot();
                    refreshScoreboard();
                }
            });
            // undo() redraws by itself. Redo redraws inside redo() and once more here.
            activity.findViewById(R.id.scoreCricketUndoButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    undo();
                }
            });
            activity.findViewById(R.id.scoreCricketRedoButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    redo();
                    refreshScoreboard();
                }
            });
            activity.findViewById(R.id.scoreCricketNextButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ending a turn by hand adds one to the leg turn count (turnsThisLeg), the
                    // per-leg turn counter and the match turn total. finishThrow then passes play on.
                    player.turnsThisLeg++;

                    player.setLegTurns(player.getLegTurns() + 1);
                    player.setTurns(player.getTurns() + 1);
                    finishThrow(player);

                }
            });

        }
    }

    /*
     * Index increased by one is "redo"
     **/
    private void redo() {
        //make sure not at last position still
        if (historyPosition == this.undoHistory.size()) {
            return;
        }
        // Example: with 4 checkpoints and historyPosition 2, redo makes it 3 and restores the
        // checkpoint at index 2.
        historyPosition++;
        Logger.log("CURRENT SCORE POSITION: " + historyPosition);
        Logger.log("ARRAY SIZE: " + this.undoHistory.size());
        if (firstPlayer != null) {
            // Each filled seat is restored from its own snapshot in the checkpoint, and the turn
            // owner and the leg, set and rotation counters follow. The board and the current seat
            // then match the moment that checkpoint was saved.
            GameSnapshot.restore(firstPlayer, ((TurnCheckpoint) this.undoHistory.get(historyPosition - 1)).firstSnapshot);
        }
        if (secondPlayer != null) {
            GameSnapshot.restore(secondPlayer, ((TurnCheckpoint) this.undoHistory.get(historyPosition - 1)).secondSnapshot);
        }
        if (thirdPlayer != null) {
            GameSnapshot.restore(thirdPlayer, ((TurnCheckpoint) this.undoHistory.get(historyPosition - 1)).thirdSnapshot);
        }
        if (fourthPlayer != null) {
            GameSnapshot.restore(fourthPlayer, ((TurnCheckpoint) this.undoHistory.get(historyPosition - 1)).fourthSnapshot);
        }
        // Example: a checkpoint playerIndex of 3 is written as 2, and updateCurrentPlayer's switch
        // advances that to 3 and binds seat three. A playerIndex of 1 becomes 0, which the switch
        // also maps to seat one.
        if (currentPlayerIndex != ((TurnCheckpoint) this.undoHistory.get(historyPosition - 1)).playerIndex) {
            //reduce playerIndex by one otherwise will be set to next player
            currentPlayerIndex = ((TurnCheckpoint) this.undoHistory.get(historyPosition - 1)).playerIndex - 1;
            updateCurrentPlayer();
        }
        // These counters are written after updateCurrentPlayer, so the restored values stay even
        // if a raised flag made it change turnIndex.
        currentLeg = ((TurnCheckpoint) this.undoHistory.get(historyPosition - 1)).currentLeg;
        currentSet = ((TurnCheckpoint) this.undoHistory.get(historyPosition - 1)).currentSet;
        turnIndex = ((TurnCheckpoint) this.undoHistory.get(historyPosition - 1)).turnIndex;
        setTurnIndex = ((TurnCheckpoint) this.undoHistory.get(historyPosition - 1)).setTurnIndex;
        refreshScoreboard();
        activity.speak(match.isVoiceOn(), activity.getResources().getString(R.string.tts_redo));

    }

    /**
     * Steps back one checkpoint and restores it the same way redo does. Position 1 is the opening
     * checkpoint and undo never goes below it. Example: at position 3, undo makes it 2 and
     * restores index 1.
     */
    private void undo() {
        if (historyPosition == 1) {
            return;
        }
        Logger.log("CURRENT SCORE POSITION: " + historyPosition);
        Logger.log("ARRAY SIZE: " + this.undoHistory.size());
        historyPosition--;
        if (firstPlayer != null) {
            GameSnapshot.restore(firstPlayer, ((TurnCheckpoint) this.undoHistory.get(historyPosition - 1)).firstSnapshot);
        }
        if (secondPlayer != null) {
            GameSnapshot.restore(secondPlayer, ((TurnCheckpoint) this.undoHistory.get(historyPosition - 1)).secondSnapshot);
        }
        if (thirdPlayer != null) {
            GameSnapshot.restore(thirdPlayer, ((TurnCheckpoint) this.undoHistory.get(historyPosition - 1)).thirdSnapshot);
        }
        if (fourthPlayer != null) {
            GameSnapshot.restore(fourthPlayer, ((TurnCheckpoint) this.undoHistory.get(historyPosition - 1)).fourthSnapshot);
        }
        if (currentPlayerIndex != ((TurnCheckpoint) this.undoHistory.get(historyPosition - 1)).playerIndex) {
            //reduce playerIndex by one otherwise will be set to next player
            currentPlayerIndex = ((TurnCheckpoint) this.undoHistory.get(historyPosition - 1)).playerIndex - 1;
            updateCurrentPlayer();
        }
        currentLeg = ((TurnCheckpoint) this.undoHistory.get(historyPosition - 1)).currentLeg;
        currentSet = ((TurnCheckpoint) this.undoHistory.get(historyPosition - 1)).currentSet;
        turnIndex = ((TurnCheckpoint) this.undoHistory.get(historyPosition - 1)).turnIndex;
        setTurnIndex = ((TurnCheckpoint) this.undoHistory.get(historyPosition - 1)).setTurnIndex;
        refreshScoreboard();
        activity.speak(match.isVoiceOn(), activity.getResources().getString(R.string.tts_undo));

    }

    private void saveSnapshot() {
        // Example: with 5 entries at position 3, indices 4 and 3 are removed, the new checkpoint
        // lands at index 3 and the position becomes 4.
        if (historyPosition < this.undoHistory.size()) {
            //removes all future histories
            for (int i = this.undoHistory.size(); i > historyPosition; i--) {
                undoHistory.remove(i - 1);
            }
        }
        try {
            // The checkpoint is built from a fresh list of the filled seats plus the current seat
            // and the turn, leg, set and rotation counters. A NullPointerException here is printed
            // and no entry is added.
            ArrayList checkpointPlayers = new ArrayList(this.getPlayers());
            TurnCheckpoint checkpoint = new TurnCheckpoint(checkpointPlayers, currentPlayerIndex, currentLeg, currentSet, turnIndex, setTurnIndex);
            this.undoHistory.add(checkpoint);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        historyPosition++;
    }

    /**
     * Creates one player per list entry, each with its own inflated section view, and lays them
     * out in a two-by-two grid across the two section layouts. Every view gets weight 1 with
     * MATCH_PARENT, so the cells share each row equally. Only counts 2, 3 and 4 create players.
     */
    private void initPlayers(List playerList) {
        playerCount = playerList.size();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1
        );

        LinearLayout firstLayout = (LinearLayout) activity.findViewById(R.id.scoreCricketPlayersFirstSectionLL);
        LinearLayout secondLayout = (LinearLayout) activity.findViewById(R.id.scoreCricketPlayersSecondSectionLL);

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        switch (playerCount) {
            case 2:
                firstPlayer = new CricketPlayer((Player) playerList.get(0), new CricketSectionViews(this.activity, layoutInflater.inflate(R.layout.player_section_cricket, null, false), this.boldTypeface));
                firstPlayer.getRootView().setLayoutParams(params);
                // Against the computer, seat two is a DartBot built with a reference to the human
                // in seat one. The three- and four-player cases always build plain players.
                if (this.vsComputer == false) {
                    secondPlayer = new CricketPlayer((Player) playerList.get(1), new CricketSectionViews(this.activity, layoutInflater.inflate(R.layout.player_section_cricket, null, false), this.boldTypeface));
                } else {
                    secondPlayer = new DartBot(this.activity, (Player) playerList.get(1), new CricketSectionViews(this.activity, layoutInflater.inflate(R.layout.player_section_cricket, null, false), this.boldTypeface), firstPlayer);
                }
                secondPlayer.getRootView().setLayoutParams(params);
                firstLayout.addView(firstPlayer.getRootView());
                secondLayout.addView(secondPlayer.getRootView());
                break;
            case 3:
                firstPlayer = new CricketPlayer((Player) playerList.get(0), new CricketSectionViews(this.activity, layoutInflater.inflate(R.layout.player_section_cricket, null, false), this.boldTypeface));
                firstPlayer.getRootView().setLayoutParams(params);

                secondPlayer = new CricketPlayer((Player) playerList.get(1), new CricketSectionViews(this.activity, layoutInflater.inflate(R.layout.player_section_cricket, null, false), this.boldTypeface));
                secondPlayer.getRootView().setLayoutParams(params);

                thirdPlayer = new CricketPlayer((Player) playerList.get(2), new CricketSectionViews(this.activity, layoutInflater.inflate(R.layout.player_section_cricket, null, false), this.boldTypeface));
                thirdPlayer.getRootView().setLayoutParams(params);

                //4th view is dummy
                CricketSectionViews dummySection = new CricketSectionViews(this.activity, layoutInflater.inflate(R.layout.player_section_cricket_dummy, null, false), this.boldTypeface);
                // The dummy section fills the second row's empty cell, so the third player's
                // section is the same size as the others.
                dummySection.getView().setLayoutParams(params);
                //add to layout
                firstLayout.addView(firstPlayer.getRootView());
                firstLayout.addView(secondPlayer.getRootView());
                secondLayout.addView(thirdPlayer.getRootView());
                secondLayout.addView(dummySection.getView());

                break;
            case 4:
                firstPlayer = new CricketPlayer((Player) playerList.get(0), new CricketSectionViews(this.activity, layoutInflater.inflate(R.layout.player_section_cricket, null, false), this.boldTypeface));
                firstPlayer.getRootView().setLayoutParams(params);

                secondPlayer = new CricketPlayer((Player) playerList.get(1), new CricketSectionViews(this.activity, layoutInflater.inflate(R.layout.player_section_cricket, null, false), this.boldTypeface));
                secondPlayer.getRootView().setLayoutParams(params);

                thirdPlayer = new CricketPlayer((Player) playerList.get(2), new CricketSectionViews(this.activity, layoutInflater.inflate(R.layout.player_section_cricket, null, false), this.boldTypeface));
                thirdPlayer.getRootView().setLayoutParams(params);

                fourthPlayer = new CricketPlayer((Player) playerList.get(3), new CricketSectionViews(this.activity, layoutInflater.inflate(R.layout.player_section_cricket, null, false), this.boldTypeface));
                fourthPlayer.getRootView().setLayoutParams(params);


                //add to layout
                firstLayout.addView(firstPlayer.getRootView());
                firstLayout.addView(secondPlayer.getRootView());
                secondLayout.addView(thirdPlayer.getRootView());
                secondLayout.addView(fourthPlayer.getRootView());


                break;
        }
        // The intro naming the first player is the Runnable handed to initTts.
        activity.initTts(new Runnable() {
            @Override
            public void run() {
                activity.speak(match.isVoiceOn(), firstPlayer.getName() + " " + activity.getResources().getString(R.string.tts_game_intro));
            }
        });
        // setupLabels works on the players, so it runs only after they exist.
        this.setupLabels(activity);
        activity.findViewById(R.id.scoreCricketNextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (getCurrentPlayer().getRoundScore() > 0)
                        getCurrentPlayer().setRoundScore(0);
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
                // With no flag raised, updateCurrentPlayer moves play one seat on.
                updateCurrentPlayer();
                new ButtonDelayTask((ImageButton) activity.findViewById(R.id.scoreCricketNextButton), buttonAnimDelayMs).execute("");
            }
        });
    }

    /**
     * When the app is not purchased, every player gets three marks on 20, 19 and 18 with the
     * section flag false, and the three labels are replaced. refreshScoreboard calls this first on
     * every redraw, so those marks return after undo, redo or a new leg, and those buttons stay
     * greyed and disabled.
     */
    private void setupLabels(Context context) {
        if (AppPrefs.isPurchased(context) == false) {
            for (CricketPlayer p : this.getPlayers()) {
                p.setSectionMarks("20", 3);
                p.setSectionClosed("20", false);
                p.setSectionMarks("19", 3);
                p.setSectionClosed("19", false);
                p.setSectionMarks("18", 3);
                p.setSectionClosed("18", false);
            }
            ((TextView) activity.findViewById(R.id.scoreCricket20Text)).setText(
                    activity.getResources().getString(R.string.full));
            ((TextView) activity.findViewById(R.id.scoreCricket19Text)).setText(
                    activity.getResources().getString(R.string.app));
            ((TextView) activity.findViewById(R.id.scoreCricket18Text)).setText(
                    activity.getResources().getString(R.string.only));

        }
    }

    /**
     * Passes play to the next seat and binds it. With no flag raised it advances one seat from
     * currentPlayerIndex. advanceTurn first jumps to turnIndex + 1, wrapping at playerCount, and
     * then advances one seat, and advanceSet does the same from setTurnIndex. Example with two
     * players: turnIndex goes from 0 to 1 after leg one, so seat two opens leg two. After leg two
     * it is 2, so seat one opens leg three.
     */
    private void updateCurrentPlayer() {
        if (advanceSet) {
            setTurnIndex++;
            if (setTurnIndex > playerCount)
                setTurnIndex = 1;
            // Copying setTurnIndex into turnIndex makes leg rotation inside the new set continue
            // from that set's opener.
            turnIndex = setTurnIndex;

            currentPlayerIndex = setTurnIndex;
            if (turnIndex > playerCount)
                turnIndex = 1;

            Logger.log("CURRENT PLAYER TURN CURRENT PLAYER TURN CURRENT PLAYER TURN: " + setTurnIndex);
            advanceSet = false;
            advanceTurn = false;
        } else if (advanceTurn) {
            turnIndex++;
            if (turnIndex > playerCount)
                turnIndex = 1;

            // currentPlayerIndex is set to turnIndex so the switch below advances from it, which
            // makes the leg's opener the seat after turnIndex.
            currentPlayerIndex = turnIndex;

            Logger.log("CURRENT PLAYER TURN CURRENT PLAYER TURN CURRENT PLAYER TURN: " + turnIndex);
            advanceTurn = false;
        }
        //a way to update the current player here given multiple players
        if (currentSet <= setsToWin) {
            // Each case deactivates the seat that just played, activates the next seat and stores
            // it as currentPlayerIndex.
            CricketPlayer nextPlayer;
            switch (currentPlayerIndex) {
                case 0:
                    firstPlayer.setActive(true);
                    currentPlayerIndex = 1;
                    nextPlayer = firstPlayer;
                    break;
                case 1:
                    firstPlayer.setActive(false);
                    secondPlayer.setActive(true);
                    currentPlayerIndex = 2;
                    nextPlayer = secondPlayer;
                    break;
                case 2:
                    // With only two players, seat two wraps back to seat one. Seat three wraps the
                    // same way in a three-player game.
                    if (playerCount > 2) {
                        secondPlayer.setActive(false);
                        thirdPlayer.setActive(true);
                        currentPlayerIndex = 3;
                        nextPlayer = thirdPlayer;
                    } else {
                        secondPlayer.setActive(false);
                        firstPlayer.setActive(true);
                        currentPlayerIndex = 1;
                        nextPlayer = firstPlayer;
                    }
                    break;
                case 3:
                    if (playerCount > 3) {
                        thirdPlayer.setActive(false);
                        fourthPlayer.setActive(true);
                        currentPlayerIndex = 4;
                        nextPlayer = fourthPlayer;
                    } else {
                        thirdPlayer.setActive(false);
                        firstPlayer.setActive(true);
                        currentPlayerIndex = 1;
                        nextPlayer = firstPlayer;
                    }
                    break;
                case 4:
                    fourthPlayer.setActive(false);
                    firstPlayer.setActive(true);
                    currentPlayerIndex = 1;
                    nextPlayer = firstPlayer;
                    break;
                default:
                    // unknown index: no buttons are bound, but the picture still refreshes
                    nextPlayer = null;
                    break;
            }
            if (nextPlayer != null)
                this.bindScoreButtons(nextPlayer);
            final ImageView picture = (ImageView) activity.findViewById(R.id.scoreCricketProfilePictureImageView);

            final Animation animationFadeOut = AnimationUtils.loadAnimation(this.activity, R.anim.fadeoutimage);
            final Animation animationFadeIn = AnimationUtils.loadAnimation(this.activity, R.anim.fadeinimage);


            // swap the picture once the fade-out ends
            animationFadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // getCurrentPlayer is read when the fade-out ends, not when it starts, so the
                    // photo shows whoever is current at that moment.
                    try {
                        picture.setImageBitmap(getCurrentPlayer().getPhoto(activity));
                        picture.startAnimation(animationFadeIn);
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


            // start animation
            refreshScoreboard();
            picture.startAnimation(animationFadeOut);
        }
    }

    /**
     * Ends the given player's turn. takeLegScore returns the points to announce, the current
     * player's round score is cleared, and updateCurrentPlayer moves to the next seat. Both
     * callers run it before currentPlayerIndex changes, so getCurrentPlayer here is still the
     * player who threw.
     */
    private void finishThrow(CricketPlayer player) {
        int roundScore = player.takeLegScore();
        if (roundScore > 0) {
            activity.speak(match.isVoiceOn(), player.getName() + " " + activity.getResources().getString(R.string.tts_player_scored) + " " + roundScore);
        }
        try {
            if (getCurrentPlayer().getRoundScore() > 0)
                getCurrentPlayer().setRoundScore(0);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        updateCurrentPlayer();
        new ButtonDelayTask((ImageButton) activity.findViewById(R.id.scoreCricketNextButton), buttonAnimDelayMs).execute("");
    }

    /**
     * Applies one dart on segment num, which is "20" to "15" or "bull", for player. Below three
     * marks it adds a mark. At three it scores the segment's value, with 25 for bull, to the
     * thrower, or in cutthroat to every other player instead. Example: in cutthroat, a thrower
     * already on three 19s hits 19 and each opponent gains 19.
     */
    private void hitSegment(CricketPlayer player, String num) {
        player.totalMarks++;
        player.setLegMarks(player.getLegMarks() + 1);
        //if we can still throw...
        int playersClosed = 0;
        // playersClosed counts players who have three marks on this segment. Once every player
        // has three, the dart changes neither marks nor score, but the dart counters above still go
        // up.
        for (CricketPlayer p : this.getPlayers()) {
            if (p.getSectionMarks(num) == 3)
                playersClosed++;
        }

        // Scoring continues while any player lacks three marks here. Example with three players:
        // the thrower and one opponent have closed 20 and the third has two marks, so 2 < 3 and
        // the dart still scores 20.
        if (playersClosed < this.countActivePlayers()) {
            switch (num) {
                case "20":
                    switch (player.getSectionMarks("20")) {
                        case 0:
                            player.setSectionMarks("20", 1);
                            break;
                        case 1:
                            player.setSectionMarks("20", 2);
                            break;
                        case 2:
                            player.setSectionMarks("20", 3);
                            break;
                        case 3:
                            try {
                                // Cutthroat is read from the settings on each scoring dart. In
                                // that mode the thrower's own score is left unchanged.
                                if (!this.match.isCutthroatOn()) {
                                    player.addScore(20);
                                } else {
                                    for (CricketPlayer other : this.getPlayers()) {
                                        if (other.getPlayerId() != player.getPlayerId()) {
                                            other.addScore(20);
                                        }
                                    }
                                }
                            } catch (NullPointerException ex) {
                                ex.printStackTrace();
                            }
                            break;
                    }
                    break;

                case "19":
                    switch (player.getSectionMarks("19")) {
                        case 0:
                            player.setSectionMarks("19", 1);
                            break;
                        case 1:
                            player.setSectionMarks("19", 2);
                            break;
                        case 2:
                            player.setSectionMarks("19", 3);
                            break;
                        case 3:
                            try {
                                if (!this.match.isCutthroatOn()) {
                                    player.addScore(19);
                                } else {
                                    for (CricketPlayer other : this.getPlayers()) {
                                        if (other.getPlayerId() != player.getPlayerId()) {
                                            other.addScore(19);
                                        }
                                    }
                                }
                            } catch (NullPointerException ex) {
                                ex.printStackTrace();
                            }
                            break;
                    }
                    break;

                case "18":
                    switch (player.getSectionMarks("18")) {
                        case 0:
                            player.setSectionMarks("18", 1);
                            break;
                        case 1:
                            player.setSectionMarks("18", 2);
                            break;
                        case 2:
                            player.setSectionMarks("18", 3);
                            break;
                        case 3:
                            try {
                                if (!this.match.isCutthroatOn()) {
                                    player.addScore(18);
                                } else {
                                    for (CricketPlayer other : this.getPlayers()) {
                                        if (other.getPlayerId() != player.getPlayerId()) {
                                            other.addScore(18);
                                        }
                                    }
                                }
                            } catch (NullPointerException ex) {
                                ex.printStackTrace();
                            }
                            break;
                    }
                    break;

                case "17":
                    switch (player.getSectionMarks("17")) {
                        case 0:
                            player.setSectionMarks("17", 1);
                            break;
                        case 1:
                            player.setSectionMarks("17", 2);
                            break;
                        case 2:
                            player.setSectionMarks("17", 3);
                            break;
                        case 3:
                            try {
                                if (!this.match.isCutthroatOn()) {
                                    player.addScore(17);
                                } else {
                                    for (CricketPlayer other : this.getPlayers()) {
                                        if (other.getPlayerId() != player.getPlayerId()) {
                                            other.addScore(17);
                                        }
                                    }
                                }
                            } catch (NullPointerException ex) {
                                ex.printStackTrace();
                            }
                            break;
                    }
                    break;

                case "16":
                    switch (player.getSectionMarks("16")) {
                        case 0:
                            player.setSectionMarks("16", 1);
                            break;
                        case 1:
                            player.setSectionMarks("16", 2);
                            break;
                        case 2:
                            player.setSectionMarks("16", 3);
                            break;
                        case 3:
                            try {
                                if (!this.match.isCutthroatOn()) {
                                    player.addScore(16);
                                } else {
                                    for (CricketPlayer other : this.getPlayers()) {
                                        if (other.getPlayerId() != player.getPlayerId()) {
                                            other.addScore(16);
                                        }
                                    }
                                }
                            } catch (NullPointerException ex) {
                                ex.printStackTrace();
                            }
                            break;
                    }
                    break;

                case "15":
                    switch (player.getSectionMarks("15")) {
                        case 0:
                            player.setSectionMarks("15", 1);
                            break;
                        case 1:
                            player.setSectionMarks("15", 2);
                            break;
                        case 2:
                            player.setSectionMarks("15", 3);
                            break;
                        case 3:
                            try {
                                if (!this.match.isCutthroatOn()) {
                                    player.addScore(15);
                                } else {
                                    for (CricketPlayer other : this.getPlayers()) {
                                        if (other.getPlayerId() != player.getPlayerId()) {
                                            other.addScore(15);
                                        }
                                    }
                                }
                            } catch (NullPointerException ex) {
                                ex.printStackTrace();
                            }
                            break;
                    }
                    break;

                case "bull":
                    switch (player.getSectionMarks("bull")) {
                        case 0:
                            player.setSectionMarks("bull", 1);
                            break;
                        case 1:
                            player.setSectionMarks("bull", 2);
                            break;
                        case 2:
                            player.setSectionMarks("bull", 3);
                            break;
                        case 3:
                            try {
                                if (!this.match.isCutthroatOn())
                                    player.addScore(25);
                                else {
                                    for (CricketPlayer other : this.getPlayers()) {
                                        if (other.getPlayerId() != player.getPlayerId())
                                            other.addScore(25);
                                    }
                                }
                            } catch (NullPointerException ex) {
                                ex.printStackTrace();
                            }
                            break;
                    }
                    break;

                // Any other label adds no mark or score, but the two dart counters were already
                // raised above.
                default:
                    break;
            }

        }
        // A human's leg can end on any dart without pressing Next, because the win check runs
        // after each one.
        if (!(player instanceof DartBot)) {
            checkLegWin();
        }
    }

    /**
     * Redraws the board from player state: segment buttons, each player's mark images, the set and
     * leg counters and the highlighted seat. It also writes each player's section flag, which
     * canHit reads for the bot.
     */
    private void refreshScoreboard() {
        this.setupLabels(activity);
        List allowedPlayers = new ArrayList();
        List<CricketPlayer> players;
        // If the player list cannot be built, the method returns before any button or mark is
        // redrawn.
        try {
            players = this.getPlayers();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            return;
        }
        // For each segment, the marks of all players are summed and compared with 3 per player.
        // hitSegment never goes past three marks, so the sum reaches the limit only when every
        // player has closed the segment. Example with three players: 3 + 3 + 2 = 8 < 9 keeps 20
        // open.
        int total20s = 0;
        int total20tests = 0;
        int total19s = 0;
        int total19tests = 0;
        int total18s = 0;
        int total18tests = 0;
        int total17s = 0;
        int total17tests = 0;
        int total16s = 0;
        int total16tests = 0;
        int total15s = 0;
        int total15tests = 0;
        int totalBulls = 0;
        int totalBullTests = 0;
        try {

            for (CricketPlayer p : players) {
                total20s += p.getSectionMarks("20");
                total19s += p.getSectionMarks("19");
                total18s += p.getSectionMarks("18");
                total17s += p.getSectionMarks("17");
                total16s += p.getSectionMarks("16");
                total15s += p.getSectionMarks("15");
                totalBulls += p.getSectionMarks("bull");
                total20tests += 3;
                total19tests += 3;
                total18tests += 3;
                total17tests += 3;
                total16tests += 3;
                total15tests += 3;
                totalBullTests += 3;
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        for (CricketPlayer p : players) {
            // A segment every player has closed is greyed to half alpha, its button is disabled
            // and the flag is set false. Otherwise it is shown in full, enabled and flagged true.
            // The buttons are shared, so every pass of the loop sets them the same way.
            if (total20s >= total20tests) {
                p.setSectionClosed("20", false);
                activity.findViewById(R.id.scoreCricket20Layout).setAlpha(.5f);
                activity.findViewById(R.id.scoreCricket20Button).setEnabled(false);

            } else {
                p.setSectionClosed("20", true);
                activity.findViewById(R.id.scoreCricket20Layout).setAlpha(1f);
                activity.findViewById(R.id.scoreCricket20Button).setEnabled(true);
            }
            if (total19s >= total19tests) {
                p.setSectionClosed("19", false);
                activity.findViewById(R.id.scoreCricket19Layout).setAlpha(.5f);
                activity.findViewById(R.id.scoreCricket19Button).setEnabled(false);
            } else {
                p.setSectionClosed("19", true);
                activity.findViewById(R.id.scoreCricket19Layout).setAlpha(1f);
                activity.findViewById(R.id.scoreCricket19Button).setEnabled(true);
            }
            if (total18s >= total18tests) {
                p.setSectionClosed("18", false);
                activity.findViewById(R.id.scoreCricket18Layout).setAlpha(.5f);
                activity.findViewById(R.id.scoreCricket18Button).setEnabled(false);
            } else {
                p.setSectionClosed("18", true);
                activity.findViewById(R.id.scoreCricket18Layout).setAlpha(1f);
                activity.findViewById(R.id.scoreCricket18Button).setEnabled(true);
            }
            if (total17s >= total17tests) {
                p.setSectionClosed("17", false);
                activity.findViewById(R.id.scoreCricket17Layout).setAlpha(.5f);
                activity.findViewById(R.id.scoreCricket17Button).setEnabled(false);
            } else {
                p.setSectionClosed("17", true);
                activity.findViewById(R.id.scoreCricket17Layout).setAlpha(1f);
                activity.findViewById(R.id.scoreCricket17Button).setEnabled(true);
            }
            if (total16s >= total16tests) {
                p.setSectionClosed("16", false);
                activity.findViewById(R.id.scoreCricket16Layout).setAlpha(.5f);
                activity.findViewById(R.id.scoreCricket16Button).setEnabled(false);
            } else {
                p.setSectionClosed("16", true);
                activity.findViewById(R.id.scoreCricket16Layout).setAlpha(1f);
                activity.findViewById(R.id.scoreCricket16Button).setEnabled(true);
            }
            if (total15s >= total15tests) {
                p.setSectionClosed("15", false);
                activity.findViewById(R.id.scoreCricket15Layout).setAlpha(.5f);
                activity.findViewById(R.id.scoreCricket15Button).setEnabled(false);
            } else {
                p.setSectionClosed("15", true);
                activity.findViewById(R.id.scoreCricket15Layout).setAlpha(1f);
                activity.findViewById(R.id.scoreCricket15Button).setEnabled(true);
            }
            if (totalBulls >= totalBullTests) {
                p.setSectionClosed("bull", false);
                activity.findViewById(R.id.scoreCricketBullLayout).setAlpha(.5f);
                activity.findViewById(R.id.scoreCricketBullButton).setEnabled(false);
            } else {
                p.setSectionClosed("bull", true);
                activity.findViewById(R.id.scoreCricketBullLayout).setAlpha(1f);
                activity.findViewById(R.id.scoreCricketBullButton).setEnabled(true);
            }

        }

        // Zero marks hides the image with INVISIBLE, which keeps its space in the layout. One to
        // three marks show cricket1 to cricket3.
        for (CricketPlayer p : players) {
            switch (p.getSectionMarks("20")) {
                case 0:
                    ((ImageButton) p.getRootView().findViewById(R.id.scoreCricketPlayer20)).setImageDrawable(
                            ContextCompat.getDrawable(this.activity, R.drawable.cricket1));
                    p.getRootView().findViewById(R.id.scoreCricketPlayer20).setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    ((ImageButton) p.getRootView().findViewById(R.id.scoreCricketPlayer20)).setImageDrawable(
                            ContextCompat.getDrawable(this.activity, R.drawable.cricket1));
                    p.getRootView().findViewById(R.id.scoreCricketPlayer20).setVisibility(View.VISIBLE);
                    break;
                case 2:
                    ((ImageButton) p.getRootView().findViewById(R.id.scoreCricketPlayer20)).setImageDrawable(
                            ContextCompat.getDrawable(this.activity, R.drawable.cricket2));
                    p.getRootView().findViewById(R.id.scoreCricketPlayer20).setVisibility(View.VISIBLE);
                    break;
                case 3:
                    ((ImageButton) p.getRootView().findViewById(R.id.scoreCricketPlayer20)).setImageDrawable(
                            ContextCompat.getDrawable(this.activity, R.drawable.cricket3));
                    p.getRootView().findViewById(R.id.scoreCricketPlayer20).setVisibility(View.VISIBLE);
                    break;
            }
            switch (p.getSectionMarks("19")) {
                case 0:
                    ((ImageButton) p.getRootView().findViewById(R.id.scoreCricketPlayer19)).setImageDrawable(
                            ContextCompat.getDrawable(this.activity, R.drawable.cricket1));
                    p.getRootView().findViewById(R.id.scoreCricketPlayer19).setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    ((ImageButton) p.getRootView().findViewById(R.id.scoreCricketPlayer19)).setImageDrawable(
                            ContextCompat.getDrawable(this.activity, R.drawable.cricket1));
                    p.getRootView().findViewById(R.id.scoreCricketPlayer19).setVisibility(View.VISIBLE);
                    break;
                case 2:
                    ((ImageButton) p.getRootView().findViewById(R.id.scoreCricketPlayer19)).setImageDrawable(
                            ContextCompat.getDrawable(this.activity, R.drawable.cricket2));
                    p.getRootView().findViewById(R.id.scoreCricketPlayer19).setVisibility(View.VISIBLE);
                    break;
                case 3:
                    ((ImageButton) p.getRootView().findViewById(R.id.scoreCricketPlayer19)).setImageDrawable(
                            ContextCompat.getDrawable(this.activity, R.drawable.cricket3));
                    p.getRootView().findViewById(R.id.scoreCricketPlayer19).setVisibility(View.VISIBLE);
                    break;
            }

            switch (p.getSectionMarks("18")) {
                case 0:
                    ((ImageButton) p.getRootView().findViewById(R.id.scoreCricketPlayer18)).setImageDrawable(
                            ContextCompat.getDrawable(this.activity, R.drawable.cricket1));
                    p.getRootView().findViewById(R.id.scoreCricketPlayer18).setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    ((ImageButton) p.getRootView().findViewById(R.id.scoreCricketPlayer18)).setImageDrawable(
                            ContextCompat.getDrawable(this.activity, R.drawable.cricket1));
                    p.getRootView().findViewById(R.id.scoreCricketPlayer18).setVisibility(View.VISIBLE);
                    break;
                case 2:
                    ((ImageButton) p.getRootView().findViewById(R.id.scoreCricketPlayer18)).setImageDrawable(
                            ContextCompat.getDrawable(this.activity, R.drawable.cricket2));
                    p.getRootView().findViewById(R.id.scoreCricketPlayer18).setVisibility(View.VISIBLE);
                    break;
                case 3:
                    ((ImageButton) p.getRootView().findViewById(R.id.scoreCricketPlayer18)).setImageDrawable(
                            ContextCompat.getDrawable(this.activity, R.drawable.cricket3));
                    p.getRootView().findViewById(R.id.scoreCricketPlayer18).setVisibility(View.VISIBLE);
                    break;
            }

            switch (p.getSectionMarks("17")) {
                case 0:
                    ((ImageButton) p.getRootView().findViewById(R.id.scoreCricketPlayer17)).setImageDrawable(
                            ContextCompat.getDrawable(this.activity, R.drawable.cricket1));
                    p.getRootView().findViewById(R.id.scoreCricketPlayer17).setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    ((ImageButton) p.getRootView().findViewById(R.id.scoreCricketPlayer17)).setImageDrawable(
                            ContextCompat.getDrawable(this.activity, R.drawable.cricket1));
                    p.getRootView().findViewById(R.id.scoreCricketPlayer17).setVisibility(View.VISIBLE);
                    break;
                case 2:
                    ((ImageButton) p.getRootView().findViewById(R.id.scoreCricketPlayer17)).setImageDrawable(
                            ContextCompat.getDrawable(this.activity, R.drawable.cricket2));
                    p.getRootView().findViewById(R.id.scoreCricketPlayer17).setVisibility(View.VISIBLE);
                    break;
                case 3:
                    ((ImageButton) p.getRootView().findViewById(R.id.scoreCricketPlayer17)).setImageDrawable(
                            ContextCompat.getDrawable(this.activity, R.drawable.cricket3));
                    p.getRootView().findViewById(R.id.scoreCricketPlayer17).setVisibility(View.VISIBLE);
                    break;
            }

            switch (p.getSectionMarks("16")) {
                case 0:
                    ((ImageButton) p.getRootView().findViewById(R.id.scoreCricketPlayer16)).setImageDrawable(
                            ContextCompat.getDrawable(this.activity, R.drawable.cricket1));
                    p.getRootView().findViewById(R.id.scoreCricketPlayer16).setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    ((ImageButton) p.getRootView().findViewById(R.id.scoreCricketPlayer16)).setImageDrawable(
                            ContextCompat.getDrawable(this.activity, R.drawable.cricket1));
                    p.getRootView().findViewById(R.id.scoreCricketPlayer16).setVisibility(View.VISIBLE);
                    break;
                case 2:
                    ((ImageButton) p.getRootView().findViewById(R.id.scoreCricketPlayer16)).setImageDrawable(
                            ContextCompat.getDrawable(this.activity, R.drawable.cricket2));
                    p.getRootView().findViewById(R.id.scoreCricketPlayer16).setVisibility(View.VISIBLE);
                    break;
                case 3:
                    ((ImageButton) p.getRootView().findViewById(R.id.scoreCricketPlayer16)).setImageDrawable(
                            ContextCompat.getDrawable(this.activity, R.drawable.cricket3));
                    p.getRootView().findViewById(R.id.scoreCricketPlayer16).setVisibility(View.VISIBLE);
                    break;
            }

            switch (p.getSectionMarks("15")) {
                case 0:
                    ((ImageButton) p.getRootView().findViewById(R.id.scoreCricketPlayer15)).setImageDrawable(
                            ContextCompat.getDrawable(this.activity, R.drawable.cricket1));
                    p.getRootView().findViewById(R.id.scoreCricketPlayer15).setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    ((ImageButton) p.getRootView().findViewById(R.id.scoreCricketPlayer15)).setImageDrawable(
                            ContextCompat.getDrawable(this.activity, R.drawable.cricket1));
                    p.getRootView().findViewById(R.id.scoreCricketPlayer15).setVisibility(View.VISIBLE);
                    break;
                case 2:
                    ((ImageButton) p.getRootView().findViewById(R.id.scoreCricketPlayer15)).setImageDrawable(
                            ContextCompat.getDrawable(this.activity, R.drawable.cricket2));
                    p.getRootView().findViewById(R.id.scoreCricketPlayer15).setVisibility(View.VISIBLE);
                    break;
                case 3:
                    ((ImageButton) p.getRootView().findViewById(R.id.scoreCricketPlayer15)).setImageDrawable(
                            ContextCompat.getDrawable(this.activity, R.drawable.cricket3));
                    p.getRootView().findViewById(R.id.scoreCricketPlayer15).setVisibility(View.VISIBLE);
                    break;
            }

            switch (p.getSectionMarks("bull")) {
                case 0:
                    ((ImageButton) p.getRootView().findViewById(R.id.scoreCricketPlayerBull)).setImageDrawable(
                            ContextCompat.getDrawable(this.activity, R.drawable.cricket1));
                    p.getRootView().findViewById(R.id.scoreCricketPlayerBull).setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    ((ImageButton) p.getRootView().findViewById(R.id.scoreCricketPlayerBull)).setImageDrawable(
                            ContextCompat.getDrawable(this.activity, R.drawable.cricket1));
                    p.getRootView().findViewById(R.id.scoreCricketPlayerBull).setVisibility(View.VISIBLE);
                    break;
                case 2:
                    ((ImageButton) p.getRootView().findViewById(R.id.scoreCricketPlayerBull)).setImageDrawable(
                            ContextCompat.getDrawable(this.activity, R.drawable.cricket2));
                    p.getRootView().findViewById(R.id.scoreCricketPlayerBull).setVisibility(View.VISIBLE);
                    break;
                case 3:
                    ((ImageButton) p.getRootView().findViewById(R.id.scoreCricketPlayerBull)).setImageDrawable(
                            ContextCompat.getDrawable(this.activity, R.drawable.cricket3));
                    p.getRootView().findViewById(R.id.scoreCricketPlayerBull).setVisibility(View.VISIBLE);
                    break;
            }
        }
        // Once legClinched is set, both counters read full, for example "3 of 3", instead of the
        // current set and leg.
        if (legClinched) {
            ((TextView) activity.findViewById(R.id.scoreCricketSetCounterTextView)).setText(setsToWin +
                    " " + activity.getResources().getString(R.string.of) + " " + setsToWin);
            ((TextView) activity.findViewById(R.id.scoreCricketLegCounterTextView)).setText(legsToWin +
                    " " + activity.getResources().getString(R.string.of) + " " + legsToWin);
        } else {
            ((TextView) activity.findViewById(R.id.scoreCricketSetCounterTextView)).setText(currentSet +
                    " " + activity.getResources().getString(R.string.of) + " " + setsToWin);
            ((TextView) activity.findViewById(R.id.scoreCricketLegCounterTextView)).setText(currentLeg + " " +
                    activity.getResources().getString(R.string.of) + " " + legsToWin);
        }

        activity.findViewById(R.id.scoreCricketNextButton).setEnabled(true);
        activity.findViewById(R.id.scoreCricketUndoButton).setEnabled(true);
        activity.findViewById(R.id.scoreCricketRedoButton).setEnabled(true);
        // refreshViews runs once per filled seat, chosen by playerCount.
        switch (this.playerCount) {
            case 2:
                firstPlayer.refreshViews();
                secondPlayer.refreshViews();
                break;
            case 1:
                firstPlayer.refreshViews();
                firstPlayer.refreshViews();
                secondPlayer.refreshViews();
                break;
            case 3:
                firstPlayer.refreshViews();
                secondPlayer.refreshViews();
                thirdPlayer.refreshViews();
                break;
            case 4:
                firstPlayer.refreshViews();
                secondPlayer.refreshViews();
                thirdPlayer.refreshViews();
                fourthPlayer.refreshViews();
                break;
        }
        //reset every time
        for (CricketPlayer p : this.getPlayers()) {
            p.setActive(false);
        }
        // Only seats 1 to 4 are highlighted. getCurrentPlayer gives null for any other index, and
        // this guard keeps that away from setActive.
        if (currentPlayerIndex >= 1 && currentPlayerIndex <= 4)
            getCurrentPlayer().setActive(true);
    }

    /**
     * Tells the bot whether a hit on n may be applied. It is true when either the human's or the
     * bot's flag for that segment is set, and refreshScoreboard sets that flag while some player
     * still lacks three marks there. The flags are not refreshed between the bot's darts, and
     * values outside the seven segments return true.
     */
    private boolean canHit(int n, DartBot d) {

        if (n == 20) {
            return (firstPlayer.isSectionClosed("20") || d.isSectionClosed("20"));
        } else if (n == 19) {
            return (firstPlayer.isSectionClosed("19") || d.isSectionClosed("19"));
        } else if (n == 18) {
            return (firstPlayer.isSectionClosed("18") || d.isSectionClosed("18"));
        } else if (n == 17) {
            return (firstPlayer.isSectionClosed("17") || d.isSectionClosed("17"));
        } else if (n == 16) {
            return (firstPlayer.isSectionClosed("16") || d.isSectionClosed("16"));
        } else if (n == 15) {
            return (firstPlayer.isSectionClosed("15") || d.isSectionClosed("15"));
        } else if (n == 25) {
            return (firstPlayer.isSectionClosed("bull") || d.isSectionClosed("bull"));
        } else return true;
    }

    /*
     * Checks for a leg winner, or for multiple winners
    * */
    private boolean checkLegWin() {
        // Returns true only when finishLeg ran here. When a leg-won dialog is queued instead,
        // finishLeg waits for its OK button and this returns false.
        boolean playerWon = false;
        // True when the leg was finished here at once, which has already moved play on.
        boolean legFinished = false;
        List sortedPlayers = this.getPlayers();
        // highScore and lowScore are the highest and lowest scores among players other than the
        // current one. Any other player's own score lies within those bounds, so only the current
        // player can pass the tests below. Example: current 60, others 40 and 55, so highScore is
        // 55 and the current player wins once every segment is closed; on 55 there is no win.
        int highScore = 0;
        for (CricketPlayer p : (List<CricketPlayer>) sortedPlayers) {
            if (p.getScore() > highScore) {
                if (p.getPlayerId() != this.getCurrentPlayer().getPlayerId()) {
                    highScore = p.getScore();
                }
            }
        }
        int lowScore = 9999999;
        for (CricketPlayer p : (List<CricketPlayer>) sortedPlayers) {
            if (p.getScore() < lowScore) {
                if (p.getPlayerId() != this.getCurrentPlayer().getPlayerId()) {
                    lowScore = p.getScore();
                }
            }
        }
        try {
            // Standard play needs every segment closed plus the top score. Cutthroat, where points
            // land on opponents, needs every segment closed plus the lowest score.
            if (!match.isCutthroatOn()) {

                for (Iterator<CricketPlayer> it = sortedPlayers.iterator(); it.hasNext(); ) {
                    CricketPlayer p = it.next();

                    if (p.allSectionsClosed()) {
                        if (p.getScore() > highScore) {
                            if (!(p instanceof DartBot)) {
                                // A winning dart ends the turn without Next, so the turn is
                                // counted here for a human. The bot's turn is counted in
                                // runComputerTurn.
                                p.setTurns((p.getTurns() + 1));

                                p.turnsThisLeg++;

                                p.setLegTurns(p.getLegTurns() + 1);

                            }
                            // playerWon also skips the draw check below when the win goes through
                            // a dialog.
                            playerWon = true;
                            // Example: legsToWin 3 gives 1. A player who already has a leg
                            // finishes the leg at once, while a first leg goes through the leg-won
                            // dialog, whose OK calls finishLeg(0, p).
                            if (p.getLegs() + 1 > this.legsToWin / 2) {
                                finishLeg(0, p);
                                legFinished = true;
                            } else {
                                activity.speak(match.isVoiceOn(), activity.getResources().getString(R.string.tts_leg_won) + " " + p.getName());
                                // The dialog runs through runOnUiThread, and the leg stays open
                                // until its OK button calls finishLeg.
                                activity.runOnUiThread(new LegWonMaxDialog(this, p));
                            }
                        }
                    }
                }
            } else {

                for (Iterator<CricketPlayer> it = sortedPlayers.iterator(); it.hasNext(); ) {
                    CricketPlayer p = it.next();

                    if (p.allSectionsClosed()) {
                        if (p.getScore() < lowScore) {
                            if (!(p instanceof DartBot)) {
                                p.setTurns((p.getTurns() + 1));
                                p.turnsThisLeg++;
                                p.setLegTurns(p.getLegTurns() + 1);

                            }
                            playerWon = true;
                            if (p.getLegs() + 1 > this.legsToWin / 2) {
                                finishLeg(0, p);
                                legFinished = true;
                            } else {
                                activity.speak(match.isVoiceOn(), activity.getResources().getString(R.string.tts_leg_won) + " " + p.getName());
                                activity.runOnUiThread(new LegWonMinDialog(this, p));
                            }
                        }
                    }
                }
            }

            // With no winner, the leg counts as drawn only when every player has closed every
            // segment. The first seat is handed to the dialog.
            if (!playerWon) {
                int totalWinners = 0;
                for (Iterator<CricketPlayer> it = sortedPlayers.iterator(); it.hasNext(); ) {
                    CricketPlayer p = it.next();
                    if (p.allSectionsClosed()) {
                        totalWinners++;
                    }
                }
                CricketPlayer p = (CricketPlayer) sortedPlayers.get(0);
                if (totalWinners == this.countActivePlayers()) {
                    activity.speak(match.isVoiceOn(), activity.getResources().getString(R.string.tts_leg_drawn));
                    activity.runOnUiThread(new LegDrawnDialog(this, p));
                }
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        return legFinished;
    }

    /**
     * Sets the counter texts, the bold typeface on counters and segment labels, and the first
     * player's photo. It then puts currentPlayerIndex back to 0, so the constructor's
     * updateCurrentPlayer call selects seat one.
     */
    private void setupViews() {
        TextView setCounter = (TextView) activity.findViewById(R.id.scoreCricketSetCounterTextView);
        setCounter.setText(currentSet + " " + activity.getResources().getString(R.string.of) + " " + setsToWin);
        TextView legCounter = (TextView) activity.findViewById(R.id.scoreCricketLegCounterTextView);
        legCounter.setText(currentLeg + " " + activity.getResources().getString(R.string.of) + " " + legsToWin);
        setCounter.setTypeface(boldTypeface);
        legCounter.setTypeface(boldTypeface);
        ((TextView) activity.findViewById(R.id.scoreCricket20Text)).setTypeface(boldTypeface);
        ((TextView) activity.findViewById(R.id.scoreCricket19Text)).setTypeface(boldTypeface);
        ((TextView) activity.findViewById(R.id.scoreCricket18Text)).setTypeface(boldTypeface);
        ((TextView) activity.findViewById(R.id.scoreCricket17Text)).setTypeface(boldTypeface);
        ((TextView) activity.findViewById(R.id.scoreCricket16Text)).setTypeface(boldTypeface);
        ((TextView) activity.findViewById(R.id.scoreCricket15Text)).setTypeface(boldTypeface);
        ((ImageView) activity.findViewById(R.id.scoreCricketProfilePictureImageView)).setImageBitmap(firstPlayer.getPhoto(activity));
        currentPlayerIndex = 0;
    }

    /**
     * Returns a new list of the filled seats in seat order, so callers may sort it freely. Empty
     * seats are left out, not stored as null.
     */
    private List<CricketPlayer> getPlayers() {
        List<CricketPlayer> players = new ArrayList<>();
        if (firstPlayer != null)
            players.add(firstPlayer);
        if (secondPlayer != null)
            players.add(secondPlayer);
        if (thirdPlayer != null)
            players.add(thirdPlayer);
        if (fourthPlayer != null)
            players.add(fourthPlayer);
        return players;
    }

    /**
     * Maps the 1-based seat to its player. 0 and any other value give null.
     */
    private CricketPlayer getCurrentPlayer() {
        switch (this.currentPlayerIndex) {
            case 1:
                return firstPlayer;
            case 2:
                return secondPlayer;
            case 3:
                return thirdPlayer;
            case 4:
                return fourthPlayer;
            default:
                return null;
        }
    }

    /**
     * Counts the filled seats and also writes the count to playerCount, so each call brings the
     * seat wrap back in line.
     */
    int countActivePlayers() {
        int toReturn = 0;
        if (firstPlayer != null)
            toReturn++;
        if (secondPlayer != null)
            toReturn++;
        if (thirdPlayer != null)
            toReturn++;
        if (fourthPlayer != null)
            toReturn++;
        playerCount = toReturn;
        return toReturn;
    }

    /**
     * Bundles clones of the filled seats under "playersBundleKey" for the statistics screen.
     * release() is called on each clone, not on the live player, and a seat whose clone fails is
     * left out.
     */
    public Bundle getPlayersBundle() {
        Bundle bundle = null;
        ArrayList playersList = new ArrayList();
        if (this.firstPlayer != null) {
            CricketPlayer p = null;
            try {
                p = (CricketPlayer) this.firstPlayer.clone();
                p.release();
                playersList.add(p);
            } catch (CloneNotSupportedException ex) {
                ex.printStackTrace();
            }

        }
        if (this.secondPlayer != null) {
            CricketPlayer p = null;
            try {
                p = (CricketPlayer) this.secondPlayer.clone();
                p.release();
                playersList.add(p);
            } catch (CloneNotSupportedException ex) {
                ex.printStackTrace();
            }
        }
        if (this.thirdPlayer != null) {
            CricketPlayer p = null;
            try {
                p = (CricketPlayer) this.thirdPlayer.clone();
                p.release();
                playersList.add(p);
            } catch (CloneNotSupportedException ex) {
                ex.printStackTrace();
            }
        }
        if (this.fourthPlayer != null) {
            CricketPlayer p = null;
            try {
                p = (CricketPlayer) this.fourthPlayer.clone();
                p.release();
                playersList.add(p);
            } catch (CloneNotSupportedException ex) {
                ex.printStackTrace();
            }
        }
        bundle = new Bundle();
        bundle.putSerializable("playersBundleKey", (ArrayList<CricketPlayer>) playersList);
        return bundle;
    }

    /**
     * Returns the id stored when legClinched was set, or the initial value before that.
     */
    int getWinnerId() {
        return this.winnerId;
    }

    /**
     * Plays the DartBot's whole turn. All ten buttons first get empty listeners, so the human
     * cannot score, undo, redo or pass during the wait. After computerThrowDelayMs, a Handler on
     * the calling thread's Looper picks a mark target, throws darts through hitSegment, counts the
     * turn and passes play on.
     */
    private void runComputerTurn(final DartBot p) {
        activity.findViewById(R.id.scoreCricket20Button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        activity.findViewById(R.id.scoreCricket19Button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        activity.findViewById(R.id.scoreCricket18Button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        activity.findViewById(R.id.scoreCricket17Button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        activity.findViewById(R.id.scoreCricket16Button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        activity.findViewById(R.id.scoreCricket15Button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        activity.findViewById(R.id.scoreCricketBullButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        activity.findViewById(R.id.scoreCricketUndoButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        activity.findViewById(R.id.scoreCricketRedoButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        activity.findViewById(R.id.scoreCricketNextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The bot aims above its target average when its current average is below it, and
                // below the target otherwise, by a random step adjust.
                double currentAverage = p.getCurrentAverage();

                float targetAverage = p.getTargetAverage();

                boolean aimHigher = false;
                if (currentAverage < targetAverage) {
                    //adjust up
                    aimHigher = true;
                } else {
                    aimHigher = false;
                }
                int adjust = 1;

                // The step comes from a roll of AppUtils.randomInt(1, 8). Rolls up to 2 draw from
                // (2, 3), rolls 3 and 4 from (1, 3) and higher rolls from (1, 2). Example: target
                // 4.4, aiming higher with step 2, gives Math.round(6.4) = 6 marks. The result is
                // clamped to 0 to 9, which is three trebles at most.
                int roll = AppUtils.randomInt(1, 8);
                if (roll <= 2) {
                    adjust = AppUtils.randomInt(2, 3);

                } else if (roll > 2 && roll <= 4) {

                    adjust = AppUtils.randomInt(1, 3);

                } else {
                    adjust = AppUtils.randomInt(1, 2);

                }
                int adjustedTarget = 0;
                if (aimHigher) {
                    adjustedTarget = Math.round(targetAverage + adjust);
                } else {
                    adjustedTarget = Math.round(targetAverage - adjust);
                }
                if (adjustedTarget < 0)
                    adjustedTarget = 0;
                else if (adjustedTarget > 9)
                    adjustedTarget = 9;

                int totalTrebles = 0;
                int totalDoubles = 0;
                // random roll, replaced by the single count below
                int totalSingles = AppUtils.randomInt(1, 15);

                // In each plan the marks add up to adjustedTarget, counting a treble as 3, a
                // double as 2 and a single as 1. For example, 8 is two trebles and a double, and 7
                // is two trebles and a single or one treble and two doubles. For 3, 4, 5 and 7 a
                // random value below 8 picks the first plan. For 6 the splits are below 6, below
                // 11 and the rest.
                switch (adjustedTarget) {
                    case 9:
                        totalTrebles = 3;
                        totalSingles = 0;
                        totalDoubles = 0;
                        break;
                    case 8:
                        totalTrebles = 2;
                        totalSingles = 0;
                        totalDoubles = 1;
                        break;
                    case 7:
                        if (totalSingles < 8) {

                            totalTrebles = 2;
                            totalSingles = 1;
                            totalDoubles = 0;
                        } else {

                            totalTrebles = 1;
                            totalSingles = 0;
                            totalDoubles = 2;
                        }
                        break;
                    case 6:

                        if (totalSingles < 6) {
                            totalTrebles = 2;
                            totalSingles = 0;
                            totalDoubles = 0;

                        } else if (totalSingles < 11) {
                            totalTrebles = 0;
                            totalSingles = 0;
                            totalDoubles = 3;
                        } else {
                            totalTrebles = 1;
                            totalSingles = 1;
                            totalDoubles = 1;
                        }
                        break;
                    case 5:
                        if (totalSingles < 8) {

                            totalTrebles = 1;
                            totalSingles = 2;
                            totalDoubles = 0;
                        } else {

                            totalTrebles = 0;
                            totalSingles = 1;
                            totalDoubles = 2;
                        }
                        break;
                    case 4:

                        if (totalSingles < 8) {

                            totalTrebles = 0;
                            totalSingles = 2;
                            totalDoubles = 1;
                        } else {

                            totalTrebles = 1;
                            totalSingles = 1;
                            totalDoubles = 0;
                        }
                        break;
                    case 3:

                        if (totalSingles < 8) {

                            totalTrebles = 0;
                            totalSingles = 3;
                            totalDoubles = 0;
                        } else {

                            totalTrebles = 0;
                            totalSingles = 1;
                            totalDoubles = 1;
                        }
                        break;
                    case 2:
                        totalTrebles = 0;
                        totalSingles = 2;
                        totalDoubles = 0;
                        break;
                    case 1:
                        totalTrebles = 0;
                        totalSingles = 1;
                        totalDoubles = 0;
                        break;
                    default:
                        totalTrebles = 0;
                        totalSingles = 0;
                        totalDoubles = 0;
                        break;
                }
                // number of dart kinds in use, not the number of darts
                int dartKinds = 0;
                // dartKinds only gates the throwing loop, which is skipped when adjustedTarget is
                // 0 and every count is zero.
                if (totalDoubles > 0)
                    dartKinds = 1;
                if (totalTrebles > 0)
                    dartKinds++;
                if (totalSingles > 0)
                    dartKinds++;
                if (dartKinds > 0) {

                    // One pass per planned dart. Each pass throws one dart of the first kind
                    // still left, trebles first. Example: 2T + 1D gives 3 passes, thrown as T, T, D.
                    for (int i = 0, darts = totalTrebles + totalDoubles + totalSingles; i < darts; i++) {

                        // The target is the bot's first segment below three marks, checked from 20
                        // down to bull. When the bot has closed them all, it takes the human's
                        // first open segment instead, and 0 means both players have closed
                        // everything.
                        int newTarget = 0;
                        if (p.getSectionMarks("20") < 3)
                            newTarget = 20;
                        else if (p.getSectionMarks("19") < 3)
                            newTarget = 19;
                        else if (p.getSectionMarks("18") < 3)
                            newTarget = 18;
                        else if (p.getSectionMarks("17") < 3)
                            newTarget = 17;
                        else if (p.getSectionMarks("16") < 3)
                            newTarget = 16;
                        else if (p.getSectionMarks("15") < 3)
                            newTarget = 15;
                        else if (p.getSectionMarks("bull") < 3)
                            newTarget = 25;
                        else newTarget = 0;

                        if (newTarget == 0) {

                            if (firstPlayer.getSectionMarks("20") < 3)
                                newTarget = 20;
                            else if (firstPlayer.getSectionMarks("19") < 3)
                                newTarget = 19;
                            else if (firstPlayer.getSectionMarks("18") < 3)
                                newTarget = 18;
                            else if (firstPlayer.getSectionMarks("17") < 3)
                                newTarget = 17;
                            else if (firstPlayer.getSectionMarks("16") < 3)
                                newTarget = 16;
                            else if (firstPlayer.getSectionMarks("15") < 3)
                                newTarget = 15;
                            else if (firstPlayer.getSectionMarks("bull") < 3)
                                newTarget = 25;

                        }


                        // pickTarget on the DartBot may change the target. The result picks the
                        // segment label, and a value outside the seven segments maps to "15" but
                        // is thrown only when it is positive.
                        int refinedTarget = ((DartBot) secondPlayer).pickTarget(newTarget);

                        String buttonId = "20";
                        if (refinedTarget == 20)
                            buttonId = "20";
                        else if (refinedTarget == 19)
                            buttonId = "19";
                        else if (refinedTarget == 18)
                            buttonId = "18";
                        else if (refinedTarget == 17)
                            buttonId = "17";
                        else if (refinedTarget == 16)
                            buttonId = "16";
                        else if (refinedTarget == 15)
                            buttonId = "15";
                        else if (refinedTarget == 25)
                            buttonId = "bull";
                        else buttonId = "15";

                        // A refinedTarget of 0 or less throws nothing on this pass and leaves the
                        // dart plan unchanged.
                        if (refinedTarget > 0) {
                            if (totalTrebles > 0) {

                                // A treble is up to three hits, a double two and a single one,
                                // each applied only while canHit allows it. The third hit is
                                // skipped at the bull, so a treble aimed there gives two marks.
                                if (canHit(refinedTarget, p)) hitSegment(p, buttonId);
                                if (canHit(refinedTarget, p)) hitSegment(p, buttonId);
                                if (canHit(refinedTarget, p)) {

                                    if (!buttonId.equalsIgnoreCase("bull")) {

                                        hitSegment(p, buttonId);
                                    }
                                }
                                totalTrebles--;
                            } else if (totalDoubles > 0) {

                                if (canHit(refinedTarget, p)) hitSegment(p, buttonId);
                                if (canHit(refinedTarget, p)) hitSegment(p, buttonId);
                                totalDoubles--;
                            } else if (totalSingles > 0) {

                                if (canHit(refinedTarget, p)) hitSegment(p, buttonId);
                                totalSingles--;
                            }
                        }
                    }
                }
                // The bot's turn is counted once here, however many darts were thrown.
                p.turnsThisLeg++;
                p.setLegTurns(p.getLegTurns() + 1);
                p.setTurns((p.getTurns() + 1));
                // The leg win is checked once here because hitSegment skips the check for the bot.
                // A leg finished there at once has already moved play to the next opener;
                // otherwise finishThrow passes play to the human, whose turn then rebinds the
                // scoring buttons.
                if (!checkLegWin())
                    finishThrow(p);

                // hitSegment does not save, so one checkpoint covers the whole bot turn. It is
                // taken after play has moved on.
                saveSnapshot();
            }
        }, computerThrowDelayMs);
    }
}
