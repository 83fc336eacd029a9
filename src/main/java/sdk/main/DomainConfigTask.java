/*
 * Runs the first init step that SdkManager.initialize queues: a valid stored domain config is
 * applied at once, and otherwise init waits on DomainLoader. The manager and activity given at
 * construction are read back by DomainConfigCallback, so either path reaches
 * SdkManager.onDomainConfigReady with the activity passed to initialize.
 */
package sdk.main;

import android.app.Activity;

import entity.DomainConfig;

import loader.DomainLoader;

import log.SdkLog;

import account.manager.AccountManager;

class DomainConfigTask implements Runnable {
    final SdkManager manager;
    final Activity activity;

    DomainConfigTask(SdkManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean isAvailable = NetworkMonitor.getInstance().isNetworkAvailable();
        if (!isAvailable) {
            ConfigProvider.clearCache();
        }

        DomainConfig domainConfig = ConfigProvider.loadDomainConfig();
        if (domainConfig != null && domainConfig.isValid()) {
            AccountManager.getInstance().setDomainConfig(domainConfig);
            SdkLog.info("SFSDK", "Sdk domain config has been read successfully.");
            this.manager.onDomainConfigReady(this.activity, domainConfig.getSdkConfig());
            // Init has already gone on with the stored config, so DomainLoader.refresh is called
            // without a callback and its result never reaches this task.
            if (isAvailable) {
                DomainLoader.refresh();
            }

        } else {
            SdkLog.info("SFSDK", "Sdk is waiting for domain config request to succeed.");
            DomainLoader.loadAsync(new DomainConfigCallback(this));
        }
    }
}
