package host;

import android.app.Activity;
import android.content.Intent;

/**
 * Host for screens started on behalf of an activity (sign-in flows, the SDK pages): it keeps the
 * activity the request belongs to and starts activities from it for a result.
 */
public class ActivityLauncher {
    private final Activity activity;

    ActivityLauncher(Activity activity) {
        this.activity = activity;
    }

    public static ActivityLauncher getHost(Activity activity) {
        return new ActivityLauncher(activity);
    }

    /** The result goes to the activity's own onActivityResult. */
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public Activity getActivity() {
        return activity;
    }
}
