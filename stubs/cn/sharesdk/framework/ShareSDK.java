// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): no network, no app keys; it only
// remembers the application context so that platforms can be looked up by name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static Context context;

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
        ShareSDK.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    /** The platform with that NAME, or null when the name is unknown or initSDK has not run. */
    public static Platform getPlatform(String name) {
        if (context == null || name == null) {
            return null;
        }
        if (Wechat.NAME.equals(name)) return new Wechat(context);
        if (WechatMoments.NAME.equals(name)) return new WechatMoments(context);
        if (SinaWeibo.NAME.equals(name)) return new SinaWeibo(context);
        if (QQ.NAME.equals(name)) return new QQ(context);
        if (QZone.NAME.equals(name)) return new QZone(context);
        return null;
    }
}
