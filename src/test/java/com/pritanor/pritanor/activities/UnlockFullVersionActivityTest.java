/*
 * Drives the full-version unlock screen under Robolectric against the stub BillingClient. That
 * stub's static store is filled through testHookSetStore, either before the screen starts or while
 * it is open. Each test taps the buy and restore buttons and reads the snackbar that appears. It
 * then checks that only a completed purchase of the premium product opens a fresh Home task and
 * sets the purchased flag in AppPrefs. AsyncTask work runs inline and the store is emptied after
 * each test, so results are in place after idle() and no store carries into the next test.
 */
package com.pritanor.pritanor.activities;

import static com.pritanor.pritanor.activities.ScreenHelpers.context;
import static com.pritanor.pritanor.activities.ScreenHelpers.idle;
import static com.pritanor.pritanor.activities.ScreenHelpers.start;
import static com.pritanor.pritanor.activities.ScreenHelpers.startNext;
import static com.pritanor.pritanor.activities.ScreenHelpers.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.common.util.concurrent.MoreExecutors;
import com.pritanor.pritanor.R;

import app.random.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnlockFullVersionActivityTest {

    /**
     * Product id that the stub store must list for the buy button to show a price, and whose
     * purchase the screen accepts.
     */
    private static final String PREMIUM = "scoredartspremium";

    @Before
    public void runTasksInTurn() {
        // Runs any AsyncTask the screen starts at once on the calling thread, so its result is in
        // place when the test checks it after idle().
        ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
    }

    @After
    public void emptyTheStore() {
        // The stub keeps its store lists in static fields, so without this reset one test's
        // products and purchases would still be offered in the next.
        BillingClient.testHookSetStore(Collections.emptyList(), Collections.emptyList());
    }

    /**
     * The token is derived from the id (for example token-scoredartspremium), so purchases of
     * different products never share one; the stub acknowledges by token. A state other than
     * Purchase.PurchaseState.PURCHASED (1 in the stub), such as 0, is a purchase that was not
     * completed.
     */
    private static Purchase bought(String productId, int state) {
        return new Purchase(productId, "token-" + productId, state);
    }

    /**
     * Returns the snackbar's text after the click and a looper idle, or null when no snackbar view
     * is on the screen.
     */
    private static String tap(Activity screen, int buttonId) {
        screen.findViewById(buttonId).performClick();
        idle();
        TextView message = screen.findViewById(R.id.snackbar_text);
        return message == null ? null : message.getText().toString();
    }

    private static String buyButton(Activity screen) {
        return text(screen, R.id.unlockFullVersionBuyButton);
    }

    /** The Home screen the unlock returned to, started with its Intent. */
    private static HomeActivity homeAfterUnlock(Activity screen) {
        HomeActivity home = startNext(screen, HomeActivity.class);
        // CLEAR_TASK means Home replaces the whole back stack instead of opening on top of the
        // unlock screen.
        assertTrue((home.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(screen.isFinishing());
        return home;
    }

    @Test
    public void unpaidStoreOffersNothingUntilAPurchaseIsRestored() {
        UnlockFullVersionActivity unlock = start(UnlockFullVersionActivity.class);
        assertEquals(context().getString(R.string.upgrade), buyButton(unlock));
        // With an empty store no product details come back, so the label is the bare upgrade
        // string and a buy tap only shows a snackbar.
        assertTrue(tap(unlock, R.id.unlockFullVersionBuyButton).contains("signed into the Google Play Store"));
        assertEquals(context().getString(R.string.couldnt_restore), tap(unlock, R.id.unlockFullVersionRestorePurchaseButton));
        assertNull(shadowOf(unlock).getNextStartedActivity());
        assertFalse(AppPrefs.isPurchased(context()));

        // The stub reads its store at query time, so the next restore on this same open screen
        // sees this purchase without a restart.
        BillingClient.testHookSetStore(Collections.emptyList(),
                List.of(bought(PREMIUM, Purchase.PurchaseState.PURCHASED)));
        unlock.findViewById(R.id.unlockFullVersionRestorePurchaseButton).performClick();
        idle();
        HomeActivity home = homeAfterUnlock(unlock);
        assertTrue(AppPrefs.isPurchased(context()));
        assertEquals(context().getString(R.string.home_full_version),
                home.findViewById(R.id.sdhome_unlock).getContentDescription());
    }

    @Test
    public void buyingShowsThePriceAndUnlocksOnlyThePremiumProduct() {
        // Only a completed purchase of the premium product restores.
        List<ProductDetails> premium = List.of(new ProductDetails(PREMIUM, "€2.49"));
        BillingClient.testHookSetStore(premium,
                List.of(bought("otherproduct", Purchase.PurchaseState.PURCHASED), bought(PREMIUM, 0)));
        UnlockFullVersionActivity unlock = start(UnlockFullVersionActivity.class);
        // The label is the upgrade text followed by the stub's formatted price.
        assertEquals("Upgrade: €2.49", buyButton(unlock));
        // Neither purchase counts: one is for another product, and the premium one has state 0
        // rather than PURCHASED.
        assertEquals(context().getString(R.string.couldnt_restore), tap(unlock, R.id.unlockFullVersionRestorePurchaseButton));
        assertFalse(AppPrefs.isPurchased(context()));

        // Bought on the same screen after that restore.
        BillingClient.testHookSetStore(premium, List.of(bought(PREMIUM, Purchase.PurchaseState.PURCHASED)));
        // The stub's billing flow finds the store's premium purchase and ends with OK and that
        // purchase, which sends the screen to Home.
        unlock.findViewById(R.id.unlockFullVersionBuyButton).performClick();
        idle();
        homeAfterUnlock(unlock);
        assertTrue(AppPrefs.isPurchased(context()));
        OptionsX01Activity options = start(OptionsX01Activity.class);
        // After the unlock, the X01 options screen is expected to show six entries in its
        // segmented group.
        assertEquals(6, ((ViewGroup) options.findViewById(R.id.x01OptionsSegmentedGroup)).getChildCount());
    }
}
