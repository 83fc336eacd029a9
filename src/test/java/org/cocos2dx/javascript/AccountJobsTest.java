/*
 * Runs the account jobs from the app's start by calling the SDKClass static methods on an
 * AppActivity that Robolectric builds, against an SdkServer that is started once for the whole
 * class. Results are checked in several places: the calls recorded by the script bridge, the SFSDK
 * log tag, EventBus's last account and pending records, and the data the server has stored. Each
 * test begins with a reset SDK aimed at the server's actual port, and ends by resetting again and
 * aiming back at SdkServer.DEFAULT_PORT. All async work is awaited through waitFor, and any test
 * that needs a uid first gets one through visitorLogin.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sf.sdk.ui.activity.LoginPage;

import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import api.ReportCallback;
import event.EventBus;
import sdk.main.ConfigProvider;
import sdk.main.NetworkMonitor;
import sdk.main.SdkManager;
import sdk.main.SdkRulesTest;
import sdkserver.SdkServer;
import util.ResourceUtils;

/**
 * The account jobs from the app's start, as the script calls them (SDKClass on the running
 * AppActivity), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private AppActivity activity;

    @BeforeClass
    public static void serverUp() throws Exception {
        // The server is started with port 0, and startApp reads the port it actually listens on
        // back through getPort.
        SdkServer.start(0);
    }

    @AfterClass
    public static void serverDown() {
        SdkServer.stop();
    }

    @Before
    public void startApp() throws Exception {
        // The reset happens before the port is set and before the activity is built, so the app's
        // init runs against this class's server.
        SdkRulesTest.resetSdk();
        SdkRulesTest.setDomainPort(SdkServer.get().getPort());
        // setup() takes the activity through create, start and resume, and the wait that follows
        // makes every test begin only once SDKClass reports that init has finished.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        waitFor(SDKClass::checkSdkInitOK);
    }

    /** Later test classes find the SDK as a new process would. */
    @After
    public void resetApp() throws Exception {
        // Without these two calls, the SDK state from the last test and this class's port would
        // carry over into whatever runs next.
        SdkRulesTest.resetSdk();
        SdkRulesTest.setDomainPort(SdkServer.DEFAULT_PORT);
    }

    /**
     * Polls every 20 ms for up to 15 s, idling the main looper on each round so that callbacks
     * posted to the main thread can run; once the deadline has passed, the next false check fails
     * with "timed out". The last idle flushes work posted alongside whatever made the condition
     * true, so the assertions after the wait can see it.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean scriptGot(String call) {
        // The check is equality on a whole list element, so "_onLoginsuccess();" matches only
        // "kf.require('platform.android')._onLoginsuccess();" and not a call that merely contains
        // it.
        return Cocos2dxJavascriptJavaBridge.getCalls().contains("kf.require('platform.android')." + call);
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("SFSDK").stream().anyMatch(l -> l.msg.contains(text));
    }

    private String visitorLogin() {
        // Returns the uid only after the login flag is set, so callers can rely on getSFUid not
        // returning a value from before the login.
        SDKClass.loginSofish();
        waitFor(SDKClass::checkSdkLoginOK);
        return SDKClass.getSFUid();
    }

    @Test
    public void initSavesTheConfigsForTheNextStart() {
        assertTrue(SDKClass.checkSdkInitOK());
        // With the cache cleared, both loads below have to come from what init saved, not from
        // memory.
        ConfigProvider.clearCache();
        assertNotNull(ConfigProvider.loadDomainConfig());
        assertTrue(ConfigProvider.loadClientConfig().isLoginEnabled());
    }

    @Test
    public void visitorLoginThenTokenRefreshOnTheNextStart() throws Exception {
        String uid = visitorLogin();
        assertTrue(scriptGot("_onLoginsuccess();"));
        // Account type 1 is what a visitor login gives here; the linking test below waits for type
        // 3 after changeGoogleLogin.
        assertEquals(1, SDKClass.getAccountType());
        String token = SDKClass.getSFToken();
        assertFalse(token.isEmpty());
        assertEquals(uid, EventBus.getLastAccount().getUid());

        // Next start: the saved account is refreshed instead of a new visitor login.
        startApp();
        // After the restart the SDK is not logged in until loginSofish runs again.
        assertFalse(SDKClass.checkSdkLoginOK());
        SDKClass.loginSofish();
        // The wait needs a token that is new and not empty, and the uid check that follows proves
        // the saved account was refreshed and not replaced by a fresh visitor.
        waitFor(() -> !token.equals(SDKClass.getSFToken()) && !SDKClass.getSFToken().isEmpty());
        assertEquals(uid, SDKClass.getSFUid());
        assertTrue(logged("Token refresh success."));
        assertEquals(SDKClass.getSFToken(), EventBus.getLastAccount().getToken());
    }

    @Test
    public void platformLoginThenFacebookLink() {
        visitorLogin();
        // The visitor's linked types come from the server: only the visitor one, so it
        // counts as an unlinked visitor.
        waitFor(() -> SdkManager.getInstance().getRoleTypes().contains(1));
        assertTrue(SdkManager.getInstance().isUnlinkedVisitor());
        // The visitor is logged out before changeGoogleLogin, so the account type reaching 3 comes
        // from the new login.
        SdkManager.getInstance().logout(activity);
        SDKClass.changeGoogleLogin();
        waitFor(() -> SDKClass.getAccountType() == 3);
        assertTrue(scriptGot("_onLoginsuccess();"));

        String uid = SDKClass.getSFUid();
        // bindFbAccount(false) answers true at once; the script callback arrives later, with the
        // current uid as its first quoted argument.
        assertTrue(SDKClass.bindFbAccount(false));
        waitFor(() -> Cocos2dxJavascriptJavaBridge.getCalls().stream().anyMatch(c -> c.contains("bindFbAccountCb('" + uid + "'")));
    }

    @Test
    public void switchAccountLogsOutAndOpensTheLoginPage() {
        visitorLogin();
        SDKClass.switchAccount();
        // switchAccount is complete once the script gets rebindUser(); at that point the login
        // flag and EventBus's last account are both cleared, and LoginPage is the next activity
        // started.
        waitFor(() -> scriptGot("rebindUser();"));
        assertFalse(SDKClass.checkSdkLoginOK());
        assertNull(EventBus.getLastAccount());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginPage.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void submitGameDataIsStoredByTheServer() {
        String uid = visitorLogin();
        // The role and server ids are set before the submits, because the stored record is
        // expected to carry them as role_id and server_id.
        SDKClass.setRoleId("r9");
        SDKClass.setSerId("s1");
        SDKClass.submitGameData("9", "Hero", "10", "x");
        SDKClass.submitGameData("1", "Hero", "10", "x");
        List<JSONObject> stored = SdkServer.get().gameData();
        waitFor(() -> stored.stream().anyMatch(d -> uid.equals(d.optString("user_id"))));
        JSONObject data = stored.stream().filter(d -> uid.equals(d.optString("user_id"))).findFirst().get();
        assertEquals(1, data.optInt("data_type"));
        assertEquals("r9", data.optString("role_id"));
        assertEquals("s1", data.optString("server_id"));
        // After submits of type "9" and type "1", the server holds exactly one record for this
        // uid, and it is of type 1.
        assertEquals(1, stored.stream().filter(d -> uid.equals(d.optString("user_id"))).count());
        // A type "4" submit is checked only through the "Game: task finished." log line.
        SDKClass.submitGameData("4", "Hero", "10", "x");
        assertTrue(logged("Game: task finished."));
    }

    @Test
    public void configuredUrlRequestAndLoginRecordsOnNetworkReturn() throws Exception {
        String uid = visitorLogin();
        List<String> results = new ArrayList<>();
        ReportCallback callback = new ReportCallback() {
            @Override public void onSuccess() { results.add("ok"); }
            @Override public void onFailure(int code, String message) { results.add(String.valueOf(code)); }
        };
        SdkManager.getInstance().copyOrderInfo("copyOrderInfo", callback);
        // A configured key's URL is opened from the Application, not from the activity, so the
        // test reads the started intent from the application shadow.
        assertEquals("https://example.com/order", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        SdkManager.getInstance().copyOrderInfo("no_such_key", callback);
        // An unknown key fails the callback with code -1; the callback for the configured key has
        // already added "ok".
        assertEquals(List.of("ok", "-1"), results);

        Map<String, Object> params = new HashMap<>();
        params.put("score", 7);
        SdkManager.getInstance().sendRequest("request", "POST", params, callback);
        // The request's answer is asynchronous, so the test waits for a third result, and then
        // reads the server's newest request to confirm the score parameter arrived as 7.
        waitFor(() -> results.size() == 3);
        assertEquals("ok", results.get(2));
        assertEquals(7, SdkServer.get().requests().get(SdkServer.get().requests().size() - 1).optInt("score"));

        // The login queued a record; it goes up when the network comes back.
        assertFalse(EventBus.getPendingRecords().isEmpty());
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Setting the network to none and then back, with a checkChange after each step, lets
        // NetworkMonitor see the network return; that is what sends the login record queued by
        // visitorLogin.
        shadowOf(cm).setActiveNetworkInfo(null);
        NetworkMonitor.getInstance().checkChange();
        shadowOf(cm).setActiveNetworkInfo(online);
        NetworkMonitor.getInstance().checkChange();
        waitFor(() -> SdkServer.get().loginRecords().stream().anyMatch(r -> uid.equals(r.optString("uid"))));
        assertTrue(EventBus.getPendingRecords().isEmpty());
    }
}
