/*
 * Shows the user-agreement and privacy prompt in a non-cancelable AlertDialog. The static show
 * builds an instance, stores the URLs and listener, and shows it only when a listener is given.
 * showDialog shows the dialog, swaps in the custom layout and binds the buttons. Agree dismisses
 * and reports onAgree; disagree finishes the activity and ends the process. Each link row opens
 * its URL in a web page, or is hidden when its URL is empty.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.sf.sdk.ui.activity.WebViewPage;

import util.ResourceUtils;

/**
 * 用户协议、隐私政策
 */
public class ProtocolDialog {

    private final Activity activity;

    private final AlertDialog dialog;

    private ProtocolListener listener;

    private String userAgreementUrl, privacyUrl;

    public interface ProtocolListener {

        void onAgree();
    }

    /**
     * Back key and outside taps are ignored, so only the agree or disagree buttons leave the
     * prompt.
     */
    public ProtocolDialog(Activity activity) {
        this.activity = activity;

        dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    public static void show(Activity activity, String userAgreementUrl, String privacyUrl, ProtocolListener listener) {
        ProtocolDialog dialog = new ProtocolDialog(activity);
        dialog.listener = listener;
        dialog.userAgreementUrl = userAgreementUrl;
        dialog.privacyUrl = privacyUrl;

        // With a null listener, the instance is built but never shown.
        if (listener == null) {
            return;
        }
        dialog.showDialog();
    }

    private void bindButtons(Window window) {
        final TextView agree = ResourceUtils.findView(window, "R.id.sf_protocol_agree");
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                onAgree();
            }
        });

        final TextView disagree = ResourceUtils.findView(window, "R.id.sf_protocol_cancel");
        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Finishing the activity and then System.exit(0) ends the whole process; no
                // listener callback runs.
                activity.finish();
                System.exit(0);
            }
        });

        final TextView user = ResourceUtils.findView(window, "R.id.sf_protocol_user");
        user.setClickable(true);
        // An empty URL hides the row, so its click listener cannot be reached.
        if (TextUtils.isEmpty(userAgreementUrl)) {
            // 如果用户协议url为空
            user.setVisibility(View.GONE);
        }
        user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                WebViewPage.launch(activity, ResourceUtils.getString(activity, "R.string.sf_protocol_user"), userAgreementUrl);
            }
        });
        final TextView privacy = ResourceUtils.findView(window, "R.id.sf_protocol_privacy");
        privacy.setClickable(true);
        if (TextUtils.isEmpty(privacyUrl)) {
            // 如果隐私政策url为空
            privacy.setVisibility(View.GONE);
        }
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                WebViewPage.launch(activity, ResourceUtils.getString(activity, "R.string.sf_protocol_privacy"), privacyUrl);
            }
        });
    }

    /**
     * show() must come first: AlertDialog installs its own content when shown, which would replace
     * a layout set earlier.
     */
    private void showDialog() {
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(params);
        final Window window = dialog.getWindow();
        // 透明背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setContentView(ResourceUtils.getResourceId(activity, "R.layout.sf_layout_dialog_protocol"));

        bindButtons(window);
    }

    /**
     * Dismisses before reporting, so the listener runs with the prompt already closing.
     */
    private void onAgree() {
        dismiss();
        if (listener != null) {
            listener.onAgree();
        }
    }

    /**
     * Any exception from dismiss is printed and swallowed.
     */
    public void dismiss() {
        if (dialog == null) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
