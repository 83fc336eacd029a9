/*
 * Shows an update prompt built from ClientConfig.UpdateInfo, with at most one prompt up at a time
 * through the static shown flag. A forced update uses the force message and hides cancel;
 * otherwise cancel dismisses the prompt and clears the flag. Confirm opens the download URL with
 * an ACTION_VIEW intent and leaves the prompt up. An empty URL gives a toast instead.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.safedk.android.utils.Logger;

import config.ClientConfig;
import util.ResourceUtils;

public class UpdateDialog {

    private final Activity activity;

    private final AlertDialog dialog;

    private final ClientConfig.UpdateInfo info;

    /**
     * Shared by all instances. It is set when a prompt is shown and cleared only by dismiss, so a
     * second prompt is skipped until the first one is dismissed.
     */
    private static boolean shown;

    public UpdateDialog(Activity activity, ClientConfig.UpdateInfo info) {
        this.info = info;
        this.activity = activity;

        dialog = new AlertDialog.Builder(activity).create();
        // Not cancelable, so a forced prompt, which has no cancel button, can only be closed by
        // code.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    public static void show(Activity activity, ClientConfig.UpdateInfo info) {
        UpdateDialog dialog = new UpdateDialog(activity, info);
        dialog.showDialog();
    }

    public void showDialog() {
        // Checked and set before showing, so a repeat call returns without building a second
        // window.
        if (shown) {
            return;
        }
        shown = true;
        // The layout is set after show() because AlertDialog installs its own content when shown.
        dialog.show();

        final Window window = dialog.getWindow();
        // 透明背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setContentView(ResourceUtils.getResourceId(activity, "R.layout.sf_layout_dialog_update"));

        final TextView content = ResourceUtils.findView(window, "R.id.sf_update_content");
        // The version is the single argument to whichever format string is chosen.
        content.setText(info.isForce() ? String.format(ResourceUtils.getString(activity, "R.string.sf_update_content_force"), info.getVersion()) : String.format(ResourceUtils.getString(activity, "R.string.sf_update_content"), info.getVersion()));

        final TextView cancel = ResourceUtils.findView(window, "R.id.sf_update_cancel");
        final TextView confirm = ResourceUtils.findView(window, "R.id.sf_update_confirm");
        if (!info.isForce()) {
            // 不强制更新则显示更新取消
            cancel.setVisibility(View.VISIBLE);
        } else {
            cancel.setVisibility(View.GONE);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Confirm does not dismiss, so a forced prompt keeps blocking after the download
                // page opens.
                openDownloadUrl();
            }
        });
    }

    private void openDownloadUrl() {
        // With an empty URL, only a toast is shown and the prompt stays open.
        if (TextUtils.isEmpty(info.getDownloadUrl())) {
            ResourceUtils.showToast(activity, "R.string.sf_update_url_error");
            return;
        }
        final Uri uri = Uri.parse(info.getDownloadUrl());
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivitySafely(activity, intent);
    }

    public void dismiss() {
        // The flag is cleared before the dismiss attempt, so a later prompt can be shown even if
        // dismiss throws.
        shown = false;
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent starts nothing.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
