package com.garderex.peach.common.manager;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.avos.avoscloud.AVAnalytics;
import com.garderex.peach.common.utils.EventHelper;
import com.garderex.peach.controller.notification.manager.TaskCountHelper;
import com.orhanobut.logger.Logger;

import java.util.HashMap;

/**
 * Share callback that records analytics, updates the share task count on success, and forwards
 * every outcome to the optional caller listener, which may be null.
 */
class ShareManager$1 implements PlatformActionListener {

    ShareManager$1(ShareManager shareManager, Activity activity, String metaValue, PlatformActionListener platformActionListener) {
        this.shareManager = shareManager;
        this.activity = activity;
        this.metaValue = metaValue;
        this.platformActionListener = platformActionListener;
    }

    final ShareManager shareManager;
    final Activity activity;
    final String metaValue;
    final PlatformActionListener platformActionListener;

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        Logger.t(ShareManager.TAG).i("share success");
        String shareChannel = shareManager.getShareChannel(plat);

        //分享成功后
        AVAnalytics.onEvent(activity, "After" + shareChannel, metaValue);
        // Success logs both an "After" and a "Before" event, the second against the manager's
        // context. Error and cancel log only "Before".
        AVAnalytics.onEvent(shareManager.context, "Before" + shareChannel, metaValue);

        // The count is incremented first so the unread count sent next can include this share.
        TaskCountHelper.incrementShareCount(activity);
        EventHelper.sendTaskUnReadCount();
        // The caller's listener runs last, after analytics and counters.
        if (platformActionListener != null) {
            platformActionListener.onComplete(plat, action, res);
        }

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Logger.t(ShareManager.TAG).i("share fail");
        String shareChannel = shareManager.getShareChannel(platform);
        AVAnalytics.onEvent(activity, "Before" + shareChannel, metaValue);
        if (platformActionListener != null) {
            platformActionListener.onError(platform, i, throwable);
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Logger.t(ShareManager.TAG).i("cancel share");
        String shareChannel = shareManager.getShareChannel(platform);
        AVAnalytics.onEvent(activity, "Before" + shareChannel, metaValue);
        if (platformActionListener != null) {
            platformActionListener.onCancel(platform, i);
        }
    }
}
