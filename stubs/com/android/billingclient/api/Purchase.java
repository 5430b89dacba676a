/* Stand-in for the billing library's purchase record (see BillingClient). */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
  private final String sku;
  private final String purchaseToken;
  boolean acknowledged;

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
    private final BillingResult billingResult;
    private final List<Purchase> purchasesList;

    PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
      this.billingResult = billingResult;
      this.purchasesList = purchasesList;
    }

    public int getResponseCode() {
      return billingResult.getResponseCode();
    }

    public List<Purchase> getPurchasesList() {
      return purchasesList;
    }
  }
}
