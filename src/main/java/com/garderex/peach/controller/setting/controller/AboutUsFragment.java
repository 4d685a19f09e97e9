/*
 * Settings page that shows the about-us layout under a toolbar titled from a string resource. A
 * long press on the round_square view toasts the manifest metadata value stored under "leancloud".
 * The root view comes from BasePage.onCreateView, so the listener is attached only after that call
 * returns.
 */
package com.garderex.peach.controller.setting.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallelix.common.utils.ManifestUtils;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.common.view.ToolbarView;

public class AboutUsFragment extends BasePage {

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_about_us;
  }

  @Override
  public ToolbarView configureToolbar(View rootView) {
    ToolbarView toolbarView = super.configureToolbar(rootView);

    toolbarView.setTvToolbarTitle(getString(R.string.about_us_fragment_title));

    return toolbarView;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = super.onCreateView(inflater, container, savedInstanceState);

    View roundSquare = rootView.findViewById(R.id.round_square);
    // Returning true consumes the long press, so no ordinary click is delivered after it.
    roundSquare.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        String channel = ManifestUtils.getMataValue(getActivity(), "leancloud");
        ToastHelper.sendMsg(getContext(), channel);
        return true;
      }
    });

    return rootView;
  }
}
