/*
 * Photo step of the anchor application flow, where a random four-digit code is displayed and the
 * user captures a camera photo. Tapping the add-photo frame launches the camera. A successful
 * result goes through CameraDialogHelper, whose PhotoTakenCallback shows the photo, keeps its path
 * as a tag on ivImage and switches the screen into reshoot mode with the next button visible. Next
 * copies that path into the hosting ApplyLiveAnchorBaseActivity's attrList under verifyImgUrl and
 * calls its submit.
 */
package com.garderex.peach.controller.anchor.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dallelix.common.utils.CameraDialogHelper;
import com.dallelix.common.utils.CameraUtils;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.common.utils.CompatibilityHelper;
import com.garderex.peach.common.view.ToolbarView;

import java.io.File;

public class RealVerifyFragment extends BasePage {
    @Bind(R.id.iv_image) ImageView ivImage;
    @Bind(R.id.tv_code) TextView codeView;
    @Bind(R.id.btn_next) Button btnNext;
    @Bind(R.id.tv_hint) TextView tvHint;
    @Bind(R.id.iv_shoot) ImageView ivShoot;
    @Bind(R.id.tv_reShoot) TextView tvReShoot;

    @Override protected int getLayoutId() {
        return R.layout.fragment_apply_live_anchor_authority;
    }

    @Override public ToolbarView configureToolbar(View rootView) {
        ToolbarView toolbarView = super.configureToolbar(rootView);
        toolbarView.setTvToolbarTitle("举牌验证");

        return toolbarView;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        ButterKnife.bind(this, rootView);
        // The code is drawn anew each time the view is created, so a recreated view shows a
        // different number; it is only displayed and is not stored by this class.
        codeView.setText(CompatibilityHelper.format("编码：%1$d", generateCode()));

        return rootView;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private int generateCode() {
        // Math.random() is in [0,1), so the result spans 1000..9999; for example 0.5 gives 5500
        // and 0.99999 gives 9999.
        return (int) (Math.random() * 9000 + 1000);
    }

    @OnClick({R.id.btn_next, R.id.fl_add_new_photo}) public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // The cast requires the host to be ApplyLiveAnchorBaseActivity; any other host
                // throws ClassCastException here.
                ApplyLiveAnchorBaseActivity activity = (ApplyLiveAnchorBaseActivity) getActivity();
                // The tag is set only in showImage, so if no photo has been taken the value stored
                // is null.
                activity.attrList.put("verifyImgUrl", ivImage.getTag(R.id.iv_image));
                activity.submit();
                break;

            case R.id.fl_add_new_photo:
                // The camera writes to the path supplied by CameraDialogHelper, and the request
                // code lets onActivityResult route the result back to this flow.
                CameraUtils.sendCameraIntent(this, new File(CameraDialogHelper.getSrcPhotoAbsolutePath(getContext())), CameraDialogHelper.REQUEST_TO_APPLY_ANCHOR_CAMERA);
                break;
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed captures are ignored, leaving the screen in its previous state.
        if (resultCode == Activity.RESULT_OK) {
            CameraDialogHelper.onActivityResult(this, requestCode, false, data, new PhotoTakenCallback(this));
        }
    }

    final void showImage(String filePath) {
        // The path is kept as a tag keyed by the view's own id, so the next-button handler can
        // read it later without a separate field.
        ivImage.setTag(R.id.iv_image, filePath);
        Glide.with(getContext())
            .load(new File(filePath))
            .centerCrop()
            .into(ivImage);
    }

    static class PhotoTakenCallback implements CameraDialogHelper.Callback {
        final RealVerifyFragment fragment;

        PhotoTakenCallback(RealVerifyFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void done(String filePath) {
            this.fragment.showImage(filePath);
            // Once a photo exists, the shoot prompt is hidden and the reshoot text and next button
            // appear, so continuing is possible only after a capture.
            this.fragment.btnNext.setVisibility(View.VISIBLE);
            this.fragment.tvHint.setText(R.string.verify_hint);
            this.fragment.ivShoot.setVisibility(View.GONE);
            this.fragment.tvReShoot.setVisibility(View.VISIBLE);
        }
    }
}
