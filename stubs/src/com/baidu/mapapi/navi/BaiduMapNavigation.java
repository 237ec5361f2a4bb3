/**
 * Stand-in for the Baidu map SDK's BaiduMapNavigation: starts the map app's driving directions
 * through its URI (plain replacement, see README).
 */
package com.baidu.mapapi.navi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {

    public static void openBaiduMapNavi(NaviParaOption option, Context context) {
        if (option.startPoint == null || option.endPoint == null) {
            throw new IllegalNaviArgumentException("start or end point missing");
        }
        String uri = "baidumap://map/direction?origin=latlng:" + option.startPoint.latitude + ","
                + option.startPoint.longitude + "|name:" + option.startName
                + "&destination=latlng:" + option.endPoint.latitude + "," + option.endPoint.longitude
                + "|name:" + option.endName + "&mode=driving";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage("com.baidu.BaiduMap");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new BaiduMapAppNotSupportNaviException(e.getMessage());
        }
    }
}
