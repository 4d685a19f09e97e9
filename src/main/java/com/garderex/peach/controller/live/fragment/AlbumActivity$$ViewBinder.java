/*
 * Connects an AlbumActivity to its view for ButterKnife. bind finds the required view with id
 * albumModule in the source, casts it, and stores it in the target's albumModule field. unbind
 * sets that field back to null.
 */
package com.garderex.peach.controller.live.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.dallelix.albummodule.controller.AlbumModule;
import com.garderex.peach.R;

public class AlbumActivity$$ViewBinder<T extends AlbumActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.albumModule, "field 'albumModule'");
    target.albumModule = finder.<AlbumModule>castView(view, R.id.albumModule, "field 'albumModule'");
  }

  @Override
  public void unbind(final T target) {

    target.albumModule = null;
  }
}
