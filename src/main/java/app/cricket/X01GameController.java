/*
 * Runs one X01 darts match on a single screen: it keeps each seat's remaining score, takes a
 * turn's total from either a per-dart keypad or a typed-total keypad, and decides busts and leg,
 * set and match wins. Key presses, or a computer turn started through a delayed handler post,
 * build up scoreEntry. commitTurn then subtracts the normalised total, records statistics, saves
 * an undo snapshot and calls checkLegFinished. That method shows a win or bust dialog or starts
 * the fade transition, whose fade-in calls advanceTurn to give the next seat its turn. Leg and set
 * wins pass through finishLeg and finishSet into finishMatch, which stores the result and offers a
 * rematch, a summary or a return home. An animating flag blocks all input while a transition runs.
 */
package app.cricket;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.pritanor.pritanor.R;
import com.pritanor.pritanor.activities.HomeActivity;
import com.pritanor.pritanor.activities.MatchStatisticsActivity;
import com.pritanor.pritanor.activities.X01Activity;

import logging.Logger;

import app.random.AppUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Holds all match state itself: four fixed seat fields, the current turn's entry and dart slots,
 * leg and set counters, and the undo history. Seats are numbered 1 to 4 in currentPlayerIndex, and
 * 0 means no turn has started yet. Views are reached through rootView and through keyboardView,
 * the keypad layout now on screen.
 */
public class X01GameController {
    /**
     * Profiles whose getScoreMode() equals this value get the typed-total keypad, and any other
     * mode gets the per-dart keypad. Because the field is public and static, every controller
     * instance shares it.
     */
    public static int calcMode = 3;
    /**
     * Value written into empty dart slots by resetEntry and by the full-keypad delete key, so an
     * unfilled slot counts as zero points.
     */
    private static int zeroScore = 0;

    /**
     * The keypad layout now inside the keyboard container. inflateKeyboard and
     * animateKeyboardSwitch replace it whenever the layout changes, so a view found through it
     * must not be kept across a keypad switch.
     */
    View keyboardView;
    private View rootView;

    private boolean vsComputer;
    /**
     * True while the typed-total keypad is shown. It decides which buttons enableKeypad wires,
     * which checkout table showOutshot searches, and whether computeTurnScore demands a double
     * before it accepts a finish.
     */
    private boolean calcKeyboard = false;

    /**
     * Loaded once in the constructor and applied again to every keypad each time one is inflated,
     * because a freshly inflated layout starts with default fonts.
     */
    Typeface boldFont, boldItalicFont, digitalFont;

    /**
     * The current turn's entry as text: up to three digits typed on the calc keypad, or the
     * running sum of darts on the full keypad. The empty string means nothing is entered yet.
     * computeTurnScore rewrites it to the normalised total, and it keeps that value after a commit
     * until resetEntry clears it during the next transition.
     */
    String scoreEntry = "";
    /**
     * Which of the three full-keypad dart slots are filled, in order. The first unfilled slot
     * takes the next dart, and the delete key clears the last filled one.
     */
    private boolean hasFirstDart = false, hasSecondDart = false, hasThirdDart = false;
    /**
     * Points for each dart, already multiplied for single, double or treble. They feed the
     * per-dart breakdown text and are subtracted from the total when a dart is deleted.
     */
    private int firstDart = zeroScore, secondDart = zeroScore, thirdDart = zeroScore;

    /**
     * Misses at a double entered this turn with the calc keypad's MD button. commitTurn adds them
     * to the player's doublesAimed and sets the count back to zero.
     */
    private int missedDoubles = 0;
    /**
     * Remaining score when the current turn began, set in onPlayerTurn. checkLegFinished uses it
     * as the checkout value and for the double-in and doubles-aimed tests, then sets it back to 0.
     */
    private int turnStartScore = 0;

    /**
     * Set when a double or the 50 is entered on the full keypad during the turn, and cleared when
     * the next turn starts. It records only that such a dart was entered, not that it was the last
     * dart.
     */
    private boolean doubleInput = false;
    /**
     * Once finishLeg sets this, refreshDisplay returns at once and advanceTurn starts no further
     * turn.
     */
    private boolean matchOver = false;
    /**
     * Match snapshots: one Lineup for the opening position plus one per committed turn.
     * historyPosition counts how many of them lead up to the state on screen, and entries past
     * that count form the redo tail.
     */
    private List history = new ArrayList();
    SettingsData matchConfig;
    /**
     * Profile id of the match winner, read through getWinnerId. It keeps this initial value unless
     * finishMatch is called with a winner.
     */
    private int winnerId = 83947;

    /**
     * Seats one to four in throwing order. Seats beyond the player count stay null, and in a match
     * against the computer seat two holds the computer player.
     */
    private Player2 playerOne = null;
    private Player2 playerTwo = null;
    private Player2 playerThree = null;
    private Player2 playerFour = null;
    /**
     * Seat number of the player now throwing, from 1 to 4, or 0 before the first turn.
     * getCurrentPlayer turns any value outside 1 to 4 into null.
     */
    private int currentPlayerIndex = 0;
    /**
     * Number of filled seats, set by setupPlayers and by countPlayers. The rotation in advanceTurn
     * wraps back to seat one after this value.
     */
    private int playerCount = 0;

    /**
     * True until a keypad has been inflated for the first time. While it is set,
     * requestKeyboardSwitch inflates the right layout directly instead of playing the flip
     * animation.
     */
    private boolean switchPending = true;
    /**
     * Cleared by each commit, so refreshDisplay sorts the current player's throw list once, newest
     * first, rather than on every refresh.
     */
    private boolean previousMovesSorted = false;
    /**
     * True from the start of the transition's fade-out to the end of its fade-in. Every input
     * handler returns at once while it is set, so the entry cannot change while the turn is being
     * handed over.
     */
    private boolean animating = false;
    /**
     * Once a checkout is found in a turn, later refreshes don't speak it again; cleared when a
     * player's turn starts.
     */
    private boolean outshotFound = false;
    /**
     * Set by computeTurnScore when the entered total is not allowed. checkLegFinished copies it
     * and clears it, so a bust affects exactly one commit.
     */
    private boolean bust = false;
    /**
     * Set by commitTurn. Because of it, the next refreshDisplay looks up the checkout without
     * speaking it, and then clears it, so only that one refresh stays quiet.
     */
    private boolean turnSaved = false;
    /**
     * Makes the first announced turn of the match use the intro message instead of the ordinary
     * throw message.
     */
    private boolean introPending = true;

    /**
     * Base delay in milliseconds. The computer's throw is posted after a third of it, which is 666
     * ms with integer division.
     */
    static int animationDelay = 2000;
    /**
     * Length in milliseconds of each half of the turn transition, so a full fade-out and fade-in
     * lasts 2000 ms.
     */
    private static int transitionDuration = 1000;
    /**
     * Length in milliseconds of a full keypad flip. Each of the two quarter turns uses half of it,
     * 250 ms.
     */
    private static int flipDuration = 500;

    /**
     * Sets and legs are shown as "n of total". setsPlayed and legNumber start at 1; finishSet
     * advances the set, and finishLeg advances the leg.
     */
    private int setsPlayed;
    private int totalSets;
    private int legNumber;
    private int totalLegs;

    /**
     * Seat before the one that opens the current leg. advanceTurn adds one to it after each leg,
     * and its turn switch then moves one seat further, onto the opener.
     */
    private int legTurnIndex = 0;
    /**
     * Seat before the one that opens the current set, rotated by advanceTurn when a set ends. Both
     * opener indexes are saved in every snapshot, so undo and redo restore the rotation as well as
     * the scores.
     */
    private int setStartIndex = 0;
    /**
     * finishLeg and finishSet set these flags, and advanceTurn reads them once, rotates the
     * opening seat and clears them.
     */
    boolean legFinished = false;
    boolean setFinished = false;
    /**
     * Turns started in the current leg, counted in onPlayerTurn. The first turn is announced by
     * name, a checkout is spoken only after the first turn, and a leg end or a bust sets the count
     * back to 0.
     */
    private int throwCount = 0;
    int turnCounter = 0;
    private int historyPosition = 0;

    /**
     * Weak reference to the hosting screen. It is cast to Context or X01Activity wherever
     * resources, dialogs or speech are needed, and every such use expects the screen to still
     * exist.
     */
    WeakReference activityRef;

    /**
     * Checkout tables filled by buildCheckouts. Each NamePair holds a route as text and the score
     * it finishes, stored as a string and compared with the text of the score on screen.
     */
    private List threeDartCheckouts = new ArrayList();
    private List altCheckouts = new ArrayList();

    /**
     * The steps run in a fixed order. Fonts load before setupPlayers, which styles each board with
     * the bold font. The counters are set before initViews, which prints them. The players exist
     * before saveSnapshot, so the opening snapshot holds every seat. advanceTurn runs last: it
     * finds currentPlayerIndex at 0, as left by initViews, and starts seat one.
     */
    public X01GameController(WeakReference activity, View rootLayout, SettingsData config, List players, boolean vsComputer) {
        activityRef = activity;
        rootView = rootLayout;
        this.matchConfig = config;
        this.vsComputer = vsComputer;

        // Set fonts...
        //
        boldFont = AppUtils.loadFont((Context) activityRef.get(), "Exo-Bold.ttf");
        boldItalicFont = AppUtils.loadFont((Context) activityRef.get(), "Exo-BoldItalic.ttf");
        digitalFont = AppUtils.loadFont((Context) activityRef.get(), "LiquidCrystal-Bold.otf");

        // Build checkouts...
        //
        buildCheckouts();

        // Set leg numbers...
        //
        setsPlayed = 1;
        // Both totals come from the settings. The win tests compare counts with half of a total
        // using integer division, so 5 legs need 3 wins and 3 legs need 2.
        totalSets = matchConfig.getNoSets();
        legNumber = 1;
        totalLegs = matchConfig.getNoLegs();

        // Initialise players...
        //
        setupPlayers(players);

        // Initialise view components...
        //
        initViews();

        // Save initial position...
        //
        saveSnapshot();

        // Call Board Switcher Task...
        //
        advanceTurn();
    }


    /**
     * Runs whenever play passes to another seat: after an ordinary turn, after the bust dialog,
     * and after a leg or set ends. The profile picture fades to the next seat's avatar while the
     * whole board fades out and back in. The start of the fade-in is where resetEntry and
     * advanceTurn hand over the turn, and animating blocks input for the whole run.
     */
    private void animateLegTransition(final long duration) {

        // Animate the player who will be starting the next leg...
        //
        if (rootView.findViewById(R.id.scoreCricketProfilePictureImageView) != null) {
            // The image fades out, takes the avatar of the seat after currentPlayerIndex at that
            // moment, and fades back in. A NullPointerException while fetching the avatar is only
            // logged.
            final ImageView profileImage = (ImageView) rootView.findViewById(R.id.scoreCricketProfilePictureImageView);
            final Animation out = AnimationUtils.loadAnimation((Context) activityRef.get(), R.anim.fadeoutimage);
            final Animation in = AnimationUtils.loadAnimation((Context) activityRef.get(), R.anim.fadeinimage);
            out.setDuration(duration);
            in.setDuration(duration);

            out.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        profileImage.setImageBitmap(getNextPlayer().getAvatar((Context) activityRef.get()));
                        profileImage.startAnimation(in);

                    } catch (NullPointerException e) {e.printStackTrace();}
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

            });

            profileImage.startAnimation(out);
        }

        // Animate open board transition...
        //
        final View mainLayout = rootView.findViewById(R.id.x01MainLayout);
        // The board fades from fully opaque to clear over the given duration. The repeat count is
        // 0, so the reverse repeat mode never takes effect.
        Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(duration);
        fadeOutAnimation.setRepeatCount(0);
        fadeOutAnimation.setRepeatMode(Animation.REVERSE);
        mainLayout.startAnimation(fadeOutAnimation);

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {

                Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                fadeInAnimation.setDuration(duration);
                fadeInAnimation.setRepeatCount(0);
                fadeInAnimation.setRepeatMode(Animation.REVERSE);
                mainLayout.startAnimation(fadeInAnimation);

                fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // commitTurn leaves the normalised total in scoreEntry, and
                        // requestKeyboardSwitch asks for confirmation before it discards a
                        // non-empty entry. Clearing the entry first lets a keypad change at the
                        // start of the next turn happen without a prompt, and it gives the new
                        // player empty dart slots and no pending missed doubles.
                        resetEntry();
                        advanceTurn();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Input is allowed again only once the new board is fully visible.
                        animating = false;
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // Set as soon as the fade-out begins, so no key press can change the entry while
                // the turn is handed over.
                animating = true;
            }

        });
    }


    /**
     * Ends the current turn with whatever scoreEntry holds. The score subtraction, statistics and
     * throw record come first, then the screen refresh. saveSnapshot follows so that undo captures
     * the updated scores. checkLegFinished runs last and chooses between a win dialog, a bust
     * dialog and the transition to the next seat.
     */
    final void commitTurn(Player2 currentPlayer) {
        // Tells the refresh below not to speak a checkout for the player who has just finished
        // throwing.
        turnSaved = true;
        // A new throw is about to be added, so the next refresh must sort the throw list again.
        previousMovesSorted = false;
        Logger.log("MATCH HISTORY SAVED");

        // Normalises the entry: a bust or a disallowed finish becomes 0 and sets the bust flag, so
        // the subtraction below never leaves a negative score or a score of 1. Worked: with 32
        // remaining, an entry of 40 becomes 0 and a bust.
        int finalScoreEntry = computeTurnScore(currentPlayer);

        currentPlayer.setScore(currentPlayer.getCurrentScore() - finalScoreEntry);

        // Speak TTS...
        //
        ((X01Activity) activityRef.get()).speak(matchConfig.isVoiceOn(), (finalScoreEntry > 0 ? String.valueOf(finalScoreEntry) : ((X01Activity) activityRef.get()).getResources().getString(R.string.no_score)));
        // Missed doubles typed on the calc keypad this turn join the player's running total before
        // the counter resets for the next turn.
        currentPlayer.setDoublesAimed(currentPlayer.doublesAimed + missedDoubles);
        missedDoubles = 0;

        // Three darts are counted for every turn, bust or not; checkLegFinished takes back unused
        // darts on a finishing turn. Worked: 4 turns give a dartsInLeg of 12.
        for (int i=0; i < 3; i++) {
            currentPlayer.dartsInLeg += 1;
            currentPlayer.dartsInSet += 1;
            currentPlayer.dartsInMatch += 1;
        }

        // Points go into the leg, set and match totals together. checkLegFinished later zeroes the
        // other players' leg totals when a leg is won, and every player's set totals when that leg
        // also decides the set.
        currentPlayer.pointsInLeg += finalScoreEntry;
        currentPlayer.pointsInSet += finalScoreEntry;
        currentPlayer.pointsInMatch += finalScoreEntry;

        // Only one band counts per turn: exactly 180, then 140 to 179, then 100 to 139. Worked: a
        // 140 adds a ton-forty and no ton.
        if (finalScoreEntry == 180)
            currentPlayer.addTonEighty();
        else if (finalScoreEntry >= 140)
            currentPlayer.addTonForty();
        else if (finalScoreEntry >= 100)
            currentPlayer.addTon();

        // Runs after this turn's darts and points have been added; finishSet also calls it for
        // every seat when a set closes.
        currentPlayer.takePendingPoints();

        ((TextView) keyboardView.findViewById(R.id.x01scoreEntryTextView)).setText("");
        // The per-dart breakdown view exists only in the full keypad layout. scoreEntry itself
        // keeps the committed total until resetEntry runs during the transition.
        if (!calcKeyboard)
            ((TextView) keyboardView.findViewById(R.id.x01FullAltScoreEntryTextView)).setText("");
        ((TextView) rootView.findViewById(R.id.x01ScoreTextView)).setText(String.valueOf(currentPlayer.getCurrentScore()));
        // The second value is the throw's position in the list, which refreshDisplay sorts on.
        // Worked: throws of 60 and 45 at positions 0 and 1, then 100 at position 2, are shown as
        // 100, 45, 60.
        currentPlayer.addThrow(new ScorePair(finalScoreEntry, currentPlayer.getThrows().size()));
        refreshDisplay();
        // Saved before checkLegFinished, so the snapshot's turn index is still the thrower's seat.
        // Undo and redo then call advanceTurn, which moves play to the seat after it, exactly as
        // after a live commit.
        saveSnapshot();
        checkLegFinished();
    }


    /**
     * Redraws everything that depends on the current player and the pending entry: boards,
     * averages, the big remaining-score text, bust and won labels, the missed-double count, the
     * checkout and the list of earlier throws. The missed-double count is pending misses plus
     * doubles aimed minus doubles hit; worked: 5 aimed, 2 hit and 1 pending shows 4. The method is
     * called after most state changes and starts no turn, but at the end it forces
     * currentPlayerIndex into the range 1 to 4.
     */
    private void refreshDisplay() {
        if (matchOver) return;

        // A count of one, or more than four, refreshes no board; setupPlayers fills seats only for
        // two, three or four players.
        switch (playerCount) {
            case 1:
                playerOne.refreshScoreViews(); break;

            case 2:
                playerOne.refreshScoreViews();
                playerTwo.refreshScoreViews(); break;

            case 3:
                playerOne.refreshScoreViews();
                playerTwo.refreshScoreViews();
                playerThree.refreshScoreViews(); break;

            case 4:
                playerOne.refreshScoreViews();
                playerTwo.refreshScoreViews();
                playerThree.refreshScoreViews();
                playerFour.refreshScoreViews(); break;
        }

        if (getCurrentPlayer() != null) {
            // Averages are recomputed before being printed, but only for the current player. The
            // other boards show whatever refreshScoreViews drew.
            getCurrentPlayer().updateAverages();
            ((TextView) rootView.findViewById(R.id.x01LegAverageTextView)).setText(((X01Activity) activityRef.get()).getResources().getString(R.string.leg) + ":\n" + String.valueOf(getCurrentPlayer().averageInLeg));
            ((TextView) rootView.findViewById(R.id.x01SetAverageTextView)).setText(((X01Activity) activityRef.get()).getResources().getString(R.string.set) + ":\n" + String.valueOf(getCurrentPlayer().averageInSet));
            ((TextView) rootView.findViewById(R.id.x01MatchAverageTextView)).setText(((X01Activity) activityRef.get()).getResources().getString(R.string.match) + ":\n" + String.valueOf(getCurrentPlayer().averageInMatch));

            // On the full keypad, and for the computer's seat, the big number shows the remaining
            // score minus the pending entry. A human on the calc keypad sees the unchanged
            // remaining score until pressing Enter. Worked: 120 remaining with 60 entered shows
            // 60.
            if ((vsComputer && getCurrentPlayer().getProfileId() == playerTwo.getProfileId())
                    || !calcKeyboard) {
                if (!scoreEntry.equalsIgnoreCase(""))
                    ((TextView) rootView.findViewById(R.id.x01ScoreTextView)).setText(String.valueOf(getCurrentPlayer().getCurrentScore()));
                if (!String.valueOf(((TextView) rootView.findViewById(R.id.x01scoreEntryTextView)).getText()).equalsIgnoreCase(""))
                    ((TextView) rootView.findViewById(R.id.x01ScoreTextView)).setText(String.valueOf(getCurrentPlayer().getCurrentScore() - Integer.valueOf(String.valueOf(((TextView) rootView.findViewById(R.id.x01scoreEntryTextView)).getText()))));
            }
            else
                ((TextView) rootView.findViewById(R.id.x01ScoreTextView)).setText(String.valueOf(getCurrentPlayer().getCurrentScore()));
            // When the pending entry is larger than the remaining score, the live remainder is
            // negative and the bust text replaces the number. Worked: 40 remaining with 60 entered
            // reads -20, so bust is shown.
            if (!scoreEntry.equalsIgnoreCase(""))
                if (Integer.valueOf(String.valueOf(((TextView) rootView.findViewById(R.id.x01ScoreTextView)).getText())) < 0)
                    ((TextView) rootView.findViewById(R.id.x01ScoreTextView)).setText(((X01Activity) activityRef.get()).getResources().getString(R.string.bust));

            ((TextView) keyboardView.findViewById(R.id.x01MissedDoubleTextView)).setText(String.valueOf(missedDoubles + (getCurrentPlayer().doublesAimed - getCurrentPlayer().getDoublesHit())));

            // The computer's turns, a turn whose checkout has already been found, and the refresh
            // right after a commit all look up the checkout without speaking it.
            if (getCurrentPlayer() instanceof BotPlayer2 || outshotFound || turnSaved)
                showOutshot(false);
            else
                showOutshot(true);
            // Cleared here, so only the first refresh after a commit stays quiet.
            turnSaved = false;

            List<ScorePair> lastMoves = getCurrentPlayer().getThrows();
            TextView tv = (TextView) rootView.findViewById(R.id.x01PreviousMovesTextView);
            tv.setText("");
            String previousMoves = "";
            // An ascending sort by position followed by a reverse puts the newest throw first. The
            // flag skips this work until the next commit adds a throw.
            if (!previousMovesSorted) {
                Collections.sort(lastMoves, new Comparator<ScorePair>() {
                    @Override
                    public int compare(ScorePair o1, ScorePair o2) {
                        return o1.getSecond() - o2.getSecond();
                    }
                });

                Collections.reverse(lastMoves);
                previousMovesSorted = true;
            }

            // Joins the scores one per line, with no trailing newline.
            for (int i=0; i<lastMoves.size(); i++) {
                previousMoves = ((i > 0) ? (previousMoves + "\n") : previousMoves) + lastMoves.get(i).first;
            }
            tv.setText(previousMoves);
        } else {
            ((TextView) rootView.findViewById(R.id.x01OutshotTextView)).setText(((X01Activity) activityRef.get()).getResources().getString(R.string.no_outshot));
            ((TextView) rootView.findViewById(R.id.x01OutshotTextView)).setAlpha(0.5f);
            ((TextView) rootView.findViewById(R.id.x01PreviousMovesTextView)).setText("");
            ((TextView) keyboardView.findViewById(R.id.x01MissedDoubleTextView)).setText(String.valueOf(0));
        }

        // Every board is switched off here and only the current board is switched back on at the
        // end, so only that board stays highlighted after a refresh.
        for (Player2 player : (List<Player2>) getActivePlayers()) player.setActive(false);

        if (getCurrentPlayer() != null) {
            // A remaining score of exactly 0 means the current player has just checked out, so
            // both the big number and that player's board read won until the transition moves on.
            if (getCurrentPlayer().getCurrentScore() == 0) {
                ((TextView) rootView.findViewById(R.id.x01ScoreTextView)).setText(((X01Activity) activityRef.get()).getResources().getString(R.string.won));
                ((TextView) getCurrentPlayer().getBoardView().findViewById(R.id.playerScoreCricketSectionScoreTextView)).setText(((X01Activity) activityRef.get()).getResources().getString(R.string.won));
            }
        }

        ((TextView) rootView.findViewById(R.id.x01LegCounterTextView)).setText(legNumber + " " + ((X01Activity) activityRef.get()).getResources().getString(R.string.of) + " " + totalLegs);
        ((TextView) rootView.findViewById(R.id.x01SetCounterTextView)).setText(setsPlayed + " " + ((X01Activity) activityRef.get()).getResources().getString(R.string.of) + " " + totalSets);

        // An index outside 1 to 4, including the 0 left by a drawn leg, is forced to seat one, so
        // the call below always has a seat to mark active.
        if (currentPlayerIndex < 1 || currentPlayerIndex > 4)
            currentPlayerIndex = 1;
        getCurrentPlayer().setActive(true);
    }


    /**
     * Adds one dart from the full keypad. Numbers 1 to 20 first ask whether the dart hit a single,
     * double or treble; 0, 25 and 50 are added directly. The dart's points go into scoreEntry and
     * into the first free slot, the breakdown text is redrawn, and validateEntry may then commit
     * the turn. Worked: treble 20 then double 16 gives slots of 60 and 32, the breakdown "60 + 32"
     * and a scoreEntry of "92".
     */
    private void addScoreEntry(final int number, boolean singleEntry) {
        // Blocks entry during the turn transition, while the current player is about to change.
        if (animating) return;

        final TextView scoreTextView = (TextView) keyboardView.findViewById(R.id.x01scoreEntryTextView);
        final TextView altScoreTextView = (TextView) keyboardView.findViewById(R.id.x01FullAltScoreEntryTextView);

        if (!singleEntry) {
            // Showing the dialog does not pause this method: each button handler later applies its
            // multiplier and then fills slots the same way as a plain entry.
            AlertDialog.Builder builder = new AlertDialog.Builder((Context) activityRef.get());
            builder.setTitle(number + "'s")
                    .setMessage(R.string.how_many)
                    .setPositiveButton(R.string.single, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // An empty entry counts as 0 before the dart's value is added.
                            int total = scoreEntry.equalsIgnoreCase("") ? 0 : Integer.parseInt(scoreEntry);
                            scoreEntry = String.valueOf(total + number);
                            scoreTextView.setText(scoreEntry);

                            if (!hasFirstDart) {
                                firstDart = number;
                                hasFirstDart = true;
                                altScoreTextView.setText(String.valueOf(firstDart));
                            } else if (!hasSecondDart) {
                                secondDart = number;
                                hasSecondDart = true;
                                altScoreTextView.setText(String.valueOf(firstDart) + " + " + String.valueOf(secondDart));
                            } else if (!hasThirdDart) {
                                thirdDart = number;
                                hasThirdDart = true;
                                altScoreTextView.setText(String.valueOf(firstDart) + " + " + String.valueOf(secondDart) + " + " + String.valueOf(thirdDart));
                            }

                            // validateEntry runs before refreshDisplay, so a turn committed by
                            // this dart is redrawn with its new score, not with the pending entry.
                            validateEntry();
                            refreshDisplay();
                        }

                    })
                    .setNegativeButton(R.string.doubles, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Marks that a double was entered, which lets computeTurnScore accept
                            // a finish this turn.
                            doubleInput = true;
                            int total = scoreEntry.equalsIgnoreCase("") ? 0 : Integer.parseInt(scoreEntry);
                            scoreEntry = String.valueOf(total + (number * 2));
                            scoreTextView.setText(scoreEntry);

                            if (!hasFirstDart) {
                                firstDart = (number * 2);
                                hasFirstDart = true;
                                altScoreTextView.setText(String.valueOf(firstDart));
                            } else if (!hasSecondDart) {
                                secondDart = (number * 2);
                                hasSecondDart = true;
                                altScoreTextView.setText(String.valueOf(firstDart) + " + " + String.valueOf(secondDart));
                            } else if (!hasThirdDart) {
                                thirdDart = (number * 2);
                                hasThirdDart = true;
                                altScoreTextView.setText(String.valueOf(firstDart) + " + " + String.valueOf(secondDart) + " + " + String.valueOf(thirdDart));
                            }
                            validateEntry();
                            refreshDisplay();
                        }

                    })
                    .setNeutralButton(R.string.treble, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int total = scoreEntry.equalsIgnoreCase("") ? 0 : Integer.parseInt(scoreEntry);
                            scoreEntry = String.valueOf(total + (number * 3));
                            scoreTextView.setText(scoreEntry);

                            if (!hasFirstDart) {
                                firstDart = (number * 3);
                                hasFirstDart = true;
                                altScoreTextView.setText(String.valueOf(firstDart));
                            } else if (!hasSecondDart) {
                                secondDart = (number * 3);
                                hasSecondDart = true;
                                altScoreTextView.setText(String.valueOf(firstDart) + " + " + String.valueOf(secondDart));
                            } else if (!hasThirdDart) {
                                thirdDart = (number * 3);
                                hasThirdDart = true;
                                altScoreTextView.setText(String.valueOf(firstDart) + " + " + String.valueOf(secondDart) + " + " + String.valueOf(thirdDart));
                            }
                            validateEntry();
                            refreshDisplay();
                        }

                    })
                    .show();

        } else {
            // Plain entries come from the 0, 25 and 50 keys. The 50 key sets doubleInput itself
            // before calling in, so the bull counts as a double for finishing.
            int total = scoreEntry.equalsIgnoreCase("") ? 0 : Integer.parseInt(scoreEntry);
            scoreEntry = String.valueOf(total + number);

            scoreTextView.setText(scoreEntry);

            if (!hasFirstDart) {
                firstDart = number;
                hasFirstDart = true;
                if (altScoreTextView != null)
                    altScoreTextView.setText(String.valueOf(number));
                // Perform validation
                validateEntry();
            } else if (!hasSecondDart) {
                secondDart = number;
                hasSecondDart = true;
                if (altScoreTextView != null)
                    altScoreTextView.setText(String.valueOf(firstDart) + " + " + String.valueOf(secondDart));
                // Perform validation
                validateEntry();
            } else if (!hasThirdDart) {
                thirdDart = number;
                hasThirdDart = true;
                if (altScoreTextView != null)
                    altScoreTextView.setText(String.valueOf(firstDart) + " + " + String.valueOf(secondDart) + " + " + String.valueOf(thirdDart));
                // Perform validation
                validateEntry();
            }
            refreshDisplay();
        }
    }


    /**
     * Runs after each full-keypad dart. computeTurnScore is called first for its side effects, so
     * the checks below see the normalised scoreEntry and the bust flag. After normalisation a
     * remaining score below 2 can only be exactly 0, so a turn is committed early on a finish,
     * and on a bust, which ends the turn. Every other turn waits for the third dart.
     */
    private void validateEntry() {
        // The turn's total is normalised here first. commitTurn calls computeTurnScore again, and
        // on the already normalised entry that second call returns the same total.
        int turnScore = computeTurnScore(getCurrentPlayer());
        int finalScoreEntry = getCurrentPlayer().getCurrentScore() - turnScore;

        Logger.log("SCORE: " + turnScore);
        Logger.log("FINAL SCORE: " + finalScoreEntry);

        // A total over 180 is refused with a dialog, and the entry is left as it is. Any other
        // total commits only under the conditions above; otherwise the turn waits for more darts.
        if (!scoreEntry.equalsIgnoreCase("") && Integer.parseInt(scoreEntry) <= 180) {
            if ((!calcKeyboard && finalScoreEntry < 2) || hasThirdDart || bust)
                commitTurn(getCurrentPlayer());
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder((Context) activityRef.get());
            builder.setTitle(R.string.too_high_score_x01_dialog_title);
            builder.setMessage(R.string.too_high_score_x01_dialog_message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {}
                    }).show();
        }
    }


    /**
     * Turns scoreEntry into the points that may be deducted. An empty entry counts as 0. A
     * negative value, a total above the remaining score, a total that leaves exactly 1, and a
     * human full-keypad finish with no double entered each become 0 and set bust. The result is
     * written back to scoreEntry so later reads agree. Worked with 40 remaining: 41 busts, 39
     * busts, 20 plus 20 busts, and double 20 finishes.
     */
    private int computeTurnScore(Player2 activePlayer) {
        int finalScoreEntry = 0;

        if (!scoreEntry.equalsIgnoreCase("")) {
            if (Integer.valueOf(scoreEntry) >= 0) finalScoreEntry = Integer.valueOf(scoreEntry);
            else {
                finalScoreEntry = 0;
                bust = true;
            }
        }
        if (finalScoreEntry > activePlayer.getCurrentScore()) {
            finalScoreEntry = 0;
            bust = true;
        }
        // No double can finish a score of 1, so leaving 1 counts as a bust.
        if (activePlayer.getCurrentScore() - finalScoreEntry == 1) {
            finalScoreEntry = 0;
            bust = true;
        }
        // The double-out rule is checked only for a human on the full keypad, where each dart is
        // known. Computer turns and typed totals are taken as entered.
        if ((!(activePlayer instanceof BotPlayer2)) && !calcKeyboard && !doubleInput && activePlayer.getCurrentScore() - finalScoreEntry < 2) {
            finalScoreEntry = 0;
            bust = true;
        }
        // Writing the result back means a bust leaves "0" in scoreEntry, and commitTurn then
        // deducts nothing.
        scoreEntry = String.valueOf(finalScoreEntry);

        return finalScoreEntry;
    }


    /**
     * Looks up a route for the score now shown in the big number. When that text is not a number,
     * as with the bust or won label, it uses the stored remaining score instead. Nothing happens
     * when checkouts are turned off in the settings. When speakIt holds and the conditions below
     * are met, a found route is also announced aloud with the score the player needs.
     */
    private void showOutshot(boolean speakIt) {
        int currentScoreValue;
        String currentScoreEntry = String.valueOf(((TextView) rootView.findViewById(R.id.x01ScoreTextView)).getText());

        if (!currentScoreEntry.isEmpty() && AppUtils.isInteger(currentScoreEntry))
            currentScoreValue = Integer.valueOf(currentScoreEntry);
        else
            currentScoreValue = getCurrentPlayer().getCurrentScore();

        if (matchConfig.isCheckoutsOn()) {
            TextView tv = ((TextView) rootView.findViewById(R.id.x01OutshotTextView));
            tv.setText(((X01Activity) activityRef.get()).getResources().getString(R.string.no_outshot));

            // The choice of table depends on the text length of scoreEntry, not on the number of
            // darts thrown. After a first dart of 60, "60" has length 2 and the two-dart table is
            // used; after a first dart of 5, "5" still uses the three-dart table. The loops do not
            // stop at a match, so if a score were listed twice the last route would be shown.
            if (calcKeyboard) {
                for (NamePair sp : (List<NamePair>) threeDartCheckouts)
                    if (sp.getSecond().equalsIgnoreCase(String.valueOf(currentScoreValue))) {
                        tv.setText(sp.getFirst());
                        outshotFound = true;
                    }
            } else if (scoreEntry.length() > 1) {
                for (NamePair sp : (List<NamePair>) altCheckouts)
                    if (sp.getSecond().equalsIgnoreCase(String.valueOf(currentScoreValue))) {
                        tv.setText(sp.getFirst());
                        outshotFound = true;
                    }
            } else {
                for (NamePair sp : (List<NamePair>) threeDartCheckouts)
                    if (sp.getSecond().equalsIgnoreCase(String.valueOf(currentScoreValue))) {
                        tv.setText(sp.getFirst());
                        outshotFound = true;
                    }
            }

            // Speech needs all of these: a caller that allows it, at least the second turn of the
            // leg, a route found, no commit just made, and a human player.
            if (speakIt && throwCount > 1 && outshotFound && !turnSaved && !(getCurrentPlayer() instanceof BotPlayer2)) {
                ((X01Activity) activityRef.get()).speak(matchConfig.isVoiceOn(), getCurrentPlayer().getName() + ", " + ((X01Activity) activityRef.get()).getResources().getString(R.string.you_require) + " " + currentScoreValue);
            }

            // Set alpha
            //
            tv.setAlpha(outshotFound? 1 : 0.5f);
        }
    }


    /**
     * Runs after each commit to settle the turn's outcome. A player on 0 gets checkout and double
     * statistics, the other players' leg totals are cleared, and a dialog names the leg or match
     * winner; closing that dialog calls finishLeg. A bust shows its own dialog, whose buttons
     * start the transition. Only when neither happened does the transition start at once. The bust
     * flag is used up here, and turnStartScore goes back to 0.
     */
    private void checkLegFinished() {
        // The flag is copied and cleared at once, so the next turn starts without a bust whichever
        // path is taken below.
        boolean busted = bust;
        bust = false;

        Logger.log("PLAYER GET SCORE: " + getCurrentPlayer().getCurrentScore());
        Logger.log("BUST IS: " + busted);

        // When the double-in setting equals 1, a turn that began at the full target score adds a
        // double hit to the current player.
        if (turnStartScore == matchConfig.getTargetScore() && matchConfig.getDoubleIn() == 1)
            getCurrentPlayer().addDoubleHit();

        // This local variable hides the legFinished field. The field is set later by finishLeg;
        // this local only keeps the transition at the end from starting.
        boolean legFinished = false;
        List playerList = getActivePlayers();

        try {
            for (Iterator<Player2> iterator = playerList.iterator(); iterator.hasNext(); ) {
                Player2 player = iterator.next();

                // Normally only the player who just threw can be on 0, because every other score
                // is unchanged since that player's own last check.
                if (player.getCurrentScore() == 0) {
                    player.updateHighestCheckout(turnStartScore);
                    player.addDoubleHit();
                    // On the calc keypad the individual darts are unknown, so a starting score
                    // that one double or the bull can finish (50, 40, or an even value below 40)
                    // counts as one double aimed. Worked: a finish from 32 adds one, and a finish
                    // from 41 adds none.
                    if (calcKeyboard
                            && (turnStartScore == 50 || turnStartScore == 40 || (turnStartScore < 40 && (turnStartScore & 1) == 0)))
                        player.doublesAimed += 1;

                    // Every seat except the current thrower loses its leg darts and leg points, so
                    // the next leg's averages start fresh. The winner's figures are kept for the
                    // dart correction below.
                    for (Player2 p : (List<Player2>) playerList) {
                        if (p == getCurrentPlayer())
                            continue;

                        p.dartsInLeg = 0;
                        p.pointsInLeg = 0;
                    }

                    refreshDisplay();

                    // True when this leg wins the winner the set; the +1 counts the leg that is
                    // not yet recorded. Worked with 5 legs: a player already on 2 legs wins the
                    // set here, since 3 > 2. Set totals are then reset for every seat.
                    if (player.getLegs() + 1 > totalLegs / 2) {
                        // Reset counts for set average...
                        //
                        for (Player2 p : (List<Player2>) playerList) {
                            p.dartsInSet = 0;
                            p.pointsInSet = 0;
                        }
                        refreshDisplay();
                    }

                    // Reset so the first turn of the next leg is announced by name again.
                    throwCount = 0;
                    legFinished = true;
                    ((X01Activity) activityRef.get()).speak(matchConfig.isVoiceOn(), ((X01Activity) activityRef.get()).getResources().getString(R.string.tts_leg_won_x01) + " " + player.getName());

                    // Not cancelable, so the leg closes only through a button, and every button
                    // ends in finishLeg.
                    AlertDialog.Builder builder = new AlertDialog.Builder((Context) activityRef.get());
                    // Set if dialog is cancelable
                    builder.setCancelable(false);
                    // On the calc keypad the typed total doesn't say how many darts were used, so
                    // a human winner is asked. commitTurn added three darts, so "one" takes back
                    // 2, "two" takes back 1 and "three" takes back none. bestLeg keeps the
                    // lowest dartsInLeg seen, so fewer darts is better. Worked: 15 darts counted and
                    // a finish with the first dart record 13.
                    if (!(player instanceof BotPlayer2) && calcKeyboard)
                        builder.setMessage(player.getName() + " " + ((X01Activity) activityRef.get()).getResources().getString(R.string.leg_won_x01_dialog_message))
                        .setPositiveButton(R.string.one, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                player.dartsInMatch -= 2;
                                player.dartsInSet -= 2;
                                player.dartsInLeg -= 2;
                                // bestLeg is compared before dartsInLeg is zeroed; zeroing first
                                // would record a leg of 0 darts.
                                if (player.dartsInLeg < player.bestLeg) player.bestLeg = player.dartsInLeg;
                                Logger.log("BEST LEG: " + player.bestLeg);
                                player.dartsInLeg = 0;
                                player.pointsInLeg = 0;

                                refreshDisplay();

                                finishLeg(0, player);
                            }
                        })
                        .setNegativeButton(R.string.two, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                player.dartsInMatch -= 1;
                                player.dartsInSet -= 1;
                                player.dartsInLeg -= 1;
                                if (player.dartsInLeg < player.bestLeg) player.bestLeg = player.dartsInLeg;
                                Logger.log("BEST LEG: " + player.bestLeg);
                                player.dartsInLeg = 0;
                                player.pointsInLeg = 0;

                                refreshDisplay();

                                finishLeg(0, player);
                            }
                        })
                        .setNeutralButton(R.string.three, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (player.dartsInLeg < player.bestLeg) player.bestLeg = player.dartsInLeg;
                                Logger.log("BEST LEG: " + player.bestLeg);
                                player.dartsInLeg = 0;
                                player.pointsInLeg = 0;

                                refreshDisplay();

                                finishLeg(0, player);
                            }
                        });

                    else {
                        // Darts left unthrown in the finishing turn
                        int unusedDarts;
                        // Works out the unused darts from the filled slots. A finish on the first
                        // dart leaves 2 unused, on the second 1, and on the third none. With no
                        // slot filled, nothing is taken back. Worked: 12 darts counted and a
                        // finish with the second dart record 11.
                        if (!hasThirdDart) {
                            if (hasSecondDart)
                                unusedDarts = 1;
                            else if (hasFirstDart)
                                unusedDarts = 2;
                            else
                                unusedDarts = 0;
                        }
                        else
                            unusedDarts = 0;

                        player.dartsInMatch -= unusedDarts;
                        player.dartsInSet -= unusedDarts;
                        player.dartsInLeg -= unusedDarts;
                        if (player.dartsInLeg < player.bestLeg) player.bestLeg = player.dartsInLeg;
                        refreshDisplay();
                        Logger.log("BEST LEG: " + player.bestLeg);

                        builder.setMessage(player.getName() + " " + ((X01Activity) activityRef.get()).getResources().getString(R.string.leg_won_dialog_message))
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finishLeg(0, player);
                            }
                        });
                    }

                    // The title becomes match won when this leg also wins a set that gives the
                    // winner more than half the sets. It is the same test finishLeg uses to set
                    // matchOver.
                    builder.setTitle(R.string.leg_won_dialog_title);
                    if (player.getLegs() + 1 > totalLegs / 2 && player.getSets() + 1 > totalSets / 2)
                        builder.setTitle(R.string.match_won_dialog_title);
                    builder.show();
                }
            }

            // A bust resets the leg's turn count, so the next thrower is announced by name, and
            // refreshes the screen to show the unchanged score.
            if (busted) {
                throwCount = 0;
                ((TextView) rootView.findViewById(R.id.x01scoreEntryTextView)).setText("");
                refreshDisplay();

                AlertDialog.Builder builder = new AlertDialog.Builder((Context) activityRef.get());
                // Set if dialog is cancelable
                builder.setCancelable(false);
                // All three buttons do the same thing: they start the transition to the next seat.
                // The dialog is not cancelable, so play resumes only through one of them.
                builder.setTitle(R.string.x01_bust_dialog_title)
                        .setMessage(((X01Activity) activityRef.get()).getResources().getString(R.string.x01_bust_dialog_message))
                        .setPositiveButton(R.string.one, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                animateLegTransition(transitionDuration);
                            }
                        })
                        .setNegativeButton(R.string.two, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                animateLegTransition(transitionDuration);
                            }
                        })
                        .setNeutralButton(R.string.three, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                animateLegTransition(transitionDuration);
                            }
                        })
                        .show();
            }

            // Reset turnStartScore...
            //
            turnStartScore = 0;

            // An ordinary turn moves straight on to the next seat; after a win or a bust, the
            // dialogs start that move instead.
            if (!legFinished && !busted)
                animateLegTransition(transitionDuration);

        } catch (NullPointerException e) {e.printStackTrace();}
    }


    /**
     * Fills the two checkout tables once, from the constructor. The first table covers 170 down to
     * 2 with routes of up to three darts. Scores missing from it, such as 169, 168, 166, 165, 163,
     * 162 and 159, show the no-outshot text. The second table holds only routes of at most two
     * darts, from 110 down, so it lacks scores such as 109, 108, 106, 105, 103, 102 and 99.
     * Neither table holds 1, which is always a bust.
     */
    private void buildCheckouts() {
        threeDartCheckouts.add(new NamePair("T20, T20, Bull", "170"));
        threeDartCheckouts.add(new NamePair("T20, T19, Bull", "167"));
        threeDartCheckouts.add(new NamePair("T20, T18, Bull", "164"));
        threeDartCheckouts.add(new NamePair("T20, T17, Bull", "161"));
        threeDartCheckouts.add(new NamePair("T20, T20, D20", "160"));
        threeDartCheckouts.add(new NamePair("T20, T20, D19", "158"));
        threeDartCheckouts.add(new NamePair("T20, T19, D20", "157"));
        threeDartCheckouts.add(new NamePair("T20, T20, D18", "156"));
        threeDartCheckouts.add(new NamePair("T20, T19, D19", "155"));
        threeDartCheckouts.add(new NamePair("T20, T18, D20", "154"));
        threeDartCheckouts.add(new NamePair("T20, T19, D18", "153"));
        threeDartCheckouts.add(new NamePair("T20, T20, D16", "152"));
        threeDartCheckouts.add(new NamePair("T20, T17, D20", "151"));
        threeDartCheckouts.add(new NamePair("T20, T18, D18", "150"));
        threeDartCheckouts.add(new NamePair("T20, T19, D16", "149"));
        threeDartCheckouts.add(new NamePair("T20, T20, D14", "148"));
        threeDartCheckouts.add(new NamePair("T20, T17, D18", "147"));
        threeDartCheckouts.add(new NamePair("T20, T18, D16", "146"));
        threeDartCheckouts.add(new NamePair("T20, T15, D20", "145"));
        threeDartCheckouts.add(new NamePair("T20, T20, D12", "144"));
        threeDartCheckouts.add(new NamePair("T20, T17, D16", "143"));
        threeDartCheckouts.add(new NamePair("T20, T14, D20", "142"));
        threeDartCheckouts.add(new NamePair("T20, T19, D12", "141"));
        threeDartCheckouts.add(new NamePair("T20, T16, D16", "140"));
        threeDartCheckouts.add(new NamePair("T20, T13, D20", "139"));
        threeDartCheckouts.add(new NamePair("T20, T16, D15", "138"));
        threeDartCheckouts.add(new NamePair("T18, T17, D16", "137"));
        threeDartCheckouts.add(new NamePair("T20, T20, D8", "136"));
        threeDartCheckouts.add(new NamePair("T20, T13, D18", "135"));
        threeDartCheckouts.add(new NamePair("T20, T14, D16", "134"));
        threeDartCheckouts.add(new NamePair("T20, T19, D8", "133"));
        threeDartCheckouts.add(new NamePair("T20, T16, D12", "132"));
        threeDartCheckouts.add(new NamePair("T20, T13, D16", "131"));
        threeDartCheckouts.add(new NamePair("T20, T18, D8", "130"));
        threeDartCheckouts.add(new NamePair("T19, T16, D12", "129"));
        threeDartCheckouts.add(new NamePair("T20, T20, D4", "128"));
        threeDartCheckouts.add(new NamePair("T20, T17, D8", "127"));
        threeDartCheckouts.add(new NamePair("T19, 19, Bull", "126"));
        threeDartCheckouts.add(new NamePair("T20, T19, D4", "125"));
        threeDartCheckouts.add(new NamePair("T20, T16, D8", "124"));
        threeDartCheckouts.add(new NamePair("T20, T13, D12", "123"));
        threeDartCheckouts.add(new NamePair("T18, T20, D4", "122"));
        threeDartCheckouts.add(new NamePair("T19, T16, D8", "121"));
        threeDartCheckouts.add(new NamePair("T20, 20, D20", "120"));
        threeDartCheckouts.add(new NamePair("T20, 19, D20", "119"));
        threeDartCheckouts.add(new NamePair("T20, 18, D20", "118"));
        threeDartCheckouts.add(new NamePair("T20, 17, D20", "117"));
        threeDartCheckouts.add(new NamePair("T20, 16, D20", "116"));
        threeDartCheckouts.add(new NamePair("T20, 15, D20", "115"));
        threeDartCheckouts.add(new NamePair("T20, 14, D20", "114"));
        threeDartCheckouts.add(new NamePair("T20, 13, D20", "113"));
        threeDartCheckouts.add(new NamePair("T20, 12, D20", "112"));
        threeDartCheckouts.add(new NamePair("T20, 19, D16", "111"));
        threeDartCheckouts.add(new NamePair("T20, Bull", "110"));
        threeDartCheckouts.add(new NamePair("T19, 12, D20", "109"));
        threeDartCheckouts.add(new NamePair("T20, 16, D16", "108"));
        threeDartCheckouts.add(new NamePair("T19, Bull", "107"));
        threeDartCheckouts.add(new NamePair("T20, 10, D18", "106"));
        threeDartCheckouts.add(new NamePair("T20, 13, D16", "105"));
        threeDartCheckouts.add(new NamePair("T20, 12, D16", "104"));
        threeDartCheckouts.add(new NamePair("T19, 10, D18", "103"));
        threeDartCheckouts.add(new NamePair("T20, 10, D16", "102"));
        threeDartCheckouts.add(new NamePair("T17, Bull", "101"));
        threeDartCheckouts.add(new NamePair("T20, D20", "100"));
        threeDartCheckouts.add(new NamePair("T19, 10, D16", "99"));
        threeDartCheckouts.add(new NamePair("T20, D19", "98"));
        threeDartCheckouts.add(new NamePair("T19, D20", "97"));
        threeDartCheckouts.add(new NamePair("T20, D18", "96"));
        threeDartCheckouts.add(new NamePair("T19, D19", "95"));
        threeDartCheckouts.add(new NamePair("T18, D20", "94"));
        threeDartCheckouts.add(new NamePair("T19, D18", "93"));
        threeDartCheckouts.add(new NamePair("T20, D16", "92"));
        threeDartCheckouts.add(new NamePair("T17, D20", "91"));
        threeDartCheckouts.add(new NamePair("T18, D18", "90"));
        threeDartCheckouts.add(new NamePair("T19, D16", "89"));
        threeDartCheckouts.add(new NamePair("T16, D20", "88"));
        threeDartCheckouts.add(new NamePair("T17, D18", "87"));
        threeDartCheckouts.add(new NamePair("T18, D16", "86"));
        threeDartCheckouts.add(new NamePair("T15, D20", "85"));
        threeDartCheckouts.add(new NamePair("T16, D18", "84"));
        threeDartCheckouts.add(new NamePair("T17, D16", "83"));
        threeDartCheckouts.add(new NamePair("T14, D20", "82"));
        threeDartCheckouts.add(new NamePair("T15, D18", "81"));
        threeDartCheckouts.add(new NamePair("T16, D16", "80"));
        threeDartCheckouts.add(new NamePair("T13, D20", "79"));
        threeDartCheckouts.add(new NamePair("T18, D12", "78"));
        threeDartCheckouts.add(new NamePair("T15, D16", "77"));
        threeDartCheckouts.add(new NamePair("T20, D8", "76"));
        threeDartCheckouts.add(new NamePair("T13, D18", "75"));
        threeDartCheckouts.add(new NamePair("T14, D16", "74"));
        threeDartCheckouts.add(new NamePair("T19, D8", "73"));
        threeDartCheckouts.add(new NamePair("T16, D12", "72"));
        threeDartCheckouts.add(new NamePair("T13, D16", "71"));
        threeDartCheckouts.add(new NamePair("T18, D8", "70"));
        threeDartCheckouts.add(new NamePair("19, Bull", "69"));
        threeDartCheckouts.add(new NamePair("T20, D4", "68"));
        threeDartCheckouts.add(new NamePair("T17, D8", "67"));
        threeDartCheckouts.add(new NamePair("T10, D18", "66"));
        threeDartCheckouts.add(new NamePair("T19, D4", "65"));
        threeDartCheckouts.add(new NamePair("T16, D8", "64"));
        threeDartCheckouts.add(new NamePair("T13, D12", "63"));
        threeDartCheckouts.add(new NamePair("T10, D16", "62"));
        threeDartCheckouts.add(new NamePair("T15, D8", "61"));
        threeDartCheckouts.add(new NamePair("20, D20", "60"));
        threeDartCheckouts.add(new NamePair("19, D20", "59"));
        threeDartCheckouts.add(new NamePair("18, D20", "58"));
        threeDartCheckouts.add(new NamePair("17, D20", "57"));
        threeDartCheckouts.add(new NamePair("16, D20", "56"));
        threeDartCheckouts.add(new NamePair("15, D20", "55"));
        threeDartCheckouts.add(new NamePair("14, D20", "54"));
        threeDartCheckouts.add(new NamePair("13, D20", "53"));
        threeDartCheckouts.add(new NamePair("12, D20", "52"));
        threeDartCheckouts.add(new NamePair("19, D16", "51"));
        threeDartCheckouts.add(new NamePair("Bull", "50"));
        threeDartCheckouts.add(new NamePair("17, D16", "49"));
        threeDartCheckouts.add(new NamePair("16, D16", "48"));
        threeDartCheckouts.add(new NamePair("15, D16", "47"));
        threeDartCheckouts.add(new NamePair("6, D20", "46"));
        threeDartCheckouts.add(new NamePair("13, D16", "45"));
        threeDartCheckouts.add(new NamePair("12, D16", "44"));
        threeDartCheckouts.add(new NamePair("3, D20", "43"));
        threeDartCheckouts.add(new NamePair("10, D16", "42"));
        threeDartCheckouts.add(new NamePair("9, D16", "41"));
        threeDartCheckouts.add(new NamePair("D20", "40"));
        threeDartCheckouts.add(new NamePair("7, D16", "39"));
        threeDartCheckouts.add(new NamePair("D19", "38"));
        threeDartCheckouts.add(new NamePair("5, D16", "37"));
        threeDartCheckouts.add(new NamePair("D18", "36"));
        threeDartCheckouts.add(new NamePair("3, D16", "35"));
        threeDartCheckouts.add(new NamePair("D17", "34"));
        threeDartCheckouts.add(new NamePair("1, D16", "33"));
        threeDartCheckouts.add(new NamePair("D16", "32"));
        threeDartCheckouts.add(new NamePair("15, D8", "31"));
        threeDartCheckouts.add(new NamePair("D15", "30"));
        threeDartCheckouts.add(new NamePair("13, D8", "29"));
        threeDartCheckouts.add(new NamePair("D14", "28"));
        threeDartCheckouts.add(new NamePair("11, D8", "27"));
        threeDartCheckouts.add(new NamePair("D13", "26"));
        threeDartCheckouts.add(new NamePair("9, D8", "25"));
        threeDartCheckouts.add(new NamePair("D12", "24"));
        threeDartCheckouts.add(new NamePair("7, D8", "23"));
        threeDartCheckouts.add(new NamePair("D11", "22"));
        threeDartCheckouts.add(new NamePair("5, D8", "21"));
        threeDartCheckouts.add(new NamePair("D10", "20"));
        threeDartCheckouts.add(new NamePair("3, D8", "19"));
        threeDartCheckouts.add(new NamePair("D9", "18"));
        threeDartCheckouts.add(new NamePair("1, D8", "17"));
        threeDartCheckouts.add(new NamePair("D8", "16"));
        threeDartCheckouts.add(new NamePair("7, D4", "15"));
        threeDartCheckouts.add(new NamePair("D7", "14"));
        threeDartCheckouts.add(new NamePair("5, D4", "13"));
        threeDartCheckouts.add(new NamePair("D6", "12"));
        threeDartCheckouts.add(new NamePair("3, D4", "11"));
        threeDartCheckouts.add(new NamePair("D5", "10"));
        threeDartCheckouts.add(new NamePair("1, D4", "9"));
        threeDartCheckouts.add(new NamePair("D4", "8"));
        threeDartCheckouts.add(new NamePair("3, D2", "7"));
        threeDartCheckouts.add(new NamePair("D3", "6"));
        threeDartCheckouts.add(new NamePair("1, D2", "5"));
        threeDartCheckouts.add(new NamePair("D2", "4"));
        threeDartCheckouts.add(new NamePair("1, D1", "3"));
        threeDartCheckouts.add(new NamePair("D1", "2"));

        // showOutshot uses this table on the full keypad once scoreEntry is two or more characters
        // long.
        altCheckouts.add(new NamePair("T20, Bull", "110"));
        altCheckouts.add(new NamePair("T19, Bull", "107"));
        altCheckouts.add(new NamePair("T18, Bull", "104"));
        altCheckouts.add(new NamePair("T17, Bull", "101"));
        altCheckouts.add(new NamePair("T20, D20", "100"));
        altCheckouts.add(new NamePair("T20, D19", "98"));
        altCheckouts.add(new NamePair("T19, D20", "97"));
        altCheckouts.add(new NamePair("T20, D18", "96"));
        altCheckouts.add(new NamePair("T19, D19", "95"));
        altCheckouts.add(new NamePair("T18, D20", "94"));
        altCheckouts.add(new NamePair("T19, D18", "93"));
        altCheckouts.add(new NamePair("T20, D16", "92"));
        altCheckouts.add(new NamePair("T17, D20", "91"));
        altCheckouts.add(new NamePair("T18, D18", "90"));
        altCheckouts.add(new NamePair("T19, D16", "89"));
        altCheckouts.add(new NamePair("T20, D14", "88"));
        altCheckouts.add(new NamePair("T17, D18", "87"));
        altCheckouts.add(new NamePair("T18, D16", "86"));
        altCheckouts.add(new NamePair("T15, D20", "85"));
        altCheckouts.add(new NamePair("T20, D12", "84"));
        altCheckouts.add(new NamePair("T17, D16", "83"));
        altCheckouts.add(new NamePair("T14, D20", "82"));
        altCheckouts.add(new NamePair("T19, D12", "81"));
        altCheckouts.add(new NamePair("T16, D16", "80"));
        altCheckouts.add(new NamePair("T13, D20", "79"));
        altCheckouts.add(new NamePair("T16, D15", "78"));
        altCheckouts.add(new NamePair("T15, D16", "77"));
        altCheckouts.add(new NamePair("T20, D8", "76"));
        altCheckouts.add(new NamePair("T13, D18", "75"));
        altCheckouts.add(new NamePair("T14, D16", "74"));
        altCheckouts.add(new NamePair("T19, D8", "73"));
        altCheckouts.add(new NamePair("T16, D12", "72"));
        altCheckouts.add(new NamePair("T13, D16", "71"));
        altCheckouts.add(new NamePair("T18, D8", "70"));
        altCheckouts.add(new NamePair("19, Bull", "69"));
        altCheckouts.add(new NamePair("T20, D4", "68"));
        altCheckouts.add(new NamePair("T17, D8", "67"));
        altCheckouts.add(new NamePair("T10, D18", "66"));
        altCheckouts.add(new NamePair("T19, D4", "65"));
        altCheckouts.add(new NamePair("T16, D8", "64"));
        altCheckouts.add(new NamePair("T13, D12", "63"));
        altCheckouts.add(new NamePair("T10, D16", "62"));
        altCheckouts.add(new NamePair("T15, D8", "61"));
        altCheckouts.add(new NamePair("20, D20", "60"));
        altCheckouts.add(new NamePair("19, D20", "59"));
        altCheckouts.add(new NamePair("18, D20", "58"));
        altCheckouts.add(new NamePair("17, D20", "57"));
        altCheckouts.add(new NamePair("16, D20", "56"));
        altCheckouts.add(new NamePair("15, D20", "55"));
        altCheckouts.add(new NamePair("14, D20", "54"));
        altCheckouts.add(new NamePair("13, D20", "53"));
        altCheckouts.add(new NamePair("12, D20", "52"));
        altCheckouts.add(new NamePair("19, D16", "51"));
        altCheckouts.add(new NamePair("Bull", "50"));
        altCheckouts.add(new NamePair("17, D16", "49"));
        altCheckouts.add(new NamePair("16, D16", "48"));
        altCheckouts.add(new NamePair("15, D16", "47"));
        altCheckouts.add(new NamePair("10, D18", "46"));
        altCheckouts.add(new NamePair("13, D16", "45"));
        altCheckouts.add(new NamePair("12, D16", "44"));
        altCheckouts.add(new NamePair("3, D20", "43"));
        altCheckouts.add(new NamePair("10, D16", "42"));
        altCheckouts.add(new NamePair("9, D16", "41"));
        altCheckouts.add(new NamePair("D20", "40"));
        altCheckouts.add(new NamePair("7, D16", "39"));
        altCheckouts.add(new NamePair("D19", "38"));
        altCheckouts.add(new NamePair("5, D16", "37"));
        altCheckouts.add(new NamePair("D18", "36"));
        altCheckouts.add(new NamePair("3, D16", "35"));
        altCheckouts.add(new NamePair("D17", "34"));
        altCheckouts.add(new NamePair("1, D16", "33"));
        altCheckouts.add(new NamePair("D16", "32"));
        altCheckouts.add(new NamePair("15, D8", "31"));
        altCheckouts.add(new NamePair("D15", "30"));
        altCheckouts.add(new NamePair("13, D8", "29"));
        altCheckouts.add(new NamePair("D14", "28"));
        altCheckouts.add(new NamePair("11, D8", "27"));
        altCheckouts.add(new NamePair("D13", "26"));
        altCheckouts.add(new NamePair("9, D8", "25"));
        altCheckouts.add(new NamePair("D12", "24"));
        altCheckouts.add(new NamePair("7, D8", "23"));
        altCheckouts.add(new NamePair("D11", "22"));
        altCheckouts.add(new NamePair("5, D8", "21"));
        altCheckouts.add(new NamePair("D10", "20"));
        altCheckouts.add(new NamePair("3, D8", "19"));
        altCheckouts.add(new NamePair("D9", "18"));
        altCheckouts.add(new NamePair("1, D8", "17"));
        altCheckouts.add(new NamePair("D8", "16"));
        altCheckouts.add(new NamePair("7, D4", "15"));
        altCheckouts.add(new NamePair("D7", "14"));
        altCheckouts.add(new NamePair("5, D4", "13"));
        altCheckouts.add(new NamePair("D6", "12"));
        altCheckouts.add(new NamePair("3, D4", "11"));
        altCheckouts.add(new NamePair("D5", "10"));
        altCheckouts.add(new NamePair("1, D4", "9"));
        altCheckouts.add(new NamePair("D4", "8"));
        altCheckouts.add(new NamePair("3, D2", "7"));
        altCheckouts.add(new NamePair("D3", "6"));
        altCheckouts.add(new NamePair("1, D2", "5"));
        altCheckouts.add(new NamePair("D2", "4"));
        altCheckouts.add(new NamePair("1, D1", "3"));
        altCheckouts.add(new NamePair("D1", "2"));
    }


    /**
     * Styles the fixed score panel and prints its starting values. The vertical gradient on the
     * big number covers the first 160 pixels of the text and is clamped beyond that.
     */
    private void initViews() {
        ((TextView) rootView.findViewById(R.id.x01ScoreTextView)).setTypeface(digitalFont);
        ((TextView) rootView.findViewById(R.id.x01ScoreTextView)).getPaint().setShader(new LinearGradient(0, 0, 0, 160, new int[]{ContextCompat.getColor((Context) activityRef.get(), R.color.x01_gradient_1), ContextCompat.getColor((Context) activityRef.get(), R.color.x01_gradient_2)}, new float[]{0, 1}, Shader.TileMode.CLAMP));
        ((TextView) rootView.findViewById(R.id.x01LegAverageTextView)).setTypeface(digitalFont);
        ((TextView) rootView.findViewById(R.id.x01LegCounterTextView)).setTypeface(digitalFont);
        ((TextView) rootView.findViewById(R.id.x01SetAverageTextView)).setTypeface(digitalFont);
        ((TextView) rootView.findViewById(R.id.x01SetCounterTextView)).setTypeface(digitalFont);
        ((TextView) rootView.findViewById(R.id.x01MatchAverageTextView)).setTypeface(digitalFont);
        ((TextView) rootView.findViewById(R.id.x01OutshotTextView)).setTypeface(digitalFont);
        ((TextView) rootView.findViewById(R.id.x01PreviousMovesTextView)).setTypeface(digitalFont);

        ((TextView) rootView.findViewById(R.id.x01ScoreTextView)).setText(String.valueOf(matchConfig.getTargetScore()));
        ((TextView) rootView.findViewById(R.id.x01LegCounterTextView)).setText(legNumber + " " + ((X01Activity) activityRef.get()).getResources().getString(R.string.of) + " " + totalLegs);
        ((TextView) rootView.findViewById(R.id.x01SetCounterTextView)).setText(setsPlayed + " " + ((X01Activity) activityRef.get()).getResources().getString(R.string.of) + " " + totalSets);

        // Set to 0 so that the first advanceTurn takes its start-of-match branch and gives the
        // turn to seat one.
        currentPlayerIndex = 0;
    }


    /**
     * Handler() with no arguments binds to the calling thread's looper, so TurnStarter runs on
     * that thread after a third of animationDelay.
     */
    private void scheduleComputerThrow(BotPlayer2 computerPlayer) {
        Handler handler = new Handler();
        handler.postDelayed(new TurnStarter(this, computerPlayer), (animationDelay / 3));
    }


    /**
     * Makes the switch button and one keypad's buttons unclickable. The keypad chosen is the one
     * calcKeyboard names, or the other one when invertLogic is set. animateKeyboardSwitch passes
     * true because it has already flipped calcKeyboard while the old keypad is still on screen.
     * The flag must match the inflated layout, since every lookup expects that layout's buttons.
     */
    final void disableKeypad(boolean invertLogic) {
        boolean keyboardMode = calcKeyboard;
        if (invertLogic) keyboardMode = !keyboardMode;

        ((Button) keyboardView.findViewById(R.id.x01SwitchButton)).setClickable(false);

        // The calc layout's buttons, including Enter and the missed-double key. The full layout's
        // set below has 23 value keys plus delete, undo and redo.
        if (keyboardMode) {
            ((Button) keyboardView.findViewById(R.id.x01CalcZeroButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01CalcOneButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01CalcTwoButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01CalcThreeButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01CalcFourButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01CalcFiveButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01CalcSixButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01CalcSevenButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01CalcEightButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01CalcNineButton)).setClickable(false);

            ((Button) keyboardView.findViewById(R.id.x01CalcUndoButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01CalcRedoButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01CalcEnterButton)).setClickable(false);
            ((ImageButton) keyboardView.findViewById(R.id.x01CalcDeleteButton)).setClickable(false);

            ((ImageButton) keyboardView.findViewById(R.id.x01CalcMDButton)).setClickable(false);
        } else {
            ((Button) keyboardView.findViewById(R.id.x01FullZeroButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01FullOneButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01FullTwoButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01FullThreeButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01FullFourButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01FullFiveButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01FullSixButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01FullSevenButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01FullEightButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01FullNineButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01FullTenButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01FullElevenButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01FullTwelveButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01FullThirteenButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01FullFourteenButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01FullFifteenButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01FullSixteenButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01FullSeventeenButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01FullEighteenButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01FullNineteenButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01FullTwentyButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01FullTwentyFiveButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01FullFiftyButton)).setClickable(false);

            ((ImageButton) keyboardView.findViewById(R.id.x01FullDeleteButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01FullUndoButton)).setClickable(false);
            ((Button) keyboardView.findViewById(R.id.x01FullRedoButton)).setClickable(false);
        }
    }


    /**
     * Makes the keypad named by calcKeyboard clickable and attaches its click listeners, replacing
     * any attached by an earlier call. It must run after the matching layout is in keyboardView,
     * since every lookup goes through that view. The switch button's listener is attached at the
     * end for both layouts.
     */
    private void enableKeypad() {
        if (calcKeyboard) {
            ((Button) keyboardView.findViewById(R.id.x01CalcZeroButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01CalcOneButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01CalcTwoButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01CalcThreeButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01CalcFourButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01CalcFiveButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01CalcSixButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01CalcSevenButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01CalcEightButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01CalcNineButton)).setClickable(true);

            ((Button) keyboardView.findViewById(R.id.x01CalcUndoButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01CalcRedoButton)).setClickable(true);
            ((ImageButton) keyboardView.findViewById(R.id.x01CalcDeleteButton)).setClickable(true);

            ((ImageButton) keyboardView.findViewById(R.id.x01CalcMDButton)).setClickable(true);

            ((Button) keyboardView.findViewById(R.id.x01CalcZeroButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (animating) return;
                    // The typed total holds at most three digits, so 180 fits and a fourth key
                    // press is ignored. Values above 180 are refused when Enter is pressed.
                    if (scoreEntry.length() < 3) {
                        scoreEntry = scoreEntry + ((Button) keyboardView.findViewById(R.id.x01CalcZeroButton)).getText().toString();
                        ((TextView) keyboardView.findViewById(R.id.x01scoreEntryTextView)).setText(scoreEntry);
                    }
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01CalcOneButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (animating) return;
                    if (scoreEntry.length() < 3) {
                        scoreEntry = scoreEntry + ((Button) keyboardView.findViewById(R.id.x01CalcOneButton)).getText().toString();
                        ((TextView) keyboardView.findViewById(R.id.x01scoreEntryTextView)).setText(scoreEntry);
                    }
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01CalcTwoButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (animating) return;
                    if (scoreEntry.length() < 3) {
                        scoreEntry = scoreEntry + ((Button) keyboardView.findViewById(R.id.x01CalcTwoButton)).getText().toString();
                        ((TextView) keyboardView.findViewById(R.id.x01scoreEntryTextView)).setText(scoreEntry);
                    }
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01CalcThreeButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (animating) return;
                    if (scoreEntry.length() < 3) {
                        scoreEntry = scoreEntry + ((Button) keyboardView.findViewById(R.id.x01CalcThreeButton)).getText().toString();
                        ((TextView) keyboardView.findViewById(R.id.x01scoreEntryTextView)).setText(scoreEntry);
                    }
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01CalcFourButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (animating) return;
                    if (scoreEntry.length() < 3) {
                        scoreEntry = scoreEntry + ((Button) keyboardView.findViewById(R.id.x01CalcFourButton)).getText().toString();
                        ((TextView) keyboardView.findViewById(R.id.x01scoreEntryTextView)).setText(scoreEntry);
                    }
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01CalcFiveButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (animating) return;
                    if (scoreEntry.length() < 3) {
                        scoreEntry = scoreEntry + ((Button) keyboardView.findViewById(R.id.x01CalcFiveButton)).getText().toString();
                        ((TextView) keyboardView.findViewById(R.id.x01scoreEntryTextView)).setText(scoreEntry);
                    }
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01CalcSixButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (animating) return;
                    if (scoreEntry.length() < 3) {
                        scoreEntry = scoreEntry + ((Button) keyboardView.findViewById(R.id.x01CalcSixButton)).getText().toString();
                        ((TextView) keyboardView.findViewById(R.id.x01scoreEntryTextView)).setText(scoreEntry);
                    }
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01CalcSevenButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (animating) return;
                    if (scoreEntry.length() < 3) {
                        scoreEntry = scoreEntry + ((Button) keyboardView.findViewById(R.id.x01CalcSevenButton)).getText().toString();
                        ((TextView) keyboardView.findViewById(R.id.x01scoreEntryTextView)).setText(scoreEntry);
                    }
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01CalcEightButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (animating) return;
                    if (scoreEntry.length() < 3) {
                        scoreEntry = scoreEntry + ((Button) keyboardView.findViewById(R.id.x01CalcEightButton)).getText().toString();
                        ((TextView) keyboardView.findViewById(R.id.x01scoreEntryTextView)).setText(scoreEntry);
                    }
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01CalcNineButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (animating) return;
                    if (scoreEntry.length() < 3) {
                        scoreEntry = scoreEntry + ((Button) keyboardView.findViewById(R.id.x01CalcNineButton)).getText().toString();
                        ((TextView) keyboardView.findViewById(R.id.x01scoreEntryTextView)).setText(scoreEntry);
                    }
                }
            });

            ((ImageButton) keyboardView.findViewById(R.id.x01CalcDeleteButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (animating) return;
                    // Deletes the last typed digit. With nothing typed, it takes back one missed
                    // double instead, never going below zero.
                    if (scoreEntry.length() > 0) scoreEntry =
                            scoreEntry.substring(0, scoreEntry.length() - 1);
                    else if (missedDoubles > 0) missedDoubles--;
                    ((TextView) keyboardView.findViewById(R.id.x01scoreEntryTextView)).setText(scoreEntry);
                    refreshDisplay();
                }
            });

            ((ImageButton) keyboardView.findViewById(R.id.x01CalcMDButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (animating) return;
                    // Each press records one missed double for this turn; commitTurn moves the
                    // count into the player's statistics.
                    missedDoubles++;
                    refreshDisplay();
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01CalcUndoButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (animating) return;
                    undoTurn();
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01CalcRedoButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (animating) return;
                    redoTurn();
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01CalcEnterButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (animating) return;
                    // Enter with nothing typed commits a score of 0. A total over 180 shows a
                    // dialog and leaves the turn open.
                    if (scoreEntry.equalsIgnoreCase("")) {
                        scoreEntry = "0";
                        ((TextView) keyboardView.findViewById(R.id.x01scoreEntryTextView)).setText("0");
                    }

                    if (Integer.valueOf(scoreEntry) <= 180) {
                        // The calc keypad commits directly, without validateEntry.
                        // computeTurnScore inside commitTurn still turns a total above the
                        // remaining score, or one that leaves 1, into a bust.
                        commitTurn(getCurrentPlayer());
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder((Context) activityRef.get());
                        builder.setTitle(R.string.too_high_score_x01_dialog_title);
                        builder.setMessage(R.string.too_high_score_x01_dialog_message)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {}
                                }).show();
                    }
                }
            });

        } else {
            ((Button) keyboardView.findViewById(R.id.x01FullZeroButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01FullOneButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01FullTwoButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01FullThreeButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01FullFourButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01FullFiveButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01FullSixButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01FullSevenButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01FullEightButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01FullNineButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01FullTenButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01FullElevenButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01FullTwelveButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01FullThirteenButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01FullFourteenButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01FullFifteenButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01FullSixteenButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01FullSeventeenButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01FullEighteenButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01FullNineteenButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01FullTwentyButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01FullTwentyFiveButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01FullFiftyButton)).setClickable(true);

            ((Button) keyboardView.findViewById(R.id.x01FullUndoButton)).setClickable(true);
            ((Button) keyboardView.findViewById(R.id.x01FullRedoButton)).setClickable(true);
            ((ImageButton) keyboardView.findViewById(R.id.x01FullDeleteButton)).setClickable(true);

            ((Button) keyboardView.findViewById(R.id.x01FullZeroButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 0 is added without the single, double or treble dialog.
                    addScoreEntry(0, true);
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01FullOneButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Numbers 1 to 20 pass false, so addScoreEntry asks for the multiplier.
                    addScoreEntry(1, false);
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01FullTwoButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addScoreEntry(2, false);
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01FullThreeButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addScoreEntry(3, false);
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01FullFourButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addScoreEntry(4, false);
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01FullFiveButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addScoreEntry(5, false);
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01FullSixButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addScoreEntry(6, false);
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01FullSevenButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addScoreEntry(7, false);
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01FullEightButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addScoreEntry(8, false);
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01FullNineButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addScoreEntry(9, false);
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01FullTenButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addScoreEntry(10, false);
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01FullElevenButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addScoreEntry(11, false);
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01FullTwelveButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addScoreEntry(12, false);
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01FullThirteenButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addScoreEntry(13, false);
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01FullFourteenButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addScoreEntry(14, false);
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01FullFifteenButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addScoreEntry(15, false);
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01FullSixteenButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addScoreEntry(16, false);
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01FullSeventeenButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addScoreEntry(17, false);
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01FullEighteenButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addScoreEntry(18, false);
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01FullNineteenButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addScoreEntry(19, false);
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01FullTwentyButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addScoreEntry(20, false);
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01FullTwentyFiveButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The outer bull has no multiplier choice and is not marked as a double.
                    addScoreEntry(25, true);
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01FullFiftyButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before the entry is added, because addScoreEntry validates and may
                    // commit at once; this lets the bull count as a double for the finish.
                    doubleInput = true;
                    addScoreEntry(50, true);
                }
            });

            ((ImageButton) keyboardView.findViewById(R.id.x01FullDeleteButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (animating) return;
                    // Takes the last filled dart off the total and out of its slot. Worked: slots
                    // of 60 and 32 with a scoreEntry of "92" become slot 60 alone, "60" and the
                    // breakdown "60". Removing the first dart leaves a scoreEntry of "0" and
                    // blanks both displays.
                    if (!scoreEntry.equalsIgnoreCase("")) {
                        int entryScoreTotal = Integer.parseInt(scoreEntry);
                        TextView scoreTextView = ((TextView) keyboardView.findViewById(R.id.x01scoreEntryTextView));
                        TextView altTextView = ((TextView) keyboardView.findViewById(R.id.x01FullAltScoreEntryTextView));

                        if (hasThirdDart) {
                            scoreEntry = String.valueOf(entryScoreTotal - thirdDart);
                            thirdDart = zeroScore;
                            hasThirdDart = false;
                            scoreTextView.setText(scoreEntry);
                            altTextView.setText(String.valueOf(firstDart) + " + " + String.valueOf(secondDart));
                        } else if (hasSecondDart) {
                            scoreEntry = String.valueOf(entryScoreTotal - secondDart);
                            secondDart = zeroScore;
                            hasSecondDart = false;
                            scoreTextView.setText(scoreEntry);
                            altTextView.setText(String.valueOf(firstDart));
                        } else if (hasFirstDart) {
                            scoreEntry = String.valueOf(entryScoreTotal - firstDart);
                            firstDart = zeroScore;
                            hasFirstDart = false;
                            scoreTextView.setText("");
                            altTextView.setText("");
                        }

                        refreshDisplay();
                    }
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01FullUndoButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (animating) return;
                    undoTurn();
                }
            });

            ((Button) keyboardView.findViewById(R.id.x01FullRedoButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (animating) return;
                    redoTurn();
                }
            });
        }

        ((Button) keyboardView.findViewById(R.id.x01SwitchButton)).setClickable(true);
        ((Button) rootView.findViewById(R.id.x01SwitchButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching keypads is also blocked during the turn transition.
                if (animating) return;
                requestKeyboardSwitch();
            }
        });
    }


    /**
     * Builds a new list of the filled seats, in seat order, on each call, so callers can sort it
     * without changing the seat fields.
     */
    private List getActivePlayers () {
        List playerList = new ArrayList();
        if (playerOne != null) playerList.add(playerOne);
        if (playerTwo != null) playerList.add(playerTwo);
        if (playerThree != null) playerList.add(playerThree);
        if (playerFour != null) playerList.add(playerFour);

        return playerList;
    }


    /**
     * Index 0, or any value outside 1 to 4, gives null, which callers such as refreshDisplay check
     * for.
     */
    private Player2 getCurrentPlayer () {
        switch (currentPlayerIndex) {
            case 1: return playerOne;
            case 2: return playerTwo;
            case 3: return playerThree;
            case 4: return playerFour;
            default: return null;
        }
    }


    /**
     * Returns the seat after currentPlayerIndex, going back to seat one when the next seat is
     * empty; index 0 gives null. Worked with three players: seat 3 gives seat one.
     */
    private Player2 getNextPlayer() {
        if (currentPlayerIndex == 1)
            return playerTwo;
        if (currentPlayerIndex == 2) {
            if (playerThree != null)
                return playerThree;
            else
                return playerOne;
        }
        if (currentPlayerIndex == 3) {
            if (playerFour != null)
                return playerFour;
            else
                return playerOne;
        }
        if (currentPlayerIndex == 4)
            return playerOne;

        return null;
    }


    /**
     * Records a finished leg: winStatus 0 means player won, and 2 means a draw. It sets the
     * legFinished field so advanceTurn rotates the opening seat, and it marks matchOver when the
     * winner also takes enough sets. It then passes the result to every seat through recordThrow,
     * and goes on to finishSet if the winner has won the set, or to the transition otherwise.
     */
    private void finishLeg(int winStatus, Player2 player) {
        // advanceTurn reads this during the next transition to rotate the leg's opening seat.
        legFinished = true;

        // Determine if match is over...
        //
        if (player.getLegs() + 1 > totalLegs / 2 && player.getSets() + 1 > totalSets / 2) {
            Logger.log("MATCH COMPLETE");
            matchOver = true;
        }

        // Players are matched to the winner by getProfileId(), not by object identity.
        if (winStatus == 0) {
            // Player win...
            //
            if (playerOne != null) {
                // A block runs for each filled seat. Within it, that seat is passed true as the
                // first flag when its profile id matches the winner's, and the other filled seats
                // are passed false.
                if (player.getProfileId() == playerOne.getProfileId())
                    playerOne.recordThrow(true, false, matchOver, matchConfig.getTargetScore());
                if (playerTwo != null)
                    playerTwo.recordThrow(false, false, matchOver, matchConfig.getTargetScore());
                if (playerThree != null)
                    playerThree.recordThrow(false, false, matchOver, matchConfig.getTargetScore());
                if (playerFour != null)
                    playerFour.recordThrow(false, false, matchOver, matchConfig.getTargetScore());
            }
            if (playerTwo != null) {
                if (player.getProfileId() == playerTwo.getProfileId())
                    playerTwo.recordThrow(true, false, matchOver, matchConfig.getTargetScore());
                if (playerOne != null)
                    playerOne.recordThrow(false, false, matchOver, matchConfig.getTargetScore());
                if (playerThree != null)
                    playerThree.recordThrow(false, false, matchOver, matchConfig.getTargetScore());
                if (playerFour != null)
                    playerFour.recordThrow(false, false, matchOver, matchConfig.getTargetScore());
            }
            if (playerThree != null) {
                if (player.getProfileId() == playerThree.getProfileId())
                    playerThree.recordThrow(true, false, matchOver, matchConfig.getTargetScore());
                if (playerOne != null)
                    playerOne.recordThrow(false, false, matchOver, matchConfig.getTargetScore());
                if (playerTwo != null)
                    playerTwo.recordThrow(false, false, matchOver, matchConfig.getTargetScore());
                if (playerFour != null)
                    playerFour.recordThrow(false, false, matchOver, matchConfig.getTargetScore());
            }
            if (playerFour != null) {
                if (player.getProfileId() == playerFour.getProfileId())
                    playerFour.recordThrow(true, false, matchOver, matchConfig.getTargetScore());
                if (playerOne != null)
                    playerOne.recordThrow(false, false, matchOver, matchConfig.getTargetScore());
                if (playerTwo != null)
                    playerTwo.recordThrow(false, false, matchOver, matchConfig.getTargetScore());
                if (playerThree != null)
                    playerThree.recordThrow(false, false, matchOver, matchConfig.getTargetScore());
            }

            // Increment leg counter...
            //
            legNumber += 1;
        } else if (winStatus == 2) {
            // Draw...
            //
            // Speak TTS...
            //
            ((X01Activity) activityRef.get()).speak(matchConfig.isVoiceOn(), ((X01Activity) activityRef.get()).getResources().getString(R.string.tts_leg_drawn));

            // Nobody gets win or loss...
            //
            if (playerOne != null)
                playerOne.recordThrow(false, false, matchOver, matchConfig.getTargetScore());
            if (playerTwo != null)
                playerTwo.recordThrow(false, false, matchOver, matchConfig.getTargetScore());
            if (playerThree != null)
                playerThree.recordThrow(false, false, matchOver, matchConfig.getTargetScore());
            if (playerFour != null)
                playerFour.recordThrow(false, false, matchOver, matchConfig.getTargetScore());
            // After a draw no seat is current, so the next refresh falls back to seat one.
            currentPlayerIndex = 0;
        }

        // Unlike the checks in checkLegFinished, this test has no +1, because the leg count is
        // read after the recordThrow calls above.
        if (player.getLegs() > totalLegs / 2)
            finishSet(player);
        else {
            // The entry is cleared before the transition, so the new leg starts with empty dart
            // slots.
            refreshDisplay();
            resetEntry();
            animateLegTransition(transitionDuration);
        }
    }


    /**
     * Ends the match. winnerId is set first because MatchRecord.createFromGame receives this
     * controller. The match row and one player-history row per seat are inserted before any dialog
     * appears. A winner gets a match-complete dialog and a tie gets a draw dialog; both offer a
     * score summary, a rematch and a return home, and both finish by labelling every board won or
     * lost.
     */
    private void finishMatch(boolean youWin, Player2 player) {
        // The initial value is kept as the winner id when the match ends in a draw.
        winnerId = youWin ? player.getProfileId() : 83947;
        MatchRecord x01Record = MatchRecord.createFromGame((Context) activityRef.get(), this);
        AppUtils.insertRecord((Context) activityRef.get(), "matches", MatchRecord.toContentValues(x01Record));

        // Stash match data...
        //
        try {
            // Each player's history row is built from the match record just inserted. A
            // NullPointerException in this loop is only logged, so seats after the failing one get
            // no row.
            for (Player2 currentPlayer : (List<Player2>) getActivePlayers()) {
                PlayerHistory historyEntry = PlayerHistory.fromX01Player((Context) activityRef.get(), x01Record, currentPlayer);
                AppUtils.insertRecord((Context) activityRef.get(), "playerHistory", PlayerHistory.toContentValues(historyEntry));
            }
        } catch (NullPointerException e) {e.printStackTrace();}

        refreshDisplay();

        if (youWin) {
            ((TextView) player.getView().getView().findViewById(R.id.playerScoreCricketSectionScoreTextView)).setText(((X01Activity) activityRef.get()).getResources().getString(R.string.won));
            // Speak TTS...
            //
            ((X01Activity) activityRef.get()).speak(matchConfig.isVoiceOn(), ((X01Activity) activityRef.get()).getResources().getString(R.string.tts_game_won) + " " + player.getName());

            // Not cancelable, so the screen is left only through one of the buttons.
            AlertDialog.Builder builder = new AlertDialog.Builder((Context) activityRef.get());
            // Set if dialog is cancelable
            builder.setCancelable(false);
            builder.setTitle(R.string.match_complete_dialog_title);
            builder.setMessage(player.getName() + " " + ((X01Activity) activityRef.get()).getResources().getString(R.string.match_complete_dialog_message))
            .setPositiveButton(R.string.view_score_summary, new DialogInterface.OnClickListener() {

                // Left empty because this button's click listener is replaced after the dialog is
                // shown, below.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            })
            .setNegativeButton(R.string.rematch, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent restartIntent = new Intent((Context) activityRef.get(), X01Activity.class);
                    // The rematch reuses the same players list, and the play mode value depends
                    // only on vsComputer.
                    restartIntent.putExtra("play_mode", !vsComputer? 5 : 7);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("playersListKey", (Serializable) ((X01Activity) activityRef.get()).getPlayersList());
                    restartIntent.putExtra("playersBundleKey", bundle);
                    ((X01Activity) activityRef.get()).startActivity(restartIntent);
                    ((X01Activity) activityRef.get()).overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
                    ((X01Activity) activityRef.get()).finish();
                }
            })
            .setNeutralButton(R.string.finish, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent homeIntent = new Intent((Context) activityRef.get(), HomeActivity.class);
                    // These flags clear the back stack, so returning home also closes the task's
                    // earlier screens.
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ((X01Activity) activityRef.get()).startActivity(homeIntent);
                    ((X01Activity) activityRef.get()).finish();
                    ((X01Activity) activityRef.get()).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });

            // The dialog is created and shown before the positive button is fetched, because
            // AlertDialog creates its buttons only on show. Setting a View listener on that button
            // replaces the default handler, which would dismiss the dialog, so the summary opens
            // while the dialog stays up.
            final AlertDialog viewScoreSummaryDialog = builder.create();
            viewScoreSummaryDialog.show();

            Button viewScoreSummaryButton = viewScoreSummaryDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            final X01GameController controller = this;
            viewScoreSummaryButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent matchSummaryIntent = new Intent((Context) activityRef.get(), MatchStatisticsActivity.class);
                    // A new record is built from this controller at click time, and the statistics
                    // screen gets cloned player copies from buildPlayersBundle.
                    matchSummaryIntent.putExtra("435", MatchRecord.createFromGame((Context) activityRef.get(), controller));
                    matchSummaryIntent.putExtra("534", true);
                    matchSummaryIntent.putExtra("playersBundleKey", buildPlayersBundle());
                    ((X01Activity) activityRef.get()).startActivity(matchSummaryIntent);
                    ((X01Activity) activityRef.get()).overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
                }
            });

        } else {
            // The draw branch matches the winner branch but uses the draw speech and texts; its
            // finish button starts the home screen without an exit transition.
            AlertDialog.Builder builder;

            // Speak TTS...
            //
            ((X01Activity) activityRef.get()).speak(matchConfig.isVoiceOn(), ((X01Activity) activityRef.get()).getResources().getString(R.string.tts_game_draw));

            // Show draw dialog...
            //
            builder = new AlertDialog.Builder((Context) activityRef.get());
            // Set if dialog is cancelable
            builder.setCancelable(false);
            builder.setTitle(R.string.match_draw_dialog_title);
            builder.setMessage(((X01Activity) activityRef.get()).getResources().getString(R.string.match_draw_dialog_message))
            .setPositiveButton(R.string.view_score_summary, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            })
            .setNegativeButton(R.string.rematch, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent restartIntent = new Intent((Context) activityRef.get(), X01Activity.class);
                    restartIntent.putExtra("play_mode", !vsComputer? 5 : 7);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("playersListKey", (Serializable) ((X01Activity) activityRef.get()).getPlayersList());
                    restartIntent.putExtra("playersBundleKey", bundle);
                    ((X01Activity) activityRef.get()).startActivity(restartIntent);
                    ((X01Activity) activityRef.get()).overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
                    ((X01Activity) activityRef.get()).finish();
                }
            })
            .setNeutralButton(R.string.finish, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent homeIntent = new Intent((Context) activityRef.get(), HomeActivity.class);
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ((X01Activity) activityRef.get()).startActivity(homeIntent);
                    ((X01Activity) activityRef.get()).finish();
                }
            });

            final AlertDialog viewScoreSummaryDialog = builder.create();
            viewScoreSummaryDialog.show();

            Button viewScoreSummaryButton = viewScoreSummaryDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            final X01GameController controller = this;
            viewScoreSummaryButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent matchSummaryIntent = new Intent((Context) activityRef.get(), MatchStatisticsActivity.class);
                    matchSummaryIntent.putExtra("435", MatchRecord.createFromGame((Context) activityRef.get(), controller));
                    matchSummaryIntent.putExtra("534", true);
                    matchSummaryIntent.putExtra("playersBundleKey", buildPlayersBundle());
                    ((X01Activity) activityRef.get()).startActivity(matchSummaryIntent);
                    ((X01Activity) activityRef.get()).overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
                }
            });
        }

        ((TextView) rootView.findViewById(R.id.x01ScoreTextView)).setText(((X01Activity) activityRef.get()).getResources().getString(R.string.won));
        ((TextView) player.getBoardView().findViewById(R.id.playerScoreCricketSectionScoreTextView)).setText(((X01Activity) activityRef.get()).getResources().getString(R.string.won));

        // Boards are matched by getProfileId(): the player passed in is labelled won and every
        // other one lost.
        for (Player2 currentPlayer : (List<Player2>) getActivePlayers()) {
            ((TextView) currentPlayer.getBoardView().findViewById(R.id.playerScoreCricketSectionScoreTextView)).setText(currentPlayer.getProfileId() == player.getProfileId() ? ((X01Activity) activityRef.get()).getResources().getString(R.string.won) : ((X01Activity) activityRef.get()).getResources().getString(R.string.lost));
        }
    }


    /**
     * Starts one seat's turn. It announces the first turn of a leg, records the starting score,
     * brings up the keypad the player's profile prefers, clears the entry display and, for the
     * computer's seat, schedules its throw. currentPlayerIndex must already point at builtPlayer,
     * because inflateKeyboard and refreshDisplay read the current player rather than the argument.
     */
    private void onPlayerTurn(final Player2 builtPlayer) {
        doubleInput = false;
        // Cleared here, not at the commit, so that the refreshes still run for the thrower after
        // the commit stay quiet, and this player's checkout can be found and spoken.
        outshotFound = false;

        // Only the first turn after a leg start or a bust is announced: the intro once per match,
        // and the throw message after that.
        ++throwCount;
        if (throwCount == 1) {
            if (introPending) {
                ((X01Activity) activityRef.get()).speak(matchConfig.isVoiceOn(), builtPlayer.getName() + " " + ((X01Activity) activityRef.get()).getResources().getString(R.string.tts_game_intro));
                introPending = false;
            } else {
                ((X01Activity) activityRef.get()).speak(matchConfig.isVoiceOn(), builtPlayer.getName() + " " + ((X01Activity) activityRef.get()).getResources().getString(R.string.tts_game_throw));
            }
        }

        // Saved before any entry is made, for the checkout, double-in and doubles-aimed tests in
        // checkLegFinished.
        turnStartScore = builtPlayer.getCurrentScore();

        // A switch is requested when the keypad on screen does not suit this player's mode, or
        // when no keypad exists yet; otherwise the present keypad is enabled again, except for the
        // computer. Worked: a calc-mode player following a full-keypad player triggers the
        // animated flip.
        if (builtPlayer.getProfile().getScoreMode() == calcMode) {
            if (!calcKeyboard || switchPending)
                requestKeyboardSwitch();
            else {
                if (!(builtPlayer instanceof BotPlayer2))
                    enableKeypad();
            }
        } else {
            if (calcKeyboard || switchPending)
                requestKeyboardSwitch();
            else {
                if (!(builtPlayer instanceof BotPlayer2))
                    enableKeypad();
            }
        }

        ((TextView) keyboardView.findViewById(R.id.x01scoreEntryTextView)).setText("");
        ((TextView) rootView.findViewById(R.id.x01ScoreTextView)).setText(String.valueOf(builtPlayer.getCurrentScore()));

        // Only seat two can be the computer, and only in a match set up against it.
        if (vsComputer && builtPlayer.getProfileId() == playerTwo.getProfileId() && builtPlayer instanceof BotPlayer2) {
            // Mount computer's throw...
            scheduleComputerThrow((BotPlayer2) builtPlayer);
        }

        refreshDisplay();
    }


    /**
     * Called from the bot's typing thread, so it touches no view; ScoreTextUpdater shows the entry
     * on the UI thread.
     */
    final void appendScoreText(String text) {
        scoreEntry = scoreEntry + text;
    }


    /**
     * Clears everything entered for the turn. doubleInput and bust are left alone, because
     * onPlayerTurn and checkLegFinished clear those.
     */
    void resetEntry() {
        scoreEntry = "";
        hasFirstDart = false;
        hasSecondDart = false;
        hasThirdDart = false;
        firstDart = zeroScore;
        secondDart = zeroScore;
        thirdDart = zeroScore;
        missedDoubles = 0;
    }


    /**
     * Steps forward through the history and replays the snapshot it reaches. Against the computer
     * it moves two entries, a human turn and the computer's reply together; otherwise it moves
     * one. Nothing happens at the newest entry. The restored turn index is the seat that had just
     * thrown, so advanceTurn gives play to the seat after it, as after a live commit.
     */
    private void redoTurn() {
        if (historyPosition == history.size())
            return;

        // The assignment inside the conditional updates historyPosition, and its value is then
        // assigned back to historyPosition.
        historyPosition = (playerTwo instanceof BotPlayer2) ? historyPosition += 2 : (historyPosition += 1);
        Logger.log("CURRENT SCORE POSITION: " + historyPosition);
        Logger.log("ARRAY SIZE: " + history.size());
        // Snapshot n is stored at list index n - 1. Each filled seat takes its own saved state,
        // and the leg, set and rotation counters follow.
        if (playerOne != null) PlayerSnapshot.restore(playerOne, ((Lineup) history.get(historyPosition - 1)).first);
        if (playerTwo != null) PlayerSnapshot.restore(playerTwo, ((Lineup) history.get(historyPosition - 1)).second);
        if (playerThree != null) PlayerSnapshot.restore(playerThree, ((Lineup) history.get(historyPosition - 1)).third);
        if (playerFour != null) PlayerSnapshot.restore(playerFour, ((Lineup) history.get(historyPosition - 1)).fourth);
        legNumber = ((Lineup) history.get(historyPosition - 1)).leg;
        setsPlayed = ((Lineup) history.get(historyPosition - 1)).set;
        legTurnIndex = ((Lineup) history.get(historyPosition - 1)).rounds;
        setStartIndex = ((Lineup) history.get(historyPosition - 1)).index;
        currentPlayerIndex = ((Lineup) history.get(historyPosition - 1)).turn;

        advanceTurn();

        refreshDisplay();
        ((X01Activity) activityRef.get()).speak(matchConfig.isVoiceOn(), ((X01Activity) activityRef.get()).getResources().getString(R.string.tts_redo));
    }


    /**
     * Steps back one entry, or two against the computer, and replays that snapshot the way
     * redoTurn does. Position 1 holds only the opening snapshot, so nothing is undone from there.
     * Worked without the computer: at position 3 after two turns, undo goes to 2 and restores the
     * state after the first turn, with that thrower's index, and advanceTurn gives the second
     * player the turn again.
     */
    private void undoTurn() {
        if (historyPosition == 1)
            return;

        Logger.log("CURRENT SCORE POSITION: " + historyPosition);
        Logger.log("ARRAY SIZE: " + history.size());

        historyPosition = (playerTwo instanceof BotPlayer2) ? historyPosition -= 2 : (historyPosition -= 1);

        if (playerOne != null) PlayerSnapshot.restore(playerOne, ((Lineup) history.get(historyPosition - 1)).first);
        if (playerTwo != null) PlayerSnapshot.restore(playerTwo, ((Lineup) history.get(historyPosition - 1)).second);
        if (playerThree != null) PlayerSnapshot.restore(playerThree, ((Lineup) history.get(historyPosition - 1)).third);
        if (playerFour != null) PlayerSnapshot.restore(playerFour, ((Lineup) history.get(historyPosition - 1)).fourth);
        legNumber = ((Lineup) history.get(historyPosition - 1)).leg;
        setsPlayed = ((Lineup) history.get(historyPosition - 1)).set;
        legTurnIndex = ((Lineup) history.get(historyPosition - 1)).rounds;
        setStartIndex = ((Lineup) history.get(historyPosition - 1)).index;
        currentPlayerIndex = ((Lineup) history.get(historyPosition - 1)).turn;

        advanceTurn();

        refreshDisplay();
        ((X01Activity) activityRef.get()).speak(matchConfig.isVoiceOn(), ((X01Activity) activityRef.get()).getResources().getString(R.string.tts_undo));
    }


    /**
     * Appends the current match state as a new history entry. Entries past historyPosition are
     * dropped first, so a new commit after an undo discards the redo tail. Worked: 5 entries at
     * position 3 lose the last two, gain one, and end with 4 entries at position 4.
     */
    private void saveSnapshot() {
        if (historyPosition < history.size()) {
            // Removes from the end backwards, so the indexes still to be removed stay valid.
            for (int i = history.size(); i > historyPosition; i--)
                history.remove(i - 1);
        }

        ArrayList<Player2> list = new ArrayList<>(getActivePlayers());
        // The turn index stored is whatever is current at save time: 0 for the opening snapshot,
        // and the thrower's seat for a commit.
        Lineup currentLineup = new Lineup(list, currentPlayerIndex, legNumber, setsPlayed, legTurnIndex, setStartIndex);
        history.add(currentLineup);
        historyPosition++;
    }


    /**
     * Closes a set won by player. Pending points are taken for every seat, seats are ranked by
     * legs won, the leader gets the set flag through recordThrow, leg counts go back to 0 and the
     * set counter advances. If the match is not over, a dialog names the leader and its button
     * starts the transition; otherwise seats are ranked by sets and finishMatch is called with a
     * winner or as a draw.
     */
    private void finishSet(Player2 player) {
        setFinished = true;
        List playerList = getActivePlayers();

        for (Player2 currentPlayer : (List<Player2>) playerList) {
            // Pending points are taken for every seat before the ranking.
            currentPlayer.takePendingPoints();
        }

        // An ascending sort followed by a reverse puts the most legs first. Collections.sort is
        // stable, so after the reverse tied seats end up with the later seat first.
        Collections.sort(playerList, new Comparator<Player2>() {
            @Override
            public int compare(Player2 p1, Player2 p2) {
                return p1.getLegs() - p2.getLegs();
            }
        });

        Collections.reverse(playerList);

        // As in finishLeg, the block for every filled seat runs. The leader's seat is passed true
        // as the second flag, and the others are passed false.
        if (playerOne != null) {
            if (((Player2) playerList.get(0)).getProfileId() == playerOne.getProfileId())
                playerOne.recordThrow(false, true, matchOver, matchConfig.getTargetScore());
            if (playerTwo != null)
                playerTwo.recordThrow(false, false, matchOver, matchConfig.getTargetScore());
            if (playerThree != null)
                playerThree.recordThrow(false, false, matchOver, matchConfig.getTargetScore());
            if (playerFour != null)
                playerFour.recordThrow(false, false, matchOver, matchConfig.getTargetScore());
        }
        if (playerTwo != null) {
            if (((Player2) playerList.get(0)).getProfileId() == playerTwo.getProfileId())
                playerTwo.recordThrow(false, true, matchOver, matchConfig.getTargetScore());
            if (playerOne != null)
                playerOne.recordThrow(false, false, matchOver, matchConfig.getTargetScore());
            if (playerThree != null)
                playerThree.recordThrow(false, false, matchOver, matchConfig.getTargetScore());
            if (playerFour != null)
                playerFour.recordThrow(false, false, matchOver, matchConfig.getTargetScore());
        }
        if (playerThree != null) {
            if (((Player2) playerList.get(0)).getProfileId() == playerThree.getProfileId())
                playerThree.recordThrow(false, true, matchOver, matchConfig.getTargetScore());
            if (playerOne != null)
                playerOne.recordThrow(false, false, matchOver, matchConfig.getTargetScore());
            if (playerTwo != null)
                playerTwo.recordThrow(false, false, matchOver, matchConfig.getTargetScore());
            if (playerFour != null)
                playerFour.recordThrow(false, false, matchOver, matchConfig.getTargetScore());
        }
        if (playerFour != null) {
            if (((Player2) playerList.get(0)).getProfileId() == playerFour.getProfileId())
                playerFour.recordThrow(false, true, matchOver, matchConfig.getTargetScore());
            if (playerOne != null)
                playerOne.recordThrow(false, false, matchOver, matchConfig.getTargetScore());
            if (playerTwo != null)
                playerTwo.recordThrow(false, false, matchOver, matchConfig.getTargetScore());
            if (playerThree != null)
                playerThree.recordThrow(false, false, matchOver, matchConfig.getTargetScore());
        }

        // Finally reset legs for all...
        //
        for (Player2 currentPlayer : (List<Player2>) playerList) {
            // Legs are cleared only after the ranking above has used them.
            currentPlayer.setLegs(0);
        }

        setsPlayed += 1;
        // The next set starts at leg one, and setFinished makes advanceTurn rotate the opening
        // seat as well.
        legNumber = 1;

        if (!matchOver) {
            // Speak TTS...
            //
            ((X01Activity) activityRef.get()).speak(matchConfig.isVoiceOn(), ((X01Activity) activityRef.get()).getResources().getString(R.string.tts_set_won) + " " + player.getName());

            // Show set won dialog...
            //
            AlertDialog.Builder builder = new AlertDialog.Builder((Context) activityRef.get());
            // Set if dialog is cancelable
            builder.setCancelable(false);
            builder.setTitle(R.string.set_won_dialog_title);
            // The spoken text uses the player passed in, and the dialog message uses the top of
            // the leg ranking.
            builder.setMessage(((Player2) playerList.get(0)).getName() + " " + ((X01Activity) activityRef.get()).getResources().getString(R.string.set_won_dialog_message))
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    refreshDisplay();
                    resetEntry();
                    animateLegTransition(transitionDuration);
                }
            })
            .show();
        } else {
            List sortedList = getActivePlayers();
            try {
                Collections.sort(sortedList, new Comparator<Player2>() {
                    @Override
                    public int compare(Player2 p1, Player2 p2) {
                        return p1.getSets() - p2.getSets();
                    }
                });

                Collections.reverse(sortedList);

                // A strict lead in sets gives a win. Equal sets at the top end the match as a
                // draw, still passing the top seat. get(1) needs at least two seats, and any
                // exception here is only logged.
                if (((Player2) sortedList.get(0)).getSets() > ((Player2) sortedList.get(1)).getSets())
                    finishMatch(true, (Player2) sortedList.get(0));
                else
                    finishMatch(false, (Player2) sortedList.get(0));

            } catch (Exception e) {e.printStackTrace();}
        }
    }


    /**
     * Creates a Player2 for each entry in players, each with its own inflated board section, and
     * adds the boards to the players row in order. Only two, three or four players fill seats.
     * With two players and vsComputer, seat two is a BotPlayer2 that is handed seat one. Every
     * seat then starts on the target score, the intro is spoken once text-to-speech is ready, and
     * the profile image shows seat one.
     */
    private void setupPlayers(List players) {
        playerCount = players.size();
        // Every board gets the same weight of 1.0, so the boards share the row's spare space
        // evenly.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        LinearLayout outerLayout = (LinearLayout) rootView.findViewById(R.id.x01PlayersSectionLL);
        LayoutInflater inflater = LayoutInflater.from((Context) activityRef.get());

        switch (playerCount) {
            case 2:
                playerOne = new Player2((Player) players.get(0), new CricketSectionViews((Context) activityRef.get(), inflater.inflate(R.layout.player_section_x01, null, false), boldFont));
                playerOne.getBoardView().setLayoutParams(params);

                // Seat two is the computer only in a two-player match against it; with three or
                // four players every seat is human.
                if (!vsComputer) {
                    playerTwo = new Player2((Player) players.get(1), new CricketSectionViews((Context) activityRef.get(), inflater.inflate(R.layout.player_section_x01, null, false), boldFont));
                } else {
                    // Build computer player...
                    playerTwo = new BotPlayer2((Context) activityRef.get(), rootView, matchConfig, (Player) players.get(1), new CricketSectionViews((Context) activityRef.get(), inflater.inflate(R.layout.player_section_x01, null, false), boldFont), playerOne);
                }
                playerTwo.getBoardView().setLayoutParams(params);

                outerLayout.addView(playerOne.getBoardView());
                outerLayout.addView(playerTwo.getBoardView());
                break;

            case 3:
                playerOne = new Player2((Player) players.get(0), new CricketSectionViews((Context) activityRef.get(), inflater.inflate(R.layout.player_section_x01, null, false), boldFont));
                playerOne.getBoardView().setLayoutParams(params);
                playerTwo = new Player2((Player) players.get(1), new CricketSectionViews((Context) activityRef.get(), inflater.inflate(R.layout.player_section_x01, null, false), boldFont));
                playerTwo.getBoardView().setLayoutParams(params);
                playerThree = new Player2((Player) players.get(2), new CricketSectionViews((Context) activityRef.get(), inflater.inflate(R.layout.player_section_x01, null, false), boldFont));
                playerThree.getBoardView().setLayoutParams(params);

                outerLayout.addView(playerOne.getBoardView());
                outerLayout.addView(playerTwo.getBoardView());
                outerLayout.addView(playerThree.getBoardView());
                break;

            case 4:
                playerOne = new Player2((Player) players.get(0), new CricketSectionViews((Context) activityRef.get(), inflater.inflate(R.layout.player_section_x01, null, false), boldFont));
                playerOne.getBoardView().setLayoutParams(params);
                playerTwo = new Player2((Player) players.get(1), new CricketSectionViews((Context) activityRef.get(), inflater.inflate(R.layout.player_section_x01, null, false), boldFont));
                playerTwo.getBoardView().setLayoutParams(params);
                playerThree = new Player2((Player) players.get(2), new CricketSectionViews((Context) activityRef.get(), inflater.inflate(R.layout.player_section_x01, null, false), boldFont));
                playerThree.getBoardView().setLayoutParams(params);
                playerFour = new Player2((Player) players.get(3), new CricketSectionViews((Context) activityRef.get(), inflater.inflate(R.layout.player_section_x01, null, false), boldFont));
                playerFour.getBoardView().setLayoutParams(params);

                outerLayout.addView(playerOne.getBoardView());
                outerLayout.addView(playerTwo.getBoardView());
                outerLayout.addView(playerThree.getBoardView());
                outerLayout.addView(playerFour.getBoardView());
                break;

            default:
                break;
        }

        ((X01Activity) activityRef.get()).initTts(new Runnable() {
            @Override
            public void run() {
                ((X01Activity) activityRef.get()).speak(matchConfig.isVoiceOn(), playerOne.getName() + " " + ((X01Activity) activityRef.get()).getResources().getString(R.string.tts_game_intro));
            }
        });

        for (Player2 player : (List<Player2>) getActivePlayers()) {
            // Scores are set here, after all seats exist, so every board shows the target before
            // the first turn.
            player.setScore(matchConfig.getTargetScore());
            player.refreshScoreViews();
        }

        // The profile picture view may be absent from the layout. When it is present, it starts
        // with seat one's avatar, matching the first turn.
        if (rootView.findViewById(R.id.scoreCricketProfilePictureImageView) != null)
            ((ImageView) rootView.findViewById(R.id.scoreCricketProfilePictureImageView)).setImageBitmap(playerOne.getAvatar((Context) activityRef.get()));
    }


    /**
     * Changes the keypad when nothing is entered. The first time, it inflates the layout that
     * suits the current player directly; after that, it plays the flip, which toggles to the other
     * layout. With an entry pending it asks first, and answering yes flips the keypad and discards
     * the entry through resetEntry.
     */
    private void requestKeyboardSwitch() {
        if (scoreEntry.equalsIgnoreCase("")) {
            if (switchPending)
                inflateKeyboard();
            else
                animateKeyboardSwitch();
            // Cleared on both paths, so every later switch plays the flip.
            switchPending = false;
        } else {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder((Context) activityRef.get());
                builder.setTitle(R.string.switch_modes_dialog_title);
                builder.setMessage(R.string.switch_modes_dialog_message)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                animateKeyboardSwitch();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {}
                        }).show();
            } catch (Exception e) {e.printStackTrace();}
        }
    }


    /**
     * Flips the keypad to the other layout in two quarter turns of flipDuration / 2 each.
     * calcKeyboard is toggled before the animation starts, so the first half disables the old
     * keypad through disableKeypad(true). At the edge-on point the layout is swapped, styled and
     * refreshed, and the second half turns it back into view, enabling its buttons when it ends.
     */
    private void animateKeyboardSwitch() {
        // The pending entry is discarded because dart slots and typed digits do not carry over
        // between layouts.
        resetEntry();

        final LinearLayout keyboardLayout = (LinearLayout) rootView.findViewById(R.id.x01KeyboardLL);
        final LayoutInflater inflater = LayoutInflater.from((Context) activityRef.get());
        // Toggled here, before the animation, so every callback below sees the new mode.
        calcKeyboard = !calcKeyboard;

        // Flip animation management...
        //
        ObjectAnimator animator = ObjectAnimator.ofFloat(keyboardLayout, "rotationY", 0, 90);
        animator.setDuration(flipDuration / 2);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                disableKeypad(true);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs at 90 degrees, when the keypad is edge-on, so the layout swap cannot be
                // seen.
                if (calcKeyboard) {
                    keyboardLayout.removeAllViews();
                    View keyboardCalc = inflater.inflate(R.layout.x01_keyboard_calc, null, false);
                    keyboardCalc.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    keyboardLayout.addView(keyboardCalc);
                    keyboardView = keyboardCalc;

                    ((Button) rootView.findViewById(R.id.x01SwitchButton)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestKeyboardSwitch();
                        }
                    });

                    ((TextView) keyboardView.findViewById(R.id.x01CalcZeroButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01CalcOneButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01CalcTwoButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01CalcThreeButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01CalcFourButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01CalcFiveButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01CalcSixButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01CalcSevenButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01CalcEightButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01CalcNineButton)).setTypeface(boldFont);

                    ((TextView) keyboardView.findViewById(R.id.x01CalcEnterButton)).setTypeface(boldItalicFont);
                    ((TextView) keyboardView.findViewById(R.id.x01CalcUndoButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01CalcRedoButton)).setTypeface(boldFont);
                } else {
                    keyboardLayout.removeAllViews();
                    View full = inflater.inflate(R.layout.x01_keyboard_full, null, false);
                    full.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    keyboardLayout.addView(full);
                    keyboardView = full;

                    ((Button) rootView.findViewById(R.id.x01SwitchButton)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestKeyboardSwitch();
                        }
                    });

                    ((TextView) keyboardView.findViewById(R.id.x01FullZeroButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01FullOneButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01FullTwoButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01FullThreeButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01FullFourButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01FullFiveButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01FullSixButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01FullSevenButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01FullEightButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01FullNineButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01FullTenButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01FullElevenButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01FullTwelveButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01FullThirteenButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01FullFourteenButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01FullFifteenButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01FullSixteenButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01FullSeventeenButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01FullEighteenButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01FullNineteenButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01FullTwentyButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01FullTwentyFiveButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01FullFiftyButton)).setTypeface(boldFont);

                    ((TextView) keyboardView.findViewById(R.id.x01FullUndoButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01FullRedoButton)).setTypeface(boldFont);
                    ((TextView) keyboardView.findViewById(R.id.x01FullAltScoreEntryTextView)).setTypeface(digitalFont);
                }
                ((TextView) keyboardView.findViewById(R.id.x01scoreEntryTextView)).setTypeface(digitalFont);
                ((TextView) keyboardView.findViewById(R.id.x01MissedDoubleTextView)).setTypeface(digitalFont);

                // The new layout's entry and missed-double views start blank, so the display is
                // redrawn into them before they turn into view.
                refreshDisplay();

                // Flip animation management...
                //
                ObjectAnimator animator = ObjectAnimator.ofFloat(keyboardLayout, "rotationY", -90, 0);
                animator.setDuration(flipDuration / 2);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();

                animator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {}

                    @Override
                    public void onAnimationRepeat(Animator animation) {}

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Buttons become clickable only once the flip has finished.
                        enableKeypad();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {}

                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

        });

        animator.start();

    }


    /**
     * Puts the keypad in place without animation. It chooses the layout from the current player's
     * profile instead of toggling, then enables it and records that a keypad now exists. The
     * current player must already be set.
     */
    private void inflateKeyboard() {
        resetEntry();

        ViewGroup keyboardViewGroup = (ViewGroup) rootView.findViewById(R.id.x01KeyboardLL);
        LayoutInflater inflater = LayoutInflater.from((Context) activityRef.get());

        // Check the player's scoring preference...
        //
        if (getCurrentPlayer().getProfile().getScoreMode() == calcMode)
            calcKeyboard = true;
        else
            calcKeyboard = false;

        if (calcKeyboard) {
            // Purge keyboard...
            //
            keyboardViewGroup.removeAllViews();
            View keyboardCalc = inflater.inflate(R.layout.x01_keyboard_calc, null, false);
            keyboardCalc.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            keyboardViewGroup.addView(keyboardCalc);
            keyboardView = keyboardCalc;

            ((Button) rootView.findViewById(R.id.x01SwitchButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestKeyboardSwitch();
                }
            });

            ((TextView) keyboardView.findViewById(R.id.x01CalcZeroButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01CalcOneButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01CalcTwoButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01CalcThreeButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01CalcFourButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01CalcFiveButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01CalcSixButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01CalcSevenButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01CalcEightButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01CalcNineButton)).setTypeface(boldFont);

            ((TextView) keyboardView.findViewById(R.id.x01CalcEnterButton)).setTypeface(boldItalicFont);
            ((TextView) keyboardView.findViewById(R.id.x01CalcUndoButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01CalcRedoButton)).setTypeface(boldFont);
        } else {
            // Purge keyboard...
            //
            keyboardViewGroup.removeAllViews();
            View full = inflater.inflate(R.layout.x01_keyboard_full, null, false);
            full.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            keyboardViewGroup.addView(full);
            keyboardView = full;

            ((Button) rootView.findViewById(R.id.x01SwitchButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestKeyboardSwitch();
                }
            });

            ((TextView) keyboardView.findViewById(R.id.x01FullZeroButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01FullOneButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01FullTwoButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01FullThreeButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01FullFourButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01FullFiveButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01FullSixButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01FullSevenButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01FullEightButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01FullNineButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01FullTenButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01FullElevenButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01FullTwelveButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01FullThirteenButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01FullFourteenButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01FullFifteenButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01FullSixteenButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01FullSeventeenButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01FullEighteenButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01FullNineteenButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01FullTwentyButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01FullTwentyFiveButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01FullFiftyButton)).setTypeface(boldFont);

            ((TextView) keyboardView.findViewById(R.id.x01FullUndoButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01FullRedoButton)).setTypeface(boldFont);
            ((TextView) keyboardView.findViewById(R.id.x01FullAltScoreEntryTextView)).setTypeface(digitalFont);
        }
        ((TextView) keyboardView.findViewById(R.id.x01scoreEntryTextView)).setTypeface(digitalFont);
        ((TextView) keyboardView.findViewById(R.id.x01MissedDoubleTextView)).setTypeface(digitalFont);

        enableKeypad();
        switchPending = false;
    }


    /**
     * Gives the turn to the next seat. When a set or leg has just ended, it first rotates the
     * opening seat and puts currentPlayerIndex on the seat before the new opener. The switch then
     * moves one seat past currentPlayerIndex, wrapping after playerCount. Worked with two players:
     * after leg one, legTurnIndex becomes 1 and player two opens leg two; after leg two it becomes
     * 2 and player one opens leg three.
     */
    private void advanceTurn() {
        if (setFinished) {
            // Worked with three players: the set opener index goes 1, 2, 3 and back to 1, so the
            // sets after the first open with seats two, three, one and two.
            setStartIndex = (setStartIndex + 1 > playerCount) ? 1 : setStartIndex + 1;
            legTurnIndex = setStartIndex;
            currentPlayerIndex = setStartIndex;

            if (legTurnIndex > playerCount)
                legTurnIndex = 1;
            Logger.log("CURRENT PLAYER TURN: " + setStartIndex);

            // Both flags are cleared, so the end of a set does not also rotate the leg opener a
            // second time.
            setFinished = false;
            legFinished = false;
        } else if (legFinished) {
            ++legTurnIndex;

            if (legTurnIndex > playerCount)
                legTurnIndex = 1;
            currentPlayerIndex = legTurnIndex;
            Logger.log("CURRENT PLAYER TURN: " + legTurnIndex);

            legFinished = false;
        }

        // Once the match is over, no further turn is started.
        if (matchOver)
            return;

        switch (currentPlayerIndex) {
            // Reached with the 0 that initViews sets, or after restoring the opening snapshot:
            // seat one takes the turn.
            case 0:
                // No player active yet, start with player one...
                playerOne.setActive(true);
                currentPlayerIndex = 1;
                onPlayerTurn(playerOne); break;

            case 1:
                playerOne.setActive(false);

                playerTwo.setActive(true);
                currentPlayerIndex = 2;
                onPlayerTurn(playerTwo); break;

            case 2:
                // With three or four seats play moves to seat three; with two it goes back to seat
                // one.
                if (playerCount > 2) {
                    playerTwo.setActive(false);
                    playerThree.setActive(true);
                    currentPlayerIndex = 3;
                    onPlayerTurn(playerThree);
                } else {
                    playerTwo.setActive(false);
                    playerOne.setActive(true);
                    currentPlayerIndex = 1;
                    onPlayerTurn(playerOne);
                }
                break;

            case 3:
                if (playerCount > 3) {
                    playerThree.setActive(false);
                    playerFour.setActive(true);
                    currentPlayerIndex = 4;
                    onPlayerTurn(playerFour);
                } else {
                    playerThree.setActive(false);
                    playerOne.setActive(true);
                    currentPlayerIndex = 1;
                    onPlayerTurn(playerOne);
                }
                break;

            case 4:
                playerFour.setActive(false);
                playerOne.setActive(true);
                currentPlayerIndex = 1;
                onPlayerTurn(playerOne); break;

            default: break;
        }

        // onPlayerTurn has already refreshed the screen; this call also runs when no case matched.
        refreshDisplay();
    }


    SettingsData getMatchConfig() {
        return matchConfig;
    }


    /**
     * Counts the filled seats and also writes the count back into playerCount.
     */
    int countPlayers() {
        int count = 0;
        if (playerOne != null) count += 1;
        if (playerTwo != null) count += 1;
        if (playerThree != null) count += 1;
        if (playerFour != null) count += 1;
        playerCount = count;
        return playerCount;
    }


    int getWinnerId() {
        return winnerId;
    }


    /**
     * Builds the bundle passed to the statistics screen: a clone of each filled seat in seat
     * order, with detachView called on the clone rather than on the live player, stored under the
     * key playersBundleKey. A seat whose clone fails is logged and left out.
     */
    public Bundle buildPlayersBundle() {
        ArrayList list = new ArrayList<>();
        if (playerOne != null) {
            try {
                Player2 p = (Player2) playerOne.clone();
                p.detachView();
                list.add(p);
            } catch (CloneNotSupportedException e) {e.printStackTrace();}
        }
        if (playerTwo != null) {
            try {
                Player2 p = (Player2) playerTwo.clone();
                p.detachView();
                list.add(p);
            } catch (CloneNotSupportedException e) {e.printStackTrace();}
        }
        if (playerThree != null) {
            try {
                Player2 p = (Player2) playerThree.clone();
                p.detachView();
                list.add(p);
            } catch (CloneNotSupportedException e) {e.printStackTrace();}
        }
        if (playerFour != null) {
            try {
                Player2 p = (Player2) playerFour.clone();
                p.detachView();
                list.add(p);
            } catch (CloneNotSupportedException e) {e.printStackTrace();}
        }
        Bundle playersBundle = new Bundle();
        playersBundle.putSerializable("playersBundleKey", list);
        return playersBundle;
    }
}
