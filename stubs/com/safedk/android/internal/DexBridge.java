// Stand-in for SafeDK's DexBridge (com.safedk.android.internal), the hook SafeDK's rewrite puts before the
// Application's onCreate. There is no ad-monitoring SDK to start here, so it only logs.
package com.safedk.android.internal;

import android.app.Application;
import android.util.Log;

public class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
        Log.d("SafeDK", "appClassOnCreateBefore " + application.getClass().getName());
    }
}
