// Stand-in for com.android.billingclient:billing (not served by any registry; no billing service here): which purchases to look up (the product type is kept, not used: every product here is a one-time one).
package com.android.billingclient.api;

public final class QueryPurchasesParams
{
    String productType;

    private QueryPurchasesParams()
    {
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        private final QueryPurchasesParams params = new QueryPurchasesParams();

        public Builder setProductType(String productType)
        {
            params.productType = productType;
            return this;
        }

        public QueryPurchasesParams build()
        {
            return params;
        }
    }
}
