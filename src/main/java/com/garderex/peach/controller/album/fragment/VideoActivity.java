/*
 * Plays one video full screen, with a danmaku comment layer drawn over it. fetchVideo loads an
 * album's photos. It starts this activity when the first photo has a video URL, and opens the
 * album's photo pager when the list is empty. The photo travels through PeachApplication's model
 * store, and only its object id goes in the intent. onCreate reads the photo back and chooses the
 * URL and resume position, preferring saved state over the photo's values, then hands them to the
 * video holder. Events posted on the main thread then drive the loading overlay, the VIP store,
 * the login dialog and the danmaku.
 */
package com.garderex.peach.controller.album.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.PeachApplication;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.common.view.LoadingFragment;
import com.garderex.peach.controller.BaseFragmentActivity;
import com.garderex.peach.controller.album.view.video.CustomVideoViewHolder;
import com.garderex.peach.controller.live.fragment.LoginActivity;
import com.garderex.peach.controller.setting.controller.VIPStoreActivity;
import com.garderex.peach.model.Album;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Photo;
import com.garderex.peach.model.User;

import junit.framework.Assert;

import java.util.List;

public class VideoActivity extends BaseFragmentActivity {

    /**
     * Intent extra key for the photo id; the photo object itself stays in PeachApplication's model
     * store.
     */
    private static final String KEY_PHOTO_ID = "photoId";

    static void startVideoActivity(Activity activity, Photo photo) {
        Intent intent = new Intent(activity, VideoActivity.class);
        // The photo is stored before the activity starts because onCreate looks it up by this id,
        // and a null lookup makes it toast an error and finish.
        PeachApplication.addModel(photo);
        intent.putExtra(KEY_PHOTO_ID, photo.getObjectId());
        activity.startActivity(intent);
    }

    /**
     * isRetry is passed through to Photo.fetch and allows one retry. A first failure (isRetry
     * false) calls fetchVideo again with true. A failure of that second call only shows the toast.
     */
    public static void fetchVideo(final BasePage fragment, final Album album, final boolean isRetry) {
        Photo.fetch(album, new Callback() {
            @Override
            public void success(Object object) {
                List<Photo> results = (List<Photo>) object;
                onPhotosLoaded(results);
            }

            public void onPhotosLoaded(List<Photo> results) {
                // Does nothing once the page has lost its activity, for example if the user left
                // before the fetch returned.
                if (fragment.getActivity() != null) {
                    // Only the first photo is played. With a non-empty list whose first photo is
                    // null or has an empty URL, nothing opens. A null or empty list opens the
                    // photo pager instead.
                    if (results != null && results.size() > 0) {
                        Photo photo = results.get(0);
                        if (photo != null) {
                            if (!TextUtils.isEmpty(photo.getVideoUrl())) {
                                startVideoActivity(fragment.getActivity(), photo);
                            }
                        }
                    } else {
                        // Stores the album so PhotoFragment can find it by the object id passed
                        // below.
                        PeachApplication.addModel(album);
                        fragment.openPagerWithActivity(PhotoFragment.instance(album.getObjectId()), true);
                    }
                }
            }

            @Override
            public void failure(int code, String error) {
                // The toast shows on each failed attempt, so two failures show it twice.
                CallbackHelper.showErrorToaster(fragment.getActivity(), code);
                if (!isRetry) {
                    fetchVideo(fragment, album, true);
                }
            }
        }, isRetry);
    }


    /**
     * 弹幕列表
     */
    @Bind(R.id.danmaku)
    Danmakuable danmaku;

    @Bind(R.id.vv_video)
    CustomVideoViewHolder videoViewHolder;

    /**
     * Set in onCreate from the model store; every later method reads it, so the activity finishes
     * when it is null.
     */
    private Photo photo;

    /**
     * Overlay opened in onCreate and detached when a DISMISS_LOADING_VIEW event arrives.
     */
    private LoadingFragment loadingFragment;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The URL and playback position are saved so a recreated activity resumes at the same
        // point; onCreate prefers these saved values over the photo's.
        outState.putString("url", getVideoUrl());
        outState.putInt("video_last_position", videoViewHolder.getCurrentPosition());
    }

    @Override
    public boolean onRegisterNormalEvent() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video;

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must come before any use of danmaku or videoViewHolder, which stay null until bound.
        ButterKnife.bind(this);

        loadingFragment = new LoadingFragment();
        openPage(loadingFragment, null, 2, false);

        // A missing extras bundle throws. A present bundle with an unknown id toasts an error and
        // finishes instead.
        if (getIntent().getExtras() == null) {
            throw new IllegalArgumentException("photo is null");
        } else {
            photo = (Photo) PeachApplication.getModel(getIntent().getExtras().getString(KEY_PHOTO_ID));
            if (photo == null) {
                ToastHelper.sendMsg(this, getString(R.string.open_err_plz_reopen));
                finish();
            } else {
                String theUrl = getVideoUrl();

                int theLastPosition = 0;
                if (savedInstanceState != null) {
                    // A missing key yields a null URL, which is rejected below, and a position of
                    // 0.
                    theUrl = savedInstanceState.getString("url");
                    theLastPosition = savedInstanceState.getInt("video_last_position");
                }

                // Rejects an empty URL and one made only of two double-quote characters, with the
                // same toast as a missing photo.
                if (TextUtils.isEmpty(theUrl) || "\"\"".equals(theUrl)) {
                    ToastHelper.sendMsg(this, getString(R.string.open_err_plz_reopen));
                    finish();
                } else {
                    initVideoView(theUrl, theLastPosition, photo.getFreeLimit());
                    updateDanmaku(photo);
                }
            }
        }
    }

    private void updateDanmaku(Photo photo) {
        danmaku.updateCommentList(photo);
    }

    private void initVideoView(String url, int seekTime, int freeLimit) {
        // Values of zero or below become 1, so initView always gets at least 1; for example, -5
        // becomes 1 and 30 stays 30.
        if (freeLimit <= 0) {
            freeLimit = 1;
        }
        videoViewHolder.initView(url, seekTime, freeLimit);
        videoViewHolder.setPhoto(photo);
    }

    private String getVideoUrl() {
        return photo.getVideoUrl();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here keeps playback from running in the background; onStop then releases the
        // holder through cleanup.
        videoViewHolder.pause();
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (videoViewHolder != null) {
            videoViewHolder.cleanup();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always finishes the activity, without passing the press to the base class.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields after the base class has been torn down.
        ButterKnife.unbind(this);
    }

    @Override
    public void changeLoadingView(boolean isLoading) {
    }

    /**
     * Events arrive on the main thread. ADD_DANMAKU shows a sent comment as a danmaku and
     * CHANGE_DANMAKU_VISIBILITY shows or hides the danmaku; any other unknown type throws.
     */
    public void onEventMainThread(Event event) {
        switch (event.eventType) {
            case Event.DISMISS_LOADING_VIEW:
                // Detaching keeps the fragment instance in the manager while removing its view.
                getSupportFragmentManager().beginTransaction().detach(loadingFragment).commit();
                break;
            case Event.OPEN_VIP_FRAGMENT:
                // The JUnit Assert throws when no user is logged in, so this event must only be
                // posted for a logged-in user.
                Assert.assertTrue(User.isLogin());
                VIPStoreActivity.instance(this);
                break;
            case Event.SHOW_LOGIN_DIALOG:
                showLoginDialog(this);
                break;
            case Event.ADD_DANMAKU:
                danmaku.addDanmaku(event.content, event.url);
                break;
            case Event.CHANGE_DANMAKU_VISIBILITY:
                View danmakuView = (View) danmaku;
                // Toggles between VISIBLE and GONE; a layer that is INVISIBLE becomes VISIBLE.
                danmakuView.setVisibility(danmakuView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            default:
                throw new IllegalArgumentException("");
        }
    }

    /**
     * The positive button opens LoginActivity, and the dismiss listener finishes the given
     * activity whenever the dialog closes. Logging in or exiting both leave the video.
     */
    private void showLoginDialog(final Activity activity) {
        new MaterialDialog.Builder(activity)
                .title("需要登录后才可以观看")
                .positiveText(R.string.login)
                .negativeText("退出")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.finish();
                    }
                })
                .show();
    }


    /**
     * Message posted to this activity. content and url are read only for ADD_DANMAKU; the
     * one-argument constructor leaves them null.
     */
    public static class Event {
        public static final int DISMISS_LOADING_VIEW = 0;
        public static final int OPEN_VIP_FRAGMENT = 1;
        public static final int SHOW_LOGIN_DIALOG = 2;
        public static final int ADD_DANMAKU = 3;
        public static final int CHANGE_DANMAKU_VISIBILITY = 4;

        public int eventType;
        public String content;
        public String url;

        public Event(int eventType, String content, String url) {
            this.eventType = eventType;
            this.content = content;
            this.url = url;
        }

        public Event(int type) {
            this.eventType = type;
        }
    }
}
