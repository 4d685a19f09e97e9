/*
 * Wires a PersonalInfoFragment to its inflated layout. bind looks up seven views by id and stores
 * them in the fragment's package-private fields, then attaches click listeners to the age row, the
 * gender row and the next button. unbind clears the same seven fields, so the fragment no longer
 * holds those views. Each listener keeps the fragment it was built with and forwards the click to
 * choose or next. The field bindings come first because those methods read the bound fields.
 */
package com.garderex.peach.controller.anchor.controller;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garderex.peach.R;
import com.garderex.peach.controller.live.view.FlowCreatePhotoLayout;

public class PersonalInfoFragment$$ViewBinder<T extends  PersonalInfoFragment>
    implements ButterKnife.ViewBinder<T>{
  /**
   * findRequiredView throws an exception naming the quoted field or method when an id is missing
   * from the source. castView does the same when the view's type does not match the field. The
   * quoted strings are used only in those messages.
   */
  @Override public void bind(final  ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.til_realname, "field 'tilRealname'");
    target.tilRealname = finder.castView(view, R.id.til_realname, "field 'tilRealname'");
    view = finder.findRequiredView(source, R.id.tv_age, "field 'tvAge'");
    target.tvAge = finder.castView(view, R.id.tv_age, "field 'tvAge'");
    view = finder.findRequiredView(source, R.id.tv_gender, "field 'tvGender'");
    target.tvGender = finder.castView(view, R.id.tv_gender, "field 'tvGender'");
    view = finder.findRequiredView(source, R.id.til_fromPlace, "field 'tilFromPlace'");
    target.tilFromPlace = finder.castView(view, R.id.til_fromPlace, "field 'tilFromPlace'");
    view = finder.findRequiredView(source, R.id.til_livePlace, "field 'tilLivePlace'");
    target.tilLivePlace = finder.castView(view, R.id.til_livePlace, "field 'tilLivePlace'");
    view = finder.findRequiredView(source, R.id.ll_root, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.ll_root, "field 'rootView'");
    view = finder.findRequiredView(source, R.id.flowCreatePhoto, "field 'flowCreatePhotoLayout'");
    target.flowCreatePhotoLayout = finder.castView(view, R.id.flowCreatePhoto, "field 'flowCreatePhotoLayout'");
    view = finder.findRequiredView(source, R.id.rl_age, "method 'choose'");
    view.setOnClickListener(
          new AgeClickListener(this, target));
    view = finder.findRequiredView(source, R.id.rl_gender, "method 'choose'");
    view.setOnClickListener(
        new GenderClickListener(this, target));
    view = finder.findRequiredView(source, R.id.btn_next, "method 'next'");
    view.setOnClickListener(
        new NextClickListener(this, target));
  }

  /**
   * Only the view fields are cleared; the click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.tilRealname = null;
    target.tvAge = null;
    target.tvGender = null;
    target.tilFromPlace = null;
    target.tilLivePlace = null;
    target.rootView = null;
    target.flowCreatePhotoLayout = null;
  }

  /**
   * Both this listener and GenderClickListener call choose, which tells age from gender by the
   * clicked view's id. The debouncing base class suppresses rapid repeat clicks before doClick
   * runs.
   */
  static class AgeClickListener extends DebouncingOnClickListener {
    final  PersonalInfoFragment$$ViewBinder binder;
    final   PersonalInfoFragment fragment;

    AgeClickListener( PersonalInfoFragment$$ViewBinder binder,  PersonalInfoFragment fragment) {
      this.binder = binder;
      this.fragment=fragment;
    }

    @Override public void doClick( View view) {
      fragment.choose(view);
    }
  }

  static class GenderClickListener extends DebouncingOnClickListener {
    final  PersonalInfoFragment$$ViewBinder binder;
    final   PersonalInfoFragment fragment;

    GenderClickListener( PersonalInfoFragment$$ViewBinder binder,  PersonalInfoFragment fragment) {
      this.binder = binder;
      this.fragment=fragment;
    }

    @Override public void doClick( View view) {
      fragment.choose(view);
    }
  }

  static class NextClickListener extends DebouncingOnClickListener {
    final  PersonalInfoFragment$$ViewBinder binder;
    final   PersonalInfoFragment fragment;

    NextClickListener( PersonalInfoFragment$$ViewBinder binder,  PersonalInfoFragment fragment) {
      this.binder = binder;
      this.fragment=fragment;
    }

    @Override public void doClick( View view) {
      fragment.next(view);
    }
  }
}
