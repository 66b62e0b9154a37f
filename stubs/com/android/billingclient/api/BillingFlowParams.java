// Stand-in for com.android.billingclient:billing (not served by any registry; no billing service here): which products a billing flow is for.
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams
{
    List<ProductDetailsParams> productDetailsParamsList;

    private BillingFlowParams()
    {
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList)
        {
            params.productDetailsParamsList = productDetailsParamsList;
            return this;
        }

        /**
         * Builds without checking the product list, unlike the Play Billing library, whose build()
         * throws when that list is missing or empty.
         */
        public BillingFlowParams build()
        {
            return params;
        }
    }

    public static final class ProductDetailsParams
    {
        ProductDetails productDetails;

        private ProductDetailsParams()
        {
        }

        public static Builder newBuilder()
        {
            return new Builder();
        }

        public static final class Builder
        {
            private final ProductDetailsParams params = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails productDetails)
            {
                params.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build()
            {
                return params;
            }
        }
    }
}
