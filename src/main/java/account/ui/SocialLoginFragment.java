/*
 * Shows the sign-in choices as buttons, one for each login type that AccountManager reports as
 * enabled, and hides the rest. Taps on types 6, 3, 4 and 1 call LoginManager.login with that code
 * and pass a successful AccountInfo to the listener. The email and close buttons only notify the
 * listener. No state is kept beyond the listener.
 */
package account.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import model.AccountInfo;
import account.manager.AccountManager;
import account.ui.base.BaseFragment;
import app.login.ui.LoginManager;
import util.ResourceUtils;
import sdk.base.BaseListener;
import callback.ResultCallback;

import com.bytedance.applog.tracker.Tracker;

public class SocialLoginFragment extends BaseFragment {

    private SocialLoginListener listener;

    /**
     * A failed login is ignored and the screen stays as it is; a success with no listener set is
     * dropped.
     */
    private void loginWith(final int loginType) {
        LoginManager.login(activity, loginType, true, new ResultCallback<AccountInfo>() {

            @Override
            public void onSuccess(AccountInfo account) {
                if (listener != null) {
                    listener.onLoginSuccess(account);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
            }
        });
    }

    /**
     * May be set before or after onCreateView, since every handler reads the field only when it
     * fires.
     */
    public void setListener(SocialLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        int layoutId = ResourceUtils.getResourceId(activity, "R.layout.sf_layout_social_login");
        View view = inflater.inflate(layoutId, parent, false);
        View ivClose = ResourceUtils.findView(view, "R.id.sf_login_close");
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        TextView huaweiView = ResourceUtils.findView(view, "R.id.sf_login_with_huawei");
        TextView googleView = ResourceUtils.findView(view, "R.id.sf_login_with_google");
        TextView facebookView = ResourceUtils.findView(view, "R.id.sf_login_with_facebook");
        TextView guestView = ResourceUtils.findView(view, "R.id.sf_login_with_visitor");
        // Views are local because no handler needs them after setup.
        TextView emailView = ResourceUtils.findView(view, "R.id.sf_login_with_email");
        // login types: 6 Huawei, 3 Google, 4 Facebook, 1 visitor
        if (AccountManager.getInstance().isHuaweiLoginEnabled()) {
            huaweiView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    loginWith(6);
                }
            });
        } else {
            huaweiView.setVisibility(View.GONE);
        }
        if (AccountManager.getInstance().isGoogleLoginEnabled()) {
            googleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    loginWith(3);
                }
            });
        } else {
            googleView.setVisibility(View.GONE);
        }
        if (AccountManager.getInstance().isFacebookLoginEnabled()) {
            facebookView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    loginWith(4);
                }
            });
        } else {
            facebookView.setVisibility(View.GONE);
        }
        if (AccountManager.getInstance().isVisitorLoginEnabled()) {
            guestView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    // Visitor login goes through the same loginWith path as the social types.
                    loginWith(1);
                }
            });
        } else {
            guestView.setVisibility(View.GONE);
        }
        if (AccountManager.getInstance().isEmailLoginEnabled()) {
            // Styled only when the email option is shown.
            styleEmailField(emailView);
            emailView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    if (listener != null) {
                        listener.onEmailLogin();
                    }
                }
            });
        } else {
            // A hidden email button leaves onEmailLogin unreachable from this screen.
            emailView.setVisibility(View.GONE);
        }
        return view;
    }

    public interface SocialLoginListener extends BaseListener {

        void onEmailLogin();

        void onLoginSuccess(AccountInfo account);
    }
}
