/*
 * Typed getters and setters over one app-private SharedPreferences file named "rn_update", which
 * is looked up again by name on every call. Getters return the given default when a key is absent.
 * Setters use apply: the value is visible to later getters in the process at once, while the disk
 * write happens in the background.
 */
package com.velralio.android.rn.react.update.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 动态更新的 SharedPreferences 读写
 */
public final class PreferencesUtil {

    private static final String PREFERENCES_NAME = "rn_update";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static long getLongByName(Context context, String name, long defaultValue) {
        return getPreferences(context).getLong(name, defaultValue);
    }

    public static void setLongByName(Context context, String name, long value) {
        getPreferences(context).edit().putLong(name, value).apply();
    }

    public static String getStringByName(Context context, String name, String defaultValue) {
        return getPreferences(context).getString(name, defaultValue);
    }

    public static void setStringByName(Context context, String name, String value) {
        getPreferences(context).edit().putString(name, value).apply();
    }

    public static boolean getBooleanByName(Context context, String name, boolean defaultValue) {
        return getPreferences(context).getBoolean(name, defaultValue);
    }

    public static void setBooleanByName(Context context, String name, boolean value) {
        getPreferences(context).edit().putBoolean(name, value).apply();
    }
}
