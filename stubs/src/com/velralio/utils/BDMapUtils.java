/** Stand-in for the host app's BDMapUtils: asks the PackageManager for the Baidu map app (see README). */
package com.velralio.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class BDMapUtils {

    public static boolean isInstallBaiduApp(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.baidu.BaiduMap", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
