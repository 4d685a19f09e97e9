/*
 * Finds the three views FloweredListView needs by id, assigns them to its fields, and clears those
 * fields again on unbind.
 */
package com.garderex.peach.controller.live.view;

import android.view.View;

import butterknife.ButterKnife;

import com.garderex.peach.R;

public class FloweredListView$$ViewBinder<T extends FloweredListView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is missing from the
    // source, so binding stops at the first view the layout lacks.
    view = finder.findRequiredView(source, R.id.tv_flowered, "field 'tvFlowered'");
    target.tvFlowered = finder.castView(view, R.id.tv_flowered, "field 'tvFlowered'");
    view = finder.findRequiredView(source, R.id.tv_total_flower, "field 'tvTotalFlower'");
    target.tvTotalFlower = finder.castView(view, R.id.tv_total_flower, "field 'tvTotalFlower'");
    view = finder.findRequiredView(source, R.id.ll_flowered, "field 'llFlowered'");
    target.llFlowered = finder.castView(view, R.id.ll_flowered, "field 'llFlowered'");
  }

  /**
   * Nulling the fields drops the references to views from a layout that is no longer bound.
   */
  @Override public void unbind(T target) {
    target.tvFlowered = null;
    target.tvTotalFlower = null;
    target.llFlowered = null;
  }
}
