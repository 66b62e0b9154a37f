// Stand-in for com.android.billingclient:billing (not served by any registry; no billing service here): hears the connection's state.
package com.android.billingclient.api;

public interface BillingClientStateListener
{
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
