/*
 * Builds a row of equally wide tabs, one per title and icon resource, and keeps the highlighted
 * tab in step with a ViewPager. The setters only store the pager, listener and arrays, and
 * initView must run after them to create the tabs. A tap and a page change both go through
 * onClick, which restyles every tab, moves the pager and notifies the tab listener. updateRedBall
 * writes a count into the badge of one fixed tab.
 */
package com.garderex.peach.common.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallelix.common.view.base.BaseView;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BaseViewPagerAdapter;

/**
 * Main bottom navigation: one tab per title / image pair, kept in sync with a ViewPager.
 */
public class TabLayout extends BaseView implements ViewPager.OnPageChangeListener, View.OnClickListener {


    /**
     * Called from onClick for both taps and page changes without a null check, so it has to be set
     * before the user can tap or swipe.
     */
    private OnClickTabListener tabClickListener;
    private ViewPager viewPager;
    private int[] titles;
    /**
     * Read with the same index as titles, so it needs at least as many entries as titles.
     */
    private int[] imageResIds;
    /**
     * Holds the tabs in index order, so a tab's child position equals its tag; onPageSelected and
     * updateRedBall rely on this.
     */
    private LinearLayout tabContainer;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * set Bottom Nav TabLayout Page
     */
    public TabLayout setAdapter(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(this);
        return this;
    }

    /**
     * set callback
     */
    public TabLayout setTabClickListener(OnClickTabListener listener) {
        this.tabClickListener = listener;
        return this;
    }

    /**
     * set tab title
     */
    public TabLayout setTitleList(int[] titles) {
        this.titles = titles;
        return this;
    }

    /**
     * set the tab image
     */
    public TabLayout setImageResList(int[] imageResIds) {
        this.imageResIds = imageResIds;
        return this;
    }

    public void initView() {
        // Titles and images must both be set first; an empty array of either throws
        // IllegalArgumentException before any view is added.
        if (titles.length == 0 || imageResIds.length == 0 ) {
            throw new IllegalArgumentException();
        }

        tabContainer = createTabContainer();
        for (int i = 0; i < titles.length; i++) {
            View tabView = addTabView(tabContainer);
            bindTab(i, tabView);
        }
        // Only child 0 is styled here; the other tabs keep the colours from component_tab until
        // the first selectTab resets them.
        highlightFirstTab();
    }

    private void highlightFirstTab() {
        final LinearLayout tabView = (LinearLayout) tabContainer.getChildAt(0);
        setTextColorState(tabView, true);
        setIconSelected(tabView, true);
    }

    /**
     * reset the tab
     */
    private void deselectTab(int position) {
        final LinearLayout tabView = (LinearLayout) tabContainer.getChildAt(position);
        setTextColorState(tabView, false);
        setIconSelected(tabView, false);
    }

    private View addTabView(View parent) {
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.component_tab, this, false);
        // Zero width with weight 1 splits the row evenly: with four tabs, each gets a quarter of
        // the width.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        ((LinearLayout) parent).addView(tabView, layoutParams);
        return tabView;
    }

    @NonNull
    private LinearLayout createTabContainer() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(linearLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return linearLayout;
    }

    private void bindTab(int i, View tabView) {
        TextView textView = (TextView) tabView.findViewById(R.id.textView);
        textView.setText(getResources().getString(titles[i]));
        ImageView imageView = (ImageView) tabView.findViewById(R.id.imgView);
        imageView.setImageResource(imageResIds[i]);
        // onClick casts this boxed index back to Integer to pick the pager page and report the
        // tab.
        tabView.setTag(i);
        tabView.setOnClickListener(this);
    }


    /**
     * highlight selected tab
     */
    private void selectTab(View selectedView) {
        // Every tab is reset first, so exactly one tab ends up highlighted whichever was active
        // before.
        for (int i = 0; i < titles.length; i++) {
            deselectTab(i);
        }
        setTextColorState(selectedView, true);
        setIconSelected(selectedView, true);
    }

    private void setIconSelected(View selectedView, boolean selected) {
        final View iconView = selectedView.findViewById(R.id.imgView);
        iconView.setSelected(selected);
    }

    private void setTextColorState(View view, boolean selected) {
        final TextView tabTitleView = (TextView) view.findViewById(R.id.textView);
        if (selected) {
            tabTitleView.setTextColor(getSelectedTextColor());
        } else {
            tabTitleView.setTextColor(getUnSelectedTextColor());
        }
    }

    private int getSelectedTextColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    private int getUnSelectedTextColor() {
        return getResources().getColor(R.color.colorSubPrimary);
    }

    @Override
    public void onClick(View view) {
        // Restyles before moving the pager; onPageSelected also lands here, so the listener hears
        // about swipes as well as taps.
        selectTab(view);
        final Integer tag = (Integer) view.getTag();
        viewPager.setCurrentItem(tag);
        tabClickListener.onCLickTab(tag);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        onClick((LinearLayout) tabContainer.getChildAt(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * show unread messages
     *
     * @param num of unread messages
     */
    public void updateRedBall(int num) {

        // The badge is inside the tab at index BaseViewPagerAdapter.TAB_NOTIFICATION, so initView
        // must have created more tabs than that index.
        TextView tvNotify = (TextView) tabContainer.getChildAt(BaseViewPagerAdapter.TAB_NOTIFICATION).findViewById(R.id.tv_notify);

        // Zero hides the badge; any other count, negative included, is shown as its decimal text,
        // e.g. 3 shows "3".
        if (num == 0) {
            tvNotify.setVisibility(GONE);
        } else {
            tvNotify.setVisibility(VISIBLE);
            tvNotify.setText(String.valueOf(num));
        }
    }

    public interface OnClickTabListener {
        void onCLickTab(int position);
    }
}
