package com.garderex.peach.controller.live.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garderex.peach.R;

public class CreateLiveBaseActivity$$ViewBinder<T extends CreateLiveBaseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both ids must be in the layout, because findRequiredView throws otherwise.
    view = finder.findRequiredView(source, R.id.tv_reward, "field 'tvReward'");
    target.tvReward = finder.castView(view, R.id.tv_reward, "field 'tvReward'");
    view = finder.findRequiredView(source, R.id.rl_threshold, "method 'onClick'");
    view.setOnClickListener(new CreateLiveBaseActivity$$ViewBinder$1(this, target));
  }

  @Override public void unbind(T target) {
    // Only the field is cleared. The rl_threshold listener stays on its view.
    target.tvReward = null;
  }
}
