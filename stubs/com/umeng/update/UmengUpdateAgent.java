// Stand-in for Umeng update (com.umeng.update.UmengUpdateAgent): every check answers "no update"
// (status 1, no response) to the listener that is set, on the main thread.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener listener;

    private UmengUpdateAgent() {
    }

    /**
     * The flag is ignored, so status 2 never comes; every check answers 1.
     */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        answerNoUpdate();
    }

    public static void forceUpdate(Context context) {
        answerNoUpdate();
    }

    private static void answerNoUpdate() {
        final UmengUpdateListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onUpdateReturned(STATUS_NO_UPDATE, null);
            }
        });
    }
}
