/* Stand-in for the billing library's purchase record (see BillingClient). */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
  private final String sku;
  private final String purchaseToken;
  boolean acknowledged;

  /**
   * The library's Purchase is built from purchase JSON and a signature instead.
   */
  public Purchase(String sku, String purchaseToken, boolean acknowledged) {
    this.sku = sku;
    this.purchaseToken = purchaseToken;
    this.acknowledged = acknowledged;
  }

  public String getSku() {
    return sku;
  }

  public String getPurchaseToken() {
    return purchaseToken;
  }

  public boolean isAcknowledged() {
    return acknowledged;
  }

  public static class PurchasesResult {
    private final List<Purchase> purchasesList;

    PurchasesResult(List<Purchase> purchasesList) {
      this.purchasesList = purchasesList;
    }

    public List<Purchase> getPurchasesList() {
      return purchasesList;
    }
  }
}
