/*
 * Login screen that switches between visitor tips, social login and email login fragments, and
 * starts related pages. The sf.enter.email extra, kept in emailLogin, decides which fragment sits
 * at the bottom of the stack. The email and social switch methods use it to push the other
 * fragment or pop back. Register, reset password and link account open with request codes 8003,
 * 8004 and 8001, and this page finishes at once. A successful login sets RESULT_OK and finishes
 * shortly after.
 */
package com.sf.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import model.AccountInfo;

import account.ui.EmailLoginFragment;
import account.ui.SocialLoginFragment;
import account.ui.VisitorTipsFragment;

import app.login.ui.FragmentUtils;

import base.BaseActivity;

import sdk.main.SdkManager;

import account.manager.AccountManager;

/**
 * 登录入口 Activity.
 */
public class LoginPage extends BaseActivity implements
        VisitorTipsFragment.VisitorTipsListener,
        SocialLoginFragment.SocialLoginListener,
        EmailLoginFragment.LoginListener {

    private EmailLoginFragment emailLoginFragment;
    private SocialLoginFragment socialLoginFragment;
    /**
     * True when the page was started straight into email login. onEmailLogin and onSocialLogin
     * read it again to tell whether the email fragment is the root or was pushed over social
     * login.
     */
    private boolean emailLogin;

    @Override public void onLoginSuccess(AccountInfo accountInfo) {
        // Account type 1 also opens the link page in visitor-tips mode with request code 8001; for
        // any other type only the result is set.
        if (accountInfo.getType() == 1) {
            Intent intent = new Intent(this, LinkPage.class);
            intent.putExtra("sf.enter.visitor", true);
            FragmentUtils.startActivityForResult(this, intent, 8001);
        }
        setResult(Activity.RESULT_OK);
        // finish is delayed by 100 ms through the decor view's message queue instead of running at
        // once.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override public void run() {
                finish();
            }
        }, 100);
    }

    @Override public void onSwitchAccount() {
        showFragment(socialLoginFragment);
    }

    @Override public void onEmailLogin() {
        // Example: with emailLogin false, social login is the root, onEmailLogin pushes the email
        // fragment, and onSocialLogin then pops back to social login. With emailLogin true the two
        // roles swap.
        if (emailLogin) {
            fragmentManager.popBackStack();
        } else {
            showFragment(emailLoginFragment);
        }
    }

    @Override public void onSocialLogin() {
        if (emailLogin) {
            showFragment(socialLoginFragment);
        } else {
            fragmentManager.popBackStack();
        }
    }

    @Override public void onCreateAccount() {
        // 跳转账号注册页
        FragmentUtils.startActivityForResult(this,
                new Intent(this, RegisterPage.class), 8003);

        finish();
    }

    @Override public void onForgetPassword() {
        // 忘记密码, 重置密码
        FragmentUtils.startActivityForResult(this, new Intent(this, ResetPasswordPage.class),
                8004);

        finish();
    }

    /**
     * Unlike the visitor path in onLoginSuccess, the link page opens with visitor mode off here,
     * so it starts on the social link fragment.
     */
    @Override public void onLinkAccount() {
        // 跳转关联账号页
        Intent intent = new Intent(this, LinkPage.class);
        intent.putExtra("sf.enter.visitor", false);
        FragmentUtils.startActivityForResult(this, intent, 8001);

        finish();
    }

    @Override public void onClose() {
        finish();
    }

    /**
     * Fragments are obtained on every creation but shown only on a fresh start. Visitor tips are
     * marked as not linked here.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        VisitorTipsFragment visitorTipsFragment = (VisitorTipsFragment) obtainFragment(VisitorTipsFragment.class);
        visitorTipsFragment.setLinked(false);

        socialLoginFragment = (SocialLoginFragment) obtainFragment(SocialLoginFragment.class);
        emailLoginFragment = (EmailLoginFragment) obtainFragment(EmailLoginFragment.class);

        // 是否直接进入邮箱登录页
        emailLogin = getIntent().getBooleanExtra("sf.enter.email", false);

        if (savedInstanceState == null) {
            // Social login needs the extra unset and social login enabled. The unlinked-visitor
            // check then decides between visitor tips and the social fragment.
            if (!emailLogin && AccountManager.getInstance().isSocialLoginEnabled()) {
                if (SdkManager.getInstance().isUnlinkedVisitor()) {
                    showFragment(visitorTipsFragment);
                } else {
                    // 展示登录选择
                    showFragment(socialLoginFragment);
                }
            } else {
                // 直接展示邮箱注册登录选项
                showFragment(emailLoginFragment);
            }
        }
    }

    @Override public void onFragmentAttached(FragmentManager fm, Fragment fragment) {
        if (fragment instanceof VisitorTipsFragment) {
            VisitorTipsFragment visitorTipsFragment = (VisitorTipsFragment) fragment;
            visitorTipsFragment.setListener(this);
        } else if (fragment instanceof SocialLoginFragment) {
            SocialLoginFragment socialLoginFragment = (SocialLoginFragment) fragment;
            socialLoginFragment.setListener(this);
        } else if (fragment instanceof EmailLoginFragment) {
            EmailLoginFragment emailLoginFragment = (EmailLoginFragment) fragment;
            emailLoginFragment.setListener(this);
        }
    }
}
