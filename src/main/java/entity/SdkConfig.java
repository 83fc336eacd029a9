/*
 * Reads the three URL strings once at construction and writes them back with putOpt, so a key that
 * was missing is left out of toJson rather than written as null. Only api_url decides validity;
 * customer_url and common_base_url may be null.
 */
package entity;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The SDK part of the domain config. JSON keys: api_url (base of every SDK request),
 * customer_url (customer service page), common_base_url.
 */
public class SdkConfig {
    private final String apiUrl;
    private final String customerUrl;
    private final String commonBaseUrl;

    public SdkConfig(JSONObject json) {
        this.apiUrl = json.optString("api_url", null);
        this.customerUrl = json.optString("customer_url", null);
        this.commonBaseUrl = json.optString("common_base_url", null);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("api_url", apiUrl);
            json.putOpt("customer_url", customerUrl);
            json.putOpt("common_base_url", commonBaseUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public boolean isValid() {
        // TextUtils.isEmpty treats null and "" alike, so both a missing api_url and {"api_url":""}
        // are invalid.
        return !TextUtils.isEmpty(apiUrl);
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getCustomerUrl() {
        return customerUrl;
    }

    public String getCommonBaseUrl() {
        return commonBaseUrl;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
