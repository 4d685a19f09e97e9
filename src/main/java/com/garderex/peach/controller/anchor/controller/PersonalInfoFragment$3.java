package com.garderex.peach.controller.anchor.controller;

import com.dallelix.common.utils.CameraDialogHelper;

/**
 * Adds the image path that was returned to the photo grid.
 */
class PersonalInfoFragment$3 implements CameraDialogHelper.Callback {
  final   PersonalInfoFragment fragment;

  PersonalInfoFragment$3( PersonalInfoFragment fragment) {
    this.fragment=fragment;
  }

  @Override public void done(String path) {
    fragment.flowCreatePhotoLayout.update(path);
  }
}
