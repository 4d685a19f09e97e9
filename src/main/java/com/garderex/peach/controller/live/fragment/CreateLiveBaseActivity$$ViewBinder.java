/*
 * ButterKnife's generated binder for the base create-live screen: bind stores the reward label in
 * tvReward and routes clicks on the threshold row through a debounced listener to the activity's
 * onClick, while unbind clears only tvReward.
 */
package com.garderex.peach.controller.live.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garderex.peach.R;

public class CreateLiveBaseActivity$$ViewBinder<T extends CreateLiveBaseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_reward, "field 'tvReward'");
    target.tvReward = finder.castView(view, R.id.tv_reward, "field 'tvReward'");
    // The threshold row is bound for its click only, so unbind has no field to clear for it.
    view = finder.findRequiredView(source, R.id.rl_threshold, "method 'onClick'");
    view.setOnClickListener(new ThresholdClickListener(this, target));
  }

  @Override public void unbind(T target) {
    target.tvReward = null;
  }

  static class ThresholdClickListener extends DebouncingOnClickListener {
    private final CreateLiveBaseActivity$$ViewBinder binder;

    private final CreateLiveBaseActivity target;

    ThresholdClickListener(CreateLiveBaseActivity$$ViewBinder binder, CreateLiveBaseActivity target) {
      this.binder = binder;
      this.target = target;
    }

    @Override public void doClick(
      View view
    ) {
      target.onClick(view);
    }
  }
}
