package account.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.sf.sdk.app.SdkEntry;

import config.ClientConfig;
import entity.DomainConfig;
import entity.SdkConfig;
import model.InitParams;

/**
 * Holds the init params, the domain config and the client config in memory, and answers the
 * switches, ids and URLs derived from them. The channel and platform come from the manifest
 * meta-data "sf_channel" and "sf_platform" (defaults "google" and "android").
 */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();
    private static final ClientConfig EMPTY = new ClientConfig(null);
    private final Clock clock = new Clock();
    private volatile InitParams initParams;
    private volatile DomainConfig domainConfig;
    private volatile ClientConfig clientConfig;
    private volatile long lastLoginTime;
    private volatile String channel = "google";
    private volatile String platform = "android";

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the channel and platform from the app's meta-data.
     */
    public void init() {
        Context context = SdkEntry.getApplication();
        if (context == null) {
            return;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                channel = meta.getString("sf_channel", channel);
                platform = meta.getString("sf_platform", platform);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private ClientConfig config() {
        ClientConfig config = clientConfig;
        return config == null ? EMPTY : config;
    }

    public void setInitParams(InitParams initParams) {
        this.initParams = initParams;
    }

    public void setDomainConfig(DomainConfig domainConfig) {
        this.domainConfig = domainConfig;
    }

    public SdkConfig getSdkConfig() {
        DomainConfig config = domainConfig;
        return config == null ? null : config.getSdkConfig();
    }

    public ClientConfig getClientConfig() {
        return clientConfig;
    }

    public void setClientConfig(ClientConfig clientConfig) {
        this.clientConfig = clientConfig;
    }

    public ClientConfig.ConfigEntry getConfigEntry() {
        ClientConfig config = clientConfig;
        return config == null ? null : config.getConfigEntry();
    }

    /**
     * The community feature of the client config.
     */
    public ClientConfig.Feature getConfig() {
        return config().getCommunity();
    }

    public ClientConfig.SocialConfig getSocialConfig() {
        return config().getSocialConfig();
    }

    public String getCustomerServiceContact() {
        return config().getCustomerServiceContact();
    }

    /**
     * The client config's customer URL, else the one of the domain config.
     */
    public String getCustomerUrl() {
        String url = config().getCustomerUrl();
        SdkConfig sdkConfig = getSdkConfig();
        return TextUtils.isEmpty(url) && sdkConfig != null ? sdkConfig.getCustomerUrl() : url;
    }

    public String getCommonBaseUrl() {
        SdkConfig sdkConfig = getSdkConfig();
        return sdkConfig == null ? "" : sdkConfig.getCommonBaseUrl();
    }

    public String getAppId() {
        InitParams params = initParams;
        return params == null ? "" : params.getAppId();
    }

    public String getAppKey() {
        InitParams params = initParams;
        return params == null ? "" : params.getAppKey();
    }

    public String getChannel() {
        return channel;
    }

    public String getPlatform() {
        return platform;
    }

    public Clock getClock() {
        return clock;
    }

    /**
     * When the current session started in ms (0 when logged out). The token refresh window uses
     * the login time EventBus stores with the account instead.
     */
    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public boolean isLoginEnabled() {
        return config().isLoginEnabled();
    }

    public boolean isSilentLoginEnabled() {
        return config().isSilentLoginEnabled();
    }

    public boolean isPayEnabled() {
        return config().isPayEnabled();
    }

    public boolean isVisitorLoginEnabled() {
        return config().isVisitorLoginEnabled();
    }

    public boolean isGoogleLoginEnabled() {
        return config().isGoogleLoginEnabled();
    }

    public boolean isFacebookLoginEnabled() {
        return config().isFacebookLoginEnabled();
    }

    public boolean isHuaweiLoginEnabled() {
        return config().isHuaweiLoginEnabled();
    }

    public boolean isEmailLoginEnabled() {
        return config().isEmailLoginEnabled();
    }

    /**
     * True when any platform sign-in (Google, Facebook, Huawei) is on.
     */
    public boolean isSocialLoginEnabled() {
        return isGoogleLoginEnabled() || isFacebookLoginEnabled() || isHuaweiLoginEnabled();
    }

    /**
     * Local time, and server time as the local time corrected by the offset of the last server
     * time seen (setServerTime, called by the API client when an answer carries one).
     */
    public static class Clock {
        private volatile long offset;

        public long getLocalTime() {
            return System.currentTimeMillis();
        }

        public long getServerTime() {
            return System.currentTimeMillis() + offset;
        }

        public void setServerTime(long serverTime) {
            if (serverTime > 0) {
                offset = serverTime - System.currentTimeMillis();
            }
        }
    }
}
