// Stand-in for the Cocos2d-x engine's Cocos2dxActivity (org.cocos2dx.lib): the game activity base that
// keeps the current context and runs work for the script's thread. There is no GL thread here, so
// runOnGLThread runs the work on the main thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
