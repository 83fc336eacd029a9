/*
 * Reads an installed package's version from PackageManager. The name comes back null when the
 * package is missing, while the code lets NameNotFoundException reach the caller.
 */
package utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {
    /**
     * Null when the package is not installed.
     */
    public static String getVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Unlike getVersionName, a missing package throws here instead of returning a value.
     */
    public static long getVersionCode(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
        return info.getLongVersionCode();
    }
}
