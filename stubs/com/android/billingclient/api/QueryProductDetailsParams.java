// Stand-in for com.android.billingclient:billing (not served by any registry; no billing service here): which products to look up.
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams
{
    List<Product> productList;

    private QueryProductDetailsParams()
    {
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        private final QueryProductDetailsParams params = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> productList)
        {
            params.productList = productList;
            return this;
        }

        public QueryProductDetailsParams build()
        {
            return params;
        }
    }

    /** The product type is kept, not used: every product here is a one-time one. */
    public static final class Product
    {
        String productId;
        String productType;

        private Product()
        {
        }

        public static Builder newBuilder()
        {
            return new Builder();
        }

        public static final class Builder
        {
            private final Product product = new Product();

            public Builder setProductId(String productId)
            {
                product.productId = productId;
                return this;
            }

            public Builder setProductType(String productType)
            {
                product.productType = productType;
                return this;
            }

            public Product build()
            {
                return product;
            }
        }
    }
}
