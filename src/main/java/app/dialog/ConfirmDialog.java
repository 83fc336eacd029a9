/*
 * Shows a dialog with a title, a content text, and cancel and OK buttons, and reports taps to a
 * ConfirmListener. The constructors fix the title and content, and setOkText and setListener
 * should come before the first show, because onCreate reads the texts only once. showConfirm
 * stores the cancelable and dismissOnAction flags and shows; show() uses true for both. onCreate
 * fills the views, caps the content height with a layout listener, and wires close, cancel and OK
 * to onCancel or onConfirm.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;

import res.DialogThemes;
import app.login.ui.WindowUtils;
import util.DisplayUtils;
import util.ResourceUtils;

/**
 * 确认弹窗，包含标题、内容、取消和确定按钮
 */
public class ConfirmDialog extends Dialog {

    /**
     * 标题，为空时使用布局里的默认文案
     */
    private final CharSequence title;

    /**
     * 确定按钮文字，为空时使用布局里的默认文案
     */
    private CharSequence okText;

    /**
     * 内容
     */
    private final CharSequence content;

    /**
     * 取消按钮文字
     */
    private CharSequence cancelText;

    // 是否可以取消（同时控制取消按钮是否显示）
    private boolean cancelable;

    // 点击按钮后是否执行 dismiss
    private boolean dismissOnAction;

    private ConfirmListener listener;

    /**
     * With no title, the layout's default title text stays.
     */
    public ConfirmDialog(Context context, CharSequence content) {
        this(context, null, content);
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    public void setOkText(CharSequence text) {
        this.okText = text;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored while showing, so the flags cannot change mid-display. cancelable is applied only in
     * onCreate, so later shows keep the first value; dismissOnAction is read on each tap and takes
     * effect at once.
     */
    public void showConfirm(boolean cancelable, boolean dismissOnAction) {
        if (isShowing()) {
            return;
        }
        this.cancelable = cancelable;
        this.dismissOnAction = dismissOnAction;
        super.show();
    }

    /**
     * Any exception from the platform dismiss is printed and swallowed, so callers need no guard.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        // Without a window, nothing is inflated and no listener is set.
        if (window == null) {
            return;
        }
        WindowUtils.hideSystemUi(window);

        setContentView(ResourceUtils.getResourceId(getContext(), "R.layout.sf_layout_dialog_confirm"));
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        // Runs on a back-key cancel when cancelable, and reports it the same way as the cancel
        // button.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        // 设置标题
        final TextView titleView = ResourceUtils.findView(window, "R.id.sf_confirm_title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // 设置内容
        final TextView contentView = ResourceUtils.findView(window, "R.id.sf_confirm_content");
        contentView.setText(content);
        // 文字内容过多，需要限制高度（不超过屏幕高度的90%减去120dp）
        final ViewGroup contentParent = (ViewGroup) contentView.getParent();
        // The listener is never removed, so the check runs again after every layout pass of the
        // container.
        contentParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Context context = getContext();
                Resources resources = context.getResources();
                // 文字内容高度
                int contentHeight = contentView.getMeasuredHeight();
                // 计算最大高度（px）
                DisplayMetrics metrics = resources.getDisplayMetrics();
                // For a screen 2000 px high where 120 dp comes to 360 px, this gives 2000 * 0.9 -
                // 360 = 1440 px.
                int maxHeight = (int) (metrics.heightPixels * 0.9F - DisplayUtils.dpToPx(resources, 120F));
                ViewGroup.LayoutParams params = contentParent.getLayoutParams();
                // The old height is kept so a new layout is requested only on a change.
                int height = params.height;

                // Long text is clamped to maxHeight. Otherwise the container only grows when it is
                // shorter than the text and is never shrunk here. Only a change asks for a new
                // layout, so the layout it causes doesn't start another.
                if (contentHeight > maxHeight) {
                    params.height = maxHeight;
                } else if (contentParent.getMeasuredHeight() < contentHeight) {
                    params.height = contentHeight;
                }
                if (params.height != height) {
                    contentParent.setLayoutParams(params);
                }
            }
        });

        // listener
        final View close = ResourceUtils.findView(window, "R.id.sf_confirm_close");
        // Close always dismisses, whatever dismissOnAction says. A plain dismiss does not fire the
        // cancel listener, so onCancel is reported exactly once here.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        final TextView cancelView = ResourceUtils.findView(window, "R.id.sf_confirm_cancel");
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
        final TextView confirmView = ResourceUtils.findView(window, "R.id.sf_confirm_ok");
        if (!TextUtils.isEmpty(okText)) {
            confirmView.setText(okText);
        }
        // The cancel button is shown only for a cancelable dialog.
        if (cancelable) {
            cancelView.setVisibility(View.VISIBLE);
        } else {
            cancelView.setVisibility(View.GONE);
        }

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // When dismissOnAction is false, the dialog stays open and the caller must dismiss
                // it.
                if (dismissOnAction) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (dismissOnAction) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    @Override
    public void show() {
        showConfirm(true, true);
    }

    /**
     * Only title and content are fixed here; the other options come from setters and showConfirm.
     */
    public ConfirmDialog(Context context, CharSequence title, CharSequence content) {
        super(context, DialogThemes.theme);

        this.title = title;
        this.content = content;
    }
}
