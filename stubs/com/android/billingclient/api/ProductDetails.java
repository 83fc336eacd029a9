// Stand-in for Google Play Billing Library 7.1.1 (com.android.billingclient:billing), which needs
// the Play Store: only the members the pay code calls, constants equal to 7.1.1's.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Built from an entry of the stand-in's product catalogue (billing/products.json).
 */
public final class ProductDetails {
    private final JSONObject json;

    ProductDetails(JSONObject json) {
        this.json = json;
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getProductType() {
        return json.optString("type");
    }

    public String getName() {
        return json.optString("name");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.INAPP.equals(getProductType()) ? new OneTimePurchaseOfferDetails(json) : null;
    }

    /**
     * A subs entry always yields a one-element list built on the product's own JSON, while the
     * Play catalogue returns each base plan and offer of the product.
     */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return BillingClient.ProductType.SUBS.equals(getProductType())
                ? Collections.singletonList(new SubscriptionOfferDetails(json)) : null;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final JSONObject json;

        OneTimePurchaseOfferDetails(JSONObject json) {
            this.json = json;
        }

        public String getPriceCurrencyCode() {
            return json.optString("priceCurrencyCode");
        }

        public long getPriceAmountMicros() {
            return json.optLong("priceAmountMicros");
        }

        public String getFormattedPrice() {
            return json.optString("formattedPrice");
        }
    }

    /** One offer whose single pricing phase is the catalogue price. */
    public static final class SubscriptionOfferDetails {
        private final JSONObject json;

        SubscriptionOfferDetails(JSONObject json) {
            this.json = json;
        }

        public PricingPhases getPricingPhases() {
            return new PricingPhases(Collections.singletonList(new PricingPhase(json)));
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class PricingPhase {
        private final JSONObject json;

        PricingPhase(JSONObject json) {
            this.json = json;
        }

        public String getPriceCurrencyCode() {
            return json.optString("priceCurrencyCode");
        }

        public long getPriceAmountMicros() {
            return json.optLong("priceAmountMicros");
        }

        public String getFormattedPrice() {
            return json.optString("formattedPrice");
        }
    }
}
