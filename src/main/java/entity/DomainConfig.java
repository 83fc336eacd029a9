/*
 * Parses the domain server's data into an SdkConfig and writes it back in the same {"sdk": {...}}
 * shape. toJson leaves "sdk" out when absent, because putOpt skips null values.
 */
package entity;

import org.json.JSONObject;

/**
 * Domain config from the domain server. JSON: {"sdk": {SdkConfig keys}}.
 */
public class DomainConfig {
    private final SdkConfig sdkConfig;

    public DomainConfig(JSONObject json) {
        JSONObject sdk = json.optJSONObject("sdk");
        // A missing or non-object "sdk" leaves sdkConfig null, which isValid turns into false.
        this.sdkConfig = sdk == null ? null : new SdkConfig(sdk);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("sdk", sdkConfig == null ? null : sdkConfig.toJson());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public boolean isValid() {
        return sdkConfig != null && sdkConfig.isValid();
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
