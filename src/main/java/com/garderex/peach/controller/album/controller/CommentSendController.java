/*
 * Sends a comment on a photo from a text view. It checks the photo, the login state and the text,
 * then shows the comment at once as danmaku through EventBus events and saves it on the server.
 * After a successful save the photo is fetched again, and only if that fetch works are the input
 * cleared, the keyboard hidden and a success toast shown. A failed save hides the keyboard and
 * shows a failure toast.
 */
package com.garderex.peach.controller.album.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.GetCallback;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.controller.album.fragment.VideoActivity;
import com.garderex.peach.controller.live.utils.LoginDialogHelper;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Comment;
import com.garderex.peach.model.Photo;
import com.garderex.peach.model.User;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

public class CommentSendController extends TextView {

    static final String TAG = CommentSendController.class.getSimpleName();

    public CommentSendController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommentSendController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentSendController(Context context) {
        super(context);
    }


    public void sendComment(final Photo photo, String commentReq) {
        // A null photo returns silently, with no message.
        if (photo == null) {
            return;
        }
        if (!User.isLogin()) {
            // The view's context must be an Activity here, because it is cast to one for the login
            // dialog.
            LoginDialogHelper.showLoginRequestDialog((Activity) getContext(), "需要登录才可以进行评论");
            return;
        }

        if (!TextUtils.isEmpty(commentReq)) {
            // The danmaku events go out before the server call, so the comment appears on screen
            // even if the save later fails.
            VideoBarEvent danmakuEvent = new VideoBarEvent(VideoBarEvent.EVENT_SEND_DANMAKU);
            danmakuEvent.setCommentStr(commentReq);
            EventBus.getDefault().post(danmakuEvent);
            String imageUrl = User.current().getImgUrl();
            // Carries the current user's image URL so that the bullet can show the sender's image.
            EventBus.getDefault().post(new VideoActivity.Event(VideoActivity.Event.ADD_DANMAKU,
                   commentReq, imageUrl));
            Comment.create(photo, commentReq, User.current(), new Callback() {
                @Override
                public void success(Object object) {
                    onSendSuccess((Comment) object);
                }

                public void onSendSuccess(Comment comment) {
                    Logger.t(TAG).d("send comment success");
                    // The photo is fetched again for its count, which the server has already
                    // raised for the new comment.
                    photo.fetchInBackground(new GetCallback<AVObject>() {
                        @Override
                        public void done(AVObject avObject, AVException e) {
                            if (e == null) {
                                EventBus.getDefault().post(new VideoBarEvent(VideoBarEvent.EVENT_CLEAR_EDITTEXT));
                                EventBus.getDefault().post(new VideoBarEvent(VideoBarEvent.EVENT_HIDE_KEYBOARD));
                                ToastHelper.sendMsg(getContext(), "评论成功");
                            } else {
                                // A failed refetch shows an error toast chosen by its code and
                                // leaves the input text and the keyboard as they were.
                                CallbackHelper.showErrorToaster(getContext(), e.getCode());
                            }
                        }
                    });

                    Logger.t(TAG).d("评论成功");
                }

                @Override
                public void failure(int code, String msg) {
                    Logger.t(TAG).d("send comment fail");
                    // On failure the text stays in the input, but the keyboard is still hidden.
                    EventBus.getDefault().post(new VideoBarEvent(VideoBarEvent.EVENT_HIDE_KEYBOARD));
                    ToastHelper.sendMsg(getContext(), "评论失败");
                }
            });

        } else {
            // Empty or null text only shows a toast; nothing is posted or sent.
            ToastHelper.sendMsg(getContext(), "还没填写内容");
        }
    }
}
