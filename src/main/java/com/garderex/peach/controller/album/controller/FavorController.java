/*
 * Toggles the current user's like on a photo and reports the outcome. On success it shows a liked
 * or unliked toast and posts an update-favor-count event carrying the new like state and the size
 * of the photo's like list. Failures are only logged.
 */
package com.garderex.peach.controller.album.controller;

import android.content.Context;

import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Photo;
import com.garderex.peach.model.User;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

public class FavorController {

    static final String TAG = FavorController.class.getSimpleName();

    final Context context;

    public FavorController(Context context) {
        this.context = context;
    }

    public void toggleFavor(Photo mCurrentPhotoBean) {
        // A photo that has not loaded yet gets a wait-a-moment toast instead of a request.
        if (mCurrentPhotoBean == null) {
            ToastHelper.sendMsg(context, "图片还没准备好呢，稍等一下哦");
            return;
        }

        mCurrentPhotoBean.toggleLike(User.current(), new Callback() {

            @Override
            public void success(Object object) {
                onFavorSuccess((Photo) object);
            }

            public void onFavorSuccess(Photo photo) {
                Logger.t(TAG).i("photo favor success");
                // The count is the size of the returned photo's like list, read after the toggle.
                int mCount = photo.getLikes().size();
                VideoBarEvent videoFavor = new VideoBarEvent(VideoBarEvent.EVENT_UPDATE_FAVOR_COUNT);
                if (isPhotoLike(photo)) {
                    ToastHelper.sendMsg(context, context.getResources().getString(R.string.live_fragment_favor_plus));
                    videoFavor.isFavor = true;
                } else {
                    ToastHelper.sendMsg(context, context.getResources().getString(R.string.photo_fragment_cancel_favor));
                    videoFavor.isFavor = false;
                }
                videoFavor.favorCount = mCount;
                EventBus.getDefault().post(videoFavor);
            }

            @Override
            public void failure(int code, String msg) {
                Logger.t(TAG).i("photo favor fail");
            }
        });

    }

    public boolean isPhotoLike(Photo photo) {
        // Returns false for a user who is not logged in, without asking the photo.
        return User.isLogin() ? photo.isLiked(User.current()) : false;
    }
}
