/*
 * Connects AddAcountDetailFragment to its inflated views. bind looks up four required views by id,
 * casts them into the fragment's fields, and gives the submit button a listener that forwards to
 * fragment.onClick(). unbind clears those four fields but leaves the button's listener in place. A
 * missing id makes the lookup throw, with the quoted field or method name in the message.
 */
package com.garderex.peach.controller.anchor.controller;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garderex.peach.R;

public class AddAcountDetailFragment$$ViewBinder<T extends AddAcountDetailFragment>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T fragment, Object source)
  {
    fragment.etAccount = finder.castView(finder.findRequiredView(source, R.id.et_account, "field 'etAccount'"), R.id.et_account, "field 'etAccount'");
    fragment.etNote = finder.castView(finder.findRequiredView(source, R.id.et_note, "field 'etNote'"), R.id.et_note, "field 'etNote'");
    fragment.tilAccount = finder.castView(finder.findRequiredView(source, R.id.til_account, "field 'tilAccount'"), R.id.til_account, "field 'tilAccount'");
    fragment.tilNote = finder.castView(finder.findRequiredView(source, R.id.til_note, "field 'tilNote'"), R.id.til_note, "field 'tilNote'");
    ((View)finder.findRequiredView(source, R.id.btn_submit, "method 'onClick'")).setOnClickListener(new SubmitClickListener(this, fragment));
  }

  @Override
  public void unbind(T fragment)
  {
    fragment.etAccount = null;
    fragment.etNote = null;
    fragment.tilAccount = null;
    fragment.tilNote = null;
  }

  /**
   * Its base class ignores repeated taps that come in quick succession. It keeps both the binder
   * and the fragment it forwards to.
   */
  static class SubmitClickListener extends DebouncingOnClickListener {
    final AddAcountDetailFragment$$ViewBinder binder;
    final AddAcountDetailFragment fragment;

    SubmitClickListener(AddAcountDetailFragment$$ViewBinder binder, AddAcountDetailFragment fragment)
    {
      this.binder = binder;
      this.fragment = fragment;
    }

    @Override
    public void doClick(View view)
    {
      this.fragment.onClick();
    }
  }
}
