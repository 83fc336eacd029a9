/*
 * Static entry point driven by the SDK Application through its lifecycle. initContext runs from
 * attachBaseContext and sets up logging and the runtime monitor. initialize runs from onCreate,
 * stores the Application and starts the SDK services. release runs from onTerminate and undoes the
 * logging and monitor setup. The stored Application is shared static state, read through
 * getApplication.
 */
package com.sf.sdk.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import utils.DeviceUtils;
import config.ClientConfig;
import app.login.ui.AppUtils;
import analytics.AnalyticsManager;
import sdk.main.ConfigProvider;
import sdk.main.MainThread;
import sdk.main.SdkManager;
import account.manager.AccountManager;
import log.SdkLog;
import monitor.RuntimeMonitor;

/**
 * SDK 初始化入口.
 *
 * 负责完成 SDK 的初始化过程, 所有的初始化工作在这里进行.
 */
public class SdkEntry {

    /**
     * Null until initialize runs, so getApplication returns null when it is called earlier, for
     * example from initContext.
     */
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    public static void initContext(Context context) {
        // SDK 日志
        SdkLog.init(context);
        RuntimeMonitor.getInstance().setEnabled(true);
    }

    /**
     * The Application is stored before attachApplication, so anything that calls getApplication
     * during that call already sees it. Config loading with analytics, and device setup, go to
     * MainThread.execute as two separate tasks. The service init on the last line is called
     * directly.
     */
    public static void initialize(final Application app) {
        application = app;

        SdkManager.getInstance().attachApplication(application);

        SdkLog.info("SFSDK", "The sdk version is " + AppUtils.getSdkVersion()
                + ", platform is " + AccountManager.getInstance().getPlatform() + ".");

        MainThread.execute(new Runnable() {
            @Override public void run() {
                ClientConfig clientConfig = ConfigProvider.loadClientConfig();
                // A null client config leaves the account manager's config as it was; analytics is
                // initialized either way.
                if (clientConfig != null) {
                    AccountManager.getInstance().setClientConfig(clientConfig);
                }
                AnalyticsManager.getInstance().init(app);
            }
        });
        MainThread.execute(new Runnable() {
            @Override public void run() {
                DeviceUtils.init(app);
            }
        });

        SdkManager.getInstance().getSdkService().init(application);
    }

    public static void handleConfigChange(Configuration conf) {

    }

    public static void release(Application application) {
        SdkLog.release();
        RuntimeMonitor.getInstance().stop();
    }
}
