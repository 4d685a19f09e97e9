/*
 * Hosts AnchorFragment, which shows amounts derived from the current user's gold and routes to the
 * help or cash-out pages. The activity only supplies an empty holder layout and binds the fragment
 * once in onCreate. The fragment computes its figures from User.current() when its view is
 * created, and recomputes the amount when confirm is tapped.
 */
package com.garderex.peach.controller.anchor.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.common.utils.CompatibilityHelper;
import com.garderex.peach.common.utils.ViewHelper;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.BaseFragmentActivity;
import com.garderex.peach.model.User;

public class AnchorActivity extends BaseFragmentActivity
{
  @Override
  public int getLayoutId()
  {
    return R.layout.activity_empty_holder;
  }

  public static void instance(Context context)
  {
    context.startActivity(new Intent(context, AnchorActivity.class));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    bindFragment(new AnchorActivity.AnchorFragment(), false);
  }

  public static class AnchorFragment extends BasePage
  {

    @Bind(R.id.tv_can_cash)
    TextView tvCanCash;
    @Bind(R.id.tv_gold)
    TextView tvGold;

    @Override
    protected int getLayoutId() {
      return R.layout.activity_anchor_home;
    }

    @Override
    public ToolbarView configureToolbar(View parentView) {
      ToolbarView toolbarView = super.configureToolbar(parentView);
      toolbarView.setTvToolbarTitle(getString(R.string.im_anchor));
      return toolbarView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View rootView = super.onCreateView(inflater, container, savedInstanceState);
      ButterKnife.bind(this, rootView);


      // Shows half the gold, by integer division. The tip shows half of that again, but only once
      // the shown amount reaches 200. Example: 500 gold shows 250 with 125 in the tip; 399 gold
      // shows 199 with 0 in the tip.
      int canCash = User.current().getGold() / 2;
      ViewHelper.setTextView(tvGold, String.valueOf(canCash), "");
      String canCashTip = CompatibilityHelper.format(getString(R.string.can_cash),
          (canCash >= 200) ? (canCash / 2) : 0);
      ViewHelper.setTextView(tvCanCash, canCashTip, "");

      return rootView;
    }

    @OnClick({R.id.tv_help_btn, R.id.btn_confirm})
    public void onClick(View view) {
      switch (view.getId()) {
        case R.id.tv_help_btn:
          openPagerWithActivity(GetCashHelpFragment.instance(), true);
          break;
        case R.id.btn_confirm:
          int canCash = User.current().getGold() / 2;
          // Uses the same threshold as the tip: below 200 the cash page is not opened and a toast
          // is shown instead.
          if(canCash < 200) {
            ToastHelper.sendMsg(getContext(), "当前可提现露票为0");
            break;
          }
          openPagerWithActivity(GetCashFragment.instance(), true);
          break;
      }
    }
  }
}
