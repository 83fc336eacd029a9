/*
 * Receives the email login result and hands it on through MainThread.post. Success casts the
 * result to AccountInfo and posts a LoginSuccessTask. Failure is logged and posted as a
 * LoginFailTask. The fragment and entered credentials are kept for those tasks.
 */
package account.ui;

import model.AccountInfo;

import callback.ResultCallback;
import log.SdkLog;
import sdk.main.MainThread;

/**
 * Login callback.
 */
class LoginCallback implements ResultCallback {
    final EmailLoginFragment fragment;
    final String email;
    final String password;

    LoginCallback(EmailLoginFragment fragment, String email, String password) {
        this.fragment = fragment;
        this.email = email;
        this.password = password;
    }

    @Override
    public void onSuccess(Object object) {
        // The result is cast directly, so anything other than an AccountInfo throws
        // ClassCastException here.
        handleLoginSuccess((AccountInfo) object);
    }

    public void handleLoginSuccess(AccountInfo info) {
        MainThread.post(new LoginSuccessTask(this, info));
    }

    @Override
    public void onFailure(int error, String msg) {
        SdkLog.error("SFSDK", "Email login failed. code:" + error + "; message:" + msg);
		MainThread.post(new LoginFailTask(this, error, msg));
    }
}
