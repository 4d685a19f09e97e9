/*
 * Shows one user's homepage: an introduction built from profile fields, hobby, signature and a
 * photo grid. When the signed-in user views their own page, the edit button toggles the grid into
 * edit mode. Photos picked from the album are compressed in background tasks kept in photoTasks
 * and shown in the grid at once. Leaving edit mode uploads the grid's URLs with those tasks
 * through AVFileHelper, then saves the returned URLs on the current user. instance must supply the
 * user, onCreate reads it, and onCreateView builds photoLayout before any click or album result
 * arrives.
 */
package com.garderex.peach.controller.anchor.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.dallelix.common.utils.DateUtils;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.common.utils.CompatibilityHelper;
import com.garderex.peach.common.utils.ViewHelper;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.anchor.utils.AVFileHelper;
import com.garderex.peach.controller.live.fragment.AlbumActivity;
import com.garderex.peach.controller.live.fragment.CompressLocalPhotoTask;
import com.garderex.peach.controller.live.view.FlowCreatePhotoLayout;
import com.garderex.peach.common.controller.PhotoDisplayActivity;
import com.garderex.peach.model.User;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

public class HomepageFragment extends BasePage {
    @Bind(R.id.tv_introduce)
    TextView tvIntroduce;

    @Bind(R.id.tv_hobby)
    TextView tvHobby;

    @Bind(R.id.ll_photo_list_wrapper)
    LinearLayout llPhotoListWrapper;

    @Bind(R.id.tv_edit)
    TextView tvEdit;

    @Bind(R.id.tv_signature)
    TextView tvSignature;

    /**
     * Profile on display, read from arguments in onCreate; its stored photo URLs are also used to
     * restore the grid after a failed save.
     */
    User user;
    /**
     * Created in onCreateView only when the profile has a photo URL list; toggleEdit, uploadPhotos
     * and onActivityResult all use it.
     */
    FlowCreatePhotoLayout photoLayout;

    /**
     * Compression tasks for album picks since the last successful save; they are handed to
     * AVFileHelper with the grid URLs.
     */
    private List<CompressLocalPhotoTask> photoTasks = new ArrayList<>();

    @OnClick(R.id.tv_edit)
    void toggleEdit(TextView view) {
        // A selected button means the next click enters edit mode
        boolean inEditMode = view.isSelected();
        if (inEditMode) {
            view.setText(getString(R.string.register_finish_button_txt));
            photoLayout.editable(true);
        } else {
            view.setText(getString(R.string.edit));
            photoLayout.editable(false);
            uploadPhotos();
        }
        view.setSelected(!inEditMode);
    }

    private void uploadPhotos() {
        // The callback receives the final list of file URLs for the whole grid.
        new AVFileHelper(getContext(), "图片", photoTasks).uploadLocalFiles(photoLayout.getUrls(), new AVFileHelper.Callback() {

            @Override
            public void success(List<String> fileUrlList) {
                // Replaces the current user's entire photo list with the uploaded one before
                // saving in the background.
                User.current().setLivePhotoUrl(fileUrlList);
                User.current().saveInBackground(new SaveCallback() {

                    @Override
                    public void done(AVException e) {
                        if (e == null) {
                            // Tasks are cleared only after the record saves, so a failed save
                            // leaves them in the list.
                            photoTasks.clear();
                            ToastHelper.sendMsg(getContext(), "修改成功!");
                        } else {
                            // Rebuilds the grid from the displayed user's stored URLs, dropping
                            // unsaved changes from the screen.
                            photoLayout.clear();
                            photoLayout.update(user.getLivePhotoUrls());
                            CallbackHelper.showErrorToaster(getContext(), e.getCode());
                        }
                    }
                });
            }

            @Override
            public void error(int resultCode, String resultMsg) {
                // An upload error only shows a toast; the grid and photoTasks keep their state.
                CallbackHelper.showErrorToaster(getContext(), resultCode);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homepage;
    }

    @Override
    public ToolbarView configureToolbar(View view) {
        ToolbarView toolbarView = super.configureToolbar(view);
        toolbarView.setTvToolbarTitle(getString(R.string.my_homepage));
        return toolbarView;
    }

    public static HomepageFragment instance(User user) {
        HomepageFragment fragment = new HomepageFragment();
        Bundle bundle = new Bundle();
        // Stored under the "user" key that onCreate reads back.
        bundle.putParcelable("user", user);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            user = getArguments().getParcelable("user");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stops here if no user arrived, since onCreateView reads user's fields directly.
        Assert.assertNotNull(user);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);

        // Each field falls back to a placeholder text when empty.
        ViewHelper.setTextView(tvIntroduce, buildIntroduction(user), getString(R.string.no_edit));
        ViewHelper.setTextView(tvHobby, user.getHobby(), getString(R.string.no_edit));
        ViewHelper.setTextView(tvSignature, user.getSignature(), "他很懒什么也没留下");

        if (user.getLivePhotoUrls() != null && user.getLivePhotoUrls().size() >= 0) {
            if (isOwnProfile()) {
                tvEdit.setVisibility(View.VISIBLE);
                // Selected state makes the first click of toggleEdit enter edit mode.
                tvEdit.setSelected(true);

            } else {
                tvEdit.setVisibility(View.GONE);
            }

            photoLayout = new FlowCreatePhotoLayout(getContext());
            photoLayout.initView(new FlowCreatePhotoLayout.OnClickPhoto() {
                @Override
                public void onClickAdd(List<String> imgUrlList) {
                    // Request code 0 matches the check in onActivityResult; the grid's selected
                    // count is passed to the album.
                    AlbumActivity.instance(HomepageFragment.this, 0, photoLayout.getSelectedCount());
                }

                @Override
                public void onClickPhoto(String imgUrl) {
                    PhotoDisplayActivity.instance(getContext(),imgUrl);
                }

                @Override
                public void onLongClickPhoto(View view) {
                }
            });
            photoLayout.update(user.getLivePhotoUrls());
            // The grid starts locked; only toggleEdit unlocks it.
            photoLayout.editable(false);
            llPhotoListWrapper.addView(photoLayout);
        }

        return view;
    }

    private boolean isOwnProfile() {
        // Compares object ids; false when nobody is signed in.
        return User.current() != null && user.getObjectId().equals(User.current().getObjectId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful album result with request code 0; a cancelled pick leaves the
        // grid unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            // The album returns the picked paths as a JSON array string under "imgUrlList".
            List<String> picList = JSON.parseObject(data.getStringExtra("imgUrlList"), List.class);

            CompressLocalPhotoTask compressLocalPhotoTask = new CompressLocalPhotoTask(getContext());
            compressLocalPhotoTask.execute(picList);
            // Kept so the later upload can use the compressed output of this pick.
            photoTasks.add(compressLocalPhotoTask);

            // The picked local paths appear in the grid right away, before compression finishes.
            photoLayout.update(picList);
        }
    }

    private String buildIntroduction(User user) {
        String gender = user.getGender();
        String birthday = user.getBirthday();
        String location = user.getLivePlace();
        String hometown = user.getNativePlace();
        String name = user.getRealname();

        // Fills five positional slots in order: name, gender, age, hometown, current place. Gender
        // "male" maps to one label and any other non-empty value to the other; each empty field
        // gets a fallback.
        return CompatibilityHelper.format("我叫 %1$s,性别 %2$s\n年芳 %3$s\n来自 %4$s\n长期出没在 %5$s。",
                TextUtils.isEmpty(name) ? "匿名" : name,
                TextUtils.isEmpty(gender) ? getString(R.string.no_edit) : "male".equals(gender) ? "男" : "女",
                TextUtils.isEmpty(birthday) ? getString(R.string.no_edit) : DateUtils.getAgetFromBirthday(birthday),
                TextUtils.isEmpty(hometown) ? getString(R.string.no_edit) : hometown,
                TextUtils.isEmpty(location) ? getString(R.string.no_edit) : location);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds the views so the fragment keeps no references to a destroyed view tree.
        ButterKnife.unbind(this);
    }
}
