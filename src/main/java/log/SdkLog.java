package log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * SDK logging through android.util.Log. info, warn and error lines are always written; debug lines
 * and the extra details callers guard with {@link #enabled} only while enabled. init turns it on
 * for debuggable apps, setEnabled at any time.
 */
public class SdkLog {
    public static final String TAG = "SFSDK";
    public static volatile boolean enabled = false;

    public static void init(Context context) {
        if (context != null && context.getApplicationInfo() != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            enabled = true;
        }
    }

    public static void setEnabled(boolean enabled) {
        SdkLog.enabled = enabled;
    }

    public static void release() {
        enabled = false;
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tagOf(tag), String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tagOf(tag), String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tagOf(tag), String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tagOf(tag), String.valueOf(msg), tr);
    }

    private static String tagOf(String tag) {
        return tag == null ? TAG : tag;
    }
}
