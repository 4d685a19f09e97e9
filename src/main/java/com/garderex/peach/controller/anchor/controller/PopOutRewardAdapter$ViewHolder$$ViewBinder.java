/*
 * Looks up the ware name, limit text and check image views in a PopOutRewardAdapter row by id and
 * stores them in the holder's fields. A missing id or a mismatched view type throws with the
 * quoted field name, and unbind nulls the same three fields.
 */
package com.garderex.peach.controller.anchor.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garderex.peach.R;

public class PopOutRewardAdapter$ViewHolder$$ViewBinder<T extends  PopOutRewardAdapter.ViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind( ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_ware_name, "field 'tvWareName'");
    target.tvWareName = finder.castView(view, R.id.tv_ware_name, "field 'tvWareName'");
    view = finder.findRequiredView(source, R.id.tv_limit, "field 'tvLimit'");
    target.tvLimit = finder.castView(view, R.id.tv_limit, "field 'tvLimit'");
    view = finder.findRequiredView(source, R.id.iv_ckb, "field 'ivCkb'");
    target.ivCkb = finder.castView(view, R.id.iv_ckb, "field 'ivCkb'");
  }

  @Override public void unbind(T target) {
    target.tvWareName = null;
    target.tvLimit = null;
    target.ivCkb = null;
  }
}
