package sdk.main;

import api.ConfigCallback;

import entity.DomainConfig;

import log.SdkLog;

class DomainConfigCallback implements ConfigCallback<DomainConfig> {
    final DomainConfigTask task;

    DomainConfigCallback(DomainConfigTask task) {
        this.task = task;
    }

    /**
     * Called when the domain loader has fetched the config. Init then continues with the activity
     * the task was given.
     */
    @Override
    public void accept(DomainConfig config) {
        SdkLog.info("SFSDK", "Sdk domain config has been requested successfully.");
        DomainConfigTask task = this.task;
        task.manager.onDomainConfigReady(task.activity, config.getSdkConfig());
    }
}
