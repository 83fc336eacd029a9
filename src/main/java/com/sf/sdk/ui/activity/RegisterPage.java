/*
 * Email registration screen that hosts one EmailVerifyFragment in "register" mode. A submit stores
 * email, password and code, then calls AccountApi.register. Success finishes the page, posts the
 * credentials on EventBus and reports the login to SdkManager; failure goes to
 * SdkManager.onLoginFailed. The back-to-login action reopens LoginPage in email mode with request
 * code 8002.
 */
package com.sf.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import model.AccountInfo;

import account.ui.EmailVerifyFragment;

import app.login.ui.FragmentUtils;

import event.EventBus;

import base.BaseActivity;

import callback.ResultCallback;

import sdk.main.MainThread;
import sdk.main.SdkManager;

import api.AccountApi;

import data.CredentialEvent;

import log.SdkLog;

/**
 * 账号注册页.
 */
public class RegisterPage extends BaseActivity implements
        EmailVerifyFragment.RegisterListener {

    /**
     * Kept as fields because the success callback builds the CredentialEvent from email and
     * password when it runs, after onSubmit has returned.
     */
    private String email;
    private String password;
    private String verifyCode;

    private EmailVerifyFragment registerFragment;

    private void submitRegister() {
        showLoading();

        AccountApi.register(email, password, verifyCode, new ResultCallback() {
            @Override public void onFailure(final int code, final String message) {
                SdkLog.error("SFSDK", "Register failed. code:" + code + "; message:" + message);
                MainThread.post(new Runnable() {
                    @Override public void run() {
                        hideLoading();

                        // A failed registration is reported to the SDK as a failed login instead
                        // of being shown as a toast on this page.
                        SdkManager.getInstance().onLoginFailed(code, message);
                    }
                });
            }

            public void handleSuccess(final AccountInfo accountInfo) {
                MainThread.post(new Runnable() {
                    @Override public void run() {
                        hideLoading();

                        // The page finishes before the event and the login callback, all inside
                        // the same posted runnable.
                        finish();
                        EventBus.post(new CredentialEvent(email, password));
                        SdkManager.getInstance().loginSuccess(accountInfo);
                    }
                });
            }

            @Override public void onSuccess(Object o) {
                handleSuccess((AccountInfo) o);
            }
        });
    }

    @Override public void onSubmit(String email, String pass, String verifyCode) {
        this.email = email;
        this.password = pass;
        this.verifyCode = verifyCode;
        submitRegister();
    }

    @Override public void onBackToLogin() {
        Intent intent = new Intent(this, LoginPage.class);
        // The extra makes LoginPage start on email login, since registering is an email flow.
        intent.putExtra("sf.enter.email", true);
        FragmentUtils.startActivityForResult(this, intent, 8002);

        finish();
    }

    @Override public void onFragmentAttached(FragmentManager fm, Fragment fragment) {
        if (fragment instanceof EmailVerifyFragment) {
            EmailVerifyFragment verifyFragment = (EmailVerifyFragment) fragment;
            verifyFragment.setListener(this);
        }
    }

    @Override public void onClose() {
        finish();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerFragment = (EmailVerifyFragment) obtainFragment(EmailVerifyFragment.class);
        registerFragment.setAction("register");

        // Shown only on a fresh start; setAction runs on every creation.
        if (savedInstanceState == null) {
            showFragment(registerFragment);
        }
    }

    /**
     * Detaches this page from the fragment once the activity is destroyed.
     */
    @Override protected void onDestroy() {
        super.onDestroy();

        if (registerFragment != null) {
            registerFragment.setListener(null);
        }
    }
}
