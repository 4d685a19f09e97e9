/*
 * Connects PersonalDetailFragment's layout to its fields and its row click handler. bind looks up
 * five display views by id and stores them in the fragment, then gives ten row views a click
 * listener that forwards to onItemClick. unbind clears only the five view fields and leaves the
 * listeners on the views. The fragment's save callbacks test those nulls to tell that its views
 * are gone.
 */
package com.garderex.peach.controller.setting.controller;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garderex.peach.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PersonalDetailFragment$$ViewBinder<T extends PersonalDetailFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the fragment's root view. Every id must exist in the layout, or findRequiredView
   * fails with a message built from the trailing description string, and the fields after it are
   * left unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The one view variable is reused for each lookup. castView converts it to the field's
    // declared type and names the field in its message if the type does not match.
    view = finder.findRequiredView(source, R.id.tv_username, "field 'tvUsername'");
    target.tvUsername = finder.castView(view, R.id.tv_username, "field 'tvUsername'");
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tvNickname'");
    target.tvNickname = finder.castView(view, R.id.tv_nickname, "field 'tvNickname'");
    view = finder.findRequiredView(source, R.id.tv_gender, "field 'tvGender'");
    target.tvGender = finder.castView(view, R.id.tv_gender, "field 'tvGender'");
    view = finder.findRequiredView(source, R.id.tv_age, "field 'tvAge'");
    target.tvAge = finder.castView(view, R.id.tv_age, "field 'tvAge'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'avatarImageView'");
    target.avatarImageView = finder.castView(view, R.id.iv_avatar, "field 'avatarImageView'");
    // Rows from here on are not stored on the target; they only get listeners. Each new view
    // creation binds them again on the new views.
    view = finder.findRequiredView(source, R.id.rl_nickname, "method 'clickItem'");
    // DebouncingOnClickListener drops clicks that come too soon after one it has passed on, so a
    // double tap opens one page or dialog, not two. doClick receives the tapped row, whose id
    // onItemClick switches on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_username, "method 'clickItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_modify_password, "method 'clickItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_email, "method 'clickItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_avatar, "method 'clickItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_self_introduce, "method 'clickItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_hobby, "method 'clickItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_signature, "method 'clickItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_gender, "method 'clickItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_age, "method 'clickItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onItemClick(p0);
      }
    });
  }

  /**
   * Runs from the fragment's onDestroyView through ButterKnife.unbind.
   */
  @Override public void unbind(T target) {
    target.tvUsername = null;
    target.tvNickname = null;
    target.tvGender = null;
    target.tvAge = null;
    target.avatarImageView = null;
  }
}
