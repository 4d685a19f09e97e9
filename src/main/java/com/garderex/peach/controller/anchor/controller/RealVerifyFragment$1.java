package com.garderex.peach.controller.anchor.controller;

import android.view.View;

import com.dallelix.common.utils.CameraDialogHelper;
import com.garderex.peach.R;

class RealVerifyFragment$1 implements CameraDialogHelper.Callback {
      final RealVerifyFragment fragment;

      RealVerifyFragment$1(RealVerifyFragment fragment) {
          this.fragment = fragment;
      }

      @Override
      public void done(String filePath) {
          this.fragment.showImage(filePath);
          this.fragment.btnNext.setVisibility(View.VISIBLE);
          this.fragment.tvHint.setText(R.string.verify_hint);
          this.fragment.ivShoot.setVisibility(View.GONE);
          this.fragment.tvReShoot.setVisibility(View.VISIBLE);
      }
  }
