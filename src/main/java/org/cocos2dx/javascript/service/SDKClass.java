/*
 * Bridges the Cocos JavaScript game layer and the Android host. Static methods called from script
 * either read device, locale, account and ad state, or ask the activity singleton to log in, pay,
 * schedule notices and show ads. Other static methods push results back into script by evaluating
 * JavaScript strings on the GL thread. Work on views, SDK login and ad objects is posted with
 * runOnUiThread, while script callbacks go through runOnGLThread, so script runs on the engine's
 * thread. Two static flags keep real-name and preload state across calls, and nearly every static
 * method needs AppActivity.getInstance() to return the running activity.
 */
package org.cocos2dx.javascript.service;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import com.weltebex.oiltycoon.ads.RewardVideoActivity;
import com.bytedance.applog.AppLog;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;

import sdk.main.SdkManager;
import api.ReportCallback;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Instances hold only the context given to init, and every lifecycle hook is empty, so a subclass
 * overrides just the callbacks it needs.
 */
public abstract class SDKClass implements SDKInterface {
    /**
     * Null until init runs; getContext returns whatever init stored, without checking it.
     */
    private Context mainActive = null;
   /**
    * Shared by all callers in the process; starts false and changes only through setIsRealName.
    */
   private static boolean isRealName = false;
   /**
    * Starts false; written only by setHasPreloadSdk and read only by getHasPreloadSdk.
    */
   private static boolean isPreloadSdk = false;


    public Context getContext()
    {
        return this.mainActive;
    }

    /**
     * Must run before getContext can return anything other than null.
     */
    @Override
    public void init(Context context)
    {
        this.mainActive = context;
    }

    /**
     * The hooks from here through onDestroy have empty bodies, so the host can forward every
     * activity callback without side effects unless a subclass overrides one.
     */
    @Override
    public void onResume()
    {
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onRestart()
    {
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onStop()
    {
    }

    @Override
    public void setGLSurfaceView(GLSurfaceView glSurfaceView)
    {
    }

    @Override
    public void onBackPressed()
    {
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    @Override
    public void onNewIntent(Intent intent)
    {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    }

    @Override
    public void onDestroy()
    {
    }

    /**
     * Asks the activity to sign in on the caller's thread and returns true at once, so the result
     * only shows that the request was made. bindFbAccountCb is the method that hands an account id
     * and token back to script.
     */
    public static boolean bindFbAccount(boolean reBind){
        Log.d("====SFSDK====","bindFbAccount-------------------------------------");
        AppActivity.getInstance().signInWithFacebook(reBind);
        return true;
    }

    /**
     * Both values are wrapped in single quotes inside the script text, so the script function
     * receives them as two string arguments.
     */
    public static void bindFbAccountCb(final String accountId,final String accountToken){
        Log.d("====SFSDK====","bindFbAccountCb-------------------------------------");
        AppActivity.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("kf.require('platform.android')."+"bindFbAccountCb('"+accountId+"','"+accountToken+"');");
            }
        });
    }


    /**
     * Always returns true, whatever the account state.
     */
    public static boolean getIsVisitor() {
        return true;
    }

    /**
     * Turns the flat parameter string into a typed map, then reports it under eventName through
     * SdkManager on the GL thread. The call returns before the report is sent, and the empty
     * callbacks mean script never learns whether the report succeeded.
     */
    public static void customSDKEvent(final String eventName, final String parms)
    {
        // Final so the posted Runnable can capture it; the loop fills it completely before the
        // Runnable is posted.
        final Map<String, Object> parmsPros = new HashMap<String, Object>();

        // parms has the form "key=value&key=value"; numeric keys ending in "_string" stay strings
        String[] outValues = parms.split("&");
        Bundle params = new Bundle();
        // Each piece is handled on its own, and HashMap.put replaces values, so a repeated key
        // keeps the last value: "a=1&a=2" stores a as Long 2.
        for (int i = 0; i < outValues.length; i++)
        {
            // split("=") drops trailing empty strings, so "key=" yields one element and is skipped
            // below, while "a=b=c" yields three elements and only "b" is kept as the value.
            String[] keyValue = outValues[i].split("=");
            // skip entries that are not key=value pairs
            if (keyValue.length < 2) {
                continue;
            }
            if(isInteger(keyValue[1])) {
                // indexOf finds "_string" anywhere in the key, but seven characters, the length of
                // "_string", are always cut from the end: "count_string" is stored as "count".
                if (keyValue[0].indexOf("_string") != -1) {
                    String pk = keyValue[0];
                    parmsPros.put(pk.substring(0, pk.length() - 7), keyValue[1]);
                    params.putString(pk.substring(0, pk.length() - 7), keyValue[1]);
                } else {
                    // Long.valueOf accepts the optional leading sign the pattern allows, so
                    // "-5" becomes the Long -5 and "+5" becomes 5. Example:
                    // "level=12&name_string=34&tag=abc" yields level as Long 12, name as String
                    // "34" and tag as String "abc".
                    parmsPros.put(keyValue[0], Long.valueOf(keyValue[1]));
                    params.putString(keyValue[0], keyValue[1]);
                }
            }else{
                parmsPros.put(keyValue[0], keyValue[1]);
                params.putString(keyValue[0], keyValue[1]);
            }
        }
        AppActivity.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                SdkManager.getInstance().reportEvent("ThinkingData", eventName, parmsPros, new ReportCallback() {
                    @Override
                    public void onSuccess() {
                    }
                    @Override
                    public void onFailure(int errorCode, String info) {
                    }
                });
            }
        });
    }

    /**
     * Parses exactly like customSDKEvent and differs only in the channel name passed to
     * reportEvent, so any change to the parsing rules must be made in both methods.
     */
    public static void customSDKEventAF(final String eventName, final String parms)
    {
        final Map<String, Object> parmsPros = new HashMap<String, Object>();

        // parms has the form "key=value&key=value"; numeric keys ending in "_string" stay strings
        String[] outValues = parms.split("&");
        Bundle params = new Bundle();
        for (int i = 0; i < outValues.length; i++)
        {
            String[] keyValue = outValues[i].split("=");
            if (keyValue.length < 2) {
                continue;
            }
            if(isInteger(keyValue[1])) {
                if (keyValue[0].indexOf("_string") != -1) {
                    String pk = keyValue[0];
                    parmsPros.put(pk.substring(0, pk.length() - 7), keyValue[1]);
                    params.putString(pk.substring(0, pk.length() - 7), keyValue[1]);
                } else {
                    // Long.valueOf cannot overflow here because isInteger allows at most 18
                    // digits, which is below the 19-digit range of a long.
                    parmsPros.put(keyValue[0], Long.valueOf(keyValue[1]));
                    params.putString(keyValue[0], keyValue[1]);
                }
            }else{
                parmsPros.put(keyValue[0], keyValue[1]);
                params.putString(keyValue[0], keyValue[1]);
            }
        }
        AppActivity.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                SdkManager.getInstance().reportEvent("AppsFlyer", eventName, parmsPros, new ReportCallback() {
                    @Override
                    public void onSuccess() {
                    }
                    @Override
                    public void onFailure(int errorCode, String info) {
                    }
                });
            }
        });
    }
    


/**
 * Delegates straight to AppLog on the caller's thread, with no thread hop.
 */
public static String getDid() {
    return AppLog.getDid();
}

/**
 * Builds a JSON-shaped string by concatenation. The model is quoted, but the resolution is
 * inserted as is. For example, memory 12.5, model "X1", API 33 and emulator false give {
 * "totalInternalMemorySize": 12.5, "model": "X1", "apiLevel": 33, "resolution": ..., "isEmulator":
 * false }.
 */
public static String getDeviceInfo(){
    double totalInternalMemorySize = AppActivity.getInstance().getTotalInternalMemorySize();
    String model = Build.MODEL;
    int apiLevel = Build.VERSION.SDK_INT;
    String resolution = AppActivity.getInstance().getScreenResolution();
    boolean isEmulator = AppActivity.getInstance().isEmulator();
    AppActivity.getInstance().getRunningMemory();
    return "{ \"totalInternalMemorySize\": " + totalInternalMemorySize + ", \"model\": \"" + model  + "\", \"apiLevel\": " + apiLevel + ", \"resolution\": " + resolution + ", \"isEmulator\": " + isEmulator + " } ";
}

public static void setThinkPublic() {
    AppActivity.getInstance().runOnGLThread(new Runnable() {
        @Override
        public void run() {
        }
    });
}




/**
 * matches() requires the whole string to match the pattern: "+7" and "-7" pass, while "", "1.0"
 * and " 7" fail. The pattern is compiled again on every call.
 */
public static boolean isInteger(String str) {
    // One to 18 digits, so every match fits in a long.
    Pattern pattern = Pattern.compile("^[-\\+]?[\\d]{1,18}$");
    return pattern.matcher(str).matches();
}

/**
 * Logger.d writes its fixed trace line before the null check, so it is logged even when the intent
 * is null and nothing starts. Otherwise detectAdClick sees the intent before the context starts
 * it.
 */
public static void startContextActivitySafely(Context context, Intent intent) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
    if (intent == null) {
        return;
    }
    BrandSafetyUtils.detectAdClick(intent, "org.coco2dx");
    context.startActivity(intent);
}

/**
 * SdkManager.service receives the activity itself and runs on the UI thread.
 */
public static void openService(){
    AppActivity.getInstance().runOnUiThread(new Runnable() {
        @Override
        public void run() {
            SdkManager.getInstance().service(AppActivity.getInstance());
        }
    });
}
/**
 * This and the other script-callback methods below return at once; the named function in the
 * 'platform.android' script module runs later on the GL thread.
 */
public static void rebind() {
    AppActivity.getInstance().runOnGLThread(new Runnable() {
        @Override
        public void run() {
            Cocos2dxJavascriptJavaBridge.evalString("kf.require('platform.android')."+"rebindUser();");
        }
    });
}
public static void loginSuccess() {
    AppActivity.getInstance().runOnGLThread(new Runnable() {
        @Override
        public void run() {
            Cocos2dxJavascriptJavaBridge.evalString("kf.require('platform.android')."+"_onLoginsuccess();");
        }
    });
}


    /**
     * Always returns 1, whatever roleName is.
     */
    public static int checkRoleName(String roleName) {
        return 1;
    }

    /**
     * Prefers ANDROID_ID. When it is empty, API 26 to 28 fall back to Build.getSerial, which needs
     * the phone-state permission or throws SecurityException. Below API 26 it falls back to
     * Build.SERIAL, and from API 29 up the empty id is kept. The result is "model@id": model "X1"
     * with id "abc" gives "X1@abc".
     */
    public static String getDid2() {
        String androidId = Settings.Secure.getString(AppActivity.getInstance().getContentResolver(),
            Settings.Secure.ANDROID_ID);
        if (androidId.length() <= 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                androidId = Build.getSerial();
            } else {
                androidId = Build.SERIAL;
            }
        }
        return String.format("%s@%s", Build.MODEL, androidId);
    }

    /**
     * elapsedRealtime counts milliseconds since boot, including deep sleep. The int cast keeps
     * only the low 32 bits, so once uptime passes 2^31 ms, about 24.8 days, the value becomes
     * negative.
     */
    public static int getElapsedTime() {
        return (int) SystemClock.elapsedRealtime();
    }

    /**
     * Maps the default locale to the game's language codes: Chinese becomes "tw" for TW, HK or MO
     * and "zh" otherwise, Japanese becomes "jp" and Korean "kr". English, German, Spanish and
     * Portuguese keep their codes, and any other language gives "".
     */
    public static String getLanguage() {
        String  language = Locale.getDefault().getLanguage();
        String  country = Locale.getDefault().getCountry();
        switch (language) {
            case "zh":
                // The length check matters because indexOf("") returns 0, so an empty country
                // would otherwise match and give "tw". For a non-empty two-letter code, only TW,
                // HK and MO can be found in the list.
                if (country.length() > 0 && "TW,HK,MO".indexOf(country) != -1) {
                    language = "tw";
                    break;
                }
                language = "zh";
                break;
            case "en":
                language = "en";
                break;
            case "ja":
                language  = "jp";
                break;
            case "de":
                language = "de";
                break;
            case "ko":
                language = "kr";
                break;
            case "es":
                language = "es";
                break;
            case "pt":
                language  = "pt";
                break;
            default:
                language  = "";
                break;
        }

        return language;
    }

/**
 * Reads the activity's public field directly on the caller's thread.
 */
public static boolean getHasInitShopItem() {
    return AppActivity.getInstance().isInitShopItem;
}
public static void goFaceBook() {
    AppActivity.getInstance().runOnUiThread(new Runnable() {
        @Override
        public void run() {
            AppActivity.getInstance().goFaceBook();
        }
    });
}
public static void goDiscord() {
    AppActivity.getInstance().runOnUiThread(new Runnable() {
        @Override
        public void run() {
            AppActivity.getInstance().goDiscord();
        }
    });
}
public static void changeFacebookLogin() {
    AppActivity.getInstance().runOnUiThread(new Runnable() {
        @Override
        public void run() {
            AppActivity.getInstance().changeFacebookLogin();
        }
    });
}
public static void changeGoogleLogin() {
    AppActivity.getInstance().runOnUiThread(new Runnable() {
        @Override
        public void run() {
            AppActivity.getInstance().changeGoogleLogin();
        }
    });
}
/**
 * Calls into the 'logic.user' module instead of 'platform.android'.
 */
public static void openLoginTip() {
    AppActivity.getInstance().runOnGLThread(new Runnable() {
        @Override
        public void run() {
            Cocos2dxJavascriptJavaBridge.evalString("kf.require('logic.user').openLoginTip();");
        }
    });
}
public static void onSystemBack() {
    AppActivity.getInstance().runOnGLThread(new Runnable() {
        @Override
        public void run() {
            Cocos2dxJavascriptJavaBridge.evalString("kf.require('platform.android').onSystemBack();");
        }
    });
}
public static void consumeFinish(final String orderId) {
    AppActivity.getInstance().runOnGLThread(new Runnable() {
        @Override
        public void run() {
            Cocos2dxJavascriptJavaBridge.evalString("kf.require('platform.android')."+"_consumeFinish('"+orderId+"');");
        }
    });
}
/**
 * state is inserted as a bare number, so script receives a numeric argument.
 */
public static void showGameMsg(final int  state) {
    AppActivity.getInstance().runOnGLThread(new Runnable() {
        @Override
        public void run() {
            Cocos2dxJavascriptJavaBridge.evalString("kf.require('platform.android')."+"_showGameMsg("+state+");");
        }
    });
}
/**
 * The number comes first and is unquoted, while both ids are quoted strings, matching the argument
 * order that createOrder also uses.
 */
public static void checkPurchaseToken(final int state,final String orderId,final String productId) {
    AppActivity.getInstance().runOnGLThread(new Runnable() {
        @Override
        public void run() {
            Cocos2dxJavascriptJavaBridge.evalString("kf.require('platform.android')."+"_orderFinishCallback("+state+", '"+orderId+"', '"+productId+"');");
        }
    });
}
/**
 * Passes the order id and product id to script as two quoted strings.
 */
public static void onPaysuccess(final String orderId,final String productId) {
    AppActivity.getInstance().runOnGLThread(new Runnable() {
        @Override
        public void run() {
            Cocos2dxJavascriptJavaBridge.evalString("kf.require('platform.android')."+"_onPaysuccess('"+orderId+"', '"+productId+"');");
        }
    });
}

public static boolean getIsRealName() {
    return isRealName;
}

    public static void reInitSdk() {

    }

/**
 * Runs one fixed script sequence on the GL thread. It sets epoch 5 and epoch point 250, clears the
 * epoch flag, resets the current zone, clears map zone data, and only then calls
 * writeToStorage(true), after all the other changes.
 */
public static void test() {
    AppActivity.getInstance().runOnGLThread(new Runnable() {
        @Override
        public void run() {
            Cocos2dxJavascriptJavaBridge.evalString("kf.require('logic.user').setEpoch(5);kf.require('logic.user').setEpochPoint(250);kf.require('logic.user').setShowEpochFlag(false);kf.require('logic.zone').setCurZone();kf.require('logic.map').clearZoneData();kf.require('logic.user').writeToStorage(true)");


        }
    });


}

/**
 * Like the getters below it, this calls the activity on whichever thread invoked it, not the UI
 * thread.
 */
public static int getAccountType(){
        return AppActivity.getInstance().getAccountType();
}





public static String getAbFlag(){
    return AppActivity.getInstance().getAbFlag();
}



public static String getSFToken(){
    return AppActivity.getInstance().getSFToken();
}

public static String getSFUid(){
    return AppActivity.getInstance().getSFUid();
}

public static void reportException(String errName,String errInfo){
    AppActivity.getInstance().reportException(errName,errInfo);
}

/**
 * The log line is written on the caller's thread; the account switch itself runs later on the UI
 * thread.
 */
public static void switchAccount() {
    Log.d("====SFSDK====","switchAccount-------------------------------------");
    AppActivity.getInstance().runOnUiThread(new Runnable() {
        @Override
        public void run() {
            AppActivity.getInstance().switchAccount();
        }
    });
}
/**
 * All four strings are passed through unchanged to the activity on the UI thread.
 */
public static void submitGameData(final String dataType,final String roleData,final String data,final String other) {
    AppActivity.getInstance().runOnUiThread(new Runnable() {
        @Override
        public void run() {
            AppActivity.getInstance().submitGameData(dataType,roleData,data,other);
        }
    });

}



/**
 * Passes Cocos2dxActivity's context rather than the singleton as the settings context.
 */
public static void openNotify() {
    AppActivity.getInstance().goSetting(Cocos2dxActivity.getContext());
}

public static boolean getNotifyEnabled() {
    return AppActivity.getInstance().isNotifyEnabled(Cocos2dxActivity.getContext());
}

public static boolean checkSdkInitOK(){
    return AppActivity.getInstance().checkSdkInitOK();
}
public static boolean checkSdkLoginOK(){
    return AppActivity.getInstance().checkSdkLoginOK();
}
/**
 * key and time arrive as strings and are parsed inside the UI Runnable. A non-numeric value
 * therefore throws NumberFormatException on the UI thread, after this method has already returned.
 */
public static void sendNotice(final String key,final String name,final String title,final String time) {
    AppActivity.getInstance().runOnUiThread(new Runnable() {
        @Override
        public void run() {
            AppActivity.getInstance().createrNoctice(Integer.parseInt(key), name, title, Integer.parseInt(time));
        }
    });
}

/**
 * key is parsed with Integer.parseInt on the UI thread, the same way sendNotice parses it.
 */
public static void cancelNotice(final String key) {
    AppActivity.getInstance().runOnUiThread(new Runnable() {
        @Override
        public void run() {
            AppActivity.getInstance().cancelNotice(Integer.parseInt(key));
        }
    });
}

public static void openBlock(){
        AppActivity.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("kf.require('platform.android')."+"_openBlock();");
            }
        });
}
/**
 * Builds a package: URI from the app's package name, for example "package:com.example.app", and
 * starts the intent through startContextActivitySafely with the activity as context.
 */
public static void openSystemSetting(String name) {
    Intent intent = new Intent();
    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    intent.setData(Uri.parse("package:" + AppActivity.getInstance().getPackageName())); // 根据包名打开对应的设置界面
    startContextActivitySafely(AppActivity.getInstance(), intent);
}

public static String getVersionName() {
    return AppActivity.getInstance().getVersionName();
}


/**
 * Hands the raw string to the reward-ad singleton on the caller's thread.
 */
public static void customSDKEventParam(String eventData){
    RewardVideoActivity.getInstance().setAdParams(eventData);
}

/**
 * Only triggers initSdk on the UI thread; readiness is checked separately through getAdIsReady.
 */
public static void loadRewardAd() {
    AppActivity.getInstance().runOnUiThread(new Runnable() {
        @Override
        public void run() {
            RewardVideoActivity.getInstance().initSdk();
        }
    });

}

/**
 * time is inserted as a bare number into the script call.
 */
public static void loadRewardAdCallback(final int time) {
    AppActivity.getInstance().runOnGLThread(new Runnable() {
        @Override
        public void run() {
            Cocos2dxJavascriptJavaBridge.evalString("kf.require('platform.android')."+"_loadRewardAdCallback("+time+");");
        }
    });
}

/**
 * Tells script, with no arguments, that an ad was shown.
 */
public static void showAdCallback() {
    AppActivity.getInstance().runOnGLThread(new Runnable() {
        @Override
        public void run() {
            Cocos2dxJavascriptJavaBridge.evalString("kf.require('platform.android')."+"_showAdCallback();");
        }
    });
}

/**
 * Posts showAd to the UI thread without checking getAdIsReady first.
 */
public static void showRewardAd() {
    AppActivity.getInstance().runOnUiThread(new Runnable() {
        @Override
        public void run() {
            RewardVideoActivity.getInstance().showAd();
        }
    });

}

/**
 * Reports playback to the script function _playRewardAdCallback, passing time as a number.
 */
public static void showRewardAdCallback(final int time) {
    AppActivity.getInstance().runOnGLThread(new Runnable() {
        @Override
        public void run() {
            Cocos2dxJavascriptJavaBridge.evalString("kf.require('platform.android')."+"_playRewardAdCallback("+time+");");
        }
    });
}

/**
 * Queried on the caller's thread, so the answer can change before a later showRewardAd runs.
 */
public static boolean getAdIsReady(){
    return RewardVideoActivity.getInstance().isAdReady();
}


public static String getAdRitId() {
    return RewardVideoActivity.getInstance().getAppId();
}

/**
 * Runs consumeItem directly on the caller's thread, with no thread hop.
 */
public static void cosumeOrder(String orderId,String orderCallBack)
{
    AppActivity.getInstance().consumeItem(orderId,orderCallBack);
}

// 复制字符到粘贴板
public static void clipboardCopy(final String text)
{
    // ClipboardManager is used on the UI thread. "Copied Text" is only the clip's label; the text
    // itself is what gets pasted.
    AppActivity.getInstance().runOnUiThread(new Runnable() {
        @Override
        public void run() {
            ClipboardManager clipboardManager = (ClipboardManager) Cocos2dxActivity.getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Copied Text", text);
            clipboardManager.setPrimaryClip(clipData);
        }
    });
}

/**
 * Plain static read with no synchronization; it returns false until setHasPreloadSdk(true) runs.
 */
public static boolean getHasPreloadSdk(){
    return isPreloadSdk;
}
public static void setHasPreloadSdk(boolean preload){
    isPreloadSdk = preload;
}
/**
 * The login runs on the UI thread and this method returns at once.
 */
public static void loginSofish(){
    AppActivity.getInstance().runOnUiThread(new Runnable() {
        @Override
        public void run() {
            AppActivity.getInstance().sofishLogin();
        }
    });
}
/**
 * Calls composeEmail directly on the caller's thread.
 */
public static void sendEmail(String msg){
    AppActivity.getInstance().composeEmail(msg);
}

// 设置roleId
public static void setRoleId(final String roleId)
{
    // Runs later on the UI thread. setSerId runs at once, so if both are called back to back, the
    // server id is set before the role id.
    AppActivity.getInstance().runOnUiThread(new Runnable() {
        @Override
        public void run() {
            AppActivity.getInstance().setRoleId(roleId);
        }
    });
}

// 设置SerId
public static void setSerId(String serId)
{
    AppActivity.getInstance().setSerId(serId);
}

/**
 * userSet and userSetOnce both hand the key and value to the activity on the UI thread.
 */
public static void userSet(final String key ,final String value) {
    AppActivity.getInstance().runOnUiThread(new Runnable() {
        @Override
        public void run() {
            AppActivity.getInstance().userSet(key, value);
        }
    });
}

public static void userSetOnce(final String key,final String value) {
    AppActivity.getInstance().runOnUiThread(new Runnable() {
        @Override
        public void run() {
            AppActivity.getInstance().userSetOnce(key, value);
        }
    });
}


/**
 * Argument order is product id, price, currency, trade id, and it is passed unchanged to
 * doPayment.
 */
public static void pay(final String appPrductId,final String price,final String cuurence,final String tradeId ){
    AppActivity.getInstance().runOnUiThread(new Runnable() {
        @Override
        public void run() {
            AppActivity.getInstance().doPayment(appPrductId,price,cuurence,tradeId);
        }
    });
}

/**
 * Sends the product id to the script function cancelOrder as a quoted string.
 */
public static void canelOrder(final String productId){
    AppActivity.getInstance().runOnGLThread(new Runnable() {
        @Override
        public void run() {
            Cocos2dxJavascriptJavaBridge.evalString("kf.require('platform.android')."+"cancelOrder('"+productId+"');");
        }
    });
}

/**
 * Logs at error level on every call. Returns "" for a locale that has no country.
 */
public static String getCounty() {
    String ct =  Locale.getDefault().getCountry();
    Log.e("SDKClass","1111ct  "+ ct);
    return ct;
}

/**
 * Runs on the caller's thread, with no thread hop.
 */
public static void setPayUrl(final String url){
    AppActivity.getInstance().setPayUrl(url);
}

public static void setIsRealName(boolean isReal){
    isRealName = isReal;
}
/**
 * buyShopItem runs on the caller's thread, and only a false result reaches script. That failure is
 * reported as state 1 with an empty order id and the given id in the product slot:
 * createOrder("gem_1") evaluates _orderFinishCallback(1, '', 'gem_1').
 */
public static void createOrder(final String orderId){
        boolean isok = AppActivity.getInstance().buyShopItem(orderId);
    if (!isok) {

        AppActivity.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("kf.require('platform.android')."+"_orderFinishCallback(1, '', '"+orderId+"');");
            }
        });
    }
}

/**
 * Ignores its argument; prices reach the activity only through initShopPrice.
 */
public static void initShopItem(String priceJson){
}

public static void initShopPrice(String priceJson){
    AppActivity.getInstance().shopPrice(priceJson);
}
/**
 * Calls the script function setFirstLoginNeedNet on the GL thread with no arguments.
 */
public static void setFirstLoginNeedNet(){
    AppActivity.getInstance().runOnGLThread(new Runnable() {
        @Override
        public void run() {
            Cocos2dxJavascriptJavaBridge.evalString("kf.require('platform.android')."+"setFirstLoginNeedNet();");
        }
    });
}

/**
 * Runs checkPurchases directly on the caller's thread.
 */
public static void checkPurchases(){
    AppActivity.getInstance().checkPurchases();
}

}
