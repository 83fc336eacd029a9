// Stand-in for SafeDK's Logger (com.safedk.android.utils), called by SafeDK's build-time rewrites:
// writes the line to the debug log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
