/*
 * Wraps the server's client config JSON and reads each switch or string on every call through opt
 * lookups with defaults, so a missing key never throws. A null JSON becomes an empty object, which
 * gives every getter its default. ConfigEntry is an inner class reading this same object, while
 * SocialConfig and UpdateInfo each wrap a nested object handed to them.
 */
package config;

import org.json.JSONObject;

/**
 * Client config from the server (AccountApi.requestConfig), kept on disk by ConfigProvider.
 * JSON keys (all optional):
 *   login_enabled (default true), silent_login_enabled (default true), pay_enabled (default true),
 *   visitor_login_enabled (default true), google_login_enabled, facebook_login_enabled,
 *   huawei_login_enabled, email_login_enabled, community_enabled (default false),
 *   customer_service_contact, customer_url,
 *   social: {facebook, discord, instagram, twitter, line} (links),
 *   config: {key: value} (values for copyOrderInfo),
 *   update: {version, force, download_url}.
 */
public class ClientConfig {
    /**
     * toJson returns this object itself, so changes made through it show in every getter and in
     * ConfigEntry.
     */
    private final JSONObject json;

    public ClientConfig(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public JSONObject toJson() {
        return json;
    }

    public boolean isLoginEnabled() {
        // The core switches default to on, so an empty config allows login, silent login, visitor
        // login and pay.
        return json.optBoolean("login_enabled", true);
    }

    public boolean isSilentLoginEnabled() {
        return json.optBoolean("silent_login_enabled", true);
    }

    public boolean isPayEnabled() {
        return json.optBoolean("pay_enabled", true);
    }

    public boolean isVisitorLoginEnabled() {
        return json.optBoolean("visitor_login_enabled", true);
    }

    public boolean isGoogleLoginEnabled() {
        // The sign-in provider switches default to off and must be sent as true to show.
        return json.optBoolean("google_login_enabled", false);
    }

    public boolean isFacebookLoginEnabled() {
        return json.optBoolean("facebook_login_enabled", false);
    }

    public boolean isHuaweiLoginEnabled() {
        return json.optBoolean("huawei_login_enabled", false);
    }

    public boolean isEmailLoginEnabled() {
        return json.optBoolean("email_login_enabled", false);
    }

    public String getCustomerServiceContact() {
        // Null rather than empty when the key is missing, so callers can tell "not set" apart.
        return json.optString("customer_service_contact", null);
    }

    public String getCustomerUrl() {
        return json.optString("customer_url", null);
    }

    public ConfigEntry getConfigEntry() {
        // A new entry per call is cheap; it holds no data and reads the live JSON each time.
        return new ConfigEntry();
    }

    public Feature getCommunity() {
        // Unlike ConfigEntry, Feature copies the flag at call time, so later changes to the JSON
        // do not reach it.
        return new Feature(json.optBoolean("community_enabled", false));
    }

    public SocialConfig getSocialConfig() {
        JSONObject social = json.optJSONObject("social");
        // Null when "social" is missing or is not an object, so callers must check before reading
        // links.
        return social == null ? null : new SocialConfig(social);
    }

    @Override
    public String toString() {
        return json.toString();
    }

    /**
     * Community switch and the keyed config values.
     */
    public class ConfigEntry {
        public boolean isCommunityEnabled() {
            return json.optBoolean("community_enabled", false);
        }

        public String getConfigValue(String key) {
            JSONObject values = json.optJSONObject("config");
            // With {"config":{"a":"1"}}, key "a" gives "1"; key "b", a null key or a missing
            // "config" object each give null.
            return values == null || key == null ? null : values.optString(key, null);
        }
    }

    public static class Feature {
        private final boolean enabled;

        public Feature(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static class SocialConfig {
        private final JSONObject links;

        public SocialConfig(JSONObject links) {
            this.links = links;
        }

        public String getLink(String name) {
            // Any link name works; the named getters below only fix the common keys.
            return links.optString(name, null);
        }

        public String getFacebook() {
            return getLink("facebook");
        }

        public String getDiscord() {
            return getLink("discord");
        }

        public String getInstagram() {
            return getLink("instagram");
        }

        public String getTwitter() {
            return getLink("twitter");
        }

        public String getLine() {
            return getLink("line");
        }
    }

    public static class UpdateInfo {
        private final JSONObject update;

        public UpdateInfo(JSONObject update) {
            this.update = update;
        }

        public String getVersion() {
            // A missing version gives an empty string, while a missing download url gives null.
            return update.optString("version", "");
        }

        public boolean isForce() {
            // Absent "force" means an optional update.
            return update.optBoolean("force", false);
        }

        public String getDownloadUrl() {
            return update.optString("download_url", null);
        }
    }
}
