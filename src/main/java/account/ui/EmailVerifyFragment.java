/*
 * One verification form serves four actions, chosen through setAction before the view is built:
 * link_email, register, reset_password and delete_account. The switch at the end of onCreateView
 * sets the code type, texts and visibility for the action, and only delete_account drops the
 * password requirement and adds the protocol checkbox. The send button checks the fields, then
 * sendCode calls AccountApi.sendEmailCode with a SendCodeCallback. That callback posts
 * SendSuccessTask, which starts the 60-second countdown and records the send in AccountCache, or
 * SendFailTask, which shows an error toast. The action button checks the fields and hands them to
 * listener.onSubmit. onDestroyView cancels the countdown.
 */
package account.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import account.ui.base.BaseFragment;
import app.login.ui.FragmentUtils;
import sdk.base.BaseListener;
import util.ResourceUtils;

import com.bytedance.applog.tracker.Tracker;

import api.AccountApi;

/**
 * Email verify screen.
 */
public class EmailVerifyFragment extends BaseFragment {
    /**
     * Package-private because SendSuccessTask reads it to record the sent code in AccountCache.
     */
    String action;
    // Code type sent with the verification code request
    private String codeType;

    private EditText emailField;
    private EditText passwordField;
    private EditText codeField;

    private TextView sendButton;
    private CheckBox protocolCheckBox;

    /**
     * The listener may implement one of the sub-interfaces below. The back-to-login link and the
     * protocol span test for them with instanceof before calling their extra methods.
     */
    private VerifyListener listener;
    /**
     * Password required and protocol not required are the defaults. Only the delete_account branch
     * of onCreateView changes them.
     */
    private boolean passwordRequired = true;
    private boolean protocolRequired = false;

    /**
     * Runs for 60 seconds and ticks about once a second. Each tick writes the whole seconds left
     * into the countdown string; for example, 42700 ms left shows 42, because the division
     * truncates.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String format = ResourceUtils.getString(context, "R.string.sf_email_verify_countdown");
            sendButton.setText(String.format(format, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // On finish the button is enabled again and gets its send label back.
            resetSendButton();
        }
    };

    /**
     * Only the email and the code type chosen in onCreateView go to the request; the loading state
     * is cleared by SendSuccessTask or SendFailTask.
     */
    private void sendCode() {
        showLoading();
        String email = emailField.getText().toString();
        AccountApi.sendEmailCode(email, codeType,
                new SendCodeCallback(this, email));
    }

    /**
     * SendSuccessTask calls this. Disabling the button blocks another send until the timer
     * finishes or the view is destroyed.
     */
    final void startCountdown() {
        sendButton.setEnabled(false);
        countDownTimer.start();
    }

    /**
     * Shared by the timer's onFinish and by onDestroyView. The button is left enabled with its
     * send label, and cancel stops any further ticks.
     */
    private void resetSendButton() {
        sendButton.setEnabled(true);
        sendButton.setText(ResourceUtils.getString(context, "R.string.sf_email_verify_send"));
        countDownTimer.cancel();
    }

    /**
     * Must be called before onCreateView: a switch on a null String throws NullPointerException,
     * and the action also decides the code type and layout.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public void setListener(VerifyListener listener) {
        this.listener = listener;
    }

    /**
     * protocolCheckBox is assigned in onCreateView, so this works only once the view has been
     * built.
     */
    public void setProtocolChecked(boolean checked) {
        protocolCheckBox.setChecked(checked);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This local final copy is captured by the toast calls and the span below, while the
        // warnIfEmpty calls read the field through EmailVerifyFragment.this.
        final Context context = this.context;
        View emailForm = inflater.inflate(ResourceUtils.getResourceId(context,"R.layout.sf_layout_email_verify"), container, false);
        ResourceUtils.findView(emailForm, "R.id.sf_email_verify_close")
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.onClick(v);
                        if (listener != null) {
                            listener.onClose();
                        }
                    }
                });
        emailField = ResourceUtils.findView(emailForm, "R.id.sf_email_verify_email");
        passwordField = ResourceUtils.findView(emailForm, "R.id.sf_email_verify_password");
        codeField = ResourceUtils.findView(emailForm, "R.id.sf_email_verify_code");
        sendButton = ResourceUtils.findView(emailForm, "R.id.sf_email_verify_send");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Sending runs the same checks as submitting except the code check: email, then
                // password if required, then the protocol box.
                if (FragmentUtils.warnIfEmpty(EmailVerifyFragment.this.context, emailField, "R.string.sf_email_not_empty")) {
                    return;
                }
                if (passwordRequired) {
                    if (FragmentUtils.warnIfEmpty(EmailVerifyFragment.this.context, passwordField, "R.string.sf_password_not_empty")) {
                        return;
                    }
                }
                // An unchecked box stops the send, and the toast is shown only when the action is
                // delete_account.
                if (protocolRequired && !protocolCheckBox.isChecked()) {
                    if ("delete_account".equals(action)) {
                        ResourceUtils.showToast(context, "R.string.sf_cancel_account_protocol_check");
                    }
                    return;
                }
                sendCode();
            }
        });
        // Looking up the checkbox after the send handler is attached works because the handler
        // reads the field only when clicked.
        protocolCheckBox = ResourceUtils.findView(emailForm, "R.id.sf_email_verify_checkbox");
        TextView titleText = ResourceUtils.findView(emailForm, "R.id.sf_email_verify_title");
        TextView descText = ResourceUtils.findView(emailForm, "R.id.sf_email_verify_description");
        TextView protocolText = ResourceUtils.findView(emailForm, "R.id.sf_email_verify_protocol");
        Button actionButton = ResourceUtils.findView(emailForm, "R.id.sf_email_verify_action");
        // The first failing check stops the submit, in this order: email, password if required,
        // code, protocol. For example, delete_account with email and code filled but the box
        // unchecked shows the toast and does not call onSubmit. The password text is passed even
        // when not required, and for delete_account that field is hidden.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (FragmentUtils.warnIfEmpty(EmailVerifyFragment.this.context, emailField, "R.string.sf_email_not_empty")) {
                    return;
                }
                if (passwordRequired) {
                    if (FragmentUtils.warnIfEmpty(EmailVerifyFragment.this.context, passwordField, "R.string.sf_password_not_empty")) {
                        return;
                    }
                }
                if (FragmentUtils.warnIfEmpty(EmailVerifyFragment.this.context, codeField, "R.string.sf_code_not_empty")) {
                    return;
                }
                if (protocolRequired && !protocolCheckBox.isChecked()) {
                    if ("delete_account".equals(action)) {
                        ResourceUtils.showToast(context, "R.string.sf_cancel_account_protocol_check");
                    }
                    return;
                }
                if (listener != null) {
                    String email = emailField.getText().toString();
                    String password = passwordField.getText().toString();
                    String code = codeField.getText().toString();
                    listener.onSubmit(email, password, code);
                }
            }
        });
        final TextView gotoLogin = ResourceUtils.findView(emailForm, "R.id.sf_email_verify_goto_login");
        gotoLogin.setClickable(true);
        styleLink(gotoLogin);
        gotoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (listener == null) {
                    return;
                }
                // Only register and reset_password lead back to login, and only when the listener
                // implements the matching sub-interface; in every other case the click does
                // nothing more than tracking.
                if ("register".equals(action) && listener instanceof RegisterListener) {
                    ((RegisterListener) listener).onBackToLogin();
                } else if ("reset_password".equals(action) && listener instanceof ResetListener) {
                    ((ResetListener) listener).onBackToLogin();
                }
            }
        });
        // There is no default case. An unknown action keeps the layout defaults and leaves
        // codeType null, and sendCode then passes it on.
        switch (action) {
            // The link text is set and then the link is hidden, so for link_email it never shows.
            case "link_email":
                codeType = "2";
                titleText.setText(ResourceUtils.getString(context, "R.string.sf_visitor_upgrade_title"));
                actionButton.setText(ResourceUtils.getString(context, "R.string.sf_submit_btn_txt"));
                gotoLogin.setText(ResourceUtils.getString(context, "R.string.sf_visitor_upgrade_cancel"));
                gotoLogin.setVisibility(View.GONE);
                break;
            case "register":
                codeType = "2";
                titleText.setText(ResourceUtils.getString(context, "R.string.sf_email_signup_title"));
                actionButton.setText(ResourceUtils.getString(context, "R.string.sf_login_btn_txt"));
                gotoLogin.setText(ResourceUtils.getString(context, "R.string.sf_login_back_email"));
                break;
            case "reset_password":
                // Resetting uses a different code type and relabels the password field as the new
                // password.
                codeType = "1";
                titleText.setText(ResourceUtils.getString(context, "R.string.sf_reset_password_title"));
                passwordField.setHint(ResourceUtils.getString(context, "R.string.sf_hint_password_new"));
                actionButton.setText(ResourceUtils.getString(context, "R.string.sf_submit_btn_txt"));
                gotoLogin.setText(ResourceUtils.getString(context, "R.string.sf_reset_password_back"));
                break;
            // Deleting an account turns off the password requirement and turns on the protocol
            // requirement. It shows the description and the protocol row and hides the password
            // field and the back-to-login link.
            case "delete_account":
                codeType = "0";
                passwordRequired = false;
                protocolRequired = true;
                descText.setVisibility(View.VISIBLE);
                ((ViewGroup) protocolText.getParent()).setVisibility(View.VISIBLE);
                passwordField.setVisibility(View.GONE);
                gotoLogin.setVisibility(View.GONE);
                titleText.setText(ResourceUtils.getString(context, "R.string.sf_cancel_account_title"));
                descText.setText(ResourceUtils.getString(context, "R.string.sf_cancel_account_email_desc"));
                actionButton.setText(ResourceUtils.getString(context, "R.string.sf_submit_btn_txt"));
                String fullText = ResourceUtils.getString(context, "R.string.sf_cancel_account_protocol_prefix");
                String protocolTxt = ResourceUtils.getString(context, "R.string.sf_cancel_account_protocol");
                // The protocol text is put into the prefix format, and the span runs from its
                // first occurrence to the end of the full text, so any text after the placeholder
                // is part of the link too.
                fullText = String.format(fullText, protocolTxt);
                int start = fullText.indexOf(protocolTxt);
                SpannableString ss = new SpannableString(fullText);
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Tapping the link does not toggle the box. It reports the box's current
                        // state to a ProtocolListener, and only for delete_account.
                        if ("delete_account".equals(action) && listener instanceof ProtocolListener) {
                            ((ProtocolListener) listener).onProtocolChanged(protocolCheckBox.isChecked());
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // The link color is set before calling super, because
                        // ClickableSpan.updateDrawState paints the text with ds.linkColor.
                        ds.linkColor = ResourceUtils.getColor(context, "R.color.sf_btn_protocol_color");
                        super.updateDrawState(ds);
                    }
                }, start, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                protocolText.setText(ss);
                // A transparent highlight hides the tap background, and LinkMovementMethod is what
                // lets the TextView deliver taps to the ClickableSpan.
                protocolText.setHighlightColor(Color.TRANSPARENT);
                protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return emailForm;
    }

    @Override
    public void onDestroyView() {
        // Resetting cancels the countdown so that no tick writes to the button of a destroyed
        // view.
        super.onDestroyView();
        resetSendButton();
    }

    public interface VerifyListener extends BaseListener {
        /**
         * Receives the raw text of the three fields after the checks in the action button's
         * handler have passed.
         */
        void onSubmit(String email, String password, String code);
    }

    public interface RegisterListener extends VerifyListener {
        void onBackToLogin();
    }

    public interface ResetListener extends VerifyListener {
        void onBackToLogin();
    }

    public interface ProtocolListener extends VerifyListener {
        void onProtocolChanged(boolean isAgree);
    }
}
