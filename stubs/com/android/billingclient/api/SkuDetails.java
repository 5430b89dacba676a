/* Stand-in for the billing library's product details (see BillingClient). */
package com.android.billingclient.api;

public class SkuDetails {
  private final String sku;
  private final String price;
  private final long priceAmountMicros;

  /**
   * The library builds SkuDetails from JSON instead.
   */
  SkuDetails(String sku, String price, long priceAmountMicros) {
    this.sku = sku;
    this.price = price;
    this.priceAmountMicros = priceAmountMicros;
  }

  public String getSku() {
    return sku;
  }

  public String getPrice() {
    return price;
  }

  public long getPriceAmountMicros() {
    return priceAmountMicros;
  }
}
