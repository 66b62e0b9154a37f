/*
 * Tests the X01 and cricket options screens under Robolectric: defaults loaded from saved
 * settings, choices written back, the not-enough-players dialog, and the commentary-language list
 * that feeds text-to-speech. Each test moves pickers, switches and segments, taps a launch button,
 * then reads SettingsData or AppPrefs and restarts the screen to see the choices come back.
 * Settings are read back only after a launch button has been tapped. A shadow speech engine,
 * installed for the whole class, reports the locales of the voices added to it as its available
 * languages, so each test sets up the language list through those voices.
 */
package com.pritanor.pritanor.activities;

import static com.pritanor.pritanor.activities.ScreenHelpers.context;
import static com.pritanor.pritanor.activities.ScreenHelpers.drag;
import static com.pritanor.pritanor.activities.ScreenHelpers.idle;
import static com.pritanor.pritanor.activities.ScreenHelpers.latestDialog;
import static com.pritanor.pritanor.activities.ScreenHelpers.message;
import static com.pritanor.pritanor.activities.ScreenHelpers.press;
import static com.pritanor.pritanor.activities.ScreenHelpers.savePlayers;
import static com.pritanor.pritanor.activities.ScreenHelpers.start;
import static com.pritanor.pritanor.activities.ScreenHelpers.tapAndGetStarted;
import static com.pritanor.pritanor.activities.ScreenHelpers.tapRow;
import static com.pritanor.pritanor.activities.ScreenHelpers.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.ColorUtils;

import com.aigestudio.wheelpicker.WheelPicker;
import com.pritanor.pritanor.R;

import app.cricket.SettingsData;
import app.random.AppPrefs;
import info.hoang8f.android.segmented.SegmentedGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = OptionsActivitiesTest.SpeechEngine.class)
public class OptionsActivitiesTest {

    /** The speech engine's part: it offers the languages of the voices it was given. */
    @Implements(TextToSpeech.class)
    public static class SpeechEngine extends ShadowTextToSpeech {
        /**
         * Collects the locale of each registered voice. The set drops duplicates, so two voices in
         * one locale count as one language.
         */
        @Implementation
        protected Set<Locale> getAvailableLanguages() {
            Set<Locale> languages = new HashSet<>();
            for (Voice voice : getVoices())
                languages.add(voice.getLocale());
            return languages;
        }
    }

    /**
     * Returns the wheel's item index, not the value it shows; the assertions relate the two
     * through the saved settings.
     */
    private static int position(int viewId, Activity screen) {
        return ((WheelPicker) screen.findViewById(viewId)).getCurrentItemPosition();
    }

    /** The screen's colour inside the view, near its left edge and away from its centred text. */
    private static int pixelBeside(View view) {
        // Draws the whole window into a bitmap, then samples one eighth of the way across the view
        // and halfway down, in window coordinates. That point falls on the background behind the
        // button rather than on its centred text.
        View root = view.getRootView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return screen.getPixel(at[0] + view.getWidth() / 8, at[1] + view.getHeight() / 2);
    }

    private static boolean isOn(int viewId, Activity screen) {
        return ((SwitchCompat) screen.findViewById(viewId)).isChecked();
    }

    /**
     * Asserts that the latest dialog carries the not-enough-players message, then returns it for a
     * button press.
     */
    private static AlertDialog notEnoughPlayersDialog() {
        AlertDialog dialog = latestDialog();
        assertEquals(context().getString(R.string.not_enough_players_dialog_message), message(dialog));
        return dialog;
    }

    @Test
    public void x01OptionsLoadTheDefaultsSaveTheChoicesAndOpenPlayerSelect() {
        // Two players are stored first so that the multiplayer launch can reach player select.
        savePlayers("Ann", "Bob");
        OptionsX01Activity options = start(OptionsX01Activity.class);
        SegmentedGroup targets = options.findViewById(R.id.x01OptionsSegmentedGroup);
        // The free layout offers 101 and 501; the stored defaults are 1 set, 1 leg, 501, checkouts on.
        assertEquals(2, targets.getChildCount());
        assertEquals(R.id.segmentedGroup501, targets.getCheckedRadioButtonId());
        // The unchecked target's text reads against what is drawn behind it.
        RadioButton unchecked = options.findViewById(R.id.segmentedGroup101);
        // Requires a contrast ratio above 4.5 between the text colour and the drawn background.
        assertTrue(ColorUtils.calculateContrast(unchecked.getCurrentTextColor(), pixelBeside(unchecked)) > 4.5);
        assertEquals(0, position(R.id.x01OptionsSetsPicker, options));
        assertEquals(0, position(R.id.x01OptionsLegsPicker, options));
        assertTrue(isOn(R.id.x01OptionsCheckoutsSwitch, options));
        assertFalse(isOn(R.id.x01OptionsDoubleInSwitch, options));

        // Moves the wheels by whole items, sets to index 2 and legs to index 1. The saved counts
        // below are 2 × index + 1, so 5 sets and 3 legs.
        drag(options.findViewById(R.id.x01OptionsSetsPicker), 2);
        drag(options.findViewById(R.id.x01OptionsLegsPicker), 1);
        // Picks 101 and flips both switches, so each saved value differs from its default.
        options.findViewById(R.id.segmentedGroup101).performClick();
        options.findViewById(R.id.x01OptionsCheckoutsSwitch).performClick();
        options.findViewById(R.id.x01OptionsDoubleInSwitch).performClick();
        Intent next = tapAndGetStarted(options, R.id.x01OptionsMultiplayerLaunchButton, PlayerSelectActivity.class);
        // The "2002" extra is 1 from the X01 screen; the cricket screen sends 2.
        assertEquals(1, next.getIntExtra("2002", 0));

        // Loads the settings from storage after the launch. A fresh screen then shows the same
        // indices, segment and switch states.
        SettingsData saved = SettingsData.load(context());
        assertEquals(5, saved.getNoSets());
        assertEquals(3, saved.getNoLegs());
        assertEquals(101, saved.getTargetScore());
        OptionsX01Activity again = start(OptionsX01Activity.class);
        assertEquals(2, position(R.id.x01OptionsSetsPicker, again));
        assertEquals(1, position(R.id.x01OptionsLegsPicker, again));
        assertTrue(((RadioButton) again.findViewById(R.id.segmentedGroup101)).isChecked());
        assertFalse(isOn(R.id.x01OptionsCheckoutsSwitch, again));
        assertTrue(isOn(R.id.x01OptionsDoubleInSwitch, again));
    }

    @Test
    public void cricketOptionsLoadTheDefaultsSaveTheChoicesAndOpenPlayerSelect() {
        savePlayers("Ann", "Bob");
        OptionsScoreCricketActivity options = start(OptionsScoreCricketActivity.class);
        assertEquals(0, position(R.id.scoreCricketOptionsSetsPicker, options));
        assertEquals(0, position(R.id.scoreCricketOptionsLegsPicker, options));
        assertFalse(isOn(R.id.scoreCricketOptionsCutthroatSwitch, options));

        // Index 1 saves 3 sets and index 3 saves 7 legs, by the same 2 × index + 1 relation.
        drag(options.findViewById(R.id.scoreCricketOptionsSetsPicker), 1);
        drag(options.findViewById(R.id.scoreCricketOptionsLegsPicker), 3);
        options.findViewById(R.id.scoreCricketOptionsCutthroatSwitch).performClick();
        Intent next = tapAndGetStarted(options, R.id.scoreCricketOptionsMultiplayerLaunchButton, PlayerSelectActivity.class);
        assertEquals(2, next.getIntExtra("2002", 0));

        SettingsData saved = SettingsData.load(context());
        assertEquals(3, saved.getCNoSets());
        assertEquals(7, saved.getCNoLegs());
        assertTrue(saved.isCutthroatOn());
        // The X01 defaults stay as they were.
        assertEquals(1, saved.getNoSets());
        assertEquals(501, saved.getTargetScore());
        OptionsScoreCricketActivity again = start(OptionsScoreCricketActivity.class);
        assertEquals(1, position(R.id.scoreCricketOptionsSetsPicker, again));
        assertEquals(3, position(R.id.scoreCricketOptionsLegsPicker, again));
        assertTrue(isOn(R.id.scoreCricketOptionsCutthroatSwitch, again));
    }

    @Test
    public void launchesWithTooFewPlayersOfferToAddOneAndTheDartbotNeedsOnlyOne() {
        // With no players stored, even the dartbot launch shows the dialog, and its positive
        // button opens the add-player screen.
        OptionsX01Activity x01 = start(OptionsX01Activity.class);
        x01.findViewById(R.id.x01OptionsVsDartbotLaunchButton).performClick();
        press(notEnoughPlayersDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(AddPlayerActivity.class.getName(),
                shadowOf(x01).getNextStartedActivity().getComponent().getClassName());

        savePlayers("Ann");
        // With one player, the multiplayer launch still asks for more players. The negative button
        // only closes the dialog and starts nothing.
        OptionsScoreCricketActivity cricket = start(OptionsScoreCricketActivity.class);
        cricket.findViewById(R.id.scoreCricketOptionsMultiplayerLaunchButton).performClick();
        AlertDialog dialog = notEnoughPlayersDialog();
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(cricket).getNextStartedActivity());
        // With one player, the dartbot launch goes ahead from both screens, and each carries its
        // own options screen's "2002" value.
        Intent vsBot = tapAndGetStarted(cricket, R.id.scoreCricketOptionsVsDartbotLaunchButton, DartbotSelectActivity.class);
        assertEquals(2, vsBot.getIntExtra("2002", 0));
        vsBot = tapAndGetStarted(x01, R.id.x01OptionsVsDartbotLaunchButton, DartbotSelectActivity.class);
        assertEquals(1, vsBot.getIntExtra("2002", 0));
    }

    @Test
    public void commentaryChoiceIsStoredAndTheSpeechFollowsIt() {
        savePlayers("Ann");
        // Adds two voices, French and German, which give two available languages. Only France is
        // also registered through addLanguageAvailability.
        ShadowTextToSpeech.addVoice(new Voice("fr", Locale.FRANCE, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, null));
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRANCE);
        ShadowTextToSpeech.addVoice(new Voice("de", Locale.GERMANY, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, null));
        OptionsX01Activity options = start(OptionsX01Activity.class);
        // The test fires the init listener with success itself, so the screen's speech setup runs
        // before the list is opened.
        shadowOf(options.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        options.findViewById(R.id.x01OptionsCommentaryButton).performClick();
        // The list is looked up only after idle() has run pending work.
        idle();
        ListView languages = options.findViewById(R.id.commentarySelectListView);
        // "None", then the engine's languages by name.
        assertEquals(3, languages.getCount());
        assertEquals(Locale.FRANCE.getDisplayName(), languages.getItemAtPosition(1));
        // Choosing row 1, French, closes the list, relabels the button and stores the locale. The
        // speech language and the speak flag are checked after the launch.
        tapRow(languages, 1);
        assertNull(options.findViewById(R.id.commentarySelectListView));
        assertEquals(context().getString(R.string.change), text(options, R.id.x01OptionsCommentaryButton));
        assertEquals(Locale.FRANCE, AppPrefs.getTtsDefaultLocale(context()));
        Intent vsBot = tapAndGetStarted(options, R.id.x01OptionsVsDartbotLaunchButton, DartbotSelectActivity.class);
        assertEquals(Locale.FRANCE, shadowOf(options.tts).getCurrentLanguage());
        assertTrue(AppPrefs.isTtsSpeakEnabled(context()));
        // The game speaks it too, where the engine has it with its country.
        DartbotSelectActivity select = start(DartbotSelectActivity.class, vsBot);
        // Picks the only player and starts the match, carrying the choice into the game, whose own
        // engine is also initialised by hand.
        select.findViewById(R.id.playerSelectButton).performClick();
        idle();
        tapRow((ListView) select.findViewById(R.id.playerPickerListView), 0);
        X01Activity game = start(X01Activity.class, tapAndGetStarted(select, R.id.startMatchButton, X01Activity.class));
        shadowOf(game.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.FRANCE, shadowOf(game.tts).getCurrentLanguage());

        // Reopened, the list marks French; choosing none turns speech off.
        options.findViewById(R.id.x01OptionsCommentaryButton).performClick();
        idle();
        languages = options.findViewById(R.id.commentarySelectListView);
        // On reopening, the list marks the stored choice at row 1. Row 0, none, then turns speech
        // off in both AppPrefs and SettingsData after the next launch.
        assertEquals(1, languages.getCheckedItemPosition());
        tapRow(languages, 0);
        assertEquals(context().getString(R.string.none), text(options, R.id.x01OptionsCommentaryButton));
        tapAndGetStarted(options, R.id.x01OptionsVsDartbotLaunchButton, DartbotSelectActivity.class);
        assertFalse(AppPrefs.isTtsSpeakEnabled(context()));
        assertFalse(SettingsData.load(context()).isVoiceOn());
        // The cricket screen reads the same stored choice, so it also shows none.
        OptionsScoreCricketActivity cricket = start(OptionsScoreCricketActivity.class);
        assertEquals(context().getString(R.string.none), text(cricket, R.id.scoreCricketOptionsCommentaryButton));

        // The cricket screen takes the pick from the same list.
        cricket.findViewById(R.id.scoreCricketOptionsCommentaryButton).performClick();
        idle();
        // Row 2 is German, the second language by name. Picking it and launching turns voice back
        // on and stores Germany.
        tapRow((ListView) cricket.findViewById(R.id.commentarySelectListView), 2);
        assertEquals(context().getString(R.string.change), text(cricket, R.id.scoreCricketOptionsCommentaryButton));
        tapAndGetStarted(cricket, R.id.scoreCricketOptionsVsDartbotLaunchButton, DartbotSelectActivity.class);
        assertTrue(SettingsData.load(context()).isVoiceOn());
        assertEquals(Locale.GERMANY, AppPrefs.getTtsDefaultLocale(context()));
    }
}
