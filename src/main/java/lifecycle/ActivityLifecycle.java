/*
 * Keeps one activity in a weak reference, so it never holds the activity alive. Resume always
 * takes the slot, creation fills it only when empty, and destruction clears it only when it holds
 * that same activity. It sees events only once registered with
 * Application.registerActivityLifecycleCallbacks, and getTopActivity may return null.
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the last resumed activity, for getTopActivity.
 */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    private WeakReference<Activity> topActivity = new WeakReference<>(null);

    public Activity getTopActivity() {
        return topActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Gives getTopActivity an answer between the first activity's creation and its first
        // resume.
        if (topActivity.get() == null) {
            topActivity = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroying some other activity leaves the current top in place.
        if (topActivity.get() == activity) {
            topActivity = new WeakReference<>(null);
        }
    }
}
