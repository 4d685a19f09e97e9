// Stand-in for Umeng game analytics (com.umeng.analytics.game.UMGameAgent): records nothing.
package com.umeng.analytics.game;

import android.content.Context;

/**
 * Empty bodies: nothing is recorded or sent, unlike Umeng.
 */
public class UMGameAgent {
    private UMGameAgent() {
    }

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onProfileSignIn(String userId) {
    }

    public static void pay(double money, String item, int number, double price, int source) {
    }
}
