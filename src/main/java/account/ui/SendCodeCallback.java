/*
 * Receives the result of a verification-code request, logs it, and posts a SendSuccessTask or
 * SendFailTask through MainThread.post. It keeps the requesting fragment and the email for those
 * tasks, and success records that email in AccountCache.
 */
package account.ui;

import callback.ResultCallback;
import log.SdkLog;
import sdk.main.MainThread;

class SendCodeCallback implements ResultCallback {
    final EmailVerifyFragment fragment;
    final String email;

    SendCodeCallback(EmailVerifyFragment fragment, String email) {
        this.fragment = fragment;
        this.email = email;
    }

    @Override
    public void onSuccess(Object object) {
        SdkLog.info("SFSDK", "Email verification code sent successfully");
        MainThread.post(new SendSuccessTask(this));
    }

    @Override
    public void onFailure(int error, String msg) {
        SdkLog.info("SFSDK", "Email verification code sent failed. code:" + error + "; message:" + msg);
        MainThread.post(new SendFailTask(this, error, msg));
    }
}
