/*
 * Tests the player and dartbot selection screens reached from the X01 and cricket options screens.
 * The order of picks becomes the order of players in the game Intent, cricket takes at most four
 * players, and the dartbot screen pairs one player with one bot. Each flow stores players, starts
 * an options screen, starts the selection screen with the Intent its launch button built, taps
 * rows or buttons, and reads the game Intent's players bundle back as names. play_mode is 5 for
 * the player-select games and 7 for the X01 dartbot match.
 */
package com.pritanor.pritanor.activities;

import static com.pritanor.pritanor.activities.ScreenHelpers.context;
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.pritanor.pritanor.R;

import app.cricket.Player;
import app.random.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerAndDartbotSelectTest {

    /** The screen an options screen's launch button opens, started with the Intent it built. */
    private static <T extends Activity> T fromOptions(Class<? extends Activity> options, int launchButton, Class<T> screen) {
        return start(screen, tapAndGetStarted(start(options), launchButton, screen));
    }

    /** The names of the players a game screen is started with, in their order. */
    private static List<String> lineup(Intent game) {
        List<String> names = new ArrayList<>();
        // The bundle holds a serialised list of Player objects. If an Intent lacks the bundle,
        // getBundleExtra returns null and this line throws instead of returning an empty list.
        for (Object player : (List<?>) game.getBundleExtra("playersBundleKey").getSerializable("playersListKey"))
            names.add(((Player) player).getName());
        return names;
    }

    @Test
    public void playersPickedInOrderStartAnX01Match() {
        savePlayers("Ann", "Bob", "Cid", "Dan", "Eve");
        PlayerSelectActivity select = fromOptions(OptionsX01Activity.class,
                R.id.x01OptionsMultiplayerLaunchButton, PlayerSelectActivity.class);
        ListView list = select.findViewById(R.id.playerSelectListView);
        // A single pick is too few: starting shows a toast and opens nothing.
        tapRow(list, 2);
        select.findViewById(R.id.playerSelectStartButton).performClick();
        assertEquals(context().getString(R.string.not_enough_players_added), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());

        // Taps row 0 and then row 4, taps row 0 again to deselect it, then taps row 1. That leaves
        // rows 2, 4 and 1 as picks one to three.
        tapRow(list, 0);
        tapRow(list, 4);
        tapRow(list, 0);
        tapRow(list, 1);
        // Subtracting the first visible position turns adapter row 1 into a child index. Its label
        // carries the pick number, 3.
        assertEquals("3. Bob", text(list.getChildAt(1 - list.getFirstVisiblePosition()), R.id.playerDataNameTextView));
        Intent game = tapAndGetStarted(select, R.id.playerSelectStartButton, X01Activity.class);
        assertEquals(5, game.getIntExtra("play_mode", 0));
        // The lineup follows the order of picks, not the order of the list.
        assertEquals(List.of("Cid", "Eve", "Bob"), lineup(game));
    }

    @Test
    public void cricketSelectionStartsCricketAndStopsAtFourPlayers() {
        savePlayers("Ann", "Bob", "Cid", "Dan", "Eve");
        PlayerSelectActivity select = fromOptions(OptionsScoreCricketActivity.class,
                R.id.scoreCricketOptionsMultiplayerLaunchButton, PlayerSelectActivity.class);
        ListView list = select.findViewById(R.id.playerSelectListView);
        // Taps from the bottom row up. Of the five taps, only the first four picks reach the
        // lineup, so the top row is left out.
        for (int row = 4; row >= 0; row--)
            tapRow(list, row);
        Intent game = tapAndGetStarted(select, R.id.playerSelectStartButton, ScoreCricketActivity.class);
        assertEquals(5, game.getIntExtra("play_mode", 0));
        assertEquals(List.of("Eve", "Dan", "Cid", "Bob"), lineup(game));
    }

    @Test
    public void aPlayerAndADartbotArePickedAndStartAMatchAgainstIt() {
        savePlayers("Ann", "Bob");
        DartbotSelectActivity select = fromOptions(OptionsX01Activity.class,
                R.id.x01OptionsVsDartbotLaunchButton, DartbotSelectActivity.class);
        // Accepts the dialog this screen shows on arrival. The bot button starts on a default bot
        // and the player button starts empty.
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("SmartBot", text(select, R.id.dartbotSelectButton));
        assertEquals(context().getString(R.string.empty), text(select, R.id.playerSelectButton));

        select.findViewById(R.id.playerSelectButton).performClick();
        idle();
        assertEquals(context().getString(R.string.player_picker_player_title), text(select, R.id.playerPickerTitleTextView));
        // Choosing row 1 in the picker sets the player and closes the picker.
        tapRow((ListView) select.findViewById(R.id.playerPickerListView), 1);
        assertNull(select.findViewById(R.id.playerPickerListView));
        assertEquals("Bob", text(select, R.id.playerSelectButton));

        // A second tap on the bot button clears it; the next one picks from every bot.
        select.findViewById(R.id.dartbotSelectButton).performClick();
        assertEquals(context().getString(R.string.empty), text(select, R.id.dartbotSelectButton));
        select.findViewById(R.id.dartbotSelectButton).performClick();
        idle();
        ListView bots = select.findViewById(R.id.playerPickerListView);
        assertEquals(context().getString(R.string.player_picker_dartbot_title), text(select, R.id.playerPickerTitleTextView));
        // The bot picker offers eleven bots.
        assertEquals(11, bots.getCount());
        // Each bot's picture is one plain shape, in a colour of its own.
        Set<Integer> colours = new HashSet<>();
        // Builds a fresh row view from the adapter for each bot. The middle half of the picture in
        // both directions must be one colour, for example pixels 25 to 74 of a 100-pixel bitmap,
        // and the centre colour is added to a set.
        for (int row = 0; row < 11; row++) {
            ImageView picture = bots.getAdapter().getView(row, null, bots).findViewById(R.id.playerDataImageView);
            Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
            int size = bitmap.getWidth(), colour = bitmap.getPixel(size / 2, size / 2);
            for (int x = size / 4; x < size * 3 / 4; x++)
                for (int y = size / 4; y < size * 3 / 4; y++)
                    assertEquals(colour, bitmap.getPixel(x, y));
            colours.add(colour);
        }
        // The set holds eleven distinct colours, one per bot.
        assertEquals(11, colours.size());
        tapRow(bots, 3);
        assertEquals("DartBot 3.0", text(select, R.id.dartbotSelectButton));

        Intent game = tapAndGetStarted(select, R.id.startMatchButton, X01Activity.class);
        // A dartbot match uses play mode 7, with the player first and the bot second.
        assertEquals(7, game.getIntExtra("play_mode", 0));
        assertEquals(List.of("Bob", "DartBot 3.0"), lineup(game));
    }

    @Test
    public void dartbotScreenRulesDialogEmptyListAndMissingPlayer() {
        // With no stored player, as after the last one is deleted.
        DartbotSelectActivity select = start(DartbotSelectActivity.class,
                new Intent(context(), DartbotSelectActivity.class).putExtra("2002", 1));
        AlertDialog dialog = latestDialog();
        assertEquals(context().getString(R.string.new_dartbot_dialog_message), message(dialog));
        // The negative button on the new-dartbot dialog turns it off for later starts.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(AppPrefs.isNewDartbotDialogEnabled(context()));

        select.findViewById(R.id.playerSelectButton).performClick();
        idle();
        // With no players, the picker does not open and a toast says so. Starting the match also
        // fails, with the not-enough-players toast.
        assertEquals(context().getString(R.string.no_players_left_message), ShadowToast.getTextOfLatestToast());
        assertNull(select.findViewById(R.id.playerPickerListView));
        select.findViewById(R.id.startMatchButton).performClick();
        assertEquals(context().getString(R.string.not_enough_players_added), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());

        // Not shown again; cricket mode starts cricket once a player is there.
        ShadowDialog.reset();
        savePlayers("Ann");
        select = fromOptions(OptionsScoreCricketActivity.class,
                R.id.scoreCricketOptionsVsDartbotLaunchButton, DartbotSelectActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        select.findViewById(R.id.playerSelectButton).performClick();
        idle();
        tapRow((ListView) select.findViewById(R.id.playerPickerListView), 0);
        // Launched from the cricket options, the match is cricket, against the default bot because
        // none was picked.
        Intent game = tapAndGetStarted(select, R.id.startMatchButton, ScoreCricketActivity.class);
        assertEquals(List.of("Ann", "SmartBot"), lineup(game));
        // A second tap on the player button puts the player back in the list.
        select.findViewById(R.id.playerSelectButton).performClick();
        assertEquals(context().getString(R.string.empty), text(select, R.id.playerSelectButton));
        // After the clear, the players field again holds the single stored player.
        assertEquals(1, select.players.size());
    }
}
