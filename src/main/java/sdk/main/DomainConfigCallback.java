/*
 * Receives the result of the asynchronous domain config load that DomainConfigTask starts when no
 * valid stored config exists, and hands it back to the task's SdkManager. Success continues init
 * with the config's SdkConfig and the activity given to the task; failure ends init.
 */
package sdk.main;

import callback.ConfigCallback;

import entity.DomainConfig;

import log.SdkLog;

class DomainConfigCallback implements ConfigCallback<DomainConfig> {
    final DomainConfigTask task;

    DomainConfigCallback(DomainConfigTask task) {
        this.task = task;
    }

    @Override
    public void accept(DomainConfig config) {
        SdkLog.info("SFSDK", "Sdk domain config has been requested successfully.");
        this.task.manager.onDomainConfigReady(this.task.activity, config.getSdkConfig());
    }

    /**
     * Called when the domain loader gives up; init then ends with onInitFailed.
     */
    @Override
    public void onFailure(int code, String message) {
        SdkLog.error("SFSDK", "Sdk domain config request failed. code:" + code + "; message:" + message);
        this.task.manager.onDomainConfigFailed(code, message);
    }
}
