// Stand-in for the ThinkingData SDK's TDAnalytics (cn.thinkingdata.analytics). There is no ThinkingData
// server here: once init has run, each event and user-property call is logged and kept, oldest first, as
// "<call> <json>"; before init, calls are dropped, as the SDK does.
package cn.thinkingdata.analytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TDAnalytics {
    private static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private static volatile String appId;

    public static void init(Context context, String appId) {
        TDAnalytics.appId = appId;
        Log.i("ThinkingData", "init appId=" + appId);
    }

    private static void record(String call, Object properties) {
        if (appId == null) {
            Log.w("ThinkingData", "not initialised, dropped " + call);
            return;
        }
        String line = call + " " + properties;
        calls.add(line);
        Log.i("ThinkingData", line);
    }

    /** The calls kept so far, oldest first. */
    public static List<String> getCalls() {
        synchronized (calls) {
            return new ArrayList<String>(calls);
        }
    }

    public static void track(String eventName, JSONObject properties) {
        record("track " + eventName, properties);
    }

    public static void userSet(JSONObject properties) {
        record("userSet", properties);
    }

    public static void userSetOnce(JSONObject properties) {
        record("userSetOnce", properties);
    }

    public static void userAdd(JSONObject properties) {
        record("userAdd", properties);
    }

    public static void userAppend(JSONObject properties) {
        record("userAppend", properties);
    }

    public static void userUniqAppend(JSONObject properties) {
        record("userUniqAppend", properties);
    }

    public static void userUnset(String... properties) {
        record("userUnset", new JSONArray(Arrays.asList(properties)));
    }

    public static void userDelete() {
        record("userDelete", "");
    }
}
