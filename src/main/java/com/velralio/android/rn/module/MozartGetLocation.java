/*
 * React Native module named "MozartGetLocation". getLocationInfoWithCallback checks for fine
 * location permission and hands the callback to ReactLocation.req, or returns an error JSON.
 * takeMeTo parses a hotel location and builds a Baidu route from the device's last known position.
 * It opens Baidu Maps navigation when Baidu Maps is installed, and otherwise the hotel map plugin
 * activity with a HotelDetailsResponse as JSON. getMapScreenshot only builds a Baidu static map
 * URL from the parameters and returns it.
 */
package com.velralio.android.rn.module;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.IllegalNaviArgumentException;
import com.baidu.mapapi.navi.NaviParaOption;
import com.dp.android.elong.RouteConfig;
import com.dp.android.elong.mantis.Mantis;
import com.velralio.android.rn.react.ReactLocation;
import com.velralio.entity.hotel.HotelDetailsResponse;
import com.velralio.utils.BDLocationManager;
import com.velralio.utils.BDMapUtils;
import com.velralio.utils.StringUtils;
import com.velralio.utils.permissions.ElongPermissions;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * 获取定位位置信息
 */
public class MozartGetLocation extends ReactContextBaseJavaModule {
    public MozartGetLocation(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MozartGetLocation";
    }

    /**
     * 获取当前位置信息
     * @param callback
     */
    @ReactMethod
    public void getLocationInfoWithCallback(final Callback callback) {
        // Only checks the permission that is already granted; no permission request is made here.
        if(ElongPermissions.hasPermissions(getCurrentActivity(), new String[]{"android.permission.ACCESS_FINE_LOCATION"})){
            ReactLocation.req(callback);
        }else{
            // The first argument is a JSON error object; the second is empty.
            callback.invoke("{\"err\":\"error\"}", "");
        }
    }

    /**
     * 请求导航到地图网酒店
     * @param locationInfo
     * @param callback
     */
    @ReactMethod
    public void takeMeTo(String locationInfo, final Callback callback) {

        // Empty input returns at once without invoking the callback.
        if(StringUtils.isEmptyJSONString(locationInfo)){
            return;
        }

        JSONObject locationJson = (JSONObject)JSONObject.parse(locationInfo);
        // Coordinates come in as strings; a non-numeric value throws NumberFormatException, which
        // the handlers below do not catch.
        Double lat = Double.parseDouble(locationJson.getString("lat"));
        Double lng = Double.parseDouble(locationJson.getString("lng"));
        String hotelName = locationJson.getString("hotelName");
        String hotelId = locationJson.getString("hotelId");

        //定义终点坐标
        LatLng endPt = new LatLng(lat,lng);
        // The route starts at BDLocationManager's current location and address and ends at the
        // hotel.
        NaviParaOption para = new NaviParaOption()
                .startPoint(BDLocationManager.getInstance().getLocation())
                .startName(BDLocationManager.getInstance().getAddressName())
                .endPoint(endPt).endName(hotelName);

        try {
            if (BDMapUtils.isInstallBaiduApp(getCurrentActivity())) {
                // 唤醒百度导航
                BaiduMapNavigation.openBaiduMapNavi(para, getCurrentActivity());
            }else{
                try{
                    // The Baidu latitude and longitude fields carry the device's position, while
                    // the plain latitude and longitude carry the hotel coordinates from JS.
                    HotelDetailsResponse m_hotelDetailsInfo = new HotelDetailsResponse();
                    m_hotelDetailsInfo.setAddress(BDLocationManager.getInstance().getAddressName());
                    m_hotelDetailsInfo.setCityName(BDLocationManager.getInstance().mCityName);
                    m_hotelDetailsInfo.setHotelName(hotelName);
                    m_hotelDetailsInfo.setHotelId(hotelId);
                    m_hotelDetailsInfo.setBaiduLatitude(BDLocationManager.getInstance().getLocation().latitude);
                    m_hotelDetailsInfo.setBaiduLongitude(BDLocationManager.getInstance().getLocation().longitude);
                    m_hotelDetailsInfo.setLatitude(lat);
                    m_hotelDetailsInfo.setLongitude(lng);
                    // RouteConfig supplies the plugin package and the action of the hotel map
                    // screen.
                    Intent intent = Mantis.getPluginIntent(getCurrentActivity(), RouteConfig.HotelDetailsMapActivity.getPackageName(),
                            RouteConfig.HotelDetailsMapActivity.getAction());
                    intent.putExtra("m_hotelDetailsInfoWithoutRoomGroup", JSON.toJSONString(m_hotelDetailsInfo));
                    getCurrentActivity().startActivity(intent);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // Tells JS the plugin activity could not be resolved; the success paths never
                    // invoke the callback.
                    callback.invoke("Plugin start Activity NameNotFoundException__", "");

                }
            }
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            // Errors from the Baidu navigation call come back as fixed marker strings in the first
            // callback argument.
            callback.invoke("BaiduMapAppNotSupportNaviException__", "");
        } catch (IllegalNaviArgumentException e) {
            e.printStackTrace();
            callback.invoke("IllegalNaviArgumentException__", "");

        }
    }

    /**
     * 获取地图截屏
     * @param params
     * @param callback
     */
    @ReactMethod
    public void getMapScreenshot(String params, final Callback callback) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        // Values go into the URL as given; for example, mapWidth 300, mapHeight 200 and zoom 15
        // produce width=300&height=200&zoom=15, and an absent key appears as the text null.
        String url = "http://api.map.baidu.com/staticimage/v2?"+
                "ak=YOUR_BAIDU_MAP_AK&mcode=YOUR_BAIDU_MAP_MCODE&"+
                "width="+jsonObject.getString("mapWidth")+
                "&height="+jsonObject.getString("mapHeight")+
                "&zoom="+jsonObject.getString("zoom")+
                "&markers="+jsonObject.getString("lon")+","+jsonObject.getString("lat")+
                "&markerStyles=-1,"+jsonObject.getString("customMark");
        // Only the URL is returned; no image is fetched here.
        callback.invoke("", url);
    }

}
