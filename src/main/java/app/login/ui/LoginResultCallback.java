/*
 * Receives the result of a login request sent by loginWithRequest and moves the outcome onto the
 * main thread. It holds the dialog, request, caller callback, type and activity captured when the
 * request was sent. Success is handed to LoginSuccessTask, which reads these package-private
 * fields.
 */
package app.login.ui;

import android.app.Activity;

import app.dialog.ProgressDialog;

import model.AccountInfo;

import callback.ResultCallback;

import sdk.main.MainThread;
import sdk.main.SdkManager;

import bean.LoginRequest;

import log.SdkLog;

import util.ErrorMessages;

class LoginResultCallback implements ResultCallback<AccountInfo> {
    final ProgressDialog dialog;
    /**
     * True only when loginWithRequest replaced the uid with the device uid; it tells
     * LoginSuccessTask to save that uid.
     */
    final boolean visitorLogin;
    final LoginRequest request;
    final ResultCallback callback;
    final int loginType;
    final Activity activity;

    LoginResultCallback(ProgressDialog dialog, boolean visitorLogin, LoginRequest request,
                        ResultCallback callback, int loginType, Activity activity) {
        this.dialog = dialog;
        this.visitorLogin = visitorLogin;
        this.request = request;
        this.callback = callback;
        this.loginType = loginType;
        this.activity = activity;
    }

    @Override
    public void onSuccess(final AccountInfo accountInfo) {
        MainThread.post(new LoginSuccessTask(this, accountInfo));
    }

    /**
     * Logs on the calling thread, then on the main thread dismisses the dialog and reports the
     * failure. It logs out for positive codes and notifies the caller last.
     */
    @Override
    public void onFailure(final int code, final String message) {
        SdkLog.error("SFSDK", ErrorMessages.getLoginTypeName(loginType) + " login failed. code:" + code + "; message:" + message);
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismissLoadingDialog(dialog);
                SdkManager.getInstance().onLoginFailed(code, message);
                if (code > 0) {
                    SdkManager.getInstance().logout(activity);
                }
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }
}
