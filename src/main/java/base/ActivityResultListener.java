package base;

import android.content.Intent;

/**
 * Receives the activity results of a BaseActivity (see BaseActivity.getResultHandler). A class, so
 * that subclasses may call super.onActivityResult.
 */
public abstract class ActivityResultListener {
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
