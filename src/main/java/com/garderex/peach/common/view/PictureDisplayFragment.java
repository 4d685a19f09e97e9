package com.garderex.peach.common.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dallelix.common.utils.EnvUtils;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BasePage;

import junit.framework.Assert;

/**
 * Shows one picture fitted to the screen. Tapping the picture goes back.
 */
public class PictureDisplayFragment extends BasePage {
    public static final String TAG = PictureDisplayFragment.class.getSimpleName();

    @Bind(R.id.iv_photo)
    ImageView photoView;
    private String imageUrl;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_picture_display;
    }

    /**
     * Create the fragment through this method: onCreate asserts that imageUrl is present in the
     * arguments.
     */
    public static PictureDisplayFragment instance(String imageUrl) {
        PictureDisplayFragment pictureDisplayFragment = new PictureDisplayFragment();
        Bundle args = new Bundle();
        args.putString("imageUrl", imageUrl);

        pictureDisplayFragment.setArguments(args);

        return pictureDisplayFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The URL is read and checked before super.onCreate runs. A missing URL throws
        // AssertionFailedError.
        imageUrl = readImageUrl();
        Assert.assertNotNull(imageUrl);

        super.onCreate(savedInstanceState);
    }

    /**
     * getArguments() is null when the fragment was not built through instance().
     */
    private String readImageUrl() {
        Bundle args = getArguments();

        return args.getString("imageUrl");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);

        // The loading view is hidden only when a bitmap arrives.
        changeLoadingView(true);

        loadPicture();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void loadPicture() {
        // The bitmap is requested at the full screen width and height.
        int width = EnvUtils.getScreenWidth(getContext());
        int height = EnvUtils.getScreenHeight(getContext());
        Glide
                .with(this)
                .load(imageUrl)
                .asBitmap()
                .fitCenter()
                .into(new SimpleTarget(width, height) {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        showBitmap((Bitmap) resource, glideAnimation);
                    }

                    public void showBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        photoView.setImageBitmap(bitmap);
                        changeLoadingView(false);
                    }
                });
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().onBackPressed();
            }
        });
    }


}
