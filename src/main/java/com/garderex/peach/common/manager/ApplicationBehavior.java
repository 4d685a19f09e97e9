package com.garderex.peach.common.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.garderex.peach.common.PeachApplication;

/**
 * 类功能描述: APP初始化-行为
 *
 */
public class ApplicationBehavior {

    public final static String APP_SHAREPREFERENCE_FILE = ".app_sharepreference";
    public static final String FIRST_TIME = "firstTime";

    /**
     * 第一次进入APP时返回true，并记录已进入
     */
    public static boolean firstTimeEnterApp(){
        // The flag becomes false on the first call, so only that call returns true until app data
        // is cleared; apply() writes asynchronously.
        SharedPreferences share = PeachApplication.getInstance().getApplicationContext().getSharedPreferences(APP_SHAREPREFERENCE_FILE, Context.MODE_PRIVATE);
        if (share.getBoolean(FIRST_TIME, true)) {
            share.edit().putBoolean(FIRST_TIME,false).apply();
            return true;
        }
        return false;
    }
}
