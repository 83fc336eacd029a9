/*
 * After a successful email login, this hides the loading state and hands the account to
 * SdkManager. It then posts the credentials as a CredentialEvent, which
 * EmailLoginFragment.onResume uses to refill its fields, and calls the fragment's listener if one
 * is set.
 */
package account.ui;

import model.AccountInfo;

import event.EventBus;
import sdk.main.SdkManager;
import data.CredentialEvent;

/**
 * Login success task on main thread.
 */
class LoginSuccessTask implements Runnable {
    final LoginCallback callback;
    final AccountInfo info;

    LoginSuccessTask(LoginCallback callback, AccountInfo info) {
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void run() {
        callback.fragment.hideLoading();
        SdkManager.getInstance().loginSuccess(info);
        EventBus.post(new CredentialEvent(callback.email, callback.password));
        if (callback.fragment.listener != null) {
            callback.fragment.listener.onLoginSuccess(info);
        }
    }
}
