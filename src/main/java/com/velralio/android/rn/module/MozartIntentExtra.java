/*
 * React Native module named "MozartIntentExtra". getIntent sends JavaScript a JSON string holding
 * the static plugin intent value, a labelid when that is set and non-empty, and the home screen's
 * selected city name. The city defaults to 北京 when the name is null or empty. The callback gets an
 * empty error argument first and the JSON second.
 */
package com.velralio.android.rn.module;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dp.android.elong.AppConstants;
import com.velralio.activity.others.TabHomeActivity;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 *
 * 从调用者得到的extra信息
 *
 */
public class MozartIntentExtra extends ReactContextBaseJavaModule {
    public MozartIntentExtra(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MozartIntentExtra";
    }

    /**
     * 获取intent信息
     * @param callback
     */
    @ReactMethod
    public void getIntent(final Callback callback) {
        JSONObject jsonObject = new JSONObject();
        // Set every time, unlike labelid, which is added only when non-empty.
        jsonObject.put("intent", AppConstants.pluginReactNative_Intent);
        if (AppConstants.pluginReactNative_Labelid != null && !AppConstants.pluginReactNative_Labelid.equals("")){
            jsonObject.put("labelid",AppConstants.pluginReactNative_Labelid);
        }
        // Reads from the static TabHomeActivity instance, so that activity must have been created
        // first.
        String currentSelectedCityName = TabHomeActivity.s_instance.getSelectedCityName();
        if (currentSelectedCityName == null || currentSelectedCityName.equals("")){
            jsonObject.put("cityname","北京");
        }else{
            jsonObject.put("cityname",currentSelectedCityName);
        }

        // Logs the whole payload at verbose level before sending it.
        Log.v("lsy9999",jsonObject.toJSONString());
        callback.invoke("", jsonObject.toJSONString());
    }

}
