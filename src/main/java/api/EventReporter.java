/*
 * Declares the abstract operations an SDK implementation must supply: initialization with a
 * listener, login, account linking, payment, logout, customer service, game data and event
 * reporting, and raw requests. Outcomes go back through the SdkListener given to initialize or
 * through a per-call ReportCallback.
 */
package api;

import android.app.Activity;

import java.util.Map;

import model.GameSubmitInfo;
import model.InitParams;
import model.PayParams;

/**
 * The SDK's public contract, implemented by sdk.main.SdkManager.
 */
public abstract class EventReporter {
    /**
     * Protected, so only subclasses can create instances.
     */
    protected EventReporter() {
    }

    public abstract void initialize(Activity activity, InitParams initParams, SdkListener listener);

    public abstract void submitGameData(Activity activity, GameSubmitInfo submitInfo, ReportCallback callback);

    public abstract void loginWithType(Activity activity, int loginType);

    public abstract void linkAccount(Activity activity, int loginType);

    public abstract void openCustomerService(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void setLogEnabled(boolean enabled);

    public abstract void copyOrderInfo(String key, ReportCallback callback);

    public abstract void login(Activity activity);

    public abstract void pay(Activity activity, PayParams payParams);

    public abstract void reportEvent(String eventName, String key, Object value);

    public abstract void sendRequest(String url, String requestType, Map params, ReportCallback callback);
}
