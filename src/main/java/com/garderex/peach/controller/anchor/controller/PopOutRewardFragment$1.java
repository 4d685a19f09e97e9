package com.garderex.peach.controller.anchor.controller;

import android.view.View;

/**
 * Closes the dialog when holder_view is tapped.
 */
class PopOutRewardFragment$1 implements View.OnClickListener {
  final   PopOutRewardFragment fragment;
  PopOutRewardFragment$1( PopOutRewardFragment fragment){
  this.fragment=fragment;

  }

  @Override public void onClick( View view) {
    fragment.dismiss();
  }
}
