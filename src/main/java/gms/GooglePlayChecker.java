package gms;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Play services are taken as available when their package is installed and enabled.
 */
public class GooglePlayChecker {
    public static boolean isAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            return context.getPackageManager().getApplicationInfo("com.google.android.gms", 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
