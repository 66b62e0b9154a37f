// Stand-in for com.android.billingclient:billing (not served by any registry; no billing service here): hears whether an acknowledgement took.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener
{
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
