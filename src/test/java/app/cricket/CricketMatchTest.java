/*
 * Plays cricket matches on ScoreCricketActivity under Robolectric by tapping its buttons and
 * reading its views, then checks marks, points, whose turn it is, leg, set and match dialogs,
 * speech, undo and redo, bot turns and the saved results. Each test stores its options first, then
 * builds the activity through start, so the new activity picks up those defaults when it is set
 * up. Taps go through tap, which fails on a disabled button, and next, which also drains the
 * paused executor and the main looper so the Next button's delay finishes. The read helpers find
 * each player's section and decode its mark icons, score, leg/set line and whether it is drawn as
 * the thrower.
 */
package app.cricket;

import static com.pritanor.pritanor.activities.ScreenHelpers.idle;
import static com.pritanor.pritanor.activities.ScreenHelpers.latestDialog;
import static com.pritanor.pritanor.activities.ScreenHelpers.message;
import static com.pritanor.pritanor.activities.ScreenHelpers.press;
import static com.pritanor.pritanor.activities.ScreenHelpers.savePlayer;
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
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.pritanor.pritanor.R;
import com.pritanor.pritanor.activities.HomeActivity;
import com.pritanor.pritanor.activities.HowToCricketActivity;
import com.pritanor.pritanor.activities.MatchStatisticsActivity;
import com.pritanor.pritanor.activities.ScoreCricketActivity;

import app.random.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Cricket matches played on ScoreCricketActivity's board as a user plays them. The app is unpaid,
 * so 20, 19 and 18 are locked and a leg is played on 17, 16, 15 and the bull.
 */
@RunWith(RobolectricTestRunner.class)
public class CricketMatchTest {

    /**
     * The Robolectric application context; the settings, players and match rows written through it
     * are the ones the activities under test read and write.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /** Runs ButtonDelayTask's pause when a test lets it. */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void holdButtonDelays() {
        // Every AsyncTask now queues on the paused executor and runs only on background.runAll(),
        // so a test can see the Next button held disabled before letting the delay finish.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Stores the cricket defaults as the options screen does. */
    private void options(int sets, int legs, int cutthroat, int voice) {
        // Loads the stored row first, so only the four cricket fields set here change.
        SettingsData settings = SettingsData.load(context);
        settings.setCNoSets(sets);
        settings.setCNoLegs(legs);
        settings.setCutthroatOn(cutthroat);
        settings.setVoiceOn(voice);
        // The defaults live in row 1; the true flag makes toContentValues write the cricket
        // columns, and StorageTest shows a cricket-side write leaves the X01 set count unchanged.
        AppUtils.updateRecord(context, "defaults", 1, SettingsData.toContentValues(settings, true));
    }

    /**
     * Starts the match as PlayerSelectActivity (5) and DartbotSelectActivity (7) do. Ids from 1000
     * are bots; a player id not stored yet (loadById then gives a bot) is saved first.
     */
    private ScoreCricketActivity start(int playMode, int... ids) {
        ArrayList<Player> players = new ArrayList<>();
        for (int id : ids) {
            // For example, start(5, 1, 2) on an empty database finds bots for ids 1 and 2, so it
            // stores players "P1" and "P2" with score mode 1 and no picture before reloading them.
            if (id < 1000 && Player.loadById(context, id) instanceof BotPlayer)
                savePlayer(id, "P" + id, 1, null);
            // Reloaded after any save, so the list holds the stored Player and not the bot that
            // loadById gave for the unknown id.
            players.add(Player.loadById(context, id));
        }
        Bundle bundle = new Bundle();
        // The activity reads its players from this list, nested in a bundle under
        // "playersBundleKey", with play_mode 5 for players only and 7 for a match against a bot.
        bundle.putSerializable("playersListKey", players);
        Intent intent = new Intent(context, ScoreCricketActivity.class);
        intent.putExtra("play_mode", playMode);
        intent.putExtra("playersBundleKey", bundle);
        // setup() takes the activity through create, start and resume, so its board and sections
        // are drawn and clickable when it is returned.
        return Robolectric.buildActivity(ScoreCricketActivity.class, intent).setup().get();
    }

    private static void tap(Activity a, int id, int times) {
        for (int i = 0; i < times; i++) {
            // performClick calls the listener even on a disabled view, so this check is what makes
            // a tap on a locked or closed section fail the test.
            assertTrue(a.findViewById(id).isEnabled());
            a.findViewById(id).performClick();
        }
    }

    private void next(Activity a) {
        tap(a, R.id.scoreCricketNextButton, 1);
        // Runs the queued delay task, then idles the main looper so its result is delivered and
        // Next is enabled again for the next call.
        background.runAll();
        idle();
    }

    /** The thrower closes 17, 16, 15 and the bull, first throwing extra17 scoring darts at 17. */
    private static void closeAll(Activity a, int extra17) {
        // Three darts close 17 and each extra dart scores 17 while an opponent still has it open;
        // closeAll(a, 1) is thirteen darts in one turn.
        tap(a, R.id.scoreCricket17Button, 3 + extra17);
        tap(a, R.id.scoreCricket16Button, 3);
        tap(a, R.id.scoreCricket15Button, 3);
        tap(a, R.id.scoreCricketBullButton, 3);
    }

    /** The players' sections in seating order, leaving out the three-player filler. */
    private static List<View> sections(Activity a) {
        List<View> sections = new ArrayList<>();
        // Players sit in two containers; a child without a name view is the filler added for three
        // players and is skipped, so the list holds exactly one entry per player.
        for (int id : new int[]{R.id.scoreCricketPlayersFirstSectionLL, R.id.scoreCricketPlayersSecondSectionLL}) {
            ViewGroup group = a.findViewById(id);
            for (int i = 0; i < group.getChildCount(); i++)
                if (group.getChildAt(i).findViewById(R.id.playerScoreCricketSectionNameTextView) != null)
                    sections.add(group.getChildAt(i));
        }
        return sections;
    }

    private static String score(View section) {
        return text(section, R.id.playerScoreCricketSectionScoreTextView);
    }

    private static String legsSets(View section) {
        return text(section, R.id.playerScoreCricketSectionCurrentLegSetsTextView);
    }

    /** Marks shown by a section's icon: none, or the icon of one, two or three marks. */
    private static int marks(View section, int id) {
        ImageView icon = section.findViewById(id);
        if (icon.getVisibility() != View.VISIBLE)
            return 0;
        int res = shadowOf(icon.getDrawable()).getCreatedFromResId();
        // An unknown drawable gives -1, which fails any comparison with 0 to 3.
        return res == R.drawable.cricket1 ? 1 : res == R.drawable.cricket2 ? 2 : res == R.drawable.cricket3 ? 3 : -1;
    }

    private static boolean throwing(View section) {
        // The thrower's section is drawn at full alpha and every other section is dimmed, so alpha
        // 1 marks whose turn it is.
        return section.findViewById(R.id.playerScoreCricketImageLayout1).getAlpha() == 1f;
    }

    private static ShadowTextToSpeech speech(ScoreCricketActivity a) {
        // Robolectric's TextToSpeech never initialises by itself; calling the listener with
        // SUCCESS lets the activity start speaking, and idling runs the speech it posts, such as
        // the game intro.
        ShadowTextToSpeech speech = shadowOf(a.tts);
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();
        return speech;
    }

    /** Three sets of one leg, each won by its opener: one set each for three players. */
    private static void splitTheSets(ScoreCricketActivity a) {
        // With one leg per set, the first player's win is a set and shows a dialog that must be
        // dismissed before play goes on.
        closeAll(a, 1);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // After the dialog the second player opens the next set and closes the board, then the
        // third player does the same with no dialog dismissed in between.
        closeAll(a, 1);
        closeAll(a, 1);
    }

    @Test
    public void twoThreeAndFourPlayersMarkScoreAndPassTheTurn() {
        // Player ids run 1 to count, so the sections are named P1 to P4 in seating order.
        for (int count = 2; count <= 4; count++) {
            int[] ids = new int[count];
            for (int i = 0; i < count; i++)
                ids[i] = i + 1;
            ScoreCricketActivity a = start(5, ids);
            List<View> s = sections(a);
            assertEquals(count, s.size());
            // No options are stored here, so the counters show the default of one set and one leg.
            assertEquals("1 " + a.getString(R.string.of) + " 1", text(a, R.id.scoreCricketSetCounterTextView));
            assertEquals("1 " + a.getString(R.string.of) + " 1", text(a, R.id.scoreCricketLegCounterTextView));
            for (int p = 0; p < count; p++) {
                assertEquals("P" + (p + 1), text(s.get(p), R.id.playerScoreCricketSectionNameTextView));
                for (int q = 0; q < count; q++)
                    assertEquals(p == q, throwing(s.get(q)));
                // Player p throws p + 2 darts at 17: marks up to three, then 17 points each.
                tap(a, R.id.scoreCricket17Button, p + 2);
                tap(a, R.id.scoreCricketBullButton, 1);
                assertEquals(Math.min(p + 2, 3), marks(s.get(p), R.id.scoreCricketPlayer17));
                assertEquals(1, marks(s.get(p), R.id.scoreCricketPlayerBull));
                assertEquals(0, marks(s.get(p), R.id.scoreCricketPlayer16));
                // Traced: P1 throws two darts (2 marks, 0 points), P2 three (3 marks, 0), P3 four
                // (17) and P4 five (34), which is max(p - 1, 0) * 17.
                assertEquals(String.valueOf(Math.max(p - 1, 0) * 17), score(s.get(p)));
                // Next passes the turn and stays held until ButtonDelayTask's pause is over.
                a.findViewById(R.id.scoreCricketNextButton).performClick();
                // The click is made directly, not through tap, because Next must be disabled
                // straight after it and until the background delay has run.
                assertFalse(a.findViewById(R.id.scoreCricketNextButton).isEnabled());
                background.runAll();
                idle();
                assertTrue(a.findViewById(R.id.scoreCricketNextButton).isEnabled());
            }
            // After the last player the turn comes back to the first, and passing turns awards no
            // leg or set.
            assertTrue(throwing(s.get(0)));
            assertEquals("L0 S0", legsSets(s.get(0)));
        }
    }

    @Test
    public void legsMakeSetsAndSetsMakeTheMatch() {
        // Three sets of three legs, cutthroat off, voice on.
        options(3, 3, 0, 1);
        ScoreCricketActivity a = start(5, 1, 2);
        List<View> s = sections(a);
        String of = " " + a.getString(R.string.of) + " ";

        // P1 closes everything with 17 points against 0, so holding the lead with all sections
        // closed wins the first leg.
        closeAll(a, 1);
        AlertDialog legDialog = latestDialog();
        assertEquals(a.getString(R.string.leg_won_dialog_title), title(legDialog));
        assertEquals("P1 " + a.getString(R.string.leg_won_dialog_message), message(legDialog));
        press(legDialog, DialogInterface.BUTTON_POSITIVE);
        // The new leg clears P1's marks and points but keeps the leg won.
        assertEquals("L1 S0", legsSets(s.get(0)));
        assertEquals(0, marks(s.get(0), R.id.scoreCricketPlayer17));
        assertEquals("0", score(s.get(0)));
        assertEquals("2" + of + "3", text(a, R.id.scoreCricketLegCounterTextView));
        // The second leg is opened by the second player, so openers alternate leg by leg.
        assertTrue(throwing(s.get(1)));

        // The second leg makes the set: no leg dialog, the set dialog instead.
        next(a);
        // Counting shown dialogs proves that only one new dialog, the set dialog, comes with this
        // win.
        int shown = ShadowDialog.getShownDialogs().size();
        closeAll(a, 1);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(a.getString(R.string.set_won_dialog_title), title(latestDialog()));
        assertEquals("P1 " + a.getString(R.string.set_won_dialog_message), message(latestDialog()));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("L0 S1", legsSets(s.get(0)));
        // Winning the set resets the legs to 0 and starts set 2 at leg 1.
        assertEquals("2" + of + "3", text(a, R.id.scoreCricketSetCounterTextView));
        assertEquals("1" + of + "3", text(a, R.id.scoreCricketLegCounterTextView));
        assertTrue(throwing(s.get(1)));

        next(a);
        closeAll(a, 1);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("L1 S1", legsSets(s.get(0)));
        // P1 opens the second leg of set 2 after P2 opened its first.
        assertTrue(throwing(s.get(0)));

        // The second set is the match: its dialog comes straight away and the counters end full.
        shown = ShadowDialog.getShownDialogs().size();
        // This leg gives P1 two legs in set 2 and with it two of three sets, more than half, so
        // the match ends.
        closeAll(a, 1);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(a.getString(R.string.match_complete_dialog_title), title(latestDialog()));
        assertEquals("P1 " + a.getString(R.string.match_complete_dialog_message), message(latestDialog()));
        assertEquals("3" + of + "3", text(a, R.id.scoreCricketSetCounterTextView));
        assertEquals("3" + of + "3", text(a, R.id.scoreCricketLegCounterTextView));
    }

    @Test
    public void cutthroatGivesPointsToTheOpponentsAndTheLowestWins() {
        // One set of three legs with cutthroat on, for three players.
        options(1, 3, 1, 1);
        ScoreCricketActivity a = start(5, 1, 2, 3);
        List<View> s = sections(a);
        // In cutthroat the extra dart at 17 adds 17 to each opponent who still has it open, not to
        // the thrower, so P1 keeps 0 against 17 and 17 and, lowest with all closed, wins the leg.
        closeAll(a, 1);
        assertEquals("0", score(s.get(0)));
        assertEquals("17", score(s.get(1)));
        assertEquals("17", score(s.get(2)));
        AlertDialog legDialog = latestDialog();
        assertEquals("P1 " + a.getString(R.string.leg_won_dialog_message), message(legDialog));
        press(legDialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("L1 S0", legsSets(s.get(0)));
        assertEquals("L0 S0", legsSets(s.get(1)));
    }

    @Test
    public void drawnLegGivesItsDialogAndIsPlayedAgain() {
        ScoreCricketActivity a = start(5, 1, 2);
        List<View> s = sections(a);
        ShadowTextToSpeech speech = speech(a);
        // Both players close every section with no extra darts, so they finish level on 0 points.
        closeAll(a, 0);
        next(a);
        closeAll(a, 0);
        AlertDialog d = latestDialog();
        assertEquals(a.getString(R.string.leg_draw_dialog_title), title(d));
        assertEquals(a.getString(R.string.leg_draw_dialog_message), message(d));
        // Voice is on by default, so the draw is also spoken.
        assertEquals(a.getString(R.string.tts_leg_drawn), speech.getLastSpokenText());
        press(d, DialogInterface.BUTTON_POSITIVE);
        // A drawn leg is not counted: the counter stays at leg 1 of 1 and nobody gains a leg.
        assertEquals("1 " + a.getString(R.string.of) + " 1", text(a, R.id.scoreCricketLegCounterTextView));
        for (View section : s) {
            assertEquals("L0 S0", legsSets(section));
            assertEquals(0, marks(section, R.id.scoreCricketPlayerBull));
        }
        // The replayed leg is opened by the second player, with the board enabled again.
        assertTrue(throwing(s.get(1)));
        assertTrue(a.findViewById(R.id.scoreCricket17Button).isEnabled());
    }

    @Test
    public void undoAndRedoStepOneDartWithTheirWords() {
        ScoreCricketActivity a = start(5, 1, 2);
        View first = sections(a).get(0);
        ShadowTextToSpeech speech = speech(a);
        // Two darts at 17 give two marks; undo takes away only the last dart.
        tap(a, R.id.scoreCricket17Button, 2);
        tap(a, R.id.scoreCricketUndoButton, 1);
        assertEquals(1, marks(first, R.id.scoreCricketPlayer17));
        assertEquals(a.getString(R.string.tts_undo), speech.getLastSpokenText());
        tap(a, R.id.scoreCricketRedoButton, 1);
        assertEquals(2, marks(first, R.id.scoreCricketPlayer17));
        assertEquals(a.getString(R.string.tts_redo), speech.getLastSpokenText());
    }

    @Test
    public void numberedDartBotPlaysItsOwnTurnAfterItsPause() {
        // Id 1010 is a numbered bot, shown as "DartBot 10.0".
        ScoreCricketActivity a = start(7, 1, 1010);
        List<View> s = sections(a);
        assertEquals("DartBot 10.0", text(s.get(1), R.id.playerScoreCricketSectionNameTextView));
        tap(a, R.id.scoreCricket17Button, 1);
        next(a);
        // The bot's turn: the board is not the user's until it has thrown.
        assertTrue(throwing(s.get(1)));
        // The 17 button is still enabled during the bot's turn, but the user's tap adds nothing to
        // P1's single mark.
        tap(a, R.id.scoreCricket17Button, 1);
        assertEquals(1, marks(s.get(0), R.id.scoreCricketPlayer17));
        botTurn();
        assertTrue(throwing(s.get(0)));
        assertFalse(throwing(s.get(1)));
        tap(a, R.id.scoreCricket17Button, 1);
        assertEquals(2, marks(s.get(0), R.id.scoreCricketPlayer17));
    }

    /** Lets the bot's pause run out, and its turn and the Next button's delay with it. */
    private void botTurn() {
        // Advances the main looper clock by 2.5 seconds so the bot's delayed turn runs, then runs
        // the Next delay it starts and idles its result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        background.runAll();
        idle();
    }

    @Test
    public void dartbotThatWinsASetLeavesTheNextSetToItsOpener() {
        // Three sets of one leg with voice off, so every leg won is a set won.
        options(3, 1, 0, 0);
        ScoreCricketActivity a = start(7, 1, 1010);
        List<View> s = sections(a);
        // The user passes every turn until DartBot 10.0 has closed the board and won the set.
        for (int turn = 0; latestDialog() == null && turn < 40; turn++) {
            if (throwing(s.get(0)))
                next(a);
            else
                botTurn();
        }
        assertEquals(a.getString(R.string.set_won_dialog_title), title(latestDialog()));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // The user opened the first set, so the bot opens the second, for one turn.
        assertTrue(throwing(s.get(1)));
        botTurn();
        assertTrue(throwing(s.get(0)));
    }

    @Test
    public void smartBotShowsItsFirstMatchDialogOnlyWithoutHistory() {
        // Id 1000 is SmartBot; with no history stored for player 1 the first-match dialog opens
        // straight away.
        start(7, 1, 1000);
        AlertDialog d = latestDialog();
        assertEquals(context.getString(R.string.first_match_dialog_title), title(d));
        assertEquals(context.getString(R.string.first_match_cricket_dialog_message), message(d));
        press(d, DialogInterface.BUTTON_POSITIVE);

        PlayerHistory history = new PlayerHistory();
        history.setPlayerId(1);
        history.setAvgMatch(30);
        history.setTurnsMatch(10);
        history.setScoreCricket(2);
        // Once player 1 has a history row, starting the same match again shows no new dialog.
        AppUtils.insertRecord(context, "playerHistory", PlayerHistory.toContentValues(history));
        int shown = ShadowDialog.getShownDialogs().size();
        ScoreCricketActivity a = start(7, 1, 1000);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals("SmartBot", text(sections(a).get(1), R.id.playerScoreCricketSectionNameTextView));
    }

    @Test
    public void wonMatchIsSavedAndItsDialogOpensSummaryRematchAndHome() {
        ScoreCricketActivity a = start(5, 1, 2);
        // P1 wins the one leg, which is the whole match under the defaults.
        closeAll(a, 1);
        AlertDialog d = latestDialog();
        assertEquals(a.getString(R.string.match_complete_dialog_title), title(d));

        List<MatchRecord> matches = MatchRecord.loadAll(context);
        assertEquals(1, matches.size());
        assertEquals(1, matches.get(0).getWinnerId());
        assertEquals(2, matches.get(0).getPlayerCount());
        // A cricket match is stored with match mode 2; X01 matches in X01MatchTest are stored with
        // mode 1.
        assertEquals(2, matches.get(0).getMatchMode());
        List<PlayerHistory> rows = PlayerHistory.loadAll(context);
        assertEquals(2, rows.size());
        PlayerHistory winner = rows.get(0), loser = rows.get(1);
        assertEquals(1, winner.getPlayerId());
        assertEquals(0, winner.getMatchId());
        // P1 made 13 marks in a single turn, so the stored average is 13 / 1 = 13.0.
        assertEquals(13.0, winner.getAvgMatch(), 0);
        assertEquals(1, winner.getTurnsMatch());
        assertEquals(1, winner.getTotalLegs());
        assertEquals(1, winner.getTotalSets());
        assertEquals(1, winner.getBestLeg());
        assertEquals(2, winner.getScoreCricket());
        assertEquals(2, loser.getPlayerId());
        assertEquals(0, loser.getMatchId());
        assertEquals(0, loser.getTotalLegs());

        // The positive button opens the summary, and the same dialog is pressed again below, so it
        // stays usable after that button.
        press(d, DialogInterface.BUTTON_POSITIVE);
        MatchStatisticsActivity stats = startNext(a, MatchStatisticsActivity.class);
        assertEquals("P1 " + a.getString(R.string.won_the_match), text(stats, R.id.matchStatsWonTheMatchTextView));
        assertEquals("1", text(stats, R.id.matchStatsPlayer1Legs));
        assertEquals("P2", text(stats, R.id.matchStatsTextView2));

        // The negative button finishes this activity and starts a rematch in the same play mode
        // and seating.
        press(d, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
        ScoreCricketActivity rematch = startNext(a, ScoreCricketActivity.class);
        assertEquals(5, rematch.getIntent().getIntExtra("play_mode", 0));
        assertEquals("P2", text(sections(rematch).get(1), R.id.playerScoreCricketSectionNameTextView));

        closeAll(rematch, 1);
        assertEquals(2, MatchRecord.loadAll(context).size());
        // The neutral button finishes the rematch and goes home with the "2017" extra set to true.
        press(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(rematch.isFinishing());
        Intent home = shadowOf(rematch).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("2017", false));
    }

    @Test
    public void drawnMatchIsSavedAndItsDialogOpensSummaryRematchAndHome() {
        // Three sets of one leg, for three players who each take one set.
        options(3, 1, 0, 1);
        ScoreCricketActivity a = start(5, 1, 2, 3);
        splitTheSets(a);
        AlertDialog d = latestDialog();
        assertEquals(a.getString(R.string.match_draw_dialog_title), title(d));
        assertEquals(1, MatchRecord.loadAll(context).size());
        assertEquals(3, PlayerHistory.loadAll(context).size());

        press(d, DialogInterface.BUTTON_POSITIVE);
        MatchStatisticsActivity stats = startNext(a, MatchStatisticsActivity.class);
        // A drawn match names no winner, so the summary line is a single space.
        assertEquals(" ", text(stats, R.id.matchStatsWonTheMatchTextView));
        assertEquals("P1", text(stats, R.id.matchStatsTextView1));
        assertEquals("P2", text(stats, R.id.matchStatsTextView2));

        press(d, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
        ScoreCricketActivity rematch = startNext(a, ScoreCricketActivity.class);
        splitTheSets(rematch);
        press(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(rematch.isFinishing());
        startNext(rematch, HomeActivity.class);
    }

    @Test
    public void menuShowsLiveStatisticsAndHelpBackAsksAndCommentarySpeaks() {
        ScoreCricketActivity a = start(5, 1, 2);
        ShadowTextToSpeech speech = speech(a);
        // The intro is spoken as soon as speech is ready.
        assertEquals("P1 " + a.getString(R.string.tts_game_intro), speech.getLastSpokenText());
        // Four darts at 17: three marks close it and the fourth scores 17 while P2 has it open.
        tap(a, R.id.scoreCricket17Button, 4);
        next(a);
        assertEquals("P1 " + a.getString(R.string.tts_player_scored) + " 17", speech.getLastSpokenText());

        shadowOf(a).clickMenuItem(R.id.action_stats);
        MatchStatisticsActivity stats = startNext(a, MatchStatisticsActivity.class);
        assertEquals("P1", text(stats, R.id.matchStatsTextView1));
        // Four marks in P1's single turn give 4.0 marks per round; P2 has not thrown, and no leg
        // has ended, so best leg is not available.
        assertEquals("4.0", text(stats, R.id.matchStatsPlayer1AvgMpr));
        assertEquals("0.0", text(stats, R.id.matchStatsPlayer2AvgMpr));
        assertEquals(a.getString(R.string.na), text(stats, R.id.matchStatsPlayer1BestLeg));

        shadowOf(a).clickMenuItem(R.id.action_score_cricket_help);
        HowToCricketActivity help = startNext(a, HowToCricketActivity.class);
        assertEquals(a.getString(R.string.how_to_cricket_details), text(help, R.id.howToGuideDetailsTextView));

        // Back asks before leaving; the negative button keeps the match going.
        a.onBackPressed();
        assertEquals(a.getString(R.string.ending_match_dialog_message), message(latestDialog()));
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());
        // The toolbar's home item asks the same way, and confirming finishes the activity.
        shadowOf(a).clickMenuItem(android.R.id.home);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());

        // With voice off in the options nothing is spoken.
        options(1, 1, 0, 0);
        ScoreCricketActivity quiet = start(5, 1, 2);
        speech = speech(quiet);
        tap(quiet, R.id.scoreCricket17Button, 4);
        next(quiet);
        // With voice off nothing is spoken, even after the engine reports ready and a turn scores.
        assertEquals(null, speech.getLastSpokenText());
    }

    @Test
    public void sectionsScoreWhileAnyoneIsOpenAndCloseWhenAllHaveThree() {
        ScoreCricketActivity a = start(5, 1, 2, 3);
        List<View> s = sections(a);
        // The three locked sections show "full", "app" and "only" in place of their numbers and
        // cannot be tapped.
        assertEquals(a.getString(R.string.full), text(a, R.id.scoreCricket20Text));
        assertEquals(a.getString(R.string.app), text(a, R.id.scoreCricket19Text));
        assertEquals(a.getString(R.string.only), text(a, R.id.scoreCricket18Text));
        for (int locked : new int[]{R.id.scoreCricket20Button, R.id.scoreCricket19Button, R.id.scoreCricket18Button})
            assertFalse(a.findViewById(locked).isEnabled());
        // A locked section is drawn with three marks for every player, so it counts as closed.
        assertEquals(3, marks(s.get(0), R.id.scoreCricketPlayer20));
        assertEquals(0.5f, a.findViewById(R.id.scoreCricket18Layout).getAlpha(), 0);

        tap(a, R.id.scoreCricket17Button, 4);
        next(a);
        // P2's four darts at 17 score 17 because P3 still has it open; four at the bull close it
        // and score 25, giving 42.
        tap(a, R.id.scoreCricket17Button, 4);
        tap(a, R.id.scoreCricketBullButton, 4);
        next(a);
        assertEquals("17", score(s.get(0)));
        assertEquals("42", score(s.get(1)));
        // 17 stays open while P3 has not closed it, even though P1 and P2 have.
        assertTrue(a.findViewById(R.id.scoreCricket17Button).isEnabled());
        tap(a, R.id.scoreCricket17Button, 3);
        // P3's three marks close 17 for everyone, so the button is disabled and its row dimmed
        // while the bull, open for P1 and P3, stays live.
        assertFalse(a.findViewById(R.id.scoreCricket17Button).isEnabled());
        assertEquals(0.5f, a.findViewById(R.id.scoreCricket17Layout).getAlpha(), 0);
        assertEquals(1f, a.findViewById(R.id.scoreCricketBullLayout).getAlpha(), 0);
        // Closing marks score nothing, so P3 still has 0.
        assertEquals("0", score(s.get(2)));
    }

    @Test
    public void legNeedsEverySectionClosedAndTheLead() {
        // One set of three legs, cutthroat off.
        options(1, 3, 0, 1);
        ScoreCricketActivity a = start(5, 1, 2);
        List<View> s = sections(a);
        next(a);
        // P2's five darts at 17 give 34 points, since P1 still has it open.
        tap(a, R.id.scoreCricket17Button, 5);
        next(a);
        int shown = ShadowDialog.getShownDialogs().size();
        // P1 now closes every section with 0 against 34, and no dialog appears.
        closeAll(a, 0);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // Behind on points the closed board wins nothing, until the thrower takes the lead.
        tap(a, R.id.scoreCricket16Button, 2);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        tap(a, R.id.scoreCricket16Button, 1);
        // The third dart at 16 scores 16 on top of 32, giving 48 against 34, and the lead makes
        // the closed board a win.
        assertEquals("48", score(s.get(0)));
        assertEquals("P1 " + a.getString(R.string.leg_won_dialog_message), message(latestDialog()));

        // In cutthroat the closed board with the most points wins nothing.
        options(1, 3, 1, 1);
        ScoreCricketActivity cutthroat = start(5, 1, 2);
        next(cutthroat);
        // In cutthroat P2's extra dart at 17 adds 17 to P1, who still has it open.
        tap(cutthroat, R.id.scoreCricket17Button, 4);
        next(cutthroat);
        shown = ShadowDialog.getShownDialogs().size();
        // P1 closes everything but holds 17 against 0, the highest score, so no leg is won.
        closeAll(cutthroat, 0);
        assertEquals("17", score(sections(cutthroat).get(0)));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void setsGoOnPastATieUntilOnePlayerHasMoreThanHalf() {
        // Three sets of one leg for two players.
        options(3, 1, 0, 1);
        ScoreCricketActivity a = start(5, 1, 2);
        List<View> s = sections(a);
        String of = " " + a.getString(R.string.of) + " ";
        closeAll(a, 1);
        assertEquals(a.getString(R.string.set_won_dialog_title), title(latestDialog()));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(throwing(s.get(1)));

        // One set each: no dialog, the deciding set begins with the first player.
        int shown = ShadowDialog.getShownDialogs().size();
        // P2 wins set 2 for one set each; a tie is not more than half, so no dialog opens and the
        // counter moves straight to set 3.
        closeAll(a, 1);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals("L0 S1", legsSets(s.get(0)));
        assertEquals("L0 S1", legsSets(s.get(1)));
        assertEquals("3" + of + "3", text(a, R.id.scoreCricketSetCounterTextView));
        assertTrue(throwing(s.get(0)));

        closeAll(a, 1);
        // P1's second set is more than half of the sets played, so P1 wins the match.
        assertEquals("P1 " + a.getString(R.string.match_complete_dialog_message), message(latestDialog()));
        assertEquals(1, MatchRecord.loadAll(context).get(0).getWinnerId());
    }

    @Test
    public void undoStopsAtTheStartCrossesTurnsAndANewDartDropsRedo() {
        ScoreCricketActivity a = start(5, 1, 2);
        List<View> s = sections(a);
        ShadowTextToSpeech speech = speech(a);
        // Undo with nothing thrown does nothing: the last words spoken are still the intro.
        tap(a, R.id.scoreCricketUndoButton, 1);
        assertEquals("P1 " + a.getString(R.string.tts_game_intro), speech.getLastSpokenText());

        tap(a, R.id.scoreCricket17Button, 1);
        next(a);
        tap(a, R.id.scoreCricket16Button, 1);
        // Undoing the second player's first dart hands the turn back.
        tap(a, R.id.scoreCricketUndoButton, 1);
        assertEquals(0, marks(s.get(1), R.id.scoreCricketPlayer16));
        assertTrue(throwing(s.get(0)));
        // Two more undos leave P1 with no mark at 17.
        tap(a, R.id.scoreCricketUndoButton, 2);
        assertEquals(0, marks(s.get(0), R.id.scoreCricketPlayer17));

        tap(a, R.id.scoreCricket15Button, 1);
        // A new dart after undo drops what could be redone, so redo leaves the 17 mark at 0 and
        // the 15 mark in place.
        tap(a, R.id.scoreCricketRedoButton, 1);
        assertEquals(0, marks(s.get(0), R.id.scoreCricketPlayer17));
        assertEquals(1, marks(s.get(0), R.id.scoreCricketPlayer15));
        assertTrue(throwing(s.get(0)));
    }
}
