/*
 * Starts the third-party services the app uses. init stores the context in a static field and then
 * sets up LeanCloud, Umeng update checks and game analytics, and the logger. Other static helpers
 * rely on that stored context, so init must run before initPaySdk's FWPay branch and before the
 * first getProxy call. initPush and setInstallationUser write channel, version and user id fields
 * to the LeanCloud installation record. They save it in the background and log the outcome.
 */
package com.garderex.peach.common.manager;

import android.app.Activity;
import android.content.Context;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.danikula.videocache.HttpProxyCacheServer;
import com.fanwei.jubaosdk.shell.FWPay;
import com.iapppay.sdk.main.IAppPay;
import com.garderex.peach.controller.MainActivity;
import com.garderex.peach.model.User;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.Collections;

public class ThirdManager {

    private static ThirdManager instance;
    static final String TAG = ThirdManager.class.getSimpleName();

    /**
     * Set only by init and read by every static helper here; it is null before init runs.
     */
    private static Context context;
    /**
     * Built lazily on the first getProxy call and then reused.
     */
    private static HttpProxyCacheServer proxyServer;


    public static ThirdManager getInstance() {
        if (instance == null) {
            instance = new ThirdManager();
        }
        return instance;
    }

    public void init(Context context) {
        ThirdManager.context = context;
        initAvosCloud();
        initUmengSdk();
        initLogger();
    }

    public static void initPaySdk(Activity activity, int payState) {
        // payState chooses the payment SDK: 0 initializes IAppPay with the activity, 2 initializes
        // FWPay with the stored context, and any other value initializes neither.
        if (payState == 0) {
            IAppPay.init(activity, "YOUR_IAPPPAY_APP_ID");
        } else if (payState == 2) {
            FWPay.initialize(context, true);
        }
    }


    public static HttpProxyCacheServer getProxy() {
        if (proxyServer == null) {
            proxyServer = getInstance().createProxyServer();
        }
        return proxyServer;
    }

    private HttpProxyCacheServer createProxyServer() {
        // The video cache server keeps at most 20 cached files.
        return new HttpProxyCacheServer.Builder(context)
                .maxCacheFilesCount(20)
                .build();
    }

    private void initLogger() {
        // Logs use TAG as their tag and print three stack frames after skipping two offset frames.
        // Thread info is hidden and every log level is printed.
        Logger.init(TAG)
                .methodCount(3)
                .hideThreadInfo()
                .logLevel(LogLevel.FULL)
                .methodOffset(2);
    }

    private void initUmengSdk() {
        //更新
        UmengUpdateAgent.setUpdateOnlyWifi(true);
        // Update checks run only over Wi-Fi.
        UmengUpdateAgent.update(context);

        //游戏统计

        UMGameAgent.init(context);
        // Both operands are constant strings, so the comparison is always false and game analytics
        // debug mode is always switched on.
        UMGameAgent.setDebugMode(!"baidu".equals("debug"));
    }

    private void initAvosCloud() {
        // This constant comparison is false, so the else branch's keys are the ones used.
        if ("baidu".equals("debug2")) {
            AVOSCloud.initialize(context, "YOUR_DEBUG_LEANCLOUD_APP_ID", "YOUR_DEBUG_LEANCLOUD_APP_KEY");
        } else {
            AVOSCloud.initialize(context, "YOUR_LEANCLOUD_APP_ID", "YOUR_LEANCLOUD_APP_KEY");
        }
        AVOSCloud.setDebugLogEnabled(true);
        //开启leancloud的统计崩溃功能 debug是debug模式开启
        if ("baidu".equals("debug") || "baidu".equals("debug2")) {
            AVAnalytics.enableCrashReport(context, true);
        } else {
            AVAnalytics.enableCrashReport(context, false);
        }
        // A return to the app within 1000 ms counts as the same analytics session.
        AVAnalytics.setSessionContinueMillis(1000L);
    }

    public static void initPush(Context context, String channelId, String versionName) {
        PushService.setDefaultPushCallback(context, MainActivity.class);//设置默认打开的activity
        AVInstallation installation = AVInstallation.getCurrentInstallation();
        // The channels field is replaced by a one-element list, so the record holds only this
        // channel id.
        installation.put("channels", Collections.singletonList(channelId));
        installation.put("version", versionName);
        if (User.isLogin()) {
            installation.put("userId", User.current().getObjectId());
        } else {
            // A logged-out user gets an empty userId instead of a missing field, which overwrites
            // any earlier id.
            installation.put("userId", "");
        }
        // The save runs asynchronously; its callback only logs the result, and nothing retries a
        // failed save.
        installation.saveInBackground(new PushInstallationSaveCallback());
    }

    public static void setInstallationUser(String userId) {
        AVInstallation installation = AVInstallation.getCurrentInstallation();
        installation.put("userId", userId);
        // Overwrites only the userId field and saves in the background, logging the outcome.
        installation.saveInBackground(new InstallationUserSaveCallback());
    }

    /**
     * Logs at error level for both outcomes, with the same messages as
     * InstallationUserSaveCallback.
     */
    static final class PushInstallationSaveCallback extends SaveCallback {
        @Override
        public void done(AVException e) {
            if (e == null) {
                Logger.t(ThirdManager.TAG).e("save installation successfully");
            } else {
                Logger.t(ThirdManager.TAG).e("fail to save installation");
            }
        }
    }

    static final class InstallationUserSaveCallback extends SaveCallback {
        @Override
        public void done(AVException e) {
            if (e == null) {
                Logger.t(ThirdManager.TAG).e("save installation successfully");
            } else {
                Logger.t(ThirdManager.TAG).e("fail to save installation");
            }
        }
    }
}
