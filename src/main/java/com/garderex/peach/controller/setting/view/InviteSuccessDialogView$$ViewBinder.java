/*
 * Attaches debounced click listeners to the close icon and the become-VIP button. Both send the
 * click to InviteSuccessDialogView.onClick, which tells them apart by view id.
 * DebouncingOnClickListener drops rapid repeat taps. unbind has nothing to clear, because no view
 * fields are stored.
 */
package com.garderex.peach.controller.setting.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garderex.peach.R;

public class InviteSuccessDialogView$$ViewBinder<T extends InviteSuccessDialogView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_become_vip, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
