/*
 * Maps LeanCloud error codes to Chinese user messages in getErrorMessage; showErrorToaster logs
 * the code, shows the mapped or generic message and reports whether a mapping existed, routing the
 * toast through toast to reach the main thread. normalLog only writes a log line.
 */
package com.garderex.peach.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dallelix.common.utils.ToastHelper;
import com.orhanobut.logger.Logger;

/**
 * Shared handling of failed model calls: a toast for the LeanCloud error codes the app meets, and
 * a log line for failures the user need not see.
 */
public class CallbackHelper {
    private static final String TAG = CallbackHelper.class.getSimpleName();

    /**
     * Toasts the message for a known error code and returns true. Any other code toasts the
     * generic "操作失败" hint and returns false, so a caller with a message of its own can show it
     * instead (ToastHelper replaces the toast on screen). A null context shows nothing and returns
     * false.
     * <p>
     * The toast is posted to the main thread when called from another thread.
     */
    public static boolean showErrorToaster(Context context, int code) {
        String message = getErrorMessage(code);
        // Logged before the null-context check, so the code is recorded even when nothing is
        // shown.
        Logger.t(TAG).d("error code " + code + (message == null ? " has no message of its own" : ": " + message));
        if (context == null) {
            return false;
        }
        toast(context, message == null ? "操作失败，请稍后再试" : message);
        // E.g. code 210 toasts the wrong-password text and returns true; code 500 toasts the
        // generic hint and returns false.
        return message != null;
    }

    /**
     * Only logs the failure, under the caller's tag.
     */
    public static void normalLog(String tag, int code, String message) {
        Logger.t(tag).i("request fail, error code is " + code + ", message is " + message);
    }

    /**
     * The user message for a LeanCloud error code, or null when the code has none.
     */
    private static String getErrorMessage(int code) {
        // Codes missing from this switch fall to default and give null, which showErrorToaster
        // turns into the generic hint.
        switch (code) {
            // 0: the request did not complete (the SDK's "other cause"); 100: no connection to the
            // server.
            case 0:
            case 100:
                return "网络连接失败，请检查网络设置";
            case 124:
                return "网络请求超时，请稍后再试";
            // 1 on login: too many failed attempts; 219 is the SDK's own code for it.
            case 1:
            case 219:
                return "尝试次数过多，请稍后再试";
            case 101:
                return "内容不存在或已被删除";
            // The app's server answers 142 for a user that is not allowed in.
            case 142:
                return "该账号存在异常，已被限制使用";
            case 202:
                return "用户名已被占用";
            case 210:
                return "用户名和密码不匹配";
            case 211:
                return "该用户不存在";
            default:
                return null;
        }
    }

    private static void toast(final Context context, final String message) {
        // On the main thread the toast shows at once; from any other thread it is posted to the
        // main looper, since toasts need a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ToastHelper.sendMsg(context, message);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.sendMsg(context, message);
                }
            });
        }
    }
}
