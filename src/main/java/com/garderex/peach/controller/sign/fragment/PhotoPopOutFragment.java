/*
 * Base page for pop-outs that show a page count and a remaining-page count read from the fragment
 * arguments. onCreate validates and loads the arguments before super.onCreate. onCreateView then
 * binds the views and writes both values into them, and subclasses such as PopupLoginFragment
 * inherit this flow.
 */
package com.garderex.peach.controller.sign.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garderex.peach.R;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.model.Photo;

public class PhotoPopOutFragment extends BasePage {
  @Bind(R.id.tv_pageCount) TextView pageCountTextView;
  @Bind(R.id.tv_remain_page_hint) TextView remainPageCountHintView;
  private String pageCount;
  private int remainPageCount;
  protected Photo photo;

  @Override protected int getLayoutId() {
    return 0;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    // Throws when there are no arguments, or when "page_count" is missing or empty, so callers
    // must set it, as PopupLoginFragment.instance does.
    if (getArguments() == null || TextUtils.isEmpty(loadPageCount())) {
      throw new IllegalArgumentException("must set current page");
    }
    pageCount = loadPageCount();
    // getInt yields 0 when "remain_page_count" is absent, and photo stays null without a "photo"
    // entry.
    remainPageCount = loadRemainPageCount();
    photo = getArguments().getParcelable("photo");
    super.onCreate(savedInstanceState);
  }

  private int loadRemainPageCount() {
    return getArguments().getInt("remain_page_count");
  }

  private String loadPageCount() {
    return getArguments().getString("page_count");
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    ButterKnife.bind(this, view);
    showPageCount();
    showRemainPageCountHint();
    return view;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    ButterKnife.unbind(this);
  }

  private void showRemainPageCountHint() {
    // Concatenating with "" produces a string, because setText(int) would read the number as a
    // resource id; 3 is shown as "3".
    remainPageCountHintView.setText(remainPageCount + "");
  }

  private void showPageCount() {
    pageCountTextView.setText(pageCount);
  }
}
