/*
 * A singleton that turns each account-flow call into an event. The call pairs its arguments into a
 * map in track, and trackEvent copies that map to JSON, adds the current uid and logs it when
 * enabled. recordStart and recordLink stamp a start time; the matching success or failure method
 * turns it into a duration with since and then zeroes it. request runs an HTTP call through
 * MainThread.execute and posts the answer back with MainThread.post. The fields are volatile
 * because request touches shared state off the main thread.
 */
package cache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import account.manager.AccountManager;
import api.ReportCallback;
import entity.CancelCheckResult;
import entity.SdkConfig;
import log.SdkLog;
import model.AccountInfo;
import model.PayParams;
import sdk.main.MainThread;

/**
 * Tracking facade of the account flows: each call becomes one event (a name and properties
 * stamped with the user id), written to the SDK log while logging is on. It keeps the state the
 * events need (user id, login type and the start times of a login and a link) and sends the
 * game's own requests (request).
 */
public class AccountCache {
    private static final AccountCache INSTANCE = new AccountCache();
    /**
     * Logging is on by default. Turning it off only silences the log line; callbacks are still
     * acknowledged.
     */
    private volatile boolean logEnabled = true;
    private volatile Context context;
    private volatile String userId;
    private volatile int loginType;
    private volatile long loginStart;
    private volatile long linkStart;

    public static AccountCache getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        // Emitted before any user is set, so its uid is normally absent.
        trackEvent("sdk_cache_ready", new HashMap(), null);
    }

    public void setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Logs the event and tells the callback it was taken.
     */
    public void trackEvent(String name, Map params, ReportCallback callback) {
        JSONObject properties = new JSONObject();
        try {
            if (params != null) {
                // Keys are turned into strings, so a null key becomes "null". Putting a null value
                // removes that key, so null values are dropped. If a put throws, for example on a
                // non-finite double, the remaining params are skipped but the event is still
                // logged.
                for (Object key : params.keySet()) {
                    properties.put(String.valueOf(key), params.get(key));
                }
            }
            // Added after the params, so it overwrites any "uid" param. putOpt leaves it out when
            // userId is null.
            properties.putOpt("uid", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (logEnabled) {
            SdkLog.info("SFSDK", "Track event " + name + ": " + properties);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private void track(String name, Object... keysAndValues) {
        HashMap<String, Object> params = new HashMap<>();
        // Pairs are read as key then value. A trailing key without a value is ignored: ("a", 1,
        // "b") gives only a=1. With a repeated key, the later value wins.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        trackEvent(name, params, null);
    }

    private static long since(long start) {
        // A zero start means no pending start, so the duration is 0. For example, logLogin after
        // clearPending reports duration 0.
        return start > 0 ? System.currentTimeMillis() - start : 0;
    }

    /**
     * A new init starts from a clean state.
     */
    public void reset() {
        // Unlike clearPending, this also forgets the user id and the login type.
        userId = null;
        loginType = 0;
        loginStart = 0;
        linkStart = 0;
    }

    /**
     * Drops the start marks of logins and links begun before init finished.
     */
    public void clearPending() {
        loginStart = 0;
        linkStart = 0;
    }

    public void refreshCache() {
        track("sdk_init_success");
    }

    public void logInitFailure(int code, String message) {
        track("sdk_init_failed", "code", code, "message", message);
    }

    public void logFailure(int code, String message) {
        track("sdk_failure", "code", code, "message", message);
    }

    public void recordStart(int type) {
        // The login type stays after success or failure, so both events report the type of the
        // last recordStart.
        loginType = type;
        loginStart = System.currentTimeMillis();
        track("sdk_login_start", "login_type", type);
    }

    public void logLogin(AccountInfo account) {
        track("sdk_login_success", "login_type", loginType, "account_type", account.getType(),
                "login_uid", account.getUid(), "duration", since(loginStart));
        // Zeroed so that a second result without a new recordStart reports duration 0 instead of a
        // stale time.
        loginStart = 0;
    }

    public void logLoginFailure(int code, String message) {
        track("sdk_login_failed", "login_type", loginType, "code", code, "message", message,
                "duration", since(loginStart));
        loginStart = 0;
    }

    /**
     * A fresh session of this account (see LoginManager.isSessionValid).
     */
    public void saveAccount(AccountInfo account) {
        track("sdk_new_session", "account_type", account.getType(), "login_uid", account.getUid());
    }

    public void recordLink(int type, AccountInfo account) {
        linkStart = System.currentTimeMillis();
        track("sdk_link_start", "link_type", type, "login_uid", account == null ? null : account.getUid());
    }

    public void saveLinkedAccount(AccountInfo account) {
        track("sdk_link_success", "account_type", account.getType(), "login_uid", account.getUid(),
                "duration", since(linkStart));
        linkStart = 0;
    }

    public void onLogout() {
        track("sdk_logout");
        // Cleared only after the event, so sdk_logout still carries the uid.
        userId = null;
    }

    public void record(String name, AccountInfo account) {
        track(name, "account_type", account == null ? null : account.getType(),
                "login_uid", account == null ? null : account.getUid());
    }

    public void recordFailure(String name, AccountInfo account, int code, String message) {
        track(name, "account_type", account == null ? null : account.getType(),
                "login_uid", account == null ? null : account.getUid(), "code", code, "message", message);
    }

    public void record(String name, PayParams payParams) {
        track(name, "pay_params", payParams == null ? null : payParams.toString());
    }

    public void onCodeSent(String email, String type) {
        track("sdk_email_code_sent", "email", email, "code_type", type);
    }

    public void updateCancelInfo(CancelCheckResult result) {
        track("sdk_cancel_account", "start_time", result == null ? null : result.getStartTime(),
                "end_time", result == null ? null : result.getEndTime());
    }

    /**
     * Sends an HTTP request on a background thread: "GET" puts the params in the query, any other
     * type sends them as a JSON body. A relative url is resolved against the SDK api url. A 2xx
     * answer calls onSuccess, anything else onFailure (the HTTP code, or -1 when no answer came),
     * both on the main thread.
     */
    public void request(final String url, final String requestType, final Map params, final ReportCallback callback) {
        MainThread.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String message;
                try {
                    boolean get = "GET".equalsIgnoreCase(requestType);
                    String target = url;
                    SdkConfig sdkConfig = AccountManager.getInstance().getSdkConfig();
                    if (target != null && !target.contains("://") && sdkConfig != null) {
                        target = sdkConfig.getApiUrl().replaceAll("/+$", "") + "/" + target.replaceAll("^/+", "");
                    }
                    JSONObject body = new JSONObject();
                    Uri.Builder builder = Uri.parse(target).buildUpon();
                    if (params != null) {
                        for (Object key : params.keySet()) {
                            if (get) {
                                // Values become strings, so a null value is sent as "null". In a
                                // body, put drops null values instead.
                                builder.appendQueryParameter(String.valueOf(key), String.valueOf(params.get(key)));
                            } else {
                                body.put(String.valueOf(key), params.get(key));
                            }
                        }
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(get ? builder.build().toString() : target).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // For a non-GET request, an empty type becomes POST and any other is
                    // uppercased, so "put" becomes PUT. A method that HttpURLConnection refuses,
                    // such as PATCH, throws here and ends as -1.
                    connection.setRequestMethod(get ? "GET" : (TextUtils.isEmpty(requestType) ? "POST" : requestType.toUpperCase()));
                    if (!get) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    code = connection.getResponseCode();
                    // The error stream carries the body of a 4xx or 5xx answer and may be null, in
                    // which case the message is empty.
                    InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] chunk = new byte[4096];
                        // Reading stops when read returns -1 at the end of the stream.
                        for (int n; (n = in.read(chunk)) > 0; ) {
                            buffer.write(chunk, 0, n);
                        }
                        in.close();
                    }
                    // The body reaches the caller only through onFailure; onSuccess takes no data.
                    message = buffer.toString("UTF-8");
                    connection.disconnect();
                } catch (Exception e) {
                    // Covers timeouts after 10 seconds, a bad url and any I/O error.
                    code = -1;
                    message = String.valueOf(e.getMessage());
                }
                final int resultCode = code;
                final String resultMessage = message;
                // Logs the url as given, not the resolved target.
                SdkLog.info("SFSDK", "Request " + url + " answered " + resultCode);
                if (callback != null) {
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only 2xx codes succeed. For example, 204 succeeds, while 304 goes to
                            // onFailure with its body.
                            if (resultCode >= 200 && resultCode < 300) {
                                callback.onSuccess();
                            } else {
                                callback.onFailure(resultCode, resultMessage);
                            }
                        }
                    });
                }
            }
        });
    }
}
