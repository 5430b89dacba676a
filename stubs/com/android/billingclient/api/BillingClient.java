/*
 * Stand-in for Google Play Billing Library 3.x, which is not served (billing is not rebuilt here).
 * It answers unpaid: no purchases, and every billing flow ends as cancelled. Only a test's own
 * call to setTestStore makes it report a purchase. Product details come from
 * billing-catalogue.tsv in stubs/, since the store's catalogue can't be had. Listeners are called
 * later on the main thread, as the library does.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
  public static final class SkuType {
    public static final String INAPP = "inapp";
  }

  public static final class BillingResponseCode {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
  }

  /** What the store holds for this user, across clients, as Play does. */
  private static final List<Purchase> owned = Collections.synchronizedList(new ArrayList<>());
  private static boolean testBuyer = false;

  /**
   * For tests only: whether billing flows complete with a purchase instead of being cancelled,
   * and the purchases that the store already holds.
   */
  public static void setTestStore(boolean buys, Purchase... purchases) {
    testBuyer = buys;
    owned.clear();
    Collections.addAll(owned, purchases);
  }

  private final PurchasesUpdatedListener listener;
  private final Handler mainThread = new Handler(Looper.getMainLooper());
  private boolean ready = false;

  private BillingClient(PurchasesUpdatedListener listener) {
    this.listener = listener;
  }

  public static Builder newBuilder(Context context) {
    return new Builder();
  }

  public static final class Builder {
    private PurchasesUpdatedListener listener;

    public Builder setListener(PurchasesUpdatedListener listener) {
      this.listener = listener;
      return this;
    }

    public Builder enablePendingPurchases() {
      return this;
    }

    public BillingClient build() {
      return new BillingClient(listener);
    }
  }

  public boolean isReady() {
    return ready;
  }

  public void startConnection(BillingClientStateListener stateListener) {
    ready = true;
    mainThread.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
  }

  public void endConnection() {
    ready = false;
  }

  public Purchase.PurchasesResult queryPurchases(String skuType) {
    return new Purchase.PurchasesResult(new ArrayList<>(owned));
  }

  public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
    List<SkuDetails> details = new ArrayList<>();
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(
        BillingClient.class.getResourceAsStream("/billing-catalogue.tsv"), "UTF-8"))) {
      String line;
      while ((line = reader.readLine()) != null) {
        String[] fields = line.split("\t");
        if (params.skus.contains(fields[0])) {
          details.add(new SkuDetails(fields[0], fields[1], Long.parseLong(fields[2])));
        }
      }
    } catch (java.io.IOException e) {
      throw new IllegalStateException(e);
    }
    mainThread.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
  }

  public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
    if (testBuyer) {
      Purchase purchase = new Purchase(params.skuDetails.getSku(), UUID.randomUUID().toString(), false);
      owned.add(purchase);
      List<Purchase> purchases = new ArrayList<>();
      purchases.add(purchase);
      mainThread.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases));
    } else {
      mainThread.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
    }
    return new BillingResult(BillingResponseCode.OK);
  }

  public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
    for (Purchase purchase : new ArrayList<>(owned)) {
      if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
        purchase.acknowledged = true;
      }
    }
    mainThread.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK)));
  }

  /** A consumed purchase is no longer owned, so it can be bought again. */
  public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
    owned.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
    mainThread.post(() -> responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.purchaseToken));
  }
}
