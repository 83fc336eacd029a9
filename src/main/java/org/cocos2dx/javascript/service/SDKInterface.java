/*
 * Declares what an SDK bridge implements: a setup step taking a Context, a way to receive the
 * game's GLSurfaceView, and one method for each Android Activity callback with the same name and
 * parameters, so the activity can pass each event on unchanged.
 */
package org.cocos2dx.javascript.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

/**
 * The lifecycle hooks an SDK bridge receives from the game activity.
 */
public interface SDKInterface {
    void init(Context context);

    void setGLSurfaceView(GLSurfaceView view);

    void onResume();

    void onPause();

    void onRestart();

    void onStart();

    void onStop();

    void onBackPressed();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);
}
