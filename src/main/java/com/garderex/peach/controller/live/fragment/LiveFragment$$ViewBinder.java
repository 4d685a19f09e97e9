/*
 * Connects LiveFragment to its layout for ButterKnife: bind fills liveListView and
 * currentFavorCountView and wires btn_favor to favor() and btn_join to applyForJoin(). unbind
 * clears the two fields but leaves the click listeners on the views. Every lookup is required, so
 * a layout lacking one of these ids fails at bind time, naming the field or method in the message.
 */
package com.garderex.peach.controller.live.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garderex.peach.R;

public class LiveFragment$$ViewBinder<T extends LiveFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'liveListView'");
    target.liveListView = finder.castView(view, R.id.list, "field 'liveListView'");
    view = finder.findRequiredView(source, R.id.tv_current_favor_count, "field 'currentFavorCountView'");
    target.currentFavorCountView = finder.castView(view, R.id.tv_current_favor_count, "field 'currentFavorCountView'");
    view = finder.findRequiredView(source, R.id.btn_favor, "method 'favor'");
    // DebouncingOnClickListener drops a tap that comes before the previous one has finished, so a
    // quick double tap calls favor once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.favor();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_join, "method 'applyForJoin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.applyForJoin();
      }
    });
  }

  @Override public void unbind(T target) {
    target.liveListView = null;
    target.currentFavorCountView = null;
  }
}
