package com.garderex.peach.controller.anchor.controller;

import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.controller.anchor.utils.AVFileHelper;

import java.util.List;

class ApplyLiveAnchorBaseActivity$1
  implements AVFileHelper.Callback
{
  final ApplyLiveAnchorBaseActivity activity;
  final List imageUrls;

  ApplyLiveAnchorBaseActivity$1(ApplyLiveAnchorBaseActivity activity, List imageUrls)
  {
    this.activity = activity;
    this.imageUrls = imageUrls;
  }

  @Override
  public void success(List<String> uploadedUrls)
  {
    // When fewer URLs come back than were sent, the missing tail is filled from the original
    // entries and replaces imageUrls. Example: 4 sent and 3 returned gives 3 uploaded plus the 4th
    // original. Nothing is saved on this path; the user is told to try again.
    if (uploadedUrls.size() < this.imageUrls.size())
    {
      uploadedUrls.addAll(this.imageUrls.subList(uploadedUrls.size(), this.imageUrls.size()));
      this.imageUrls.clear();
      this.imageUrls.addAll(uploadedUrls);
      ToastHelper.sendMsg(activity, "部分图片上传异常，请重试");
      return;
    }
    // the last uploaded url is the verify image, the rest are live photos
    List<String> photoUrls = uploadedUrls.subList(0, -1 + uploadedUrls.size());
    String verifyImgUrl = uploadedUrls.get(-1 + uploadedUrls.size());
    activity.saveProfile(photoUrls, verifyImgUrl);
  }

  @Override
  public void error(int code, String message)
  {
    ToastHelper.sendMsg(activity, message);
  }
}
