// Stand-in for com.android.billingclient:billing (not served by any registry; no billing service here): hears the products found.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener
{
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
