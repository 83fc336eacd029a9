/*
 * Keeps one shared instance that starts ThinkingData once, with the application context and an app
 * id read from manifest meta-data, then routes each tracked event by platform name to
 * ThinkingData, AppsFlyer or Firebase. init must run before track: the stored context is both the
 * initialized flag and what AppsFlyer and Firebase need, and track without it reports a failure
 * instead of sending. startTracking runs init and then marks ThinkingUserEvents ready. Outcomes go
 * to an optional ReportCallback: success once the platform call returns, failure for a missing
 * init or an unknown platform name.
 */
package analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import org.json.JSONObject;

import api.ReportCallback;

import app.analytics.ThinkingUserEvents;

import cn.thinkingdata.analytics.TDAnalytics;

import log.SdkLog;

/**
 * Starts the analytics platforms and sends game events to one of them: "ThinkingData",
 * "AppsFlyer" or "Firebase".
 */
public class AnalyticsManager {
    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    /**
     * Null until init; volatile so that track on another thread sees the stored context.
     */
    private volatile Context context;

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts ThinkingData with the app id of the manifest setting. Later calls do nothing.
     */
    public synchronized void init(Context context) {
        if (this.context != null) {
            return;
        }
        // The application context lives as long as the process, unlike an activity that may be
        // passed in.
        this.context = context.getApplicationContext();
        String appId = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The meta-data value may be stored as a number or a string, so it is read as an
            // object and turned into text with String.valueOf.
            if (info.metaData != null && info.metaData.get("sf.sdk.app_id") != null) {
                appId = String.valueOf(info.metaData.get("sf.sdk.app_id"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            SdkLog.error("SFSDK", "Analytics init without app id", e);
        }
        // Runs even when the app id could not be read, with an empty string in its place.
        TDAnalytics.init(this.context, appId == null ? "" : appId);
        SdkLog.info("SFSDK", "Analytics initialized.");
    }

    /**
     * User-property calls queued before this go out now.
     */
    public void startTracking(Context context) {
        init(context);
        ThinkingUserEvents.setReady(true);
    }

    public void track(String platform, String eventName, Map<String, Object> properties, ReportCallback callback) {
        Context context = this.context;
        if (context == null) {
            SdkLog.error("SFSDK", "Analytics not initialized, event dropped: " + eventName);
            if (callback != null) {
                callback.onFailure(-1, "Analytics not initialized");
            }
            return;
        }
        if ("ThinkingData".equals(platform)) {
            TDAnalytics.track(eventName, new JSONObject(properties));
        } else if ("AppsFlyer".equals(platform)) {
            AppsFlyerLib.getInstance().logEvent(context, eventName, properties);
        } else if ("Firebase".equals(platform)) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                Object value = entry.getValue();
                // Integer and Long go in as long, other numbers such as Float or Double as double,
                // and anything else, null included, as its String.valueOf text, e.g. Boolean true
                // becomes "true".
                if (value instanceof Integer || value instanceof Long) {
                    bundle.putLong(entry.getKey(), ((Number) value).longValue());
                } else if (value instanceof Number) {
                    bundle.putDouble(entry.getKey(), ((Number) value).doubleValue());
                } else {
                    bundle.putString(entry.getKey(), String.valueOf(value));
                }
            }
            FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
        } else {
            SdkLog.error("SFSDK", "Unknown analytics platform: " + platform);
            if (callback != null) {
                callback.onFailure(-1, "Unknown analytics platform: " + platform);
            }
            return;
        }
        SdkLog.debug("SFSDK", platform + " event " + eventName + " " + properties);
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
