/** Stand-in for the host app's Utils (plain replacement, see README). */
package com.dp.android.elong;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import java.util.Stack;

public class Utils {
    /** The host's open activities, oldest first. */
    public static Stack<Activity> s_activitiesStack = new Stack<>();

    public static boolean isEmptyString(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
