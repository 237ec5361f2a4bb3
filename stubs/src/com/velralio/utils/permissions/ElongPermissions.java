/** Stand-in for the host app's permission helper (plain replacement, see README). */
package com.velralio.utils.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

public class ElongPermissions {

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
