/*
 * Hides the loading state on the fragment that started the login and reports the code and message
 * to SdkManager.onLoginFailed; the fragment's listener is not called.
 */
package account.ui;

import sdk.main.SdkManager;

/**
 * Login failed task on main thread.
 */
class LoginFailTask implements Runnable {
    final LoginCallback callback;
    final int code;
    final String message;

    LoginFailTask(LoginCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        callback.fragment.hideLoading();
        SdkManager.getInstance().onLoginFailed(code, message);
    }
}
