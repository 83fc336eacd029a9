package res;

import org.cocos2dx.javascript.R;

/**
 * Theme of the SDK's own dialogs (ConfirmDialog, CancelAccountDialog): no frame, dimmed behind.
 */
public class DialogThemes {
    public static int theme = R.style.SFDialogWithMask;
}
