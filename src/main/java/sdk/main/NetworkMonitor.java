/*
 * Keeps one shared monitor that, after startMonitoring, reacts to both a default-network callback
 * and the connectivity broadcast by calling checkChange. checkChange reads availability and type
 * again and compares them with the last recorded pair, so the two overlapping sources lead to a
 * single notification for each real change. Listeners join through addListener.
 */
package sdk.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.sf.sdk.app.SdkEntry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import log.SdkLog;

/**
 * Watches connectivity through ConnectivityManager (a default network callback and the
 * connectivity broadcast) and tells its listeners when availability or the network type changes.
 */
public class NetworkMonitor {
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();
    /**
     * A copy-on-write list lets checkChange go through the listeners while another thread adds
     * one, without a lock.
     */
    private final List<ConnectionChangeListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean monitoring;
    /**
     * Boxed so that null can mean no state has been recorded yet; while it is null, checkChange
     * always notifies.
     */
    private volatile Boolean lastAvailable;
    private volatile String lastType;

    public interface ConnectionChangeListener {
        void onConnectionChanged(boolean available, String networkType);
    }

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    private static ConnectivityManager manager() {
        Context context = SdkEntry.getApplication();
        return context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = manager();
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private String getNetworkType() {
        ConnectivityManager manager = manager();
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing or disconnected network gives "NONE"; otherwise the platform's type name, such
        // as "WIFI".
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    public boolean isMonitoring() {
        return monitoring;
    }

    /**
     * Registers the watchers once; later calls do nothing.
     */
    public synchronized void startMonitoring() {
        Context context = SdkEntry.getApplication();
        ConnectivityManager manager = manager();
        // The flag is checked under the method's lock, so two racing calls register only one
        // callback and one receiver.
        if (monitoring || manager == null) {
            return;
        }
        monitoring = true;
        // The baseline is recorded before registering, so a first event that finds the same state
        // sends nothing.
        lastAvailable = isNetworkAvailable();
        lastType = getNetworkType();
        try {
            // Both events only start a recheck; the Network argument goes unused because the state
            // is read fresh from the manager.
            manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    checkChange();
                }

                @Override
                public void onLost(Network network) {
                    checkChange();
                }
            });
        } catch (Exception e) {
            // If this fails, only the broadcast receiver is left watching.
            SdkLog.warn("SFSDK", "Network callback not registered: " + e.getMessage());
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checkChange();
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * A listener already added is not added again.
     */
    public void addListener(ConnectionChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Reads the current state and tells the listeners only when it differs from the last one.
     */
    public void checkChange() {
        boolean available = isNetworkAvailable();
        String type = getNetworkType();
        // The state is read outside the lock; only the compare-and-record step is synchronized, so
        // when the callback and the receiver report the same change, only one of them records it
        // and notifies.
        synchronized (this) {
            // Example: last (true, "WIFI") and now (true, "MOBILE"): the types differ, so
            // listeners hear (true, "MOBILE"); a second report of (true, "MOBILE") returns here.
            if (lastAvailable != null && lastAvailable == available && TextUtils.equals(type, lastType)) {
                return;
            }
            lastAvailable = available;
            lastType = type;
        }
        // Listeners run outside the lock, on the thread that delivered the event.
        for (ConnectionChangeListener listener : listeners) {
            listener.onConnectionChanged(available, type);
        }
    }
}
