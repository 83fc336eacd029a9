/*
 * Runs the DexBridge hook with this instance before the SdkApplication initialisation, which is
 * reached through the static invokeSuperOnCreate and then the private superOnCreate wrapper that
 * calls super.onCreate.
 */
package org.cocos2dx.javascript;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.sf.sdk.app.SdkApplication;

public class MultiDexApplication extends SdkApplication {
    public static final String TAG = "SdkApplication";

    public static void invokeSuperOnCreate(MultiDexApplication application) {
        application.superOnCreate();
    }

    @Override
    public void onCreate() {
        // SafeDK hook runs before the superclass initialisation
        Logger.d("SafeDK|SafeDK: App> Lorg/cocos2dx/javascript/MultiDexApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        invokeSuperOnCreate(this);
    }

    private void superOnCreate() {
        super.onCreate();
    }
}
