/** Stand-in for the host app's crash LogWriter: logs to logcat (plain replacement, see README). */
package com.dp.android.elong.crash;

import android.content.Context;
import android.util.Log;

public class LogWriter {
    /** Set by the host to its application context. */
    public static Context context;

    public static void logException(String tag, int level, Throwable e) {
        Log.e(tag, "level " + level, e);
    }
}
