/*
 * Screen for composing a text post with photos. onCreate reads the source type from the intent,
 * binds views and wires the photo layout. onPostCreate then opens the camera or the album straight
 * away. Each captured or picked image is added to the layout, and a compression task for it is
 * started and kept in compressTasks. On confirm, the text is checked, and the layout's URLs are
 * uploaded through AVFileHelper together with those tasks; fetchDefaultLive runs only when as many
 * URLs come back as were sent. Posted Event objects update the threshold view with a flower count.
 */
package com.garderex.peach.controller.live.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.dallelix.common.utils.CameraDialogHelper;
import com.dallelix.common.utils.CameraUtils;
import com.dallelix.common.utils.ServiceUtils;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.view.PictureDisplayFragment;
import com.garderex.peach.controller.anchor.utils.AVFileHelper;
import com.garderex.peach.controller.anchor.utils.ModifyInfoHelper;
import com.garderex.peach.controller.live.view.FlowCreatePhotoLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CreateTextImageLiveActivity extends CreateLiveBaseActivity {
    /**
     * Set once from the "type" extra in onCreate and read in onPostCreate to choose camera or
     * album.
     */
    private int sourceType;
    /**
     * TYPE_CAMERA and TYPE_PHOTO also serve as request codes in onActivityResult, and
     * REQUEST_TO_ALBUM_ACTIVITY is 2, so the album result never collides with them.
     */
    public static final int TYPE_CAMERA = 0;
    public static final int TYPE_PHOTO = 1;
    public static final int REQUEST_TO_ALBUM_ACTIVITY = 2;

    /**
     * Grows by one task per camera or album result and is not cleared here, so the upload receives
     * every task started while this screen was open.
     */
    List<CompressLocalPhotoTask> compressTasks = new ArrayList<>();

    /**
     * The view binder also attaches this to taps on R.id.rootView.
     */
    @OnClick(R.id.rootView)void hideKeyboard() {
        ServiceUtils.hideIMM(etContent);
    }

    // Make sure sourceType can only be TYPE_CAMERA or TYPE_PHOTO
    public static void instance(
            final Fragment fragment,
            final int sourceType
    ) {
        Intent intent = new Intent(fragment.getActivity(), CreateTextImageLiveActivity.class);
        // The "type" key must match the one read in onCreate.
        intent.putExtra("type", sourceType);
        // Request code 0 is what the launching fragment sees in its own onActivityResult.
        fragment.startActivityForResult(intent, 0);
    }

    @Override public int getLayoutId() { return R.layout.activity_create_text_content_feed; }
    @Override protected Context getContext() { return this; }

    //EventBus
    @Override public boolean onRegisterNormalEvent() {
        return true;
    }
    public static class Event {
        public int flowerCount;
        public Event(int flowerCount) {
            this.flowerCount = flowerCount;
        }
    }
    /**
     * Called by EventBus on the main thread for each posted Event, so updating views here is
     * allowed.
     */
    public void onEventMainThread(Event event) {
        updateThresholdView(event.flowerCount);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the intent to carry extras, as instance() supplies. If the bundle lacks "type",
        // getInt returns 0, which is TYPE_CAMERA.
        sourceType = getIntent().getExtras().getInt("type");
        // Views must be bound before flowCreatePhoto is used on the next line.
        ButterKnife.bind(this);

        flowCreatePhoto.initView(new FlowCreatePhotoLayout.OnClickPhoto() {
            @Override
            public void onClickAdd(List<String> selectedURl) {
                // The layout's current selection count is passed along with the request code, so
                // the album result comes back as REQUEST_TO_ALBUM_ACTIVITY.
                AlbumActivity.instance(CreateTextImageLiveActivity.this,
                        REQUEST_TO_ALBUM_ACTIVITY, flowCreatePhoto.getSelectedCount());
            }

            @Override
            public void onLongClickPhoto(View view) {

            }

            @Override
            public void onClickPhoto(String url) {
                // Opens a full-screen preview of the tapped photo's URL.
                CreateTextImageLiveActivity.this
                    .openPage(PictureDisplayFragment.instance(url), null,
                        2, false);
            }
        });
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs after onCreate, so flowCreatePhoto is already bound. Any sourceType other than
        // TYPE_CAMERA goes to the album.
        if (sourceType == TYPE_CAMERA) {
            File photoFile = new File(CameraDialogHelper.getSrcPhotoAbsolutePath(this));
            // TYPE_CAMERA is passed as the request code, which routes the result into the camera
            // branch of onActivityResult.
            CameraUtils.sendCameraIntent(this, photoFile, TYPE_CAMERA);
        } else {
            AlbumActivity.instance(this, REQUEST_TO_ALBUM_ACTIVITY, flowCreatePhoto.getSelectedCount());
        }
    }

    @Override
    protected void onClickComfirm() {
        // The text is captured before the upload starts, so the callback posts exactly what was in
        // the field at confirm time.
        final String content = etContent.getText().toString();
        if (ModifyInfoHelper.checkEmpty(getContext(), etContent)) {
            return;
        }

        // The pending compression tasks are handed to the helper along with the layout's URLs.
        AVFileHelper fileHelper = new AVFileHelper(getContext(), "图片", compressTasks);
        fileHelper.uploadLocalFiles(flowCreatePhoto.getUrls() , new AVFileHelper.Callback() {
            @Override
            public void success(List<String> urls) {
                // If fewer URLs come back than were sent, the layout is replaced with the returned
                // list and no post is created. For example, with 3 photos and 2 returned, the
                // layout shows 2 and the user must confirm again.
                if (urls.size() < flowCreatePhoto.getUrls().size()) {
                    flowCreatePhoto.setUrls(urls);
                } else {
                    fetchDefaultLive(false, content, urls, "", 0);
                }

            }

            @Override
            public void error(int code, String error) {
                ToastHelper.sendMsg(CreateTextImageLiveActivity.this, error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            // Camera and photo results share one path through CameraDialogHelper, which reports
            // the resulting image path to done().
            case TYPE_PHOTO:
            case TYPE_CAMERA:
                CameraDialogHelper.onActivityResult(this, requestCode, false, data, new CameraDialogHelper.Callback() {
                    @Override
                    public void done(String img) {
                        // The image appears in the layout right away, while its compression runs
                        // in the background.
                        flowCreatePhoto.update(img);
                        CompressLocalPhotoTask compressLocalPhotoTask = new CompressLocalPhotoTask(getContext());
                        compressLocalPhotoTask.execute(Collections.singletonList(img));
                        compressTasks.add(compressLocalPhotoTask);
                    }
                });
                break;
            case REQUEST_TO_ALBUM_ACTIVITY:
                // The album returns its selection as a JSON array string under "imgUrlList", which
                // is parsed into a list of paths.
                String imgUrl = data.getStringExtra("imgUrlList");
                CompressLocalPhotoTask compressLocalPhotoTask = new CompressLocalPhotoTask(getContext());
                List<String> src = JSON.parseObject(imgUrl, List.class);
                compressLocalPhotoTask.execute(src);
                compressTasks.add(compressLocalPhotoTask);
                // The same list that is being compressed is added to the layout.
                flowCreatePhoto.update(src);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bound view fields are cleared after the base teardown has run.
        ButterKnife.unbind(this);
    }

    /**
     * Package-visible so the view binder can assign and clear these fields.
     */
    @Bind(R.id.et_content) EditText etContent;
    @Bind(R.id.flowCreatePhoto) FlowCreatePhotoLayout flowCreatePhoto;
}
