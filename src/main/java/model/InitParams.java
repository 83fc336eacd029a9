/*
 * Carries the app id and key exactly as given, fixed at construction with no setters; either may
 * be null.
 */
package model;

/**
 * App id and key given to SdkManager.initialize.
 */
public class InitParams {
    private String appId;
    private String appKey;

    public InitParams(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
