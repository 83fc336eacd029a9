/*
 * Acts as one shared handler that, once enabled, installs itself as the default uncaught-exception
 * handler, logs each crash, and passes it on to the handler it replaced. stop puts that handler
 * back.
 */
package monitor;

import android.util.Log;

/**
 * Logs uncaught exceptions under the SDK tag while enabled, then hands them on to the handler
 * that was installed before.
 */
public class RuntimeMonitor implements Thread.UncaughtExceptionHandler {
    private static final RuntimeMonitor INSTANCE = new RuntimeMonitor();
    private Thread.UncaughtExceptionHandler previous;
    /**
     * volatile because uncaughtException reads it without the lock, on whichever thread crashed.
     */
    private volatile boolean enabled;

    public static RuntimeMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * setEnabled(false) only stops the logging; the handler stays installed and keeps forwarding.
     */
    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Without this check a second enable would store this object as previous, and
        // uncaughtException would then call itself without end.
        if (enabled && Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public synchronized void stop() {
        enabled = false;
        // Restores only while this object is still the default, so a handler that other code
        // installed later is not replaced.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (enabled) {
            Log.e("SFSDK", "Uncaught exception in thread " + thread.getName(), throwable);
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
