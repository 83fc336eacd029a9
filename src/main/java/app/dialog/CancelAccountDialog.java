/*
 * Walks the user through account cancellation in three steps: conditions, agreement, then a final
 * notice. onCreate inflates the layout, and bindViews caches the views, wires their listeners and
 * draws the first step. updateViews rewrites the texts and button states for the current value of
 * step. Each confirm tap moves step from 1 to 2 to 3, and a tap on step 3 closes with a true
 * result; close and cancel close with false. show() resets to step 1, so a reopened dialog always
 * starts over.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.applog.tracker.Tracker;

import sdk.base.BaseListener;
import res.DialogThemes;
import app.login.ui.WindowUtils;
import util.ResourceUtils;

public class CancelAccountDialog extends Dialog {

    /**
     * Reset to unchecked on every step change; in steps 1 and 2 its state is what enables the
     * confirm button.
     */
    private CheckBox checkBox;

    private TextView cancelView;

    private TextView confirmView;

    private TextView contentView;

    /**
     * Its parent container holds the acknowledgement row, which is shown in steps 1 and 2 and
     * hidden in step 3.
     */
    private TextView protocolView;

    private TextView titleView;

    /**
     * 当前第几步 1.账户注销条件  2.账户注销协议 3.账户注销须知
     */
    private int step = 1;

    /**
     * May be null; every callback site checks before calling it.
     */
    private CancelAccountListener listener;

    /**
     * Becomes true only after bindViews has found the views, so show() never calls updateViews on
     * null views before the first onCreate.
     */
    private boolean initialized = false;

    public interface CancelAccountListener extends BaseListener {

        /**
         * 点击协议文字
         */
        void onProtocolClick();

        /**
         * 结果回调
         * @param confirm 确定注销按钮
         */
        void onResult(boolean confirm);
    }

    /**
     * Views are not inflated here; that waits for onCreate on the first show.
     */
    public CancelAccountDialog(@NonNull Context context) {
        super(context, DialogThemes.theme);
    }

    /**
     * Requires bound views. The checkbox is cleared before the switch, and its listener already
     * sees the new step, so confirm is disabled again in steps 1 and 2. Any step outside 1 to 3
     * leaves the texts as they were.
     */
    private void updateViews() {
        final Context context = getContext();
        checkBox.setChecked(false);
        switch (step) {
            case 1:
                // Confirm stays disabled until the checkbox is ticked.
                confirmView.setEnabled(false);
                titleView.setText(ResourceUtils.getString(context, "R.string.sf_cancel_account_conditions_title"));
                contentView.setText(ResourceUtils.getString(context, "R.string.sf_cancel_account_conditions_content"));
                protocolView.setText(ResourceUtils.getString(context, "R.string.sf_cancel_account_conditions_meet"));
                confirmView.setText(ResourceUtils.getString(context, "R.string.sf_cancel_account_next"));
                cancelView.setVisibility(View.GONE);
                ((ViewGroup) protocolView.getParent()).setVisibility(View.VISIBLE);
                break;

            case 2:
                confirmView.setEnabled(false);
                titleView.setText(ResourceUtils.getString(context, "R.string.sf_cancel_account_agreement_title"));
                contentView.setText(ResourceUtils.getString(context, "R.string.sf_cancel_account_agreement_content"));
                protocolView.setText(ResourceUtils.getString(context, "R.string.sf_cancel_account_conditions_meet"));
                // 设置协议
                final String content = ResourceUtils.getString(context, "R.string.sf_cancel_account_agreement_agree");
                final String protocol = ResourceUtils.getString(context, "R.string.sf_cancel_account_protocol");
                confirmView.setText(ResourceUtils.getString(context, "R.string.sf_cancel_account_next"));
                // content is a format pattern with one slot for the protocol name; for example,
                // the pattern "Agree to %s" and the name "Terms" give "Agree to Terms".
                String agreementText = String.format(content, protocol);
                // The pattern must contain the protocol text, or start is -1 and setSpan rejects
                // it. The span runs from here to the end of the text, so anything after the name
                // is clickable too.
                int start = agreementText.indexOf(protocol);
                SpannableString spannable = new SpannableString(agreementText);
                // A tap on the span only notifies the listener; the dialog stays on step 2.
                spannable.setSpan(new ClickableSpan() {

                    @Override
                    public void onClick(@NonNull View widget) {
                        if (listener != null) {
                            listener.onProtocolClick();
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // linkColor is set before super so that the parent applies this color to
                        // the link text.
                        ds.linkColor = ResourceUtils.getColor(context, "R.color.sf_btn_protocol_color");
                        super.updateDrawState(ds);
                    }
                }, start, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                protocolView.setText(spannable);
                // A transparent highlight removes the colored background that a tap on the span
                // would otherwise leave.
                protocolView.setHighlightColor(Color.TRANSPARENT);
                // Without LinkMovementMethod, taps never reach the ClickableSpan's onClick.
                protocolView.setMovementMethod(LinkMovementMethod.getInstance());
                cancelView.setVisibility(View.GONE);
                ((ViewGroup) protocolView.getParent()).setVisibility(View.VISIBLE);
                break;

            case 3:
                // Step 3 has no checkbox row, so confirm is enabled at once.
                confirmView.setEnabled(true);
                titleView.setText(ResourceUtils.getString(context, "R.string.sf_cancel_account_notice_title"));
                contentView.setText(ResourceUtils.getString(context, "R.string.sf_cancel_account_notice_content"));
                cancelView.setText(ResourceUtils.getString(context, "R.string.sf_cancel_account_notice_giveup"));
                confirmView.setText(ResourceUtils.getString(context, "R.string.sf_cancel_account_notice_agree"));
                cancelView.setVisibility(View.VISIBLE);
                ((ViewGroup) protocolView.getParent()).setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * A null window leaves every view null and initialized false, so later calls to updateViews
     * are skipped.
     */
    private void bindViews(Window window) {
        if (window == null) {
            return;
        }

        WindowUtils.hideSystemUi(window);
        // Close ends the flow with false on any step.
        ResourceUtils.findView(window, "R.id.sf_cancel_account_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                dismissWithResult(false);
            }
        });

        titleView = ResourceUtils.findView(window, "R.id.sf_cancel_account_title");
        contentView = ResourceUtils.findView(window, "R.id.sf_cancel_account_content");
        checkBox = ResourceUtils.findView(window, "R.id.sf_cancel_account_checkbox");
        protocolView = ResourceUtils.findView(window, "R.id.sf_cancel_account_protocol");
        cancelView = ResourceUtils.findView(window, "R.id.sf_cancel_account_cancel");
        confirmView = ResourceUtils.findView(window, "R.id.sf_cancel_account_confirm");

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Tracker.onCheckedChanged(buttonView, isChecked);
                // In step 3 confirm is always enabled, so the checkbox must not turn it off.
                if (step != 3) {
                    confirmView.setEnabled(isChecked);
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                dismissWithResult(false);
            }
        });
        // Steps 1 and 2 only advance and redraw. Any other step ends the dialog with a true
        // result.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                switch (step) {
                    case 1:
                        step = 2;
                        updateViews();
                        break;

                    case 2:
                        step = 3;
                        updateViews();
                        break;

                    default:
                        dismissWithResult(true);
                        break;
                }
            }
        });

        // Set before the first draw so that later calls to show() redraw from step 1.
        initialized = true;
        updateViews();
    }

    public void setListener(CancelAccountListener listener) {
        this.listener = listener;
    }

    /**
     * Dismisses first and then reports, so the listener runs after the dialog has started closing.
     * Calling it directly ends the flow with the given result.
     */
    public void dismissWithResult(boolean confirm) {
        super.dismiss();
        if (listener != null) {
            listener.onResult(confirm);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceId(getContext(), "R.layout.sf_layout_dialog_cancel_account"));

        bindViews(getWindow());

        // Back key and outside taps cannot end the flow; only close, cancel or the final confirm
        // produce a result.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // The step is reset before super.show(). On the first show, onCreate runs inside
        // super.show() and draws step 1 itself.
        step = 1;
        if (initialized) {
            updateViews();
        }
        super.show();
    }
}
