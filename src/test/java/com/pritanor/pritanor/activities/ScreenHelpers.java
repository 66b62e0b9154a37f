package com.pritanor.pritanor.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.aigestudio.wheelpicker.WheelPicker;
import com.pritanor.pritanor.R;

import app.cricket.Player;
import app.random.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests share: stored players, the screen a tap starts, texts shown, dialogs and their
 * buttons, taps on rows and wheels.
 */
public final class ScreenHelpers {

    private ScreenHelpers() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores a player; a null picture stores the default one. */
    public static void savePlayer(int id, String name, int scoreMode, Bitmap picture) {
        Player player = new Player();
        player.setId(id);
        player.setName(name);
        player.setScoreMode(scoreMode);
        player.setImage(picture);
        AppUtils.insertRecord(context(), "players", Player.toContentValues(context(), player));
    }

    /** Stores players with ids 1, 2, ... in the given order. */
    public static void savePlayers(String... names) {
        for (int i = 0; i < names.length; i++)
            savePlayer(i + 1, names[i], 1, null);
    }

    public static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(context(), screen));
    }

    /** Taps a view and returns the screen it asked to start, checked to be the given one. */
    static Intent tapAndGetStarted(Activity activity, int viewId, Class<?> expected) {
        activity.findViewById(viewId).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Starts the screen the activity asked for, checked to be the given one. */
    public static <T extends Activity> T startNext(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the view with the given id name. */
    static String text(Activity activity, String name) {
        return text(activity, activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    public static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    public static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Dialog buttons hand their click to the looper. */
    public static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /** Scrolls a list to a row and taps it as the user does. */
    static void tapRow(ListView list, int position) {
        list.setSelection(position);
        idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Drags a wheel up by the given number of rows; it shows five rows. */
    static void drag(WheelPicker wheel, int rows) {
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        float to = y - rows * wheel.getHeight() / 5f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, to, 0));
    }
}
