/*
 * Password reset screen that hosts one EmailVerifyFragment in "reset_password" mode. A submit
 * stores email, new password and code, then submitReset sends them with AccountApi.resetPassword.
 * Failures show a toast built from the error code and message. Success shows a confirmation toast
 * and calls navigateToLogin. Both the success path and onBackToLogin end on the email login page,
 * with this page finished.
 */
package com.sf.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import account.ui.EmailVerifyFragment;

import app.login.ui.FragmentUtils;

import util.ErrorMessages;
import util.ResourceUtils;

import base.BaseActivity;

import callback.ResultCallback;

import sdk.main.MainThread;

import api.AccountApi;

import log.SdkLog;

/**
 * 重置账号密码 Activity.
 */
public class ResetPasswordPage extends BaseActivity implements
        EmailVerifyFragment.ResetListener {

    /**
     * Set only by onSubmit and read by submitReset right after.
     */
    private String email;
    private String newPassword;
    private String verifyCode;

    private void submitReset() {
        showLoading();
        // Argument order is email, code, then new password.
        AccountApi.resetPassword(email, verifyCode, newPassword,
                new ResultCallback() {
                    @Override public void onFailure(final int code, final String message) {
                        SdkLog.error("SFSDK", "doReset failed. code:" + code + "; message:" + message);
                        MainThread.post(new Runnable() {
                            @Override public void run() {
                                hideLoading();

                                // ErrorMessages builds the shown text from the code and the server
                                // message together; the page stays open.
                                String error = ErrorMessages.getMessage(code, message);
                                ResourceUtils.showToast(activity, error);
                            }
                        });
                    }

                    @Override public void onSuccess(Object o) {
                        MainThread.post(new Runnable() {
                            @Override public void run() {
                                hideLoading();
                                // 重置密码成功, 跳转登录
                                ResourceUtils.showToast(activity, "R.string.sf_reset_password_success");

                                // The success toast is requested before navigation, and so before
                                // this page finishes.
                                navigateToLogin();
                            }
                        });
                    }
                });
    }

    /**
     * Shared by the success path and onBackToLogin. LoginPage opens with sf.enter.email set, so it
     * starts on email login, and this page finishes right after starting it.
     */
    private void navigateToLogin() {
        Intent intent = new Intent(this, LoginPage.class);
        intent.putExtra("sf.enter.email", true);
        FragmentUtils.startActivityForResult(this, intent, 8002);

        finish();
    }

    /**
     * The second parameter is the new password and the third is the verify code.
     */
    @Override public void onSubmit(String email, String newPass, String verifyCode) {
        this.email = email;
        this.verifyCode = verifyCode;
        this.newPassword = newPass;
        submitReset();
    }

    @Override public void onFragmentAttached(FragmentManager fm, Fragment fragment) {
        if (fragment instanceof EmailVerifyFragment) {
            EmailVerifyFragment verifyFragment = (EmailVerifyFragment) fragment;
            verifyFragment.setListener(this);
        }
    }

    @Override public void onBackToLogin() {
        // Opens LoginPage in email mode with request code 8002, then finishes.
        navigateToLogin();
    }

    @Override public void onClose() {
        finish();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EmailVerifyFragment verifyFragment = (EmailVerifyFragment) obtainFragment(EmailVerifyFragment.class);
        verifyFragment.setAction("reset_password");

        // Shown only on a fresh start; the action is set on every creation, and the fragment is
        // kept only as a local.
        if (savedInstanceState == null) {
            showFragment(verifyFragment);
        }
    }
}
