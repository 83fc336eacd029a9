/*
 * Lets the user link further sign-in types to the current account. onCreateView hides the button
 * of each type that AccountManager reports as disabled and wires the rest. loadLinkedAccounts then
 * fetches roles from SdkManager, and updateLinkedState marks each type already linked as done.
 * Types 6, 3 and 4 link through LoginManager.linkAccount, while email linking is handed to the
 * listener. A successful link goes through onAccountLinked, which adds the type to the role-type
 * set and refreshes the buttons.
 */
package account.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.Consumer;

import com.bytedance.applog.tracker.Tracker;

import java.util.Collection;
import java.util.Set;

import account.manager.AccountManager;
import model.AccountInfo;
import account.ui.base.BaseFragment;
import app.login.ui.LoginManager;
import util.ResourceUtils;
import sdk.base.BaseListener;
import callback.ResultCallback;
import sdk.main.SdkManager;

public class SocialLinkFragment extends BaseFragment {

    private TextView huaweiView;

    private TextView googleView;

    private TextView facebookView;

    private TextView emailView;

    /**
     * Text color for linked buttons; read in onCreateView before any call to updateLinkedState
     * uses it.
     */
    private int linkedColor;

    private SocialLinkListener listener;

    /**
     * Only moves buttons to the linked state, never back: each matching view is disabled,
     * recolored and relabeled. For the set {3, 2}, googleView and emailView change and the other
     * two stay clickable. Needs the views from onCreateView; an empty set changes nothing. Hidden
     * views of disabled types are still updated.
     */
    private void updateLinkedState(Collection<Integer> linkedRoles) {
        Context context = getContext();
        if (context == null || !isAdded() || linkedRoles.isEmpty()) {
            return;
        }
        // account types: 6 Huawei, 3 Google, 4 Facebook, 2 email
        if (linkedRoles.contains(6)) {
            huaweiView.setEnabled(false);
            huaweiView.setTextColor(linkedColor);
            huaweiView.setText(ResourceUtils.getString(context, "R.string.sf_link_done_huawei"));
        }
        if (linkedRoles.contains(3)) {
            googleView.setEnabled(false);
            googleView.setTextColor(linkedColor);
            googleView.setText(ResourceUtils.getString(context, "R.string.sf_link_done_google"));
        }
        if (linkedRoles.contains(4)) {
            facebookView.setEnabled(false);
            facebookView.setTextColor(linkedColor);
            facebookView.setText(ResourceUtils.getString(context, "R.string.sf_link_done_facebook"));
        }
        if (linkedRoles.contains(2)) {
            emailView.setEnabled(false);
            emailView.setTextColor(linkedColor);
            emailView.setText(ResourceUtils.getString(context, "R.string.sf_link_done_email"));
        }
    }

    private void linkAccount(final int type) {
        // Failure is ignored, so the button stays enabled and can be tapped again.
        LoginManager.linkAccount(activity, type, true, new ResultCallback<AccountInfo>() {

            @Override
            public void onSuccess(AccountInfo result) {
                onAccountLinked(type);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
            }
        });
    }

    private void loadLinkedAccounts() {
        showLoading();
        // The consumer's argument is not used; once the fetch completes, the role types are read
        // back from SdkManager.
        SdkManager.getInstance().fetchRoles(new Consumer() {

            @Override
            public void accept(Object roles) {
                hideLoading();
                updateLinkedState(SdkManager.getInstance().getRoleTypes());
            }
        });
    }

    /**
     * Adds the new type to the set returned by getRoleTypes and redraws from it, so buttons marked
     * earlier stay marked. linkAccount calls this on success; because it is public, other code can
     * report a link too.
     */
    public void onAccountLinked(int linkedRole) {
        Set<Integer> linkedRoles = SdkManager.getInstance().getRoleTypes();
        linkedRoles.add(linkedRole);
        updateLinkedState(linkedRoles);
    }

    public void setListener(SocialLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Read first, since updateLinkedState applies this color once the role fetch completes.
        linkedColor = ResourceUtils.getColor(activity, "R.color.sf_btn_linked_color");
        int layoutId = ResourceUtils.getResourceId(activity, "R.layout.sf_layout_social_link");
        View view = inflater.inflate(layoutId, parent, false);
        View ivClose = ResourceUtils.findView(view, "R.id.sf_link_close");
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        huaweiView = ResourceUtils.findView(view, "R.id.sf_link_with_huawei");
        googleView = ResourceUtils.findView(view, "R.id.sf_link_with_google");
        facebookView = ResourceUtils.findView(view, "R.id.sf_link_with_facebook");
        emailView = ResourceUtils.findView(view, "R.id.sf_link_with_email");
        // Each type either gets a click handler or is hidden, so a disabled type can't be tapped.
        if (AccountManager.getInstance().isHuaweiLoginEnabled()) {
            huaweiView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    linkAccount(6);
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
                    linkAccount(3);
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
                    linkAccount(4);
                }
            });
        } else {
            facebookView.setVisibility(View.GONE);
        }
        // No type code is passed here; the listener runs the email flow.
        if (AccountManager.getInstance().isEmailLoginEnabled()) {
            emailView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    if (listener != null) {
                        listener.onEmailLink();
                    }
                }
            });
        } else {
            emailView.setVisibility(View.GONE);
        }
        // Runs only after all four views are found, because updateLinkedState writes to them.
        loadLinkedAccounts();
        return view;
    }

    public interface SocialLinkListener extends BaseListener {

        void onEmailLink();
    }
}
