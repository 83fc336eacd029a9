/*
 * Static wrappers over billing library calls used by the pay flow: query unconsumed purchases,
 * narrow them to one account and product, query in-app product details, open a purchase flow, and
 * consume a purchase. Each asynchronous library listener hands its result to a ConfigCallback or
 * ListCallback. For errors, message() prefers the fixed text from getResponseMessage and falls
 * back to the library's debug message.
 */
package billing;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import callback.ConfigCallback;
import callback.ListCallback;

import log.SdkLog;

/**
 * Billing calls of the pay channel. A purchase carries the local order id in its obfuscated
 * account id and the user's account id in its obfuscated profile id.
 */
public class BillingUtils {

    /**
     * Unconsumed purchases of one product type; a failed query gives an empty list.
     */
    public static void queryPurchases(BillingClient client, String productType, final ConfigCallback<List<Purchase>> callback) {
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                // A null list is treated like a failed query, so the callback always receives a
                // non-null list. The failure itself is only logged and never reaches onFailure.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
                    SdkLog.warn("SFSDK", "Query purchases failed, code:" + billingResult.getResponseCode());
                    purchases = Collections.emptyList();
                }
                callback.accept(purchases);
            }
        });
    }

    /**
     * The purchases of this account, of one product when productId is not null.
     */
    public static List<Purchase> filterPurchases(List<Purchase> purchases, String accountId, String productId) {
        List<Purchase> results = new ArrayList<>();
        // An empty account id gives no purchases rather than all of them. A purchase whose profile
        // id was never set therefore never matches.
        if (purchases == null || TextUtils.isEmpty(accountId)) {
            return results;
        }
        for (Purchase purchase : purchases) {
            AccountIdentifiers ids = purchase.getAccountIdentifiers();
            // Purchases without account identifiers are skipped. A purchase of several products
            // matches when any of them equals productId.
            if (ids != null && accountId.equals(ids.getObfuscatedProfileId())
                    && (productId == null || purchase.getProducts().contains(productId))) {
                results.add(purchase);
            }
        }
        return results;
    }

    /**
     * Consumes a purchase; success gives its purchase token, failure the billing response code.
     */
    public static void consume(BillingClient client, Purchase purchase, final ListCallback<String> callback) {
        // The purchase is identified to the library only by its purchase token.
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        client.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                int code = billingResult.getResponseCode();
                if (code == BillingClient.BillingResponseCode.OK) {
                    callback.onSuccess(purchaseToken);
                } else {
                    // The raw billing response code is passed on, for example USER_CANCELED or
                    // ITEM_NOT_OWNED.
                    callback.onError(code, message(billingResult));
                }
            }
        });
    }

    /**
     * In-app product details; failure or no known product gives 2008 (product not available).
     */
    public static void queryDetails(BillingClient client, List<String> productIds, final ListCallback<List<ProductDetails>> callback) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        // Every id is queried as an in-app product, so an id that exists only as a subscription
        // yields no details.
        for (String productId : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                // An OK answer with an empty list also counts as failure, for example when none of
                // the ids is known.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && productDetailsList != null && !productDetailsList.isEmpty()) {
                    callback.onSuccess(productDetailsList);
                } else {
                    SdkLog.warn("SFSDK", "Query product details failed, code:" + billingResult.getResponseCode());
                    // The billing code appears only in the log line; the caller always gets 2008,
                    // with the message built from the billing result.
                    callback.onError(2008, message(billingResult));
                }
            }
        });
    }

    /**
     * Opens the purchase flow; its result arrives at the client's PurchasesUpdatedListener.
     */
    public static void launchBillingFlow(BillingClient client, Activity activity, String accountId, String orderId, ProductDetails productDetails) {
        List<BillingFlowParams.ProductDetailsParams> list = new ArrayList<>();
        // A flow carries exactly one product.
        list.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(list)
                .setObfuscatedAccountId(orderId)
                .setObfuscatedProfileId(accountId)
                .build();
        // The method returns nothing, so a failure code from the launch shows up only in this log
        // line.
        BillingResult result = client.launchBillingFlow(activity, params);
        SdkLog.info("SFSDK", "Launch billing flow, code:" + result.getResponseCode() + "; orderId:" + orderId);
    }

    /**
     * The text for a billing response code, or null for codes without one.
     */
    public static String getResponseMessage(int code) {
        // DEVELOPER_ERROR and ERROR share one text. OK and any code without a case fall to null.
        switch (code) {
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                return "Google Play did not respond in time.";
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return "This feature is not supported on this device.";
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return "Not connected to Google Play.";
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return "The purchase was canceled.";
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return "Google Play is unavailable.";
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return "Billing is unavailable for this account.";
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return "This item is not available.";
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
                return "The purchase failed.";
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return "This item is already owned.";
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return "This item is not owned.";
            case BillingClient.BillingResponseCode.NETWORK_ERROR:
                return "Network error.";
            default:
                return null;
        }
    }

    /**
     * For example, an OK code has no fixed text, so the debug message is returned.
     * ITEM_ALREADY_OWNED returns its fixed text and ignores the debug message.
     */
    private static String message(BillingResult billingResult) {
        String message = getResponseMessage(billingResult.getResponseCode());
        return TextUtils.isEmpty(message) ? billingResult.getDebugMessage() : message;
    }
}
