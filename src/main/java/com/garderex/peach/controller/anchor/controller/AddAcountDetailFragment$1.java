package com.garderex.peach.controller.anchor.controller;

import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Cash;

import de.greenrobot.event.EventBus;

/**
 * Result handler for creating a cash account. It holds the fragment until the call completes.
 */
class AddAcountDetailFragment$1
  implements Callback<Cash>
{
  final AddAcountDetailFragment fragment;

  AddAcountDetailFragment$1(AddAcountDetailFragment fragment)
  {
     this.fragment = fragment;
  }

  @Override
  public void success(Cash cash)
  {
    onAddSuccess(cash);
  }

  @Override
  public void failure(int errCode, String errMsg)
  {}

  public void onAddSuccess(Cash cash)
  {
    ToastHelper.sendMsg(fragment.getContext(), "添加账户成功!");
    // 0 equals Event.UPDATE_ACCOUNT.
    EventBus.getDefault().post(new AddAcountDetailFragment.Event(0));
    fragment.closePage();
  }
}
