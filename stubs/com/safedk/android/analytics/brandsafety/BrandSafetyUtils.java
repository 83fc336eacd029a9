// Stand-in for SafeDK's BrandSafetyUtils (com.safedk.android.analytics.brandsafety), the hook SafeDK's
// rewrite puts before startActivity calls. There is no ad-click monitoring here, so it only logs.
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;
import android.util.Log;

public class BrandSafetyUtils {
    public static void detectAdClick(Intent intent, String packageName) {
        Log.d("SafeDK", "detectAdClick " + packageName + " " + intent);
    }
}
