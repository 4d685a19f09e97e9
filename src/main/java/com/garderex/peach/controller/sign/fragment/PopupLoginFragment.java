/*
 * Login pop-out shown over the page-count display of PhotoPopOutFragment. The login and register
 * buttons close the pop-out and open LoginActivity. The wechat and qq buttons authorize through
 * LoginHelper, which calls back onSuccess or onFail on this fragment. A successful third-party
 * login hides the loading view, sends a VIP status change event, resets
 * PeachApplication.userStateValidate and closes the page.
 */
package com.garderex.peach.controller.sign.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.garderex.peach.R;
import com.garderex.peach.common.PeachApplication;
import com.garderex.peach.common.utils.EventHelper;
import com.garderex.peach.controller.live.fragment.LoginActivity;
import com.garderex.peach.controller.sign.manager.LoginHelper;
import com.garderex.peach.model.User;

public class PopupLoginFragment extends PhotoPopOutFragment implements LoginHelper.OnSSOLoginListener {
  @Bind(R.id.btn_wechat) ImageView ivWeChat;
  private LoginHelper loginHelper;

  private void handleLoginSuccess() {
    changeLoadingView(false);
    EventHelper.sendVIPStatusChangeEvent(0);
    PeachApplication.userStateValidate.set(false);
    closePage();
  }

  @OnClick(R.id.btn_login) void login() {
    closePage();
    // Passes true here and false from register; both pass the same 7.
    LoginActivity.instance(getContext(), 7,true);
  }

  @OnClick(R.id.btn_register) void register() {
    closePage();
    LoginActivity.instance(getContext(), 7,false);
  }

  @OnClick(R.id.btn_wechat) void loginByWechat() {
    loginHelper.authorize("weixin");
  }

  @OnClick(R.id.btn_qq) void loginByQQ() {
    loginHelper.authorize("qq");
  }

  /**
   * The arguments use the keys that PhotoPopOutFragment.onCreate reads, and pageCount must be
   * non-empty or that onCreate throws.
   */
  public static PopupLoginFragment instance(String pageCount,int remainPageCount) {
    PopupLoginFragment popupLoginFragment = new PopupLoginFragment();
    Bundle bundle = new Bundle();
    bundle.putString("page_count", pageCount);
    bundle.putInt("remain_page_count", remainPageCount);
    popupLoginFragment.setArguments(bundle);
    return popupLoginFragment;
  }
  @Override protected int getLayoutId() {
    return R.layout.fragment_login_transparent;
  }
  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The parent's onCreateView runs ButterKnife.bind on this object, which binds ivWeChat too, so
    // the field is set before the visibility check below.
    View view = super.onCreateView(inflater, container, savedInstanceState);
    loginHelper = new LoginHelper(getContext(), this);
    boolean hasWexinWeiboLogin = getResources().getBoolean(R.bool.hasWexinWeiboLogin);
    if (!hasWexinWeiboLogin){
      ivWeChat.setVisibility(View.GONE);
    }
    return view;
  }

  @Override public void onSuccess(User user) {
    handleLoginSuccess();
  }

  @Override public void onFail(String failReason) {

  }
}
