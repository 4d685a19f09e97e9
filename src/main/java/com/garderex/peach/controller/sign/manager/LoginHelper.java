/*
 * Signs a user in, either with a username and password or through a WeChat, Weibo or QQ account
 * obtained with ShareSDK. Both paths call User.login with the shared loginCallback. On success
 * that callback may first copy the platform's avatar and nickname onto a blank profile, then fires
 * the login event and the listener. On failure it shows a toast chosen by error code and calls
 * onFail. The platform path either reuses a stored token or asks the platform for user info, which
 * returns in onComplete, and progress is shown as toasts by posting message codes back to
 * handleMessage.
 */
package com.garderex.peach.controller.sign.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.dallelix.common.utils.ManifestUtils;
import com.dallelix.common.utils.ToastHelper;
import com.mob.tools.utils.UIHandler;
import com.garderex.peach.R;
import com.garderex.peach.common.manager.ShareManager;
import com.garderex.peach.common.utils.EventHelper;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.User;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class LoginHelper implements android.os.Handler.Callback, PlatformActionListener {
    static final String TAG = LoginHelper.class.getSimpleName();
    /**
     * Set by authorize and sent as snsType in the auth data; it stays null until a platform login
     * starts.
     */
    @Nullable
    private String platformName;
    /**
     * Avatar and nickname taken from the platform in loginWithSsoDb; the success callback copies
     * them onto the user only when its profile is blank.
     */
    @Nullable
    String avatarUrl;
    @Nullable
    String nickname;
    /**
     * True after loginWithSsoDb and false after normalLogin; onLoginResult fills in the profile
     * only when it is true.
     */
    boolean ssoLogin;

    public boolean isSSOLogin() {
        return ssoLogin;
    }

    public interface OnSSOLoginListener {
        void onSuccess(User user);

        void onFail(String failReason);
    }

    final OnSSOLoginListener listener;
    final Context context;

    /**
     * The context must be an Activity for a platform login that fills in a profile, because
     * updateUserProfile casts it to read manifest metadata.
     */
    public LoginHelper(Context context, OnSSOLoginListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Fires the login event before handing the user to the listener. Every success branch ends
     * here, including a profile update that failed.
     */
    private void handleLoginSuccess(User user) {
        notifyUserStatusUpdate();
        listener.onSuccess(user);
    }

    /**
     * Shared by both login paths. It reads avatarUrl, nickname and ssoLogin when the result
     * arrives, so those fields describe the latest login attempt.
     */
    private Callback<User> loginCallback = new Callback() {

        @Override
        public void success(Object user) {
            onLoginResult((User) user);
        }

        private void onLoginResult(final User user) {
            Logger.i("login success");
            // The profile is filled in only when all of these hold: a platform login, a non-empty
            // avatar, and a user whose image URL and nickname are both blank. Blank means null,
            // empty, or a string of two quote characters. Example: a first platform login with an
            // avatar, on an account with no image or nickname, goes to updateUserProfile; a user
            // who already has a nickname goes straight to success.
            if (!TextUtils.isEmpty(avatarUrl) && ssoLogin && (TextUtils.isEmpty(user.getImgUrl()) || "\"\"".equals(user.getImgUrl())) && (TextUtils.isEmpty(user.getNickname()) || "\"\"".equals(user.getNickname()))) {
                updateUserProfile(user);
            } else {
                handleLoginSuccess(user);
            }

        }

        private void updateUserProfile(final User user) {
            // Avatar, nickname, a username of anonymous_ plus the object id, and the leancloud
            // channel from the manifest are written in one batch call.
            Map<String, Object> batchSetAttrs = new HashMap<>();
            batchSetAttrs.put("imgUrl", avatarUrl);
            batchSetAttrs.put("nickname", nickname);
            //强制更新以前获取的用户名,恢复默认用户名
            batchSetAttrs.put("username", "anonymous_" + user.getObjectId());
            batchSetAttrs.put("channel", ManifestUtils.getMataValue((Activity) context, "leancloud"));
            user.setBatch(batchSetAttrs, new Callback() {
                @Override
                public void success(Object object) {
                    onProfileUpdated((User) object);
                }

                private void onProfileUpdated(User user) {
                    Logger.t(TAG).i("after login and set avatar url success");
                    handleLoginSuccess(user);
                }

                // A failed update still counts as a login and passes on the user as it was before
                // the update.
                @Override
                public void failure(int code, String failReason) {
                    Logger.t(TAG).i("after login and set avatar url fail");
                    handleLoginSuccess(user);
                }
            });
        }

        @Override
        public void failure(int code, String failReason) {
            Logger.d("login fail");
            // Codes 100 and 0 show the same network message, and any code not listed shows the
            // generic failure text. The listener always receives an empty reason, whatever the
            // code.
            switch (code) {
                case 100: {
                    ToastHelper.sendMsg(getContext(), getString(R.string.common_network_hint_check_network));
                    break;
                }
                case 210: {
                    ToastHelper.sendMsg(getContext(), getString(R.string.login_fragment_username_password_dismatch));
                    break;
                }
                case 211: {
                    ToastHelper.sendMsg(getContext(), getString(R.string.register_fragment_user_not_found));
                    break;
                }
                case 1: {
                    ToastHelper.sendMsg(getContext(), getString(R.string.login_fragment_login_fail_multiple));
                    break;
                }
                case 0: {
                    ToastHelper.sendMsg(getContext(), getString(R.string.common_network_hint_check_network));
                    break;
                }
                case 142: {
                    ToastHelper.sendMsg(getContext(), getString(R.string.illegal_user_toaster));
                    break;
                }
                default: {
                    ToastHelper.sendMsg(getContext(), getString(R.string.login_fail_alert));
                }
            }
            listener.onFail("");
        }
    };

    public Callback<User> getLoginCallback() {
        return loginCallback;
    }

    final Context getContext() {
        return context;
    }

    private String getString(int resId) {
        return getContext().getResources().getString(resId);
    }

    private
    @NonNull
    final String getFormattedString(@StringRes int resId, Object... args) {
        return getContext().getResources().getString(resId, args);
    }

    /**
     * platName must not be null, because equals is called on it. "weixin" selects WeChat, "weibo"
     * selects Weibo, and any other value falls through to QQ.
     */
    public void authorize(String platName) {
        ToastHelper.sendMsg(context, getString(R.string.login_helper_wait_for_sso_login));
        ShareManager.getInstance().init(getContext());
        Platform platform;
        if (platName.equals("weixin")) {
            platform = new Wechat(context);
        } else if (platName.equals("weibo")) {
            platform = new SinaWeibo(context);
        } else {
            platform = new QQ(context);
        }
        platformName = platName;
        // A valid platform with a stored user id logs in at once from its cached token, skipping
        // the user-info request and its listener.
        if (platform.isValid()) {
            PlatformDb db = platform.getDb();
            if (!TextUtils.isEmpty(db.getUserId())) {
                UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
                loginWithSsoDb(db, null);
                return;
            }
        }
        // Otherwise the platform is asked for the current user's info, and the answer arrives in
        // onComplete, onError or onCancel on this object.
        platform.setPlatformActionListener(this);
        platform.SSOSetting(false);
        platform.showUser(null);
    }

    /**
     * Sends credentials through the same loginCallback and marks the attempt as not a platform
     * login, so no profile fill-in happens.
     */
    public void normalLogin(String username, String password) {
        User.login(username, password, loginCallback);
        ssoLogin = false;
    }

    /**
     * Sends the platform token, its expiry time as a string, the platform name and the user id as
     * auth data. The avatar is figureUrl when that is non-empty and the stored platform icon
     * otherwise; the cached path in authorize passes null and so always uses the stored icon.
     */
    private void loginWithSsoDb(PlatformDb db, @Nullable String figureUrl) {
        Map<String, Object> authData = new HashMap<>();
        authData.put("access_token", db.getToken());
        authData.put("expires_at", String.valueOf(db.getExpiresTime()));
        authData.put("snsType", platformName);
        authData.put("userId", db.getUserId());
        if (!TextUtils.isEmpty(figureUrl)) {
            this.avatarUrl = figureUrl;
        } else {
            this.avatarUrl = db.getUserIcon();
        }
        this.nickname = db.getUserName();
        User.login(authData, loginCallback);
        ssoLogin = true;
    }


    /**
     * Codes posted through UIHandler with this object as the callback; handleMessage turns each
     * one into a toast.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGINING = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> userInfo) {
        // Only the user-info action is handled. If userInfo has no figureurl_qq_2 entry, figureUrl
        // is null and loginWithSsoDb falls back to the stored icon.
        if (action == Platform.ACTION_USER_INFOR) {
            String figureUrl = (String) userInfo.get("figureurl_qq_2");
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            Logger.t(TAG).i(userInfo.toString());
            loginWithSsoDb(platform.getDb(), figureUrl);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Logger.t(TAG).i("login with qq error");
        // Only a failed user-info request shows a toast, but the stack trace is printed for every
        // action.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        String text;
        switch (msg.what) {
            case MSG_USERID_FOUND: {
                ToastHelper.sendMsg(getContext(), R.string.userid_found);
            }
            break;
            case MSG_LOGINING: {
                // The logining string is used as a format, with msg.obj as its argument.
                text = getFormattedString(R.string.logining, msg.obj);
                ToastHelper.sendMsg(getContext(), text);
            }
            break;
            case MSG_AUTH_COMPLETE: {
                ToastHelper.sendMsg(getContext(), R.string.auth_complete);
                System.out.println("--------MSG_AUTH_COMPLETE-------");
            }
            break;
            case MSG_AUTH_ERROR: {
                ToastHelper.sendMsg(getContext(), R.string.auth_error);
                System.out.println("-------MSG_AUTH_ERROR--------");
            }
            break;
            case MSG_AUTH_CANCEL: {
                ToastHelper.sendMsg(getContext(), R.string.auth_cancel);
                System.out.println("-------MSG_AUTH_CANCEL--------");
            }
            break;
        }
        return false;
    }


    /**
     * Sends the login event through EventHelper; handleLoginSuccess calls it before the listener
     * on every successful login.
     */
    public void notifyUserStatusUpdate() {
        EventHelper.sendLoginEvent();
    }


}
