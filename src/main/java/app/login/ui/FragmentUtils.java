/*
 * Fragment helpers for the login activities. They look up or build fragments and route
 * startActivityForResult through a launcher chosen by activity type. They also stack fragments in
 * a BaseActivity's container with slide animations and check text fields for empty input.
 */
package app.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import util.ResourceUtils;
import host.ActivityLauncher;
import base.BaseActivity;
import host.FragmentLauncher;

public class FragmentUtils {
    /**
     * Returns the fragment already registered under the tag, or a new instance made through the
     * class's public no-arg constructor. The new instance is not added to the manager, and null is
     * returned if it cannot be constructed.
     */
    public static Fragment findOrCreateFragment(Class clazz, FragmentActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            try {
                fragment = (Fragment) clazz.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return fragment;
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (activity instanceof FragmentActivity) {
            FragmentLauncher.startActivityForResult((FragmentActivity) activity, intent, requestCode);
        } else {
            ActivityLauncher.startActivityForResult(activity, intent, requestCode);
        }
    }

    public static void pushFragment(BaseActivity activity, Fragment fragment) {
        // Uses the fragment's canonical class name as the tag, so fragments of the same class
        // share one tag.
        pushFragmentWithTag(activity, fragment, fragment.getClass().getCanonicalName());
    }

    /**
     * The first fragment is added with no animation and no back-stack entry, so it stays as the
     * root. Each later one slides in, hides the last fragment in the manager's list and is put on
     * the back stack under its tag, so Back undoes that step.
     */
    public static void pushFragmentWithTag(BaseActivity activity, Fragment fragment, String tag) {
        List<Fragment> fragmentList = activity.getSupportFragmentManager().getFragments();
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        if (fragmentList.size() != 0) {
            ft.setCustomAnimations(
                    ResourceUtils.getResourceId(activity, "R.anim.sf_push_in_left"),
                    ResourceUtils.getResourceId(activity, "R.anim.sf_push_out_left"),
                    ResourceUtils.getResourceId(activity, "R.anim.sf_push_in_right"),
                    ResourceUtils.getResourceId(activity, "R.anim.sf_push_out_right"));
        }
        ft.add(activity.getContainerId(), fragment, tag);
        if (fragmentList.size() != 0) {
            ft.hide(fragmentList.get(fragmentList.size() - 1)).addToBackStack(tag);
        }
        // Commits even if the activity's state has already been saved, accepting that this
        // transaction can be lost when the activity is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * Returns true when the field is missing or its text is empty. Only in the empty case does it
     * show a short toast, whose text is looked up from the resource name passed in message.
     */
    public static boolean warnIfEmpty(Activity activity, TextView text, String message) {
        if (text == null) {
            return true;
        }
        if (TextUtils.isEmpty(text.getText().toString())) {
            Toast.makeText(activity, ResourceUtils.getString(activity, message), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }
}
