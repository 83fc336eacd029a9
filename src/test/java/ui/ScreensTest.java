/*
 * Drives the SDK screens through AppStart's text commands: bridge calls such as openService,
 * loginSofish and switchAccount, and "tap id" or "type id text" on views. Results are read from
 * the shown views, the latest toast, SdkManager's current user and the last verification code
 * SdkServer issued. Each test opens a new AppStart with its own shot folder and clears
 * SdkManager's state, while the host is started once for the class. The helpers build on each
 * other: register uses openEmailLogin and sendCode, and openAccountTab needs a logged-in user.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.dialog.ProtocolDialog;
import app.dialog.UpdateDialog;
import config.ClientConfig;
import model.AccountInfo;
import sdk.main.SdkManager;
import sdkserver.SdkServer;
import start.AppStart;

/**
 * The SDK screens as the app opens them: the app started as Android would (AppStart), the bridge
 * calls of the game script, taps and typing on the window on top. PNGs of every step go to
 * target-ui/shots/(test)/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    /**
     * Made fresh for each test in open.
     */
    private AppStart app;
    /**
     * Counts tests in run order to number the shot folders 1, 2, 3 and so on; it is static, so it
     * survives across test instances.
     */
    private static int next;

    @BeforeClass
    public static void up() throws Exception {
        AppStart.hostUp();
    }

    @AfterClass
    public static void down() {
        AppStart.hostDown();
    }

    @Before
    public void open() {
        // Set before the AppStart is made and opened.
        System.setProperty("start.out", "target-ui/shots/" + (++next));
        app = new AppStart();
        app.open();
        // Clears SdkManager's state, so no login carries over from an earlier test.
        SdkManager.getInstance().clearState();
    }

    private void go(String... lines) {
        for (String line : lines) {
            app.run(line);
        }
    }

    /** The shown view with that id name, from the window on top down; null if none. */
    private static View view(String idName) {
        // Turns the id name into the app's resource id.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
                RuntimeEnvironment.getApplication().getPackageName());
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        // Searches the roots from the last one, the window on top, to the first, and returns the
        // first hit that is both shown and attached.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown() && v.isAttachedToWindow()) {
                return v;
            }
        }
        return null;
    }

    private static String text(String idName) {
        // Throws if no such view is shown.
        return ((TextView) view(idName)).getText().toString();
    }

    private static String toast() {
        // The latest toast's text; fails if no toast was shown.
        return ShadowToast.getTextOfLatestToast().toString();
    }

    private static AccountInfo user() {
        return SdkManager.getInstance().getCurrentUser();
    }

    private static String code(String email) {
        // The last code the server issued for this email.
        return SdkServer.get().lastCode(email);
    }

    /** Runs the looper a while and shoots the window on top (any harmless bridge call does). */
    private void settle() {
        go("checkSdkInitOK");
    }

    /** Opens the email form of LoginPage from the user center, logged out. */
    private void openEmailLogin() {
        // Logged out, the login button opens the social choices first, and email is picked there.
        go("openService", "tap sf_user_login");
        assertNotNull("social choice first", view("sf_login_with_google"));
        go("tap sf_login_with_email");
    }

    private void sendCode(String email) {
        // Types the address, taps send and expects the code-sent toast.
        go("type sf_email_verify_email " + email, "tap sf_email_verify_send");
        assertEquals("A verification code was sent to your email.", toast());
    }

    /** Registers through RegisterPage, as the create-account link opens it. */
    private void register(String email, String password) {
        openEmailLogin();
        // The create-account link opens the form; the password is typed before the code is sent.
        go("tap sf_email_create", "type sf_email_verify_password " + password);
        sendCode(email);
        go("type sf_email_verify_code " + code(email), "tap sf_email_verify_action");
        // The new account is logged in under its email.
        assertEquals(email, user().getName());
    }

    /** The user center's account tab, logged in. */
    private void openAccountTab() {
        go("openService");
        // Logged in, the indicator has two tabs, while logged out it has one (see userCenterTabs);
        // the second tab is the account tab.
        ViewGroup tabs = (ViewGroup) view("sf_user_page_indicator");
        assertEquals(2, tabs.getChildCount());
        tabs.getChildAt(1).performClick();
        // Runs the looper, so the tab switch is done before the caller looks.
        settle();
    }

    @Test
    public void loginPageEmailLogin() {
        openEmailLogin();
        // The huawei button is absent.
        assertNull("huawei is off in the client config", view("sf_login_with_huawei"));
        // An empty email, then an empty password, then an unknown account each end in their own
        // toast, with no login.
        go("tap sf_email_btn_login");
        assertEquals("Please enter your email.", toast());
        go("type sf_email_login_username nobody@example.com", "tap sf_email_btn_login");
        assertEquals("Please enter your password.", toast());
        assertNull(user());
        go("type sf_email_login_password secret", "tap sf_email_btn_login");
        assertEquals("No account with this email.", toast());
        assertNull(user());
        // The forget link opens the reset form, and its go-to-login link comes back.
        go("tap sf_email_forget");
        assertEquals("Reset password", text("sf_email_verify_title"));
        go("tap sf_email_verify_goto_login");
        assertNotNull("back on the email login", view("sf_email_login_username"));
    }

    @Test
    public void registerWithTheSentCode() {
        openEmailLogin();
        go("tap sf_email_create", "type sf_email_verify_password pw-1");
        assertEquals("Create an account", text("sf_email_verify_title"));
        sendCode("reg@example.com");
        // After sending, the button is off and counts down as "Resend (N s)".
        assertFalse(view("sf_email_verify_send").isEnabled());
        assertTrue(text("sf_email_verify_send"), text("sf_email_verify_send").matches("Resend \\(\\d+ s\\)"));
        String right = code("reg@example.com");
        // A code that surely differs from the right one: 000000, or 111111 when 000000 is the
        // right code.
        go("type sf_email_verify_code " + (right.equals("000000") ? "111111" : "000000"), "tap sf_email_verify_action");
        assertEquals("The verification code is wrong.", toast());
        assertNull(user());
        go("type sf_email_verify_code " + right, "tap sf_email_verify_action");
        assertEquals("reg@example.com", user().getName());
        // Email accounts have type 2; visitors from loginSofish have type 1.
        assertEquals(2, user().getType());
        // The form closes once the account is made.
        assertNull("page closed", view("sf_email_verify_action"));
    }

    @Test
    public void resetPasswordThenLoginWithIt() {
        register("reset@example.com", "old-pw");
        // Switching account reopens the login choices, and the forget link opens the reset form.
        go("switchAccount", "tap sf_login_with_email", "tap sf_email_forget");
        assertEquals("New password", ((TextView) view("sf_email_verify_password")).getHint().toString());
        go("type sf_email_verify_password new-pw");
        sendCode("reset@example.com");
        go("type sf_email_verify_code " + code("reset@example.com"), "tap sf_email_verify_action");
        assertEquals("Password changed. Please log in with your new password.", toast());
        go("type sf_email_login_username reset@example.com", "type sf_email_login_password old-pw",
                "tap sf_email_btn_login");
        // The old password no longer works.
        assertEquals("Wrong password.", toast());
        go("type sf_email_login_password new-pw", "tap sf_email_btn_login");
        assertEquals("reset@example.com", user().getName());
    }

    @Test
    public void linkVisitorByEmail() {
        go("loginSofish");
        assertEquals(1, user().getType());
        openAccountTab();
        go("tap sf_user_switch_account");
        // A visitor without roles sees the visitor tips first.
        assertNotNull(view("sf_visitor_switch_account2"));
        // The link choices open, with Google among them.
        go("tap sf_visitor_link_account2");
        assertNotNull(view("sf_link_with_google"));
        go("tap sf_link_with_email", "type sf_email_verify_password pw-2");
        assertEquals("Link an email to your guest account", text("sf_email_verify_title"));
        sendCode("link@example.com");
        go("type sf_email_verify_code " + code("link@example.com"), "tap sf_email_verify_action");
        // After linking, the email button shows "Email linked" and is off, and the account turns
        // into type 2.
        assertEquals("Email linked", text("sf_link_with_email"));
        assertFalse(view("sf_link_with_email").isEnabled());
        assertEquals(2, user().getType());
    }

    @Test
    public void userCenterTabs() {
        go("openService");
        // Logged out, the indicator has a single tab and no account-tab views are shown.
        assertEquals(1, ((ViewGroup) view("sf_user_page_indicator")).getChildCount());
        assertNull("no account tab logged out", view("sf_user_link_account"));
        go("tap sf_user_gamer_community");
        assertNotNull(view("sf_community_discord"));
        // Closes the community page and the user center, logs in as a visitor and reopens the user
        // center on the account tab.
        go("tap sf_community_close", "tap sf_user_close", "loginSofish");
        openAccountTab();
        assertNull("no login button logged in", view("sf_user_login"));
        go("tap sf_user_cancel_account");
        // The delete button first asks for confirmation with this text.
        assertEquals("Deleting your account removes all of its game data for good. Do you want to continue?",
                text("sf_confirm_content"));
    }

    @Test
    public void contactPageQuestionTree() throws Exception {
        go("openService", "tap sf_user_customer_service");
        // Contact opens an outside link as an ACTION_VIEW intent.
        view("sf_service_contact").performClick();
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link is http or https and starts with the customer_service_contact of the server's
        // client config.
        assertTrue(link.getDataString(), link.getDataString().matches("https?://.*")
                && link.getDataString().startsWith(SdkServer.get().clientConfig().optString("customer_service_contact")));
        // The link's data parameter is JSON carrying the app id 1001.
        assertEquals("signed with the app id", "1001",
                new JSONObject(link.getData().getQueryParameter("data")).getString("appId"));
        // The question is found by its exact text, and its parent row takes the click.
        TextView node = find(view("sf_service_questions"), "How do I delete my account?");
        ((View) node.getParent()).performClick();
        settle();
        // The detail shows the question and a non-empty answer.
        assertEquals("How do I delete my account?", text("sf_service_question"));
        assertTrue(text("sf_service_answer").length() > 0);
    }

    @Test
    public void cancelAccount() {
        register("bye@example.com", "pw-3");
        openAccountTab();
        // Confirming opens the delete form.
        go("tap sf_user_cancel_account", "tap sf_confirm_ok");
        assertEquals("Delete account", text("sf_email_verify_title"));
        // Send is refused while the agreement is not accepted.
        go("type sf_email_verify_email bye@example.com", "tap sf_email_verify_send");
        assertEquals("Please read and agree to the Account Deletion Agreement first.", toast());
        TextView protocol = (TextView) view("sf_email_verify_protocol");
        // The first clickable span of the protocol text opens the agreement page.
        ClickableSpan span = ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class)[0];
        span.onClick(protocol);
        go("tap sf_cancel_account_close");
        // Closing the page leaves the box unticked.
        assertFalse("closing agrees to nothing", ((CheckBox) view("sf_email_verify_checkbox")).isChecked());
        span.onClick(protocol);
        settle();
        // Two rounds: confirm stays off until its box is ticked, and each confirm moves on one
        // step, ending at "Last notice".
        for (int step = 1; step <= 2; step++) {
            assertFalse(view("sf_cancel_account_confirm").isEnabled());
            go("tap sf_cancel_account_checkbox", "tap sf_cancel_account_confirm");
        }
        assertEquals("Last notice", text("sf_cancel_account_title"));
        // The last confirm ticks the agreement box on the delete form.
        go("tap sf_cancel_account_confirm");
        assertTrue(((CheckBox) view("sf_email_verify_checkbox")).isChecked());
        sendCode("bye@example.com");
        go("type sf_email_verify_code " + code("bye@example.com"), "tap sf_email_verify_action");
        String result = text("sf_confirm_content");
        // The result names the day and minute the request was received, as yyyy-MM-dd HH:mm, and a
        // later date of final deletion.
        assertTrue(result, result.matches(".*received on \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\\..*deleted for good on \\d{4}-.*"));
        // OK logs the account out.
        go("tap sf_confirm_ok");
        assertNull(user());
    }

    @Test
    public void protocolWebViewAndUpdateDialogs() throws Exception {
        final boolean[] agreed = {false};
        Activity game = org.cocos2dx.javascript.AppActivity.getInstance();
        // The callback sets agreed[0] when the user agrees.
        ProtocolDialog.show(game, "https://example.com/user", "https://example.com/privacy", () -> agreed[0] = true);
        settle();
        // The user agreement link opens a web view titled "User Agreement".
        go("tap sf_protocol_user");
        assertEquals("User Agreement", text("sf_webview_title"));
        // Back returns to the dialog, and agree runs the callback.
        go("tap sf_webview_back", "tap sf_protocol_agree");
        assertTrue(agreed[0]);
        // A plain update offers cancel, which dismisses the dialog.
        UpdateDialog.show(game, new ClientConfig.UpdateInfo(new JSONObject("{\"version\":\"1.5\"}")));
        settle();
        assertEquals("Version 1.5 is available. Update now?", text("sf_update_content"));
        go("tap sf_update_cancel");
        assertNull("dismissed", view("sf_update_content"));
        // With force true the text changes and there is no cancel.
        UpdateDialog.show(game, new ClientConfig.UpdateInfo(new JSONObject("{\"version\":\"2.0\",\"force\":true}")));
        settle();
        assertEquals("Version 2.0 is required to keep playing. Please update.", text("sf_update_content"));
        assertNull("a forced update has no cancel", view("sf_update_cancel"));
        // Confirming with no download link gives this toast.
        go("tap sf_update_confirm");
        assertEquals("The download link is not available. Please try again later.", toast());
    }

    /**
     * Depth-first over the view tree in child order; returns the first TextView whose whole text
     * equals the given text, or null.
     */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
