/** Stand-in for the host app's Globals: the host's application context (plain replacement, see README). */
package com.dp.android.elong;

import android.content.Context;

public class Globals {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
