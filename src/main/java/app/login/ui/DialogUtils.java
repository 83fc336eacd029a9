/*
 * Shows and dismisses the SDK's progress dialog. A dialog is shown only for an Activity context,
 * and the returned dialog, which may be null, is what the caller later passes to
 * dismissLoadingDialog.
 */
package app.login.ui;

import android.app.Activity;
import android.content.Context;

import app.dialog.ProgressDialog;

public class DialogUtils {
    public static ProgressDialog showLoadingDialog(Context context, boolean show) {
        ProgressDialog dialog = null;
        if (show && (context instanceof Activity)) {
            try {
                dialog = new ProgressDialog(context);
                dialog.show();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return dialog;
    }

    /**
     * Skips null or already hidden dialogs and swallows exceptions thrown by dismiss.
     */
    public static void dismissLoadingDialog(ProgressDialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
