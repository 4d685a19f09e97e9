package com.garderex.peach.controller.anchor.controller;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.common.utils.CallbackHelper;

class ApplyLiveAnchorBaseActivity$2 extends SaveCallback {
    final ApplyLiveAnchorBaseActivity activity;
    ApplyLiveAnchorBaseActivity$2(ApplyLiveAnchorBaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public void done(AVException e)
    {
        // The loading view is hidden before the result is checked, so it clears on both paths.
        activity.changeLoadingView(false);
        if (e == null)
        {
            ToastHelper.sendMsg(activity, "申请信息发送成功");
            activity.openPage(new WaitingVerifyFragment(), null, 1, false);
            return;
        }
        CallbackHelper.showErrorToaster(activity, e.getCode());
    }
}
