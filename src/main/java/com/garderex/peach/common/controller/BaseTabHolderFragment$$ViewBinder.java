/*
 * Binds the tab layout and view pager fields of a BaseTabHolderFragment to the views with ids
 * tablayout and viewpager, and clears both on unbind.
 */
package com.garderex.peach.common.controller;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.garderex.peach.R;

public class BaseTabHolderFragment$$ViewBinder<T extends BaseTabHolderFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, so the layout must contain both views.
    view = finder.findRequiredView(source, R.id.tablayout, "field 'tabLayout'");
    target.tabLayout = finder.<TabLayout>castView(view, R.id.tablayout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.<ViewPager>castView(view, R.id.viewpager, "field 'viewPager'");
  }

  @Override public void unbind(T target) {
    // Dropping the references lets the old view hierarchy be released after unbind.
    target.tabLayout = null;
    target.viewPager = null;
  }
}
