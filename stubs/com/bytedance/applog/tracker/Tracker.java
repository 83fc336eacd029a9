// Stand-in for the ByteDance AppLog auto-track hooks (com.bytedance.applog.tracker.Tracker) that the
// build-time instrumentation puts into click, check, page and touch handlers. Nothing collects the
// events here, so each hook only logs at verbose level.
package com.bytedance.applog.tracker;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;

public class Tracker {
    private static final String TAG = "AppLogTracker";

    public static void onClick(View view) {
        Log.v(TAG, "click " + view);
    }

    public static void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Log.v(TAG, "checked " + isChecked + " " + button);
    }

    public static void onPageStarted(WebViewClient client, WebView view, String url, Bitmap favicon) {
        Log.v(TAG, "page started " + url);
    }

    public static void onPageFinished(WebViewClient client, WebView view, String url) {
        Log.v(TAG, "page finished " + url);
    }

    public static void dispatchTouchEvent(MotionEvent event) {
        Log.v(TAG, "touch " + event.getActionMasked());
    }
}
