/*
 * Keeps one store purchase as a JSON object, built either from a billing Purchase or from stored
 * JSON, and reads its fields back from that object. The status starts at 0 and setStatus changes
 * it in place. toJson returns that same object, so a change made through either one shows in both.
 */
package order;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A store purchase of a local order: what the SDK server needs to complete the order. The local
 * order id travels in the purchase's obfuscated account id, the user in its obfuscated profile id.
 */
public class OrderRecord implements Order {
    private final JSONObject json;

    public OrderRecord(Purchase purchase) {
        json = new JSONObject();
        AccountIdentifiers ids = purchase.getAccountIdentifiers();
        try {
            // When the purchase has no account identifiers, put with a null value leaves the key
            // out, so getOrderId and the uid then read as null.
            json.put("order_id", ids == null ? null : ids.getObfuscatedAccountId());
            json.put("uid", ids == null ? null : ids.getObfuscatedProfileId());
            // Only the first product id is kept; an empty product list leaves product_id out.
            json.put("product_id", purchase.getProducts().isEmpty() ? null : purchase.getProducts().get(0));
            json.put("platform_order_id", purchase.getOrderId());
            json.put("purchase_token", purchase.getPurchaseToken());
            json.put("purchase_time", purchase.getPurchaseTime());
            json.put("original_json", purchase.getOriginalJson());
            json.put("signature", purchase.getSignature());
            json.put("status", 0);
        } catch (JSONException e) {
            // put declares JSONException, so the constructor rethrows it unchecked and callers
            // need no try.
            throw new IllegalStateException(e);
        }
    }

    public OrderRecord(JSONObject json) {
        // The given object is used as it is, so the caller and this record share it.
        this.json = json;
    }

    public void setStatus(int status) {
        try {
            json.put("status", status);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getStatus() {
        // A record without a status key reads as status 0.
        return json.optInt("status");
    }

    @Override
    public String getOrderId() {
        return json.optString("order_id", null);
    }

    public String getProductId() {
        return json.optString("product_id", null);
    }

    @Override
    public JSONObject toJson() {
        return json;
    }
}
