/** Stand-in for React Native's Arguments (plain replacement, see README). */
package com.facebook.react.bridge;

import android.os.Bundle;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    /** String form of each value; nested bundles are not expected. */
    public static WritableMap fromBundle(Bundle bundle) {
        WritableMap map = createMap();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object v = bundle.get(key);
                if (v == null) {
                    map.putNull(key);
                } else {
                    // React Native keeps numbers and booleans typed; here they become strings.
                    map.putString(key, String.valueOf(v));
                }
            }
        }
        return map;
    }
}
