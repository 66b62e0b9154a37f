/*
 * Robolectric tests for the player screens: the player centre list, adding and editing a player,
 * and the picture flow of permission, chooser and cropper. Each test writes rows straight into the
 * app database through ScreenHelpers.savePlayer, raw SQL or StatisticsTest.store. It then builds
 * each next screen from the intent the previous one queued, and checks what was stored through
 * Player, MatchRecord and row counts. The centre loads its players on a worker thread, so
 * openCentre polls the main looper until the load is done before a test touches the list. Dialog
 * buttons and saves post their work to the main looper, so press and save idle it after every
 * click.
 */
package com.pritanor.pritanor.activities;

import static com.pritanor.pritanor.activities.ScreenHelpers.idle;
import static com.pritanor.pritanor.activities.ScreenHelpers.latestDialog;
import static com.pritanor.pritanor.activities.ScreenHelpers.message;
import static com.pritanor.pritanor.activities.ScreenHelpers.press;
import static com.pritanor.pritanor.activities.ScreenHelpers.savePlayer;
import static com.pritanor.pritanor.activities.ScreenHelpers.solid;
import static com.pritanor.pritanor.activities.ScreenHelpers.startNext;
import static com.pritanor.pritanor.activities.ScreenHelpers.text;
import static com.pritanor.pritanor.activities.ScreenHelpers.title;
import static com.pritanor.pritanor.activities.StatisticsTest.forgetProviderRoots;
import static com.pritanor.pritanor.activities.StatisticsTest.row;
import static com.pritanor.pritanor.activities.StatisticsTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.FileProvider;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.pritanor.pritanor.R;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import app.cricket.MatchRecord;
import app.cricket.Player;
import util.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Native graphics gives bitmaps real pixels, which the centre-pixel and crop checks below depend
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Opens the same database file the screens use and returns the integer in the first column of
     * the first row. It is meant for COUNT(*) queries, which always return exactly one row, so
     * moveToFirst always lands on a row.
     */
    static int count(Context context, String sql) {
        DatabaseHelper helper = new DatabaseHelper(context, "PritaNor.db", null, true);
        Cursor c = helper.rawQuery(sql);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        helper.close();
        return n;
    }

    /** Home's player button, then the centre's worker thread and its callback on the UI thread. */
    static ActivityController<PlayerCentreActivity> openCentre() throws InterruptedException {
        // The centre is built from the intent Home actually queued, so it gets whatever extras
        // Home puts on it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.openPlayerCentre();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityController<PlayerCentreActivity> screen = Robolectric.buildActivity(PlayerCentreActivity.class, intent).setup();
        // Polls up to 200 times, sleeping 10 ms each time (about two seconds), and idles the main
        // looper on every pass so the callback the worker posts can run. A non-null menuCreator is
        // taken as the sign that the load has finished.
        for (int i = 0; i < 200 && screen.get().menuCreator == null; i++) {
            Thread.sleep(10);
            idle();
        }
        // If the load never finishes, the test fails here instead of receiving a half-built
        // screen.
        assertNotNull(screen.get().menuCreator);
        return screen;
    }

    /**
     * The latest dialog must still be showing; a dialog left over from an earlier step that was
     * already dismissed fails this check.
     */
    static AlertDialog shownDialog() {
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Builds an event whose down time equals its event time and dispatches it through the view's
     * own dispatchTouchEvent, so the list's swipe handling sees it as a real touch. The event is
     * recycled after use.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Assumes the image view holds a BitmapDrawable. For the 8x8 pictures used here, it reads the
     * pixel at (4, 4).
     */
    private static int centrePixel(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Ann has id 1 and a red picture; Bea has id 2 and no stored picture. Both players appear in
     * both stored matches, so the data holds four history rows in all.
     */
    @Test
    public void playerCentreListsOpensAndDeletesBySwipe() throws InterruptedException {
        savePlayer(1, "Ann", 1, solid(8, 8, Color.RED));
        DatabaseHelper helper = new DatabaseHelper(context, "PritaNor.db", null, true);
        // Bea is inserted with raw SQL and a NULL in the third column; the check below expects her
        // row to show the default picture.
        helper.execSQL("INSERT INTO players VALUES (2, 'Bea', NULL, 1)");
        helper.close();
        // Match 0 is mode 1 and won by player 1; match 1 is mode 2 and won by player 2. Each has
        // one history row for Ann and one for Bea.
        store(context, 0, 1, 1, row(1, 300, 20, 1, 0, 15), row(2, 280, 20, 0, 0, 18));
        store(context, 1, 2, 2, row(2, 20, 12, 1, 0, 9), row(1, 30, 12, 0, 0, 0));

        PlayerCentreActivity centre = openCentre().get();
        SwipeMenuListView list = centre.findViewById(R.id.playerCentreListView);
        // Both rows fit on screen, so a child's index is the same as its list position.
        assertEquals(2, list.getChildCount());
        View annRow = list.getChildAt(0);
        View beaRow = list.getChildAt(1);
        assertEquals("Ann", text(annRow, R.id.playerDataNameTextView));
        assertEquals("Bea", text(beaRow, R.id.playerDataNameTextView));
        assertEquals(Color.RED, centrePixel(annRow.findViewById(R.id.playerDataImageView)));
        Bitmap defaultPicture = Player.loadDefaultImage(context);
        assertEquals(defaultPicture.getPixel(defaultPicture.getWidth() / 2, defaultPicture.getHeight() / 2),
                centrePixel(beaRow.findViewById(R.id.playerDataImageView)));

        // A tap on Bea's row opens her statistics.
        list.performItemClick(beaRow, 1, list.getItemIdAtPosition(1));
        // startNext fails unless the queued intent names the statistics screen.
        PlayerStatisticsActivity statistics = startNext(centre, PlayerStatisticsActivity.class);
        assertEquals("Bea", text(statistics, R.id.playerStatisticsNameTextView));

        // A left swipe on Ann's row shows delete; a tap on it asks, and "no" keeps her.
        float y = annRow.getTop() + annRow.getHeight() / 2f;
        float right = list.getWidth() - 10;
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        touch(list, MotionEvent.ACTION_MOVE, right - 150, y);
        touch(list, MotionEvent.ACTION_UP, right - 150, y);
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        touch(list, MotionEvent.ACTION_UP, right, y);
        AlertDialog ask = shownDialog();
        // Only the end of the question is fixed, so any wording before the name can change.
        assertTrue(message(ask).endsWith(" Ann?"));
        // After "no", the test expects both players and both matches to remain, and no screen to
        // be started.
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, Player.loadPlayers(context).size());
        assertEquals(2, MatchRecord.loadAll(context).size());
        assertNull(shadowOf(centre).getNextStartedActivity());

        // The menu is still open: "yes" removes Ann, her matches and their history rows.
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        touch(list, MotionEvent.ACTION_UP, right, y);
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        List<Player> players = Player.loadPlayers(context);
        assertEquals(1, players.size());
        assertEquals("Bea", players.get(0).getName());
        // Both match rows are gone and the history table drops from four rows to two, none of them
        // Ann's. Bea's rows remain even though their matches were deleted.
        assertEquals(0, count(context, "SELECT COUNT(*) FROM matches"));
        assertEquals(2, count(context, "SELECT COUNT(*) FROM playerHistory"));
        assertEquals(0, count(context, "SELECT COUNT(*) FROM playerHistory WHERE playerID = 1"));
        // After the delete, the centre finishes and starts a screen with its own component, which
        // reloads the list.
        assertTrue(centre.isFinishing());
        assertEquals(centre.getIntent().getComponent(), shadowOf(centre).getNextStartedActivity().getComponent());
    }

    /**
     * With no players stored, the centre shows a dialog once it loads: "no" finishes the centre,
     * and "yes" leaves it open and starts the add screen.
     */
    @Test
    public void emptyPlayerCentreOffersToLeaveOrAdd() throws InterruptedException {
        PlayerCentreActivity centre = openCentre().get();
        press(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(centre.isFinishing());

        // A fresh centre is needed here because the first one has already finished.
        ActivityController<PlayerCentreActivity> screen = openCentre();
        centre = screen.get();
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(centre.isFinishing());
        save(startNext(centre, AddPlayerActivity.class), "Ann");
        // With no players stored, the first saved player gets id 0.
        assertEquals("Ann", Player.loadById(context, 0).getName());

        // Back on the centre, the new player is listed.
        screen.pause().resume();
        idle();
        SwipeMenuListView list = centre.findViewById(R.id.playerCentreListView);
        assertEquals(1, list.getChildCount());
        assertEquals("Ann", text(list.getChildAt(0), R.id.playerDataNameTextView));

        // A load whose worker runs once the screen shows leaves the progress bar to the UI thread.
        Throwable[] thrown = new Throwable[1];
        Thread loader = new Thread(new PlayerLoader(centre, centre));
        loader.setUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        loader.start();
        loader.join();
        assertNull(thrown[0]);
    }

    /**
     * Idling after the click lets the work posted by the save run, such as a dialog being shown or
     * the screen finishing.
     */
    private static void save(AddPlayerActivity add, String name) {
        ((EditText) add.findViewById(R.id.addPlayerEditText)).setText(name);
        add.findViewById(R.id.addPlayerSaveButton).performClick();
        idle();
    }

    /** Robolectric's own getBitmap returns a blank 100x100 bitmap; this lets the framework's run. */
    @Implements(MediaStore.Images.Media.class)
    public static class FrameworkGetBitmap {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
            return reflector(MediaReflector.class).getBitmap(resolver, uri);
        }
    }

    @ForType(MediaStore.Images.Media.class)
    interface MediaReflector {
        @Static @Direct Bitmap getBitmap(ContentResolver resolver, Uri uri);
    }

    /**
     * Ann is stored with id 4; the test expects the new player Bea to get id 5, one above the
     * highest existing id.
     */
    @Test
    @Config(shadows = FrameworkGetBitmap.class)
    public void addPlayerSavesNameModeAndCroppedPicture() throws Exception {
        savePlayer(4, "Ann", 1, null);
        PlayerCentreActivity centre = openCentre().get();
        shadowOf(centre).clickMenuItem(R.id.action_add_user);
        AddPlayerActivity add = startNext(centre, AddPlayerActivity.class);

        // Blank, then taken in another letter case: each has its dialog and nothing is saved.
        save(add, "");
        assertEquals(add.getString(R.string.player_name_blank_title), title(shownDialog()));
        save(add, "aNN");
        assertEquals(add.getString(R.string.player_name_already_exists_title), title(shownDialog()));
        assertEquals(1, Player.loadPlayers(context).size());
        assertFalse(add.isFinishing());

        // The picture: permission asked, granted, then the chooser; the test plays the chooser
        // with a 60x20 image whose middle third is green, handed as a content Uri as on a device.
        add.findViewById(R.id.addPlayerImageButton).performClick();
        // Tapping the picture button asks for READ_MEDIA_IMAGES. The test grants it on the
        // application shadow and then delivers the result itself, using the code from the recorded
        // request.
        ShadowActivity.PermissionsRequest request = shadowOf(add).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        add.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult chooser = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // A 60x20 red image with columns 20 to 39 painted green, so the green band is exactly the
        // middle 20x20 square.
        Bitmap image = solid(60, 20, Color.RED);
        for (int x = 20; x < 40; x++)
            for (int y = 0; y < 20; y++)
                image.setPixel(x, y, Color.GREEN);
        // The file goes under screenshots/ in the external cache, the same folder the share checks
        // use with this provider authority.
        File file = new File(add.getExternalCacheDir(), "screenshots/chosen.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Must run before getUriForFile; otherwise FileProvider may still hold cache roots from an
        // earlier test.
        forgetProviderRoots();
        Uri chosen = FileProvider.getUriForFile(add, "com.pritanor.pritanor.provider", file);
        // An OK result carrying a content Uri makes the add screen start the cropper for that
        // image.
        shadowOf(add).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        ShadowActivity.IntentForResult crop = shadowOf(add).getNextStartedActivityForResult();
        // The cropper finishes during setup; its result code and intent are handed back to the add
        // screen exactly as it set them.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        assertTrue(cropper.isFinishing());
        Intent cropped = shadowOf(cropper).getResultIntent();
        shadowOf(add).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), cropped);
        // The test expects the add screen to delete the cropped temporary file once it has read
        // it.
        assertFalse(new File(cropped.getData().getPath()).exists());

        // The switch's label says what checking it stores: turn totals, typed on the calc keypad.
        assertTrue(text(add, R.id.addPlayerDefaultScoringModeTextView).contains("turn totals"));
        ((SwitchCompat) add.findViewById(R.id.addPlayerEachDartTotalScoreSwitch)).setChecked(true);
        save(add, "Bea");
        assertTrue(add.isFinishing());
        Player bea = Player.loadById(context, 5);
        assertEquals("Bea", bea.getName());
        // A checked switch stores score mode 3; an unchecked one stores mode 1, as the edit test
        // shows.
        assertEquals(3, bea.getScoreMode());
        Bitmap picture = bea.getImageOrNull(context);
        // The picture is stored at 640x640. A square crop from the middle of the 60x20 source is
        // the green 20x20 band, so both the centre (320, 320) and the point (2, 320) near the left
        // edge are green. The loose thresholds allow for blending when the picture is scaled.
        assertEquals(640, picture.getWidth());
        assertEquals(640, picture.getHeight());
        int pixel = picture.getPixel(320, 320);
        assertTrue(Color.green(pixel) > 200 && Color.red(pixel) < 60);
        pixel = picture.getPixel(2, 320);
        assertTrue(Color.green(pixel) > 200 && Color.red(pixel) < 60);
    }

    /**
     * Ann has id 0 and mode 1; Bea has id 3, mode 3 and a blue picture. The statistics screen is
     * opened with Bea as its parcel extra.
     */
    @Test
    public void editPlayerFromStatisticsRenamesInPlace() throws InterruptedException {
        savePlayer(0, "Ann", 1, null);
        savePlayer(3, "Bea", 3, solid(8, 8, Color.BLUE));
        Player bea = Player.loadById(context, 3);
        Intent intent = new Intent(context, PlayerStatisticsActivity.class).putExtra(Player.EXTRA_KEY, bea);
        ActivityController<PlayerStatisticsActivity> screen = Robolectric.buildActivity(PlayerStatisticsActivity.class, intent).setup();
        PlayerStatisticsActivity statistics = screen.get();

        shadowOf(statistics).clickMenuItem(R.id.action_edit_user);
        AddPlayerActivity edit = startNext(statistics, AddPlayerActivity.class);
        assertEquals("Bea", text(edit, R.id.addPlayerEditText));
        // The switch starts checked because Bea's stored mode is 3.
        assertTrue(((SwitchCompat) edit.findViewById(R.id.addPlayerEachDartTotalScoreSwitch)).isChecked());

        // Its own name, in any letter case, is not taken; another player's is.
        save(edit, "ann");
        assertTrue(latestDialog().isShowing());
        assertEquals("Bea", Player.loadById(context, 3).getName());
        ShadowDialog.reset();
        save(edit, "BEA");
        assertTrue(edit.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        // The earlier edit screen has finished, so a new one is built from the same intent; it
        // still edits id 3.
        edit = Robolectric.buildActivity(AddPlayerActivity.class, edit.getIntent()).setup().get();
        ((SwitchCompat) edit.findViewById(R.id.addPlayerEachDartTotalScoreSwitch)).setChecked(false);
        save(edit, "Cat");
        assertEquals(2, Player.loadPlayers(context).size());
        // The rename keeps id 3 and the player count, turns the unchecked switch into mode 1, and
        // leaves the blue picture in place.
        Player cat = Player.loadById(context, 3);
        assertEquals("Cat", cat.getName());
        assertEquals(1, cat.getScoreMode());
        assertEquals(Color.BLUE, cat.getImageOrNull(context).getPixel(4, 4));
        // The statistics screen shows the new name after a pause and resume.
        screen.pause().resume();
        assertEquals("Cat", text(statistics, R.id.playerStatisticsNameTextView));
    }

    /**
     * The add screen is built with no extras, so a save creates a new player, which gets id 0 in
     * the empty table.
     */
    @Test
    public void pictureStaysUnsetWhenPermissionChooserOrCropFails() throws Exception {
        AddPlayerActivity add = Robolectric.buildActivity(AddPlayerActivity.class).setup().get();
        View picture = add.findViewById(R.id.addPlayerImageButton);
        picture.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(add).getLastRequestedPermission();
        add.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // After a denial, exactly one activity-for-result is queued, carrying the permission
        // request's code, and nothing is queued after it.
        assertEquals(request.requestCode, shadowOf(add).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(add).getNextStartedActivityForResult());

        // Once granted, a tap opens the chooser; cancelled, or OK without an image, starts no crop.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        picture.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(add).getNextStartedActivityForResult();
        // A cancelled chooser, and an OK result whose intent has no data, both start no cropper.
        shadowOf(add).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        shadowOf(add).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
        assertNull(shadowOf(add).getNextStartedActivityForResult());

        // A chosen file that is no image: the cropper reports its error, and the save keeps the
        // default picture.
        File file = new File(context.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("no image".getBytes());
        }
        shadowOf(add).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowActivity.IntentForResult crop = shadowOf(add).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        assertEquals(204, shadowOf(cropper).getResultCode());
        shadowOf(add).receiveResult(crop.intent, 204, shadowOf(cropper).getResultIntent());
        save(add, "Ann");
        Bitmap stored = Player.loadById(context, 0).getImageOrNull(context);
        Bitmap defaultPicture = Player.loadDefaultImage(context);
        assertEquals(defaultPicture.getWidth(), stored.getWidth());
        assertEquals(defaultPicture.getPixel(1, 1), stored.getPixel(1, 1));
    }
}
