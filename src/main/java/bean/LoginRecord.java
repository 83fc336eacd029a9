package bean;

import org.json.JSONObject;

/**
 * A login kept for the login-record upload: who logged in and when (ms).
 */
public class LoginRecord {
    private final String uid;
    private final long loginTime;

    public LoginRecord(String uid, long loginTime) {
        this.uid = uid;
        this.loginTime = loginTime;
    }

    public LoginRecord(JSONObject json) {
        this(json.optString("uid", null), json.optLong("login_time"));
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("uid", uid);
            json.put("login_time", loginTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Milliseconds from the login to now.
     */
    public long getDuration(long now) {
        return now - loginTime;
    }
}
