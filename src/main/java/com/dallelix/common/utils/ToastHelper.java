/*
 * Shows short toasts while keeping only the latest one in a static field, so each new message
 * cancels the previous toast instead of queuing behind it.
 */
package com.dallelix.common.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class ToastHelper {

    /**
     * Toast 对象
     */
    private static Toast currentToast;

    public static void sendMsg(Context context, @StringRes int strRes) {
        // Cancel before the reference is replaced; after that the older toast could no longer be
        // reached to cancel it.
        cancelCurrentToast();

        currentToast = Toast.makeText(context, strRes, Toast.LENGTH_SHORT);
        currentToast.show();
    }

    public static void sendMsg(Context context, String msg){
        cancelCurrentToast();

        currentToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        currentToast.show();
    }

    /**
     * 隐藏当前的toast
     */
    private static void cancelCurrentToast() {
        if (currentToast != null) {
            currentToast.cancel();
        }
    }
}
