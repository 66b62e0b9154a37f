/*
 * Plays X01 matches on X01Activity under Robolectric with the calc keypad, which takes a turn's
 * total, and the full keypad, which takes one dart at a time through a single, double or treble
 * dialog. Tests store defaults through settings, start the activity with start, type through tap
 * and enter, and call settle to run the board fade before reading whose board is active. Bot
 * matches lower X01GameController's static animationDelay so the bot types quickly, and an After
 * method restores it for later tests. The rules part reaches into the activity's controller and
 * bot classes to check throws and the checkout tables directly.
 */
package app.cricket;

import static android.os.Looper.getMainLooper;
import static com.pritanor.pritanor.activities.ScreenHelpers.idle;
import static com.pritanor.pritanor.activities.ScreenHelpers.latestDialog;
import static com.pritanor.pritanor.activities.ScreenHelpers.message;
import static com.pritanor.pritanor.activities.ScreenHelpers.press;
import static com.pritanor.pritanor.activities.ScreenHelpers.savePlayers;
import static com.pritanor.pritanor.activities.ScreenHelpers.startNext;
import static com.pritanor.pritanor.activities.ScreenHelpers.text;
import static com.pritanor.pritanor.activities.ScreenHelpers.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pritanor.pritanor.R;
import com.pritanor.pritanor.activities.HomeActivity;
import com.pritanor.pritanor.activities.HowToX01Activity;
import com.pritanor.pritanor.activities.MatchStatisticsActivity;
import com.pritanor.pritanor.activities.X01Activity;

import app.random.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class X01MatchTest {

    /**
     * Score modes stored on a player: CALC gives the calc keypad for that player's turns and FULL
     * the full keypad.
     */
    private static final int CALC = 3, FULL = 1;
    /**
     * Indexed by digit, so DIGITS[7] is the seven key.
     */
    private static final int[] DIGITS = {R.id.x01CalcZeroButton, R.id.x01CalcOneButton, R.id.x01CalcTwoButton,
            R.id.x01CalcThreeButton, R.id.x01CalcFourButton, R.id.x01CalcFiveButton, R.id.x01CalcSixButton,
            R.id.x01CalcSevenButton, R.id.x01CalcEightButton, R.id.x01CalcNineButton};

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void skipScoringOptionsNotice() {
        // Committed before each test, so every activity starts with this preference false.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("534", false).commit();
    }

    @After
    public void restoreBotDelay() {
        // animationDelay is static and outlives the test, so the 30 set by startBotMatch is reset
        // here.
        X01GameController.animationDelay = 2000;
    }

    // --- helpers -------------------------------------------------------------------------------

    private static Player player(int id, String name, int scoreMode) {
        Player player = new Player();
        player.setId(id);
        player.setName(name);
        player.setScoreMode(scoreMode);
        return player;
    }

    /**
     * Ids run from 1 in seating order: Ann 1, Bea 2, Cid 3, Dot 4.
     */
    private static Player[] players(int count, int scoreMode) {
        String[] names = {"Ann", "Bea", "Cid", "Dot"};
        Player[] players = new Player[count];
        for (int i = 0; i < count; i++) players[i] = player(i + 1, names[i], scoreMode);
        return players;
    }

    private void settings(int target, int sets, int legs, int checkoutsOn, int voiceOn, int doubleIn) {
        SettingsData settings = SettingsData.load(context);
        settings.setTargetScore(target);
        settings.setNoSets(sets);
        settings.setNoLegs(legs);
        settings.setCheckoutsOn(checkoutsOn);
        settings.setVoiceOn(voiceOn);
        settings.setDoubleIn(doubleIn);
        // The false flag stores the X01 columns of the defaults row, which the activity reads when
        // it is set up.
        AppUtils.updateRecord(context, "defaults", 1, SettingsData.toContentValues(settings, false));
    }

    /** Starts the match the way PlayerSelectActivity (5) and DartbotSelectActivity (7) do. */
    private X01Activity start(int playMode, Player... players) {
        Bundle bundle = new Bundle();
        // The activity reads the same nested keys as the cricket screen, a player list inside the
        // "playersBundleKey" bundle.
        bundle.putSerializable("playersListKey", new ArrayList<>(Arrays.asList(players)));
        Intent intent = new Intent(context, X01Activity.class);
        intent.putExtra("play_mode", playMode);
        intent.putExtra("playersBundleKey", bundle);
        return Robolectric.buildActivity(X01Activity.class, intent).setup().get();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Types a total on the calc keypad and presses Enter. */
    private static void enter(Activity a, String total) {
        // Each character minus '0' picks its key, so "41" taps four, one, then Enter.
        for (char c : total.toCharArray()) tap(a, DIGITS[c - '0']);
        tap(a, R.id.x01CalcEnterButton);
    }

    /** Runs the board fade (two halves of a second) or the keypad flip. */
    private static void settle() {
        // Three seconds of looper time covers the two half-second fades and the keypad flip, so
        // the next board is active when it returns.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static ViewGroup board(Activity a, int slot) {
        return (ViewGroup) ((ViewGroup) a.findViewById(R.id.x01PlayersSectionLL)).getChildAt(slot);
    }

    private static String boardScore(Activity a, int slot) {
        return text(board(a, slot), R.id.playerScoreCricketSectionScoreTextView);
    }

    private static String boardLegsSets(Activity a, int slot) {
        return text(board(a, slot), R.id.playerScoreCricketSectionCurrentLegSetsTextView);
    }

    /** The slot whose board is drawn active. */
    private static int active(Activity a) {
        int found = -1;
        ViewGroup section = a.findViewById(R.id.x01PlayersSectionLL);
        for (int i = 0; i < section.getChildCount(); i++)
            if (board(a, i).findViewById(R.id.playerScoreCricketImageLayout1).getAlpha() == 1f) {
                // Fails if two boards are drawn at full alpha; -1 means none is.
                assertEquals(-1, found);
                found = i;
            }
        return found;
    }

    /** A 501 match of Ann against DartBot 5.0, with the bot typing fast. */
    private X01Activity startBotMatch() {
        settings(501, 1, 1, 1, 1, 0);
        X01GameController.animationDelay = 30;
        // Bot 5 in the list is the one named "DartBot 5.0".
        return start(7, player(1, "Ann", CALC), (Player) BotPlayer.createAllBots().get(5));
    }

    /** After the player's Enter: lets the bot's typing thread finish and its turn pass back. */
    private static void awaitBotTurn(Activity a) throws InterruptedException {
        String before = boardScore(a, 1);
        settle();
        // The bot types on its own thread, so the test polls up to 300 times, ten milliseconds
        // apart, until the bot's board changes, idling the looper each time so posted updates run.
        for (int i = 0; i < 300 && boardScore(a, 1).equals(before); i++) {
            Thread.sleep(10);
            idle();
        }
        // A last settle runs the fade that hands the board back to the player.
        settle();
    }

    // --- jobs ----------------------------------------------------------------------------------

    @Test
    public void calcKeypadPlaysTwoThreeAndFourPlayerMatchesThroughLegsAndSets() {
        // 101 up, three sets of three legs, checkouts and voice on, double in off.
        settings(101, 3, 3, 1, 1, 0);
        X01Activity a = start(5, players(2, CALC));
        assertEquals("1 of 3", text(a, R.id.x01LegCounterTextView));
        assertEquals("1 of 3", text(a, R.id.x01SetCounterTextView));
        assertEquals(0, active(a));

        tap(a, R.id.x01CalcSixButton);
        tap(a, R.id.x01CalcZeroButton);
        assertEquals("60", text(a, R.id.x01scoreEntryTextView));
        tap(a, R.id.x01CalcEnterButton);
        // Entering 60 from 101 leaves 41, and one turn of 60 makes every average 60.0.
        assertEquals("41", text(a, R.id.x01ScoreTextView));
        assertEquals("41", boardScore(a, 0));
        assertEquals("Leg:\n60.0", text(a, R.id.x01LegAverageTextView));
        assertEquals("Set:\n60.0", text(a, R.id.x01SetAverageTextView));
        assertEquals("Match:\n60.0", text(a, R.id.x01MatchAverageTextView));
        assertEquals("60", text(a, R.id.x01PreviousMovesTextView));
        settle();
        assertEquals(1, active(a));
        assertEquals("101", text(a, R.id.x01ScoreTextView));
        // The central score and previous moves follow the player whose turn it is, so Bea's turn
        // shows her 101 and no moves.
        assertEquals("", text(a, R.id.x01PreviousMovesTextView));

        enter(a, "0");
        settle();
        assertEquals(0, active(a));
        enter(a, "41");
        AlertDialog leg = latestDialog();
        assertEquals(a.getString(R.string.leg_won_dialog_title), title(leg));
        // Ann's moves list her turns newest first: 41, then 60.
        assertEquals("41\n60", text(a, R.id.x01PreviousMovesTextView));
        press(leg, DialogInterface.BUTTON_NEUTRAL);
        settle();
        assertEquals("L1 S0", boardLegsSets(a, 0));
        assertEquals("101", boardScore(a, 0));
        assertEquals("2 of 3", text(a, R.id.x01LegCounterTextView));
        assertEquals(1, active(a));

        // Bea takes leg 2, Ann starts leg 3 and takes it, and with it the set.
        enter(a, "101");
        press(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        settle();
        assertEquals(0, active(a));
        // Ann has not thrown in leg 3 yet, so her leg average is 0.0; her set average is 60 + 41 +
        // 0 over her two turns, 101 / 2 = 50.5, as Bea's 101 ended leg 2 before Ann threw.
        assertEquals("Leg:\n0.0", text(a, R.id.x01LegAverageTextView));
        assertEquals("Set:\n50.5", text(a, R.id.x01SetAverageTextView));
        enter(a, "101");
        press(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        // Ann's second leg wins the set, so the set dialog follows the leg dialog.
        AlertDialog set = latestDialog();
        assertEquals(a.getString(R.string.set_won_dialog_title), title(set));
        assertEquals("Ann " + a.getString(R.string.set_won_dialog_message), message(set));
        press(set, DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals("2 of 3", text(a, R.id.x01SetCounterTextView));
        assertEquals("1 of 3", text(a, R.id.x01LegCounterTextView));
        assertEquals("L0 S1", boardLegsSets(a, 0));
        assertEquals("L0 S0", boardLegsSets(a, 1));
        // Set 2 is opened by Bea.
        assertEquals(1, active(a));

        enter(a, "0");
        settle();
        assertEquals("Set:\n0.0", text(a, R.id.x01SetAverageTextView));
        // Ann's match average counts her turns 60, 41 and 101: 202 / 3 = 67.3.
        assertEquals("Match:\n67.3", text(a, R.id.x01MatchAverageTextView));
        enter(a, "101");
        press(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        settle();
        assertEquals(0, active(a));
        // Ann won leg 1 of set 2 and opened leg 2; this second leg is her second set of three, so
        // the match ends.
        enter(a, "101");
        AlertDialog last = latestDialog();
        assertEquals(a.getString(R.string.match_won_dialog_title), title(last));
        press(last, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(a.getString(R.string.match_complete_dialog_title), title(latestDialog()));
        // At the end the boards show won and lost in place of scores.
        assertEquals(a.getString(R.string.won), boardScore(a, 0));
        assertEquals(a.getString(R.string.lost), boardScore(a, 1));

        // Three and four players: play goes round every board and back to the first.
        settings(101, 1, 1, 1, 1, 0);
        for (int count = 3; count <= 4; count++) {
            X01Activity b = start(5, players(count, CALC));
            enter(b, "60");
            settle();
            for (int slot = 1; slot < count; slot++) {
                assertEquals(slot, active(b));
                enter(b, String.valueOf(slot));
                // Each later player enters their own slot number, leaving 101 - slot on their
                // board.
                assertEquals(String.valueOf(101 - slot), boardScore(b, slot));
                settle();
            }
            assertEquals(0, active(b));
            enter(b, "41");
            // Ann finishes 41 after every other board has thrown, so play went round and back to
            // the first seat.
            assertEquals(b.getString(R.string.match_won_dialog_title), title(latestDialog()));
            press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
            assertEquals(b.getString(R.string.match_complete_dialog_title), title(latestDialog()));
        }
    }

    @Test
    public void fullKeypadAsksEachDartAndCommitsOnTheThirdDartOrTheFinish() {
        settings(101, 1, 1, 1, 1, 0);
        X01Activity a = start(5, players(2, FULL));
        // Each number on the full keypad opens a dialog named after it; here the neutral button
        // scores the treble, 45.
        tap(a, R.id.x01FullFifteenButton);
        AlertDialog ask = latestDialog();
        assertEquals("15's", title(ask));
        press(ask, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("45", text(a, R.id.x01scoreEntryTextView));
        // The central score counts down dart by dart while the board stays at 101 until the turn
        // is committed.
        assertEquals("56", text(a, R.id.x01ScoreTextView));
        tap(a, R.id.x01FullTenButton);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // The positive button scores a single, 10, for a running total of 55 and 46 left.
        assertEquals("55", text(a, R.id.x01scoreEntryTextView));
        assertEquals("45 + 10", text(a, R.id.x01FullAltScoreEntryTextView));
        assertEquals("46", text(a, R.id.x01ScoreTextView));
        // Two darts thrown: the two-dart route.
        assertEquals("10, D18", text(a, R.id.x01OutshotTextView));
        assertEquals("101", boardScore(a, 0));
        // The third dart, a zero, commits the turn, so the board drops to 46 and the dart line
        // clears.
        tap(a, R.id.x01FullZeroButton);
        assertEquals("46", boardScore(a, 0));
        assertEquals("", text(a, R.id.x01FullAltScoreEntryTextView));
        settle();
        assertEquals(1, active(a));
        for (int dart = 0; dart < 3; dart++) tap(a, R.id.x01FullZeroButton);
        settle();

        assertEquals(0, active(a));
        // From 46 with three darts the hint is single 6 then double 20.
        assertEquals("6, D20", text(a, R.id.x01OutshotTextView));
        tap(a, R.id.x01FullSixButton);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        tap(a, R.id.x01FullTwentyButton);
        // The negative button scores the double, 40, finishing 46 exactly; with one leg this is
        // also the match.
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        AlertDialog leg = latestDialog();
        assertEquals(a.getString(R.string.match_won_dialog_title), title(leg));
        assertEquals("Ann " + a.getString(R.string.leg_won_dialog_message), message(leg));
        press(leg, DialogInterface.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.match_complete_dialog_title), title(latestDialog()));
    }

    @Test
    public void tooHighScoreAndBustScoreNothingAndDoubleInCountsTheOpeningTurns() {
        // 101 up with double in switched on.
        settings(101, 1, 1, 1, 1, 1);
        X01Activity a = start(5, players(2, CALC));
        enter(a, "999");
        AlertDialog tooHigh = latestDialog();
        assertEquals(a.getString(R.string.too_high_score_x01_dialog_title), title(tooHigh));
        // A total too high to be scored leaves the entry typed and the board unchanged until the
        // dialog is closed and the digits deleted.
        assertEquals("999", text(a, R.id.x01scoreEntryTextView));
        assertEquals("101", boardScore(a, 0));
        press(tooHigh, DialogInterface.BUTTON_POSITIVE);
        for (int i = 0; i < 3; i++) tap(a, R.id.x01CalcDeleteButton);

        // 100 from 101 would leave 1, which cannot be finished, so the turn busts and is recorded
        // as 0.
        enter(a, "100");
        AlertDialog bust = latestDialog();
        assertEquals(a.getString(R.string.x01_bust_dialog_title), title(bust));
        assertEquals("101", boardScore(a, 0));
        assertEquals("0", text(a, R.id.x01PreviousMovesTextView));
        press(bust, DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals(1, active(a));
        enter(a, "1");
        settle();

        // With double in, each turn begun on the target counts as a double hit and aimed.
        shadowOf(a).clickMenuItem(R.id.action_x01_stats);
        Activity stats = startNext(a, MatchStatisticsActivity.class);
        assertEquals("1/1\n100%", text(stats, R.id.matchStatsX01Player1Doubles));
        // Ann's only turn bust, so her average is 0.0.
        assertEquals("0.0", text(stats, R.id.matchStatsX01Player1Avg));
        assertEquals("1/1\n100%", text(stats, R.id.matchStatsX01Player2Doubles));
    }

    @Test
    public void missedDoublePressesAndDeleteChangeTheEntry() {
        settings(101, 1, 1, 1, 1, 0);
        X01Activity a = start(5, player(1, "Ann", CALC), player(2, "Bea", FULL));
        // With no digits typed, each missed-double press adds one and delete takes one away.
        tap(a, R.id.x01CalcMDButton);
        tap(a, R.id.x01CalcMDButton);
        assertEquals("2", text(a, R.id.x01MissedDoubleTextView));
        tap(a, R.id.x01CalcDeleteButton);
        assertEquals("1", text(a, R.id.x01MissedDoubleTextView));
        tap(a, R.id.x01CalcFourButton);
        tap(a, R.id.x01CalcFiveButton);
        // Once digits are typed, delete removes the last digit and leaves the missed-double count
        // alone.
        tap(a, R.id.x01CalcDeleteButton);
        assertEquals("4", text(a, R.id.x01scoreEntryTextView));
        assertEquals("1", text(a, R.id.x01MissedDoubleTextView));
        // Appending 1 makes the entry 41, leaving Ann 60.
        enter(a, "1");
        assertEquals("60", boardScore(a, 0));
        settle();

        assertEquals("0", text(a, R.id.x01MissedDoubleTextView));
        tap(a, R.id.x01FullTwentyButton);
        // Bea's treble 20 and single 5 are shown as two darts; delete removes the last dart, then
        // the first, restoring 101.
        press(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        tap(a, R.id.x01FullFiveButton);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("60 + 5", text(a, R.id.x01FullAltScoreEntryTextView));
        tap(a, R.id.x01FullDeleteButton);
        assertEquals("60", text(a, R.id.x01scoreEntryTextView));
        assertEquals("60", text(a, R.id.x01FullAltScoreEntryTextView));
        assertEquals("41", text(a, R.id.x01ScoreTextView));
        tap(a, R.id.x01FullDeleteButton);
        assertEquals("", text(a, R.id.x01FullAltScoreEntryTextView));
        assertEquals("101", text(a, R.id.x01ScoreTextView));
        // Three zeros commit Bea's turn with nothing scored.
        for (int dart = 0; dart < 3; dart++) tap(a, R.id.x01FullZeroButton);
        assertEquals("101", boardScore(a, 1));
        settle();

        // The missed double stays with Ann into her next turn.
        assertEquals(0, active(a));
        assertEquals("1", text(a, R.id.x01MissedDoubleTextView));
    }

    @Test
    public void undoAndRedoStepThroughTurnsAndSayWhich() throws InterruptedException {
        settings(101, 1, 1, 1, 1, 0);
        // 101 up, two players on the calc keypad.
        X01Activity a = start(5, players(2, CALC));
        enter(a, "60");
        settle();
        enter(a, "45");
        settle();
        // One undo reopens Bea's turn with her 45 taken back, leaving Ann's 41 in place.
        tap(a, R.id.x01CalcUndoButton);
        assertEquals(1, active(a));
        assertEquals("101", boardScore(a, 1));
        assertEquals("41", boardScore(a, 0));
        assertEquals(a.getString(R.string.tts_undo), shadowOf(a.tts).getLastSpokenText());
        // Two more undos reopen Ann's turn at 101.
        tap(a, R.id.x01CalcUndoButton);
        tap(a, R.id.x01CalcUndoButton);
        assertEquals(0, active(a));
        assertEquals("101", boardScore(a, 0));
        assertEquals("101", text(a, R.id.x01ScoreTextView));

        // One redo brings Ann's 60 back and passes the turn to Bea.
        tap(a, R.id.x01CalcRedoButton);
        assertEquals(1, active(a));
        assertEquals("41", boardScore(a, 0));
        assertEquals(a.getString(R.string.tts_redo), shadowOf(a.tts).getLastSpokenText());
        tap(a, R.id.x01CalcRedoButton);
        // Two more redos bring back Bea's 45, leaving 56, and pass the turn to Ann, whose last
        // move was 60.
        tap(a, R.id.x01CalcRedoButton);
        assertEquals(0, active(a));
        assertEquals("56", boardScore(a, 1));
        assertEquals("60", text(a, R.id.x01PreviousMovesTextView));

        // Against a bot one undo takes back the bot's turn and the player's turn before it.
        X01Activity b = startBotMatch();
        enter(b, "60");
        awaitBotTurn(b);
        assertEquals(0, active(b));
        // One undo after the bot's turn returns both boards to 501 and leaves Ann to throw.
        tap(b, R.id.x01CalcUndoButton);
        assertEquals(0, active(b));
        assertEquals("501", boardScore(b, 0));
        assertEquals("501", boardScore(b, 1));
    }

    @Test
    public void checkoutHintsAndCommentaryAreSpokenWhenOn() {
        settings(301, 1, 1, 1, 1, 0);
        X01Activity a = start(5, players(2, CALC));
        // The engine is reported ready so the activity's speech is recorded.
        shadowOf(a.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();
        assertEquals("Ann " + a.getString(R.string.tts_game_intro), shadowOf(a.tts).getLastSpokenText());
        enter(a, "131");
        // Each entered total is spoken, and 131 from 301 leaves Ann on 170.
        assertEquals("131", shadowOf(a.tts).getLastSpokenText());
        settle();
        // Bea is on 301 with no finish, so the hint reads no outshot and is dimmed.
        assertEquals(a.getString(R.string.no_outshot), text(a, R.id.x01OutshotTextView));
        assertEquals(0.5f, a.findViewById(R.id.x01OutshotTextView).getAlpha(), 0f);
        enter(a, "0");
        assertEquals(a.getString(R.string.no_score), shadowOf(a.tts).getLastSpokenText());
        settle();
        // Ann's 170 is finished as T20, T20 and the bull, 60 + 60 + 50, shown at full alpha and
        // spoken with her name.
        assertEquals("T20, T20, Bull", text(a, R.id.x01OutshotTextView));
        assertEquals(1f, a.findViewById(R.id.x01OutshotTextView).getAlpha(), 0f);
        assertEquals("Ann, " + a.getString(R.string.you_require) + " 170", shadowOf(a.tts).getLastSpokenText());

        // On the full keypad Ann's turn from 121 to 101 says nothing after its score, and Bea's
        // turn says her own checkout.
        X01Activity full = start(5, players(2, FULL));
        shadowOf(full.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Six trebles of 20 take each player from 301 to 121, settling after every third dart to
        // change turns.
        for (int dart = 1; dart <= 6; dart++) {
            tap(full, R.id.x01FullTwentyButton);
            press(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
            if (dart % 3 == 0) settle();
        }
        tap(full, R.id.x01FullTwentyButton);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        tap(full, R.id.x01FullZeroButton);
        tap(full, R.id.x01FullZeroButton);
        settle();
        // Bea's turn is announced with her own remaining 121.
        assertEquals("Bea, " + a.getString(R.string.you_require) + " 121", shadowOf(full.tts).getLastSpokenText());

        // Checkouts and voice off: no hint for 170 and nothing spoken at all.
        settings(301, 1, 1, 0, 0, 0);
        X01Activity quiet = start(5, players(2, CALC));
        shadowOf(quiet.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        enter(quiet, "131");
        settle();
        enter(quiet, "0");
        settle();
        assertEquals(quiet.getString(R.string.no_outshot), text(quiet, R.id.x01OutshotTextView));
        assertEquals(null, shadowOf(quiet.tts).getLastSpokenText());
    }

    @Test
    public void switchKeypadFlipsAndAsksFirstWhenAnEntryIsHalfTyped() {
        settings(101, 1, 1, 1, 1, 0);
        X01Activity a = start(5, players(2, CALC));
        tap(a, R.id.x01SwitchButton);
        settle();
        // After the flip the calc keys are gone from the layout.
        assertEquals(null, a.findViewById(R.id.x01CalcEnterButton));
        tap(a, R.id.x01FullTwentyButton);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // With a dart entered, switching asks first; the negative button keeps the full keypad and
        // the entered 20.
        tap(a, R.id.x01SwitchButton);
        AlertDialog confirm = latestDialog();
        assertEquals(a.getString(R.string.switch_modes_dialog_title), title(confirm));
        press(confirm, DialogInterface.BUTTON_NEGATIVE);
        settle();
        assertEquals("20", text(a, R.id.x01scoreEntryTextView));

        tap(a, R.id.x01SwitchButton);
        // Confirming switches to the calc keypad and clears the half-typed entry.
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals(null, a.findViewById(R.id.x01FullTwentyButton));
        assertEquals("", text(a, R.id.x01scoreEntryTextView));
        enter(a, "60");
        assertEquals("41", boardScore(a, 0));
    }

    @Test
    public void dartbotTypesAndCommitsItsOwnTurn() throws InterruptedException {
        X01Activity a = startBotMatch();
        assertEquals("DartBot 5.0", text(board(a, 1), R.id.playerScoreCricketSectionNameTextView));
        final List<String> shown = new ArrayList<>();
        ((TextView) a.findViewById(R.id.x01scoreEntryTextView)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
            public void onTextChanged(CharSequence text, int start, int before, int count) {}
            public void afterTextChanged(Editable text) {
                shown.add(text.toString());
            }
        });
        enter(a, "60");
        awaitBotTurn(a);
        // The bot's total is the last thing spoken, a plain number from 3 to 180.
        int thrown = Integer.parseInt(shadowOf(a.tts).getLastSpokenText());
        assertTrue(thrown >= 3 && thrown <= 180);
        // The bot's score was typed into the entry before its turn was committed.
        assertTrue(shown.toString(), shown.contains(String.valueOf(thrown)));
        assertEquals(String.valueOf(501 - thrown), boardScore(a, 1));
        assertEquals(0, active(a));
        // After the bot's turn Ann is back with 501 - 60 = 441.
        assertEquals("441", text(a, R.id.x01ScoreTextView));
    }

    @Test
    public void matchEndSavesTheResultAndItsDialogLeadsOn() {
        savePlayers("Ann", "Bea");
        settings(301, 1, 1, 1, 1, 0);
        X01Activity a = start(5, players(2, CALC));
        // Ann scores 140 and 100 while Bea scores nothing, leaving Ann on 61.
        for (String score : new String[]{"140", "0", "100", "0"}) {
            enter(a, score);
            settle();
        }
        enter(a, "61");
        // This finishing turn is also the match; pressing negative leads on to the match end
        // dialog.
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        AlertDialog end = latestDialog();
        assertEquals("Ann " + a.getString(R.string.match_complete_dialog_message), message(end));

        List<MatchRecord> matches = MatchRecord.loadAll(context);
        assertEquals(1, matches.size());
        assertEquals(1, matches.get(0).getWinnerId());
        assertEquals(2, matches.get(0).getPlayerCount());
        assertEquals(301, matches.get(0).getTargetScore());
        assertEquals(1, matches.get(0).getMatchMode());
        PlayerHistory ann = PlayerHistory.findForMatch(context, matches.get(0), 1);
        assertEquals(301, ann.getAvgMatch(), 0);
        assertEquals(8, ann.getTurnsMatch());
        // The 100 counts as a ton and the 140 as a ton-forty, and 61 is the best finish.
        assertEquals(1, ann.getTons());
        assertEquals(1, ann.getTonForties());
        assertEquals(61, ann.getHighestCheckout());
        assertEquals(1, ann.getTotalLegs());
        assertEquals(1, ann.getTotalSets());
        assertEquals(999, ann.getBestLeg());
        PlayerHistory bea = PlayerHistory.findForMatch(context, matches.get(0), 2);
        assertEquals(0, bea.getAvgMatch(), 0);
        assertEquals(6, bea.getTurnsMatch());
        assertEquals(0, bea.getTotalLegs());

        press(end, DialogInterface.BUTTON_POSITIVE);
        // The summary button leaves the end dialog open, so it can still be pressed below.
        assertTrue(end.isShowing());
        Activity summary = startNext(a, MatchStatisticsActivity.class);
        // The summary shows the winner's name in capitals.
        assertEquals("ANN " + a.getString(R.string.won_the_match), text(summary, R.id.matchStatsWonTheMatchTextView));
        assertEquals("1", text(summary, R.id.matchStatsX01Player1100Plus));
        assertEquals("1", text(summary, R.id.matchStatsX01Player1Legs));

        press(end, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
        X01Activity rematch = startNext(a, X01Activity.class);
        // The rematch keeps the same players in the same seats and starts again at 301.
        assertEquals(Arrays.asList("Ann", "Bea"), Arrays.asList(
                ((Player) rematch.getPlayersList().get(0)).getName(), ((Player) rematch.getPlayersList().get(1)).getName()));
        assertEquals("301", boardScore(rematch, 0));
        enter(rematch, "180");
        settle();
        enter(rematch, "0");
        settle();
        enter(rematch, "121");
        // 180 then 121 finish the rematch; the first dialog is pressed through to the end dialog,
        // whose neutral button goes home clearing the task.
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        press(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(rematch.isFinishing());
        Intent home = shadowOf(rematch).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(2, MatchRecord.loadAll(context).size());
        // Two matches of two players each leave four history rows.
        assertEquals(4, PlayerHistory.loadAll(context).size());
    }

    @Test
    public void toolbarOpensLiveStatisticsAndHelpAndBackAsksFirst() {
        settings(501, 1, 1, 1, 1, 0);
        X01Activity a = start(5, players(2, CALC));
        enter(a, "60");
        settle();
        enter(a, "140");
        settle();
        shadowOf(a).clickMenuItem(R.id.action_x01_stats);
        Activity stats = startNext(a, MatchStatisticsActivity.class);
        assertEquals("Ann", text(stats, R.id.matchStatsTextView1));
        assertEquals("60.0", text(stats, R.id.matchStatsX01Player1Avg));
        assertEquals("Bea", text(stats, R.id.matchStatsTextView2));
        assertEquals("140.0", text(stats, R.id.matchStatsX01Player2Avg));
        assertEquals("1", text(stats, R.id.matchStatsX01Player2140Plus));
        // The match is still being played, so no winner is shown.
        assertEquals(" ", text(stats, R.id.matchStatsWonTheMatchTextView));

        shadowOf(a).clickMenuItem(R.id.action_x01_help);
        Activity help = startNext(a, HowToX01Activity.class);
        assertEquals(a.getString(R.string.how_to_x01_details), text(help, R.id.howToGuideDetailsTextView));

        a.onBackPressed();
        AlertDialog leave = latestDialog();
        // Back opens a warning; negative stays in the match and positive leaves it.
        assertEquals(a.getString(R.string.warning), title(leave));
        press(leave, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    // --- rules ---------------------------------------------------------------------------------

    @Test
    public void bustsOnBothKeypadsAndAFullKeypadFinishNeedsADouble() {
        settings(101, 1, 1, 1, 1, 0);
        X01Activity a = start(5, player(1, "Ann", CALC), player(2, "Bea", FULL));
        // 102 from 101 goes below zero, so the calc turn busts with the board unchanged.
        enter(a, "102");
        assertEquals(a.getString(R.string.x01_bust_dialog_title), title(latestDialog()));
        assertEquals("101", boardScore(a, 0));
        press(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        settle();

        // 101 as T20, T7 and a single 20 reaches 0 without a double.
        tap(a, R.id.x01FullTwentyButton);
        // T20 60, T7 21 and single 20 make exactly 101, but the last dart is not a double.
        press(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        tap(a, R.id.x01FullSevenButton);
        press(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        tap(a, R.id.x01FullTwentyButton);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.x01_bust_dialog_title), title(latestDialog()));
        assertEquals("101", boardScore(a, 1));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals(0, active(a));

        // A second T20 from 101 busts: the turn ends there and scores nothing.
        enter(a, "0");
        settle();
        // After Ann's empty turn Bea's second T20 takes 120 from 101, so the turn busts after two
        // darts.
        tap(a, R.id.x01FullTwentyButton);
        press(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        tap(a, R.id.x01FullTwentyButton);
        press(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(a.getString(R.string.x01_bust_dialog_title), title(latestDialog()));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals("101", boardScore(a, 1));
        assertEquals(0, active(a));
    }

    @Test
    public void finishingTurnCountsDartsDoublesAndBestLeg() {
        // 101 up, one set of three legs.
        settings(101, 1, 3, 1, 1, 0);
        X01Activity a = start(5, player(1, "Ann", CALC), player(2, "Bea", FULL));
        // Ann's 61 leaves 40 for her next turn.
        enter(a, "61");
        settle();
        for (int dart = 0; dart < 3; dart++) tap(a, R.id.x01FullZeroButton);
        settle();
        // Ann checks out 40 with her first dart.
        enter(a, "40");
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        settle();

        // Bea starts leg 2 and takes 101 with T17 and the bull, one dart to spare.
        assertEquals(1, active(a));
        tap(a, R.id.x01FullSeventeenButton);
        press(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        // T17 is 51 and the bull 50, so two darts make 101 with one to spare.
        tap(a, R.id.x01FullFiftyButton);
        AlertDialog leg = latestDialog();
        assertEquals("Bea " + a.getString(R.string.leg_won_dialog_message), message(leg));
        press(leg, DialogInterface.BUTTON_POSITIVE);
        settle();

        shadowOf(a).clickMenuItem(R.id.action_x01_stats);
        Activity stats = startNext(a, MatchStatisticsActivity.class);
        // Ann took four darts in all, three plus one; Bea's best leg is her two-dart 101, and her
        // bull counts as a double hit.
        assertEquals("4", text(stats, R.id.matchStatsX01Player1BestLeg));
        assertEquals("40", text(stats, R.id.matchStatsX01Player1BestOut));
        assertEquals("1/2\n50%", text(stats, R.id.matchStatsX01Player1Doubles));
        assertEquals("2", text(stats, R.id.matchStatsX01Player2BestLeg));
        assertEquals("101", text(stats, R.id.matchStatsX01Player2BestOut));
        assertEquals("1/1\n100%", text(stats, R.id.matchStatsX01Player2Doubles));
    }

    @Test
    public void doubleInHoldsTheBotOnTheTargetUntilItsRollLetsItIn() {
        X01Activity a = startBotMatch();
        // The settings object handed to the bot is the same one changed below, so the bot's later
        // throws follow it.
        SettingsData settings = SettingsData.load(context);
        settings.setDoubleIn(1);
        // A player and a bot are built directly on freshly inflated sections, apart from the
        // activity's own boards.
        Player2 ann = new Player2(player(1, "Ann", CALC),
                new CricketSectionViews(a, a.getLayoutInflater().inflate(R.layout.player_section_x01, null), null));
        BotPlayer2 bot = new BotPlayer2(a, a.findViewById(R.id.x01_activity), settings, (Player) BotPlayer.createAllBots().get(5),
                new CricketSectionViews(a, a.getLayoutInflater().inflate(R.layout.player_section_x01, null), null), ann);
        assertEquals("501", text(a, R.id.x01ScoreTextView));
        List<String> throwsFrom501 = new ArrayList<>();
        for (int i = 0; i < 100; i++) throwsFrom501.add(bot.nextThrow());
        // With double in the bot sometimes scores 0 from 501 and sometimes gets in, across a
        // hundred tries.
        assertTrue(throwsFrom501.contains("0"));
        assertTrue(throwsFrom501.toString(), throwsFrom501.stream().anyMatch(t -> !t.equals("0")));
        settings.setDoubleIn(0);
        // With double in off the same bot never returns 0.
        for (int i = 0; i < 100; i++) assertFalse(bot.nextThrow().equals("0"));
    }

    @Test
    public void legAndSetThresholdsPassTheStartRoundThreePlayers() {
        // 101 up, three sets of three legs, three players.
        settings(101, 3, 3, 1, 1, 0);
        X01Activity a = start(5, players(3, CALC));
        // Set 1: Ann takes leg 1, then leg 2 (begun by Bea) and with two legs the set.
        enter(a, "101");
        assertEquals(a.getString(R.string.leg_won_dialog_title), title(latestDialog()));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals(1, active(a));
        // Bea and Cid pass, then Ann checks out 101 for her second leg and the set.
        enter(a, "0");
        settle();
        enter(a, "0");
        settle();
        enter(a, "101");
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.set_won_dialog_title), title(latestDialog()));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals("2 of 3", text(a, R.id.x01SetCounterTextView));

        // Set 2 is begun by Bea, its legs by Bea, Cid, then Ann.
        assertEquals(1, active(a));
        enter(a, "101");
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        settle();
        // Bea wins leg 1 of set 2, so Cid opens leg 2.
        assertEquals(2, active(a));
        assertEquals("L0 S1", boardLegsSets(a, 0));
        assertEquals("L1 S0", boardLegsSets(a, 1));
        enter(a, "0");
        settle();
        // Cid passes and Ann checks out, then Ann opens leg 3, the last of the set.
        enter(a, "101");
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals(0, active(a));
        assertEquals("3 of 3", text(a, R.id.x01LegCounterTextView));
        // Ann's second leg of set 2 is her second set, so the match is won.
        enter(a, "101");
        assertEquals(a.getString(R.string.match_won_dialog_title), title(latestDialog()));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.match_complete_dialog_title), title(latestDialog()));

        // Three sets of one leg won one each: a fourth set, opened in turn, decides the match.
        settings(101, 3, 1, 1, 1, 0);
        X01Activity b = start(5, players(3, CALC));
        for (int set = 0; set < 3; set++) {
            assertEquals(set, active(b));
            enter(b, "101");
            press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
            // The first press closes the leg dialog and the second the set dialog that follows.
            press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
            settle();
        }
        // The fourth set is opened by Ann again, and Bea wins it and the match.
        assertEquals(0, active(b));
        enter(b, "0");
        settle();
        assertEquals(1, active(b));
        enter(b, "101");
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Bea " + b.getString(R.string.match_complete_dialog_message), message(latestDialog()));
    }

    @Test
    public void checkoutTablesHoldRoutesThatAddUpAndEndOnADouble() throws Exception {
        X01Activity a = start(5, players(2, CALC));
        // The controller is a private field, read by reflection so its checkout tables can be
        // checked directly.
        Field controller = X01Activity.class.getDeclaredField("gameController");
        controller.setAccessible(true);
        Object game = controller.get(a);
        // The three-dart table starts at 170 and skips the listed totals; the two-dart table
        // starts at 110.
        checkTable(game, "threeDartCheckouts", 170, 3, Arrays.asList(169, 168, 166, 165, 163, 162, 159));
        checkTable(game, "altCheckouts", 110, 2, Arrays.asList(109, 108, 106, 105, 103, 102, 99));
    }

    /**
     * Walks the table in order with a running expected total, skipping any total in bogeys before
     * each entry; every route must have at most maxDarts darts, add up to that total and end on a
     * double or the bull. For example "T20, T20, Bull" gives 60 + 60 + 50 = 170.
     */
    private static void checkTable(Object game, String name, int top, int maxDarts, List<Integer> bogeys) throws Exception {
        Field field = X01GameController.class.getDeclaredField(name);
        field.setAccessible(true);
        List<NamePair> table = (List<NamePair>) field.get(game);
        int expected = top;
        for (NamePair entry : table) {
            while (bogeys.contains(expected)) expected--;
            assertEquals(String.valueOf(expected), entry.getSecond());
            String[] darts = entry.getFirst().split(", ");
            assertTrue(entry.getFirst(), darts.length <= maxDarts);
            int sum = 0;
            for (String dart : darts) {
                // Bull is 50, T multiplies by three, D by two, and a bare number is a single.
                if (dart.equals("Bull")) sum += 50;
                else if (dart.startsWith("T")) sum += 3 * Integer.parseInt(dart.substring(1));
                else if (dart.startsWith("D")) sum += 2 * Integer.parseInt(dart.substring(1));
                else sum += Integer.parseInt(dart);
            }
            assertEquals(entry.getFirst(), expected, sum);
            String last = darts[darts.length - 1];
            assertTrue(entry.getFirst(), last.equals("Bull") || last.startsWith("D"));
            expected--;
        }
        // The last entry must be 2, so after it the expected total has counted down to 1.
        assertEquals(1, expected);
    }
}
