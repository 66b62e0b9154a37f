package com.pritanor.pritanor.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.aigestudio.wheelpicker.WheelPicker;

import app.cricket.Player;
import app.random.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the screens' tests share: stored players, the screen a tap starts, taps on rows and wheels. */
final class ScreenHelpers {

    private ScreenHelpers() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores players with ids 1, 2, ... in the given order. */
    static void savePlayers(String... names) {
        for (int i = 0; i < names.length; i++) {
            Player player = new Player();
            player.setId(i + 1);
            player.setName(names[i]);
            player.setScoreMode(1);
            AppUtils.insertRecord(context(), "players", Player.toContentValues(context(), player));
        }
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

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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
