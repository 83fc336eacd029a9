/*
 * Shows the progress layout in a dialog. The style is chosen at construction: the mask style by
 * default or when addMask is true, otherwise the common style. The layout is set in onCreate.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import util.ResourceUtils;

public class ProgressDialog extends Dialog {

    private final Context context;

    public ProgressDialog(Context context) {
        this(context, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceId(context, "R.layout.sf_layout_dialog_progress"));
    }

    public ProgressDialog(Context context, boolean addMask) {
        super(context, ResourceUtils.getResourceId(context, addMask ? "R.style.SFDialogWithMask" : "R.style.SFCommonDialog"));

        this.context = context;
    }
}
