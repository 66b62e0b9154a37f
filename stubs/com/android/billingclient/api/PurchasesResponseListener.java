// Stand-in for com.android.billingclient:billing (not served by any registry; no billing service here): hears the purchases the account holds.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener
{
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
