/*
 * Connects AnchorActivity.AnchorFragment to its views. bind fills the two TextView fields and
 * attaches one debouncing listener to each of the help and confirm buttons. Both listeners call
 * the same fragment.onClick(view) and pass the tapped view, so the fragment branches on its id.
 * unbind clears only the two fields; the listeners stay attached.
 */
package com.garderex.peach.controller.anchor.controller;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garderex.peach.R;

public class AnchorActivity$AnchorFragment$$ViewBinder<T extends AnchorActivity.AnchorFragment>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T fragment, Object source)
  {
    // Each lookup throws if the id is absent from the inflated layout, and the message names the
    // quoted field.
    fragment.tvGold = finder.castView(finder.findRequiredView(source, R.id.tv_gold, "field 'tvGold'"), R.id.tv_gold, "field 'tvGold'");
    fragment.tvCanCash = finder.castView(finder.findRequiredView(source, R.id.tv_can_cash, "field 'tvCanCash'"), R.id.tv_can_cash, "field 'tvCanCash'");
    ((View)finder.findRequiredView(source, R.id.tv_help_btn, "method 'onClick'")).setOnClickListener(new HelpClickListener(this, fragment));
    ((View)finder.findRequiredView(source, R.id.btn_confirm, "method 'onClick'")).setOnClickListener(new ConfirmClickListener(this, fragment));
  }

  @Override
  public void unbind(T fragment)
  {
    fragment.tvGold = null;
    fragment.tvCanCash = null;
  }

  /**
   * Forwards help taps. Apart from its name it matches ConfirmClickListener; the two buttons are
   * told apart only by the view id.
   */
  static class HelpClickListener extends DebouncingOnClickListener {
    final AnchorActivity$AnchorFragment$$ViewBinder binder;
    final AnchorActivity.AnchorFragment fragment;

    HelpClickListener(AnchorActivity$AnchorFragment$$ViewBinder binder, AnchorActivity.AnchorFragment fragment)
    {
      this.binder = binder;
      this.fragment = fragment;
    }

    @Override
    public void doClick(View view)
    {
      this.fragment.onClick(view);
    }
  }

  static class ConfirmClickListener extends DebouncingOnClickListener {
    final AnchorActivity$AnchorFragment$$ViewBinder binder;
    final AnchorActivity.AnchorFragment fragment;

    ConfirmClickListener(AnchorActivity$AnchorFragment$$ViewBinder binder, AnchorActivity.AnchorFragment fragment)
    {
      this.binder = binder;
      this.fragment = fragment;
    }

    @Override
    public void doClick(View view)
    {
      this.fragment.onClick(view);
    }
  }
}
