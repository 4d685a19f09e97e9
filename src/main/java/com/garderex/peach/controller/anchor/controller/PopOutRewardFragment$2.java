package com.garderex.peach.controller.anchor.controller;

import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Ware;
import com.orhanobut.logger.Logger;

import java.util.List;

/**
 * Ware fetch callback. retry is true when this is already the second attempt.
 */
class PopOutRewardFragment$2 implements Callback {
  final  PopOutRewardFragment fragment;
  final boolean retry;
  PopOutRewardFragment$2( PopOutRewardFragment fragment,  boolean retry){
  this.fragment=fragment;
  this.retry=retry;

  }

  @Override public void success(Object object) {
    List<Ware> datas = (List<Ware>) object;
    updateWares(datas);
  }

  public void updateWares( List<Ware> datas){
    fragment.showLoading(false);
    fragment.adapter.update(datas);
  }

  /**
   * The first failure starts one more fetch with retry set to true. A second failure only logs.
   * The progress bar is hidden in both cases.
   */
  @Override public void failure( int code,  String message) {
    if(!retry){
      fragment.fetchWares(true);
    }
    Logger.t(  PopOutRewardFragment.TAG).i("fetch vip ware fail");
    fragment.showLoading(false);
  }
}
