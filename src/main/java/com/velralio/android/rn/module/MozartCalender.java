/*
 * React Native module named "MozartCalender". calendarWith parses check-in and check-out dates
 * from a JSON string and packs them, with the current time as start date, into a
 * HotelDatepickerParam. It then serializes that with Gson and opens the hotel date picker activity
 * through a plugin intent for result, with request code 500001. The raw params and the JS callback
 * are stored in static MainActivity fields, so any result goes back through MainActivity; this
 * method invokes the callback only when something fails before launch.
 */
package com.velralio.android.rn.module;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dp.android.elong.mantis.Mantis;
import com.velralio.android.rn.MainActivity;
import com.velralio.utils.DateTimeUtils;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 日历调转
 */
public class MozartCalender extends ReactContextBaseJavaModule {

    public MozartCalender(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MozartCalender";
    }

    /**
     * 打开酒店日期选择页，传入入住/离店日期
     *
     * @param param
     * @throws Exception
     */
    @ReactMethod
    public void calendarWith(String param, final Callback callback) throws Exception {
        // Stored before the try block, so MainActivity holds these params even when parsing fails.
        MainActivity.calenderParams = param;
        try {
            // A static slot holds one pending callback, so a second call before a result replaces
            // the first.
            MainActivity.callback = callback;
            HotelDatepickerParam hotelDatepickerParam = new HotelDatepickerParam();
            JSONObject jsonObject = JSON.parseObject(param);
            String checkin = jsonObject.getString("checkin");
            String checkout = jsonObject.getString("checkout");
            // Dates must look like yyyy-MM-dd; a malformed or missing value throws and falls to
            // the catch below.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            c.setTime(sdf.parse(checkin));
            hotelDatepickerParam.checkInDate = c;
            Calendar c1 = Calendar.getInstance();
            c1.setTime(sdf.parse(checkout));
            hotelDatepickerParam.checkOutDate = c1;
            // The picker's selectable range begins at the current date and time.
            hotelDatepickerParam.startDate = DateTimeUtils.getCurrentDateTime();
            Gson gson = new Gson();
            String json = gson.toJson(hotelDatepickerParam);
            // Targets the hotel plugin's date picker activity by package and class name.
            Intent intent = Mantis.getPluginIntent(getCurrentActivity(), "com.velralio.android.hotel", "com.velralio.hotel.activity.HotelDatePickerNewActivity");
            intent.putExtra("HotelDatepickerParam", json);
            intent.putExtra("extra_indexfrom", true);
            Activity act = getCurrentActivity();
            // When the current activity is nested inside a parent, the launch goes through the
            // parent so the result reaches the parent's onActivityResult.
            if (getCurrentActivity().getParent() != null) {
                act = getCurrentActivity().getParent();
            }
            act.startActivityForResult(intent, 500001);
            // Zero resource ids turn off the open animation.
            act.overridePendingTransition(0, 0);

        } catch (Exception e) {
            // Reports the failure with the exception message as the first argument and an empty
            // string as the second.
            callback.invoke(e.getMessage(), "");
        }
    }

    /**
     * Picker input that Gson writes out field by field; the static TAG and serialVersionUID are
     * not included. Unset fields go out with their defaults: dateRange 90, currentCityType 0,
     * pickerFromCheckout false and holidaysOfMonth null.
     */
    public class HotelDatepickerParam implements Serializable {
        public static final String TAG = "HotelDatepickerParam";
        private static final long serialVersionUID = 1L;

        // 选择日期的开始日期
        public Calendar startDate = null;
        // 向后可选范围时长，默认为90
        public int dateRange = 90;
        // 当前城市类型
        public int currentCityType;
        // 可自由指定每月那些天是假日
        public Map<String, List<String>> holidaysOfMonth = null;

        // 自定义显示的入住日期
        public Calendar checkInDate = null;
        // 自定义显示的离店日期
        public Calendar checkOutDate = null;
        /**
         * 是否从离店日期开始选择
         */
        public boolean pickerFromCheckout = false;
    }
}
