package base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;

import java.util.ArrayList;
import java.util.List;

import app.dialog.ProgressDialog;
import app.login.ui.DialogUtils;
import app.login.ui.FragmentUtils;
import util.ResourceUtils;

/**
 * Base of the SDK pages: a full-window fragment container, fragments pushed into it with
 * showFragment, a loading dialog, and activity results passed on to listeners.
 */
public class BaseActivity extends FragmentActivity {

    protected Activity activity;
    protected Context context;
    protected FragmentManager fragmentManager;
    /**
     * The fragment container; pages without fragments inflate their layout into it.
     */
    protected ViewGroup container;

    private ProgressDialog loadingDialog;
    private final ResultHandler resultHandler = new ResultHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ResourceUtils.getResourceId(this, "R.style.SFPageTheme"));
        activity = this;
        context = this;
        fragmentManager = getSupportFragmentManager();
        // Registered before super.onCreate so that fragments restored there reach the page too.
        fragmentManager.addFragmentOnAttachListener(new FragmentOnAttachListener() {
            @Override
            public void onAttachFragment(FragmentManager fm, Fragment fragment) {
                onFragmentAttached(fm, fragment);
            }
        });
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(getContainerId());
        frame.setBackgroundColor(ResourceUtils.getColor(this, "R.color.sf_mask"));
        container = frame;
        setContentView(frame);
    }

    /**
     * Called for every fragment attached to this page; pages set their fragments' listeners here.
     */
    public void onFragmentAttached(FragmentManager fm, Fragment fragment) {
    }

    public int getContainerId() {
        return ResourceUtils.getResourceId(this, "R.id.sf_page_container");
    }

    /**
     * The fragment of this class already added to the page, or a new one.
     */
    public Fragment obtainFragment(Class clazz) {
        return FragmentUtils.findOrCreateFragment(clazz, this, clazz.getCanonicalName());
    }

    /**
     * Shows the fragment in the container; the one shown before goes on the back stack.
     */
    public void showFragment(Fragment fragment) {
        FragmentUtils.pushFragment(this, fragment);
    }

    public void showLoading() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = DialogUtils.showLoadingDialog(this, true);
        }
    }

    public void hideLoading() {
        DialogUtils.dismissLoadingDialog(loadingDialog);
        loadingDialog = null;
    }

    public ResultHandler getResultHandler() {
        return resultHandler;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resultHandler.dispatch(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }

    /**
     * Passes the page's activity results to the listeners added to it.
     */
    public static class ResultHandler {
        private final List<ActivityResultListener> listeners = new ArrayList<>();

        public void addResultListener(ActivityResultListener listener) {
            listeners.add(listener);
        }

        void dispatch(int requestCode, int resultCode, Intent data) {
            for (ActivityResultListener listener : new ArrayList<>(listeners)) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
