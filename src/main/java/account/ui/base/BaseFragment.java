package account.ui.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialog.ProgressDialog;
import app.login.ui.DialogUtils;
import util.ResourceUtils;

/**
 * Base of the SDK fragments: the host activity (as both activity and context), a loading dialog
 * and the look of text links.
 */
public class BaseFragment extends Fragment {

    public Activity activity;
    public Activity context;

    private ProgressDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
        this.context = this.activity;
    }

    public void showLoading() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = DialogUtils.showLoadingDialog(activity, true);
        }
    }

    public void hideLoading() {
        DialogUtils.dismissLoadingDialog(loadingDialog);
        loadingDialog = null;
    }

    /**
     * Underlined, in the link colour.
     */
    protected void styleLink(TextView view) {
        view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        view.setTextColor(ResourceUtils.getColor(view.getContext(), "R.color.sf_btn_protocol_color"));
    }

    /**
     * The email option of the login choice is a text link, not a button.
     */
    protected void styleEmailField(TextView view) {
        styleLink(view);
    }

    @Override
    public void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
