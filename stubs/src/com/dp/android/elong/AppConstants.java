/** Stand-in for the host app's AppConstants: settings the plug-in reads (plain replacement, see README). */
package com.dp.android.elong;

public class AppConstants {
    public static boolean isRNDebug = false;
    /** API server address, empty by default; a run points it at a local server. */
    public static String SERVER_URL = "";
    public static String SERVER_URL_MYELONG = "";
    /** What the host handed the plug-in when it opened it. */
    public static String pluginReactNative_Intent;
    public static String pluginReactNative_Labelid;
}
