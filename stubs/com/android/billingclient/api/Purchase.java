// Stand-in for com.android.billingclient:billing (not served by any registry; no billing service here): one purchase of one product.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase
{
    public interface PurchaseState
    {
        int PURCHASED = 1;
    }

    private final String productId;
    private final String purchaseToken;
    private final int purchaseState;
    boolean acknowledged;

    /** For a test to give BillingClient.testHookSetStore; not yet acknowledged. */
    public Purchase(String productId, String purchaseToken, int purchaseState)
    {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public List<String> getProducts()
    {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken()
    {
        return purchaseToken;
    }

    public int getPurchaseState()
    {
        return purchaseState;
    }

    public boolean isAcknowledged()
    {
        return acknowledged;
    }
}
