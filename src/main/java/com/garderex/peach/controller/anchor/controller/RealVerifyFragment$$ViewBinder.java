/*
 * Connects RealVerifyFragment's layout to its fields and click handling. bind looks up each
 * required view by id in the source and casts it into the matching field. It also attaches
 * debounced listeners that forward taps on the next button and the add-photo frame to the
 * fragment's onClick. unbind nulls the same six fields so the fragment holds no view references
 * after its view is gone; it must follow bind, as the fragment arranges in onCreateView and
 * onDestroyView.
 */
package com.garderex.peach.controller.anchor.controller;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garderex.peach.R;

public class RealVerifyFragment$$ViewBinder<T extends RealVerifyFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.ivImage = finder.castView(finder.findRequiredView(source, R.id.iv_image, "field \'ivImage\'"), R.id.iv_image, "field \'ivImage\'");
    target.codeView = finder.castView(finder.findRequiredView(source, R.id.tv_code, "field \'codeView\'"), R.id.tv_code, "field \'codeView\'");
    // The next button is looked up once and used for both the field and the listener, so the
    // description names both uses and a missing view reports them together.
    View view = finder.findRequiredView(source, R.id.btn_next, "field \'btnNext\' and method 'onClick'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field \'btnNext\'");
    view.setOnClickListener(new NextClickListener(this, target));
    target.tvHint = finder.castView(finder.findRequiredView(source, R.id.tv_hint, "field \'tvHint\'"), R.id.tv_hint, "field \'tvHint\'");
    target.ivShoot = finder.castView(finder.findRequiredView(source, R.id.iv_shoot, "field \'ivShoot\'"), R.id.iv_shoot, "field \'ivShoot\'");
    target.tvReShoot = finder.castView(finder.findRequiredView(source, R.id.tv_reShoot, "field \'tvReShoot\'"), R.id.tv_reShoot, "field \'tvReShoot\'");
    ((View)finder.findRequiredView(source, R.id.fl_add_new_photo, "method 'onClick'")).setOnClickListener(new AddPhotoClickListener(this, target));
  }

  @Override
  public void unbind(T target) {
    // Only fields are cleared here; the listeners set in bind remain on the views and still
    // reference the target.
    target.ivImage = null;
    target.codeView = null;
    target.btnNext = null;
    target.tvHint = null;
    target.ivShoot = null;
    target.tvReShoot = null;
  }

  /**
   * Both listener classes forward to the same target.onClick, which tells the next button and the
   * add-photo frame apart by the clicked view's id.
   */
  static class NextClickListener extends DebouncingOnClickListener {
    final RealVerifyFragment$$ViewBinder binder;

    final RealVerifyFragment target;

    NextClickListener(RealVerifyFragment$$ViewBinder binder, RealVerifyFragment target) {
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      this.target.onClick(view);
    }
  }

  static class AddPhotoClickListener extends DebouncingOnClickListener {
    final RealVerifyFragment$$ViewBinder binder;

    final RealVerifyFragment target;

    AddPhotoClickListener(RealVerifyFragment$$ViewBinder binder, RealVerifyFragment target) {
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      this.target.onClick(view);
    }
  }
}
