/*
 * Fetches the domain config over HTTP from the URL in the app's manifest meta-data, checks it and
 * stores it, always on a new background thread. fetch does the request, the checks and the
 * storing. loadAsync wraps fetch in a retry loop and hands success or the last error to a callback
 * through MainThread.post, while refresh calls it once and only logs a failure. Because fetch
 * stores before returning, both paths update AccountManager and ConfigProvider on success.
 */
package loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

import account.manager.AccountManager;
import api.ApiClient;
import callback.ConfigCallback;
import com.sf.sdk.app.SdkEntry;
import entity.DomainConfig;
import log.SdkLog;
import sdk.main.ConfigProvider;
import sdk.main.MainThread;

/**
 * Fetches the domain config (the SDK's api url) from the first address, the manifest meta-data
 * "sf.sdk.domain_url". A fetched config is kept in AccountManager and saved by ConfigProvider.
 */
public class DomainLoader {
    public static final String URL_KEY = "sf.sdk.domain_url";
    static final int ATTEMPTS = 3;
    static final long RETRY_DELAY_MS = 1000;

    /**
     * Tries ATTEMPTS times, waiting 1 s, then 2 s, between tries; then reports
     * callback.onFailure(-3 or -1, message). Results come on the main thread.
     */
    public static void loadAsync(final ConfigCallback<DomainConfig> callback) {
        // Each call starts its own thread, so two calls in a row make two independent fetch loops.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Holds the message of the latest failed attempt, which is the one reported.
                String error = null;
                for (int attempt = 1; attempt <= ATTEMPTS; attempt++) {
                    try {
                        final DomainConfig config = fetch();
                        MainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.accept(config);
                            }
                        });
                        // Returning here skips the failure report, so the callback gets exactly
                        // one of accept or onFailure.
                        return;
                    } catch (Exception e) {
                        error = e.getMessage();
                        SdkLog.warn("SFSDK", "Domain config request " + attempt + "/" + ATTEMPTS + " failed: " + error);
                    }
                    // No wait follows the last attempt; with 3 attempts the waits are 1000 and
                    // 2000 ms, 3 s in all.
                    if (attempt < ATTEMPTS) {
                        try {
                            Thread.sleep(RETRY_DELAY_MS * attempt);
                        } catch (InterruptedException e) {
                            // An interrupted wait ends the retries and reports the last error at
                            // once.
                            break;
                        }
                    }
                }
                final String message = error;
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(ApiClient.ERROR_NETWORK, message);
                    }
                });
            }
        }, "sf-domain").start();
    }

    /** Fetches once in the background and keeps the result; a failure keeps the old config. */
    public static void refresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch();
                } catch (Exception e) {
                    SdkLog.warn("SFSDK", "Domain config refresh failed: " + e.getMessage());
                }
            }
        }, "sf-domain").start();
    }

    private static DomainConfig fetch() throws Exception {
        JSONObject answer = ApiClient.execute(getDomainUrl(SdkEntry.getApplication()), "GET", null);
        // A missing code takes the value ApiClient.ERROR_DATA, and any code other than 0, or a
        // missing data object, counts as a failed attempt.
        int code = answer.optInt("code", ApiClient.ERROR_DATA);
        JSONObject data = answer.optJSONObject("data");
        if (code != 0 || data == null) {
            throw new IllegalStateException("code:" + code + "; message:" + answer.optString("msg"));
        }
        DomainConfig config = new DomainConfig(data);
        // Checked before storing, so a config without an api_url never replaces the stored one.
        if (!config.isValid()) {
            throw new IllegalStateException("invalid domain config " + data);
        }
        // Kept in memory first, then written to disk, both on this background thread.
        AccountManager.getInstance().setDomainConfig(config);
        ConfigProvider.saveDomainConfig(config);
        return config;
    }

    /** The first address, shipped with the app as manifest meta-data. */
    static String getDomainUrl(Context context) throws PackageManager.NameNotFoundException {
        // A missing meta-data bundle or key throws, which loadAsync counts as a failed attempt and
        // retries.
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        Bundle metaData = info.metaData;
        String url = metaData == null ? null : metaData.getString(URL_KEY);
        if (url == null) {
            throw new IllegalStateException("No " + URL_KEY + " meta-data");
        }
        return url;
    }
}
