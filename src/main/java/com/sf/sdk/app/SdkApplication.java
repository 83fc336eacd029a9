package com.sf.sdk.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Sdk 集成的 Application.
 */
public class SdkApplication extends Application {

    /**
     * attachBaseContext runs before onCreate, so logging and the runtime monitor are set up before
     * SdkEntry.initialize.
     */
    @Override protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SdkEntry.initContext(base);
    }

    /**
     * Called by the system when the device configuration changes while your
     * component is running.  Note that, unlike activities, other components
     * are never restarted when a configuration changes: you must always deal
     * with configuration changes yourself.
     *
     * @param newConfig The new device configuration.
     */
    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        SdkEntry.handleConfigChange(newConfig);
    }

    /**
     * Called when the application is starting, before any activity, service,
     * or receiver objects (excluding content providers) have been created.
     */
    @Override public void onCreate() {
        super.onCreate();

        // Called after super.onCreate so the Application is fully created before the SDK stores
        // and attaches it.
        SdkEntry.initialize(this);
    }

    /**
     * This method is for use in emulated process environments. It will never be called on a production
     * Android device, where processes are removed by simply killing them; no user code (including this callback) is executed when doing so.
     */
    @Override public void onTerminate() {
        super.onTerminate();

        // Because of the note above, SdkLog.release and the monitor stop never run on production
        // devices.
        SdkEntry.release(this);
    }
}
