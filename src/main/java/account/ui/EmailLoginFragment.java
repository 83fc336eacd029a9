/*
 * Email-and-password login screen. onCreateView wires close, create-account, forgot-password, an
 * optional social-login link and the login button, and the login button runs login() only when
 * neither field is empty. login() shows the loading state and sends the credentials through
 * AccountApi.emailLogin with a LoginCallback. That callback posts LoginSuccessTask or
 * LoginFailTask through MainThread, and those tasks hide the loading state, report to SdkManager
 * and, on success, call this fragment's listener. onResume refills both fields from the
 * CredentialEvent held by EventBus, which LoginSuccessTask posts after a successful login.
 */
package account.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import model.AccountInfo;

import account.ui.base.BaseFragment;
import app.login.ui.FragmentUtils;
import sdk.base.BaseListener;
import util.ResourceUtils;

import com.bytedance.applog.tracker.Tracker;

import account.manager.AccountManager;
import api.AccountApi;
import cache.AccountCache;
import event.EventBus;
import data.CredentialEvent;

/**
 * Email login Screen.
 */
public class EmailLoginFragment extends BaseFragment {
    /**
     * Package-private so LoginSuccessTask can call onLoginSuccess through it; it may be null, and
     * every use checks it.
     */
    LoginListener listener;

    /**
     * Both fields are assigned in onCreateView, so login() and onResume depend on the view having
     * been created first.
     */
    private EditText emailField;
    private EditText passwordField;

    /**
     * Login process.
     */
    private void login() {
        // The loading state is cleared only by the task that LoginCallback posts, on success and
        // on failure alike.
        showLoading();
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        // The start is recorded before the request goes out, so it is in the cache before any
        // callback for this login can run.
        AccountCache.getInstance().recordStart(2);
        // The callback keeps the entered email and password so that a successful login can post
        // them again as a CredentialEvent.
        AccountApi.emailLogin(email, password,
                new LoginCallback(this, email, password));
    }

    /**
     * Set login process listener.
     *
     * @param listener LoginListener.
     */
    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceId(context,"R.layout.sf_layout_email_login"), container, false);
        ResourceUtils.findView(view, "R.id.sf_email_login_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        emailField = ResourceUtils.findView(view, "R.id.sf_email_login_username");
        passwordField = ResourceUtils.findView(view, "R.id.sf_email_login_password");
        // A password input type can switch an EditText to a monospace font; resetting the typeface
        // keeps the password in the same font as the email field.
        passwordField.setTypeface(Typeface.DEFAULT);
        TextView sfCreateEmail = ResourceUtils.findView(view, "R.id.sf_email_create");
        styleLink(sfCreateEmail);
        sfCreateEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (listener != null) {
                    listener.onCreateAccount();
                }
            }
        });
        TextView forget = ResourceUtils.findView(view, "R.id.sf_email_forget");
        styleLink(forget);
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (listener != null) {
                    listener.onForgetPassword();
                }
            }
        });
        TextView gotoSocial = ResourceUtils.findView(view, "R.id.sf_email_goto_social");
        styleLink(gotoSocial);
        // When social login is off, the link is hidden and given no click handler.
        if (AccountManager.getInstance().isSocialLoginEnabled()) {
            gotoSocial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    if (listener != null) {
                        listener.onSocialLogin();
                    }
                }
            });
        } else {
            gotoSocial.setVisibility(View.GONE);
        }
        Button login = ResourceUtils.findView(view, "R.id.sf_email_btn_login");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // A true result from warnIfEmpty stops the click. Email is checked first, so with
                // both fields empty only the email check fires and login() is not reached.
                if (FragmentUtils.warnIfEmpty(context, emailField, "R.string.sf_email_not_empty")) {
                    return;
                }
                if (FragmentUtils.warnIfEmpty(context, passwordField, "R.string.sf_password_not_empty")) {
                    return;
                }
                login();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        // When a credential event is held, its email and password overwrite the current field text
        // each time the screen resumes.
        CredentialEvent event = EventBus.getCredential();
        if (event != null) {
            emailField.setText(event.getEmail());
            passwordField.setText(event.getPassword());
        }
        super.onResume();
    }

    /**
     * Callbacks from the email login screen.
     */
    public interface LoginListener extends BaseListener {
        void onCreateAccount();
        void onSocialLogin();
        void onForgetPassword();
        void onLoginSuccess(AccountInfo info);
    }
}
