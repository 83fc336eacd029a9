/*
 * Builds a horizontal row of equal-width text tabs from a ViewPager's adapter and keeps the
 * highlighted tab in step with the pager's page. setViewPager rebuilds the tabs, makes each tab's
 * click call setCurrentItem, registers a page-change listener that calls select, and highlights
 * the current page once. select is the one place that sets selected state and bold type on the
 * tabs.
 */
package com.sf.sdk.ui.widget.indicator;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import util.ResourceUtils;

/**
 * A row of tabs, one per page of a ViewPager, titled with the adapter's page titles. Tapping a tab
 * shows its page; the tab of the page shown is selected.
 */
public class TabPageIndicator extends LinearLayout {

    private ViewPager viewPager;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Clears the tabs of any earlier pager so the row always matches the adapter being set
        // now.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter gives zero tabs; the listener and the initial select still
        // run.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setTextColor(ResourceUtils.getColor(getContext(), "R.color.sf_primary_text"));
            tab.setBackgroundResource(ResourceUtils.getResourceId(getContext(), "R.drawable.sf_bg_tab"));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field, not the local pager, so a click always goes to the pager
                    // set most recently.
                    viewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 splits the row evenly, so three tabs each take a third of
            // the width.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // The listener only fires on later page changes, so this gives the page already shown its
        // highlight.
        select(pager.getCurrentItem());
    }

    /**
     * At most one tab ends up selected and bold; a position outside 0..count-1 leaves every tab
     * normal.
     */
    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // The cast holds because setViewPager is the only code shown adding children, and it
            // adds only TextViews.
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
