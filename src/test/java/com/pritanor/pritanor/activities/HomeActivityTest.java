/*
 * Tests the home screen under Robolectric: the touch regions of its art, the label of its unlock
 * region, and the rate-the-app dialog. Whether that dialog shows depends on an Intent flag, the
 * install time the package manager reports, and flags kept in shared preferences. The helpers set
 * the install time and the flag before each start, and they pick out the latest dialog only while
 * it is still showing. Preferences persist across starts within one test. ShadowDialog.reset
 * between starts keeps an earlier dialog from being taken for a new one.
 */
package com.pritanor.pritanor.activities;

import static com.pritanor.pritanor.activities.ScreenHelpers.message;
import static com.pritanor.pritanor.activities.ScreenHelpers.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.pritanor.pritanor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {

    /**
     * One day in milliseconds, 86,400,000. The long literal keeps multiples such as 30 * DAY,
     * which is 2,592,000,000, from overflowing int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** Taps the X01 image, which holds the touch listener, at a point given as a share of the art. */
    static void tap(HomeActivity home, float shareX, float shareY) {
        // The share is taken of the drawable's intrinsic size. The image matrix maps that point
        // into the view's content area, and the padding shifts it into view coordinates, so the
        // tap lands on the same spot of the art however the image is scaled. Only a down event is
        // sent.
        ImageView x01 = home.findViewById(R.id.sdhome_x01);
        float[] point = {shareX * x01.getDrawable().getIntrinsicWidth(), shareY * x01.getDrawable().getIntrinsicHeight()};
        x01.getImageMatrix().mapPoints(point);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                point[0] + x01.getPaddingLeft(), point[1] + x01.getPaddingTop(), 0);
        x01.dispatchTouchEvent(down);
        down.recycle();
    }

    /**
     * Sets this app's first-install time in the shadow package manager, which is the install age
     * the rate dialog depends on. It then starts the screen, adding the "2017" extra only when
     * askToRate is set.
     */
    private static HomeActivity startHome(boolean askToRate, long installedAt) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .firstInstallTime = installedAt;
        Intent intent = new Intent(context, HomeActivity.class);
        if (askToRate)
            intent.putExtra("2017", true);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    private static SharedPreferences userPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("scoredartsuserprefs", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when no dialog has been shown or the latest one has been dismissed.
     */
    private static AlertDialog rateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    @Test
    public void startsUnpaidOnTheLiteLayout() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(home.getString(R.string.home_unlock),
                home.findViewById(R.id.sdhome_unlock).getContentDescription());
    }

    @Test
    public void tapOnEachRegionOpensItsScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The points are shares of the art: two columns at a quarter and three quarters of the
        // width, and three rows at a sixth, a half and five sixths of the height.
        float left = 0.25f, right = 0.75f, top = 1 / 6f, middle = 0.5f, bottom = 5 / 6f;
        Object[][] regions = {
                {left, top, OptionsX01Activity.class}, {right, top, OptionsScoreCricketActivity.class},
                {left, middle, PlayerCentreActivity.class}, {right, middle, HowToUseActivity.class},
                {left, bottom, ReviewAndSupportActivity.class}, {right, bottom, UnlockFullVersionActivity.class}};
        // Each tap must start exactly its mapped screen. Reading the next started Intent also
        // removes it, so the following tap is checked on its own.
        for (Object[] region : regions) {
            tap(home, (Float) region[0], (Float) region[1]);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) region[2]).getName(), next.getComponent().getClassName());
        }
        // The gap between the regions is transparent on every image: nothing opens.
        tap(home, 0.5f, 1 / 6f);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void rateDialogComesWhenAskedFourDaysAfterInstallAndLaterPostponesIt() {
        // A three-day-old install with the flag shows no dialog, and neither does a five-day-old
        // install without the flag.
        long now = System.currentTimeMillis();
        startHome(true, now - 3 * DAY);
        assertNull(rateDialog());
        startHome(false, now - 5 * DAY);
        assertNull(rateDialog());

        startHome(true, now - 5 * DAY);
        AlertDialog dialog = rateDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rate_app_dialog_message), message(dialog));
        press(dialog, DialogInterface.BUTTON_NEUTRAL);
        // The neutral button stores a dateFirstInstalled of at least the present time, so the same
        // five-day-old start below then shows nothing.
        assertTrue(userPrefs().getLong("dateFirstInstalled", 0) >= now);

        // Forgets the earlier dialog so that rateDialog sees only what the next start shows.
        ShadowDialog.reset();
        startHome(true, now - 5 * DAY);
        assertNull(rateDialog());
    }

    @Test
    public void rateDialogRatesOnTheStoreOrIsDeclined() {
        long longAgo = System.currentTimeMillis() - 30 * DAY;
        startHome(true, longAgo);
        // Declining stores dontWantToRate without alreadyRated, and that flag alone keeps the
        // dialog away on the next start.
        press(rateDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(userPrefs().getBoolean("dontWantToRate", false));
        assertFalse(userPrefs().getBoolean("alreadyRated", false));
        ShadowDialog.reset();
        startHome(true, longAgo);
        assertNull(rateDialog());
        // commit writes at once, so the next start reads an empty store and the dialog can come
        // back for the rating path.
        userPrefs().edit().clear().commit();

        ShadowDialog.reset();
        HomeActivity home = startHome(true, longAgo);
        // Rating opens the store page as a view Intent and sets alreadyRated, which also keeps the
        // dialog from returning.
        press(rateDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.pritanor.pritanor"), rate.getData());
        assertTrue(userPrefs().getBoolean("alreadyRated", false));

        ShadowDialog.reset();
        startHome(true, longAgo);
        assertNull(rateDialog());
    }
}
