/*
 * Looks up three views of a GoldStoreActivity by id and stores them in its package-visible fields,
 * then clears those fields again in unbind. Each findRequiredView call fails, naming the quoted
 * field, when its id is missing, and castView converts the found View to the field's declared
 * type, so the layout must contain all three ids before bind runs.
 */
package com.garderex.peach.controller.setting.controller;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garderex.peach.R;

public class GoldStoreActivity$$ViewBinder<T extends GoldStoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_current_remain_balance_value, "field 'currentBalanceValueView'");
    target.currentBalanceValueView = finder.castView(view, R.id.tv_current_remain_balance_value, "field 'currentBalanceValueView'");
    view = finder.findRequiredView(source, R.id.ll_rootView, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.ll_rootView, "field 'rootView'");
    view = finder.findRequiredView(source, R.id.ll_content, "field 'contentLayout'");
    target.contentLayout = finder.castView(view, R.id.ll_content, "field 'contentLayout'");
  }

  @Override public void unbind(T target) {
    target.currentBalanceValueView = null;
    target.rootView = null;
    target.contentLayout = null;
  }
}
