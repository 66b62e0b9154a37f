/*
 * Checks under Robolectric that the guide menu opens the X01 and cricket guide screens with their
 * titles, and that the review-and-support buttons fire view Intents whose address depends on what
 * the package manager reports as installed. Each check taps a button, takes the next started
 * Intent from the activity's shadow, and compares its target, data or component. In the third
 * test, the package-manager setup is done before the screen starts.
 */
package com.pritanor.pritanor.activities;

import static com.pritanor.pritanor.activities.ScreenHelpers.context;
import static com.pritanor.pritanor.activities.ScreenHelpers.start;
import static com.pritanor.pritanor.activities.ScreenHelpers.tapAndGetStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.pritanor.pritanor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuidesAndSupportTest {

    /**
     * Registers the package with the shadow package manager so the app sees it as installed. It
     * returns the ApplicationInfo so that a ResolveInfo can point at the same package.
     */
    private static ApplicationInfo installed(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(context().getPackageManager()).installPackage(info);
        return info.applicationInfo;
    }

    /**
     * Clicks the button, requires the next started Intent to be a view action, and returns its
     * data Uri. Each call takes one Intent off the shadow's queue, so clicks and reads must pair
     * up one to one.
     */
    private static Uri viewed(ReviewAndSupportActivity screen, int buttonId) {
        screen.findViewById(buttonId).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getData();
    }

    @Test
    public void howToUseOpensTheX01AndCricketGuides() {
        // The guide menu is started once and tapped twice. Each guide screen is then started with
        // the Intent its button built, and its action-bar title is checked against the screen's
        // string resource.
        HowToUseActivity howTo = start(HowToUseActivity.class);
        HowToX01Activity x01 = start(HowToX01Activity.class,
                tapAndGetStarted(howTo, R.id.howToScoreX01Button, HowToX01Activity.class));
        assertEquals(context().getString(R.string.activity_how_to_x01_title), x01.getSupportActionBar().getTitle().toString());
        HowToCricketActivity cricket = start(HowToCricketActivity.class,
                tapAndGetStarted(howTo, R.id.howToScoreCricketButton, HowToCricketActivity.class));
        assertEquals(context().getString(R.string.activity_how_to_cricket_title), cricket.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void reviewAndSupportButtonsOpenThePageTheFacebookPageAndTheStore() {
        ReviewAndSupportActivity screen = start(ReviewAndSupportActivity.class);
        // With no other apps installed, each button opens a web address. The first address comes
        // from a string resource, so the assertion follows whatever that resource holds.
        assertEquals(Uri.parse(context().getString(R.string.twitter_address)), viewed(screen, R.id.pritaNorOnTwitterButton));
        assertEquals(Uri.parse("https://www.facebook.com/ExamplePage"), viewed(screen, R.id.pritaNorOnFacebookButton));
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.pritanor.pritanor"),
                viewed(screen, R.id.pritaNorRateOrReviewButton));
        // Tapping the rate button also stores the alreadyRated flag in the shared user
        // preferences.
        assertTrue(context().getSharedPreferences("scoredartsuserprefs", Context.MODE_PRIVATE).getBoolean("alreadyRated", false));
    }

    @Test
    public void reviewAndSupportUseTheFacebookAndStoreAppsWhenInstalled() {
        // An installed Facebook package changes the page button's Uri. The store also needs a
        // ResolveInfo for a view Intent on its market Uri before the rate button aims at it.
        installed("com.facebook.katana");
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        store.activityInfo.applicationInfo = installed("com.android.vending");
        Uri storePage = Uri.parse("market://details?id=com.pritanor.pritanor");
        ShadowPackageManager packageManager = shadowOf(context().getPackageManager());
        packageManager.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, storePage), store);

        ReviewAndSupportActivity screen = start(ReviewAndSupportActivity.class);
        // The app's Uri carries the same web page address as its href parameter.
        assertEquals(Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/ExamplePage"),
                viewed(screen, R.id.pritaNorOnFacebookButton));
        // This is read directly, not through viewed, because the component is checked as well as
        // the data: the Intent names the store package explicitly.
        screen.findViewById(R.id.pritaNorRateOrReviewButton).performClick();
        Intent rate = shadowOf(screen).getNextStartedActivity();
        assertEquals(storePage, rate.getData());
        assertEquals("com.android.vending", rate.getComponent().getPackageName());
    }
}
