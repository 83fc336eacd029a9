package api;

import model.AccountInfo;
import model.PayParams;

/**
 * Listener given to SdkManager.initialize. Every init, login, link, pay and logout outcome is
 * reported through it.
 */
public interface SdkListener {
    void onInitSuccess();

    void onInitFailed(int code, String message);

    void onLoginSuccess(AccountInfo account);

    void onError(int code, String message);

    void onFailed(int code, String message);

    void onLinkSuccess(AccountInfo account);

    void onLogout();

    void onCleared();

    void onPayStarted(PayParams payParams);

    void onPayError(int code, String message);

    void onTaskFinished();
}
