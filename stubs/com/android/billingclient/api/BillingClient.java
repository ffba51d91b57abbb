// Stand-in for Google Play's billing library, which no registry here serves: see README.md.
// It answers as for a user who has not paid; only a test's own call to setPurchase records a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private static String purchasedSku;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: records that the user bought sku, or with null, that nothing was bought. */
    public static void setPurchase(String sku) {
        purchasedSku = sku;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void endConnection() {
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(purchases(null));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        responseListener.onSkuDetailsResponse(BillingResponse.OK, new ArrayList<SkuDetails>());
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> bought = purchases(params.sku);
        int responseCode = bought.isEmpty() ? BillingResponse.USER_CANCELED : BillingResponse.OK;
        listener.onPurchasesUpdated(responseCode, bought.isEmpty() ? null : bought);
        return responseCode;
    }

    // the recorded purchase, if any and, where sku is given, only if it is of that sku
    private static List<Purchase> purchases(String sku) {
        List<Purchase> purchases = new ArrayList<>();
        if (purchasedSku != null && (sku == null || sku.equals(purchasedSku))) {
            purchases.add(new Purchase());
        }
        return purchases;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
