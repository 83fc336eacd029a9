/*
 * Exercises the SDK's account, game-data, question and domain clients against an SdkServer running
 * inside the test. setUp checks that the manifest meta-data names the server's default port,
 * starts a server on a free port, points the meta-data at it and loads the domain config, after
 * which AccountManager's API base is that server; tearDown stops it. Each test calls a static
 * client method with a Result and waits on it. Verification codes are read straight from the
 * server with lastCode, and the helpers visitor, sendCode, register and emailLogin give tests
 * accounts and codes in one call.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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

import java.util.List;

import account.manager.AccountManager;
import account.repo.QuestionRepository;
import bean.LoginRequest;
import callback.ConfigCallback;
import callback.ListCallback;
import callback.ResultCallback;
import entity.CancelCheckResult;
import entity.DomainConfig;
import host.ActivityLauncher;
import host.FragmentRef;
import loader.DomainLoader;
import model.AccountInfo;
import model.GameSubmitInfo;
import model.RoleItem;
import platform.RequestSender;
import remote.GameDataApi;
import sdk.config.QuestionItem;
import sdkserver.SdkServer;

/**
 * The SDK's HTTP clients against the server stand-in, from the first address in the manifest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRoundTripTest {
    private SdkServer server;

    /** Collects one result, delivered on the main looper. */
    static class Result<T> implements ResultCallback<T>, ListCallback<T>, ConfigCallback<T> {
        /**
         * Set once either callback has run. A failure also fills code and message, while a success
         * leaves code at 0. accept and onError forward to onSuccess and onFailure, so this one
         * collector serves all three callback interfaces.
         */
        boolean done;
        T data;
        int code;
        String message;

        @Override public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override public void accept(T value) {
            onSuccess(value);
        }

        @Override public void onFailure(int code, String message) {
            this.code = code;
            this.message = message;
            done = true;
        }

        @Override public void onError(int code, String message) {
            onFailure(code, message);
        }

        /**
         * Clients answer by posting to the main looper, which the test has to idle itself. It
         * polls every 5 ms for up to 15 seconds and fails with "no answer" if neither callback
         * ran.
         */
        Result<T> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 15000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertTrue("no answer", done);
            // Returning this allows wrong.await().code in one expression.
            return this;
        }

        T ok() throws InterruptedException {
            await();
            // A failed call puts the server's message in the assertion text. Success keeps code at
            // 0 because only onFailure sets it.
            assertEquals("failed: " + message, 0, code);
            return data;
        }
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The mutable package info is what PackageManager reports to the app, so a change to its
        // meta-data changes what DomainLoader reads.
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // Confirms that the manifest as built points at the default port, before the test replaces
        // that address.
        assertEquals("http://127.0.0.1:" + SdkServer.DEFAULT_PORT + "/sdk/domain",
                metaData.getString(DomainLoader.URL_KEY));
        // A free port, so that another run holding the default one can't get in the way.
        server = SdkServer.start(0);
        // Points URL_KEY at the server this test started, whose domain answer names an API base on
        // the same port, as the check below shows.
        metaData.putString(DomainLoader.URL_KEY, "http://127.0.0.1:" + server.getPort() + "/sdk/domain");
        Result<DomainConfig> domain = new Result<>();
        DomainLoader.loadAsync(domain);
        // ok() fails setup if the domain request did not succeed, and the returned config must
        // also be valid.
        assertTrue(domain.ok().isValid());
        // Later client calls use the API base stored in AccountManager, so every test talks to
        // this server.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/api/",
                AccountManager.getInstance().getSdkConfig().getApiUrl());
    }

    @After
    public void tearDown() {
        // Runs after every test, including the one that stops the server itself.
        SdkServer.stop();
    }

    private static AccountInfo visitor(String deviceId) throws InterruptedException {
        LoginRequest request = new LoginRequest();
        // Login type 1 with the device id as uid is the visitor login.
        request.setLoginType(1);
        request.setUid(deviceId);
        Result<AccountInfo> login = new Result<>();
        AccountApi.login(request, login);
        return login.ok();
    }

    private String sendCode(String email, String type) throws InterruptedException {
        Result<Void> sent = new Result<>();
        AccountApi.sendEmailCode(email, type, sent);
        sent.ok();
        // The code is read from the server instead of a mailbox. These tests use type "2" for
        // register, "1" for password reset and "0" for account cancellation.
        return server.lastCode(email);
    }

    private AccountInfo register(String email, String password) throws InterruptedException {
        String code = sendCode(email, "2");
        Result<AccountInfo> registered = new Result<>();
        AccountApi.register(email, password, code, registered);
        return registered.ok();
    }

    private static Result<AccountInfo> emailLogin(String email, String password) throws InterruptedException {
        Result<AccountInfo> login = new Result<>();
        AccountApi.emailLogin(email, password, login);
        // Uses await, not ok, so callers can check a failure's code and message.
        return login.await();
    }

    @Test
    public void visitorLoginKeepsOneUidPerDevice() throws Exception {
        AccountInfo first = visitor("device-a");
        AccountInfo again = visitor("device-a");
        AccountInfo other = visitor("device-b");
        // The same device id maps to the same uid, but every login issues a fresh token; another
        // device id gets another uid.
        assertEquals(first.getUid(), again.getUid());
        assertNotEquals(first.getToken(), again.getToken());
        assertNotEquals(first.getUid(), other.getUid());
        assertTrue(again.isVisitor());
        assertEquals(7200, again.getExpiresIn());
    }

    @Test
    public void registerNeedsTheCodeThatWasSent() throws Exception {
        String code = sendCode("a@example.com", "2");
        Result<AccountInfo> wrong = new Result<>();
        // The wrong code always differs from the real one: 000000, or 111111 when the sent code
        // happens to be 000000.
        AccountApi.register("a@example.com", "secret1", code.equals("000000") ? "111111" : "000000", wrong);
        wrong.await();
        assertEquals(SdkServer.CODE_INVALID, wrong.code);

        Result<AccountInfo> right = new Result<>();
        AccountApi.register("a@example.com", "secret1", code, right);
        // Type 2 is what an email account reports after register.
        assertEquals(2, right.ok().getType());

        // A code works once, and a registered email can't get a register code again.
        Result<Void> again = new Result<>();
        AccountApi.sendEmailCode("a@example.com", "2", again);
        assertEquals(SdkServer.EMAIL_REGISTERED, again.await().code);
    }

    @Test
    public void emailLoginWithWrongPasswordGivesTheServersError() throws Exception {
        AccountInfo account = register("b@example.com", "right-pw");
        Result<AccountInfo> wrong = emailLogin("b@example.com", "wrong-pw");
        assertEquals(SdkServer.WRONG_PASSWORD, wrong.code);
        // The server's message reaches the callback unchanged, and no account data comes with a
        // failure.
        assertEquals("Wrong password.", wrong.message);
        assertNull(wrong.data);
        assertEquals(account.getUid(), emailLogin("b@example.com", "right-pw").ok().getUid());
        // An unknown email gives a different error from a wrong password.
        assertEquals(SdkServer.ACCOUNT_NOT_FOUND, emailLogin("nobody@example.com", "x").code);
    }

    @Test
    public void resetPasswordThenLoginWithTheNewOne() throws Exception {
        register("c@example.com", "old-pw");
        // Type 1 code for the reset; register already used up the type 2 code.
        String code = sendCode("c@example.com", "1");
        Result<Void> reset = new Result<>();
        // Arguments as ResetPasswordPage passes them: email, code, new password.
        AccountApi.resetPassword("c@example.com", code, "new-pw", reset);
        reset.ok();
        assertEquals(SdkServer.WRONG_PASSWORD, emailLogin("c@example.com", "old-pw").code);
        // For an email account the name is its address.
        assertEquals("c@example.com", emailLogin("c@example.com", "new-pw").ok().getName());

        // The code was used up.
        Result<Void> again = new Result<>();
        AccountApi.resetPassword("c@example.com", code, "other-pw", again);
        assertEquals(SdkServer.CODE_INVALID, again.await().code);
    }

    @Test
    public void refreshTokenRefusesUnknownTokens() throws Exception {
        AccountInfo account = visitor("device-r");
        Result<AccountInfo> unknown = new Result<>();
        AccountApi.refreshToken(1, account.getUid(), null, "not-a-token", unknown);
        // Any positive code passes here; TOKEN_INVALID is checked below for a token that had been
        // valid.
        assertTrue(unknown.await().code > 0);

        Result<AccountInfo> refreshed = new Result<>();
        AccountApi.refreshToken(1, account.getUid(), null, account.getToken(), refreshed);
        assertEquals(account.getUid(), refreshed.ok().getUid());

        // The old token is spent by the refresh.
        Result<AccountInfo> stale = new Result<>();
        AccountApi.refreshToken(1, account.getUid(), null, account.getToken(), stale);
        assertEquals(SdkServer.TOKEN_INVALID, stale.await().code);
    }

    @Test
    public void visitorLinksGoogleThenGoogleLoginFindsTheSameAccount() throws Exception {
        AccountInfo guest = visitor("device-l");
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Result<LoginRequest> signIn = new Result<>();
        // Login type 3 through RequestSender yields a LoginRequest of type 3, which the test then
        // uses both to link and to log in.
        RequestSender.getInstance().send(new FragmentRef(ActivityLauncher.getHost(activity)), 3, signIn);
        LoginRequest request = signIn.ok();
        assertEquals(3, request.getLoginType());

        Result<AccountInfo> linked = new Result<>();
        AccountApi.linkAccount(request, guest, linked);
        AccountInfo account = linked.ok();
        // Linking keeps the visitor's uid and changes the account type to 3.
        assertEquals(guest.getUid(), account.getUid());
        assertEquals(3, account.getType());

        Result<List> roles = new Result<>();
        // The roles come back as a raw List, so items are cast to RoleItem. After linking there
        // are two, the second with role type 3.
        AccountApi.requestRoleList(guest.getUid(), roles);
        List<?> items = roles.ok();
        assertEquals(2, items.size());
        assertEquals(Integer.valueOf(3), ((RoleItem) items.get(1)).getRoleType());

        Result<LoginRequest> again = new Result<>();
        RequestSender.getInstance().send(new FragmentRef(ActivityLauncher.getHost(activity)), 3, again);
        Result<AccountInfo> login = new Result<>();
        // A second sign-in gives a new request, and logging in with it finds the linked account,
        // not a new one.
        AccountApi.login(again.ok(), login);
        assertEquals(guest.getUid(), login.ok().getUid());

        // Linking the same Google account to another visitor is refused.
        Result<AccountInfo> twice = new Result<>();
        // device-m is a fresh visitor, so the refusal comes from the type 3 identity already being
        // linked.
        AccountApi.linkAccount(request, visitor("device-m"), twice);
        assertEquals(SdkServer.ALREADY_LINKED, twice.await().code);
    }

    @Test
    public void cancelAccountNeedsTheCodeAndIsThenUnderReview() throws Exception {
        AccountInfo account = register("d@example.com", "pw");
        Result<CancelCheckResult> check = new Result<>();
        AccountApi.checkCancelAccount(account, check);
        // Before cancelling, the check answers with a time window whose end lies after its start.
        assertTrue(check.ok().getEndTime() > check.data.getStartTime());

        Result<CancelCheckResult> noCode = new Result<>();
        // An empty code is refused, and at this point no cancellation code has been sent yet.
        AccountApi.cancelAccount(account, "d@example.com", "", noCode);
        assertEquals(SdkServer.CODE_INVALID, noCode.await().code);

        String code = sendCode("d@example.com", "0");
        Result<CancelCheckResult> cancel = new Result<>();
        AccountApi.cancelAccount(account, "d@example.com", code, cancel);
        CancelCheckResult dates = cancel.ok();
        // The cancellation period is exactly 15 days: 15 × 24 × 3600 × 1000 = 1,296,000,000 ms.
        assertEquals(15L * 24 * 3600 * 1000, dates.getEndTime() - dates.getStartTime());

        Result<CancelCheckResult> review = new Result<>();
        AccountApi.checkCancelAccount(account, review);
        // Once cancelled, checking again fails with CANCEL_IN_REVIEW instead of giving dates.
        assertEquals(SdkServer.CANCEL_IN_REVIEW, review.await().code);
    }

    @Test
    public void submittedGameDataIsStored() throws Exception {
        GameSubmitInfo info = new GameSubmitInfo();
        info.setDataType(2);
        info.setRoleId("r1");
        info.setRoleName("Hero");
        info.setUserId("100001");
        Result<Void> submit = new Result<>();
        GameDataApi.submit(info, submit);
        submit.ok();
        // gameData() holds each stored submission as JSON with snake_case keys, in the order they
        // arrived.
        JSONObject stored = server.gameData().get(0);
        assertEquals("Hero", stored.getString("role_name"));
        assertEquals(2, stored.getInt("data_type"));

        info.setDataType(5);
        Result<Void> bad = new Result<>();
        GameDataApi.submit(info, bad);
        // Data type 5 is refused and not stored: the list still holds only the first submission.
        assertEquals(SdkServer.PARAMS_INVALID, bad.await().code);
        assertEquals(1, server.gameData().size());
    }

    @Test
    public void questionTreeKeepsItsNesting() throws Exception {
        Result<List<QuestionItem>> questions = new Result<>();
        QuestionRepository.fetchQuestions(questions);
        List<QuestionItem> items = questions.ok();
        assertEquals(3, items.size());
        // The second top-level item is a group, with no answer of its own and two children, the
        // first carrying an answer; this checks that parsing keeps the nesting.
        assertNull(items.get(1).getAnswer());
        assertEquals(2, items.get(1).getChildren().size());
        assertNotNull(items.get(1).getChildren().get(0).getAnswer());
    }

    @Test
    public void domainLoaderReportsFailureWhenTheServerIsDown() throws Exception {
        // Stops the server after setUp has already loaded the config through it, so this second
        // load is the one that fails.
        SdkServer.stop();
        Result<DomainConfig> domain = new Result<>();
        DomainLoader.loadAsync(domain);
        domain.await();
        assertNull(domain.data);
        // Connection failure is reported with ApiClient's ERROR_NETWORK code: data stays null and
        // a message is still given.
        assertEquals(ApiClient.ERROR_NETWORK, domain.code);
        assertNotNull(domain.message);
    }
}
