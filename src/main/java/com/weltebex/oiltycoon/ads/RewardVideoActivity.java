/*
 * Runs one AppLovin MAX rewarded ad for the Cocos game and reports its events to several analytics
 * services. initSdk starts the SDK once and calls createAd, which builds the ad, sets this object
 * as its listener and starts loading. showAd then either shows a loaded ad or answers the game at
 * once with code 2. The listener callbacks share the rewarded flag: onUserRewarded sets it, and
 * onAdHidden turns it into result 0 or 1 for SDKClass.showRewardAdCallback before reloading. Each
 * paid impression goes to MBridge and Firebase, and small revenues are summed in SharedPreferences
 * until they reach 0.01.
 */
package com.weltebex.oiltycoon.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdNetworkEventType;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;
import com.bytedance.applog.tracker.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mbridge.msdk.out.reveue.MBridgeRevenueManager;
import com.mbridge.msdk.out.reveue.MBridgeRevenueParamsEntityForMax;

import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxActivity;

import sdk.main.SdkManager;
import api.ReportCallback;

public class RewardVideoActivity extends Activity implements MaxRewardedAdListener {
    /**
     * Created on first use by getInstance and then returned to every caller.
     */
    private static RewardVideoActivity instance=null;
    public static String appId = "YOUR_APP_ID";
    private MaxRewardedAd rewardedAd;
    /**
     * Set by onUserRewarded and read by onAdHidden. It is cleared each time an ad is shown, so a
     * reward from an earlier showing cannot carry over.
     */
    private boolean rewarded=false;
    /**
     * Ampersand-separated key=value pairs that are reported with advertisement_show, for example
     * "scene=shop&lv=3".
     */
    public String adParams = "";
    /**
     * Becomes true at the start of initSdk. It guards showAdIfReady and isAdReady, which touch
     * rewardedAd, and rewardedAd is only assigned in createAd.
     */
    public boolean sdkInitialized=false;
    /**
     * Opened when the object is created, so Cocos2dxActivity must already have a context the first
     * time getInstance is called. It holds the unreported revenue sum under a key equal to the
     * file name.
     */
    private SharedPreferences prefs = Cocos2dxActivity.getContext().getSharedPreferences("TaichiTroasCache", Activity.MODE_PRIVATE);
    private SharedPreferences.Editor prefsEditor = prefs.edit();



    /**
     * Builds the object with new, not through an Activity launch, so it acts as a plain singleton
     * helper. There is no locking around the null check.
     */
    public static RewardVideoActivity getInstance() {
        if (instance==null){
            instance =new RewardVideoActivity();
        }
        return instance;
    }

    /**
     * Answers the game with code 2 whenever no ad can be shown right now. When an ad is shown, the
     * result arrives later from onAdHidden.
     */
    private void showAdIfReady(){
        if (!sdkInitialized){
            SDKClass.showRewardAdCallback(2);
            return;
        }

       if (rewardedAd.isReady()) {
           rewarded = false;
           rewardedAd.showAd();
       }else {
           //预加载不及时或者网络不好,给出提示
           SDKClass.showRewardAdCallback(2);
       }

    }



    void createAd() {
        // setListener routes load, display, hide and reward callbacks to this object. loadAd makes
        // the first request; later requests come from onAdHidden, onAdLoadFailed and
        // onAdDisplayFailed.
        rewardedAd = MaxRewardedAd.getInstance( "YOUR_MAX_AD_UNIT_ID", AppActivity.getInstance() );
        rewardedAd.setListener(this);

        //设置是否age 限制
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false,Cocos2dxActivity.getContext());
//发起广告请求
        rewardedAd.loadAd();
        final String appsId = AppActivity.getInstance().getAppsId();
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(final MaxAd ad) {
                Log.d("RewardVideoActivity", "111111111视频回传1 ");
                    MBridgeRevenueParamsEntityForMax entity = new MBridgeRevenueParamsEntityForMax("AppsFlyer", appsId);
                    entity.setMaxAdInfo(ad.toString(), ad.getWaterfall().toString());
                    entity.setMaxRevenueInfo(ad.getRevenuePrecision(), ad.getRevenue());
                    MBridgeRevenueManager.track(AppActivity.getInstance(), entity);
                    Log.d("RewardVideoActivity", "111111111视频回传2 ");
                Bundle params = new Bundle();
                double value= ad.getRevenue();
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(Cocos2dxActivity.getContext());
                params.putString("ad_platform", "appLovin");
                params.putString("ad_source", ad.getNetworkName());
                params.putString("ad_format", ad.getFormat().getDisplayName());
                params.putString("ad_unit_name", ad.getAdUnitId());
                params.putDouble("value", value);
                params.putString("currency", "USD");
                firebaseAnalytics.logEvent("ad_impression", params);
                // Revenue is summed across impressions as a float. Once the sum reaches 0.01 it is
                // logged as one event and reset to zero; otherwise the sum is stored. Example:
                // stored 0.004 plus 0.003 gives 0.007, which is saved; a next 0.005 gives 0.012,
                // which is logged, and the store goes back to 0.
                float addRevenue=prefs.getFloat("TaichiTroasCache",0.0f);
                addRevenue=(float )(addRevenue+value);
                double addFinalRevenue=addRevenue;
                if (addFinalRevenue >= 0.01){
                    Bundle params001 = new Bundle();
                    params001.putDouble("value",addFinalRevenue);
                    params001.putString("currency","USD");
                    firebaseAnalytics.logEvent("Total_Ads_Revenue_001", params001);
                    prefsEditor.putFloat("TaichiTroasCache",0.0f);
                } else {
                    prefsEditor.putFloat("TaichiTroasCache",addRevenue);
                }
                // commit writes synchronously, so the new sum is saved before the callback
                // returns.
                prefsEditor.commit();
                    Log.d("RewardVideoActivity", "111111111视频回传3 ");
                }

        });

    }

    /**
     * Returns false before initSdk, so callers may ask before the SDK has started.
     */
    public boolean isAdReady(){
        if (!sdkInitialized) return false;
        return rewardedAd.isReady();
    }

    public String getAppId() {
        return appId;
    }

    public void initSdk()
    {
        // Only the first call does any work, and the flag is set before the SDK has finished
        // starting.
        if (sdkInitialized) return;

        sdkInitialized = true;
        AppLovinSdk.getInstance( Cocos2dxActivity.getContext() ).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk( Cocos2dxActivity.getContext(), new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized( final AppLovinSdkConfiguration configuration )
            {
                Map<String, Object> logData=new HashMap<>();
                SdkManager.getInstance().reportEvent("ThinkingData","max_init_success",logData, new ReportCallback() {

                    @Override
                    public void onSuccess() {
                        
                    }

                    @Override
                    public void onFailure(int code, String message) {

                    }
                });

            }
        } );
        Log.d("RewardVideoActivity","初始化视频完成 ");
        // createAd runs right after initializeSdk returns, not inside the listener. The listener
        // only reports max_init_success to ThinkingData.
        createAd();
    }

    private void resetState(){

    }

    public void restart()
    {
        resetState();
    }

    public void setAdParams(String adParams) {
        Log.e(
                "SDKClass",
                "  11111111111112"+this.adParams
        );
        // Stored for the next onRewardedVideoStarted, which splits it into report fields. The log
        // line prints the previous value.
        this.adParams = adParams;
    }

    public void showAd() {
        showAdIfReady();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // Resets the backoff, so the next load failure waits 2 seconds again.
        retryAttempt=0;
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Log.i("---测试---", "111111隐藏视频");
        // Result code for the game: 0 when the reward was granted during this showing, 1 when the
        // ad was closed without it. Code 2 is used elsewhere for an ad that was not shown.
        SDKClass.showRewardAdCallback(rewarded?0:1);
            // Starts loading the next ad at once, so a later showAd can find one ready.
            rewardedAd.loadAd();
            if(rewarded){
                // For rewarded showings, revenue is reported on the game's GL thread, in USD, to
                // Firebase through SdkManager and to AppsFlyer directly.
                AppActivity.getInstance().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        double value= ad.getRevenue();
                        Map<String,Object> impressionData=new HashMap<>();
                        impressionData.put("ad_platform","appLovin");
                        impressionData.put("ad_source",ad.getNetworkName());
                        impressionData.put("ad_format",ad.getFormat().getLabel());
                        impressionData.put("ad_unit_name", ad.getAdUnitId());
                        impressionData.put("value",value);
                        impressionData.put("currency","USD");
                        SdkManager.getInstance().reportEvent("Firebase", "ad_impression", impressionData, new ReportCallback() {
                            @Override
                            public void onFailure(int code, String message) {

                            }
                            @Override
                            public void onSuccess() {

                            }
                        });

                        Map<String, String> additionalParams = new HashMap<>();
                        additionalParams.put("country", Locale.getDefault().getCountry());
                        additionalParams.put("ad_unit", ad.getAdUnitId());
                        additionalParams.put("ad_type", AppsFlyerAdNetworkEventType.REWARDED.toString());
                        additionalParams.put("placement", ad.getPlacement());
                        additionalParams.put("ecpm_payload", "encrypt");
                        additionalParams.put("style", "manual");
                        AppsFlyerAdRevenue.logAdRevenue(ad.getNetworkName(),
                                MediationNetwork.applovinmax,
                                Currency.getInstance(Locale.US),
                                ad.getRevenue(),
                                additionalParams);
                    }
                });

            }

    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Map<String,Object> logData=new HashMap<>();
        SdkManager.getInstance().reportEvent("ThinkingData","advertisement_click_download",logData, new ReportCallback() {
            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onSuccess() {
            }

        });
    }

    private int retryAttempt;

    @Override
    public void onAdLoadFailed(String adUnitId, final MaxError error) {
        //发起广告请求
        retryAttempt++;
        // The delay doubles with each consecutive failure and is capped at 2^6 seconds. Failures
        // 1, 2 and 3 wait 2, 4 and 8 seconds; the sixth and every later failure waits 64 seconds.
        // onAdLoaded resets the count.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );
        // new Handler() binds to the Looper of the calling thread, so the thread running this
        // callback must have one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardedAd.loadAd();
            }
        }, delayMillis );
        Map<String,Object> logData=new HashMap<>();
        logData.put("errcode",error.getCode());
        logData.put("errmsg",error.getMessage());
        SdkManager.getInstance().reportEvent("ThinkingData","advertisement_loadfail",logData, new ReportCallback() {
            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onSuccess() {
            }

        });
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // Tells the game the ad did not show and reloads right away, without the backoff used for
        // load failures.
        SDKClass.showRewardAdCallback(2);
        //发起广告请求
        rewardedAd.loadAd();
        Map<String,Object> logData=new HashMap<>();
        logData.put("errcode",error.getCode());
        logData.put("errmsg",error.getMessage());
        SdkManager.getInstance().reportEvent("ThinkingData","advertisement_fail",logData, new ReportCallback() {
            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onSuccess() {
            }
        });

    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        Log.e(
                "SDKClass",
                "  11111111111113"+adParams
        );
        Map<String,Object> logData=new HashMap<>();
        // Each pair becomes one report field, so "a=1&b=2" yields a→1 and b→2. Pieces without '='
        // are skipped. For "a=1=2" only the first two parts are used, giving a→1.
        String[] paramsArry=adParams.split("&");
        Bundle bundle = new Bundle();
        for (int i = 0; i < paramsArry.length; i++) {
            String[] valueArry=paramsArry[i].split("=");
            // skip entries that are not key=value pairs
            if (valueArry.length < 2) {
                continue;
            }
            logData.put(valueArry[0],valueArry[1]);
            bundle.putString(valueArry[0],valueArry[1]);
        }
        SdkManager.getInstance().reportEvent("ThinkingData","advertisement_show",logData, new ReportCallback() {
            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onSuccess() {
            }
        });
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        // Only marks the reward; the game learns of it when the ad is closed.
        rewarded=true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touch events go to the Tracker first and are then handled as usual.
        Tracker.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
