/*
 * Connects a PreviewPhotoFragment to its view for ButterKnife. bind finds the required view with
 * id viewPager in the source, casts it to a ViewPager, and stores it in the target's field. unbind
 * sets that field back to null.
 */
package com.garderex.peach.controller.live.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.garderex.peach.R;

public class AlbumActivity$PreviewPhotoFragment$$ViewBinder<T extends AlbumActivity.PreviewPhotoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.<ViewPager>castView(view, R.id.viewPager, "field 'viewPager'");
  }

  @Override
  public void unbind(final T target) {

    target.viewPager = null;
  }
}
