/*
 * Contact screen that shows either the community fragment or the service-center fragment. The
 * sf.enter.community extra chooses between them, with service center as the default. Both
 * fragments report back here. Plain links open in a browser unchanged, while contact links are
 * first signed with the current user's account through AppUtils.buildSignedUrl.
 */
package com.sf.sdk.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import model.AccountInfo;

import account.ui.CommunityFragment;
import account.ui.ServiceCenterFragment;

import app.login.ui.AppUtils;

import base.BaseActivity;

import sdk.main.SdkManager;

/**
 * 联系我们页.
 */
public class ContactPage extends BaseActivity implements
        ServiceCenterFragment.ServiceCenterListener,
        CommunityFragment.CommunityListener {

    @Override public void onLinkSelected(String url) {
        AppUtils.openBrowserUrl(getApplication(), url);
    }

    /**
     * The URL is signed with whatever getCurrentUser returns at the moment of the tap, so it
     * follows the account signed in then.
     */
    @Override public void onContact(String url) {
        AccountInfo user = SdkManager.getInstance().getCurrentUser();
        url = AppUtils.buildSignedUrl(url, user);
        AppUtils.openBrowserUrl(getApplication(), url);
    }

    @Override public void onClose() {
        finish();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean enterCommunity = getIntent().getBooleanExtra("sf.enter.community", false);

        // On recreation the restored fragment is kept and neither fragment is shown again.
        if (savedInstanceState == null) {
            if (enterCommunity) {
                showFragment(obtainFragment(CommunityFragment.class));
            } else {
                showFragment(obtainFragment(ServiceCenterFragment.class));
            }
        }
    }

    /**
     * Only the two known fragment types are wired to this page; any other attached fragment is
     * left without a listener.
     */
    @Override public void onFragmentAttached(FragmentManager fm, Fragment fragment) {
        if (fragment instanceof ServiceCenterFragment) {
            ServiceCenterFragment serviceCenterFragment = (ServiceCenterFragment) fragment;
            serviceCenterFragment.setListener(this);
        } else if (fragment instanceof CommunityFragment) {
            CommunityFragment communityFragment = (CommunityFragment) fragment;
            communityFragment.setListener(this);
        }
    }
}
