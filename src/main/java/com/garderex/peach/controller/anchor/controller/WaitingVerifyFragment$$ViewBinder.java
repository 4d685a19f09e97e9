package com.garderex.peach.controller.anchor.controller;

import android.view.View;

import butterknife.ButterKnife;

import com.garderex.peach.R;

public class WaitingVerifyFragment$$ViewBinder<T extends WaitingVerifyFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    ((View)finder.findRequiredView(source, R.id.btn_back_to_top, "method 'backToTop'")).setOnClickListener(new WaitingVerifyFragment$$ViewBinder$1(this, target));
  }

  @Override
  public void unbind(T target) {}
}
