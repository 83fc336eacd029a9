/*
 * Checks the rules and error paths of SdkManager and its helpers as the app calls them. These
 * cover parameter checks on initialize, login before or without a finished init, a failed init and
 * login closed by client config. They also cover the token refresh window and its fallbacks, the
 * submitGameData checks, the batched login-record upload, the EventBus account store,
 * ConfigProvider persistence, the toast helper and NetworkMonitor's listeners. The listener turns
 * each callback into one string in events, so tests compare exact text and order. Private
 * SdkManager fields are written by reflection, both to reset the singleton around every test and
 * to fake states such as an initialised SDK or a logged-in user.
 */
package sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import account.manager.AccountManager;
import api.ReportCallback;
import api.SdkListener;
import app.login.ui.LoginManager;
import bean.LoginRecord;
import config.ClientConfig;
import entity.DomainConfig;
import event.EventBus;
import model.AccountInfo;
import model.GameSubmitInfo;
import model.InitParams;
import model.PayParams;
import sdkserver.SdkServer;
import util.ResourceUtils;

/**
 * Rules and error paths of init, login, token refresh, submit, the login-record upload and the
 * stores, on SdkManager as the app uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {
    /**
     * A CopyOnWriteArrayList, so callbacks on other threads can add entries while await keeps
     * reading it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Each callback becomes "kind code message"; onFailed keeps only the code, and the pay
     * callbacks record nothing.
     */
    private final SdkListener listener = new SdkListener() {
        @Override public void onInitSuccess() { events.add("initSuccess"); }
        @Override public void onInitFailed(int code, String message) { events.add("initFailed " + code + " " + message); }
        @Override public void onLoginSuccess(AccountInfo account) { events.add("login " + account.getUid()); }
        @Override public void onError(int code, String message) { events.add("error " + code + " " + message); }
        @Override public void onFailed(int code, String message) { events.add("failed " + code); }
        @Override public void onLinkSuccess(AccountInfo account) { events.add("link"); }
        @Override public void onLogout() { events.add("logout"); }
        @Override public void onCleared() { events.add("cleared"); }
        @Override public void onPayStarted(PayParams payParams) { }
        @Override public void onPayError(int code, String message) { }
        @Override public void onTaskFinished() { events.add("taskFinished"); }
    };
    private Context app;
    private Activity activity;
    private SdkManager sdk;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = SdkManager.getInstance();
        // After the reset the listener is written straight into its field, so tests that never
        // call initialize still receive callbacks.
        resetSdk();
        set("listener", listener);
    }

    /**
     * The manager lives once per process, as in the app; this puts it back to "never initialised"
     * the way a new process would find it.
     */
    public static void resetSdk() throws Exception {
        // Each of these flags is set to false on the singleton; a name missing from SdkManager
        // makes getDeclaredField throw NoSuchFieldException.
        for (String flag : new String[] {"isInitialized", "isInitializing", "isLoginPending", "isLoginInProgress", "isConfigLoaded"}) {
            Field field = SdkManager.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.set(SdkManager.getInstance(), false);
        }
        Field user = SdkManager.class.getDeclaredField("currentUser");
        user.setAccessible(true);
        // No user is logged in afterwards.
        user.set(SdkManager.getInstance(), null);
        AccountManager.getInstance().setClientConfig(null);
        AccountManager.getInstance().setDomainConfig(null);
        // Configs are dropped from AccountManager and from ConfigProvider's memory cache, so no
        // config from an earlier test is seen.
        ConfigProvider.clearCache();
    }

    @After
    public void tearDown() throws Exception {
        // Stops the server first, then resets, and puts the address back in case the test moved it
        // with setDomainPort.
        SdkServer.stop();
        resetSdk();
        setDomainPort(SdkServer.DEFAULT_PORT);
    }

    /**
     * Points the app's first address (manifest meta-data) at a port of the test's choosing, so
     * that runs elsewhere on this machine using the default port do not interfere.
     */
    public static void setDomainPort(int port) {
        Context app = RuntimeEnvironment.getApplication();
        // The metadata Bundle of the installed package info, changed in place so the app reads the
        // new value.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // Every ":<digits>/" in the address becomes the new port; for example "host:8080/api/"
        // with port 1 gives "host:1/api/". An address without a port before a slash stays as it
        // is.
        meta.putString("sf.sdk.domain_url", meta.getString("sf.sdk.domain_url").replaceAll(":\\d+/", ":" + port + "/"));
    }

    private void set(String name, Object value) throws Exception {
        // Writes a private field of the SdkManager instance by name.
        Field field = SdkManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(sdk, value);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Unlike PaymentTest's helper, this one does not assert: after 15 s it just stops, and the
        // test's own asserts then fail.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more looper pass, so tasks posted by the step that made the condition true also run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AccountInfo account(String uid, int type, long expiresIn) {
        try {
            // The token is "token-" plus the uid and platform_id is "p-" plus the uid; type and
            // expires_in are taken as given.
            return new AccountInfo(new JSONObject().put("uid", uid).put("token", "token-" + uid)
                    .put("type", type).put("expires_in", expiresIn).put("platform_id", "p-" + uid));
        } catch (Exception e) {
            // The JSONException is rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    private void useServer(int port) throws Exception {
        AccountManager.getInstance().setDomainConfig(new DomainConfig(new JSONObject()
                .put("sdk", new JSONObject().put("api_url", "http://127.0.0.1:" + port + "/api/"))));
    }

    @Test
    public void initializeRejectsInvalidParams() {
        // A null listener, null params, an empty app id and a null key each throw.
        assertThrows(RuntimeException.class, () -> sdk.initialize(activity, new InitParams("id", "key"), null));
        assertThrows(RuntimeException.class, () -> sdk.initialize(activity, null, listener));
        assertThrows(RuntimeException.class, () -> sdk.initialize(activity, new InitParams("", "key"), listener));
        assertThrows(RuntimeException.class, () -> sdk.initialize(activity, new InitParams("id", null), listener));
    }

    @Test
    public void loginBeforeInitGivesMinusOne() {
        // Login on a never-initialised SDK fails at once with error -1 and the sf_not_init text.
        sdk.login(activity);
        assertEquals("error -1 " + ResourceUtils.getString(activity, "R.string.sf_not_init"), events.get(0));
    }

    @Test
    public void initWithServerDownFailsAndFailsTheQueuedLogin() throws Exception {
        // Nothing listens on port 1, so init fails with a network error.
        setDomainPort(1);
        sdk.initialize(activity, new InitParams("id", "key"), listener);
        // Made right after initialize, the login waits for the init and fails with it.
        sdk.login(activity);
        await(() -> events.size() >= 2);
        String text = ResourceUtils.getString(app, "R.string.sf_error_network_error");
        // Guards against the lookup returning the resource name itself when the string is not
        // found.
        assertNotEquals("R.string.sf_error_network_error", text);
        // Init fails first, with -3 and the network error text, and then the waiting login fails
        // with -3.
        assertEquals("initFailed -3 " + text, events.get(0));
        assertTrue(events.get(1).startsWith("error -3"));
        assertFalse(events.contains("initSuccess"));
        // The same text is also shown as a toast.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginClosedByClientConfigFails() throws Exception {
        set("isInitialized", true);
        // The SDK is marked initialised without any server; a client config with login_enabled
        // false makes login fail with -1 and sf_error_login_closed.
        AccountManager.getInstance().setClientConfig(new ClientConfig(new JSONObject().put("login_enabled", false)));
        sdk.login(activity);
        assertEquals("error -1 " + ResourceUtils.getString(activity, "R.string.sf_error_login_closed"), events.get(0));
    }

    @Test
    public void tokenRefreshWindow() {
        // A missing account, or one with an empty uid, is not refreshable.
        assertFalse(LoginManager.isTokenRefreshable(null));
        assertFalse(LoginManager.isTokenRefreshable(account("", 1, 7200)));
        // Stores the account with the current time as its login time.
        EventBus.postAccount(account("u1", 1, 7200));
        long now = System.currentTimeMillis();
        assertTrue(LoginManager.isTokenRefreshable(account("u1", 1, 7200)));
        // Inside the window until 60 s before expiry.
        app.getSharedPreferences("sf_account_store", 0).edit().putLong("login_time", now - 7139000).commit();
        assertTrue(LoginManager.isTokenRefreshable(account("u1", 1, 7200)));
        // With expires_in 7200 s, a login 7139 s ago leaves 61 s and still counts; a login 7142 s
        // ago leaves 58 s, under the 60 s margin, so it does not.
        app.getSharedPreferences("sf_account_store", 0).edit().putLong("login_time", now - 7142000).commit();
        assertFalse(LoginManager.isTokenRefreshable(account("u1", 1, 7200)));
        // 0 means 30 days.
        AccountInfo noExpiry = account("u1", 1, 0);
        assertTrue(LoginManager.isTokenRefreshable(noExpiry));
        // 30 days is 2 592 000 s.
        assertEquals(30 * 24 * 3600, noExpiry.getExpiresIn());
    }

    @Test
    public void offlineRefreshKeepsTheUserAndDropsTheStoredAccount() throws Exception {
        AccountInfo saved = account("u2", 1, 7200);
        EventBus.postAccount(saved);
        // No active network from here on.
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Offline, the refresh keeps the saved account as the logged-in user and reports a login,
        // but removes the account from the store.
        LoginManager.refreshToken(activity, saved);
        assertEquals("u2", sdk.getCurrentUser().getUid());
        assertTrue(events.contains("login u2"));
        assertNull(EventBus.getLastAccount());
    }

    @Test
    public void refusedRefreshFallsBackByAccountType() throws Exception {
        set("isInitialized", true);
        // The SDK is marked initialised by reflection, with the API pointed at a new server on a
        // free port.
        useServer(SdkServer.start(0).getPort());
        // A visitor whose token the server refuses starts a fresh visitor login.
        AccountInfo visitor = account("999", 1, 7200);
        EventBus.postAccount(visitor);
        LoginManager.refreshToken(activity, visitor);
        // Two logins are reported: the saved visitor first, then a new visitor with another uid.
        await(() -> events.size() >= 2);
        assertEquals("login 999", events.get(0));
        assertTrue(events.get(1), events.get(1).startsWith("login ") && !events.get(1).equals("login 999"));
        // substring(6) drops the "login " prefix; the stored account is now the new visitor.
        assertEquals(events.get(1).substring(6), EventBus.getLastAccount().getUid());
        // Any other account is logged out.
        events.clear();
        // Type 4 is not a visitor, so the refused refresh ends in logout.
        AccountInfo facebook = account("998", 4, 7200);
        EventBus.postAccount(facebook);
        LoginManager.refreshToken(activity, facebook);
        await(() -> events.contains("logout"));
        // Logout clears both the current user and the stored account.
        assertNull(sdk.getCurrentUser());
        assertNull(EventBus.getLastAccount());
    }

    @Test
    public void submitGameDataChecksUserTypeAndRole() throws Exception {
        List<String> results = new ArrayList<>();
        ReportCallback callback = new ReportCallback() {
            @Override public void onSuccess() { results.add("ok"); }
            @Override public void onFailure(int code, String message) { results.add(code + " " + message); }
        };
        GameSubmitInfo info = new GameSubmitInfo();
        // Data type 4 with a role id and a role name is the accepted shape here.
        info.setDataType(4);
        info.setRoleId("r1");
        info.setRoleName("Hero");
        // With no logged-in user the call fails with -1 and sf_user_not_login before anything is
        // sent.
        sdk.submitGameData(activity, info, callback);
        assertEquals("-1 " + ResourceUtils.getString(app, "R.string.sf_user_not_login"), results.get(0));

        set("currentUser", account("u3", 1, 7200));
        String invalid = "-1 " + ResourceUtils.getString(app, "R.string.sf_error_params_invalid");
        // Data type 5 is refused as invalid parameters.
        info.setDataType(5);
        sdk.submitGameData(activity, info, callback);
        assertEquals(invalid, results.get(1));
        info.setDataType(4);
        // An empty role name is refused the same way.
        info.setRoleName("");
        sdk.submitGameData(activity, info, callback);
        assertEquals(invalid, results.get(2));

        SdkServer server = SdkServer.start(0);
        useServer(server.getPort());
        info.setRoleName("Hero");
        // The valid call reports onTaskFinished at once, before the server's answer; the
        // callback's "ok" comes only after the looper runs.
        sdk.submitGameData(activity, info, callback);
        assertTrue(events.contains("taskFinished"));
        await(() -> results.size() == 4);
        assertEquals("ok", results.get(3));
        // The server received the logged-in uid as user_id.
        assertEquals("u3", server.gameData().get(0).optString("user_id"));
        // The submitted info is kept as the last one.
        assertEquals(info, sdk.getLastSubmitInfo());
    }

    @Test
    public void loginRecordsGoInBatchesOf100AndStayOnFailure() throws Exception {
        List<LoginRecord> records = new ArrayList<>();
        // 250 records, which need three batches at 100 per batch.
        for (int i = 0; i < 250; i++) {
            records.add(new LoginRecord("u" + i, System.currentTimeMillis()));
        }
        // Without the SDK config nothing is sent.
        EventBus.saveRecords(records);
        // With no DomainConfig set, nothing is sent and all 250 records stay queued.
        sdk.uploadPendingRecords();
        assertEquals(250, EventBus.getPendingRecords().size());

        SdkServer server = SdkServer.start(0);
        List<Integer> batches = new CopyOnWriteArrayList<>();
        // Records the size of each batch the server receives.
        server.addRoute("/api/log/login", request -> {
            batches.add(request.getJSONArray("records").length());
            return null;
        });
        useServer(server.getPort());
        sdk.uploadPendingRecords();
        await(() -> batches.size() == 3);
        // Sorted largest first because the batches may arrive in any order: 100 + 100 + 50 = 250.
        assertEquals(List.of(100, 100, 50), batches.stream().sorted((a, b) -> b - a).toList());
        // Every batch succeeded, so the queue is empty.
        assertTrue(EventBus.getPendingRecords().isEmpty());

        // The DomainConfig still names this server's port, so the next upload fails.
        SdkServer.stop();
        EventBus.saveRecords(records.subList(0, 120));
        sdk.uploadPendingRecords();
        // After the failed upload the 120 records are still queued; since await does not assert,
        // the next line is the check.
        await(() -> EventBus.getPendingRecords().size() == 120);
        assertEquals(120, EventBus.getPendingRecords().size());
    }

    @Test
    public void accountStoreKeepsTheAccountAndGivesCopies() {
        // Posting an account stores it, sets the login time and queues one login record.
        EventBus.postAccount(account("u4", 4, 3600));
        AccountInfo saved = EventBus.getLastAccount();
        assertEquals("p-u4", saved.getPlatformId());
        assertEquals(4, saved.getType());
        // The login time was set within the last 5 s.
        assertTrue(System.currentTimeMillis() - EventBus.getLoginTime() < 5000);
        // Each login queues one record; callers get a copy of the queue.
        List<LoginRecord> pending = EventBus.getPendingRecords();
        assertEquals("u4", pending.get(0).getUid());
        // Clearing the returned list leaves the stored queue at one record.
        pending.clear();
        assertEquals(1, EventBus.getPendingRecords().size());
        // Removing a uid that is not stored keeps the stored account.
        EventBus.removeAccount("other");
        assertNotNull(EventBus.getLastAccount());
        // clearAll drops the account and resets the login time to 0, but keeps the queued login
        // record.
        EventBus.clearAll();
        assertNull(EventBus.getLastAccount());
        assertEquals(0, EventBus.getLoginTime());
        assertEquals(1, EventBus.getPendingRecords().size());
    }

    @Test
    public void configSurvivesClearingTheMemoryCache() throws Exception {
        ConfigProvider.saveClientConfig(new ClientConfig(new JSONObject().put("pay_enabled", false)
                .put("config", new JSONObject().put("copyOrderInfo", "https://example.com/o"))));
        // Only the memory cache is cleared, so the load must read the saved copy.
        ConfigProvider.clearCache();
        ClientConfig loaded = ConfigProvider.loadClientConfig();
        assertFalse(loaded.isPayEnabled());
        assertEquals("https://example.com/o", loaded.getConfigEntry().getConfigValue("copyOrderInfo"));
    }

    @Test
    public void showToastTakesANameOrText() {
        // A string of the form "R.string.name" is looked up and shown as that resource's text.
        ResourceUtils.showToast(app, "R.string.sf_not_init");
        assertEquals(ResourceUtils.getString(app, "R.string.sf_not_init"), ShadowToast.getTextOfLatestToast());
        assertNotEquals("R.string.sf_not_init", ShadowToast.getTextOfLatestToast());
        // Any other string is shown as it is.
        ResourceUtils.showToast(app, "Plain words");
        assertEquals("Plain words", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listenersAreAddedOnce() {
        List<String> seen = new ArrayList<>();
        NetworkMonitor.ConnectionChangeListener l = (available, type) -> seen.add(type);
        // A first check before the listener is added, so the later check sees a real change.
        NetworkMonitor.getInstance().checkChange();
        NetworkMonitor.getInstance().addListener(l);
        // The second add of the same listener is ignored.
        NetworkMonitor.getInstance().addListener(l);
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        NetworkMonitor.getInstance().checkChange();
        // Losing the network notifies the listener once.
        assertEquals(1, seen.size());
    }
}
