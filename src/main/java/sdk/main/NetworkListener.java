/*
 * Registers itself with NetworkMonitor on init and, on each change it is told of, logs
 * availability and network type together with the stored user id and the class name of the game
 * activity.
 */
package sdk.main;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;

import log.SdkLog;

/**
 * The SDK service (ServiceFactory, ServiceType.SDK): knows the game activity and the signed-in
 * user id, and logs network changes with them.
 */
public class NetworkListener implements NetworkMonitor.ConnectionChangeListener {
    /**
     * Held weakly so this long-lived listener does not keep a closed activity alive; it starts
     * empty, so logs show "none" until setActivity is called.
     */
    private WeakReference<Activity> activity = new WeakReference<>(null);
    /**
     * volatile so that a write from one thread is seen when the change callback runs on another.
     */
    private volatile String userId;

    public void init(Application application) {
        NetworkMonitor.getInstance().addListener(this);
    }

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void onConnectionChanged(boolean available, String networkType) {
        Activity top = activity.get();
        SdkLog.debug("SFSDK", "Network " + (available ? "available" : "lost") + " (" + networkType + "), uid:" + userId
                + ", activity:" + (top == null ? "none" : top.getClass().getSimpleName()));
    }
}
