/*
 * One static wrapper around String.format that pins the device's default locale, so digits and
 * separators follow the device setting.
 */
package com.garderex.peach.common.utils;

import java.util.Locale;

/**
 * String formatting with an explicit locale, so callers need not pass one each time.
 */
public class CompatibilityHelper {

    /**
     * String.format with the device's default locale, e.g. format("关注(%d)", 3) gives "关注(3)".
     */
    public static String format(String format, Object... args) {
        return String.format(Locale.getDefault(), format, args);
    }
}
