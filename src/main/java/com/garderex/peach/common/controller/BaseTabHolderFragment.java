/*
 * Base page that shows tabs over a swiping view pager, using a fixed tab-holder layout.
 * onCreateView inflates that layout through BasePage, binds the two views, then wires tabs and
 * pager so each follows the other. viewPagerAdapter must be assigned before the view is created,
 * because initViewpager hands it to the pager at that point.
 */
package com.garderex.peach.common.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dallelix.common.view.adapter.BaseFragmentPagerAdapter;
import com.garderex.peach.R;
import com.orhanobut.logger.Logger;

public abstract class BaseTabHolderFragment extends BasePage implements ITabHolder {

    static final String logTag = BaseTabHolderFragment.class.getSimpleName();


    @Bind(R.id.tablayout) public TabLayout tabLayout;
    @Bind(R.id.viewpager) public ViewPager viewPager;
    /**
     * Not set in this class; a subclass assigns it before onCreateView runs.
     */
    public BaseFragmentPagerAdapter viewPagerAdapter;

    @Override public int getLayoutId() {
        return R.layout.component_tab_holder;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, contentView);
        // Binding must come first because both init calls read the bound fields.
        initTabLayout();
        initViewpager();

        return contentView;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after the view is destroyed stops the fields from holding the old views.
        ButterKnife.unbind(this);
    }

    @Override public void initTabLayout() {
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    @Override public void initViewpager() {
        viewPager.setAdapter(viewPagerAdapter);
        // Keeps up to getMaxTabCount pages alive on each side of the current one instead of
        // recreating them when swiped back.
        viewPager.setOffscreenPageLimit(getMaxTabCount());
        // Swipes update the selected tab here, and the listener below moves the pager when a tab
        // is tapped, keeping both in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {
                final int tabIndex = tab.getPosition();
                Logger.t(logTag).d("select tab : " + tabIndex);
                viewPager.setCurrentItem(tabIndex);
            }

            @Override public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
