/*
 * Sells and restores one in-app product through the Play Billing client. onCreate builds
 * billingClient with onPurchasesUpdated as its listener, and each onStart calls bindViews, which
 * connects and fills the buy button with the product's formatted price through
 * startBillingConnection, queryPremiumPrice, fetchInAppPrice and setBuyButtonPrice. A buy click
 * runs queryProductDetails and then launchBillingFlow. Play reports the result to
 * onPurchasesUpdated, which acknowledges the purchase and starts UnlockTask for a completed
 * premium purchase. A restore click builds a separate client, lists owned in-app purchases and
 * starts the same task if the premium product is among them. onDestroy closes billingClient.
 */
package com.pritanor.pritanor.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.material.snackbar.Snackbar;
import com.pritanor.pritanor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import logging.Logger;
import tasks.UnlockTask;
import app.random.AppUtils;

/**
 * Allows users to check their in-app premium status and purchase
 */
public class UnlockFullVersionActivity extends PritaNorActivity {

    Button buyButton;
    Button restoreButton;
    /**
     * Compared case-insensitively with the product IDs Play returns.
     */
    private static String premiumProductId = "scoredartspremium";
    /**
     * Set to this in onCreate and handed to UnlockTask as its argument.
     */
    private Activity activity;
    /**
     * Every ID in this list is sent in one price query, but fetchInAppPrice shows a price only for
     * the ID it is given.
     */
    private ArrayList productIds = new ArrayList() {{
        add(premiumProductId);
        // add more ids in here
    }};
    private String iapSampleTag = "iapSample";
    /**
     * Built in onCreate; every other method assumes it exists, which holds because onStart and
     * clicks come after onCreate.
     */
    private BillingClient billingClient;

    /**
     * Queries product detail for single entity
     */
    void queryProductDetails(String input)
    {
        Logger.log("GetSingleInAppDetail Called");

        ArrayList queryProductDetailsList = new ArrayList<>();
        queryProductDetailsList.add(
                QueryProductDetailsParams.Product.newBuilder().setProductId(input).setProductType("inapp").build());


        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(queryProductDetailsList)
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    // productDetailsList is the list Play found for the one requested ID; an empty
                    // list also results when Play cannot answer, and that case gets the sign-in
                    // hint.
                    Logger.log("single IAP onProductDetailsResponse Called: " + productDetailsList.size());

                    if (productDetailsList.size() > 0) {
                        // Only the first match is used, since exactly one ID was requested.
                        launchBillingFlow(productDetailsList.get(0));
                    } else {
                        // Log error, nothing found, check if user is signed into google play
                        Logger.log("Error, nothing found, check if user signed into Google Play");
                        Snackbar snackbar = Snackbar.make(
                                findViewById(android.R.id.content), "Please ensure you're signed into the Google Play Store, or email support@app.example for support.", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                });
    }

    /**
     * Starts the purchase flow for the given product
     */
    void launchBillingFlow(ProductDetails productDetails)
    {
        ArrayList billingParams = new ArrayList<>();

        billingParams.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build());

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(billingParams)
                .build();

        // Launch the billing flow
        billingClient.launchBillingFlow(this, billingFlowParams);

    }

    /**
     * Listener for purchases launched via google play update activity
     */
    private PurchasesUpdatedListener onPurchasesUpdated = (billingResult, purchases) -> {
        // Response code 0 is BillingResponseCode.OK; on any other code, or a null list, nothing is
        // acknowledged or unlocked.
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                acknowledgePurchase(purchase);
            }
        }
    };

    /**
     * Acknowledges a purchase that is not yet acknowledged, then unlocks the full version
     */
    void acknowledgePurchase(Purchase purchase)
    {

        Logger.log("Handle Purchase called");
        // Only unacknowledged purchases go further, so a purchase already acknowledged does not
        // start the unlock from this path; restorePurchases covers that case.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams
                    .newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            billingClient.acknowledgePurchase(acknowledgeParams, billingResult -> {

                if (billingResult.getResponseCode() == 0) {
                    Logger.log("Billing result ok");

                    for (String sku : purchase.getProducts()) {

                        if (sku.equalsIgnoreCase(premiumProductId)) {
                            Logger.log("One-time purchase is successful: " + sku);
                        }
                    }

                    // The acknowledgement can succeed for a purchase that is not PURCHASED or not
                    // premium, so this check decides whether to unlock.
                    if (isPremiumPurchase(purchase)) {
                        launchUnlockTask(true, false);
                    }
                }
            });

        }


    }

    /**
     * Returns whether the purchase is a completed purchase of the premium product
     */
    private boolean isPremiumPurchase(Purchase purchase)
    {
        // A pending purchase has a state other than PURCHASED and is rejected until it completes.
        if (purchase == null || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return false;
        }
        for (String sku : purchase.getProducts()) {
            if (sku.equalsIgnoreCase(premiumProductId)) {
                return true;
            }
        }
        return false;
    }

    void showRestoreNotFound()
    {
        Snackbar snackbar = Snackbar.make(
                findViewById(android.R.id.content), R.string.couldnt_restore, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    /**
     * When restore purchase (purchase recovery) clicked, silently queries all the purchases made via google play through the same account
     */
    void restorePurchases()
    {
        // Held in an AtomicReference because the lambda below can only capture effectively final
        // locals but must flip this flag, which lets the unlock task start at most once per
        // restore call.
        AtomicReference didAutomatchHistory = new AtomicReference(false);

        // Instance build
        final BillingClient billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(UnlockFullVersionActivity::noOpPurchaseUpdate)
                .build();

        // Start connection
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected()
            {
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Logger.log("Billing result: " + billingResult.getResponseCode());

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    // Lists the in-app purchases the signed-in Play account currently owns; a
                    // non-OK result here shows no message.
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType("inapp").build(),
                            (billingResult1, list) -> {
                                if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                    Logger.log("List size: " + list.size());
                                    boolean hasPremium = false;
                                    // Stops at the first item that is a completed premium
                                    // purchase; e.g. a list holding only a pending premium
                                    // purchase leaves hasPremium false and shows the not-found
                                    // snackbar.
                                    for (Object item : list) {
                                        if (item instanceof Purchase && isPremiumPurchase((Purchase) item)) {
                                            hasPremium = true;
                                            break;
                                        }
                                    }
                                    if(hasPremium) {

                                        if(!(boolean)didAutomatchHistory.get()) {
                                            launchUnlockTask(false, false);
                                            didAutomatchHistory.set(true);
                                        }


                                        Logger.log("IN APP SUCCESS RESTORE: " + list);
                                        Logger.log("Product id " + premiumProductId + " will restore here");
                                    } else {
                                        Logger.log("In APP Not Found To Restore");
                                        showRestoreNotFound();

                                    }
                                }

                            }
                    );


                } else {
                    // Log error, nothing found, check if user is signed into google play

                    Snackbar snackbar = Snackbar.make(
                            findViewById(android.R.id.content), "Restore failed, please ensure you're signed into the Google Play Store with the account used to purchase previously.", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }


            }


        });


    }

    /**
     * Connects to the billing service and loads the premium price once connected.
     */
    void startBillingConnection()
    {
        // Start connection

        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected()
            {

                Logger.log("Connection NOT Established");
                // Retries at once with no delay or limit, each retry registering a new listener.
                startBillingConnection();

            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Logger.log("Connection Established");

                    // Only a successful setup loads the price; any other setup result leaves the
                    // button text from the layout.
                    queryPremiumPrice();
                }
            }


        });
    }

    /**
     * Queries the price of the premium product
     */
    void queryPremiumPrice()
    {
        fetchInAppPrice(premiumProductId);
    }

    /**
     * Queries all product ids and shows the price of the given one on the buy button
     */
    void fetchInAppPrice(String productId)
    {

        Logger.log("GetListsInAppDetail called");


        ArrayList queryProductDetailsList = new ArrayList<>();

        // request all IDs here
        for (String itemSku : (ArrayList<String>) productIds) {
            queryProductDetailsList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(itemSku)
                            .setProductType("inapp").build());


        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(queryProductDetailsList)
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {

                        // The ProductDetails for every ID in productIds arrives here, so the loop
                        // picks out the one asked for by productId.
                        for (ProductDetails productDetails : productDetailsList) {
                            // 'if' here is to check that the iap price attained for correct key

                            if (productDetails.getProductId().equalsIgnoreCase(productId)) {
                                // Only the premium ID updates the button; other matching IDs are
                                // passed over.
                                if (productId.equalsIgnoreCase(premiumProductId)) {
                                    Logger.log("IN APP item Price" + productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                    // One-time offer details hold the price of an "inapp" product;
                                    // e.g. a formatted price of "$2.99" sets the text to "Upgrade:
                                    // $2.99".
                                    setBuyButtonPrice(productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                    break;
                                }
                            }

                        }
                    }
                });
    }

    /**
     * Ignores purchase updates.
     */
    private static void noOpPurchaseUpdate(Object billingResult, Object purchases) {}

    /**
     * Launches the task that unlocks the full version.
     */
    void launchUnlockTask(Boolean doRespond, Boolean showSnack)
    {
        UnlockTask task = new UnlockTask();
        // Runs on the shared thread pool executor, so it can run alongside other AsyncTasks rather
        // than waiting in the serial queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
    }

    void setBuyButtonPrice(String price)
    {
        final String token = "Upgrade: ";
        buyButton.setText(token + price);

    }

    /**
     * Called from every onStart, so each return to the activity looks up the buttons again, opens
     * a new billing connection with a fresh price query and replaces the click listeners.
     */
    public void bindViews()
    {
        buyButton = findViewById(R.id.unlockFullVersionBuyButton);
        restoreButton = findViewById(R.id.unlockFullVersionRestorePurchaseButton);
        startBillingConnection();
        bindClickListeners();
    }

    void bindClickListeners()
    {

        buyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {

                queryProductDetails(premiumProductId);
            }


        });

        restoreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {

                restorePurchases();
            }


        });
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Slides the outgoing screen right and the previous one in from the left.
        overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_full_version);

        Typeface exo_bold = AppUtils.loadFont(this, "Exo-Bold.ttf");
        Typeface exo_bold_italic = AppUtils.loadFont(this, "Exo-BoldItalic.ttf");

        TextView fullVersionTextView = findViewById(R.id.unlockFullVersionFullVersionTextView);
        fullVersionTextView.setTypeface(exo_bold_italic);

        // These locals only receive fonts; the fields of the same names are set later by
        // bindViews.
        Button buyButton = findViewById(R.id.unlockFullVersionBuyButton);
        buyButton.setTypeface(exo_bold);

        Button restoreButton = findViewById(R.id.unlockFullVersionRestorePurchaseButton);
        restoreButton.setTypeface(exo_bold);

        Button homeButton = findViewById(R.id.unlockFullVersionReturnHomeButton);
        homeButton.setTypeface(exo_bold);
        homeButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.cancel));

        activity = this;

        homeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {

                onBackPressed();
            }
        });

        // Initialize whenever you want to query product details
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this.onPurchasesUpdated)
                .build();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The superclass onDestroy runs first and shuts down any speech engine.
        this.billingClient.endConnection();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();


    }

    @Override
    public void onResume()
    {
        super.onResume();

    }

    @Override
    public void onStart()
    {

        // Runs before super.onStart, so the views from setContentView exist and the billing
        // connection starts on every start.
        bindViews();

        super.onStart();

    }

}
