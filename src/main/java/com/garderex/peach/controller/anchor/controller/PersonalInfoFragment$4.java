package com.garderex.peach.controller.anchor.controller;

import android.view.View;

import com.dallelix.common.utils.CameraUtils;
import com.garderex.peach.common.view.PictureDisplayFragment;
import com.garderex.peach.controller.live.view.FlowCreatePhotoLayout;

import java.util.List;

/**
 * Photo grid callbacks. Request codes 1 and 2 come back through onActivityResult, which passes
 * both to CameraDialogHelper. Long-press does nothing here.
 */
class PersonalInfoFragment$4 implements FlowCreatePhotoLayout.OnClickPhoto {
  final   PersonalInfoFragment fragment;
  PersonalInfoFragment$4( PersonalInfoFragment fragment) {
    this.fragment=fragment;
  }

  @Override public void onClickAdd( List<String> datas) {
    // request code 1: gallery pick
    CameraUtils.sendGalleryIntent(fragment, 1);
  }

  @Override public void onLongClickPhoto( View view) {

  }

  @Override public void onClickPhoto(String url) {
    // request code 2: picture preview
    fragment.openPagerWithActivity(PictureDisplayFragment.instance(url),
      false, 2);
  }
}
