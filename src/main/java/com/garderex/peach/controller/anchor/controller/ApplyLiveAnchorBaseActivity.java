/*
 * Runs the live-anchor application. Users who already have a verify image see
 * WaitingVerifyFragment, and everyone else starts at SmsVerifyFragment. The step fragments fill
 * attrList under the key constants. submit checks the map and uploads the live photos plus the
 * verify image. Only a complete upload leads to saveProfile, which writes the fields onto the
 * current user and saves in the background. A successful save opens WaitingVerifyFragment, and
 * pressing back on that page finishes the activity instead of stepping back.
 */
package com.garderex.peach.controller.anchor.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.dallelix.common.utils.ManifestUtils;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.common.utils.FragmentHelper;
import com.garderex.peach.controller.BaseFragmentActivity;
import com.garderex.peach.controller.anchor.utils.AVFileHelper;
import com.garderex.peach.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

public class ApplyLiveAnchorBaseActivity extends BaseFragmentActivity
{
  public static final String LIVE_IMAGE_URLS = "liveImageUrls";
  public static final String GENDER = "性别";
  public static final String BIRTH = "生日";
  public static final String VERIFY_IMG_URL = "verifyImgUrl";
  public static final String PHONE = "phone";
  public static final String REAL_NAME = "真实姓名";
  public static final String NATIVE_PLACE = "哪里人";
  public static final String LIVE_PLACE = "所在城市";
  /**
   * Filled by the step fragments and read back by key in submit and saveProfile. liveImageUrls is
   * expected to hold a list of strings.
   */
  public Map<String, Object> attrList = new HashMap<>();

  @Override
  public int getLayoutId()
  {
    return R.layout.activity_apply_anchor;
  }

  public static void instance(Fragment fragment)
  {
    fragment.startActivity(new Intent(fragment.getContext(), ApplyLiveAnchorBaseActivity.class));
  }

  private static boolean isVerifySubmitted()
  {
    return !TextUtils.isEmpty(User.current().getVerifyImgUrl());
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (isVerifySubmitted())
      bindFragment(new WaitingVerifyFragment(), false);
    else
      bindFragment(SmsVerifyFragment.instance(null), false);
    if ("baidu".equals("debug")) {}
  }

  @Override
  public void onBackPressed()
  {
    // Once the page is waiting for review, back leaves the whole activity instead of returning to
    // a form step.
    if ((FragmentHelper.getCurrentFragment(getSupportFragmentManager()) instanceof WaitingVerifyFragment))
    {
      finish();
      return;
    }
    super.onBackPressed();
  }

  public boolean verifyAttrList()
  {
    // Requires exactly eight entries, matching the eight key constants, and a non-empty verify
    // image. junit asserts throw AssertionFailedError instead of returning, so this method never
    // returns false.
    Assert.assertEquals(this.attrList.size(), 8);
    Assert.assertFalse(TextUtils.isEmpty((CharSequence)this.attrList.get("verifyImgUrl")));
    return true;
  }

  public void submit()
  {
    Assert.assertTrue(verifyAttrList());
    List imageUrls = new ArrayList((List)this.attrList.get("liveImageUrls"));
    // Appends the verify image to a copy of the stored live photo list, so it is always the last
    // entry (the upload callback relies on that order) and a second submit starts again from the
    // live photos alone.
    imageUrls.add((String)this.attrList.get("verifyImgUrl"));
    // The uploader and the callback receive the same list instance, and the callback compares the
    // returned URLs against it.
    new AVFileHelper(this, "图片").uploadLocalFiles(imageUrls, new UploadImagesCallback(this, imageUrls));
  }

  final void saveProfile(List<String> photoUrls, String verifyImgUrl)
  {
    // Turned on here; SaveProfileCallback turns it off on both success and failure.
    changeLoadingView(true);
    String channel = ManifestUtils.getMataValue(this, "leancloud");
    User user = User.current();
    user.put("channel", channel);
    // Form values are stored in attrList under their display-label keys and copied to user fields
    // that have different names.
    user.setMobilePhoneNumber((String)this.attrList.get("phone"));
    user.put("realname", this.attrList.get("真实姓名"));
    user.put("nativePlace", this.attrList.get("哪里人"));
    user.put("livePlace", this.attrList.get("所在城市"));
    user.put("livePhotoUrl", photoUrls);
    user.put("verifyImgUrl", verifyImgUrl);
    user.put("birthday", this.attrList.get("生日"));
    user.put("gender", this.attrList.get("性别"));
    user.saveInBackground(new SaveProfileCallback(this));
  }

  static class UploadImagesCallback
    implements AVFileHelper.Callback
  {
    final ApplyLiveAnchorBaseActivity activity;
    final List imageUrls;

    UploadImagesCallback(ApplyLiveAnchorBaseActivity activity, List imageUrls)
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
      // photoUrls is a subList view backed by uploadedUrls, not a copy. Example: four returned
      // URLs give three live photos, with the fourth used as the verify image.
      activity.saveProfile(photoUrls, verifyImgUrl);
    }

    @Override
    public void error(int code, String message)
    {
      // Upload errors only show the message; saveProfile is not reached and no loading view has
      // been turned on.
      ToastHelper.sendMsg(activity, message);
    }
  }

  static class SaveProfileCallback extends SaveCallback {
    final ApplyLiveAnchorBaseActivity activity;
    SaveProfileCallback(ApplyLiveAnchorBaseActivity activity) {
      this.activity = activity;
    }
    @Override
    public void done(AVException e)
    {
      activity.changeLoadingView(false);
      // On failure CallbackHelper turns the error code into a toast, and no page is opened.
      if (e == null)
      {
        ToastHelper.sendMsg(activity, "申请信息发送成功");
        activity.openPage(new WaitingVerifyFragment(), null, ANIM_SLIDE, false);
        return;
      }
      CallbackHelper.showErrorToaster(activity, e.getCode());
    }
  }
}
