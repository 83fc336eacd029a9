// Stand-in for Google Play Billing Library 7.1.1 (com.android.billingclient:billing), which needs
// the Play Store: only the members the pay code calls, constants equal to 7.1.1's.
// The Play Store can't run here: the client connects at once, reads products from the catalogue
// billing/products.json, and a purchase flow ends as the user cancelling (USER_CANCELED) unless a
// test made the next purchase go through (TestPlayStore). All answers arrive on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BillingClient {
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored; the library's builder keeps it to bind to the Play Store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Setup here always succeeds and onBillingServiceDisconnected is never called, while the
     * library reports setup failures and lost connections through this listener.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : TestPlayStore.ownedPurchases()) {
            JSONObject product = TestPlayStore.product(purchase.getProducts().get(0));
            if (params.productType.equals(product == null ? ProductType.INAPP : product.optString("type"))) {
                purchases.add(purchase);
            }
        }
        final int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(result(code, ""), code == BillingResponseCode.OK ? purchases : new ArrayList<Purchase>());
            }
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product wanted : params.productList) {
            JSONObject product = TestPlayStore.product(wanted.productId);
            if (product != null && product.optString("type").equals(wanted.productType)) {
                details.add(new ProductDetails(product));
            }
        }
        final int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onProductDetailsResponse(result(code, ""), details);
            }
        });
    }

    /**
     * Returns OK when the flow "opens"; its outcome reaches the PurchasesUpdatedListener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity is never used and no purchase screen opens; the outcome comes only from the
        // owned purchases and TestPlayStore.
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        final int code;
        List<Purchase> purchases = null;
        if (!ready) {
            code = BillingResponseCode.SERVICE_DISCONNECTED;
        } else if (TestPlayStore.owns(productId)) {
            code = BillingResponseCode.ITEM_ALREADY_OWNED;
        } else if (TestPlayStore.takeNextPurchase()) {
            code = BillingResponseCode.OK;
            purchases = new ArrayList<>();
            purchases.add(TestPlayStore.addOwnedPurchase(productId, params.obfuscatedAccountId, params.obfuscatedProfileId,
                    Purchase.PurchaseState.PURCHASED));
        } else {
            code = BillingResponseCode.USER_CANCELED;
        }
        final List<Purchase> updated = purchases;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(result(code, ""), updated);
            }
        });
        return result(ready ? BillingResponseCode.OK : code, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        final int code = !ready ? BillingResponseCode.SERVICE_DISCONNECTED
                : TestPlayStore.consume(params.purchaseToken) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(result(code, ""), params.purchaseToken);
            }
        });
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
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

        /**
         * This builds even with no listener set and without enablePendingPurchases, where the
         * library's build throws IllegalArgumentException for either.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }
}
