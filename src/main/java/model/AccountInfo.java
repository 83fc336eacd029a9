/*
 * Holds one signed-in account read from a server JSON object and writes it back under the same
 * keys, so a round trip through the constructor and toJson keeps every field. String fields stay
 * null when their key is missing, and numeric fields fall back to 0.
 */
package model;

import org.json.JSONObject;

/**
 * A signed-in account as the server returns it. JSON keys: uid, token, name, type (1 visitor,
 * 2 email, 3 google, 4 facebook, 6 huawei), platform_id, login_time (ms), expires_in (seconds,
 * 0 means 30 days).
 */
public class AccountInfo {
    private String uid;
    private String token;
    private String name;
    private int type;
    private String platformId;
    private long loginTime;
    private long expiresIn;

    public AccountInfo(JSONObject json) {
        // optString with a null default makes an absent key read as null rather than "", and
        // optInt and optLong give 0 when a key is absent or not numeric.
        this.uid = json.optString("uid", null);
        this.token = json.optString("token", null);
        this.name = json.optString("name", null);
        this.type = json.optInt("type");
        this.platformId = json.optString("platform_id", null);
        this.loginTime = json.optLong("login_time");
        // An absent expires_in therefore reads as 0, the value the class comment gives its own
        // meaning.
        this.expiresIn = json.optLong("expires_in");
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so a null field leaves its key out, and reading that JSON
            // back gives null again.
            json.putOpt("uid", uid);
            json.putOpt("token", token);
            json.putOpt("name", name);
            json.put("type", type);
            json.putOpt("platform_id", platformId);
            json.put("login_time", loginTime);
            json.put("expires_in", expiresIn);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isVisitor() {
        // An absent type reads as 0, so such an account is not a visitor.
        return type == 1;
    }

    public String getPlatformId() {
        return platformId;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
