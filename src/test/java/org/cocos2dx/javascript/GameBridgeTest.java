/*
 * Makes the game bridge's analytics, notification, push, ad, payment and device calls the way the
 * script makes them: as SDKClass static methods on an AppActivity built by Robolectric, with
 * SdkServer running for the whole class. Results are read from recorded calls. Script callbacks
 * come from Cocos2dxJavascriptJavaBridge.getCalls, analytics from TDAnalytics.getCalls,
 * AppsFlyer's logged events and FirebaseAnalytics, and alarms, notifications, the clipboard and
 * started activities from Robolectric shadows. startApp does not reset the SDK, so the one test
 * that logs in calls resetSdk in a finally block. Async results are awaited through a 10 s polling
 * waitFor.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.android.billingclient.api.TestPlayStore;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;
import com.sf.sdk.internal.firebase.SFFirebaseMessagingService;
import com.sf.sdk.ui.activity.UserCenterPage;
import com.weltebex.oiltycoon.ads.RewardVideoActivity;

import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import resources.NotifyResources;

import analytics.AnalyticsManager;
import api.DataCallback;
import app.analytics.ThinkingUserEvents;
import cn.thinkingdata.analytics.TDAnalytics;
import model.PayResult;
import sdk.main.SdkManager;
import sdk.main.SdkRulesTest;
import sdkserver.SdkServer;

/**
 * The game bridge's analytics, notification, push, ad and device calls, made as the script makes
 * them: SDKClass static methods on the running AppActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {
    private AppActivity activity;

    @BeforeClass
    public static void serverUp() throws Exception {
        SdkServer.start();
    }

    @AfterClass
    public static void serverDown() {
        SdkServer.stop();
    }

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        waitFor(SDKClass::checkSdkInitOK);
    }

    /**
     * The condition is checked before the deadline, and a condition that turns true ends the wait
     * with no further looper idle; otherwise each round idles the main looper and sleeps 20 ms.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static String lastScriptCall() {
        List<String> calls = Cocos2dxJavascriptJavaBridge.getCalls();
        // An empty string stands in for no calls, so a startsWith or endsWith check fails with a
        // message instead of throwing an index error.
        return calls.isEmpty() ? "" : calls.get(calls.size() - 1);
    }

    private static String lastTd() {
        List<String> calls = TDAnalytics.getCalls();
        return calls.isEmpty() ? "" : calls.get(calls.size() - 1);
    }

    private NotificationManager notifications() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void customEventReachesThinkingDataWithTypedValues() throws Exception {
        // Parsing the pairs, "level=12" and "delta=-5" become integers, "name_string=34" becomes
        // the key "name" with the string "34", and "tag=abc" stays a string.
        SDKClass.customSDKEvent("level_up", "level=12&name_string=34&tag=abc&delta=-5");

        String call = lastTd();
        assertTrue(call, call.startsWith("track level_up "));
        // Each TDAnalytics call is recorded as "track", the event name and the properties JSON, so
        // the properties are whatever follows the prefix.
        JSONObject properties = new JSONObject(call.substring("track level_up ".length()));
        assertEquals(12, properties.get("level"));
        assertEquals(-5, properties.get("delta"));
        assertEquals("34", properties.get("name"));
        assertEquals("abc", properties.get("tag"));
    }

    @Test
    public void reportedExceptionIsTracked() {
        // The exception is tracked as game_exception, and its message appears in the recorded
        // properties.
        SDKClass.reportException("TypeError", "x is undefined");
        assertTrue(lastTd(), lastTd().startsWith("track game_exception ") && lastTd().contains("x is undefined"));
    }

    @Test
    public void customEventAfReachesAppsFlyer() {
        SDKClass.customSDKEventAF("purchase", "amount=5&sku=gem");

        List<String> events = AppsFlyerLib.getInstance().getLoggedEvents();
        String last = events.get(events.size() - 1);
        // Each AppsFlyer event is logged as its name followed by a space and its pairs.
        assertTrue(last, last.startsWith("purchase "));
        assertTrue(last, last.contains("amount=5") && last.contains("sku=gem"));
    }

    @Test
    public void pairsWithoutValueAreSkippedAndLongNumbersStayNumbers() throws Exception {
        // "k" has no "=" and is dropped. 1700000000000 is beyond int range, so it must stay a Long
        // and not be cut down. "-" alone is not a number and stays a string, which leaves 2
        // properties.
        SDKClass.customSDKEvent("e", "k&ts=1700000000000&s=-");
        JSONObject properties = new JSONObject(lastTd().substring("track e ".length()));
        assertEquals(2, properties.length());
        assertEquals(1700000000000L, properties.get("ts"));
        assertEquals("-", properties.get("s"));

        // An empty parameter string still logs the event, just with no pairs.
        SDKClass.customSDKEventAF("empty", "");
        List<String> events = AppsFlyerLib.getInstance().getLoggedEvents();
        assertTrue(events.get(events.size() - 1).startsWith("empty "));
    }

    @Test
    public void unknownPlatformFailsTheCallback() {
        // A one-element array lets the anonymous callback write the code. Because it is read right
        // after reportEvent, the failure for an unknown platform, -1, has to come back
        // synchronously.
        final int[] code = {0};
        SdkManager.getInstance().reportEvent("Nowhere", "e", new java.util.HashMap<String, Object>(), new api.ReportCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int c, String message) {
                code[0] = c;
            }
        });
        assertEquals(-1, code[0]);
    }

    @Test
    public void userPropertiesWaitForTheAnalyticsStart() {
        // With the analytics not ready, userSet and userSetOnce are held back. Calling
        // setReady(false) a second time while calls are waiting must keep them queued, not drop
        // them.
        ThinkingUserEvents.setReady(false);
        SDKClass.userSet("vip", "3");
        SDKClass.userSetOnce("first_day", "2026-12-01");
        // Not ready again with calls waiting: they stay queued.
        ThinkingUserEvents.setReady(false);
        assertFalse(TDAnalytics.getCalls().contains("userSet {\"vip\":\"3\"}"));

        // Starting tracking sends the queued calls in the order they were made, so userSetOnce is
        // the last call recorded.
        AnalyticsManager.getInstance().startTracking(activity);

        List<String> calls = TDAnalytics.getCalls();
        assertTrue(calls.toString(), calls.contains("userSet {\"vip\":\"3\"}"));
        assertEquals("userSetOnce {\"first_day\":\"2026-12-01\"}", calls.get(calls.size() - 1));
    }

    @Test
    public void noticeIsScheduledAndAlarmServicePostsIt() {
        long before = System.currentTimeMillis();
        // The last argument is a delay in seconds: "60" must put the trigger at least 60000 ms
        // after the time taken just before the call.
        SDKClass.sendNotice("7", "Energy", "Your energy is full", "60");

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertTrue(alarm.getTriggerAtMs() >= before + 60000);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmService.class.getName(), intent.getComponent().getClassName());

        // Starting AlarmService with the intent saved in the alarm's PendingIntent does what the
        // alarm firing would. The first sendNotice argument, "7", becomes the notification id, and
        // tapping the notification opens AppActivity.
        Robolectric.buildService(AlarmService.class, intent).create().startCommand(0, 1);

        Notification notification = shadowOf(notifications()).getNotification(7);
        assertEquals("Energy", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your energy is full", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(AppActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void cancelNoticeDropsAlarmAndNotification() {
        SDKClass.sendNotice("8", "Mine", "Ore is ready", "30");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        Intent intent = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(AlarmService.class, intent).create().startCommand(0, 1);
        assertNotNull(shadowOf(notifications()).getNotification(8));

        // cancelNotice must remove both the scheduled alarm and the notification already posted
        // under that id.
        SDKClass.cancelNotice("8");

        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertNull(shadowOf(notifications()).getNotification(8));

        SDKClass.sendNotice("9", "Mine", "Ore is ready", "30");
        // clearAllNotifyMsg also removes pending alarms, including the one just scheduled for id
        // 9.
        NotificationUtil.clearAllNotifyMsg(activity);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void eachNotificationOpensTheGameWithItsOwnParam() {
        // Extras are ignored when Android matches PendingIntents. Reading the first notification's
        // "p1" after the second is posted checks that the second notification did not replace the
        // first one's intent extras.
        for (int id = 1; id <= 2; id++) {
            NotificationInfo info = new NotificationInfo();
            info.id = id;
            info.title = "t" + id;
            info.param = "p" + id;
            info.receiverClass = AppActivity.class;
            info.iconId = NotifyResources.notificationIcon;
            NotificationUtil.notifyByAlarmByReceiver(activity, info);
        }
        Notification first = shadowOf(notifications()).getNotification(1);
        assertEquals("p1", shadowOf(first.contentIntent).getSavedIntent().getStringExtra("param"));
    }

    @Test
    public void alarmServiceRestartedWithoutIntentShowsNothing() {
        // A start with no intent, as the system does when it restarts a sticky service, must post
        // no notification.
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void notifySettingsAnswerAndOpen() {
        assertTrue(SDKClass.getNotifyEnabled());
        // getNotifyEnabled follows the NotificationManager's enabled flag, which Robolectric
        // starts as true.
        shadowOf(notifications()).setNotificationsEnabled(false);
        assertFalse(SDKClass.getNotifyEnabled());

        // openNotify opens the app's notification settings, with the package named in
        // EXTRA_APP_PACKAGE.
        SDKClass.openNotify();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals(activity.getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void fcmMessageBecomesNotificationOpeningTheGame() throws Exception {
        FcmMessageService service = Robolectric.buildService(FcmMessageService.class).create().get();
        Bundle payload = new Bundle();
        // The first payload uses the gcm.n. keys of a notification message. The second carries
        // title and body only as data. Both must end as notifications.
        payload.putString("gcm.n.e", "1");
        payload.putString("gcm.n.title", "Event");
        payload.putString("gcm.n.body", "Double gold today");
        service.onMessageReceived(new RemoteMessage(payload));
        Bundle data = new Bundle();
        data.putString("title", "Shop");
        data.putString("body", "New offer");
        service.onMessageReceived(new RemoteMessage(data));

        ShadowNotificationManager shadow = shadowOf(notifications());
        assertEquals(2, shadow.getAllNotifications().size());
        Notification first = shadow.getAllNotifications().get(0);
        Notification second = shadow.getAllNotifications().get(1);
        // The two titles are joined, so the check does not depend on the order the notifications
        // were posted in.
        String titles = first.extras.getString(Notification.EXTRA_TITLE) + "," + second.extras.getString(Notification.EXTRA_TITLE);
        assertTrue(titles, titles.contains("Event") && titles.contains("Shop"));
        assertEquals(AppActivity.class.getName(),
                shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());
        // Posting also creates the default channel, named from the string resources.
        assertEquals(activity.getString(R.string.default_notification_channel_name),
                notifications().getNotificationChannel(activity.getString(R.string.default_notification_channel_id)).getName());
    }

    @Test
    public void pushTokenReachesTheDataListener() {
        final String[] token = {null};
        SdkManager.getInstance().setDataListener(new DataCallback() {
            @Override
            public void onDataReady(String t) {
                token[0] = t;
            }

            @Override
            public void onPayResult(PayResult payResult) {
            }
        });
        // The token reaches the data listener asynchronously, so the test waits for it rather than
        // checking right away.
        Robolectric.buildService(SFFirebaseMessagingService.class).create().get().onNewToken("fcm-token-1");
        waitFor(() -> "fcm-token-1".equals(token[0]));
    }

    @Test
    public void pushedPayResultReachesTheScript() {
        SFFirebaseMessagingService service = Robolectric.buildService(SFFirebaseMessagingService.class).create().get();
        Bundle paid = new Bundle();
        paid.putString("order_id", "o1");
        paid.putString("product_id", "gem_100");
        paid.putString("state", "0");
        // A state of "0" reports success to the script with the order and product ids.
        service.onMessageReceived(new RemoteMessage(paid));
        waitFor(() -> lastScriptCall().contains("_onPaysuccess('o1', 'gem_100')"));

        Bundle failed = new Bundle();
        failed.putString("order_id", "o2");
        failed.putString("product_id", "gem_100");
        // A message with no state is reported as a finished order with code 1.
        service.onMessageReceived(new RemoteMessage(failed));
        waitFor(() -> lastScriptCall().contains("_orderFinishCallback(1, 'o2', 'gem_100')"));
    }

    @Test
    public void rewardedAdPlaysThenIsNotReadyUntilReloaded() {
        SDKClass.loadRewardAd();
        waitFor(SDKClass::getAdIsReady);
        // The scene and reward pairs set here are attached to the advertisement_show event tracked
        // on the next showRewardAd.
        SDKClass.customSDKEventParam("scene=shop&reward=gold");
        int impressions = FirebaseAnalytics.getInstance(activity).getLoggedEvents().size();

        SDKClass.showRewardAd();
        // showRewardAd answers 0 synchronously, tracks advertisement_show with the saved pairs,
        // and logs two Firebase events.
        assertTrue(lastScriptCall(), lastScriptCall().endsWith("_playRewardAdCallback(0);"));
        assertEquals("track advertisement_show {\"reward\":\"gold\",\"scene\":\"shop\"}",
                TDAnalytics.getCalls().stream().filter(c -> c.startsWith("track advertisement_show")).reduce((a, b) -> b).get());
        assertEquals(impressions + 2, FirebaseAnalytics.getInstance(activity).getLoggedEvents().size());
        // A display failure reported by the ad callback turns into callback code 2.
        RewardVideoActivity.getInstance().onAdDisplayFailed(new MaxAd("unit"), new MaxError(-23, "failed to show"));
        assertTrue(lastScriptCall(), lastScriptCall().endsWith("_playRewardAdCallback(2);"));

        // Once shown, the ad is not ready, so the next show answers 2 at once. The test then waits
        // for ready again without calling loadRewardAd, so the reload happens by itself, and the
        // ad id then equals RewardVideoActivity.appId.
        SDKClass.showRewardAd();
        assertTrue(lastScriptCall(), lastScriptCall().endsWith("_playRewardAdCallback(2);"));
        waitFor(SDKClass::getAdIsReady);
        assertEquals(RewardVideoActivity.appId, SDKClass.getAdRitId());
    }

    @Test
    public void orderFailuresReachTheScript() {
        // Both createOrder and pay report code 1 with an empty order id, and the product id comes
        // back unchanged.
        SDKClass.createOrder("gem_100");
        assertTrue(lastScriptCall(), lastScriptCall().endsWith("_orderFinishCallback(1, '', 'gem_100');"));

        SDKClass.pay("gem_500", "4.99", "USD", "trade-1");
        assertTrue(lastScriptCall(), lastScriptCall().endsWith("_orderFinishCallback(1, '', 'gem_500');"));
        // Pay error 2005 makes the script cancel the order for the product last passed to pay.
        activity.onPayError(2005, "cancelled");
        assertTrue(lastScriptCall(), lastScriptCall().endsWith("cancelOrder('gem_500');"));
    }

    @Test
    public void shopPricesThenAPaidOrderIsConsumedOnRequest() throws Exception {
        try {
            SDKClass.loginSofish();
            waitFor(SDKClass::checkSdkLoginOK);
            // initShopPrice takes a JSON array of product ids, and getHasInitShopItem turns true
            // once the prices are in.
            SDKClass.initShopPrice("[\"gem_60\"]");
            waitFor(SDKClass::getHasInitShopItem);

            // The next purchase through TestPlayStore is paid, so pay ends in _onPaysuccess rather
            // than in a failure.
            TestPlayStore.payNextPurchase();
            SDKClass.pay("gem_60", "0.99", "USD", "trade-2");
            waitFor(() -> lastScriptCall().contains("_onPaysuccess("));
            // The regular expression keeps the first quoted argument of _onPaysuccess, which is
            // the order id to consume.
            String orderId = lastScriptCall().replaceAll(".*_onPaysuccess\\('([^']*)'.*", "$1");

            SDKClass.cosumeOrder(orderId, "consumed");
            waitFor(() -> lastScriptCall().endsWith("_consumeFinish('" + orderId + "');"));
        } finally {
            // Resetting in the finally block keeps this test's login from carrying into later
            // tests, since startApp does not reset the SDK.
            SdkRulesTest.resetSdk();
        }
    }

    @Test
    public void deviceInfoIsJson() throws Exception {
        JSONObject info = new JSONObject(SDKClass.getDeviceInfo());
        assertEquals(android.os.Build.MODEL, info.getString("model"));
        assertEquals(android.os.Build.VERSION.SDK_INT, info.getInt("apiLevel"));
        // The resolution is width and height joined by "x", both in digits.
        assertTrue(info.getString("resolution").matches("\\d+x\\d+"));
        assertFalse(info.getBoolean("isEmulator"));
        // Android gives every app an ANDROID_ID; Robolectric leaves it unset.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9a0e41b7d3c8");
        // getDid2 is Build.MODEL, "@" and the ANDROID_ID, so it changes once the setting is
        // written; getDid must return the same value on repeated calls.
        assertEquals(android.os.Build.MODEL + "@5f2c9a0e41b7d3c8", SDKClass.getDid2());
        assertEquals(SDKClass.getDid(), SDKClass.getDid());
        assertEquals("1.0", SDKClass.getVersionName());
    }

    @Test
    public void languageCodes() {
        Locale saved = Locale.getDefault();
        try {
            // Each case is language, country and expected code. Traditional Chinese in TW maps to
            // "tw", any other Chinese maps to "zh", ja and ko become "jp" and "kr", pt_BR becomes
            // "pt", and fr_FR maps to an empty code.
            String[][] cases = {{"zh", "", "zh"}, {"zh", "TW", "tw"}, {"zh", "CN", "zh"}, {"ja", "JP", "jp"},
                    {"ko", "KR", "kr"}, {"pt", "BR", "pt"}, {"fr", "FR", ""}};
            for (String[] c : cases) {
                Locale.setDefault(new Locale(c[0], c[1]));
                assertEquals(c[0] + "_" + c[1], c[2], SDKClass.getLanguage());
            }
            // getCounty reads the default locale, which after the loop is the last case, fr_FR.
            assertEquals("FR", SDKClass.getCounty());
        } finally {
            // The default locale is set for the whole JVM, so it is put back even when an
            // assertion fails.
            Locale.setDefault(saved);
        }
    }

    @Test
    public void clipboardAndLinks() {
        SDKClass.clipboardCopy("INVITE-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INVITE-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        SDKClass.goDiscord();
        // goDiscord opens the discord URL from the server's client config, under "social".
        assertEquals(SdkServer.get().clientConfig().optJSONObject("social").optString("discord"),
                shadowOf(activity).getNextStartedActivity().getDataString());
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@example.com"));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        // The mail app is registered as a handler for the mailto intent, so sendEmail finds an app
        // to resolve the intent to.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        SDKClass.sendEmail("my order is missing");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("the manifest's sf.sdk.service_email", "mailto:support@example.com", sent.getDataString());
        assertEquals("my order is missing", sent.getStringExtra(Intent.EXTRA_TEXT));
        SDKClass.openService();
        // openService opens UserCenterPage, and openSystemSetting("notice") opens the app's
        // details settings with a package: URI.
        assertEquals(UserCenterPage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SDKClass.openSystemSetting("notice");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }
}
