// Stand-in for com.android.billingclient:billing (not served by any registry; no billing service here): which purchase to acknowledge.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams
{
    String purchaseToken;

    private AcknowledgePurchaseParams()
    {
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken)
        {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build()
        {
            return params;
        }
    }
}
