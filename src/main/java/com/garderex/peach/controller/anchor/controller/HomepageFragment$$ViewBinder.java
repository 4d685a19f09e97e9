/*
 * Binds the homepage's introduction, hobby and signature texts, the photo list wrapper and the
 * edit button into HomepageFragment, and wires the edit button's click. Every view is required, so
 * a layout without one of these ids makes bind() fail with the quoted description. unbind() clears
 * the fields but does not remove the click listener from the edit view.
 */
package com.garderex.peach.controller.anchor.controller;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garderex.peach.R;

/**
 * Binds the profile texts, the photo wrapper and the edit button. tv_edit is bound both as a field
 * and as the click that calls toggleEdit with the clicked TextView.
 */
public class HomepageFragment$$ViewBinder<T extends HomepageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_introduce, "field 'tvIntroduce'");
    target.tvIntroduce = finder.castView(view, R.id.tv_introduce, "field 'tvIntroduce'");
    view = finder.findRequiredView(source, R.id.tv_hobby, "field 'tvHobby'");
    target.tvHobby = finder.castView(view, R.id.tv_hobby, "field 'tvHobby'");
    view = finder.findRequiredView(source, R.id.ll_photo_list_wrapper, "field 'llPhotoListWrapper'");
    target.llPhotoListWrapper = finder.castView(view, R.id.ll_photo_list_wrapper, "field 'llPhotoListWrapper'");
    view = finder.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'toggleEdit'");
    target.tvEdit = finder.castView(view, R.id.tv_edit, "field 'tvEdit'");
    // DebouncingOnClickListener ignores a click that comes before its posted reset has run, so a
    // quick double tap calls toggleEdit only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // castParam casts the clicked view to TextView for toggleEdit's first parameter, and names
        // the method and position in its error if the view is not a TextView.
        target.toggleEdit(finder.<TextView>castParam(p0, "doClick", 0, "toggleEdit", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.tv_signature, "field 'tvSignature'");
    target.tvSignature = finder.castView(view, R.id.tv_signature, "field 'tvSignature'");
  }

  /**
   * The listener set in bind() keeps target and finder, so it still reaches the fragment after
   * these fields are cleared.
   */
  @Override public void unbind(T target) {
    target.tvIntroduce = null;
    target.tvHobby = null;
    target.llPhotoListWrapper = null;
    target.tvEdit = null;
    target.tvSignature = null;
  }
}
