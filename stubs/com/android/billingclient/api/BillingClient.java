// Stand-in for com.android.billingclient:billing (not served by any registry; no billing service here): connects and answers unpaid; it knows a product or a purchase only when a test gives one through testHookSetStore.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Answers at once, on the caller's thread. */
public class BillingClient
{
    public interface BillingResponseCode
    {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    private static List<ProductDetails> storeProducts = new ArrayList<>();
    private static List<Purchase> storePurchases = new ArrayList<>();

    /**
     * Test hook, for tests only: from now on the store offers these products, and the account holds
     * these purchases, which a billing flow for their product also ends with. Empty lists reset it.
     */
    public static void testHookSetStore(List<ProductDetails> products, List<Purchase> purchases)
    {
        storeProducts = products;
        storePurchases = purchases;
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener)
    {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context)
    {
        return new Builder();
    }

    public static final class Builder
    {
        private PurchasesUpdatedListener purchasesUpdatedListener;

        public Builder enablePendingPurchases()
        {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener purchasesUpdatedListener)
        {
            this.purchasesUpdatedListener = purchasesUpdatedListener;
            return this;
        }

        public BillingClient build()
        {
            return new BillingClient(purchasesUpdatedListener);
        }
    }

    public void startConnection(BillingClientStateListener listener)
    {
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void endConnection()
    {
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener)
    {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList)
        {
            for (ProductDetails details : storeProducts)
            {
                if (details.getProductId().equals(product.productId))
                    found.add(details);
            }
        }
        listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener)
    {
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>(storePurchases));
    }

    /** The flow ends with the account's purchases of these products, or cancelled when it holds none. */
    public void launchBillingFlow(Activity activity, BillingFlowParams params)
    {
        List<Purchase> bought = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams details : params.productDetailsParamsList)
        {
            for (Purchase purchase : storePurchases)
            {
                if (purchase.getProducts().contains(details.productDetails.getProductId()))
                    bought.add(purchase);
            }
        }
        if (bought.isEmpty())
            purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        else
            purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), bought);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener)
    {
        for (Purchase purchase : storePurchases)
        {
            if (purchase.getPurchaseToken().equals(params.purchaseToken))
            {
                purchase.acknowledged = true;
                listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
                return;
            }
        }
        listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED));
    }
}
