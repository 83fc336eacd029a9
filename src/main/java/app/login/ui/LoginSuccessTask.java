/*
 * Runs on the main thread after a successful login. It closes the loading dialog, saves the
 * visitor id when the owner replaced the uid, and marks the account logged in with SdkManager.
 * Only then does it call the caller's callback.
 */
package app.login.ui;

import model.AccountInfo;

import utils.DeviceUtils;

import sdk.main.SdkManager;

class LoginSuccessTask implements Runnable {
    final LoginResultCallback owner;
    final AccountInfo account;

    LoginSuccessTask(LoginResultCallback owner, AccountInfo account) {
        this.owner = owner;
        this.account = account;
    }

    @Override
    public void run() {
        DialogUtils.dismissLoadingDialog(owner.dialog);

        if (owner.visitorLogin) {
            DeviceUtils.saveVisitorId(owner.request.getUid());
        }

        SdkManager.getInstance().loginSuccess(account);

        if (owner.callback != null) {
            owner.callback.onSuccess(account);
        }
    }
}
