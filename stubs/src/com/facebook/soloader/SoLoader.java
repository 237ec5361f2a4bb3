/** Stand-in for Facebook's SoLoader: the JS engine's native libraries don't exist here, so init loads nothing (plain replacement, see README). */
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
    }
}
