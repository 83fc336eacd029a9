/*
 * Links the signed-in account to a login method. It opens on visitor tips or on the social link
 * fragment, depending on sf.enter.visitor. From there the user can reach the social link fragment
 * or an EmailVerifyFragment in "link_email" mode. An email submit stores the entered values and
 * calls submitLink, which sends them with AccountApi.linkAccount. Success pops the email step,
 * notifies the social link fragment, posts the credentials on EventBus and reports to SdkManager;
 * failure goes to SdkManager.reportFailure.
 */
package com.sf.sdk.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import model.AccountInfo;

import account.ui.EmailVerifyFragment;
import account.ui.SocialLinkFragment;
import account.ui.VisitorTipsFragment;

import cache.AccountCache;

import event.EventBus;

import util.ResourceUtils;

import base.BaseActivity;

import callback.ResultCallback;

import sdk.main.MainThread;
import sdk.main.SdkManager;

import api.AccountApi;

import data.CredentialEvent;

import log.SdkLog;

public class LinkPage extends BaseActivity implements
        VisitorTipsFragment.VisitorTipsListener,
        SocialLinkFragment.SocialLinkListener,
        EmailVerifyFragment.VerifyListener {

    private EmailVerifyFragment emailFragment;
    private SocialLinkFragment linkFragment;

    /**
     * Held in fields because the success callback reads email and password when it runs, so it
     * sees the values from the latest onSubmit.
     */
    private String email;
    private String password;
    private String verifyCode;

    private void submitLink() {
        AccountInfo current = SdkManager.getInstance().getCurrentUser();
        if (current == null) {
            ResourceUtils.showToast(this, "R.string.sf_user_not_login");
            return;
        }
        showLoading();

        // The attempt is recorded with type 2 before the request is sent, so the record stays even
        // when the request fails.
        AccountCache.getInstance().recordLink(2, current);

        AccountApi.linkAccount(current, email, password, verifyCode, new ResultCallback() {
            @Override public void onFailure(final int code, final String message) {
                SdkLog.error("SFSDK", "Link account failed. code:" + code + "; message:" + message);
                MainThread.post(new Runnable() {
                    @Override public void run() {
                        hideLoading();

                        SdkManager.getInstance().reportFailure(code, message);
                    }
                });
            }

            public void handleSuccess(final AccountInfo accountInfo) {
                MainThread.post(new Runnable() {
                    @Override public void run() {
                        hideLoading();

                        // The pop and onAccountLinked(2) run only while linkFragment is added to
                        // the activity; the event and the SDK notification below run either way.
                        if (linkFragment != null && linkFragment.isAdded()) {
                            fragmentManager.popBackStack();
                            // 绑定成功.
                            linkFragment.onAccountLinked(2);
                        }
                        EventBus.post(new CredentialEvent(email, password));
                        SdkManager.getInstance().onLinkSuccess(accountInfo);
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
        submitLink();
    }

    @Override public void onFragmentAttached(FragmentManager fm, Fragment fragment) {
        if (fragment instanceof VisitorTipsFragment) {
            VisitorTipsFragment visitorTipsFragment = (VisitorTipsFragment) fragment;
            visitorTipsFragment.setListener(this);
        } else if (fragment instanceof SocialLinkFragment) {
            SocialLinkFragment socialLinkFragment = (SocialLinkFragment) fragment;
            socialLinkFragment.setListener(this);
        } else if (fragment instanceof EmailVerifyFragment) {
            EmailVerifyFragment verifyFragment = (EmailVerifyFragment) fragment;
            verifyFragment.setListener(this);
        }
    }

    /**
     * Opens the login page through SdkManager, then closes this page.
     */
    @Override public void onSwitchAccount() {
        SdkManager.getInstance().openLoginPage(this);
        finish();
    }

    @Override public void onClose() {
        finish();
    }

    @Override public void onLinkAccount() {
        showFragment(linkFragment);
    }

    @Override public void onEmailLink() {
        showFragment(emailFragment);
    }

    /**
     * All three fragments are obtained and configured on every creation, but a fragment is shown
     * only on a fresh start. Visitor tips are marked as linked here, unlike on the login page.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        VisitorTipsFragment visitorTipsFragment = (VisitorTipsFragment) obtainFragment(VisitorTipsFragment.class);
        visitorTipsFragment.setLinked(true);

        linkFragment = (SocialLinkFragment) obtainFragment(SocialLinkFragment.class);

        emailFragment = (EmailVerifyFragment) obtainFragment(EmailVerifyFragment.class);
        emailFragment.setAction("link_email");

        boolean enterVisitor = getIntent().getBooleanExtra("sf.enter.visitor", false);

        if (savedInstanceState == null) {
            if (enterVisitor) {
                showFragment(visitorTipsFragment);
            } else {
                showFragment(linkFragment);
            }
        }
    }
}
