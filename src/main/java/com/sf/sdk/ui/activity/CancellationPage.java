/*
 * Account-deletion screen that hosts one EmailVerifyFragment in "delete_account" mode and reacts
 * to its callbacks. A protocol-link tap shows the protocol text in a ConfirmDialog, and a protocol
 * change opens a CancelAccountDialog. onResult pushes a checked flag back into the fragment. A
 * submit calls AccountApi.cancelAccount for the signed-in user. On success the deletion window is
 * shown in a dialog and stored in AccountCache, and dismissing that dialog closes the page and
 * clears SDK state.
 */
package com.sf.sdk.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import model.AccountInfo;

import java.util.TimeZone;

import account.ui.EmailVerifyFragment;

import app.dialog.CancelAccountDialog;
import app.dialog.ConfirmDialog;

import utils.DateUtils;
import util.ErrorMessages;
import util.ResourceUtils;

import base.BaseActivity;

import callback.ResultCallback;

import sdk.main.MainThread;
import sdk.main.SdkManager;

import api.AccountApi;

import entity.CancelCheckResult;

import cache.AccountCache;

/**
 * 销户页面.
 */
public class CancellationPage extends BaseActivity implements
        EmailVerifyFragment.ProtocolListener,
        CancelAccountDialog.CancelAccountListener {

    /**
     * Obtained and configured in onCreate on every creation, so onResult can reach it after the
     * activity is recreated.
     */
    private EmailVerifyFragment deleteAccountFragment;
    private CancelAccountDialog cancelAccountDialog;

    /**
     * Both times are formatted in the device's default time zone with the pattern yyyy-MM-dd
     * HH:mm, so each date string is 16 characters long. They fill the first and second format
     * slots of the success text, in that order, and the HTML is parsed before any span is applied.
     */
    private void showCancelResult(CancelCheckResult cancelCheckResult) {
        try {
            int primaryColor = ResourceUtils.getColor(activity, "R.color.sf_primary_text");
            String startDate = DateUtils.format(TimeZone.getDefault(),
                    "yyyy-MM-dd HH:mm", cancelCheckResult.getStartTime());
            String endDate = DateUtils.format(TimeZone.getDefault(),
                    "yyyy-MM-dd HH:mm", cancelCheckResult.getEndTime());
            String title = ResourceUtils.getString(activity, "R.string.sf_cancel_account_success_title");
            String rawContent = ResourceUtils.getString(activity, "R.string.sf_cancel_account_success_content");
            String content = String.format(rawContent, startDate, endDate);
            Spannable spannable = new SpannableString(HtmlCompat.fromHtml(content,
                    HtmlCompat.FROM_HTML_MODE_LEGACY));
            if (startDate != null && !startDate.isEmpty()) {
                // The offsets come from the shown text, after the HTML is read, and the span
                // covers exactly the date's characters.
                int start = spannable.toString().indexOf(startDate);
                // SPAN_INCLUSIVE_EXCLUSIVE gives the color to text inserted at the start of the
                // date but not to text inserted at its end. Example: a date found at offset 10 is
                // colored from 10 to 26.
                spannable.setSpan(new ForegroundColorSpan(primaryColor),
                        start, start + startDate.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (endDate != null && !endDate.isEmpty()) {
                int start = spannable.toString().indexOf(endDate);
                spannable.setSpan(new ForegroundColorSpan(primaryColor),
                        start, start + endDate.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            ConfirmDialog confirm = new ConfirmDialog(activity, title, spannable);
            // After a successful deletion, the page finishes only when this dialog is dismissed,
            // and SDK state is cleared right after finish.
            confirm.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override public void onDismiss(DialogInterface dialog) {
                    finish();
                    SdkManager.getInstance().clearState();
                }
            });
            confirm.showConfirm(false, true);
        } catch (Exception e) {
            // Any failure while building or showing the dialog, such as a missing resource or a
            // format mismatch, still clears SDK state but leaves the page open.
            SdkManager.getInstance().clearState();
            e.printStackTrace();
        }
    }

    /**
     * Needs a signed-in user; with none, a not-logged-in toast is shown and neither the request
     * nor the loading indicator starts. Both result paths hide the loading indicator inside a
     * posted runnable.
     */
    @Override public void onSubmit(String email, String pass, String code) {
        AccountInfo current = SdkManager.getInstance().getCurrentUser();
        if (current == null) {
            ResourceUtils.showToast(this, "R.string.sf_user_not_login");
            return;
        }
        showLoading();

        AccountApi.cancelAccount(current, email, code, new ResultCallback() {
            @Override public void onFailure(final int code, final String message) {
                MainThread.post(new Runnable() {
                    @Override public void run() {
                        hideLoading();
                        String error = ErrorMessages.getMessage(code, message);
                        ResourceUtils.showToast(activity, error);
                    }
                });
            }

            public void handleSuccess(final CancelCheckResult result) {
                MainThread.post(new Runnable() {
                    @Override public void run() {
                        hideLoading();

                        // The result dialog is shown before the cancel info is written to
                        // AccountCache; both use the same CancelCheckResult.
                        showCancelResult(result);
                        AccountCache.getInstance().updateCancelInfo(result);
                    }
                });
            }

            // Expects the success object to be a CancelCheckResult; handleSuccess has no @Override
            // and is reached only through this cast.
            @Override public void onSuccess(Object o) {
                handleSuccess((CancelCheckResult) o);
            }
        });
    }

    @Override public void onFragmentAttached(FragmentManager fm, Fragment fragment) {
        super.onFragmentAttached(fm, fragment);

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

        deleteAccountFragment = (EmailVerifyFragment) obtainFragment(EmailVerifyFragment.class);
        deleteAccountFragment.setAction("delete_account");

        // On recreation savedInstanceState is non-null and the framework restores the fragment, so
        // it is shown only on a fresh start, while setAction still runs every time.
        if (savedInstanceState == null) {
            showFragment(deleteAccountFragment);
        }
    }

    /**
     * Passes the reported checked state straight into the verify fragment.
     */
    @Override public void onResult(boolean checked) {
        deleteAccountFragment.setProtocolChecked(checked);
    }

    @Override public void onProtocolClick() {
        ConfirmDialog confirm = new ConfirmDialog(activity,
                ResourceUtils.getString(activity, "R.string.sf_cancel_account_protocol_title"),
                ResourceUtils.getString(activity, "R.string.sf_cancel_account_protocol_content"));
        confirm.showConfirm(false, true);
    }

    /**
     * Opens the confirmation dialog on every protocol change. The dialog is created, with this
     * page as its listener, only on first use and reused after that.
     */
    @Override public void onProtocolChanged(boolean checked) {
        if (cancelAccountDialog == null) {
            cancelAccountDialog = new CancelAccountDialog(activity);
            cancelAccountDialog.setListener(this);
        }
        cancelAccountDialog.show();
    }
}
