/*
 * Opens the ShareSDK one-key share dialog. It fills the dialog with fixed title, text, comment and
 * site strings, a caller's image URL, and a link that falls back to a download URL. init must run
 * before share, because share reads the stored context for every string resource and for showing
 * the dialog. Results come back through ShareResultListener. It maps the chosen platform to a
 * channel name and logs LeanCloud analytics events tagged with the manifest meta-data value. It
 * also counts successful shares for tasks and then passes the result on to an optional caller
 * listener.
 */
package com.garderex.peach.common.manager;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.avos.avoscloud.AVAnalytics;
import com.dallelix.common.third.onekeyshare.OnekeyShare;
import com.dallelix.common.utils.ManifestUtils;
import com.garderex.peach.R;
import com.garderex.peach.common.utils.EventHelper;
import com.garderex.peach.controller.notification.manager.TaskCountHelper;
import com.garderex.peach.model.User;
import com.orhanobut.logger.Logger;

import java.net.URLEncoder;
import java.util.HashMap;

public class ShareManager {

    /**
     * Created on the first getInstance call and reused afterwards, so the context given to init is
     * shared by every share call.
     */
    private static ShareManager instance;
    static final String TAG = ShareManager.class.getSimpleName();

    /**
     * Null until init is called; share and ShareResultListener.onComplete both read it.
     */
    Context context;

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        ShareSDK.initSDK(context);
    }

    public void share(Activity activity, String url) {
        if (User.isLogin() && User.current().getLevel() > 0) {
        }
        // The url given here becomes the image URL, the empty title URL makes share fall back to
        // the download link, and no caller listener is passed.
        share(activity, url, "", null);
    }

    public void share(Activity activity, String imageUrl, String titleUrl, PlatformActionListener platformActionListener) {
        try {
            URLEncoder.encode(imageUrl, "utf-8");
        } catch (Exception ex) {
        }

        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(context.getString(R.string.share_title));
        // titleUrl是标题的网络链接

        if (TextUtils.isEmpty(titleUrl)){
            // TextUtils.isEmpty is true for both null and "", so either falls back to the download
            // URL; the result is used as the title link, the share URL and the site URL.
            titleUrl = context.getString(R.string.share_download_url);
        }
        oks.setTitleUrl(titleUrl);
        // text是分享文本
        String text = activity.getString(R.string.share_text);
        // Html.fromHtml turns the resource's markup into styled text, and String.valueOf then
        // keeps only its plain characters.
        oks.setText(String.valueOf(Html.fromHtml(text)));//分享的内容可以有html

        oks.setImageUrl(imageUrl);

        oks.setUrl(titleUrl);
        // comment是我对这条分享的评论
        oks.setComment(context.getString(R.string.share_coment));
        // site是分享此内容的网站名称
        oks.setSite(context.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(titleUrl);

        // The analytics events carry the channel, the manifest's "leancloud" meta-data.
        oks.setCallback(new ShareResultListener(this, activity, ManifestUtils.getMataValue(activity, "leancloud"), platformActionListener));

        // 启动分享GUI
        oks.show(context);
    }

    /**
     * Compares the platform name with five SDK platform names in turn and returns the analytics
     * suffix, or "none" for any other platform. For example, a Wechat platform gives
     * "ShareWXFriend", which the listener turns into the events "AfterShareWXFriend" and
     * "BeforeShareWXFriend".
     */
    @NonNull
    final String getShareChannel(Platform plat) {
        String shareChannel = "none";
        if (QQ.NAME.equals(plat.getName())) {
            shareChannel = "ShareQQ";
        } else if (WechatMoments.NAME.equals(plat.getName())) {
            shareChannel = "ShareWXMoments";
        } else if (Wechat.NAME.equals(plat.getName())) {
            shareChannel = "ShareWXFriend";
        } else if (SinaWeibo.NAME.equals(plat.getName())) {
            shareChannel = "ShareSinaWeibo";
        } else if (QZone.NAME.equals(plat.getName())) {
            shareChannel = "ShareQzone";
        }
        return shareChannel;
    }

    /**
     * Keeps what is needed after the dialog closes; share creates a new one on each call, together
     * with the manifest value and the caller's listener.
     */
    static class ShareResultListener implements PlatformActionListener {

        ShareResultListener(ShareManager shareManager, Activity activity, String metaValue, PlatformActionListener platformActionListener) {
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
            // The channel name is the suffix for both analytics event names logged below.
            String shareChannel = shareManager.getShareChannel(plat);

            //分享成功后
            AVAnalytics.onEvent(activity, "After" + shareChannel, metaValue);
            // Success logs both an After and a Before event for the channel, while onError and
            // onCancel log only the Before event.
            AVAnalytics.onEvent(shareManager.context, "Before" + shareChannel, metaValue);

            // The stored share count is incremented before the unread-task count event is sent.
            TaskCountHelper.incrementShareCount(activity);
            EventHelper.sendTaskUnReadCount();
            // The caller's listener is optional and is called last, after analytics and task
            // counting.
            if (platformActionListener != null) {
                platformActionListener.onComplete(plat, action, res);
            }

        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Logger.t(ShareManager.TAG).i("share fail");
            String shareChannel = shareManager.getShareChannel(platform);
            // A failed share logs only the Before event and then passes the error to the caller's
            // listener, if there is one.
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
}
