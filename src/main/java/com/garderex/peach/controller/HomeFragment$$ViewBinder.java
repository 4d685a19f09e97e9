/*
 * Binds HomeFragment's view pager and tab layout from the source view into its fields, and clears
 * them in unbind(). findRequiredView fails with the quoted field name when an id is missing from
 * the layout, and castView reports a view of the wrong type the same way.
 */
package com.garderex.peach.controller;

import android.view.View;

import butterknife.ButterKnife;

import com.dallelix.common.view.BaseViewPager;
import com.garderex.peach.R;
import com.garderex.peach.common.view.TabLayout;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_base, "field 'mViewpager'");
    target.mViewpager = finder.<BaseViewPager>castView(view, R.id.vp_base, "field 'mViewpager'");
    view = finder.findRequiredView(source, R.id.tb_tabs, "field 'mTabLayout'");
    target.mTabLayout = finder.<TabLayout>castView(view, R.id.tb_tabs, "field 'mTabLayout'");
  }

  /**
   * After this the target holds no references to the unbound views.
   */
  @Override public void unbind(T target) {
    target.mViewpager = null;
    target.mTabLayout = null;
  }
}
