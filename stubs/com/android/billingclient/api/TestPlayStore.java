// Not a member of the billing library: the test side of the billing stand-in (BillingClient here),
// standing in for the Play Store account that the library talks to. The stand-in answers unpaid;
// only a test's own call (payNextPurchase, addOwnedPurchase) can make a purchase go through.
package com.android.billingclient.api;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TestPlayStore {
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean payNext;
    private static int purchaseCount;
    private static JSONArray catalogue;

    private TestPlayStore() {
    }

    /** The next purchase flow ends PURCHASED instead of USER_CANCELED. */
    public static synchronized void payNextPurchase() {
        payNext = true;
    }

    /** Adds an unconsumed purchase, as if bought earlier and never consumed. */
    public static synchronized Purchase addOwnedPurchase(String productId, String obfuscatedAccountId,
            String obfuscatedProfileId, int purchaseState) {
        purchaseCount++;
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA.0000-0000-0000-" + purchaseCount)
                    .put("packageName", "test")
                    .put("productIds", new JSONArray().put(productId))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", purchaseState)
                    .put("purchaseToken", "token-" + purchaseCount)
                    .put("obfuscatedAccountId", obfuscatedAccountId)
                    .put("obfuscatedProfileId", obfuscatedProfileId);
            Purchase purchase = new Purchase(json.toString(), "stand-in");
            owned.add(purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The unconsumed purchases. */
    public static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<>(owned);
    }

    public static synchronized void reset() {
        owned.clear();
        payNext = false;
    }

    static synchronized boolean takeNextPurchase() {
        boolean pay = payNext;
        payNext = false;
        return pay;
    }

    static synchronized boolean owns(String productId) {
        for (Purchase purchase : owned) {
            if (purchase.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    static synchronized boolean consume(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return owned.remove(purchase);
            }
        }
        return false;
    }

    /** The catalogue entry of a product, or null. */
    static synchronized JSONObject product(String productId) {
        try {
            if (catalogue == null) {
                InputStream in = TestPlayStore.class.getClassLoader().getResourceAsStream("billing/products.json");
                catalogue = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("products");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        for (int i = 0; i < catalogue.length(); i++) {
            if (catalogue.optJSONObject(i).optString("productId").equals(productId)) {
                return catalogue.optJSONObject(i);
            }
        }
        return null;
    }
}
