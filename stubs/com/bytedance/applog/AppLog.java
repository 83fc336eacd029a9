// Stand-in for the ByteDance AppLog SDK's AppLog (com.bytedance.applog): getDid gives this install's
// device id, made once from the time and a random number and kept in the app's preferences.
package com.bytedance.applog;

import android.content.Context;
import android.content.SharedPreferences;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.Random;

public class AppLog {
    public static synchronized String getDid() {
        Context context = Cocos2dxActivity.getContext();
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences("applog_stats", Context.MODE_PRIVATE);
        String did = prefs.getString("device_id", null);
        if (did == null) {
            did = String.valueOf(System.currentTimeMillis()) + String.format("%06d", new Random().nextInt(1000000));
            prefs.edit().putString("device_id", did).apply();
        }
        return did;
    }
}
