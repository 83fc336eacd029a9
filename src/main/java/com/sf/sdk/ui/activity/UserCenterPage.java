/*
 * Builds a user center screen whose tabs depend on whether a user was signed in when it opened: a
 * contact page always, plus an account page only when signed in. onCreate reads the login state
 * once, inflates the shell layout, builds every page view eagerly and hands parallel title and
 * view lists to a small pager adapter that the tab indicator follows. Buttons forward to
 * SdkManager entry points for login, account linking, account cancelling, community and customer
 * service. A result listener closes the screen after one particular successful activity result.
 */
package com.sf.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.applog.tracker.Tracker;
import com.sf.sdk.ui.widget.indicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import util.ResourceUtils;

import base.ActivityResultListener;
import base.BaseActivity;

import config.ClientConfig;

import sdk.main.SdkManager;

import account.manager.AccountManager;

public class UserCenterPage extends BaseActivity {

    /**
     * Captured once in onCreate, and the pages are built from it, so they are not rebuilt if the
     * login state changes while this screen is open.
     */
    private boolean loggedIn;
    /**
     * Set in onCreate before any page is built; both create methods use it, so they must not run
     * earlier.
     */
    private LayoutInflater inflater;

    private void openLoginPage() {
        SdkManager.getInstance().openLoginPage(this);
    }

    private void closePage() {
        finish();
    }

    /**
     * Builds the account tab and handles both states. When signed in it shows the link and cancel
     * actions and labels the middle button for account switching. When signed out it hides link
     * and cancel and relabels the middle button as login.
     */
    private View createAccountView(ViewPager pager) {
        // The pager is passed only to supply layout params (attach is false); the adapter adds the
        // view to the pager later.
        View contentView = inflater.inflate(ResourceUtils.getResourceId(context, "R.layout.sf_layout_user_account"), pager, false);
        TextView linkBtn = ResourceUtils.findView(contentView, "R.id.sf_user_link_account");
        TextView switchBtn = ResourceUtils.findView(contentView, "R.id.sf_user_switch_account");
        TextView cancelBtn = ResourceUtils.findView(contentView, "R.id.sf_user_cancel_account");

        if (loggedIn) {
            linkBtn.setVisibility(View.VISIBLE);
            linkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.onClick(view);
                    openLinkAccount();
                }
            });

            switchBtn.setText(ResourceUtils.getString(context, "R.string.sf_user_switch_account"));
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.onClick(view);
                    openCancelAccount();
                }
            });
        } else {
            linkBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
            switchBtn.setText(ResourceUtils.getString(context, "R.string.sf_login_title"));
        }

        // Set after the branch because both states send this button to the login page; only its
        // label differs.
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                openLoginPage();
            }
        });
        return contentView;
    }

    /**
     * Builds the contact tab, which every user gets: an optional login shortcut, an optional
     * community entry and an always-present customer service entry.
     */
    private View createContactView(ViewPager pager) {
        View contentView = inflater.inflate(ResourceUtils.getResourceId(context, "R.layout.sf_layout_user_contact"), pager, false);
        View loginBtn = ResourceUtils.findView(contentView, "R.id.sf_user_login");
        // The login shortcut appears only for signed-out users.
        if (loggedIn) {
            loginBtn.setVisibility(View.GONE);
        } else {
            loginBtn.setVisibility(View.VISIBLE);
            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    openLoginPage();
                }
            });
        }

        View gamerCommunity = ResourceUtils.findView(contentView, "R.id.sf_user_gamer_community");
        // The community entry is hidden when the config is null or the feature is disabled, so a
        // missing config counts as off.
        ClientConfig.Feature feature = AccountManager.getInstance().getConfig();
        if (feature != null && feature.isEnabled()) {
            gamerCommunity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    openGamerCommunity();
                }
            });
        } else {
            gamerCommunity.setVisibility(View.GONE);
        }

        View customService = ResourceUtils.findView(contentView, "R.id.sf_user_customer_service");
        customService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                openCustomerService();
            }
        });
        return contentView;
    }

    private void openCustomerService() {
        SdkManager.getInstance().openCustomerService(this);
    }

    private void openGamerCommunity() {
        SdkManager.getInstance().openCommunity(this);
    }

    private void openCancelAccount() {
        SdkManager.getInstance().startCancelAccountCheck(this);
    }

    private void openLinkAccount() {
        SdkManager.getInstance().openLinkPage(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null current user is the only test for being logged in here, and it must be set
        // before the pages below are built.
        loggedIn = SdkManager.getInstance().getCurrentUser() != null;
        inflater = LayoutInflater.from(this);
        // Attaches the shell layout to the inherited container, so the views looked up below come
        // from it.
        inflater.inflate(ResourceUtils.getResourceId(this, "R.layout.sf_layout_user_center"), container, true);

        View closeBtn = ResourceUtils.findView(this, "R.id.sf_user_close");
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                closePage();
            }
        });

        ViewPager viewPager = ResourceUtils.findView(this, "R.id.sf_user_view_pager");
        // titles and views are parallel lists, so entry i of one names entry i of the other, and
        // the adapter relies on that. Signed in gives two tabs, contact at 0 and account at 1.
        // Signed out gives one contact tab under the generic user center title.
        List<String> titles = new ArrayList<>();
        List<View> views = new ArrayList<>();
        if (loggedIn) {
            titles.add(ResourceUtils.getString(this, "R.string.sf_user_contact"));
            titles.add(ResourceUtils.getString(this, "R.string.sf_user_account"));
            views.add(createContactView(viewPager));
            views.add(createAccountView(viewPager));
        } else {
            titles.add(ResourceUtils.getString(this, "R.string.sf_user_center"));
            views.add(createContactView(viewPager));
        }

        viewPager.setAdapter(new UserCenterPagerAdapter(titles, views));

        // Bound after the adapter is set, so the pager already has its pages and titles.
        TabPageIndicator indicator = ResourceUtils.findView(context, "R.id.sf_user_page_indicator");
        indicator.setViewPager(viewPager);

        // Registered through the base activity's result handler instead of overriding
        // onActivityResult here.
        getResultHandler().addResultListener(new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // Close the user center once the page started with request 8002 reports success
                if (resultCode == RESULT_OK && requestCode == 8002) {
                    finish();
                }
            }
        });
    }

    /**
     * Serves pre-built views instead of inflating them per position. Each page object is the View
     * itself, which is why isViewFromObject compares by identity.
     */
    private static class UserCenterPagerAdapter extends PagerAdapter {

        private final List<String> titles;
        private final List<View> views;

        public UserCenterPagerAdapter(List<String> titles, List<View> views) {
            this.titles = titles;
            this.views = views;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
            // Removing the view lets instantiateItem add the same instance back later, since a
            // view can have only one parent.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null list yields zero pages rather than failing.
            return views == null ? 0 : views.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Null titles give no title. An index past the end of a shorter titles list would
            // throw.
            return titles == null ? null : titles.get(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Returns the same stored instance every time a position is instantiated.
            View view = views.get(position);
            container.addView(view);
            return view;
        }
    }
}
